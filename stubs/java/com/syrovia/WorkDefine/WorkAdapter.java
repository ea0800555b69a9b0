/*
 * Stand-in for the maker's socket-work library class com.syrovia.WorkDefine.WorkAdapter (not obtainable).
 * A worker: makes the data generator of its wire format and runs one request held in DataHandler.
 */
package com.syrovia.WorkDefine;

public abstract class WorkAdapter {
	/** Parser case of the XML wire format. */
	public static final int XML = 1;

	protected WorkDataHandler DataHandler = null;

	public void setDataHandler(WorkDataHandler handler) {
		DataHandler = handler;
	}

	public abstract void Excute();

	public abstract DataGenerator newDataGenerator(int ParserCase);
}
