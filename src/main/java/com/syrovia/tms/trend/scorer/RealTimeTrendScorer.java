/*
 * Scores a term's per-period frequencies. STEADY is the sum over all periods. RISING compares each
 * period with the one before it and with the latest value, with later periods weighing more.
 */
package com.syrovia.tms.trend.scorer;

import com.syrovia.tms.trend.data.DataTrendWeight;

import java.util.ArrayList;

public class RealTimeTrendScorer implements ITrendScorer {

	public void score(String term, DataTrendWeight trendWeight) {
		ArrayList<Integer>			arrLisPeriodValues = trendWeight.arrListFrequencies;
		
		// Calculated steady score
		double						steadyScore = 0.0;
		// The list needs at least one value: the sum alone would be 0, but the RISING step reads
		// the last element.
		for (int i=0; i<arrLisPeriodValues.size(); i++) {
			steadyScore += arrLisPeriodValues.get(i);
		}
		trendWeight.setScore("STEADY", steadyScore);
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
		// Example for [2, 4]: the score starts at 4. At i=1, deltaFreq is 2, and 4/2-1 is 1, so
		// deltaPresentFreq is 3. The score becomes 4+1*5=9, and with no zero periods 9 is
		// returned.
		for (int i = 1; i < arrTimeValues.length; i++) {
			deltaFreq = arrTimeValues[i] - arrTimeValues[i - 1];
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

			// A flat step costs 10 times its position, so an unchanging series loses points at
			// every step.
			if (deltaFreq == 0) {
				score -= 10 * i;
			}
		}
		score = score / (Math.pow(10, nbZero));
		return score;
	}
}
