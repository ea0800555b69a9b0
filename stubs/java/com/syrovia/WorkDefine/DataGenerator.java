/*
 * Stand-in for the maker's socket-work library class com.syrovia.WorkDefine.DataGenerator (not obtainable).
 * Turns a request/reply pair into the wire text and back, on the client side (client_build,
 * client_parse) and on the server side (server_parse, server_build).
 */
package com.syrovia.WorkDefine;

public abstract class DataGenerator {
	protected WorkDataSet InputData;
	protected WorkDataSet OutputData;

	public DataGenerator(WorkDataSet InputData, WorkDataSet OutputData) {
		this.InputData = InputData;
		this.OutputData = OutputData;
	}

	public WorkDataSet getInputData() {
		return InputData;
	}

	public WorkDataSet getOutputData() {
		return OutputData;
	}

	public abstract String client_build() throws Exception;

	public abstract void client_parse(String Contents) throws Exception;

	public abstract String server_build() throws Exception;

	public abstract void server_parse(String Contents) throws Exception;
}
