/*
 * Builds ranked lists of multi-word terms (keys joined by "_") for each source collection from
 * document-frequency text files of "term:count" lines, and stores the top 500 per period through
 * TopNDBInsert. main first dumps raw per-index DF files with IndexDumper and merges them into
 * collection files. It then walks the analysed months, computing rising scores from a term's trend
 * across periods and steady scores from its per-index counts, writing text files and reading them
 * back for the database. All state is static and shared, so init must run before any other step.
 */
package com.syrovia.tms3.sensing;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.sensing.db.RisingTopN;
import com.syrovia.tms3.sensing.db.SteadyTopN;
import com.syrovia.tms3.sensing.db.TopNDBInsert;
import com.syrovia.tms3.tmindexer.TMIndexerConf;
import com.syrovia.tms3.util.filter.Filter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Computes rising and steady top N terms per source collection from monthly
 * document frequency dumps and stores them in the TopN database.
 **/
public class TopN {
	// termhood vocabulary
	public static TreeSet<String> vocab = new TreeSet<String>();
	// Stopwords
	static HashSet<String> stopwords = new HashSet<String>();
	/**
	 * Used with find(), so one match anywhere in the key makes isStopword reject it; a few
	 * alternatives carry ^ or $ and match only at the key's start or end, next to the "_"
	 * separator.
	 */
	static Pattern garbagePattern = Pattern
			.compile("\u201d|\ud300_|topRising_|const_|bool_|int_|_\uc2dc\uac04|_\uc2dc\uc7a5|\uc8fc\uac04_\u2502|\u00b7|\u25b6|\uff09|`|\u0010|\u0018|"
					+ "@|\u300e|\u318d|\u00d7|,|~|\u2026|\u201c|\\{|\\}|\\[|\\]|\uff1e|-|-|\\\"|\\(|\\$|!|#|'|%|&|=|\\+|\\?|/|\\*|<|>|:|\\.|;|\u2019|\\)|\u2018|"
					+ "\ud1b5\ud574|\ub294\ub2e4|\uc5d0\ub3c4|\uc544\uc9c1|\ud14c\ub2c8\uae4c|\ud150\ub370|\ub2e4\ub97c|\ubb50|\uc774\ub780|\ub77c\ub294|\uc774\ub77c\ub294|"
					+ "\ub420|\ucbe4|\ub838|\uc654|\uac19|\ub54c\ubb38\uc5d0|\ub294\ub370|\uc5d0\uc11c|\uc5d0\uac8c|\ucce4|\uc92c|\uc788|\uc5c6|\uc600|\uc5c8|\uc558|\uaca0|\uc54a|\uc796|\uc2b5\ub2c8|"
					+ "_\ucd08$|_\ud558$|_\ud574$|\uc744\ub54c|\ub54c|\uba87|\uc744\uae4c|^\ub450_|_\uac8c$|_\uac74$|\uac83|\ubc16|\ud55c\ub54c|\ubcf4\ub0b4|\ub4dc\ub9b4|\ub2c8\uae4c|\ub9ce");
	// Filtres sur les donnees
	static Filter filter = new Filter();

	/**
	 * Created by init from the tmindexer.db properties; every save*ToDB method calls it, so they
	 * throw NullPointerException if init has not run.
	 */
	static TopNDBInsert dbinsert = null;

	/**
	 * Maps a collection name to the raw index names whose DF files feed it. Each collection gets
	 * its own Vector, so the new indexes appended to ALL in init do not appear in any other
	 * collection.
	 */
	static HashMap<String, Vector<String>> collectionsToRawIndexes = new HashMap<String, Vector<String>>();

	/**
	 * These defaults are replaced by init from configuration, which also adds a trailing "/",
	 * because every path below is built by plain string concatenation.
	 */
	static String baseDirIndexes = "";
	static String basedirTimelime = "./data/timelines/";
	static String basedirSteady = "./data/steady/";
	static String basedirRising = "./data/rising/";

	/**
	 * Number of earlier periods compared with the target one. The monthly and yearly rising
	 * windows hold this many plus one periods; the half-yearly window holds exactly this many,
	 * ending at the requested half-year.
	 */
	static int periodOfObservationMonth = 3;
	static int periodOfObservationYear = 3;
	static int periodOfObservationHalfYear = 3;

	/**
	 * When true, the steady weight grows with the word count of the term; when false, terms of up
	 * to three words share one factor and longer ones get less (see saveSteadyToDBMonthly).
	 */
	static boolean steadyLengthBoost = true;

	/**
	 * Instances carry no state of their own; constructing one only runs init on the shared static
	 * fields.
	 */
	public TopN() {
		init();
	}

	/**
	 * Parallel arrays from configuration: newCodes[z] is the database source code for
	 * newIndexes[z], so newCodes must be at least as long as newIndexes.
	 */
	static String newIndexes[] = null;
	static String newCodes[] = null;

	/**
	 * Must run before any other method. Re-running it puts fresh Vectors for every collection, so
	 * ALL does not gather duplicate new indexes, while stopwords, being a set, only grows.
	 */
	public static void init() {

		newIndexes = TMIndexerConf.getPropertyArray("tmindexer.topn.newindexes");
		newCodes = TMIndexerConf.getPropertyArray("tmindexer.topn.newcodes");

		loadStopwords(TMIndexerConf.getProperty("stopwords"));
		loadFilter(TMIndexerConf.getProperty("wordsfilter"));

		baseDirIndexes = TMIndexerConf.getProperty("basedirIndexes");

		if (!baseDirIndexes.endsWith("/"))
			baseDirIndexes += "/";

		basedirTimelime = TMIndexerConf.getProperty("basedirTimelime");
		if (!basedirTimelime.endsWith("/"))
			basedirTimelime += "/";

		basedirSteady = TMIndexerConf.getProperty("basedirSteady");
		if (!basedirSteady.endsWith("/"))
			basedirSteady += "/";

		basedirRising = TMIndexerConf.getProperty("basedirRising");
		if (!basedirRising.endsWith("/"))
			basedirRising += "/";
		// Only constructs the inserter; per-period records are obtained from it later with
		// getRisingTopNInstance and getSteadyTopNInstance.
		dbinsert = new TopNDBInsert(TMIndexerConf.getProperty("tmindexer.db.host"),
				TMIndexerConf.getProperty("tmindexer.db.userid"), TMIndexerConf.getProperty("tmindexer.db.password"),
				TMIndexerConf.getProperty("tmindexer.db.sid"));

		periodOfObservationMonth = TMIndexerConf.getPropertyInt("periodOfObservation.monthly");
		periodOfObservationYear = TMIndexerConf.getPropertyInt("periodOfObservation.yearly");
		periodOfObservationHalfYear = TMIndexerConf.getPropertyInt("periodOfObservation.halfYearly");

		// Boolean.parseBoolean yields false for a missing property or any text other than "true"
		// in any case, so the boost is off unless set explicitly.
		steadyLengthBoost = Boolean.parseBoolean(TMIndexerConf.getProperty("steadyLengthBoost"));

		Vector<String> indexesnames = null;
		indexesnames = new Vector<String>();

		indexesnames.add("sec.blog");
		indexesnames.add("sec.club");
		indexesnames.add("sec.proposal");
		collectionsToRawIndexes.put("KMS", indexesnames);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.paper.oai.cfko");
		indexesnames.add("sec.paper.oai.jako");
		indexesnames.add("sec.paper.oai.td");
		collectionsToRawIndexes.put("PAPERKOR", indexesnames);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.paper.dblp");
		indexesnames.add("sec.paper.jaoa");
		collectionsToRawIndexes.put("PAPERENG", indexesnames);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.paper.dblp");
		indexesnames.add("sec.paper.oai.td");
		indexesnames.add("sec.paper.jaoa");
		indexesnames.add("sec.paper.oai.cfko");
		indexesnames.add("sec.paper.oai.jako");
		collectionsToRawIndexes.put("PAPERALL", indexesnames);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.patent.secsait");
		indexesnames.add("sec.patent.ua");
		collectionsToRawIndexes.put("PATENTALL", indexesnames);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.paper.oai.td");
		collectionsToRawIndexes.put("TECHALL", indexesnames);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.patent.secsait");
		collectionsToRawIndexes.put("PATENTKOR", indexesnames);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.patent.ua");
		collectionsToRawIndexes.put("PATENTENG", indexesnames);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.blog");
		indexesnames.add("sec.club");
		indexesnames.add("sec.proposal");

		indexesnames.add("sec.patent.secsait");
		indexesnames.add("sec.paper.oai.td");
		indexesnames.add("sec.paper.oai.cfko");
		indexesnames.add("sec.paper.oai.jako");
		collectionsToRawIndexes.put("KORALL", indexesnames);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.paper.dblp");
		indexesnames.add("sec.patent.ua");
		indexesnames.add("sec.paper.jaoa");
		collectionsToRawIndexes.put("ENGALL", indexesnames);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.blog");
		indexesnames.add("sec.club");
		indexesnames.add("sec.proposal");

		indexesnames.add("sec.patent.secsait");
		indexesnames.add("sec.paper.oai.td");
		indexesnames.add("sec.paper.oai.cfko");
		indexesnames.add("sec.paper.oai.jako");

		indexesnames.add("sec.paper.dblp");
		indexesnames.add("sec.patent.ua");
		indexesnames.add("sec.paper.jaoa");

		collectionsToRawIndexes.put("ALL", indexesnames);

		String newIndexes[] = TMIndexerConf.getPropertyArray("tmindexer.topn.newindexes");

		// Every configured new index becomes a one-index collection named after itself and is also
		// appended to ALL.
		for (int z = 0; z < newIndexes.length; z++) {
			indexesnames = new Vector<String>();
			indexesnames.add(newIndexes[z]);
			collectionsToRawIndexes.put(newIndexes[z], indexesnames);
			collectionsToRawIndexes.get("ALL").add(newIndexes[z]);
		}
	}

