/*
 * Turns a sentence's tagged elements into chunk-based output strings for English text, through one
 * shared instance that holds a tagger and a stop-word set. Each chunk-based method walks the
 * sentence's tagged elements, blanks out stop words and nulls, and hands parallel token, tag and
 * span lists to SimpleChunker. It then formats the resulting chunks as n-grams, tagged n-grams or
 * whole chunks. A chunk list built earlier by MakeChunkList can be passed back in as the cache so
 * that chunking is not repeated. The stop-word set and case flag are static, and only the first
 * getInstance call sets them.
 */
package com.syrovia.tms3.languageanalyzer.english;

import com.syrovia.tms3.languageanalyzer.AbsAnalyzer;
import com.syrovia.tms3.languageanalyzer.Sentence;
import com.syrovia.tms3.languageanalyzer.common.Chunk;
import com.syrovia.tms3.languageanalyzer.common.SimpleChunker;
import com.syrovia.tms3.languageanalyzer.common.TaggedElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import opennlp.tools.util.Span;

public class EnglishTaggedStringAnalyzer extends AbsAnalyzer {
	private static EnglishTaggedStringAnalyzer singleton = null;

	/**
	 * Built-in symbol stop words, merged into whatever set the caller supplies.
	 */
	private static final TreeSet<String> default_stopwords = new TreeSet<String>(Arrays.asList(new String[]{"/","{","}","<",">","|","+"}));
	/**
	 * Refers to the caller's own set object, so adding the defaults in the constructor also
	 * changes the caller's set.
	 */
	private static TreeSet<String> StopWord;
	private static boolean ignoreCase_ = false;

	/**
	 * A word counts as a stop word if "+" or "=" appears after its first character ("a+b" yes, "+"
	 * alone no), or if "-" is its first or last character ("-ly" and "well-" yes, "a-b" no).
	 * Otherwise the word is looked up in the set. After trimming, an empty word gives indexOf("-")
	 * = -1, which equals length - 1 = -1, so blank tokens also count as stop words.
	 */
	private static boolean isStopWords(String word)
	{
		word = word.trim();
		if(word.indexOf("+")>0 || word.indexOf("=")>0 ){
           return true;       		
        }else{
        	int posBar = word.indexOf("-");
        	if(posBar == 0 || posBar == word.length() - 1){
        		return true;
        	}
        }
		// Only the word is lowercased; set entries are compared as stored.
		if(ignoreCase_)
			return StopWord.contains(word.toLowerCase());
		else
			return StopWord.contains(word);
	}

	private EnglishTagger taggerEng = null;

