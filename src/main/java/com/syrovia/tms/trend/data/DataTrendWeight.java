/*
 * Keeps a term's per-period frequencies, filled with zeros by the constructor so every index from
 * 0 to totalPeriod-1 exists, together with named scores that CompTrendFeature sorts on.
 */
package com.syrovia.tms.trend.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DataTrendWeight {
	public ArrayList<Integer> arrListFrequencies     = null;            // 기간별 빈도를 저장한 리스트  
	public HashMap<String, Double> hmapScores = new HashMap<String, Double>();

	/**
	 * Constructor
	 * 
	 * @param totalPeriod
	 */
	public DataTrendWeight(int totalPeriod) {
		super();
		// 초기 기간별 빈도 정보를 만든다.
		arrListFrequencies = new ArrayList<Integer>();
		for (int i = 0; i < totalPeriod; i++) {
			arrListFrequencies.add(0);
		}
	}

	/**
	 * The map value is unboxed to double, so asking for a field that was never set throws
	 * NullPointerException instead of returning 0.
	 */
	public double getScore(String scoreField) {
		return hmapScores.get(scoreField);
	}

	public void setScore(String scoreField, double scoreValue) {
		hmapScores.put(scoreField, scoreValue);
	}

	public String toString() {
		String retValue = "";

		// 단어의 기간별 빈도를 문자열로 만든다.
		for (int i = 0; i < arrListFrequencies.size(); i++) {
			retValue += arrListFrequencies.get(i);
			if (i != arrListFrequencies.size() - 1) {
				retValue += "->";
			}
		}

		// 빈도 이후의 필드와 수치를 문자열로 만든다.
		Iterator<String> iterScoreFields = hmapScores.keySet().iterator();
		// Output looks like "1->0->3,score:2.0", with frequencies first and then one ",name:value"
		// per score.
		Iterator<Double> iterScoreValues = hmapScores.values().iterator();
		while (iterScoreFields.hasNext()) {
			retValue += ",";
			retValue += iterScoreFields.next() + ":"
					+ iterScoreValues.next();
		}
		return retValue;
	}
}
