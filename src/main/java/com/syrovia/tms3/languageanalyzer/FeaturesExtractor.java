/*
 * Turns tagged text into weighted keyword vectors. Tokens are chained in reading order into a
 * KeysGraph, TextRank scores the words, and multi-word phrases are scored from the reciprocals of
 * their parts' scores. The core keyword and representative dictionaries, stopwords, ncDic,
 * synonyms and stopword patterns are loaded once from ResourceManager into the single shared
 * instance. getTextRankFromLongest scores candidate phrases picked while tokenising and merges
 * synonyms. getTextRank scores every graph key and then applies the filterOnlyCore or
 * boostCoreKeyword flag, which stays set on the shared instance for all later calls.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.util.ResourceManager;
import com.syrovia.tms3.util.SimilarNounDetector;
import com.syrovia.tms3.util.UserStopWordPattern;
import com.syrovia.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeaturesExtractor {

	private static FeaturesExtractor fe_ = null;
	private boolean filterOnlyCore = false;
	private boolean boostCoreKeyword = false;

	/**
	 * Used as a whole-string match in isStopword. It matches a digit run, an optional separator, a
	 * second digit run, another optional separator and any number of the listed suffixes, or else
	 * a single ASCII letter. For example "3.5" and "x" match, but a single digit such as "7" does
	 * not, because two digit runs are required.
	 */
	private static final Pattern numPattern = Pattern.compile("([0-9]{1,20}(\\.|,|-|/){0,1}[0-9]{1,20}(\\.|,|-|/){0,1}(\ub144|\uac1c|\uc77c|\uba85|\uc6d4|\ud3c9|\ubc18|\uc2dc|\ubd84|\ucd08|\uce35|\ubc88\uc9c0|\ud1b5|\ud3b8|\ub2ec|\ub9ac|\uce78)*)|[A-Z]|[a-z]");
	private static final Pattern pdfGarbage = Pattern.compile("\ub8d5|\ub8d6|\ub9b2|\uad5b|\ubdd0|\uae3f|\ub8cf|\uc802|\uac14|\ub3f4|\ub3f3|\ub9ab|\ucd97|\ud55a|\ub9c0");
	/**
	 * Checked with find, so any listed fragment anywhere in the keyword, including a lone
	 * punctuation mark, makes the whole keyword a stopword. Entries with _ target a fragment next
	 * to a piece boundary, and ^ or $ anchor the fragment to the keyword's ends.
	 */
	private static final Pattern othersGarbage = Pattern.compile("\ud55c\ud3b8_|\uc9c0\ub09c|\uc548\ub155\ud558|\uc62c\ud574_|\uc774\uc81c_|\ud37c\uac00\uc2e4|\ub313\uae00|\ub0b4\ub9d8|_\uc774\uc81c|_\uc5bc\ub9c8|\ud574\ub3c4_|_\ub450|_\uc54a|\ub450_|\uace0_|\ub098\uc120_|_\uc624\ud6c4|\uc624\ud6c4_|\ud2b9\ud30c\uc6d0|\ub85c_|\uad00\ub828_|\ub300\ud55c_|\ub300\ud574_|\uc774\ud558_|\ubc18\uba74_|\uac00_|\uc758_|\ub97c_|\uc744_|\uc774\ubc88_|\ud604\uc9c0\uc2dc\uac04|\uc624\ub298|\uac00\uc6b4\ub370|\uc704\ud574|\uc548\ud0c0\uae4c\uc6b4|\uc5f4\ub9b0|\uc624\uc804|_\ub0b4\ub144|\uc774\ub0a0_|\ud300_|topRising_|const_|bool_|int_|_\uc2dc\uac04|_\uc2dc\uc7a5|\uc8fc\uac04_\u2502|\u00b7|\u25b6|\uff09|`|\u0010|\u0018|@|\u300e|\u318d|\u00d7|,|~|\u2026|\u201c|\\{|\\}|\\[|\\]|\uff1e|-|-|\\\"|\\(|\\$|!|#|'|%|&|=|\\+|\\?|/|\\*|<|>|:|\\.|;|\u2019|\\)|\u2018|\ud1b5\ud574|\ub294\ub2e4|\uc5d0\ub3c4|\uc544\uc9c1|\ud14c\ub2c8\uae4c|\ud150\ub370|\ub2e4\ub97c|\ubb50|\uc774\ub780|\ub77c\ub294|\uc774\ub77c\ub294|\ub420|\ucbe4|\ub838|\uc654|\uac19|\ub54c\ubb38\uc5d0|\ub294\ub370|\uc5d0\uc11c|\uc5d0\uac8c|\ucce4|\uc92c|\uc788|\uc5c6|\uc600|\uc5c8|\uc558|\uaca0|\uc54a|\uc796|\uc2b5\ub2c8|_\ucd08$|_\ud558$|_\ud574$|\uc744\ub54c|\ub54c|\uba87|\uc744\uae4c|^\ub450_|_\uac8c$|_\uac74$|\uac83|\ubc16|\ud55c\ub54c|\ubcf4\ub0b4|\ub4dc\ub9b4|\ub2c8\uae4c|\ub9ce");
	
	/**
	 * Searched with find, so a digit run followed by one of the bracketed characters, or any
	 * listed word, anywhere in the keyword marks it as a stopword.
	 */
	private static final Pattern date = Pattern.compile("[0-9]+[\ub144|\uc6d4|\uc77c|\uc2dc|\ubd84|\ucd08|\ub9d0]|\uc774\ud2c0\uc9f8|\uc9c0\ub09c|\ucd08|\uc0c8\ubcbd|\uc9c0\ub09c\ubc88|\uc624\ud6c4|\ucd5c\uadfc|\uc624\uc804|\ub0ae|\uc800\ub141|\ubc24|\ud604\uc9c0\uc2dc\uac04|\uc2dc\uae30|\ucc98\uc74c");
	/**
	 * Whole-token match for markers such as "12:". These tokens are skipped before prev changes,
	 * so they do not break the word chain.
	 */
	private static final Pattern sentIDPattern = Pattern.compile("[0-9]+:");

	private final HashMap<String, Double> coreKeyword;
	private final HashMap<String, String> coreKeywordRep;

	private final TreeSet<String> stopwords;
	private final TreeSet<String> ncDic;
	private final HashMap<String, String> synonyms;
	private final UserStopWordPattern patternStopwordChecker;

	
	private boolean isPattenStopWord(String keyword){
		return patternStopwordChecker.isPatternStopWord(keyword);
	}
	
	/**
	 * True for a date or number match, a dictionary stopword, any garbage fragment, or a keyword
	 * shorter than two characters, so every one-character token counts as a stopword.
	 */
	private boolean isStopword(String keyword) {
		if (date.matcher(keyword).find()) return true;
		if (numPattern.matcher(keyword).matches()) return true;

		boolean isstop = false;
		isstop = keyword == null
				|| stopwords.contains(keyword)
				|| pdfGarbage.matcher(keyword).find()
				|| othersGarbage.matcher(keyword).find()
				|| keyword.length() < 2;
		return isstop;
	}

	public void setfilterOnlyCore(boolean filterCore) {
		filterOnlyCore = filterCore;
	}

	public void setBoostCoreKeyword(boolean boostCore) {
		boostCoreKeyword = boostCore;
	}
	
	/**
	 * Creates the instance on the first call, which loads every dictionary from ResourceManager;
	 * later calls return the same object.
	 */
	public static FeaturesExtractor getInstance() {
		if (fe_ == null)
			fe_ = new FeaturesExtractor();
		return fe_;
	}

	private FeaturesExtractor() {
		System.out.println("init Feature Extractor from singleton");
		patternStopwordChecker = ResourceManager.getInstance().getUserStopWordPatternObject();
		coreKeyword = ResourceManager.getInstance().getResourceCoreKeyword();
		coreKeywordRep = ResourceManager.getInstance().getResourceCoreKeywordRep();
		stopwords = ResourceManager.getInstance().getResourceStopwords();
		ncDic = ResourceManager.getInstance().getResourceNcDic();
		synonyms = ResourceManager.getInstance().getReplaceDic();
	}

	/**
	 * Returns null for null or blank input. Tokens are split on spaces and newlines. Each token
	 * keeps its text before the first / as the chunk and the rest as its tag. Candidates go into
	 * longests, a sorted set, so a repeated phrase is scored only once.
	 */
	public DocVector getTextRankFromLongest(String inputString, double weight) {
		if (inputString == null || inputString.trim().length() == 0) {
			return null;
		}
		DocVector total = new DocVector();

		KeysGraph graph = new KeysGraph();
		StringTokenizer st = new StringTokenizer(inputString, " \n");
		TreeSet<String> longests = new TreeSet<String>();
		String prev = null;
		while (st.hasMoreTokens()) {
			String chunk = st.nextToken();
			// Removes "/NN" wherever it occurs except at the start of the token. For example
			// "word/NNP" becomes "wordP", which then carries no tag.
			if (chunk.indexOf("/NN") > 0)
				chunk = chunk.replaceAll("/NN", "");
			Matcher m = sentIDPattern.matcher(chunk);
			if (m.matches()) {
				continue;
			}

			int pospos = chunk.indexOf("/");
			String pos = "";
			if (pospos > -1) {
				pos = chunk.substring(pospos + 1);
				chunk = chunk.substring(0, pospos);
			}
			
			// A chunk becomes a candidate if it is a core keyword in lowercase, contains _, or is
			// neither a stopword nor tagged UW nor tagged with anything containing NN. It must
			// also pass the user stopword patterns. Example: "solar_panel/XR" qualifies through
			// its underscore even if it is a stopword.
			if  (
					(coreKeyword.containsKey(chunk.toLowerCase()) || chunk.indexOf("_") > -1
					 ||  !( this.isStopword((chunk))
						|| pos.equals("UW") || ( pos.indexOf("NN") > -1)
						  )
					)
					&& 
					!this.isPattenStopWord(chunk)
			) {
				longests.add(chunk);
			}
			// Every underscore piece, candidate or not, is lowercased and chained to the previous
			// piece. prev carries over between tokens, so "a_b c" gives the edges a-b and b-c.
			String[] singles = chunk.split("_");
			for (String s : singles) {
				if (prev != null) {
					graph.addVertex(prev, s.toLowerCase());

					// rank and reset the graph once it grows too large
					if (graph.nodes.size() > 10000) {
						TextRank tr = new TextRank();
						DocVector ranks = tr.getKeyRanks(graph);
						total.add(ranks);
						// prev survives the reset, so the next edge starts the new graph from the
						// last word.
						graph = new KeysGraph();
					}
				}
				prev = s.toLowerCase();
			}
		}
		// Ranks whatever is left after the last reset; each ranking pass is merged into total
		// through DocVector.add.
		if (graph.nodes.size() > 0) {
			TextRank tr = new TextRank();
			DocVector ranks = tr.getKeyRanks(graph);
			total.add(ranks);
		}
		
		// An input with no edge, such as a single word, leaves total empty, so the lone candidate
		// is given weight 1 for its own lookup below.
		if (total.size() ==0 && longests.size() ==1 ){
			total.setWeight(longests.first().toLowerCase(), 1);
		}
		

		DocVector phrasesRank = new DocVector();
		Iterator<String> iter = longests.iterator();
		while (iter.hasNext()) {
			boolean tobelower = false;
			boolean tobeboost = false;
			String lgst = iter.next();
			if (ncDic.contains(lgst))
				tobelower = true;

			// phraseRank starts at 0.0001 and adds the reciprocal TextRank weight of each piece.
			// length starts at 1, so it ends one above the piece count. Example: pieces weighing
			// 0.5 and 0.25 give phraseRank 6.0001 and length 3, so the plain score is 3^1.5 /
			// 6.0001 ≈ 0.866.
			double phraseRank = 0.0001;
			int length = 1;
			StringTokenizer iterTokens = new StringTokenizer(lgst, "_");
			while (iterTokens.hasMoreTokens()) {
				String key = iterTokens.nextToken();
				double rank = 1.0d / total.getWeight(key.toLowerCase());
				phraseRank += rank;
				length += 1;
			}
			String canonical = lgst.toLowerCase();
			if (coreKeyword.containsKey(lgst.toLowerCase()) || coreKeyword.containsKey(canonical))
				tobeboost = true;

			// ncDic membership takes precedence over core boosting and divides the score by 100.
			// Core keywords multiply the score by their dictionary weight. They are stored under
			// their coreKeywordRep representative when one exists, so several variants can share
			// one key.
			if (tobelower)
				phrasesRank.setWeight(lgst, (Math.pow(length, 1.5) / phraseRank) / 100);
			else if (tobeboost) {
				Double boostWeight = coreKeyword.get(lgst.toLowerCase());
				if (boostWeight == null) {
					boostWeight = coreKeyword.get(canonical);
				}
				String can = coreKeywordRep.get(canonical);
				if (can != null) {
					phrasesRank.setWeight(can,
							boostWeight * Math.pow(length, 1.5) / phraseRank);
				} else {
					phrasesRank.setWeight(lgst, 
							boostWeight * Math.pow(length, 1.5) / phraseRank);
				}
			}
			else
				phrasesRank.setWeight(lgst, Math.pow(length, 1.5) / phraseRank);
		}

		// Scales every phrase score by the caller's weight.
		phrasesRank.multiply(weight);
		SimilarNounDetector.removeSame(phrasesRank);

		// Folds each phrase that has a synonym entry into that synonym. On the first sighting, its
		// weight is added to the synonym's own weight in phrasesRank; after that, it is added to
		// the running total. Phrases without an entry are copied only if not already present, so
		// an accumulated total is never overwritten. Example: A=2 mapped to B, with B=3, gives B=5
		// in either order.
		DocVector phrasesRankSyno = new DocVector();
		Iterator<String> prIter = phrasesRank.iterator();
		while (prIter.hasNext()) {
			String ph = prIter.next();
			double phWeight = phrasesRank.getWeight(ph);
			String phSyno = synonyms.get(ph);
			if (phSyno != null) {
				double synoWeight = 0;
				if (phrasesRankSyno.exists(phSyno)) {
					synoWeight = phrasesRankSyno.getWeight(phSyno);
				} else {
					synoWeight = phrasesRank.getWeight(phSyno);
				}
				phrasesRankSyno.setWeight(phSyno, phWeight + synoWeight);
			} else {
				if (!phrasesRankSyno.exists(ph)) {
					phrasesRankSyno.setWeight(ph, phWeight);
				}
			}
		}

		LogUtil.log(LogUtil.DEBUG, "DF after grouping synonyms:\n" + phrasesRankSyno);

		return phrasesRankSyno;
	}

	/**
	 * Returns null for null or blank input. Unlike getTextRankFromLongest, the words are the raw
	 * chunks split on spaces or newlines, with no tag or stopword handling, and every graph key is
	 * returned.
	 */
	public DocVector getTextRank(String inputString, double weight) {

		if (inputString == null || inputString.trim().length() == 0) {
			return null;
		}
		DocVector total = new DocVector();
		String curChunk = "";
		String prevChunk = "";

		KeysGraph graph = new KeysGraph();
		String[] chunks = inputString.split(" |\\n");

		if (chunks.length > 0) {
			// The first chunk always starts the chain and later blank chunks are skipped. A single
			// chunk becomes an isolated node so that the graph is not empty.
			prevChunk = chunks[0];
			if (chunks.length == 1)
				graph.addNode(prevChunk);
			for (int j = 1; j < chunks.length; j++) {
				if (chunks[j].trim().length() > 0) {
					curChunk = chunks[j];
					graph.addVertex(prevChunk, curChunk);
					prevChunk = curChunk;
				}
			}
		}

		// A graph of more than 100 nodes is ranked and reset here, which leaves the next block
		// nothing to do; either way the whole graph is ranked exactly once.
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
		while (iter.hasNext()) {
			String keysString = iter.next();

			// Keys joined by _ or # are rescored as twice the harmonic mean of their parts'
			// weights, and 1e-8 keeps the division finite for a part weighing 0. Example: parts
			// 0.2 and 0.4 give 5 + 2.5 = 7.5, and 2*2/7.5 ≈ 0.533.
			if (keysString.indexOf("_") > -1 || keysString.indexOf("#") > -1) {
				double phraseRank = 0.0;
				int length = 0;
				StringTokenizer iterTokens = new StringTokenizer(keysString, "_#");
				while (iterTokens.hasMoreTokens()) {
					String key = iterTokens.nextToken();
					double rank = 1.0d / (1e-8 + total.getWeight(key));
					phraseRank += rank;
					length += 1;
				}
				phrasesRank.setWeight(keysString, 2 * length / phraseRank);
			} else {
				phrasesRank.setWeight(keysString, total.getWeight(keysString));
			}
		}

		phrasesRank.multiply(weight);

		// filterOnlyCore takes precedence over boostCoreKeyword. Both look features up exactly as
		// stored, without lowercasing. An empty core dictionary makes the filter return an empty
		// vector.
		if (filterOnlyCore) {
			DocVector weightedCoreRank = new DocVector();
			Iterator<String> phraseIter = phrasesRank.iterator();
			while (phraseIter.hasNext()) {
				String feat = phraseIter.next();
				if (coreKeyword != null && !coreKeyword.isEmpty()) {
					if (coreKeyword.get(feat) != null) {
						weightedCoreRank.setWeight(feat, phrasesRank.getWeight(feat));
					}
				}
			}
			return weightedCoreRank;
		} else if (boostCoreKeyword) {
			DocVector weightedCoreRank = new DocVector();
			Iterator<String> phraseIter = phrasesRank.iterator();
			while (phraseIter.hasNext()) {
				String feat = phraseIter.next();
				// Core features are multiplied by their dictionary weight; other features keep
				// their score.
				if (coreKeyword != null && coreKeyword.get(feat) != null) {
					weightedCoreRank.setWeight(feat,
							coreKeyword.get(feat) * phrasesRank.getWeight(feat));
					System.out.println("Found a Core Keyword: " + feat);
				} else
					weightedCoreRank.setWeight(feat, phrasesRank.getWeight(feat));
			}
			return weightedCoreRank;

		} else {
			return phrasesRank;
		}
	}

}