	/**
	 * Private so that instances come only from getInstance. If loading the dictionary throws, the
	 * stack trace is printed and construction still completes.
	 */
	private EnglishTaggedStringAnalyzer(TreeSet<String> stopwords, String dicPath, boolean ignoreCase)
	{
		StopWord = stopwords;
		StopWord.addAll(default_stopwords);
		ignoreCase_ = ignoreCase;
		taggerEng = new EnglishTagger();
		try {
			taggerEng.loadResource(dicPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Later calls return the existing instance and ignore their arguments, so the stop words,
	 * dictionary path and case setting from the first call stay in force.
	 */
	public static synchronized EnglishTaggedStringAnalyzer getInstance(TreeSet<String> stopwords, String dicPath, boolean ignoreCase)
	{
		if(singleton == null)
		{
			singleton = new EnglishTaggedStringAnalyzer(stopwords, dicPath, ignoreCase);
		}

		return singleton;
	}
	

	/**
	 * Synchronized so that calls on the one shared tagger run one at a time.
	 */
	@Override
	protected synchronized String getTaggedString(String Contents) {
		return taggerEng.getTaggedString(Contents);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String getChunkedString(Sentence sentence, Object CacheChunkList) {
		if(CacheChunkList == null)
		{
			ArrayList<String> tokens = new ArrayList<String>();
			ArrayList<String> tags = new ArrayList<String>();
			ArrayList<Span> spans = new ArrayList<Span>();
			TaggedElement[] te = sentence.getTaggedElements();

			for(int i = 0; i < te.length; i++) {

				// A skipped element still adds an empty token, an empty tag and Span(0,0), so all
				// three lists stay index-aligned with the tagged-element array.
				if ( te[i] == null || isStopWords(te[i].getLexicalString()) ) {
					tokens.add("");
					tags.add("");
					spans.add(new Span(0, 0));
					continue;
				}

				tokens.add(te[i].getLexicalString().trim());
				tags.add(te[i].getPOS());
				spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
			}

			ArrayList<Chunk> chunks = SimpleChunker.getChunkList(tokens, tags,spans);
			return makeChunkString(chunks);
		}else {
			// The cast assumes the cache is the ArrayList<Chunk> that MakeChunkList returns.
			return makeChunkString((ArrayList<Chunk>)CacheChunkList);
		}

	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected String getNBestString(Sentence sentence, Object CacheChunkList) {
		if(CacheChunkList == null)
		{
			ArrayList<String> tokens = new ArrayList<String>();
			ArrayList<String> tags = new ArrayList<String>();
			ArrayList<Span> spans = new ArrayList<Span>();
			TaggedElement[] te = sentence.getTaggedElements();

			for(int i = 0; i < te.length; i++) {
				if ( te[i] == null || isStopWords(te[i].getLexicalString()) ) {
					tokens.add("");
					tags.add("");
					spans.add(new Span(0, 0));
					continue;
				}

				tokens.add(te[i].getLexicalString().trim());
				tags.add(te[i].getPOS());
				spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
			}

			ArrayList<Chunk> chunks = SimpleChunker.getChunkList(tokens, tags,spans);
			return makeNBestString(chunks);
		}else {
			return makeNBestString((ArrayList<Chunk>)CacheChunkList);
		}

	}
	

	@SuppressWarnings("unchecked")
	@Override
	protected String getCPLXString(Sentence sentence, Object CacheChunkList) {
		if(CacheChunkList == null)
		{
			ArrayList<String> tokens = new ArrayList<String>();
			ArrayList<String> tags = new ArrayList<String>();
			ArrayList<Span> spans = new ArrayList<Span>();
			TaggedElement[] te = sentence.getTaggedElements();

			for(int i = 0; i < te.length; i++) {
				if ( te[i] == null || isStopWords(te[i].getLexicalString()) ) {
					tokens.add("");
					tags.add("");
					spans.add(new Span(0, 0));
					continue;
				}

				tokens.add(te[i].getLexicalString().trim());
				tags.add(te[i].getPOS());
				spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
			}

			ArrayList<Chunk> chunks = SimpleChunker.getChunkList(tokens, tags,spans);
			return makeCPLXtString(chunks);
		}else {
			return makeCPLXtString((ArrayList<Chunk>)CacheChunkList);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected String getLongestString(Sentence sentence, Object CacheChunkList) {
		if(CacheChunkList == null)
		{
			ArrayList<String> tokens = new ArrayList<String>();
			ArrayList<String> tags = new ArrayList<String>();
			ArrayList<Span> spans = new ArrayList<Span>();
			TaggedElement[] te = sentence.getTaggedElements();

			for(int i = 0; i < te.length; i++) {
				if ( te[i] == null || isStopWords(te[i].getLexicalString()) ) {
					tokens.add("");
					tags.add("");
					spans.add(new Span(0, 0));
					continue;
				}

				tokens.add(te[i].getLexicalString().trim());
				tags.add(te[i].getPOS());
				spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
			}

			ArrayList<Chunk> cList = SimpleChunker.getChunkList(tokens, tags,spans);
			return makeLongestString(cList);

		}else {
			return makeLongestString((ArrayList<Chunk>)CacheChunkList);
		}

	}

	/**
	 * Each chunk value is split on "_", and the 1-, 2- and 3-word runs starting at each word are
	 * emitted, with one line per chunk. Example: "new_york_city" gives "new new_york new_york_city
	 * york york_city city ".
	 */
	private String makeNBestString(ArrayList<Chunk> chunk) {
		StringBuffer strBuf = new StringBuffer();
		String[] temp = null;
		for (int i = 0; i < chunk.size(); i++) {
			temp = (chunk.get(i).value).split("_");
			for(int j = 0 ; j < temp.length ; j++){
				strBuf.append(temp[j]).append(" ");
				if(j+1 < temp.length)
					strBuf.append(temp[j]).append("_").append(temp[j+1]).append(" ");
				if(j+2 < temp.length)
					strBuf.append(temp[j]).append("_").append(temp[j+1]).append("_").append(temp[j+2]).append(" ");
			}
			strBuf.append("\n");
		}

		return strBuf.toString();
	}
			
	/**
	 * Like the n-gram output, but the whole chunk comes first with "/NCU" and every n-gram is
	 * suffixed "/NC". Example: "big_dog" gives "big_dog/NCU big/NC big_dog/NC dog/NC ".
	 */
	private String makeChunkString(ArrayList<Chunk> chunk) {
		StringBuffer strBuf = new StringBuffer();
		String[] temp = null;
		int chunkLen = chunk.size();
		int elementLen = 0;

		for (int i = 0; i < chunkLen; i++) {
			strBuf.append((chunk.get(i).value)).append("/NCU ");
			temp = (chunk.get(i).value).split("_");
			elementLen = temp.length;
			for(int j = 0 ; j < elementLen ; j++){
				strBuf.append(temp[j]).append("/NC ");
				if(j+1 < temp.length)
					strBuf.append(temp[j]).append("_").append(temp[j+1]).append("/NC ");
				if(j+2 < temp.length)
					strBuf.append(temp[j]).append("_").append(temp[j+1]).append("_").append(temp[j+2]).append("/NC ");
			}
			strBuf.append("\n");
		}
		return strBuf.toString();
	}
	
	/**
	 * Emits the untagged whole chunk followed by the same 1-, 2- and 3-word runs as the n-gram
	 * output, one line per chunk.
	 */
	private String makeCPLXtString(ArrayList<Chunk> chunk) {

		StringBuffer strBuf = new StringBuffer();
        String[] temp = null;
		for (int i = 0; i < chunk.size(); i++) {
			strBuf.append(chunk.get(i).value).append(" ");
			temp = (chunk.get(i).value).split("_");
			for(int j = 0 ; j < temp.length ; j++){
				strBuf.append(temp[j]).append(" ");
				if(j+1 < temp.length)
					strBuf.append(temp[j]).append("_").append(temp[j+1]).append(" ");
				if(j+2 < temp.length)
					strBuf.append(temp[j]).append("_").append(temp[j+1]).append("_").append(temp[j+2]).append(" ");
			}
			strBuf.append("\n");
		}

		return strBuf.toString();
	}

	/**
	 * One chunk value per line, with no splitting.
	 */
	private String makeLongestString(ArrayList<Chunk> chunk) {
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0; i < chunk.size(); i++) {
			strBuf.append(chunk.get(i).value).append("\n");
		}
		
		return strBuf.toString();
	}

	@Override
	protected String getSentimentString(Sentence sentence) {
		return null;
	}

	@Override
	protected String getHybridString(Sentence sentences, int Type) {
		return getIndexString(sentences,null);
	}

	@Override
	protected String getIndexString(String Contents) {
		return null;
	}

	@Override
	protected String getIndexRuleBaseString(String Contents){
		return null;
	}

	/**
	 * The cache argument is never read. Only tokens and tags reach SimpleChunker.getIndexString,
	 * and the result is trimmed.
	 */
	@Override
	protected String getIndexString(Sentence sentences, Object CacheChunkList) {
		ArrayList<String> tokens = new ArrayList<String>();
		ArrayList<String> tags = new ArrayList<String>();
		ArrayList<Span> spans = new ArrayList<Span>();
		TaggedElement[] te = sentences.getTaggedElements();

		for(int i = 0; i < te.length; i++) {

			if ( te[i] == null || isStopWords(te[i].getLexicalString()) ) {
				tokens.add("");
				tags.add("");
				spans.add(new Span(0, 0));
				continue;
			}

			tokens.add(te[i].getLexicalString().trim());
			tags.add(te[i].getPOS());
			spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
		}
		return SimpleChunker.getIndexString(tokens,tags).trim();
	}

	@Override
	protected Object MakeChunkList(Sentence sentence) {
		ArrayList<String> tokens = new ArrayList<String>();
		ArrayList<String> tags = new ArrayList<String>();
		ArrayList<Span> spans = new ArrayList<Span>();
		TaggedElement[] te = sentence.getTaggedElements();

		for(int i = 0; i < te.length; i++) {
			if ( te[i] == null || isStopWords(te[i].getLexicalString()) ) {
				tokens.add("");
				tags.add("");
				spans.add(new Span(0, 0));
				continue;
			}

			tokens.add(te[i].getLexicalString().trim());
			tags.add(te[i].getPOS());
			spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
		}

		return SimpleChunker.getChunkList(tokens,tags, spans);
	}

}
