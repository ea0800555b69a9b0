/*
 * Scores a term's per-period frequencies. STEADY is only the latest period's count, and RISING
 * uses the same rise formula as RealTimeTrendScorer.
 */
package com.syrovia.tms.trend.scorer;

import com.syrovia.tms.trend.data.DataTrendWeight;

import java.util.ArrayList;

public class SimpleTrendScorer implements ITrendScorer {

	public void score(String term, DataTrendWeight trendWeight) {
		ArrayList<Integer>			arrLisPeriodValues = trendWeight.arrListFrequencies;
		
		// Calculated steady score
		trendWeight.setScore("STEADY", arrLisPeriodValues.get(arrLisPeriodValues.size()-1));
		trendWeight.setScore("RISING", getExpSmoothingValue(arrLisPeriodValues.toArray(new Integer[0])));
	}

	
	/**
	 * <pre>
	 *        Scores how much the latest value rises over the earlier periods;
	 *        each zero period divides the score by 10.
	 * </pre>
	 * @param arrTimeValues
	 * @return
	 */
	private double getExpSmoothingValue(Integer[] arrTimeValues) {
		long presentValue    = arrTimeValues[arrTimeValues.length - 1];
		long deltaFreq     = 0;
		long deltaPresentFreq = 0;

		double score    = presentValue;
		int nbZero      = 0;
		for (int i = 1; i < arrTimeValues.length; i++) {
			deltaFreq = arrTimeValues[i] - arrTimeValues[i - 1];
			// The division is integer division done before subtracting i. With 5 periods and a
			// value of 7 at i=1, 7/5-1 gives 0, so deltaPresentFreq equals presentValue.
			deltaPresentFreq = presentValue - (int)(arrTimeValues[i] / arrTimeValues.length - i);

			score += i * (deltaFreq + deltaPresentFreq);
			if (deltaFreq < 0) {
				score += (i * deltaFreq) * 0.5;
			}
			if (deltaPresentFreq < 0) {
				score += i * deltaPresentFreq * 2;
			}

			if (arrTimeValues[i] == 0) {
				nbZero++;
			}

			if (deltaFreq == 0) {
				score -= 10 * i;
			}
		}
		// Two zero periods divide the score by 100.
		score = score / (Math.pow(10, nbZero));
		return score;
	}
}
