/*
 * Stand-in for the maker's socket-work library class com.syrovia.WorkDefine.WorkDataSet (not obtainable).
 * Base of a request or reply: the function name and the return flag, message and error that
 * the default-return XML carries.
 */
package com.syrovia.WorkDefine;

import java.io.Serializable;

public abstract class WorkDataSet implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String FunctionName = null;
	private boolean ReturnFlag = false;
	private String ReturnMessage = null;
	private String ErrorMessage = null;
	private int ErrorCode = 0;

	public String getFunctionName() {
		return FunctionName;
	}

	public void setFunctionName(String functionName) {
		FunctionName = functionName;
	}

	public boolean getReturnFlag() {
		return ReturnFlag;
	}

	public void setReturnFlag(boolean flag) {
		ReturnFlag = flag;
	}

	public String getReturnMessage() {
		return ReturnMessage;
	}

	public void setReturnMessage(String message) {
		ReturnMessage = message;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String message) {
		ErrorMessage = message;
	}

	/** Marks the work failed with a code and message. */
	public void setError(int code, String message) {
		ErrorCode = code;
		ErrorMessage = message;
		ReturnFlag = false;
	}

	public boolean isOK() {
		return ErrorCode == 0;
	}

	public int getErrorCode() {
		return ErrorCode;
	}

	public String getErorrMessage() {
		return ErrorMessage;
	}

	public abstract void close();
}
