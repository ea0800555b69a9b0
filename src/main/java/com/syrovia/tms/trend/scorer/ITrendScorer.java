/*
 * Contract for scorers that write the computed scores for one term into its weight object.
 */
package com.syrovia.tms.trend.scorer;

import com.syrovia.tms.trend.data.DataTrendWeight;

public interface ITrendScorer {
	
	public void score(String term, DataTrendWeight trendWeight);
}
