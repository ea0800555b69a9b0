/*
 * Eager singleton factory that answers every function name with a new TMSAnalyzerWorker. It claims
 * every function and category as its own, treats none as background, and has no code-to-name
 * mapping, so callers get null from that lookup.
 */
package com.syrovia.tms.server;

import com.syrovia.WorkDefine.WorkAdapter;
import com.syrovia.WorkDefine.WorkerFromNameFactory;
import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzerWorker;

public class TMSWorkerFromNameFactory extends WorkerFromNameFactory
{
    private static TMSWorkerFromNameFactory WorkerMaker =  new TMSWorkerFromNameFactory();//global singleton;
    
	private TMSWorkerFromNameFactory()
	{
    }
	
	public static TMSWorkerFromNameFactory getinstance()
    {
        return WorkerMaker;
    }	

	public boolean isMyFunction(String FunctionName, String category)
	{
		return true;
	}

	public boolean isBackGroudFunction(String functionName)
	{	
		return false;
	}	
	
	public String getFunctionNameFromCode(char functionCode)
	{
		return null;
	}
	
	public WorkAdapter getWorkerFromName(String functionName)
	{
		WorkAdapter tWork = null;
		tWork = new TMSAnalyzerWorker();		
		return tWork;
	}
}
