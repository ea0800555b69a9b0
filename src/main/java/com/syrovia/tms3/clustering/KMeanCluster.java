/*
 * Holds one k-means cluster's index and its current mean vector, which KMeans replaces after each
 * pass.
 */
package com.syrovia.tms3.clustering;

import com.syrovia.tms3.common.DocVector;

class KMeanCluster {

	private DocVector mean;
	private int clusterNumber;

	public KMeanCluster(int _clusterNumber) {
		this.clusterNumber = _clusterNumber;
	}

	public void setMean(DocVector meanDataPoint) {
		mean = meanDataPoint;
	}

	public DocVector getMean() {
		return mean;
	}

	public int getClusterNumber() {
		return clusterNumber;
	}
}
