/*
 * Stand-in for the maker's socket-work library class com.syrovia.WorkDefine.WorkerFromNameFactory (not obtainable).
 * Finds the worker that serves a function name.
 */
package com.syrovia.WorkDefine;

public abstract class WorkerFromNameFactory {
	public abstract boolean isMyFunction(String FunctionName, String category);

	public abstract WorkAdapter getWorkerFromName(String functionName);
}
