/*
 * Stand-in for the maker's socket-work library class com.syrovia.WorkDefine.WorkDataHandler (not obtainable).
 * Holds the data generator of one request and hands out its request and reply.
 */
package com.syrovia.WorkDefine;

public class WorkDataHandler {
	private final DataGenerator generator;

	public WorkDataHandler(DataGenerator generator) {
		this.generator = generator;
	}

	public DataGenerator getDataGenerator() {
		return generator;
	}

	public WorkDataSet getInputData() {
		return generator.getInputData();
	}

	public WorkDataSet getOutputData() {
		return generator.getOutputData();
	}
}
