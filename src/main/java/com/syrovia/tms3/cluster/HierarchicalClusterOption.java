/*
 * Adds the pre-clustering threshold, which is inclusive and disabled at 0 or below, and the switch
 * for merging several partners per round.
 */
package com.syrovia.tms3.cluster;

public class HierarchicalClusterOption extends ClusterOption {
    private double preClusterThreshold;
    private boolean useAverage;

    public double getPreClusterThreshold() {
        return preClusterThreshold;
    }

    public void setPreClusterThreshold(double preClusterThreshold) {
        this.preClusterThreshold = preClusterThreshold;
    }

    public boolean isUseAverage() {
        return useAverage;
    }

    public void setUseAverage(boolean useAverage) {
        this.useAverage = useAverage;
    }
}
