/*
 * Adapts whichever text analyzer the configuration selects to the DORAnalyzerable interface. The
 * constructor builds either a TMS3 or a KLT analyzer from the given path, and every method then
 * forwards its arguments unchanged to that one instance and returns its result.
 */
package com.syrovia.tms.analysis;

import com.syrovia.tms.tms3.KLTAnalyzer;
import com.syrovia.tms.tms3.TMS3Analyzer;
import com.syrovia.tms.tms3.TextAnalysis;
import com.syrovia.tms.util.IN2TMSProperties;

public class LocalDORAnalyzer extends TextAnalysis implements DORAnalyzerable {
	/**
	 * Chosen once in the constructor and never replaced. Path is read as the TMS3 configuration
	 * path or as the KLT dictionary path, matching what RMIConnector passes for the same flag.
	 */
	TextAnalysis LocalAnalyzer = null;
	
	public LocalDORAnalyzer(String Path) throws Exception {		
		// TMS3 사용 설정이면 TMS3 분석기를, 아니면 KLT 분석기를 로드 한다.
		if(IN2TMSProperties.m_bTms3Enable)
			LocalAnalyzer = new TMS3Analyzer(Path);
		else
			LocalAnalyzer = new KLTAnalyzer(Path);
	}
	
	public String addDocument(String szSource, String Lang, int Type) throws Exception {
		return LocalAnalyzer.addDocument(szSource, Lang, Type);
	}

	/**
	 * @param szSource string array
	 * @return : Feature Generator string array
	 * @throws Exception
	 */
	public String[][] getFeature(String[] szSource, double[] Weight, String[] FeMethod, String Lang, String[] key, int ReturnCount, boolean[] UseChunkString) throws Exception {
		return LocalAnalyzer.getFeature(szSource, Weight, FeMethod, Lang, key, ReturnCount, UseChunkString);
	}
	
	public String getRawStream(String szSource, String Lang) throws Exception {
		return LocalAnalyzer.getRawStream(szSource, Lang);
	}
	
	public String getRawStream(String szSource, String Lang, int Type) throws Exception {
		return LocalAnalyzer.getRawStream(szSource, Lang, Type);
	}

	public void removeDocument(String Key) throws Exception {
		LocalAnalyzer.removeDocument(Key);
	} 

	@Override
	public void initNEObject(String ConfPath, String DicPath) {
		// Named-entity setup is forwarded too, so the delegate, not this wrapper, holds the loaded
		// objects.
		LocalAnalyzer.initNEObject(ConfPath, DicPath);
	}

	@Override
	public String getNERStream(String szSource, String Lang, String key) throws Exception {
		return LocalAnalyzer.getNERStream(szSource, Lang, key);
	}

	@Override
	public String analyzeString(String szSource, String Lang, String Key, int Type) throws Exception {
		return LocalAnalyzer.analyzeString(szSource, Lang, Key, Type);
	}
	
}
