package com.syrovia.tms.analysis;

import java.rmi.Remote;

public interface DORAnalyzerable extends Remote {
  
	public void removeDocument(String Key) throws Exception;
	
	public String getNERStream(String szSource, String Lang, String key) throws Exception;
	
	public String analyzeString(String szSource, String Lang, String Key, int Type) throws Exception;
	
	public String addDocument(String szSource, String Lang, int Type) throws Exception;
	
	/**
	 * @param szSource 수집문서
	 * @param Weight   가중치
	 * @param FeMethod 산출방법
	 * @return Feature Generator
	 * @throws Exception
	 */
	public String[][] getFeature(String[] szSource, double[] Weight, String[] FeMethod, String Lang, String[] key, int ReturnCount, boolean[] UseChunkString) throws Exception;
	
	/**
	 * @param szSource 수집문서
	 * @return RawStream
	 * @throws Exception
	 */
	public String getRawStream(String szSource, String Lang, int Type) throws Exception;
	
	/**
	 * @param szSource 수집문서
	 * @return RawStream
	 * @throws Exception
	 */
	public String getRawStream(String szSource, String Lang) throws Exception;
}