	/**
	 * Loads the words filter dictionary
	 * 
	 * @param filterfile
	 */
	public static void loadFilter(String filterfile) {
		// The dictionary built here is what toRejected consults.
		filter.buildDic(filterfile);
	}

	/**
	 * Merges keys that differ only by case or by a trailing "s", summing their
	 * weights
	 * 
	 * @param candidates
	 * @return
	 */
	public static DocVector removeSame(DocVector candidates) {

		// seens holds the summed weight per lower-cased form, including singular and plural
		// variants; sames holds the original keys that get folded into another and are left out of
		// the result.
		HashMap<String, Double> seens = new HashMap<String, Double>();
		TreeSet<String> sames = new TreeSet<String>();

		// Example: when "chip" (5) is processed before "chips" (3), the plural exists, so seens
		// gets chip=5 and chips=5. For "chips", its own form is already seen (chips=8) and its
		// singular too (chip=8), so "chips" is dropped and "chip" is returned with 8. Which
		// spelling survives depends on the order sortByWeight returns.
		Feature[] features = candidates.sortByWeight();
		for (int f = 0; f < features.length; f++) {

			String key = features[f]._string;
			String feat = key.toLowerCase();

			String singularfeat = "", pluralfeat = "";

			// singular => plural
			if (feat.endsWith("s")) {
				// Any key ending in "s" yields a singular form here, even when that form is not
				// itself a candidate key.
				singularfeat = feat.substring(0, feat.length() - 1);
			}

			if (candidates.contains(feat + "s")) {
				pluralfeat = feat + "s";
			}

			double w = features[f]._d;

			// Keys that differ only by case collide here: the later one is dropped and its weight
			// is added to the earlier one's total.
			if (seens.get(feat) == null) {
				seens.put(feat, w);
			} else {
				seens.put(feat, seens.get(feat) + w);
				sames.add(key);
			}

			if (singularfeat.length() > 0 && seens.get(singularfeat) == null) {
				seens.put(singularfeat, w);
			} else if (singularfeat.length() > 0) {
				seens.put(singularfeat, seens.get(singularfeat) + w);
				sames.add(key);
				System.out.println(" seen singular keyword => " + singularfeat);
			}
			if (pluralfeat.length() > 0 && seens.get(pluralfeat) == null) {
				seens.put(pluralfeat, w);
			} else if (pluralfeat.length() > 0) {
				seens.put(pluralfeat, seens.get(pluralfeat) + w);
				sames.add(key);
				System.out.println(" seen plural keyword => " + pluralfeat);
			}
		}

		DocVector result = new DocVector();

		// Surviving keys keep their original spelling but take the total stored under their
		// lower-case form, so the weights of merged variants end up on them.
		for (String key : candidates.keySet()) {

			if (!sames.contains(key)) {

				String feat = key.toLowerCase();
				double w = seens.get(feat);
				result.setWeight(key, w);
			}
		}

		return result;
	}

	/**
	 * Drops keys that are prefixes or suffixes of other keys, and keys with
	 * repeated words
	 * 
	 * @param candidates
	 * @return
	 */
	public static DocVector removeSub(DocVector candidates) {

		// Same bookkeeping as removeSame: seens gives weights, sames lists keys to drop; here a
		// shorter key is dropped when it begins or ends a longer one.
		HashMap<String, Double> seens = new HashMap<String, Double>();
		TreeSet<String> sames = new TreeSet<String>();

		Feature[] features = candidates.sortByWeight();
		for (int f = 0; f < features.length; f++) {

			String key = features[f]._string;
			String feat = key.toLowerCase();

			double w = features[f]._d;

			if (seens.get(feat) == null) {
				seens.put(feat, w);
			} else {
				seens.put(feat, seens.get(feat) + w);
				sames.add(key);
			}
			feat = key;

			// keys containing the same word twice are filtered out
			String[] subKeys = key.split(" ");
			// Keys are split on spaces, matching the space-joined form saveSteadyToDBMonthly
			// builds; "data data storage" is marked and dropped whole.
			TreeSet<String> prevElements = new TreeSet<String>(); 
			boolean toBefilter = false;
			for(int i=0;i<subKeys.length && !toBefilter ;i++){ 
				if(prevElements.contains(subKeys[i])) toBefilter = true;
				prevElements.add(subKeys[i]);
			}

			
			if(toBefilter==false){ 
				// Prefixes of 2 to length-1 characters are tried by characters, not words, so
				// "memo" counts as a prefix of "memory cell" just as "memory" does. Example:
				// "memory cell" (10) with candidate "memory" (4): "memory" is dropped and "memory
				// cell" is stored with 14.
				for (int i = 2; i < feat.length(); i++) {
					String substring = feat.substring(0, i);
					if (candidates.contains(substring)) {
						System.out.println(" found substring (prefix) of " + feat + " => " + substring);
						sames.add(substring);
						// Each match overwrites the entry instead of adding to it, so with several
						// matching prefixes or suffixes only the last one found contributes its
						// weight.
						seens.put(feat, candidates.getWeight(substring) + w);
					}
				}
	
				// Suffixes run from length-1 characters down to 2, matched the same way as
				// prefixes.
				for (int i = 1; i < feat.length() - 1; i++) {
					String substring = feat.substring(i, feat.length());
					if (candidates.contains(substring)) {
						System.out.println(" found substring (suffix) of " + feat + " => " + substring);
						sames.add(substring);
						seens.put(feat, candidates.getWeight(substring) + w);
					}
				}
			}else{
				// A key with a repeated word is dropped itself, and its prefixes and suffixes are
				// not checked.
				sames.add(feat);
				System.out.println(" found to be filtered:"+feat);
			}
		}

		DocVector result = new DocVector();

		for (String key : candidates.keySet()) {

			if (!sames.contains(key)) {

				String feat = key.toLowerCase();
				double w = seens.get(feat);
				result.setWeight(key, w);
			}
		}

		return result;
	}

