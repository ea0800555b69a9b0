/*
 * Contract for an indexing job that TMIndexerRun loads by class name and runs.
 */
package com.syrovia.tms3.tmindexer;

public interface TMIndexer {
    public void run();
}
