/*
 * Contract for language analyzers: one method tags a raw source string, and the others build
 * index, chunked, hybrid, sentiment, N-best, CPLX and longest strings from a Sentence. Several of
 * them take an Object chunk list, the type MakeChunkList returns, so each implementation defines
 * its contents.
 */
package com.syrovia.tms3.languageanalyzer;

public abstract class AbsAnalyzer
{
	protected abstract String getTaggedString(String szSource) throws Exception;
	protected abstract Object MakeChunkList(Sentence sentence) throws Exception;
	protected abstract String getIndexString(Sentence sentence, Object chunkList) throws Exception;
	protected abstract String getChunkedString(Sentence sentence, Object chunkList) throws Exception;
	/**
	 * Overload that takes a String rather than a Sentence and, like getIndexRuleBaseString, needs
	 * no chunk list.
	 */
	protected abstract String getIndexString(String disk) throws Exception;
	protected abstract String getIndexRuleBaseString(String disk) throws Exception;
	protected abstract String getHybridString(Sentence sentence, int nOption) throws Exception;
	protected abstract String getSentimentString(Sentence sentence) throws Exception;
	protected abstract String getNBestString(Sentence sentence, Object chunkList) throws Exception;
	protected abstract String getCPLXString(Sentence sentence, Object chunkList) throws Exception;
	protected abstract String getLongestString(Sentence sentence, Object chunkList) throws Exception;
};
