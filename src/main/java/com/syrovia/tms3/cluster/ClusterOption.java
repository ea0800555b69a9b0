/*
 * Carries the algorithm, similarity method and minimum threshold that ClusterEngine reads; unset
 * fields default to null, null and 0.0.
 */
package com.syrovia.tms3.cluster;

public class ClusterOption {
    private ClusterEngine.Algorithm algorithm;
    private Similarity.Method distance;
    private double minThreshold;

    public ClusterEngine.Algorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(ClusterEngine.Algorithm algorithm) {
        this.algorithm = algorithm;
    }

    public Similarity.Method getDistance() {
        return distance;
    }

    public void setDistance(Similarity.Method distance) {
        this.distance = distance;
    }

    /**
     * Both algorithms accept a similarity only when it is strictly above this value.
     */
    public double getMinThreshold() {
        return minThreshold;
    }

    public void setMinThreshold(double minThreshold) {
        this.minThreshold = minThreshold;
    }
}
