package com.syrovia.tms.trend.data;

/**
 * Fields are public and read directly by CompTrendFeature, so trendWeight must not be null when
 * sorting.
 */
public class DataTrendFeature 
{
	
	public String term            = null;  					// 단어명
	public DataTrendWeight trendWeight = null;					// weight 정보를 가진 객체
	
	/**
	 * object constructor
	 */
	public DataTrendFeature(String term, DataTrendWeight weight) {
		this.term = term;
		this.trendWeight = weight;
	}		

	/**
	 * 단어와 가중치 정보를 문자열로 반환
	 */
	public String toString()
	{
		String retValue = "";
		retValue += this.term+","+this.trendWeight.toString();
		return retValue;
	}
}
