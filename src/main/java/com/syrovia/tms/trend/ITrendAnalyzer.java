/*
 * A single trend analysis step, which AnalyzeTask.run calls through analyze.
 */
package com.syrovia.tms.trend;

public interface ITrendAnalyzer {
	public void analyze() throws Exception;	
	public void exportResult();
}
