package com.syrovia.tms3.languageanalyzer;

/**
 * 형태소 분석 결과 하나의 형태소에 대한 클래스
 */
public class MorphemeElement {
	/**
	 * 형태소
	 */
	public String Lexicon = "";
	/**
	 * 품사 태그
	 */
	public String Pos = "";
	
	public int Tid = -1;
	
	/**
	 * A null lexicon or tag leaves that field as an empty string rather than null.
	 */
	public MorphemeElement(String strLexicon, String strPos, int iTid)
	{
		if(strLexicon != null)
			Lexicon = strLexicon;
		if(strPos != null)
			Pos = strPos;
		
		Tid = iTid;
	}
	
	/**
	 * override of Object.toString()
	 *
     * @return toString of Lexicon field
     */	
	@Override
	public String toString()
	{
		return Lexicon;
		
	}
}
