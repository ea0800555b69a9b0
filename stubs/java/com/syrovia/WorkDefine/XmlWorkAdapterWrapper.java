/*
 * Stand-in for the maker's socket-work library class com.syrovia.WorkDefine.XmlWorkAdapterWrapper (not obtainable).
 * Serves one XML request: reads FUNCTION (and DESCRIPTION as the category), gets the worker from
 * the subclass's factory, sets the function name on the request, then server_parse, Excute and
 * server_build. Any failure is answered with the default return, RESULT false.
 */
package com.syrovia.WorkDefine;

import java.io.StringReader;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import com.syrovia.util.LogUtil;

public abstract class XmlWorkAdapterWrapper {
	public abstract WorkerFromNameFactory getWokerFromNameFactory();

	public String process(String requestXml) {
		String functionName = null;
		try {
			Element root = new SAXBuilder().build(new StringReader(requestXml)).getRootElement();
			functionName = root.getChildTextTrim("FUNCTION");
			WorkerFromNameFactory factory = getWokerFromNameFactory();
			if (functionName == null || !factory.isMyFunction(functionName, root.getChildTextTrim("DESCRIPTION")))
				return XmlDataGenerator.defaultReturn(functionName, false, null, "Unknown function: " + functionName);
			WorkAdapter worker = factory.getWorkerFromName(functionName);
			DataGenerator generator = worker == null ? null : worker.newDataGenerator(WorkAdapter.XML);
			if (generator == null)
				return XmlDataGenerator.defaultReturn(functionName, false, null, "No worker for function: " + functionName);
			generator.getInputData().setFunctionName(functionName);
			generator.server_parse(requestXml);
			worker.setDataHandler(new WorkDataHandler(generator));
			worker.Excute();
			String reply = generator.server_build();
			generator.getInputData().close();
			generator.getOutputData().close();
			return reply;
		} catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
			return XmlDataGenerator.defaultReturn(functionName, false, null, LogUtil.getTrace(e));
		}
	}
}
