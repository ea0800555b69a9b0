/*
 * Turns tokenized text streams into weighted keyword features, either by ranking tokens in a
 * word-adjacency graph with TextRank and scoring multi-part phrases from their parts' ranks, or by
 * summing term frequencies. The shared static state (core keyword boosts and replacements,
 * stopwords, the compound-noun set and the pattern stopword checker) is loaded by getInstance, so
 * getInstance must run before the other methods depend on it. The Vector overloads score each
 * RawStream separately, scale it by the weight at the same index, merge the results into one
 * DocVector and return it sorted as a Feature array. The option bit flags choose which RawStream
 * fields supply the text.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.common.NormalizedDocVector;
import com.syrovia.tms3.exceptions.ContentIsNullException;
import com.syrovia.tms3.exceptions.RawStreamFieldIsNullException;
import com.syrovia.tms3.exceptions.RawStreamFieldMisMatchException;
import com.syrovia.tms3.util.ResourceManager;
import com.syrovia.tms3.util.SimilarNounDetector;
import com.syrovia.tms3.util.UserStopWordPattern;
import com.syrovia.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeaturesExtractor {
	
	/**
	 * Bit flags that callers combine with OR into the option argument; getInputField tests each
	 * one with a bitwise AND, so FIELD_CHUNK | FIELD_NBEST = 10 selects the chunked and n-best
	 * fields together.
	 */
	public final static int FIELD_INDEX = 1;
	public final static int FIELD_CHUNK = 2;
	public final static int FIELD_LONGEST = 4;
	public final static int FIELD_NBEST = 8;
	public final static int FIELD_CPLX = 16;
	
	/**
	 * Lazily created single instance. The static fields below are filled before it is assigned, so
	 * any later getInstance call skips the resource loading.
	 */
	private static FeaturesExtractor fe_ = null;
	
	/**
	 * Maps a lowercase keyword to its boost multiplier. coreKeywordRep maps the same lowercase
	 * form to the term that replaces it in the phrase output.
	 */
	private static HashMap<String, Double> coreKeyword = new HashMap<String, Double>();
	private static HashMap<String, String> coreKeywordRep = new HashMap<String, String>();

	private static TreeSet<String> stopwords = new TreeSet<String>();

	private static Double coreKeyWeight = null;
	
	/**
	 * These flags are static, so calling a setter on any reference changes behaviour for every
	 * caller. In getTextRank(String, double), filterOnlyCore is checked first and wins over
	 * boostCoreKeyword.
	 */
	private static boolean filterOnlyCore = false;
	private static boolean boostCoreKeyword = false;

	/**
	 * Used with matches(), so the whole token must fit. It matches digits with at most two single
	 * separators, optionally followed by a run of the listed suffix characters, or a single ASCII
	 * letter. For example "12" and "x" match, while "3" needs another rule to be rejected.
	 */
	private static final Pattern numPattern = Pattern.compile("([0-9]{1,20}(\\.|,|-|/){0,1}[0-9]{1,20}(\\.|,|-|/){0,1}(\ub144|\uac1c|\uc77c|\uba85|\uc6d4|\ud3c9|\ubc18|\uc2dc|\ubd84|\ucd08|\uce35|\ubc88\uc9c0|\ud1b5|\ud3b8|\ub2ec|\ub9ac|\uce78)*)|[A-Z]|[a-z]");
	private static Pattern eng_ = Pattern.compile("([a-z]|_|-|\\d)+");
	private static Pattern eng = Pattern.compile("[a-z]+");
	private static Pattern Eng_ = Pattern.compile("([a-z]|[A-Z]|_|-|\\d)+");
	private static Pattern KOR_ = Pattern.compile("([\uac00-\ud79d]|_|-|\\d)+");
	/**
	 * Both garbage patterns are applied with find(), so a token that contains any listed fragment
	 * anywhere is rejected. Only the alternatives written with ^ or $ are tied to the start or end
	 * of the token.
	 */
	private static Pattern pdfGarbage = Pattern.compile("\ub8d5|\ub8d6|\ub9b2|\uad5b|\ubdd0|\uae3f|\ub8cf|\uc802|\uac14|\ub3f4|\ub3f3|\ub9ab|\ucd97|\ud55a|\ub9c0");
	private static Pattern othersGarbage = Pattern.compile("\ud55c\ud3b8_|\uc9c0\ub09c|\uc548\ub155\ud558|\uc62c\ud574_|\uc774\uc81c_|\ud37c\uac00\uc2e4|\ub313\uae00|\ub0b4\ub9d8|_\uc774\uc81c|_\uc5bc\ub9c8|\ud574\ub3c4_|_\ub450|_\uc54a|\ub450_|\uace0_|\ub098\uc120_|_\uc624\ud6c4|\uc624\ud6c4_|\ud2b9\ud30c\uc6d0|\ub85c_|\uad00\ub828_|\ub300\ud55c_|\ub300\ud574_|\uc774\ud558_|\ubc18\uba74_|\uac00_|\uc758_|\ub97c_|\uc744_|\uc774\ubc88_|\ud604\uc9c0\uc2dc\uac04|\uc624\ub298|\uac00\uc6b4\ub370|\uc704\ud574|\uc548\ud0c0\uae4c\uc6b4|\uc5f4\ub9b0|\uc624\uc804|_\ub0b4\ub144|\uc774\ub0a0_|\ud300_|topRising_|const_|bool_|int_|_\uc2dc\uac04|_\uc2dc\uc7a5|\uc8fc\uac04_\u2502|\u00b7|\u25b6|\uff09|`|\u0010|\u0018|@|\u300e|\u318d|\u00d7|,|~|\u2026|\u201c|\\{|\\}|\\[|\\]|\uff1e|-|-|\\\"|\\(|\\$|!|#|'|%|&|=|\\+|\\?|/|\\*|<|>|:|\\.|;|\u2019|\\)|\u2018|\ud1b5\ud574|\ub294\ub2e4|\uc5d0\ub3c4|\uc544\uc9c1|\ud14c\ub2c8\uae4c|\ud150\ub370|\ub2e4\ub97c|\ubb50|\uc774\ub780|\ub77c\ub294|\uc774\ub77c\ub294|\ub420|\ucbe4|\ub838|\uc654|\uac19|\ub54c\ubb38\uc5d0|\ub294\ub370|\uc5d0\uc11c|\uc5d0\uac8c|\ucce4|\uc92c|\uc788|\uc5c6|\uc600|\uc5c8|\uc558|\uaca0|\uc54a|\uc796|\uc2b5\ub2c8|_\ucd08$|_\ud558$|_\ud574$|\uc744\ub54c|\ub54c|\uba87|\uc744\uae4c|^\ub450_|_\uac8c$|_\uac74$|\uac83|\ubc16|\ud55c\ub54c|\ubcf4\ub0b4|\ub4dc\ub9b4|\ub2c8\uae4c|\ub9ce");
	private static Pattern toLower = Pattern.compile("\uc11c\uc6b8|\ubbf8\uad6d|\uc77c\ubcf8|\ud55c\uad6d");
	private static Pattern date = Pattern.compile("[0-9]+[\ub144|\uc6d4|\uc77c|\uc2dc|\ubd84|\ucd08|\ub9d0]|\uc774\ud2c0\uc9f8|\uc9c0\ub09c|\ucd08|\uc0c8\ubcbd|\uc9c0\ub09c\ubc88|\uc624\ud6c4|\ucd5c\uadfc|\uc624\uc804|\ub0ae|\uc800\ub141|\ubc24|\ud604\uc9c0\uc2dc\uac04|\uc2dc\uae30|\ucc98\uc74c");
	
	/**
	 * Phrases found in this set have their score divided by 100 and are never boosted, even when
	 * they are core keywords.
	 */
	private static TreeSet<String> ncDic = new TreeSet<String>();
	/**
	 * A token made only of digits and a trailing colon matches this pattern and is skipped when
	 * the graph is built.
	 */
	Pattern sentIDPattern = Pattern.compile("[0-9]+:");
	
	private static UserStopWordPattern patternStopwordChecker = null;
	
	/**
	 * Returns false until getInstance has set the checker, so before initialization no token is
	 * rejected by pattern.
	 */
	public static boolean isPattenStopWord(String keyword){
		if(patternStopwordChecker != null){
			
			if(patternStopwordChecker.isPatternStopWord(keyword)){
				
				return true;
			}
		}
		return false;

		
	}
	
	/**
	 * Checks run in order: a date match found anywhere, then a whole-token number or single-letter
	 * match, then the garbage patterns. The stopword set and the minimum length of 2 apply only
	 * when the set is non-null.
	 */
	public static boolean isStopword(String keyword){
		
		if(date.matcher(keyword).find())
			return true;
		
		if(numPattern.matcher(keyword).matches())
			return true;
		
		boolean isstop = false;
		if(stopwords != null){
			
			isstop = 
					keyword == null
					|| stopwords.contains(keyword)
					|| pdfGarbage.matcher(keyword).find() 
					|| othersGarbage.matcher(keyword).find()
					|| keyword.length() < 2;
		}
		else{
			isstop = 
					keyword == null
					|| pdfGarbage.matcher(keyword).find() 
					|| othersGarbage.matcher(keyword).find();
		}
		
		return isstop;
	}
	
	public void setfilterOnlyCore(boolean filterCore){
		
		filterOnlyCore = filterCore;
	}
	
	public void setBoostCoreKeyword(boolean boostCore){
		boostCoreKeyword = boostCore;
	}
	
	
	/**
	 * Loads every static resource from ResourceManager on the first call only. The dictionary path
	 * is relative, so it is resolved against the process working directory.
	 */
	public static FeaturesExtractor getInstance(){
		
		if(fe_ == null){
			
			System.out.println("init Feature Extractor from singleton");
			
			patternStopwordChecker = ResourceManager.getInstance().getUserStopWordPatternObject();
			coreKeyword = ResourceManager.getInstance().getResourceCoreKeyword();
			coreKeywordRep = ResourceManager.getInstance().getResourceCoreKeywordRep();
			
			coreKeyWeight = new Double(ResourceManager.getInstance().dblDefaultCoreWeight);
			
			stopwords = ResourceManager.getInstance().getResourceStopwords();
			
			loadNCDic("../data/kdic");
			
			fe_ = new FeaturesExtractor();
			
		}
		
		return fe_;
	}
	
	/**
	 * Replaces the set before reading, so a reload never keeps old entries. A line is kept when it
	 * is non-blank and ';' either does not appear or appears at position 0, so a line with ';'
	 * later in it is dropped. On IOException the trace is printed and the set keeps whatever lines
	 * were read before the failure.
	 */
	public static void loadNCDic(String dicLoc){
		try {
			ncDic = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dicLoc + "/ncdic.txt"), "UTF8"));
			String temp = "";			
			while(true){
				temp = br.readLine();
				if(temp == null) break;
				if(temp.trim().length() > 0 && temp.trim().indexOf(";") <= 0)
					ncDic.add(temp.trim());
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	
	
	/**
	 * Returns null when the two vectors differ in size, or as soon as a stream has neither option
	 * bit 2 with a new chunked string nor bit 1 with an index string. When both bits are set, the
	 * chunked path is used.
	 */
	public Feature[] getTextRank(Vector<RawStream> vectorRawStream, Vector<Double> vectorWeight){
				
		if(vectorRawStream.size() != vectorWeight.size())
			return null;
		
		DocVector result = new DocVector();
		for (int i = 0; i < vectorRawStream.size(); i++) {
			RawStream raw = vectorRawStream.get(i);
			if (((raw.getOption() & 2) > 0)	&& raw.getNewChunkedString() != null) {
				DocVector tr = getTextRankFromLongest(raw.getNewChunkedString().trim(), vectorWeight.get(i));
				if (tr != null)
					result.add(tr);
			} else if (((raw.getOption() & 1) > 0)	&& raw.getIndexString() != null) {
				DocVector tr = getTextRank(raw.getIndexString().trim(), vectorWeight.get(i));
				result.add(tr);
			} else {
				return null;
			}
		}
		return result.sortByWeight();
	}
	
	
	/**
	 * Builds one graph across all tokens: each '_' part is linked to the previous part, including
	 * the last part of the previous token. Once the graph passes 10000 nodes it is ranked and a
	 * fresh graph is started. Separately, the tokens that pass the filters are collected into
	 * longests, and each one is then scored from the lowercase ranks of its parts.
	 */
	private DocVector getTextRankFromLongest(String inputString, double weight) {
		if (inputString == null || inputString.trim().length() == 0)
			return null;

		DocVector total = new DocVector();

		KeysGraph graph = new KeysGraph();

		StringTokenizer st = new StringTokenizer(inputString, " \n");
		TreeSet<String> longests = new TreeSet<String>();
		String prev = null;
		while (st.hasMoreTokens()) {
			String chunk = st.nextToken();
			// "/NN" is removed before the tag split, so only other tags, such as UW, decide
			// whether the token is rejected below.
			if (chunk.indexOf("/NN") > 0)
				chunk = chunk.replaceAll("/NN", "");
			Matcher m = sentIDPattern.matcher(chunk);
			if (m.matches())
				continue;
			// remove part of speech;
			int pospos = chunk.indexOf("/");
			String pos = "";
			if (pospos > -1) {
				pos = chunk.substring(pospos + 1);
				chunk = chunk.substring(0, pospos);
			}

			// A token becomes a candidate if it is a core keyword, contains '_', or is not a
			// stopword and its tag is neither UW nor contains NN. In every case it must also pass
			// the pattern stopword check.
			if (coreKeyword.containsKey(chunk.toLowerCase()) || 
				(chunk.indexOf("_") > -1) 
				|| ((isStopword(chunk) || pos.equals("UW") || pos.indexOf("NN") > -1) == false))
				if(isPattenStopWord(chunk) == false)
				longests.add(chunk);
	
			for (String s : chunk.split("_")) {
				if (prev != null) {
					graph.addVertex(prev, s.toLowerCase());
					if (graph.nodes.size() > 10000) {
						TextRank tr = new TextRank();
						DocVector ranks = tr.getKeyRanks(graph);
						total.add(ranks);

						graph = new KeysGraph();
					}
				}
				prev = s.toLowerCase();
			}
		}
		

		if (graph.nodes.size() > 0) {
			TextRank tr = new TextRank();
			DocVector ranks = tr.getKeyRanks(graph);
			total.add(ranks);
		}

		// a single phrase without any graph rank still gets a weight
		if(total.size() == 0 && longests.size() == 1){
			total.setWeight(longests.first().toLowerCase(), 1);
		}
		
		DocVector phrasesRank = new DocVector();
		Iterator<String> iter = longests.iterator();
		
		while (iter.hasNext()) {
			boolean tobelower = false;
			boolean tobeboost = false;
			
			String lgst = iter.next();
			if(ncDic.contains(lgst)){
				tobelower = true;
			}
				
			
			// The score is length^1.5 / (0.0001 + sum of 1/rank), where length is the number of
			// parts plus 1. For example, "a_b" with ranks 0.5 and 0.25 gives 3^1.5 / 6.0001 ≈
			// 0.866. If a part's weight is 0, 1/0 is Infinity in double arithmetic and the score
			// drops to 0.
			double phraseRank = 0.0001;
			int length = 1;
			StringTokenizer iterTokens = new StringTokenizer(lgst, "_");
			while (iterTokens.hasMoreTokens()) {
				String key = iterTokens.nextToken();
	
				double rank = 1.0 / total.getWeight(key.toLowerCase());
			
				phraseRank += rank;
				length++;
			}
			String canonical = lgst.toLowerCase();

			if(coreKeyword.containsKey(lgst.toLowerCase()) || coreKeyword.containsKey(canonical)){
				tobeboost = true;
				System.out.println("Found a core keyword: " + lgst);
			}
			
			// A compound-noun entry takes this branch before any core-keyword check, so it is
			// scaled down by 100 instead of boosted.
			if(tobelower){
				phrasesRank.setWeight(lgst, Math.pow(length, 1.5) / phraseRank / 100.0);
			}
			else{

				//boost weight if it is a core keyword
				if(tobeboost){
					Double boostWeight = coreKeyword.get(lgst.toLowerCase());
					if(boostWeight == null)
						boostWeight =coreKeyword.get(canonical);
					
					//replace core keyword with its canonical form
					String can = coreKeywordRep.get(canonical);
					if(can != null){
						phrasesRank.setWeight(can, boostWeight * Math.pow(length, 1.5) / phraseRank);
					}else
						phrasesRank.setWeight(lgst, boostWeight * Math.pow(length, 1.5) / phraseRank);
				}
				else//normal case
					phrasesRank.setWeight(lgst, Math.pow(length, 1.5) / phraseRank);
			}
	
		}
	
		// Scaling happens before SimilarNounDetector merges near-identical names, and the
		// normalized vector it returns replaces the raw scores.
		phrasesRank = phrasesRank.multiply(weight);
		
		
		//remove similar name and normalize
		NormalizedDocVector ndv = SimilarNounDetector.removeSame(phrasesRank);
		phrasesRank = ndv.normalized;
		
		
		//handle synonyms
		HashMap<String, String> synonyms = ResourceManager.getInstance().getReplaceDic();
		
		DocVector phrasesRankSyno = new DocVector();
		Iterator<String> prIter = phrasesRank.iterator();
		while(prIter.hasNext()){
			String ph = prIter.next();
			double phWeight = phrasesRank.getWeight(ph);
			
			String phSyno = synonyms.get(ph);
			if(phSyno != null){
				
				double synoWeight = 0.0;//the weight of the syno
				
				if(phrasesRankSyno.exists(phSyno)){
					synoWeight = phrasesRankSyno.getWeight(phSyno);
				}else{
					
					synoWeight = phrasesRank.getWeight(phSyno);//might be 0.0
				}
				
				phrasesRankSyno.setWeight(phSyno, synoWeight + phWeight);
			}else{
				
				if(!phrasesRankSyno.exists(ph))
					phrasesRankSyno.setWeight(ph, phWeight);
			}
			
		}
		
		LogUtil.log(LogUtil.DEBUG, "DF after grouping synonyms:\n" + phrasesRankSyno);
	
		return phrasesRankSyno;
	}
	


	
	/**
	 * Turns a null field into "" so a missing field adds only a newline rather than the text
	 * "null".
	 */
	private static String orEmpty(String field) {
		return field == null ? "" : field;
	}
	
	/**
	 * The stream's option decides which requests are legal: option 1 requires FIELD_INDEX, option
	 * 2 rejects it, and option 3 accepts any flag. Selected fields are joined with newlines. Any
	 * other option appends nothing, so, like an all-empty selection, it ends in
	 * RawStreamFieldIsNullException.
	 */
	private String getInputField(RawStream rs, int option) throws RawStreamFieldMisMatchException, RawStreamFieldIsNullException, ContentIsNullException{
		StringBuffer inputStr = new StringBuffer();
		
		switch(rs.getOption()){
			case 1 :
				if((option & FIELD_INDEX) > 0)
					inputStr.append(orEmpty(rs.getIndexString())).append("\n");				
				else
					throw new RawStreamFieldMisMatchException();
				break;
			case 2 :
				if((option & FIELD_INDEX) > 0)
					throw new RawStreamFieldMisMatchException();
				
				if((option & FIELD_CHUNK) > 0)
					inputStr.append(orEmpty(rs.getChunkedString())).append("\n");
				
				if((option & FIELD_LONGEST) > 0)
					inputStr.append(orEmpty(rs.getLongestString())).append("\n");
				
				if((option & FIELD_NBEST) > 0)
					inputStr.append(orEmpty(rs.getNBestString())).append("\n");
				
				if((option & FIELD_CPLX) > 0)
					inputStr.append(orEmpty(rs.getCPLXString())).append("\n");
				
				break;
				
			case 3 :
				if((option & FIELD_INDEX) > 0) //INDEX FIELD
					inputStr.append(orEmpty(rs.getIndexString())).append("\n");
				
				if((option & FIELD_CHUNK) > 0)//CHUNK FIELD
					inputStr.append(orEmpty(rs.getChunkedString())).append("\n");
				
				if((option & FIELD_LONGEST) > 0)//LONGEST FIELD
					inputStr.append(orEmpty(rs.getLongestString())).append("\n");	
				
				if((option & FIELD_NBEST) > 0)//NBest FIELD
					inputStr.append(orEmpty(rs.getNBestString())).append("\n");	
				
				if((option & FIELD_CPLX) > 0)//CPLX FIELD
					inputStr.append(orEmpty(rs.getCPLXString())).append("\n");
				
				break;	
				
			default : break;
		}
		
		if(inputStr.toString().trim().length() == 0)
			throw new RawStreamFieldIsNullException();
		
		return inputStr.toString().trim();
		
	}
	
	
	/**
	 * The two field exceptions are rethrown to the caller, while any other exception is printed
	 * and turned into a null result. Because getInputField never returns blank text,
	 * getTextRank(String, double) does not return null inside this loop.
	 */
	public Feature[] getTextRank(Vector<RawStream> vectorRawStream, Vector<Double> vectorWeight, int option
			) throws RawStreamFieldMisMatchException, RawStreamFieldIsNullException {				
		
		DocVector result = new DocVector();
		String inputStr = "";
		
		try{
			if(vectorRawStream.size() != vectorWeight.size())
				return null;
			
			for (int i = 0; i < vectorRawStream.size(); i++) {
				RawStream raw = vectorRawStream.get(i);
				inputStr = getInputField(raw,option);		
				DocVector tr = getTextRank(inputStr, vectorWeight.get(i));
				result.add(tr);	
					
			}
		}catch(RawStreamFieldIsNullException nullE){
			throw nullE;
		}catch (RawStreamFieldMisMatchException e) {
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return result.sortByWeight();
	}
	
	
	/**
	 * Links each non-empty token to the previous one, and a single-token input becomes one
	 * isolated node. Graph nodes are whole tokens, and compound tokens joined by '_' or '#' are
	 * then rescored from the weights of their parts.
	 */
	public DocVector getTextRank(String inputString, double weight) {
		
		if (inputString == null || inputString.trim().length() == 0)
			return null;

		DocVector total = new DocVector();

		String curChunk = "";
		String prevChunk = "";
		int chunkCount = 0;
		KeysGraph graph = new KeysGraph();

		String[] chunks = inputString.split(" |\\n");
		if(chunks.length > 0){
			prevChunk = chunks[0];
			chunkCount++;

			if(chunks.length == 1){
				graph.addNode(prevChunk);
			}

			for (int j = 1; j < chunks.length; j++) {
				if (chunks[j].trim().length() > 0) {
					chunkCount++;
					curChunk = chunks[j];
					graph.addVertex(prevChunk, curChunk);
					prevChunk = curChunk;
				}
			}
		}
		

		// This check runs only after the whole graph is built, so the graph is ranked exactly
		// once: here if it has more than 100 nodes, otherwise in the next block.
		if (graph.nodes.size() > 100) {
			TextRank tr = new TextRank();
			DocVector ranks = tr.getKeyRanks(graph);
			total.add(ranks);

			graph = new KeysGraph();
		}

		if (graph.nodes.size() > 0) {
			TextRank tr = new TextRank();
			DocVector ranks = tr.getKeyRanks(graph);
			total.add(ranks);
		}

		
		DocVector phrasesRank = new DocVector();
		Iterator<String> iter = total.iterator();
		// A plain token keeps its graph rank. A compound gets 2 * parts / sum(1 / (1e-8 + part
		// weight)), which is twice the harmonic mean. For example, parts ranked 0.5 and 0.25 give
		// 4 / 6 ≈ 0.667, and the epsilon turns a zero-weight part into a near-zero score instead
		// of a division by zero.
		while (iter.hasNext()) {
			String keysString = iter.next();
			if (keysString.indexOf("_") <= -1 && keysString.indexOf("#") <= -1) {									
				phrasesRank.setWeight(keysString, total.getWeight(keysString));
				continue;
			}
			
			double phraseRank = 0.0;
			int length = 0;
			StringTokenizer iterTokens = new StringTokenizer(keysString, "_#");
			while (iterTokens.hasMoreTokens()) {
				String key = iterTokens.nextToken();
				double rank = 1.0 / (0.00000001 + total.getWeight(key));

			
				phraseRank += rank;
				length++;
			}
			phrasesRank.setWeight(keysString, 2 * length / phraseRank);

		}
		
		
		phrasesRank = phrasesRank.multiply(weight);
		
		//filter non-core keywords
		if(filterOnlyCore){
			DocVector weightedCoreRank = new DocVector();
			Iterator<String> phraseIter = phrasesRank.iterator();
			
			while(phraseIter.hasNext()){
				String feat = phraseIter.next();
				if(coreKeyword != null && coreKeyword.get(feat) != null){
					weightedCoreRank.setWeight(feat, phrasesRank.getWeight(feat));
				}
			}
			
			return weightedCoreRank;
		}else if(boostCoreKeyword){// weight * coreKeyword weight if the word is present in the coreKeyword list
			DocVector weightedCoreRank = new DocVector();
			Iterator<String> phraseIter = phrasesRank.iterator();
			while(phraseIter.hasNext()){
				String feat = phraseIter.next();
				if(coreKeyword != null && coreKeyword.get(feat) != null){
					weightedCoreRank.setWeight(feat, coreKeyword.get(feat) * phrasesRank.getWeight(feat));
					System.out.println("Found a Core Keyword: " + feat);
				}
				else
					weightedCoreRank.setWeight(feat, phrasesRank.getWeight(feat));
			}
			
			return weightedCoreRank;
		}else
			return phrasesRank;

	}

	/**
	 * Each non-empty token adds the weight once per occurrence. For example, "a a b" with weight 2
	 * gives a=4 and b=2. Blank input returns null.
	 */
	public Feature[] getTF(String input, double weight){
		if(input.trim().length()==0)
			return null;
		
		DocVector tf = new DocVector();
		
		String[] chunks = input.split(" |\\n");
		for(int j=0; j < chunks.length; j++){
			String key = chunks[j].trim();
			if(key.trim().length() > 0)
				tf.setWeight(key, weight + tf.getWeight(key));
			
		}
		
		return tf.sortByWeight();	
	}

	/**
	 * Reads only the n-best field. If any stream lacks option bit 2 or an n-best string, the whole
	 * call returns null.
	 */
	public Feature[] getTF(Vector<RawStream> vectorRawStream, Vector<Double> vectorWeight
			) throws RawStreamFieldIsNullException{
		
		if(vectorRawStream.size() != vectorWeight.size())
			return null;
		
		DocVector tf = new DocVector();
		for (int i = 0; i < vectorRawStream.size(); i++) {
			double weight = vectorWeight.get(i);
			RawStream raw = vectorRawStream.get(i);
			if (((raw.getOption() & 2) > 0) && raw.getNBestString() != null) {
				String[] chunks = raw.getNBestString().split(" |\\n");
				for(int j=0; j < chunks.length; j++){
					String key = chunks[j].trim();
					if(key.trim().length() > 0)
						tf.setWeight(key, weight + tf.getWeight(key));
					
				}
			} else
				return null;
		}
		
		return tf.sortByWeight();	
	}
	
	/**
	 * Uses the same field selection and exception handling as the option-based getTextRank, but
	 * sums frequencies instead of ranking.
	 */
	public Feature[] getTF(Vector<RawStream> vectorRawStream, 
			Vector<Double> vectorWeight, int option) throws RawStreamFieldIsNullException, 
			RawStreamFieldMisMatchException {
		
		
		if(vectorRawStream.size() != vectorWeight.size())
			return null;
		
		DocVector tf = new DocVector();
		String inputStr = "";
		try{
			for (int i = 0; i < vectorRawStream.size(); i++) {
				
				double weight = vectorWeight.get(i);
				RawStream raw = vectorRawStream.get(i);
				inputStr = getInputField(raw,option);			
				String[] chunks = inputStr.split(" |\\n");
					
				for(int j=0; j < chunks.length; j++){
					String key = chunks[j].trim();
					if(key.trim().length() > 0)
						tf.setWeight(key, weight + tf.getWeight(key));
						
				 }
			}
			
		}catch(RawStreamFieldIsNullException nullE){
			throw nullE;
		}catch (RawStreamFieldMisMatchException e) {
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return tf.sortByWeight();	
	}
	
}
