/*
 * Client calls to the TMS analyzer follow one pattern. Each public call loads its arguments into
 * the shared request object with a matching setter, then runs the inherited Excute. It then reads
 * the answer from the response object that the XML data generator was built around in init. Every
 * call on one instance reuses these same two objects. Any exception from a call is swallowed and
 * turned into null, or into false for the flag-returning calls.
 */
package com.syrovia.tms.api;

import com.syrovia.WorkDefine.Runable;
import com.syrovia.WorkDefine.WorkDataHandler;
import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzerDataGeneratorXml;
import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzerWorkDataInput;
import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzerWorkDataOutput;
import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzerWorker;
import com.syrovia.tms3.languageanalyzer.RawStream;

public class IN2TMSAnalyzer extends Runable{
	private TMSAnalyzerWorkDataInput requestData = null;
	private TMSAnalyzerWorkDataOutput responseData= null;
	
	public IN2TMSAnalyzer(){
		super();
		newCommand();
	}

	/**
	 * Calling this again replaces both data objects and the data handler, so earlier request
	 * arguments and the earlier response are dropped.
	 */
	public void newCommand() {
		init();
	}
	
    public void setDirectCommand(){
    	setDirectCommand(new TMSAnalyzerWorker());
    }

	/**
	 * The generator gets both objects, so whatever a call sets on requestData and whatever is read
	 * from responseData go through this one handler.
	 */
	protected void init(){
		requestData = new TMSAnalyzerWorkDataInput();
		responseData = new TMSAnalyzerWorkDataOutput();
		initDataHandler(new WorkDataHandler(new TMSAnalyzerDataGeneratorXml(requestData, responseData)));
	}
	public String analyzeString(String szSource, String Lang, int Type)	{
		requestData.setanalyzeString(szSource, Lang, Type);
		try	{
			Excute();
			return responseData.getReturnMessage();
		} catch (Exception e) {
			
			// The exception is discarded, so null here does not say whether sending, running or
			// reading the reply failed.
			return null;
		}
	}
	public String[][] getFeature(String[] szSource, double[]weights, String[] FeMethod, String Lang, int Count, boolean[] UseChunk)
	{
		requestData.setgetFeature(szSource, weights, FeMethod, Lang, Count, UseChunk);
		try	{
			Excute();
			return responseData.getgetFeature().getFeature();
		} catch (Exception e) {
			return null;
		}
	}
	public RawStream getRawStream(String szSource, String Lang, int Type)
	{
		requestData.setgetRawStream(szSource, Lang, Type);
		try	{
			Excute();
			String returnString = responseData.getReturnMessage();
			// A reply with no message gives null before deserialization is tried; a message that
			// fails to deserialize is caught below and also gives null.
			if (returnString == null)
				return null;
			return RawStream.deserialze(returnString);
		} catch (Exception e) {
			return null;
		}
	}
	public RawStream getRawStream(String szSource, String Lang)
	{
		// 기본 분석 타입 비트 조합
		return getRawStream( szSource,  Lang,  1073755134);
	}
	public String getNERStream(String szSource, String Lang)
	{
		requestData.setNERStream(szSource,Lang);
		try	{
			Excute();
			return responseData.getReturnMessage();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	  * proc		: 소켓로그 시작/중지 (start가 true면 시작, false면 중지)
	  * Param		: boolean start 
	  * Return		: true or false
	*/
	public boolean SocketLogSwitch(boolean start)
	{
		requestData.setSocketLogSwitch(start);
		try	{
			Excute();
			return responseData.getReturnFlag();
		} catch (Exception e) {
			return false;
		}
	}
	
	/** Asks the server to read its dictionaries again; true when it did. */
	public boolean ReloadResource()
	{
		// Unlike the other calls, no dedicated setter or arguments are used; only the function
		// name is set on the request.
		requestData.setFunctionName("ReloadResource");
		try	{
			Excute();
			return responseData.getReturnFlag();
		} catch (Exception e) {
			return false;
		}
	}
}
