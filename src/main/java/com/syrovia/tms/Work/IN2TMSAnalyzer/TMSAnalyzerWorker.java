/*
 * Serves analyzer requests that arrive through the work framework. Excute reads the request and
 * response objects from DataHandler, picks a branch by the function name string, and forwards the
 * parameters to one LocalDORAnalyzer held in a static field. That field is shared by every worker
 * instance and is filled by RMIConnector.loadRmiServer, so that call must happen before any
 * request is executed. Each branch reports success through the return flag and puts either the
 * result or the exception trace into the response. newDataGenerator supplies the XML parser that
 * builds those request and response objects.
 */
package com.syrovia.tms.Work.IN2TMSAnalyzer;

import com.syrovia.WorkDefine.DataGenerator;
import com.syrovia.WorkDefine.WorkAdapter;
import com.syrovia.dor.etc.SocketLogger;
import com.syrovia.tms.analysis.LocalDORAnalyzer;
import com.syrovia.util.LogUtil;

public class TMSAnalyzerWorker extends WorkAdapter {

	/**
	 * Static, so the analyzer built once at server start is reused by all workers. While it is
	 * still null, any analyzer branch throws a NullPointerException inside its try block, and that
	 * is reported as a failure.
	 */
	private static LocalDORAnalyzer m_Analyzer = null;

	public static void setAnalyzerInstance(LocalDORAnalyzer analyzer) {
		m_Analyzer = analyzer;
	}

	public void Excute() {
		TMSAnalyzerWorkDataInput requestData =
				(TMSAnalyzerWorkDataInput) DataHandler.getInputData();
		TMSAnalyzerWorkDataOutput responseData =
				(TMSAnalyzerWorkDataOutput) DataHandler.getOutputData();
		// A function name that matches none of the branches leaves the response untouched, with no
		// flag or message set.
		if(requestData.getFunctionName().equals("analyzeString") == true) {
			TMSAnalyzerWorkDataInput.iCls_analyzeString params = requestData.getanalyzeString();
			try {
				// The key argument is passed as null, so the request carries no document key.
				String returnString = m_Analyzer.analyzeString(params.getSzSource(), params.getLang(), null, params.getType());
				responseData.setReturnFlag(true);
				responseData.setReturnMessage(returnString);
			} catch (Exception e) {
				e.printStackTrace();
				responseData.setReturnFlag(false);
				responseData.setErrorMessage(LogUtil.getTrace(e));
			}
		}else if(requestData.getFunctionName().equals("getFeature") == true) {
			TMSAnalyzerWorkDataInput.iCls_getFeature params = requestData.getgetFeature();
			try {
				// The two-dimensional result is not put in the return message but in the
				// getFeature sub-object of the response.
				String[][] Features = m_Analyzer.getFeature(params.getSzSource(), params.getWeight(), params.getFeMethod(), params.getLang(), null, params.getReturnCount(), params.getUseChunk());
				responseData.setReturnFlag(true);
				TMSAnalyzerWorkDataOutput.oCls_getFeature reData = responseData.getgetFeature();
				reData.setFeature(Features);

			} catch (Exception e) {
				responseData.setReturnFlag(false);
				responseData.setErrorMessage(LogUtil.getTrace(e));
			}
		}else if(requestData.getFunctionName().equals("getRawStream") == true) {
			TMSAnalyzerWorkDataInput.iCls_getRawStream params = requestData.getgetRawStream();
			try {
				String returnString = m_Analyzer.getRawStream(params.getSzSource(), params.getLang(), params.getType());
				responseData.setReturnFlag(true);
				responseData.setReturnMessage(returnString);
			} catch (Exception e) {
				responseData.setReturnFlag(false);
				responseData.setErrorMessage(LogUtil.getTrace(e));
			}
		}else if(requestData.getFunctionName().equals("NERStream") == true) {
			TMSAnalyzerWorkDataInput.iCls_NERStream params = requestData.getNERStream();
			try {
				String returnString = m_Analyzer.getNERStream(params.getSzSource(), params.getLang(), null);
				responseData.setReturnFlag(true);
				responseData.setReturnMessage(returnString);
			} catch (Exception e) {
				e.printStackTrace();
				responseData.setReturnFlag(false);
				responseData.setErrorMessage(LogUtil.getTrace(e));
			}
		}else if(requestData.getFunctionName().equals("SocketLogSwitch") == true) {
			TMSAnalyzerWorkDataInput.iCls_SocketLogSwitch params = requestData.getSocketLogSwitch();
			// Calls the static setter on SocketLogger and always reports success, since this
			// branch has no try block.
			SocketLogger.setStartLog(params.getbStart());
			responseData.setReturnFlag(true);
		}else if(requestData.getFunctionName().equals("ReloadResource") == true) {
			// The dictionaries of the TMS3 Tagger are read again; KLT has none to reload.
			try {
				// When TMS3 is disabled nothing is reloaded, yet the flag is still set to true.
				if (com.syrovia.tms.util.IN2TMSProperties.m_bTms3Enable)
					com.syrovia.tms3.languageanalyzer.Tagger.getInstance(com.syrovia.tms.util.IN2TMSProperties.m_szTms3ConfPath).ReloadResource();
				responseData.setReturnFlag(true);
			} catch (Exception e) {
				responseData.setReturnFlag(false);
				responseData.setErrorMessage(LogUtil.getTrace(e));
			}
		}
	}

	@Override
	public DataGenerator newDataGenerator(int ParserCase) {

		// Only the XML parser case gets a generator, built around fresh empty input and output
		// objects; any other case returns null.
		if(ParserCase == XML) {
			return new TMSAnalyzerDataGeneratorXml(new TMSAnalyzerWorkDataInput(), new TMSAnalyzerWorkDataOutput());
		} else {
			return null;
		}
	}
}
