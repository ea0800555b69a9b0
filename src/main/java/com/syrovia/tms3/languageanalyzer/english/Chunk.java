/*
 * Pairs a chunk category, "noun" or "verb" in the chunker, with its joined text.
 */
package com.syrovia.tms3.languageanalyzer.english;

public class Chunk
{
	public String type = null;
	public String value = null;
	
	public Chunk(String type, String value)
	{
		this.type = type;
		this.value = value;
	}
}
