/*
 * Orders DataTrendFeature objects by one named score from their DataTrendWeight, descending unless
 * asc is set, and breaks ties by term.
 */
package com.syrovia.tms.trend.data;

import java.util.Comparator;

public class CompTrendFeature implements Comparator<DataTrendFeature>
{

	private boolean asc 		= false; //sort order
	private String 	sortField   = ""; //sort field name
	
	/**
	 * constructor
	 */
	public CompTrendFeature(){
		
	}
	
	/**
	 * command to construct
	 * @param scoreField
	 * @param asc
	 */
	public CompTrendFeature(String scoreField, boolean asc){
		this.sortField = scoreField;
		this.asc = asc;
	}
	public int compare(DataTrendFeature psd1, DataTrendFeature psd2)
	{
		double val1 = psd1.trendWeight.getScore(sortField);
		double val2 = psd2.trendWeight.getScore(sortField);
		if(val1 < val2){
			return asc?-1:1;
		}else if(val1 > val2){
			return asc? 1:-1;
		}else{ 
			// Ties use the terms' natural order, reversed for descending, e.g. equal scores with
			// "b" and "a" put "b" first.
			int comp = psd1.term.compareTo(psd2.term);
			return asc? 1*comp: -1*comp;			
		}
	}	
}
