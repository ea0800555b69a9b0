/*
 * Exposes a LocalDORAnalyzer over RMI. As a UnicastRemoteObject it is exported when constructed,
 * and each remote method passes its arguments to the wrapped analyzer and returns that analyzer's
 * result unchanged.
 */
package com.syrovia.tms.analysis;

import com.syrovia.util.LogUtil;

import java.rmi.server.UnicastRemoteObject;

public class RMIDORAnalyzer extends UnicastRemoteObject implements DORAnalyzerable {

	private static final long serialVersionUID = -8300364607627333389L;
	private LocalDORAnalyzer Local = null;
	
	/**
	 * A null analyzer is treated as fatal: it is logged and the whole JVM exits with status 1, so
	 * the constructor never returns without a delegate.
	 */
	public RMIDORAnalyzer(LocalDORAnalyzer analyzer) throws Exception {
		Local = analyzer;
		if(Local == null) {
			LogUtil.log(LogUtil.FATAL, "Load TMSTagger is null!!");
			System.exit(1);
		}
	}

	public String addDocument(String szSource, String Lang, int Type) throws Exception {
		return Local.addDocument(szSource, Lang, Type);
	}

	/**
	 * @param szSource string array
	 * @return : Feature Generator string array
	 * @throws Exception
	 */
	public String[][] getFeature(String[] szSource, double[] Weight, String[] FeMethod, String Lang, String[] key, int ReturnCount, boolean[] UseChunkString) throws Exception {
		// For remote callers, arrays cross the RMI boundary by serialization, so the delegate
		// works on copies of the caller's arrays.
		return Local.getFeature(szSource, Weight, FeMethod, Lang, key, ReturnCount, UseChunkString);
	}
	
	public String getRawStream(String szSource, String Lang) throws Exception {
		return Local.getRawStream(szSource, Lang);
	}
	
	public String getRawStream(String szSource, String Lang, int Type) throws Exception {
		return Local.getRawStream(szSource, Lang, Type);
	}

	public void removeDocument(String key) throws Exception {
		Local.removeDocument(key);
	}

	@Override
	public String getNERStream(String szSource, String Lang, String key) throws Exception {
		return Local.getNERStream(szSource, Lang, key);
	}

	@Override
	public String analyzeString(String szSource, String Lang, String Key, int Type) throws Exception {
		return Local.analyzeString(szSource, Lang, Key, Type);
	} 
}
