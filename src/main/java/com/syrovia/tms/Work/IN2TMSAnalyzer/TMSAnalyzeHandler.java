/*
 * Serves the getRawStream, SocketLogSwitch, ReloadResource and TerminateServer RPC functions,
 * dispatching each request by its function name. The framework-facing doExecute creates an output
 * object, runs the request through Excute.Run with this handler, and reports the result. The
 * WorkHandle doExecute does the work for each function. getRawStream and ReloadResource use the
 * static analyzer, so setAnalyzerInstance must be called before either request arrives.
 */
package com.syrovia.tms.Work.IN2TMSAnalyzer;

import com.knu.lea.util.JsonUtil;
import com.syrovia.WorkDefine.WorkDataSet;
import com.syrovia.WorkDefine.WorkHandle;
import com.syrovia.dor.etc.SocketLogger;
import com.syrovia.nrpc.AbstractHandler;
import com.syrovia.nrpc.AbstractHandlers;
import com.syrovia.nrpc.AbstractResponser;
import com.syrovia.tms.analysis.TextAnalyzer;
import com.syrovia.tms.server.ServerMain;
import com.syrovia.tms.util.LogUtil;
import com.syrovia.tms3.util.TYPE;

import java.util.Map;

public class TMSAnalyzeHandler extends AbstractHandler<TMSAnalyzerWorkDataInput, TMSAnalyzerWorkDataOutput> implements WorkHandle {
    
	/**
	 * Shared by every handler instance; stays null until setAnalyzerInstance runs.
	 */
	private static TextAnalyzer m_Analyzer = null;
	
	public static void setAnalyzerInstance(TextAnalyzer obj)
	{
		m_Analyzer = obj;
	}

    /**
     * TerminateServer and unknown names leave the output untouched here; only getRawStream
     * failures are caught and recorded as error code -1 with the stack trace.
     */
    public void doExecute(long requestId, WorkDataSet Input, WorkDataSet Output) {
    	TMSAnalyzerWorkDataInput requestData = (TMSAnalyzerWorkDataInput) Input;
    	TMSAnalyzerWorkDataOutput responseData = (TMSAnalyzerWorkDataOutput) Output;
    	
    	if(requestData.getFunctionName().equals("getRawStream"))
    	{
    		TMSAnalyzerWorkDataInput.iCls_getRawStream params = requestData.getgetRawStream();
    		try
    		{
    			long mode = params.getAnalyzeMode();
    			Map<Long, String> rs;
    			// JSON input flag
    			if((mode&0x2000000000000000L) > 0)
    			{
    				// The flag bit is cleared first, so the analyzer sees only the remaining mode
    				// bits and receives the source converted from JSON into a tagged object.
    				mode = TYPE.omitCurrStatus(mode, 0x2000000000000000L);
    				rs = m_Analyzer.getRawStream(JsonUtil.JsonToTaggedObject(params.getSzSource()), mode);
    			}
    			else
    			{
    				rs = m_Analyzer.getRawStream(params.getSzSource(),params.getAnalyzeMode());
    			}
    			responseData.setRawStream(rs);
    		}
    		catch(Exception e) {
    			responseData.setError(-1, LogUtil.getTrace(e));
    		}
    	}
    	else if(requestData.getFunctionName().equals("SocketLogSwitch"))
    	{
    		TMSAnalyzerWorkDataInput.iCls_SocketLogSwitch params = requestData.getSocketLogSwitch();
    		SocketLogger.setStartLog(params.getbStart());
    	} 
    	else if(requestData.getFunctionName().equals("ReloadResource"))
    	{
    		m_Analyzer.ReloadResource();
    	}
    }

	@Override
	protected void doExecute(TMSAnalyzerWorkDataInput request, AbstractResponser<TMSAnalyzerWorkDataOutput> responser) {
		TMSAnalyzerWorkDataOutput ResultInfo = new TMSAnalyzerWorkDataOutput();
		Excute.Run(responser.getRequestID(), this, request, ResultInfo);
		responser.onResponse(ResultInfo);
		// onResponse is called for every request; onFailure follows only when the output reports
		// not OK.
		if (!ResultInfo.isOK())
			responser.onFailure(ResultInfo.getErrorCode(), ResultInfo.getErorrMessage());
		
		// non -block terminate!
		if (request.getFunctionName().equals("TerminateServer")) {
			// The thread starts only after the response has been sent, so the reply goes out
			// before the two-second wait, the server close and the JVM exit.
			SelfTerminateProcess runner = new SelfTerminateProcess();
			Thread trun = new Thread(runner);
			trun.start();
		}
		
	}

	public class SelfTerminateProcess implements Runnable
	{
		public void run() {
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
			}
			ServerMain.closeMain();
			System.exit(0);
		}
	}

	protected void registerHandler(AbstractHandlers handlers) {
		handlers.registerRPCHandler("getRawStream", this);
		handlers.registerRPCHandler("SocketLogSwitch", this);
		handlers.registerRPCHandler("TerminateServer", this);
		handlers.registerRPCHandler("ReloadResource", this);
	}

	public void ExcuteErrorLog(long RequestID, String ErrorMessage) {
		LogUtil.Tms.error(ErrorMessage);
	}

	public void EndLog(long RequestID, long RunTime) {
		LogUtil.Tms.info("[{}] Task Finished [{}ms]", RequestID, RunTime);
	}

	public void StartLog(long RequestID, String FunctionName) {
		LogUtil.Tms.info("[{}] Start {}", RequestID, FunctionName);
	}
}
