/*
 * Prints each token of a text together with the values the PFST dictionary stores for it. The
 * dictionary loads once, from a path relative to the working directory, on the first call to load
 * or analyze. For a token found in the dictionary, its lexical string is replaced by all stored
 * values, each followed by ", ".
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.ie.fst.PFST;

public class KoreanTokenizer {
	
	private static final PFST pfst = new PFST();
	private static boolean loaded = false;

	public static void load() {
		if (!loaded) {
			try {
				pfst.load("./data/kdic/all.pfst");
			} catch (Exception e) {
				e.printStackTrace();
			}
			loaded = true;
		}
	}
	
	public static void analyze(String content) {
		load();
		
		 SimpleTokenizer st = new SimpleTokenizer(content);
		 int found = 0;
		 int tokens = 0;
		 Token token = null;
		 while ( (token = st.nextToken()) != null ) {
			String[] analysis = pfst.getValueVector(token.getOriginalString());
			if ( analysis != null ) {
				found++;
				token.setLexicalString("");
				for ( String an : analysis ) {
					token.setLexicalString(token.getLexicalString()+an+", ");
				}
			} else {
				// The compound result is not used, so tokens missing from the dictionary print
				// unchanged.
				pfst.analyzeCompound(token.getOriginalString());
			}
			System.out.println(token);
			tokens++;
		}
	}
	
	public static void main(String[] args) {
		load();
		String content = "검색엔진 대한축구협회(KFA. 회장 조중연. 이하 축구협회)가 2018년 또는 2022년 월드컵 유치의사를 국제축구연맹(FIFA)에 전달한 배경 및 유치성사 가능성에 큰 관심이 쏠리고 있다.";
		
		analyze(content);

	}

}
