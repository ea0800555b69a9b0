/*
 * Stand-in for the maker's socket-work library interface com.syrovia.WorkDefine.WorkHandle (not obtainable).
 * A handler that runs one request on a request/reply pair, with its start, end and error logs.
 */
package com.syrovia.WorkDefine;

public interface WorkHandle {
	void doExecute(long requestId, WorkDataSet Input, WorkDataSet Output);

	void ExcuteErrorLog(long RequestID, String ErrorMessage);

	void EndLog(long RequestID, long RunTime);

	void StartLog(long RequestID, String FunctionName);
}
