/*
 * Holds a topic keyword with its numeric value and rank change, all set only in the constructor;
 * deltaRank is a String, and toString joins the three with commas, e.g. "k, 1.5, 2".
 */
package com.syrovia.tms.trend.data;

public class DataTopicTrend {
	
	private String topicKeyword;
	private double expValue;
	private String deltaRank;
	
	/**
	 * 
	 * @param topicKeyword
	 * @param expValue
	 * @param deltaRank
	 */
	public DataTopicTrend(String topicKeyword, double expValue, String deltaRank)
	{
		this.topicKeyword = topicKeyword;
		this.expValue = expValue;
		this.deltaRank = deltaRank;
	}

	public String getTopicKeyword() 
	{
		return topicKeyword;
	}

	public double getExpValue() 
	{
		return expValue;
	}
	
	public String getDeltaRank() 
	{
		return deltaRank;
	}

	public String toString()
	{
		return this.topicKeyword + ", " + this.expValue + ", " + this.deltaRank;
	}
}
