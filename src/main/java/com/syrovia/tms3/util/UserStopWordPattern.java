package com.syrovia.tms3.util;

public class UserStopWordPattern {
	/**
	 * 사용자정의 stopword pattern이 없으므로 항상 false를 반환
	 */
	public boolean isPatternStopWord(String Term){
		// The term is never examined, so every input gives false.
		boolean result = false;
		return result;
	}
}
