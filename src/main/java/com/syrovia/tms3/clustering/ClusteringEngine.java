package com.syrovia.tms3.clustering;

/**
 * Switches of the clustering engine. Trend sets debug from TrendConf.TRACE_MODE when it starts.
 */
public class ClusteringEngine {

	public static boolean debug = false;
}
