/*
 * Lets a driver point an index action at one data path before each prepare.
 */
package com.syrovia.tms3.tmindexer;

public interface DistributedIndexer {
	public void setCurrentPath(String path);
}
