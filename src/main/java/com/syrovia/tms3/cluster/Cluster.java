/*
 * Holds one cluster's sources; ClusterEngine fills them after creating a subclass reflectively.
 */
package com.syrovia.tms3.cluster;

import java.util.List;

public abstract class Cluster<T> {
    public List<T> sources;
    
    public Cluster() {}
    public Cluster(List<T> sources) {
        this.sources = sources;
    }
}
