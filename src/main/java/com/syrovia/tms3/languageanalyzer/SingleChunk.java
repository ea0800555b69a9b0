/*
 * Pairs a lex and pos string with a flag, printed as lex/pos(flag).
 */
package com.syrovia.tms3.languageanalyzer;

public class SingleChunk {
	public SingleChunk(){
		
	}
	String  lex;
	String  pos;
	
	 boolean isConcatable = true;
	
	@Override 
	public String toString(){
		return lex+"/"+pos+"("+isConcatable+")";
	}
}