	/**
	 * Copies the DF lines whose key has at least 4 components and is neither a
	 * stopword nor rejected by the filter
	 * 
	 * @param inputfile
	 * @param outputfile
	 */
	public static void filterDFmoreThan4Words(String inputfile, String outputfile) {
		try {
			FileInputStream fis = null; // input file stream reader
			InputStreamReader isr = null;
			BufferedReader bis = null;

			// The output file is opened first, so it is created or truncated even when the input
			// cannot be opened.
			OutputStream ostream = new FileOutputStream(outputfile, false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);

			fis = new FileInputStream(inputfile);
			isr = new InputStreamReader(fis, "UTF-8");
			bis = new BufferedReader(isr);

			String keyword = ""; // 한 줄씩 읽음
			while ((keyword = bis.readLine()) != null) {

				// The key is the text before the first ':'; a line with no ':' makes substring
				// throw StringIndexOutOfBoundsException, which neither catch handles.
				int sep = keyword.indexOf(":");

				String key = keyword.substring(0, sep);
				// split drops trailing empty strings, so "a_b_c_" counts three components and
				// fails the four-component test, while "a__b_c" counts four because the inner
				// empty one stays.
				String[] simpleComps = key.split("_");

				if (key.indexOf("_") > -1 && isStopword(key) == false && toRejected(key) == false
						&& simpleComps.length >= 4) {
					writer.write(keyword + "\n");
				}
			}

			// 스트림을 닫아줌
			bis.close();
			isr.close();
			fis.close();
			writer.close();
			osw.close();
			ostream.close();

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param key
	 * @return true if the words filter rejects the key
	 */
	public static boolean toRejected(String key) {
		return filter.isFilter(key);
	}

	/**
	 * Loads the stopwords, one per line
	 * 
	 * @param stopwordsfile
	 */
	public static void loadStopwords(String stopwordsfile) {

		FileInputStream fis = null; // input file stream reader
		BufferedReader bis = null;
		try {
			fis = new FileInputStream(stopwordsfile);
			bis = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

			String keyword = ""; // 한 줄씩 읽음
			while ((keyword = bis.readLine()) != null) {
				// Entries are lower-cased and trimmed because isStopword looks up
				// key.toLowerCase(); a missing file only prints the stack trace and leaves the set
				// as it was.
				stopwords.add(keyword.toLowerCase().trim());
			}
			// 스트림을 닫아줌
			fis.close();
			bis.close();
			return;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param key
	 * @return
	 */
	public static boolean isStopword(String key) {

		// Rules apply in order: null, empty or 45+ characters, a leading ASCII digit, any
		// garbagePattern hit, then the stopword list and fixed prefix and suffix tests.
		if (key == null)
			return true;

		if (key.length() == 0 || key.length() >= 45)
			return true;

		Character first = key.charAt(0);
		if (first >= '0' && first <= '9')
			return true;

		Matcher matcher = garbagePattern.matcher(key);
		if (matcher.find())
			return true;

		// The single | evaluates every test; none has side effects, so the result equals a
		// short-circuit OR.
		boolean b = stopwords.contains(key.toLowerCase()) | key.startsWith("_") | key.startsWith("[") | key.endsWith(",")
				| key.endsWith("-") | key.startsWith("-") | key.startsWith(",") | key.endsWith("??") | key.endsWith("??")
				| key.endsWith("??") | key.startsWith("??_") | key.endsWith("_??");
		return b;

	}

	/**
	 * ngram의 DF가 1 이상 이고 "_"를 포함하고, Stopwords가 아니면 그대로 받는다.
	 * 
	 * @param filename
	 * @return
	 */
	public static DocVector loadDF(String filename) {
		// A minimum of 1 keeps every key with a positive count.
		return loadDF(filename, 1);
	}

	/**
	 * ngram의 DF가 minDF 이상 이고 "_"를 포함하고, Stopwords가 아니면 그대로 받는다.
	 * 
	 * @param filename
	 * @param minDF
	 * @return
	 */
	public static DocVector loadDF(String filename, int minDF) {

		DocVector freqDF = new DocVector();

		FileInputStream fis = null; // input file stream reader
		InputStreamReader isr = null;
		BufferedReader bis = null;

		try {

			fis = new FileInputStream(filename);
			isr = new InputStreamReader(fis, "UTF-8");
			bis = new BufferedReader(isr);

			String keyword = ""; // 한 줄씩 읽음
			while ((keyword = bis.readLine()) != null) {

				// The count follows the last ':', so a key that itself contains ':' is kept whole:
				// "a:b_c:7" yields key "a:b_c" with 7.
				int sep = keyword.lastIndexOf(":");

				String key = keyword.substring(0, sep);

				// Keys without "_" are skipped before their count is parsed; on any other line a
				// bad count throws NumberFormatException, which is not caught.
				if (key.indexOf("_") > -1) {
					// check term frequency
					double freqMonth = Double.parseDouble(keyword.substring(sep + 1));

					// minDF is compared with >=; monthly rising passes 3, yearly and half-yearly
					// rising pass 5.
					if (freqMonth >= minDF && isStopword(key) == false && toRejected(key) == false) {
						freqDF.setWeight(key, freqMonth);
					}
				}
			}

			// 스트림을 닫아줌
			bis.close();
			isr.close();
			fis.close();

		} catch (FileNotFoundException e) {

			// A missing file is reported and an empty vector is returned, which the rising code
			// treats as a period with no terms.
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// Consolidate frequency count
		return removeSame(freqDF);

	}

	/**
	 * Loads the termhood vocabulary, one term per line
	 * 
	 * @param filename
	 */
	public static void loadTermhoodDic(String filename) {

		FileInputStream fis = null; // input file stream reader
		InputStreamReader isr = null;
		BufferedReader bis = null;

		try {

			fis = new FileInputStream(filename);
			isr = new InputStreamReader(fis, "UTF-8");
			bis = new BufferedReader(isr);

			String keyword = ""; // 한 줄씩 읽음
			while ((keyword = bis.readLine()) != null) {
				// Lines are trimmed and added to the static vocab, which is never cleared here, so
				// repeated loads accumulate.
				vocab.add(keyword.trim());
			}

			// 스트림을 닫아줌
			bis.close();
			isr.close();
			fis.close();
			return;

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 
	 * N-grams가 출현 개수의 월별자료를 로딩하여 상승곡선에 대한 항목들을 추출한다.
	 */
	public static void getRisingTermsMonthly(String sourceName, int year, int month) {

		System.out.println("getRisingTermsMonthly" + ":" + sourceName + " : " + year + " " + month);
		Vector<String> dates = new Vector<String>();
		HashMap<String, DocVector> freqKeyByMonth = new HashMap<String, DocVector>();

		DocVector topRising = new DocVector();
		TreeSet<String> allKeys = new TreeSet<String>();
		// Builds period+1 months, oldest first. Example: month 2 with a period of 3 gives i=3 →
		// -1+12=11 and i=2 → 0+12=12 of the previous year, then months 1 and 2. Only one year is
		// subtracted, so this holds while the period is below month+12.
		for (int i = periodOfObservationMonth; i >= 0; i--) {

			int fromMonth = month - i;
			int fromYear = year;
			if (month - i <= 0) {
				fromMonth = fromMonth + 12;
				fromYear = fromYear - 1;
			}

			String from = fromYear + "";
			if (fromMonth < 10) {
				from += "0";
			}
			from += fromMonth;
			dates.add(from);

			// Each month's collection file is loaded with a minimum count of 3 after filtering and
			// plural merging, so a term under 3 in a month is absent from that month.
			DocVector dfOfMonth = loadDF(basedirTimelime + sourceName + "/" + sourceName + "_" + from + "_DF.txt", 3);
			freqKeyByMonth.put(from, dfOfMonth);
			// allKeys is the union over all months, so a term present in any one month gets
			// scored.
			allKeys.addAll(dfOfMonth.keySet());
		}

		Iterator<String> keysIter = allKeys.iterator();

		TreeSet<String> sames = new TreeSet<String>();

		while (keysIter.hasNext()) {

			String key = keysIter.next();

			// si les mots ont dèjà été vus au majuscule ou pas
			if (!sames.contains(key.toLowerCase())) {

				sames.add(key.toLowerCase());

				double score = 0;

				// computes growing scores
				DocVector prev = freqKeyByMonth.get(dates.get(0));
				StringBuffer toDump = new StringBuffer();
				// toDump builds "term:f0:f1:...:fn", which becomes the key in topRising;
				// saveRisingToDBMonthly later reads the term before the first ':' and the number
				// after the last.
				toDump.append(key).append(":").append(prev.getWeight(key));

				// presentValue is the count in the target month, the last entry of dates.
				double presentValue = freqKeyByMonth.get(dates.get(dates.size() - 1)).getWeight(key);

				int nbZero = 0;

				int nbPos = 0;
				int nbPosPresent = 0;
				int nbNeg = 0;
				int nbNegPresent = 0;

				double mean = 0;

				for (int i = 1; i < dates.size(); i++) {

					DocVector freqMonthi = freqKeyByMonth.get(dates.get(i));

					// delta_t(key) = F_t(key)-F_{t-1}(key)
					double deltaFreq = freqMonthi.getWeight(key) - prev.getWeight(key);

					mean += freqMonthi.getWeight(key);

					if (deltaFreq > 0)
						nbPos++;
					if (deltaFreq < 0)
						nbNeg++;

					// Precedence makes this presentValue - (f_i / (size - i)): earlier months are
					// divided by their distance from the end, and at the last step the divisor is
					// 1, so the value is always 0 there.
					double deltaFreqPresent = presentValue - freqMonthi.getWeight(key) / (dates.size() - i);
					if (deltaFreqPresent > 0)
						nbPosPresent++;
					if (deltaFreqPresent < 0)
						nbNegPresent++;

					prev = freqMonthi;

					toDump.append(":").append(freqMonthi.getWeight(key));

					// Example with counts 4, 6, 8, 10: i=1 gives delta 2 and 10-6/3=8, adding 10;
					// i=2 gives 2 and 10-8/2=6, adding 16; i=3 gives 2 and 0, adding 6; the score
					// is 32 with no penalty.
					score += i * (deltaFreq + deltaFreqPresent);

					// Ajout penalite
					if (deltaFreq < 0)
						score += i * deltaFreq * 0.5;

					// Penalties stack on the base term: a drop counts 1.5 times in all, a
					// shortfall against the present count 3 times, and an unchanged count costs 10
					// times the step index.
					if (deltaFreqPresent < 0)
						score += i * deltaFreqPresent * 2;

					// prev now points at month i, so this counts later months where the term's
					// weight is 0, never the first month.
					if (prev.getWeight(key) == 0)
						nbZero++;

					if (deltaFreq == 0)
						score -= 10 * i;

				}

				mean = mean / (dates.size() - 1);
				// Each zero month divides the score by 10, which shrinks negative scores toward 0
				// as well as positive ones.
				score /= Math.pow(10, nbZero);

				topRising.setWeight(toDump.toString(), score);

			}
		}

		// Affichage ----------------------------

		topRising.maxDisplay = 500;

		try {

			String startDate = year + "";
			if (month < 10)
				startDate += "0";
			startDate += month;

			// mkdir creates only the last directory level, so basedirRising itself must already
			// exist.
			File f = new File(basedirRising + sourceName);
			if (!f.exists())
				f.mkdir();

			OutputStream ostream = new FileOutputStream(
					basedirRising + sourceName + "/" + sourceName + "_" + startDate + "_Rising.txt", false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);

			// Every scored line is written here without a 500 cap; the cap is applied when the
			// file is saved to the database.
			DocVector topRising2 = removeSame(topRising);

			Feature features[] = topRising2.sortByWeight();

			for (int i = 0; i < features.length; i++) {
				writer.write(features[i].toString() + "\n");
			}

			writer.close();
			osw.close();
			ostream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * N-grams가 출현 개수의 연도별 자료를 로딩하여 상승곡선에 대한 항목들을 추출한다.
	 */
	public static void getRisingTermsYearly(String indexName, int year) {

		Vector<String> dates = new Vector<String>();
		HashMap<String, DocVector> freqKeyByMonth = new HashMap<String, DocVector>();

		DocVector topRising = new DocVector();
		TreeSet<String> allKeys = new TreeSet<String>();
		// Years year-period to year, oldest first; a missing yearly DF file, as made by
		// mergeDFByYear, becomes an empty vector, so that year counts as one with no terms.
		for (int i = periodOfObservationYear; i >= 0; i--) {

			int fromYear = year - i;
			String from = fromYear + "";
			dates.add(from);

			DocVector dfOfMonth = null;

			if (new File(basedirTimelime, indexName + "/" + indexName + "_" + from + "Year_DF.txt").exists()) {
				dfOfMonth = loadDF(basedirTimelime + "/" + indexName + "/" + indexName + "_" + from + "Year_DF.txt", 5);
			} else {
				dfOfMonth = new DocVector();
			}
			freqKeyByMonth.put(from, dfOfMonth);
			allKeys.addAll(dfOfMonth.keySet());
		}

		// Unlike the monthly version, keys differing only by case are each scored.
		Iterator<String> keysIter = allKeys.iterator();

		while (keysIter.hasNext()) {

			String key = keysIter.next();

			double score = 0;

			// computes growing scores
			DocVector prev = freqKeyByMonth.get(dates.get(0));
			StringBuffer toDump = new StringBuffer();
			toDump.append(key).append(":").append(prev.getWeight(key));

			double presentValue = freqKeyByMonth.get(dates.get(dates.size() - 1)).getWeight(key);

			int nbZero = 0;

			for (int i = 1; i < dates.size(); i++) {

				DocVector freqMonthi = freqKeyByMonth.get(dates.get(i));

				// delta_t(key) = F_t(key)-F_{t-1}(key)
				double deltaFreq = freqMonthi.getWeight(key) - prev.getWeight(key);

				double deltaFreqPresent = presentValue - freqMonthi.getWeight(key) / (dates.size() - i);

				prev = freqMonthi;

				toDump.append(":").append(freqMonthi.getWeight(key));

				// Here only deltaFreq is weighted by i. With counts 4, 6, 8, 10: i=1 adds 2+8=10,
				// i=2 adds 4+6=10, i=3 adds 6+0=6, giving 26.
				score += i * deltaFreq + deltaFreqPresent;

				// Ajout penalite
				if (deltaFreq < 0)
					score += i * deltaFreq * 0.5;

				// A shortfall against the present count costs ten more times its size, and each
				// zero year halves the score instead of dividing it by 10.
				if (deltaFreqPresent < 0)
					score += i * deltaFreqPresent * 10;

				if (prev.getWeight(key) == 0)
					nbZero++;

				if (deltaFreq == 0)
					score -= 10 * i;

			}

			score /= Math.pow(2, nbZero);

			topRising.setWeight(toDump.toString(), score);
		}

		// Affichage ----------------------------

		topRising.maxDisplay = 500;

		try {

			// The output directory is not created here; if basedirRising/indexName is missing,
			// FileOutputStream throws and the catch only prints it, so no file is written.
			OutputStream ostream = new FileOutputStream(
					basedirRising + indexName + "/" + indexName + "_" + year + "Year_Rising.txt", false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);

			topRising = removeSame(topRising);

			Feature features[] = topRising.sortByWeight();

			for (int i = 0; i < Math.min(500, features.length); i++) {
				writer.write(features[i].toString() + "\n");
			}

			writer.close();
			osw.close();
			ostream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * N-grams가 출현 개수의 half year 자료를 로딩하여 상승곡선에 대한 항목들을 추출한다.
	 * 
	 * @param indexName
	 * @param year
	 * @param semester
	 */
	public static void getRisingTermsHalfYearly(String indexName, int year, int semester) {
		Vector<String> dates = new Vector<String>();
		HashMap<String, DocVector> freqKeyByMonth = new HashMap<String, DocVector>();

		DocVector topRising = new DocVector();
		TreeSet<String> allKeys = new TreeSet<String>();
		// The window holds exactly period half-years, ending at the requested one. Integer / and %
		// truncate toward zero: for semester 1 with a period of 3, i=3 gives -3 → (year-1)_1, i=2
		// gives -2 → (year-1)_2, i=1 gives -1 → year_1.
		for (int i = periodOfObservationHalfYear; i > 0; i--) {
			int yearStart = year + (semester - 1 - i) / 2;
			int s = (semester - 1 - i) % 2 + 2;

			// The label matches the "_1HalfYear" and "_2HalfYear" file names mergeDFByHalfYear
			// writes.
			String from = yearStart + "_" + s;
			dates.add(from);

			DocVector dfOfMonth = null;

			if (new File(basedirTimelime, indexName + "/" + indexName + "_" + from + "HalfYear_DF.txt").exists()) {
				dfOfMonth = loadDF(basedirTimelime + "/" + indexName + "/" + indexName + "_" + from + "HalfYear_DF.txt",
						5);
			} else {
				dfOfMonth = new DocVector();
			}
			freqKeyByMonth.put(from, dfOfMonth);
			allKeys.addAll(dfOfMonth.keySet());
		}

		Iterator<String> keysIter = allKeys.iterator();

		while (keysIter.hasNext()) {

			String key = keysIter.next();

			double score = 0;

			// computes growing scores
			DocVector prev = freqKeyByMonth.get(dates.get(0));
			StringBuffer toDump = new StringBuffer();
			toDump.append(key).append(":").append(prev.getWeight(key));

			double presentValue = freqKeyByMonth.get(dates.get(dates.size() - 1)).getWeight(key);

			int nbZero = 0;

			for (int i = 1; i < dates.size(); i++) {

				DocVector freqMonthi = freqKeyByMonth.get(dates.get(i));

				// delta_t(key) = F_t(key)-F_{t-1}(key)
				double deltaFreq = freqMonthi.getWeight(key) - prev.getWeight(key);

				double deltaFreqPresent = presentValue - freqMonthi.getWeight(key) / (dates.size() - i);

				prev = freqMonthi;

				toDump.append(":").append(freqMonthi.getWeight(key));

				// Scoring is the same as the yearly version, including the tenfold shortfall
				// penalty and the halving per zero period.
				score += i * deltaFreq + deltaFreqPresent;

				// Ajout penalite
				if (deltaFreq < 0)
					score += i * deltaFreq * 0.5;

				if (deltaFreqPresent < 0)
					score += i * deltaFreqPresent * 10;

				if (prev.getWeight(key) == 0)
					nbZero++;

				if (deltaFreq == 0)
					score -= 10 * i;

			}

			score /= Math.pow(2, nbZero);

			topRising.setWeight(toDump.toString(), score);
		}

		// Affichage ----------------------------

		topRising.maxDisplay = 500;

		try {

			// As in the yearly version, the output directory must already exist.
			OutputStream ostream = new FileOutputStream(basedirRising + indexName + "/" + indexName + "_" + year + "_"
					+ semester + "HalfYear_Rising.txt", false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);

			topRising = removeSame(topRising);

			Feature[] features = topRising.sortByWeight();

			for (int i = 0; i < Math.min(500, features.length); i++) {
				writer.write(features[i].toString() + "\n");
			}

			writer.close();
			osw.close();
			ostream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Merge la freq. par sources indexees dans le repertoire
	 * basedir/sourcetargetName/
	 * 
	 * @param basedir
	 * @param indexesnames
	 * @param sourcetargetName
	 *            target collection
	 * @param yearStart
	 * @param monthStart
	 * @param period
	 */
	public static void mergeSourcesDFByMonth(String basedir, Vector<String> indexesnames, String sourcetargetName,
			int yearStart, int monthStart, int period) {

		int year = (int) yearStart;

		// Covers period+1 months from monthStart, with m as a zero-based month offset. Example
		// monthStart 12, period 1: m=11 gives year, month 12; m=12 gives year+1, month 1. Callers
		// here pass period 0, so one month.
		for (int m = monthStart - 1; m < monthStart + period; m++) {

			int shiftYear = (int) (m / 12);
			int shiftMonth = m % 12 + 1;

			String yearMonth = (year + shiftYear) + "";
			if (shiftMonth < 10)
				yearMonth += "0" + shiftMonth;
			else
				yearMonth += shiftMonth;

			Vector<String> infiles = new Vector<String>();

			for (String indexname : indexesnames) {

				File f = new File(basedir + indexname);

				// A missing index directory is created empty, so the exists test on its DF file
				// then simply fails.
				if (!f.exists())
					f.mkdir();

				String dfFilePath = basedir + indexname + "/" + indexname + "_" + yearMonth + "_DF.txt";
				f = new File(dfFilePath);

				if (f.exists()) {
					infiles.add(dfFilePath);

				} else
					System.out.println(indexname + " df file dosen't exist.");
			}

			// Merge all the different document frequencies for the different
			// sources

			File f = new File(basedir + sourcetargetName);

			if (!f.exists())
				f.mkdir();

			// Only DF files that exist are passed, so the list may be short or empty; the target
			// is the collection's monthly DF file, which getRisingTermsMonthly and the half-year
			// and year merges read.
			LargeFileSorter.externalSortByAscTerms(infiles,
					basedir + sourcetargetName + "/" + sourcetargetName + "_" + yearMonth + "_DF.txt");
		}
	}

	/**
	 * Merge document frequencies for a source for year yearStart
	 * 
	 * @param indexname
	 * @param yearStart
	 */
	public static void mergeDFByYear(String indexname, int yearStart) {

		int year = (int) yearStart;

		Vector<String> infilesYear = new Vector<String>();
		// Missing months are skipped; the yearly file is built from whatever months exist and is
		// read back by getRisingTermsYearly.
		for (int m = 1; m <= 12; m++) {

			String yearMonth = year + "";
			if (m < 10)
				yearMonth += "0" + m;
			else
				yearMonth += m;

			if (new File(basedirTimelime + indexname + "/" + indexname + "_" + yearMonth + "_DF.txt").exists())
				infilesYear.add(basedirTimelime + indexname + "/" + indexname + "_" + yearMonth + "_DF.txt");
		}
		LargeFileSorter.externalSortByAscTerms(infilesYear,
				basedirTimelime + indexname + "/" + indexname + "_" + year + "Year_DF.txt");
	}

	/**
	 * Merge document frequencies for a source for the given semester
	 * 
	 * @param indexname
	 * @param yearStart
	 * @param semester
	 */
	public static void mergeDFByHalfYear(String indexname, int yearStart, int semester) {

		int year = (int) yearStart;

		// Any semester other than 1 merges months 7 to 12.
		if (semester == 1) {
			Vector<String> infilesFirstSemester = new Vector<String>();
			for (int m = 1; m <= 6; m++) {
				String yearMonth = year + "";
				if (m < 10)
					yearMonth += "0" + m;
				else
					yearMonth += m;

				if (new File(basedirTimelime + indexname + "/" + indexname + "_" + yearMonth + "_DF.txt").exists())
					infilesFirstSemester
							.add(basedirTimelime + indexname + "/" + indexname + "_" + yearMonth + "_DF.txt");
			}
			LargeFileSorter.externalSortByAscTerms(infilesFirstSemester,
					basedirTimelime + indexname + "/" + indexname + "_" + year + "_1HalfYear_DF.txt");
		} else {
			Vector<String> infilesSecondSemester = new Vector<String>();
			for (int m = 7; m <= 12; m++) {
				String yearMonth = year + "";
				if (m < 10)
					yearMonth += "0" + m;
				else
					yearMonth += m;
				if (new File(basedirTimelime + indexname + "/" + indexname + "_" + yearMonth + "_DF.txt").exists())
					infilesSecondSemester
							.add(basedirTimelime + indexname + "/" + indexname + "_" + yearMonth + "_DF.txt");
			}
			LargeFileSorter.externalSortByAscTerms(infilesSecondSemester,
					basedirTimelime + indexname + "/" + indexname + "_" + year + "_2HalfYear_DF.txt");
		}
	}

	/**
	 * Get today's data for database access in this format: yyyymmdd
	 * 
	 * @return String
	 */
	private static String getToday() {

		long now = System.currentTimeMillis();
		// Formats the current time in the default time zone; the value is passed as the run date
		// of each database record.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		return formatter.format(now);
	}

	/**
	 * save top N tables to Topn database
	 * 
	 * @param source
	 * @param year
	 * @param month
	 */
	public static void saveRisingToDBMonthly(String source, int year, int month) {

		System.out.println("saveRisingToDBMonthly " + source + " " + year + " " + month);

		String sYear = year + "";
		String sMonth = "";
		if (month < 10) {
			// Appending the int 0 to a String adds the character "0", so month 3 becomes "03".
			sMonth += 0;
		}
		sMonth += month;

		String sourceCode = "";

		// Each literal matches at most one branch, so the order only matters for the newIndexes
		// loop below, which overrides any earlier code; an unknown source leaves the code as an
		// empty string.
		if (source.equals("KMS"))
			sourceCode = "10";
		if (source.equals("sec.blog"))
			sourceCode = "11";
		if (source.equals("sec.club"))
			sourceCode = "12";
		if (source.equals("sec.proposal"))
			sourceCode = "13";

		if (source.equals("sec.patent.secsait"))
			sourceCode = "33";
		if (source.equals("sec.paper.oai.td"))
			sourceCode = "21";
		if (source.equals("KORTOTAL"))
			sourceCode = "92";

		if (source.equals("sec.patent.us"))
			sourceCode = "32";
		if (source.equals("sec.patent.ua"))
			sourceCode = "31";
		if (source.equals("sec.paper.dblp"))
			sourceCode = "22";
		if (source.equals("KORALL"))
			sourceCode = "92";
		if (source.equals("ENGALL"))
			sourceCode = "91";
		if (source.equals("TECHALL"))
			sourceCode = "40";
		if (source.equals("PATENTALL"))
			sourceCode = "30";
		if (source.equals("PAPERALL"))
			sourceCode = "20";
		if (source.equals("PAPERENG"))
			sourceCode = "22";
		if (source.equals("PAPERKOR"))
			sourceCode = "21";
		if (source.equals("PATENTKOR"))
			sourceCode = "33";
		if (source.equals("PATENTENG"))
			sourceCode = "31";
		if (source.equals("ALL"))
			sourceCode = "90";

		
		for (int z = 0; z < newIndexes.length; z++) {
			if (source.equals(newIndexes[z]))
				sourceCode = newCodes[z];
		}

		Date zero = new Date(System.currentTimeMillis());

		// Monthly records are typed "1", with the period sent as yyyyMM01 to yyyyMM31 and today's
		// date.
		RisingTopN topn = dbinsert.getRisingTopNInstance("1", sYear, sMonth, sourceCode, sYear + sMonth + "" + "01",
				sYear + sMonth + "" + "31", getToday());
		String risingFile = basedirRising + source + "/" + source + "_" + sYear + sMonth + "_Rising.txt";

		FileInputStream fis = null; // input file stream reader
		InputStreamReader isr = null;
		BufferedReader bis = null;

		DocVector sorter = new DocVector();

		try {

			fis = new FileInputStream(risingFile);
			isr = new InputStreamReader(fis, "UTF-8");
			bis = new BufferedReader(isr);

			String keyword = ""; // 한 줄씩 읽음
			int nbEntries = 0;
			while ((keyword = bis.readLine()) != null) {

				int sepIdx = keyword.indexOf(":");
				int sepIdxLast = keyword.lastIndexOf(":");

				// Lines whose first ':' is missing or at position 0 are skipped; the term is taken
				// before the first ':' and the weight after the last, so the intermediate counts
				// are ignored.
				if (sepIdx > 0) {

					String cleanedKey = keyword.substring(0, sepIdx);

					// Terms are filtered again against the stopword rules and the words filter
					// before being ranked.
					if (isStopword(cleanedKey) == false && toRejected(cleanedKey) == false) {

						double weight = Double.parseDouble(keyword.substring(sepIdxLast + 1));
						sorter.setWeight(cleanedKey, weight);
						cleanedKey = cleanedKey.replace("_", " ");
						nbEntries++;
					}
				}
			}

			// Case and plural variants are merged, then the 500 highest are added with "_" turned
			// into spaces.
			sorter = removeSame(sorter);
			Feature[] features = sorter.sortByWeight();

			for (int i = 0; i < Math.min(500, features.length); i++) {

				Feature f = features[i];

				String cleanedKey = f._string;
				cleanedKey = cleanedKey.replace("_", " ");
				topn.addTerm(cleanedKey);

				System.out.println(f);
			}

			// 스트림을 닫아줌
			bis.close();
			isr.close();
			fis.close();

			// save runs only after the whole file was read; a missing rising file lands in the
			// catch and nothing is saved for this source and month.
			topn.save();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ensures each raw DF file for the month exists, calling IndexDumper only where the file is
	 * missing.
	 */
	public static void dumpDFMonthly(String source, int year, int month) {

		System.out.println("dumpDFMonthly " + source + " " + year + " " + month);
		// An unknown collection name gives null here and the loop throws NullPointerException.
		Vector<String> rawIndexes = collectionsToRawIndexes.get(source);

		for (String index : rawIndexes) {

			System.out.println("index: " + index);

			try {

				String yearMonth = year + "";
				if (month < 10)
					yearMonth += "0" + month;
				else
					yearMonth += month;

				File f = new File(basedirTimelime + index, index + "_" + yearMonth + "_DF.txt");

				if (!f.exists()) {
					IndexDumper.dumpDFByMonth(baseDirIndexes, basedirTimelime, index, "IN2_INTEGRATION_CPLX", year,
							month, 0, 1);
				}
			} catch (Exception e) {
				// A failure for one index is printed and the next index is still tried.
				e.printStackTrace();
			}
		}

		// New indexes are checked again even when the source already lists them, as ALL does; the
		// existence test avoids a second dump when the file is already there.
		for (int z = 0; z < newIndexes.length; z++) {

			String index = newIndexes[z];

			System.out.println("new index: " + index);

			try {

				String yearMonth = year + "";
				if (month < 10)
					yearMonth += "0" + month;
				else
					yearMonth += month;

				File f = new File(basedirTimelime + index, index + "_" + yearMonth + "_DF.txt");

				if (!f.exists()) {
					IndexDumper.dumpDFByMonth(baseDirIndexes, basedirTimelime, index, "IN2_INTEGRATION_CPLX", year,
							month, 0, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Save steady to DB
	 * 
	 * @param source
	 * @param year
	 * @param month
	 */
	public static void saveSteadyToDBMonthly(String source, int year, int month) {

		System.out.println("saveSteadyToDBMonthly " + source + " " + year + " " + month);

		String sYear = year + "";
		String sMonth = "";
		if (month < 10) {
			sMonth += 0;
		}
		sMonth += month;

		SteadyTopN topn;
		{
			String sourceCode = getSourceCode(source);
			// Monthly steady records are typed "1", with the same period bounds as the rising
			// ones.
			topn = dbinsert.getSteadyTopNInstance("1", sYear, sMonth, sourceCode, sYear + sMonth + "" + "01",
					sYear + sMonth + "" + "31", getToday());
		}

		// compute number of index by ngrams
		Vector<String> rawIndexes = collectionsToRawIndexes.get(source);
		// freqByIndexes maps each term to a DocVector of raw index name → count, so the
		// collection's raw index files are read, not its merged file.
		HashMap<String, DocVector> freqByIndexes = new HashMap<String, DocVector>();

		// singleTerms sums, per word, the scaled weight of every term containing it; it is read
		// later to rescale terms by how common their words are.
		TreeMap<String, Integer> singleTerms = new TreeMap<String, Integer>();

		for (String index : rawIndexes) {

			String dfFile = basedirTimelime + index + "/" + index + "_" + sYear + sMonth + "_DF.txt";
			System.out.println("Loading " + dfFile);
			FileInputStream fis = null; // input file stream reader
			InputStreamReader isr = null;
			BufferedReader bis = null;

			try {
				fis = new FileInputStream(dfFile);
				isr = new InputStreamReader(fis, "UTF-8");
				bis = new BufferedReader(isr);

				String keyword = ""; // 한 줄씩 읽음
				while ((keyword = bis.readLine()) != null) {

					int sepIdx = keyword.indexOf(":");

					if (sepIdx > 0) {

						String cleanedKey = keyword.substring(0, sepIdx);
						String freqKey = keyword.substring(sepIdx + 1);

						double freq = 0;

						// An unparsable count stays 0 and the line is then dropped by the freq >=
						// 1 test.
						try {
							freq = Double.parseDouble(freqKey);
						} catch (Exception ignore) {
						}

						if (freq >= 1 && toRejected(cleanedKey) == false && isStopword(cleanedKey) == false
								&& cleanedKey.indexOf("_") > -1) {

							{
								DocVector freqIndex = freqByIndexes.get(cleanedKey);
								if (freqIndex == null)
									freqIndex = new DocVector();
								freqIndex.setWeight(index, freq);
								freqByIndexes.put(cleanedKey, freqIndex);
							}

						}
					}
				}

				// 스트림을 닫아줌
				bis.close();
				isr.close();
				fis.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		DocVector sorter = new DocVector();

		Iterator<String> featsIter = freqByIndexes.keySet().iterator();

		while (featsIter.hasNext()) {

			String cleanedKey = featsIter.next();

			DocVector freqIndex = freqByIndexes.get(cleanedKey);

			// sourcesNumber is how many raw indexes contain the term; each one multiplies its
			// weight by 10 below.
			int sourcesNumber = freqIndex.size();

			String[] simpleTerms = cleanedKey.split("_");

			double freq = 0;
			// freq is rebuilt from scratch for every word, so each word of the term receives the
			// same amount and the value left after the loop is the term's weight.
			for (int j = 0; j < simpleTerms.length; j++) {

				Integer lastFreq = singleTerms.get(simpleTerms[j]);
				if (lastFreq == null)
					lastFreq = new Integer(0);

				if (freqIndex != null) {

					freq = 0;

					boolean otherIndex = false;

					Iterator<String> indexesIter = freqIndex.iterator();
					while (indexesIter.hasNext()) {

						String index = indexesIter.next();

						// sec.club and sec.blog count, at a fifth, only when they are the term's
						// sole index or exactly these two; in any other mix they add nothing.
						if (freqIndex.size() == 1 && (index.equals("sec.club") || index.equals("sec.blog")))
							freq += freqIndex.getWeight(index) / 5;

						if (freqIndex.size() == 2 && freqIndex.contains("sec.club") && freqIndex.contains("sec.blog"))
							freq += freqIndex.getWeight(index) / 5;

						if (index.equals("sec.patent.ua"))
							freq += freqIndex.getWeight(index) / 5;
						if (index.equals("sec.paper.oai.td"))
							freq += freqIndex.getWeight(index) * 5;
						if (index.equals("sec.paper.dblp"))
							freq += freqIndex.getWeight(index) / 10;
						if (index.equals("sec.proposal"))
							freq += freqIndex.getWeight(index) * 8;
						if (index.equals("sec.patent.secsait"))
							freq += freqIndex.getWeight(index) * 5;
						if (index.equals("sec.paper.jaoa"))
							freq += freqIndex.getWeight(index) / 10000;
						if (index.equals("sec.paper.oai.jako"))
							freq += freqIndex.getWeight(index) / 1000;
						if (index.equals("sec.paper.oai.cfko"))
							freq += freqIndex.getWeight(index) / 1000;

						// Configured new indexes add their count unscaled.
						for (int z = 0; z < newIndexes.length; z++) {
							if (index.equals(newIndexes[z]))
								freq += freqIndex.getWeight(index);
						}
					}

					// Example: "flash_memory" with 4 in sec.paper.oai.td and 2 in
					// sec.patent.secsait gives 4*5 + 2*5 = 30, times 10^2 = 3000, added to both
					// "flash" and "memory" in singleTerms.
					freq *= Math.pow(10, sourcesNumber);
					// The (int) cast drops the fraction and clamps a value past Integer.MAX_VALUE
					// to that maximum.
					singleTerms.put(simpleTerms[j], lastFreq + (int) (freq));
				}
			}

			// From here keys use spaces, which removeSub's repeated-word test splits on.
			cleanedKey = cleanedKey.replace("_", " ");
			sorter.setWeight(cleanedKey, freq);

		}

		sorter = removeSame(sorter);
		Feature[] features = sorter.sortByWeight();

		DocVector sorter2 = new DocVector();

		// Only the 3000 heaviest terms are rescored; the rest are dropped.
		for (int i = 0; i < Math.min(3000, features.length); i++) {

			Feature f = features[i];

			// p = (1 + sum of 1/(1+singleTerms[word])) / (1 + words) is near 1/(1+words) for
			// common words and larger for rare ones, so dividing by p favours terms built from
			// common words. Continuing the example with flash and memory both at 3000: p = (1 +
			// 2/3001)/3 ≈ 0.3336 and 3000/p ≈ 8994.
			double p = 1;
			String[] simpleTerms = f._string.split(" ");
			for (int j = 0; j < simpleTerms.length; j++) {
				int lastFreq = singleTerms.get(simpleTerms[j]);
				p += (1.0 / (1 + lastFreq));
			}

			p = p / (1.0 + simpleTerms.length);

			double boostlength = simpleTerms.length - 1;

			double w = f._d / p;
			if (steadyLengthBoost) {
				// The factor is 10^(w-1) * (w-1)^10 for w words: 10 for two words, 102400 for
				// three, and 0 for a single word because 0^10 is 0. Example: 8994 * 10 = 89940.
				w = w * Math.pow(10, boostlength) * Math.pow(boostlength, 10);
			} else {
				// With the boost off, terms of up to three words all get 10^3 * 3^10 = 59049000;
				// four words get 10 and five get 102400.
				boostlength = 3;
				if (simpleTerms.length > 3)
					boostlength = simpleTerms.length - 3;
				w = w * Math.pow(10, boostlength) * Math.pow(boostlength, 10);
			}

			sorter2.setWeight(f._string, w);
		}

		// removeSub then drops shorter terms that start or end a longer one, folding their weight
		// into it, and drops terms with a repeated word.
		sorter2 = removeSub(sorter2);
		features = sorter2.sortByWeight();

		// Affichage ----------------------------
		try {

			File file = new File(basedirSteady + source);
			if (!file.exists())
				file.mkdir();

			// This monthly steady file is what the yearly and half-yearly steady totals read back.
			String outputfile = basedirSteady + source + "/" + source + "_" + sYear + sMonth + "_Steady.txt";
			OutputStream ostream = new FileOutputStream(outputfile, false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);

			for (int i = 0; i < Math.min(500, features.length); i++) {

				Feature f = features[i];

				topn.addTerm(features[i]._string);
				// The lookup turns spaces back into "_" to find the per-index counts for the log
				// line.
				System.out.println(f + " => " + freqByIndexes.get(features[i]._string.replace(" ", "_")));
				writer.write(f + "\n");
			}

			writer.close();
			osw.close();
			ostream.close();

			topn.save();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param source
	 * @param year
	 */
	public static void saveRisingToDBYearly(String source, int year) {

		System.out.println("saveRisingToDBYearly " + source + " " + year);

		String sYear = year + "";

		String sourceCode = getSourceCode(source);

		// Yearly records use type "3", period label "Y1" and the whole calendar year as bounds;
		// parsing otherwise follows saveRisingToDBMonthly.
		RisingTopN topn = dbinsert.getRisingTopNInstance("3", sYear, "Y1", sourceCode, sYear + "" + "0101",
				sYear + "" + "1231", getToday());

		String risingFile = basedirRising + source + "/" + source + "_" + sYear + "Year_Rising.txt";

		FileInputStream fis = null; // input file stream reader
		InputStreamReader isr = null;
		BufferedReader bis = null;

		try {

			fis = new FileInputStream(risingFile);
			isr = new InputStreamReader(fis, "UTF-8");
			bis = new BufferedReader(isr);

			String keyword = ""; // 한 줄씩 읽음
			int nbEntries = 0;

			DocVector sorter = new DocVector();
			while ((keyword = bis.readLine()) != null) {

				int sepIdx = keyword.indexOf(":");
				int sepIdxLast = keyword.lastIndexOf(":");

				if (sepIdx > 0) {

					String cleanedKey = keyword.substring(0, sepIdx);

					if (isStopword(cleanedKey) == false && toRejected(cleanedKey) == false) {

						double weight = Double.parseDouble(keyword.substring(sepIdxLast + 1));
						sorter.setWeight(cleanedKey, weight);
						cleanedKey = cleanedKey.replace("_", " ");
						nbEntries++;
					}
				}
			}

			sorter = removeSame(sorter);
			Feature[] features = sorter.sortByWeight();

			for (int i = 0; i < Math.min(500, features.length); i++) {

				Feature f = features[i];

				String cleanedKey = f._string;
				cleanedKey = cleanedKey.replace("_", " ");
				topn.addTerm(cleanedKey);

				System.out.println(f);
			}

			// 스트림을 닫아줌
			bis.close();
			isr.close();
			fis.close();

			topn.save();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums the monthly steady weights of the year and saves the yearly steady
	 * set to DB
	 * 
	 * @param source
	 * @param year
	 */
	public static void saveSteadyToDBYearly(String source, int year) {

		System.out.println("saveSteadyToDBYearly " + source + " " + year);

		String sYear = year + "";

		String sourceCode = getSourceCode(source);
		SteadyTopN topn = dbinsert.getSteadyTopNInstance("3", sYear, "Y1", sourceCode, sYear + "" + "0101",
				sYear + "" + "1231", getToday());

		DocVector sorter = new DocVector();

		// Sums each term's weight over the twelve monthly steady files; a missing month is
		// reported and skipped.
		for (int m = 1; m <= 12; m++) {

			String sMonth = "";
			if (m < 10)
				sMonth = "0";
			sMonth += m;

			String steadyFile = basedirSteady + source + "/" + source + "_" + sYear + sMonth + "_Steady.txt";

			FileInputStream fis = null; // input file stream reader
			InputStreamReader isr = null;
			BufferedReader bis = null;

			try {

				fis = new FileInputStream(steadyFile);
				isr = new InputStreamReader(fis, "UTF-8");
				bis = new BufferedReader(isr);

				String line = "";
				while ((line = bis.readLine()) != null) {
					// A line without ':' or with a bad number throws into the catch below, ending
					// that month's file while keeping what was already summed.
					int sepIdx = line.indexOf(":");
					String keyword = line.substring(0, sepIdx);
					double weight = Double.parseDouble(line.substring(sepIdx + 1));
					// Adding the previous weight merges repeats of a term across months.
					double prevWeight = sorter.getWeight(keyword);
					sorter.setWeight(keyword, prevWeight + weight);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		sorter = removeSame(sorter);

		// Affichage
		try {

			// Unlike the half-year version, the yearly total is also written to a _YearSteady.txt
			// file.
			String outputfile = basedirSteady + source + "/" + source + "_" + sYear + "_YearSteady.txt";
			OutputStream ostream = new FileOutputStream(outputfile, false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);

			Feature[] features = sorter.sortByWeight();
			for (int i = 0; i < Math.min(500, features.length); i++) {

				Feature f = features[i];
				System.out.println(f);
				writer.write(f + "\n");
				topn.addTerm(features[i]._string);
			}

			try {
				// 스트림을 닫아줌
				writer.close();
				osw.close();
				ostream.close();

				// save is skipped if closing the writer throws.
				topn.save();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("----------------");
	}

	/**
	 * Save half year rising set to DB
	 * 
	 * @param source
	 * @param year
	 * @param semester
	 */
	public static void saveRisingToDBHalfYearly(String source, int year, int semester) {

		System.out.println("saveRisingToDBHalfYearly " + source + " " + year);

		String sYear = year + "";

		String sourceCode = getSourceCode(source);

		String month = "";
		String from = "";
		String to = "";
		// Any semester other than 1 is treated as the second half, both for the label and for the
		// file name built below.
		if (semester == 1) {
			month = "H1";
			from = year + "" + "0101";
			to = year + "" + "0631";
		} else {
			month = "H2";
			from = year + "" + "0701";
			to = year + "" + "1231";
		}

		RisingTopN topn = dbinsert.getRisingTopNInstance("2", sYear, month, sourceCode, from, to, getToday());

		String risingFile = basedirRising + source + "/" + source + "_" + sYear + "_" + semester
				+ "HalfYear_Rising.txt";
		System.out.println("risingFile = " + risingFile);

		FileInputStream fis = null; // input file stream reader
		InputStreamReader isr = null;
		BufferedReader bis = null;

		try {

			fis = new FileInputStream(risingFile);
			isr = new InputStreamReader(fis, "UTF-8");
			bis = new BufferedReader(isr);

			String keyword = ""; // 한 줄씩 읽음
			int nbEntries = 0;

			DocVector sorter = new DocVector();

			while ((keyword = bis.readLine()) != null) {

				int sepIdx = keyword.indexOf(":");
				int sepIdxLast = keyword.lastIndexOf(":");

				if (sepIdx > 0) {

					String cleanedKey = keyword.substring(0, sepIdx);

					// Unlike the monthly and yearly savers, keys without "_" are skipped here.
					if (isStopword(cleanedKey) == false && toRejected(cleanedKey) == false
							&& cleanedKey.indexOf("_") > -1) {

						double weight = Double.parseDouble(keyword.substring(sepIdxLast + 1));
						sorter.setWeight(cleanedKey, weight);
						cleanedKey = cleanedKey.replace("_", " ");
						nbEntries++;
					}
				}
			}

			sorter = removeSame(sorter);
			Feature[] features = sorter.sortByWeight();

			for (int i = 0; i < Math.min(500, features.length); i++) {

				Feature f = features[i];

				String cleanedKey = f._string;
				cleanedKey = cleanedKey.replace("_", " ");
				topn.addTerm(cleanedKey);

				System.out.println(f);
			}

			// 스트림을 닫아줌
			bis.close();
			isr.close();
			fis.close();

			topn.save();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param source
	 * @return the database code of the source
	 */
	private static String getSourceCode(String source) {

		// Unknown sources return an empty string; configured new indexes override any literal
		// match through newCodes.
		String sourceCode = "";

		if (source.equals("KMS"))
			sourceCode = "10";
		if (source.equals("sec.blog"))
			sourceCode = "11";
		if (source.equals("sec.club"))
			sourceCode = "12";
		if (source.equals("sec.proposal"))
			sourceCode = "13";

		if (source.equals("sec.patent.secsait"))
			sourceCode = "33";
		if (source.equals("sec.paper.oai.td"))
			sourceCode = "21";
		if (source.equals("KORTOTAL"))
			sourceCode = "92";

		if (source.equals("sec.patent.us"))
			sourceCode = "32";
		if (source.equals("sec.patent.ua"))
			sourceCode = "31";
		if (source.equals("PAPERENG"))
			sourceCode = "22";
		if (source.equals("KORALL"))
			sourceCode = "92";
		if (source.equals("ENGALL"))
			sourceCode = "91";
		if (source.equals("TECHALL"))
			sourceCode = "40";
		if (source.equals("PATENTALL"))
			sourceCode = "30";
		if (source.equals("PAPERALL"))
			sourceCode = "20";
		if (source.equals("PAPERENG"))
			sourceCode = "22";
		if (source.equals("PAPERKOR"))
			sourceCode = "21";
		if (source.equals("PATENTKOR"))
			sourceCode = "33";
		if (source.equals("PATENTENG"))
			sourceCode = "31";
		if (source.equals("ALL"))
			sourceCode = "90";

		
		for (int z = 0; z < newIndexes.length; z++) {
			if (source.equals(newIndexes[z]))
				sourceCode = newCodes[z];
		}
		return sourceCode;
	}

	/**
	 * Save half yearly steady to Database
	 * 
	 * @param source
	 * @param year
	 * @param semester
	 */
	public static void saveSteadyToDBHalfYearly(String source, int year, int semester) {

		System.out.println("saveSteadyToDBHalfYearly " + source + " " + year + " for semester=" + semester);

		String sourceCode = getSourceCode(source);

		String sYear = year + "";

		String month = "";
		String from = "";
		String to = "";

		if (semester == 1) {
			month = "H1";
			from = year + "" + "0101";
			to = year + "" + "0631";
		} else {
			month = "H2";
			from = year + "" + "0701";
			to = year + "" + "1231";
		}

		SteadyTopN topn = dbinsert.getSteadyTopNInstance("2", sYear, month, sourceCode, from, to, getToday());

		DocVector sorter = new DocVector();

		// Sums the monthly steady files of the six months; only the database receives the result,
		// no file is written.
		int startMonth = 1;
		int endMonth = 12;
		if (semester == 1) {
			startMonth = 1;
			endMonth = 6;
		} else {
			startMonth = 7;
			endMonth = 12;
		}

		for (int m = startMonth; m <= endMonth; m++) {
			String sMonth = "";
			if (m < 10)
				sMonth = "0";
			sMonth += m;

			String steadyFile = basedirSteady + source + "/" + source + "_" + sYear + sMonth + "_Steady.txt";

			FileInputStream fis = null; // input file stream reader
			InputStreamReader isr = null;
			BufferedReader bis = null;

			try {

				fis = new FileInputStream(steadyFile);
				isr = new InputStreamReader(fis, "UTF-8");
				bis = new BufferedReader(isr);

				String line = "";
				while ((line = bis.readLine()) != null) {
					int sepIdx = line.indexOf(":");
					String keyword = line.substring(0, sepIdx);
					double weight = Double.parseDouble(line.substring(sepIdx + 1));
					double prevWeight = sorter.getWeight(keyword);
					sorter.setWeight(keyword, prevWeight + weight);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		sorter = removeSame(sorter);
		Feature[] features = sorter.sortByWeight();

		for (int i = 0; i < Math.min(500, features.length); i++) {

			Feature f = features[i];
			System.out.println(f);
			topn.addTerm(features[i]._string);
		}

		try {
			topn.save();
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("----------------");
	}

	/**
	 * merge all collections by month
	 * 
	 * @param year
	 * @param month
	 */
	public static void mergeCollectionsByMonth(int year, int month) {

		Vector<String> indexesnames = null;
		indexesnames = new Vector<String>();
		indexesnames.add("sec.blog");
		indexesnames.add("sec.club");
		indexesnames.add("sec.proposal");
		// Period 0 merges only the given month. ALL is built from the KORALL and ENGALL outputs,
		// so those two calls must come before it.
		mergeSourcesDFByMonth(basedirTimelime, indexesnames, "KMS", year, month, 0);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.paper.oai.cfko");
		indexesnames.add("sec.paper.oai.jako");
		indexesnames.add("sec.paper.oai.td");
		mergeSourcesDFByMonth(basedirTimelime, indexesnames, "PAPERKOR", year, month, 0);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.paper.dblp");
		indexesnames.add("sec.paper.jaoa");
		mergeSourcesDFByMonth(basedirTimelime, indexesnames, "PAPERENG", year, month, 0);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.paper.dblp");
		indexesnames.add("sec.paper.oai.td");
		indexesnames.add("sec.paper.jaoa");
		indexesnames.add("sec.paper.oai.cfko");
		indexesnames.add("sec.paper.oai.jako");
		mergeSourcesDFByMonth(basedirTimelime, indexesnames, "PAPERALL", year, month, 0);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.patent.secsait");
		indexesnames.add("sec.patent.ua");
		mergeSourcesDFByMonth(basedirTimelime, indexesnames, "PATENTALL", year, month, 0);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.paper.oai.td");
		mergeSourcesDFByMonth(basedirTimelime, indexesnames, "TECHALL", year, month, 0);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.patent.secsait");
		mergeSourcesDFByMonth(basedirTimelime, indexesnames, "PATENTKOR", year, month, 0);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.patent.ua");
		mergeSourcesDFByMonth(basedirTimelime, indexesnames, "PATENTENG", year, month, 0);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.blog");
		indexesnames.add("sec.club");
		indexesnames.add("sec.proposal");
		indexesnames.add("sec.patent.secsait");
		indexesnames.add("sec.paper.oai.td");
		mergeSourcesDFByMonth(basedirTimelime, indexesnames, "KORALL", year, month, 0);

		indexesnames = new Vector<String>();
		indexesnames.add("sec.paper.dblp");
		indexesnames.add("sec.patent.ua");
		indexesnames.add("sec.paper.jaoa");
		mergeSourcesDFByMonth(basedirTimelime, indexesnames, "ENGALL", year, month, 0);

		indexesnames = new Vector<String>();
		indexesnames.add("KORALL");
		indexesnames.add("ENGALL");
		mergeSourcesDFByMonth(basedirTimelime, indexesnames, "ALL", year, month, 0);

		// Each new index is passed as both the source and the target of its merge.
		for (int z = 0; z < newIndexes.length; z++) {
			indexesnames = new Vector<String>();
			indexesnames.add(newIndexes[z]);
			mergeSourcesDFByMonth(basedirTimelime, indexesnames, newIndexes[z], year, month, 0);
		}
	}

	/**
	 * Main topN analysis tool
	 * 
	 * @param args
	 *            year month
	 */
	public static void main(String args[]) {

		int year = 0, month = 0;

		// Without exactly two arguments the usage text is printed and the current month is used;
		// Calendar.MONTH is zero-based, hence the +1.
		if (args.length == 2) {
			year = Integer.parseInt(args[0]);
			month = Integer.parseInt(args[1]);
		} else if (args.length != 2) {
			System.out.println("Usage: TopN year month");
			Calendar cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH) + 1;
		}

		init();

		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		Calendar cur = Calendar.getInstance();
		cur.set(Calendar.DAY_OF_MONTH, 1);
		cur.set(Calendar.YEAR, year);
		cur.set(Calendar.MONTH, month - 1);
		// Dumping starts one month before the requested month and walks back.
		cur.add(Calendar.MONTH, -1);

		Calendar first = (Calendar) cur.clone();

		int monthPeriod = TMIndexerConf.getPropertyInt("periodOfReAnalysis");
		// A zero or negative setting falls back to 12 months.
		if (monthPeriod <= 0)
			monthPeriod = 12;

		// first is monthPeriod+3 months before cur, so monthPeriod+4 months are dumped and merged;
		// with 12 that is 16. This reaches back over the rising window of the earliest analysed
		// month when periodOfObservation.monthly is at most 4.
		first.add(Calendar.MONTH, (monthPeriod - 1 + 4) * -1);

		while (!cur.before(first)) {

			int dumpYear = cur.get(Calendar.YEAR);
			int dumpMonth = cur.get(Calendar.MONTH) + 1;

			dumpDFMonthly("ALL", dumpYear, dumpMonth);

			mergeCollectionsByMonth(dumpYear, dumpMonth);

			cur.add(Calendar.MONTH, -1);

		}

		first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		first.set(Calendar.YEAR, year);
		first.set(Calendar.MONTH, month - 1);
		cur = (Calendar) first.clone();
		// The analysis loop runs monthPeriod times, from monthPeriod-1 months before the requested
		// month up to it.
		cur.add(Calendar.MONTH, (monthPeriod - 1) * -1);

		while (!cur.after(first)) {

			String str = sdf.format(cur.getTime());
			System.out.println("Analysis " + cur.get(Calendar.YEAR) + "-" + str + "....");

			year = cur.get(Calendar.YEAR);
			month = cur.get(Calendar.MONTH) + 1;

			Vector<String> indexesnames = new Vector<String>();

			// The same collection list is analysed for every kind of period, with the new indexes
			// last.
			indexesnames.add("ALL");
			indexesnames.add("ENGALL");
			indexesnames.add("KORALL");

			indexesnames.add("KMS");
			indexesnames.add("PAPERALL");
			indexesnames.add("PATENTALL");
			indexesnames.add("PAPERKOR");
			indexesnames.add("PAPERENG");
			indexesnames.add("PATENTENG");
			indexesnames.add("PATENTKOR");
			indexesnames.add("TECHALL");

			for (int z = 0; z < newIndexes.length; z++) {
				indexesnames.add(newIndexes[z]);
			}

			// Each iteration analyses the month before cur. prevYear is read only in the month==1
			// branches, where that month is December of the year before.
			int prevMonth = month - 1;
			int prevYear = year - 1;
			if (month == 1) {
				prevYear = year - 1;
				prevMonth = 12;
			}

			// Rising and steady all monthly topimportance
			if (month == 1) {
				for (int i = 0; i < indexesnames.size(); i++) {
					getRisingTermsMonthly(indexesnames.get(i), prevYear, prevMonth);
					saveRisingToDBMonthly(indexesnames.get(i), prevYear, prevMonth);
					saveSteadyToDBMonthly(indexesnames.get(i), prevYear, prevMonth);
				}
			} else {

				// Rising must precede its database save, which reads the file it writes; the
				// monthly steady file written last is later summed by the half-year and year
				// steps.
				for (int i = 0; i < indexesnames.size(); i++) {
					getRisingTermsMonthly(indexesnames.get(i), year, prevMonth);
					saveRisingToDBMonthly(indexesnames.get(i), year, prevMonth);
					saveSteadyToDBMonthly(indexesnames.get(i), year, prevMonth);
				}
			}

			// C'est le premier semestre de l'année?
			if (month == 7) {

				// In July the first half-year is closed: all half-year DF files are merged before
				// any scoring, and the monthly step above has already written June's steady file.
				for (int i = 0; i < indexesnames.size(); i++) {
					mergeDFByHalfYear(indexesnames.get(i), year, 1);
				}

				for (int i = 0; i < indexesnames.size(); i++) {
					getRisingTermsHalfYearly(indexesnames.get(i), year, 1);
					saveRisingToDBHalfYearly(indexesnames.get(i), year, 1);
					saveSteadyToDBHalfYearly(indexesnames.get(i), year, 1);
				}
			}

			// C'est le deuxième semestre de l'année?
			if (month == 1) {

				// In January the previous year's second half and whole year are closed, each merge
				// loop finishing before its scoring loop.
				for (int i = 0; i < indexesnames.size(); i++) {
					mergeDFByHalfYear(indexesnames.get(i), prevYear, 2);
				}

				for (int i = 0; i < indexesnames.size(); i++) {
					getRisingTermsHalfYearly(indexesnames.get(i), prevYear, 2);
					saveRisingToDBHalfYearly(indexesnames.get(i), prevYear, 2);
					saveSteadyToDBHalfYearly(indexesnames.get(i), prevYear, 2);
				}

				for (int i = 0; i < indexesnames.size(); i++) {
					mergeDFByYear(indexesnames.get(i), prevYear);
				}

				for (int i = 0; i < indexesnames.size(); i++) {
					getRisingTermsYearly(indexesnames.get(i), prevYear);
					saveRisingToDBYearly(indexesnames.get(i), prevYear);
					saveSteadyToDBYearly(indexesnames.get(i), prevYear);
				}
			}

			cur.add(Calendar.MONTH, 1);
		}

	}
}
