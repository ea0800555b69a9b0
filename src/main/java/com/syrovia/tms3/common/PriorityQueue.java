package com.syrovia.tms3.common;

/**
 * A fixed-size priority queue ordered by the subclass's lessThan (see Ranker): initialize(size),
 * put/insert, top, pop, size and clear, as Lucene's PriorityQueue does them.
 */
public abstract class PriorityQueue extends org.apache.lucene.util.PriorityQueue {
}
