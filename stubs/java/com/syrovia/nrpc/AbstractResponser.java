/*
 * Stand-in for the maker's RPC framework class com.syrovia.nrpc.AbstractResponser (not obtainable).
 * The answer channel of one request: the host that received the request makes it with the
 * request's id and gets the handler's reply through onResponse, and a failure through onFailure.
 */
package com.syrovia.nrpc;

public abstract class AbstractResponser<O> {
	private final long requestID;

	public AbstractResponser(long requestID) {
		this.requestID = requestID;
	}

	public long getRequestID() {
		return requestID;
	}

	public abstract void onResponse(O response);

	public abstract void onFailure(int errorCode, String errorMessage);
}
