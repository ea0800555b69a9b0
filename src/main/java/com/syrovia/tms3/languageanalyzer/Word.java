package com.syrovia.tms3.languageanalyzer;

/**
 * Only the tag can change after construction. The text and lemma are fixed.
 */
public class Word {
	private String text;   	//La forme originale d'un mot dans phrase
	private String lemma;	//Le lemme correspondant au mot
	private String tag;    //Le tag, POS, de chaque mot
	
	public Word(String motArg, String lemmaArg, String tagArg)	{
		this.text  = motArg;
		this.lemma = lemmaArg;
		this.tag   = tagArg;
	}
	
	public String getTag ()		{return this.tag;}
	public String getText ()	{return this.text;}
	public String getLemma ()	{return this.lemma;}
	public void setTag(String newTag){this.tag = newTag;}
	
	public String toString(){
		// Format is text(tag)[lemma].
		return this.text + "(" + this.tag + ")" + "[" + this.lemma + "]";
	}
}
