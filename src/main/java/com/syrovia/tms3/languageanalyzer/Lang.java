package com.syrovia.tms3.languageanalyzer;

/**
 * 분석엔진에서 지원하는 언어 interface
 */
public interface Lang {
	/**
	 * 한국어
	 */
	String KOR = "KOR";
	/**
	 * 영어
	 */
	String ENG = "ENG";
	/**
	 * 일본어
	 */
	String JPN = "JPN";
}
