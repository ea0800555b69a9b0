/*
 * Stand-in for the maker's RPC framework class com.syrovia.nrpc.AbstractHandler (not obtainable).
 * A handler registers itself under its function names (registerHandler) and runs a request in
 * doExecute, answering through the responser. Excute runs a WorkHandle on a request/reply pair
 * between its start and end logs; an exception is logged and set on the reply as error -1.
 */
package com.syrovia.nrpc;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.syrovia.WorkDefine.WorkDataSet;
import com.syrovia.WorkDefine.WorkHandle;

public abstract class AbstractHandler<I, O> {
	protected abstract void doExecute(I request, AbstractResponser<O> responser);

	protected abstract void registerHandler(AbstractHandlers handlers);

	@SuppressWarnings("unchecked")
	void execute(Object request, AbstractResponser<?> responser) {
		doExecute((I) request, (AbstractResponser<O>) responser);
	}

	protected static class Excute {
		public static void Run(long requestId, WorkHandle handle, WorkDataSet input, WorkDataSet output) {
			long start = System.currentTimeMillis();
			handle.StartLog(requestId, input.getFunctionName());
			try {
				handle.doExecute(requestId, input, output);
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				handle.ExcuteErrorLog(requestId, sw.toString());
				output.setError(-1, sw.toString());
			}
			handle.EndLog(requestId, System.currentTimeMillis() - start);
		}
	}
}
