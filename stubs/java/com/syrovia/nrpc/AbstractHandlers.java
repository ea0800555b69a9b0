/*
 * Stand-in for the maker's RPC framework class com.syrovia.nrpc.AbstractHandlers (not obtainable).
 * The function table of an RPC host: handlers register their function names, and handle hands a
 * request for a function name to its handler; an unknown name fails with -1.
 */
package com.syrovia.nrpc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractHandlers {
	private final Map<String, AbstractHandler<?, ?>> handlers = new ConcurrentHashMap<String, AbstractHandler<?, ?>>();

	protected void registerHandler(AbstractHandler<?, ?> handler) {
		handler.registerHandler(this);
	}

	public void registerRPCHandler(String functionName, AbstractHandler<?, ?> handler) {
		handlers.put(functionName, handler);
	}

	public <O> void handle(String functionName, Object request, AbstractResponser<O> responser) {
		AbstractHandler<?, ?> handler = handlers.get(functionName);
		if (handler == null)
			responser.onFailure(-1, "No handler for " + functionName);
		else
			handler.execute(request, responser);
	}
}
