package com.syrovia.tms3.languageanalyzer.common;

/**
 * One chunk from SimpleChunker: the text span [start, end] of the source, its type ("noun" or
 * "verb") and its value, the tokens joined with "_".
 */
public class Chunk
{
	public int start;
	public int end;
	public String type = null;
	public String value = null;

	public Chunk(int start, int end, String type, String value)
	{
		this.start = start;
		this.end = end;
		this.type = type;
		this.value = value;
	}
}
