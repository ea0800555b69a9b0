/*
 * Turns a tagged Sentence (an array of TaggedElement, each with a POS tag, a lexical string,
 * character offsets and an id) into space-separated strings for indexing, filtered indexing,
 * sentiment and chunking. One shared instance is built by getInstance. Its constructor fills the
 * fixed static tag sets, and getInstance then loads the word dictionaries from text files in a
 * directory; every is* lookup reads those static sets. For chunk output, getChunkListFromSentence
 * (or getChunkListFromSentenceOld when defaultChunker is set) groups elements into chunks of
 * MorphemeElement whose Tid marks term boundaries. morphemeListClear then splits and filters those
 * chunks, and the make* methods render them as phrases and n-grams. initCache stores one
 * sentence's chunk list in morphCache_, and while it is non-null the four chunk getters use it and
 * ignore the sentence they are given.
 */
package com.syrovia.tms3.languageanalyzer.korean;

import com.syrovia.tms3.languageanalyzer.KORChunker;
import com.syrovia.tms3.languageanalyzer.MorphemeElement;
import com.syrovia.tms3.languageanalyzer.Sentence;
import com.syrovia.tms3.languageanalyzer.TaggedElement;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The constructor is private, so an instance can only come from getInstance. The only per-instance
 * mutable state is morphCache_; everything else lives in static fields and is shared.
 */
public class KoreanTaggedStringAnalyzer {
	// TreeSet that silently ignores null keys
	public class NTreeSet extends TreeSet<String> {
		private static final long serialVersionUID = -3510428332390201546L;

		/**
		 * Returns false and stores nothing for a null key, so the chunkers can add lexical strings
		 * that might be null. A TreeSet with natural ordering would otherwise throw
		 * NullPointerException on null.
		 */
		public boolean add(String keys) {
			if (keys == null) {
				return false;
			} else {
				return super.add(keys);
			}
		}
	}

	/**
	 * Maps a surface key to the rest of its preanalysis.txt line, starting at the first "[". It
	 * stays null until loadPreAnalysis runs, and until then getPreAnalysis answers null for every
	 * key.
	 */
	private static HashMap<String, String> preAnalysis = null;
	/**
	 * These sets are static, so they are shared by every caller and replaced wholesale whenever
	 * their loader or the constructor runs again. chunkPos, concatStr, fileExtStr,
	 * NumericDelimeter, quotationWords and DateTimeChinaWords_ are filled in the constructor, so
	 * they are non-null once an instance exists. The dictionary sets stay null if their loader
	 * never runs, and their is* checks then return false.
	 */
	private static TreeSet<String> indexPos = null;
	private static TreeSet<String> sentimentPos = null;
	private static TreeSet<String> chunkPos = null;
	private static TreeSet<String> concatStr = null;
	private static TreeSet<String> fileExtStr = null;
	private static TreeSet<String> chunkStopWords_ = null;
	private static TreeSet<String> chunkdic_ = null;
	private static TreeSet<String> stopwords_ = null;
	private static TreeSet<String> josaWords = null;
	private static TreeSet<String> quotationWords = null;
	private static TreeSet<String> NumericDelimeter = null;
	private static TreeSet<String> EnglishStemWords_ = null;
	private static TreeSet<String> DateTimeChinaWords_ = null;
	private static TreeSet<String> taggerErrorWords = null;
	private static TreeSet<String> nbWords = null;
	private static TreeSet<String> adjJosaWords = null; // 조사의미의 형용사
	/**
	 * When true, the stopword, chunk-stopword, tagger-error and English-stem probes are
	 * lowercased, and loadEngStem lowercases its entries. The stopword set passed to getInstance
	 * is used as given, so its entries must already be lowercase to match in this mode.
	 */
	private static boolean ignoreCase_ = false;
	/**
	 * Created by the first getInstance call; later calls return it unchanged.
	 */
	private static KoreanTaggedStringAnalyzer singleton = null;
	/**
	 * Chooses the chunker in initCache: true selects getChunkListFromSentenceOld, false selects
	 * getChunkListFromSentence.
	 */
	private static boolean defaultChunker = false;
	private final static Pattern emailPattern = Pattern
			.compile("^(([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5}){1,25})+([;.](([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5}){1,25})+)*");
	/**
	 * Matches only a whole string made of one or more ASCII digits followed by exactly one of the
	 * six listed unit characters. morphemeListClear tests a concatenated pair of same-term
	 * lexicons with matches(), so anything after that single character makes the test fail.
	 */
	private final static Pattern datePattern = Pattern
			.compile("([0-9]+[년월일시분초])");
	/**
	 * Chunk list of the last sentence passed to initCache. The instance is a singleton, so this
	 * cache is shared by every caller; it must be refreshed before the chunk getters are used for
	 * a new sentence.
	 */
	private Vector<Vector<MorphemeElement>> morphCache_ = null;
	/**
	 * morphemeListClear breaks a chunk into one-element chunks only when the chunk has at least
	 * this many elements and more than MAX_TERM_COUNT Tid changes.
	 */
	private final int MAX_LEXICON_COUNT = 6;
	/**
	 * Also used by makeChunkFromMorphemeList, where the whole chunk phrase is written only when
	 * the chunk holds more terms than this.
	 */
	private final int MAX_TERM_COUNT = 3;

	/**
	 * Obtained when the class is loaded; only getNewChunkedString uses it.
	 */
	private static KORChunker korchunker = KORChunker.getInstance();

	/**
	 * Replaces preAnalysis with a fresh map before reading dicLoc/preanalysis.txt as UTF-8. If the
	 * file cannot be opened, the map is left empty rather than null. An IOException raised
	 * mid-file keeps the entries already read and prints a stack trace.
	 */
	public void loadPreAnalysis(String dicLoc) {
		try {
			preAnalysis = new HashMap<String, String>();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/preanalysis.txt"), "UTF8"));

			String temp = "";
			while ((temp = br.readLine()) != null) {
				// Skips blank lines and lines whose trimmed text begins with "#".
				if (temp.trim().length() > 0 && temp.trim().indexOf("#") != 0) {
					int idxSep = temp.trim().indexOf("[");
					// The key is the text before the first "[", and the value runs from that "["
					// to the end; for example "abc[x/y]" gives key "abc" and value "[x/y]". A line
					// with no "[", or with "[" as its first character, is only reported on
					// standard output.
					if (idxSep > 0) {
						String key = temp.trim().substring(0, idxSep);
						String value = temp.trim().substring(idxSep);
						preAnalysis.put(key, value);
					} else {
						System.out.println("Bad format of entry:" + temp);
					}
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so it can be called without an instance. It returns null both when nothing has been
	 * loaded and when the key is absent.
	 */
	public static String getPreAnalysis(String key) {
		if (preAnalysis != null) {
			return preAnalysis.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Reads dicLoc/chunkdic.txt as UTF-8 into a new chunkdic_, trimming each line. On IOException
	 * the entries read so far are kept.
	 */
	public void loadChunkDic(String dicLoc) {
		try {
			chunkdic_ = new TreeSet<String>();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/chunkdic.txt"), "UTF8"));

			String temp = "";
			while ((temp = br.readLine()) != null) {
				// indexOf(";") <= 0 keeps a line with no ";" or with ";" as its first character.
				// Only a line with ";" at a later position is skipped, so a line beginning with
				// ";" is stored as an entry.
				if (temp.trim().length() > 0 && temp.trim().indexOf(";") <= 0) {
					chunkdic_.add(temp.trim());
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The probe is always trimmed and lowercased, whatever ignoreCase_ says, while loadChunkDic
	 * stores entries as written. Only lowercase entries can therefore match.
	 */
	private boolean isChunkDelimeter(String str) {
		str = str.trim().toLowerCase();
		if (chunkdic_ == null) {
			return false;
		} else {
			return chunkdic_.contains(str);
		}
	}

	/**
	 * Same line filter as loadChunkDic, reading chunkstopwords.txt. Entries are stored as written,
	 * and isChunkStopWords lowercases its probe only when ignoreCase_ is set.
	 */
	public void loadChunkStopWords(String dicLoc) {
		try {
			chunkStopWords_ = new TreeSet<String>();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/chunkstopwords.txt"), "UTF8"));

			String temp = "";
			while ((temp = br.readLine()) != null) {
				if (temp.trim().length() > 0 && temp.trim().indexOf(";") <= 0) {
					chunkStopWords_.add(temp.trim());
				}
			}
			System.out.println("Load " + chunkStopWords_.size() + " elements...");
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads taggererrorwords.txt with the same ";" filter. The final pass of morphemeListClear
	 * drops any element whose lexicon is found here.
	 */
	public void loadTaggerErrorWords(String dicLoc) {
		try {
			taggerErrorWords = new TreeSet<String>();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/taggererrorwords.txt"), "UTF8"));

			String temp = "";
			while ((temp = br.readLine()) != null) {
				if (temp.trim().length() > 0 && temp.trim().indexOf(";") <= 0) {
					taggerErrorWords.add(temp.trim());
				}
			}
			System.out.println("Load tagger " + taggerErrorWords.size()
					+ " elements...");
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads nb.txt with the same ";" filter. getChunkListFromSentence uses these words to decide
	 * whether an SN element merges with the element that follows it.
	 */
	public void loadNBWords(String dicLoc) {
		try {
			nbWords = new TreeSet<String>();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/nb.txt"), "UTF8"));

			String temp = "";
			while ((temp = br.readLine()) != null) {
				if (temp.trim().length() > 0 && temp.trim().indexOf(";") <= 0) {
					nbWords.add(temp.trim());
				}
			}
			System.out.println("Load tagger " + nbWords.size() + " elements...");
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads adjectivejosa.txt with the same ";" filter into adjJosaWords, which isAdjJosaWords
	 * queries.
	 */
	public void loadAdjJosaWords(String dicLoc) {
		try {
			adjJosaWords = new TreeSet<String>();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/adjectivejosa.txt"), "UTF8"));

			String temp = "";
			while ((temp = br.readLine()) != null) {
				if (temp.trim().length() > 0 && temp.trim().indexOf(";") <= 0) {
					adjJosaWords.add(temp.trim());
				}
			}
			System.out.println("Load " + adjJosaWords.size() + " elements...");
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other loaders there is no blank-line check, so an empty line adds "" to the set.
	 * Lines with ";" after the first character are skipped, and any Exception, not only
	 * IOException, is caught.
	 */
	public void loadJosa(String dicLoc) {
		System.out.println("Loading JosaDictionary");
		try {
			josaWords = new TreeSet<String>();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/josa.txt"), "UTF8"));

			String temp = "";
			while ((temp = br.readLine()) != null) {
				if (temp.indexOf(";") > 0)
					continue;
				josaWords.add(temp.trim());
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entries are lowercased when ignoreCase_ is set, matching isEnglishStemming. Any exception
	 * leaves the set partly filled and prints a stack trace.
	 */
	private void loadEngStem(String dicLoc) {
		System.out
				.println("Loading English Stemming Word Dictionary For Korean: "
						+ dicLoc);
		try {
			EnglishStemWords_ = new TreeSet<String>();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/englishstem.txt"), "UTF8"));

			String temp = "";
			while ((temp = br.readLine()) != null) {
				// Same ";" rule as loadJosa; a blank line adds an empty entry. ignoreCase_ is read
				// here, which is why getInstance must run the constructor before this loader.
				if (temp.indexOf(";") > 0)
					continue;
				if (ignoreCase_) {
					EnglishStemWords_.add(temp.trim().toLowerCase());
				} else {
					EnglishStemWords_.add(temp.trim());
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the caller-supplied stopwords_ set. The probe is trimmed, and also lowercased when
	 * ignoreCase_ is set.
	 */
	private boolean isStopword(String stopword) {
		if (ignoreCase_) {
			stopword = stopword.trim().toLowerCase();
		} else {
			stopword = stopword.trim();
		}

		if (stopwords_ == null) {
			return false;
		} else {
			return stopwords_.contains(stopword);
		}
	}

	/**
	 * Trims the probe, and lowercases it when ignoreCase_ is set, before looking it up in
	 * taggerErrorWords.
	 */
	private boolean isTaggerErrorWords(String word) {
		if (ignoreCase_) {
			word = word.trim().toLowerCase();
		} else {
			word = word.trim();
		}

		if (taggerErrorWords == null) {
			return false;
		} else {
			return taggerErrorWords.contains(word);
		}
	}

	/**
	 * The probe is trimmed but never lowercased, so this match is case-sensitive even when
	 * ignoreCase_ is set.
	 */
	private boolean isNBWords(String word) {
		word = word.trim();

		if (nbWords == null) {
			return false;
		} else {
			return nbWords.contains(word);
		}
	}

	private boolean isAdjJosaWords(String word) {
		word = word.trim();

		if (adjJosaWords == null) {
			return false;
		} else {
			return adjJosaWords.contains(word);
		}
	}

	/**
	 * Exact match with no trimming against the eight bracket and quote characters put into
	 * quotationWords by the constructor.
	 */
	private boolean isQutation(String word) {
		if (quotationWords == null) {
			return false;
		} else {
			return quotationWords.contains(word);
		}
	}

	/**
	 * Checked at many points in both chunkers and in every renderer, so one entry can both close a
	 * chunk and suppress n-grams.
	 */
	private boolean isChunkStopWords(String str) {
		if (ignoreCase_) {
			str = str.trim().toLowerCase();
		} else {
			str = str.trim();
		}

		if (chunkStopWords_ == null) {
			return false;
		} else {
			return chunkStopWords_.contains(str);
		}
	}

	/**
	 * True only for an element tagged SU whose lexical string is exactly "-"; a null element gives
	 * false.
	 */
	private boolean isSU(TaggedElement elem) {
		if (elem != null && elem.getPOS().equals("SU")
				&& elem.getLexicalString().equals("-")) {
			return true;
		}

		return false;
	}

	/**
	 * Lowercases the probe, so "PDF" matches the lowercase entry "pdf".
	 */
	private boolean isFileExt(String str) {
		return fileExtStr.contains(str.toLowerCase());
	}

	private boolean isConcatStr(String str) {
		return concatStr.contains(str);
	}

	/**
	 * Exact match with no trimming, so a josa with surrounding spaces does not match.
	 */
	private boolean isJosa(String str) {
		if (josaWords == null) {
			return false;
		} else {
			return josaWords.contains(str);
		}
	}

	/**
	 * Static because it reads only static state. When indexPos is null it prints a message and
	 * returns false, so no element is indexed.
	 */
	private static boolean isIndexPos(String strPos) {
		if (indexPos == null) {
			System.out.println("indexPos is null");
			return false;
		} else {
			return indexPos.contains(strPos);
		}
	}

	private static boolean isSentimentPos(String strPos) {
		if (sentimentPos == null) {
			System.out.println("sentimentPos is null");
			return false;
		} else {
			return sentimentPos.contains(strPos);
		}
	}

	/**
	 * False for NP elements and for lexicons whose first character is '.', '-', '[', ']' or '%'.
	 * An empty lexicon gives true. For example "%p" gives false and "ab" gives true. The renderers
	 * use it to decide whether an n-gram or unigram may begin at this element.
	 */
	private static boolean startof(MorphemeElement element) {
		if (element.Pos.equals("NP"))
			return false;
		if (element.Lexicon.length() > 0) {
			char ch = element.Lexicon.charAt(0);
			if (ch == '.' || ch == '-' || ch == '[' || ch == ']' || ch == '%') {
				return false;
			}
		} else {
			return true;
		}

		return true;
	}

	/**
	 * Applies the same test as startof, but to the last element of a candidate bigram or trigram.
	 */
	private static boolean endof(MorphemeElement element) {
		if (element.Pos.equals("NP"))
			return false;
		if (element.Lexicon.length() > 0) {
			char ch = element.Lexicon.charAt(0);
			if (ch == '.' || ch == '-' || ch == '[' || ch == ']' || ch == '%') {
				return false;
			}
		} else {
			return true;
		}

		return true;
	}

	/**
	 * Fills the fixed tag and character sets and stores the flags. dicPath is not read here;
	 * getInstance loads the dictionaries after construction.
	 */
	private KoreanTaggedStringAnalyzer(TreeSet<String> stopwords,
			String dicPath, boolean ignoreCase, boolean defaultChnkr) {
		stopwords_ = stopwords;

		// POS tags allowed into a chunk; isChunkPos and the NP-bridging branches of the chunkers
		// consult this set.
		chunkPos = new TreeSet<String>();
		chunkPos.add("NC");
		chunkPos.add("NCU");
		chunkPos.add("UW");
		chunkPos.add("FW");
		chunkPos.add("NN");
		chunkPos.add("SH");

		// Index tags: the chunk tags plus SN and NE. SN elements are written only when merged with
		// a following element or, in getIndexStringFromSentence, when followed by NB.
		indexPos = new TreeSet<String>();
		indexPos.add("NC");
		indexPos.add("NCU");
		indexPos.add("NN");
		indexPos.add("UW");
		indexPos.add("SH");
		indexPos.add("SN");
		indexPos.add("NE");
		indexPos.add("FW");

		System.out.println("indexPos data Set");
		// Tags kept by getSentimentStringFromSentence. SN is not among them, so SN elements reach
		// that method's tab-separated branch instead.
		sentimentPos = new TreeSet<String>();
		sentimentPos.add("NC");
		sentimentPos.add("NCU");

		sentimentPos.add("UW");
		sentimentPos.add("PA");
		sentimentPos.add("PV");
		sentimentPos.add("MA");
		sentimentPos.add("II");
		sentimentPos.add("FW");

		sentimentPos.add("MM");
		concatStr = new TreeSet<String>();
		concatStr.add("와");
		concatStr.add("과");
		concatStr.add("의");

		// Stored in lowercase because isFileExt lowercases its probe.
		fileExtStr = new TreeSet<String>();
		fileExtStr.add("hwp");
		fileExtStr.add("pdf");
		fileExtStr.add("ppt");
		fileExtStr.add("doc");
		fileExtStr.add("xls");
		fileExtStr.add("pptx");
		fileExtStr.add("docx");
		fileExtStr.add("xlsx");

		quotationWords = new TreeSet<String>();
		quotationWords.add(")");
		quotationWords.add("(");
		quotationWords.add("[");
		quotationWords.add("]");
		quotationWords.add("{");
		quotationWords.add("}");
		quotationWords.add("'");
		quotationWords.add("\"");

		// Characters that morphemeListClear accepts between two same-term SN elements, for example
		// "1" "," "000".
		NumericDelimeter = new TreeSet<String>();
		NumericDelimeter.add(",");
		NumericDelimeter.add(".");
		NumericDelimeter.add("~");
		NumericDelimeter.add("-");
		NumericDelimeter.add("·");
		NumericDelimeter.add("/");

		// Matched against the original string, not the lexical string, of an SH element that
		// follows an SN element, in both chunkers.
		DateTimeChinaWords_ = new TreeSet<String>();
		DateTimeChinaWords_.add("年");
		DateTimeChinaWords_.add("月");
		DateTimeChinaWords_.add("日");
		DateTimeChinaWords_.add("時");
		DateTimeChinaWords_.add("分");
		DateTimeChinaWords_.add("秒");

		// Static fields written by a constructor that runs only once, since getInstance constructs
		// a single instance.
		ignoreCase_ = ignoreCase;
		defaultChunker = defaultChnkr;
	}

	/**
	 * Uses defaultChkr false, so initCache will use getChunkListFromSentence.
	 */
	public static KoreanTaggedStringAnalyzer getInstance(
			TreeSet<String> stopwords, String dicPath, boolean ignoreCase) {
		return getInstance(stopwords, dicPath, ignoreCase, false);
	}

	/**
	 * Only the first call builds the instance and loads dictionaries. Later calls ignore every
	 * argument, including a different stopword set or dictionary path, and return the existing
	 * instance.
	 */
	public static KoreanTaggedStringAnalyzer getInstance(
			TreeSet<String> stopwords, String dicPath, boolean ignoreCase,
			boolean defaultChkr) {
		if (singleton == null) {
			singleton = new KoreanTaggedStringAnalyzer(stopwords, dicPath,
					ignoreCase, defaultChkr);
			stopwords_ = stopwords;
			System.out.println("DicPath = " + dicPath);
			// An empty path skips all dictionary loading, leaving those sets null and their checks
			// false. A null path is not equal to "", so each loader tries a path beginning with
			// "null/" and prints the failure.
			if (!"".equals(dicPath)) {
				singleton.loadChunkDic(dicPath);
				singleton.loadChunkStopWords(dicPath);
				singleton.loadJosa(dicPath);
				singleton.loadEngStem(dicPath);
				singleton.loadTaggerErrorWords(dicPath);
				singleton.loadNBWords(dicPath);
				singleton.loadAdjJosaWords(dicPath);
				singleton.loadPreAnalysis(dicPath);
			}
		}

		return singleton;
	}

	/**
	 * The trim removes the trailing space that getIndexStringFromSentence leaves after its last
	 * token.
	 */
	public String getIndexString(Sentence sentence) {
		StringBuffer strIndex = new StringBuffer();
		strIndex.append(getIndexStringFromSentence(sentence)).append(" ");

		return strIndex.toString().trim();
	}

	public String getSentimentString(Sentence sentence) {
		StringBuffer sentiStr = new StringBuffer();
		sentiStr.append(getSentimentStringFromSentence(sentence)).append(" ");

		return sentiStr.toString().trim();
	}

	public String getFilteredIndexString(Sentence sentence) {
		StringBuffer strIndexStopword = new StringBuffer();
		strIndexStopword.append(getFilteredIndexStringFromSentence(sentence))
				.append(" ");

		return strIndexStopword.toString().trim();
	}

	/**
	 * When morphCache_ is set, the sentence argument is ignored. A null chunk list makes
	 * makeChunkFromMorphemeList return "", so the result is then just "\n".
	 */
	public String getChunkedString(Sentence sentence) {
		StringBuffer strChunk = new StringBuffer();

		if (morphCache_ != null) {
			return strChunk.append(makeChunkFromMorphemeList(morphCache_))
					.append("\n").toString();
		} else {
			return strChunk.append(
					makeChunkFromMorphemeList(getChunkListFromSentence(sentence)))
					.append("\n").toString();
		}
	}

	/**
	 * Delegates entirely to KORChunker and trims its result; morphCache_ plays no part.
	 */
	public String getNewChunkedString(Sentence sentence) {
		String sentChunks = korchunker.parseSentence(sentence).trim();
		return sentChunks;
	}

	private Vector<Vector<MorphemeElement>> getNewChunkListFromSentence(
			Sentence sentence) {
		return null;
	}

	/**
	 * Same cache rule as getChunkedString, rendered by makeCPLXFromMorphemeList.
	 */
	public String getCPLXString(Sentence sentence) {
		StringBuffer strChunk = new StringBuffer();
		if (morphCache_ != null) {
			return strChunk.append(makeCPLXFromMorphemeList(morphCache_))
					.append("\n").toString();
		} else {
			return strChunk.append(
					makeCPLXFromMorphemeList(getChunkListFromSentence(sentence)))
					.append("\n").toString();
		}
	}

	/**
	 * Same cache rule, rendered by makeLongestFromMorphemeList as one line per chunk.
	 */
	public String getLongestString(Sentence sentence) {
		StringBuffer strChunk = new StringBuffer();

		if (morphCache_ != null) {
			return strChunk.append(makeLongestFromMorphemeList(morphCache_))
					.append("\n").toString();
		} else {
			return strChunk.append(
					makeLongestFromMorphemeList(getChunkListFromSentence(sentence)))
					.append("\n").toString();
		}
	}

	/**
	 * Same cache rule, rendered by makeNBestFromMorphemeList as untagged n-grams.
	 */
	public String getNBestString(Sentence sentence) {
		StringBuffer strChunk = new StringBuffer();

		if (morphCache_ != null) {
			return strChunk.append(makeNBestFromMorphemeList(morphCache_))
					.append("\n").toString();
		} else {
			return strChunk.append(
					makeNBestFromMorphemeList(getChunkListFromSentence(sentence)))
					.append("\n").toString();
		}
	}

	/**
	 * Dereferences chunkPos directly; it is non-null once the constructor has run.
	 */
	private boolean isChunkPos(String strPos) {
		return chunkPos.contains(strPos);
	}

	private boolean isNumericDelimeter(String word) {
		if (NumericDelimeter == null) {
			return false;
		} else {
			return NumericDelimeter.contains(word);
		}
	}

	/**
	 * Lowercases the probe only when ignoreCase_ is set, matching how loadEngStem stored its
	 * entries.
	 */
	private boolean isEnglishStemming(String word) {
		if (EnglishStemWords_ == null) {
			return false;
		} else {
			if (ignoreCase_) {
				return EnglishStemWords_.contains(word.toLowerCase().trim());
			} else {
				return EnglishStemWords_.contains(word.trim());
			}
		}
	}

	/**
	 * Decides whether curElem may go into the open chunk. The result is false when curElem's tag
	 * is not in chunkPos, when it is a stopword, or when it has no neighbour at all. When both
	 * neighbours exist, the method always ends in true, whichever inner test matches. With one
	 * neighbour, the answer is that neighbour's chunkPos membership, but only when it is adjacent
	 * (offset difference of exactly 1) and is not SN, or XP for a following element; otherwise the
	 * result is true.
	 */
	boolean checkStopWords(TaggedElement pElem, TaggedElement curElem,
			TaggedElement nElem) {
		if (isChunkPos(curElem.getPOS()) == false) {
			return false;
		}

		if (isStopword(curElem.getLexicalString().trim())) {
			return false;
		}

		if (pElem == null && nElem == null) {
			return false;
		} else if (pElem != null && nElem != null) {
			if (isChunkPos(pElem.getPOS()) && isChunkPos(pElem.getPOS())
					&& curElem.getStartPosition() - pElem.getEndPosition() == 1
					&& nElem.getStartPosition() - curElem.getEndPosition() == 1) {
				return true;
			} else if (isChunkPos(pElem.getPOS()) == false
					&& isChunkPos(pElem.getPOS())
					&& curElem.getStartPosition() - pElem.getEndPosition() == 1) {
				return true;
			} else if (isChunkPos(pElem.getPOS())
					&& isChunkPos(pElem.getPOS()) == false
					&& nElem.getStartPosition() - curElem.getEndPosition() == 1) {
				return true;
			} else if (pElem.getPOS().equals("FW")
					&& curElem.getPOS().equals("FW")
					&& nElem.getPOS().equals("FW")) {
				return true;
			}
		} else {
			// Only one neighbour exists here, at the first or the last element. For example, a
			// first NC element whose adjacent next element carries a tag outside chunkPos gives
			// false.
			if (pElem != null
					&& curElem.getStartPosition() - pElem.getEndPosition() == 1
					&& pElem.getPOS().equals("SN") == false) {
				return isChunkPos(pElem.getPOS());
			} else if (nElem != null
					&& nElem.getStartPosition() - curElem.getEndPosition() == 1
					&& nElem.getPOS().equals("SN") == false
					&& nElem.getPOS().equals("XP") == false) {
				return isChunkPos(nElem.getPOS());
			}
		}

		return true;
	}

	/**
	 * Alternative chunker selected when defaultChunker is true. It follows the same skeleton as
	 * getChunkListFromSentence but looks ahead only one element. It merges SN with a date
	 * character or FW, and FW with SN, always as NC. A "-" between FW/SN neighbours is glued onto
	 * the last candidate element in place rather than added as a new element.
	 */
	private Vector<Vector<MorphemeElement>> getChunkListFromSentenceOld(Sentence sentence) {
		if (sentence == null)
			return null;
		StringBuffer strTemp = new StringBuffer();
		TaggedElement[] elements = sentence.getTaggedElements();

		if (elements.length == 0) {
			return null;
		}

		int tid = 0;
		Vector<Vector<MorphemeElement>> result = new Vector<Vector<MorphemeElement>>();
		Vector<MorphemeElement> candidate = new Vector<MorphemeElement>();
		NTreeSet treeLexicons = new NTreeSet();
		int elementLength = elements.length;

		for (int i = 0; i < elementLength; i++) {
			TaggedElement elem = elements[i];
			TaggedElement pElem = null;
			TaggedElement nElem = null;

			if (elem != null) {
				if (i > 0) {
					pElem = elements[i - 1];
				}

				if (i >= 0 && i + 1 < elements.length) {
					nElem = elements[i + 1];
				} else {
					nElem = null;
				}

				// An SN element followed by an SH element whose original string is a date
				// character becomes one NC term. The loop then skips the SH element with i++.
				if (elem != null && nElem != null
						&& elem.getPOS().equals("SN")
						&& nElem.getPOS().equals("SH")
						&& DateTimeChinaWords_.contains(nElem
								.getOriginalString())) {
					String term = elem.getLexicalString()
							+ nElem.getOriginalString();
					MorphemeElement mElem = new MorphemeElement(term, "NC", tid);

					// When the previous element has the same getId() and a chunk has already been
					// closed, the merged term is appended to that last closed chunk instead of the
					// open one.
					if (pElem != null && pElem.getId() == elem.getId()
							&& result.size() > 0) {
						result.get(result.size() - 1).add(mElem);
					} else {
						candidate.add(mElem);
					}

					strTemp.append(term);
					i++;
				} else if (elem != null && nElem != null
						&& elem.getPOS().equals("SN")
						&& nElem.getPOS().equals("FW")) {
					String term = elem.getLexicalString()
							+ nElem.getLexicalString();
					MorphemeElement mElem = new MorphemeElement(term, "NC", tid);
					if (pElem != null && pElem.getId() == elem.getId()
							&& result.size() > 0) {
						result.get(result.size() - 1).add(mElem);
					} else {
						candidate.add(mElem);
					}

					strTemp.append(term);
					i++;
				} else if (elem != null && nElem != null
						&& elem.getPOS().equals("FW")
						&& nElem.getPOS().equals("SN")) {
					String term = elem.getLexicalString()
							+ nElem.getLexicalString();
					MorphemeElement mElem = new MorphemeElement(term, "NC", tid);
					if (pElem != null && pElem.getId() == elem.getId()
							&& result.size() > 0) {
						result.get(result.size() - 1).add(mElem);
					} else {
						candidate.add(mElem);
					}
					strTemp.append(term);
					i++;
				} else {
					// A chunk-tagged element absorbs the run of following XSN elements that are
					// not josa; i advances once per absorbed element. The term gets a new tid when
					// there is a gap of more than one position before it.
					if (elem != null && nElem != null
							&& isChunkPos(elem.getPOS())
							&& nElem.getPOS().equals("XSN")) {
						String strXSN = elem.getLexicalString();
						int xsnIdx = i + 1;
						while (xsnIdx < elementLength) {
							TaggedElement xsnElem = elements[xsnIdx];
							if (xsnElem != null && xsnElem.getPOS().equals("XSN")
									&& !isJosa(xsnElem.getLexicalString())) {
								strXSN = strXSN + xsnElem.getLexicalString();
								xsnIdx++;
								i++;
							} else {
								break;
							}
						}

						MorphemeElement mElem = null;
						if (pElem != null
								&& elem.getStartPosition() - pElem.getEndPosition() > 1) {
							mElem = new MorphemeElement(strXSN, elem.getPOS(),
									++tid);
						} else {
							mElem = new MorphemeElement(strXSN, elem.getPOS(), tid);
						}

						if (pElem != null && pElem.getId() == elem.getId()
								&& result.size() > 0 && candidate.size() == 0) {
							result.get(result.size() - 1).add(mElem);
						} else {
							candidate.add(mElem);
						}
						strTemp.append(mElem.Lexicon);
						continue;
					}

					// An XP element is prefixed onto a following UW, NC or NCU element unless that
					// element or the joined string is a stopword or chunk stopword. The result
					// takes the following element's tag.
					if (elem.getPOS().equals("XP") && nElem != null
							&& nElem != null
							&& (nElem.getPOS().equals("UW")
									|| nElem.getPOS().equals("NC") || nElem
									.getPOS().equals("NCU"))) {
						String term = elem.getLexicalString()
								+ nElem.getLexicalString();
						if (!isStopword(nElem.getLexicalString())
								&& !isChunkStopWords(nElem.getLexicalString())
								&& !isStopword(term)
								&& !isChunkStopWords(term)) {
							MorphemeElement mElem = new MorphemeElement(term,
									nElem.getPOS(), tid);
							candidate.add(mElem);
							treeLexicons.add(mElem.Lexicon);
							if (strTemp.toString().length() > 0) {
								strTemp.append("_").append(term);
							} else {
								strTemp.append(term);
							}
							i++;
							continue;
						}
					}

					// A lexicon ending in "지" followed by "못" closes the open chunk. The current
					// element then still goes through the tests below.
					if (elem != null
							&& nElem != null
							&& elem.getLexicalString().endsWith("지")
							&& nElem.getLexicalString().equals("못")) {
						if (candidate.size() > 0) {
							result.add(candidate);
						}
						strTemp = new StringBuffer();
						candidate = new Vector<MorphemeElement>();
						treeLexicons.clear();
					}

					// When checkStopWords allows the element, the chunk's strTemp gets "_" and tid
					// is incremented after a gap. The element either closes the chunk before an
					// adjacent XSV, restarts the chunk when its lexicon already occurs in it, or
					// simply joins it.
					if (checkStopWords(pElem, elem, nElem)) {
						if (isChunkStopWords(elem.getLexicalString()) == false) {
							if (strTemp.toString().length() > 0
									&& elem.getStartPosition()
											- pElem.getEndPosition() > 1) {
								if (strTemp.toString().length() == 0) {
									result.add(candidate);
									strTemp = new StringBuffer();
									candidate = new Vector<MorphemeElement>();
									treeLexicons.clear();
								} else {
									strTemp.append("_");
									tid++;
								}
							}

							if (nElem != null
									&& nElem.getPOS().equals("XSV")
									&& nElem.getStartPosition()
											- elem.getEndPosition() == 1
									&& elem.getLexicalString().toString().trim()
											.length() > 1) {
								if (strTemp.toString().length() > 0) {
									result.add(candidate);
								}

								strTemp = new StringBuffer();
								candidate = new Vector<MorphemeElement>();
								treeLexicons.clear();
								tid = 0;
							} else if (elem != null
									&& treeLexicons.contains(elem.getLexicalString())) {
								result.add(candidate);
								strTemp = new StringBuffer();
								candidate = new Vector<MorphemeElement>();
								treeLexicons.clear();
								if (elem != null && elem.getPOS().equals("SH")) {
									candidate.add(new MorphemeElement(elem
											.getOriginalString(), elem.getPOS(),
											tid));
									treeLexicons.add(elem.getOriginalString());
								} else {
									candidate.add(new MorphemeElement(elem
											.getLexicalString(), elem.getPOS(), tid));
									treeLexicons.add(elem.getLexicalString());
								}
								strTemp.append(elem.getLexicalString());
							} else {
								if (elem != null && elem.getPOS().equals("SH")) {
									candidate.add(new MorphemeElement(elem
											.getOriginalString(), elem.getPOS(),
											tid));
									treeLexicons.add(elem.getOriginalString());
								} else {
									candidate.add(new MorphemeElement(elem
											.getLexicalString(), elem.getPOS(), tid));
									treeLexicons.add(elem.getLexicalString());
								}
								strTemp.append(elem.getLexicalString());
							}
						} else {
							if (strTemp.toString().length() > 0) {
								strTemp = new StringBuffer();
								result.add(candidate);
								candidate = new Vector<MorphemeElement>();
								treeLexicons.clear();
								tid = 0;
							}
						}
					} else if (pElem != null && elem != null && nElem != null
							&& elem.getPOS().equals("NP")
							&& chunkPos.contains(pElem.getPOS())
							&& chunkPos.contains(nElem.getPOS())
							&& !isChunkStopWords(pElem.getLexicalString())
							&& !isChunkStopWords(nElem.getLexicalString())) {
						strTemp.append("_" + elem.getLexicalString());
						if (elem != null && elem.getPOS().equals("SH")) {
							candidate.add(new MorphemeElement(
									elem.getOriginalString(), elem.getPOS(), ++tid));
						} else {
							candidate.add(new MorphemeElement(
									elem.getLexicalString(), elem.getPOS(), ++tid));
						}

						if (elem != null && elem.getPOS().equals("SH")) {
							treeLexicons.add(elem.getOriginalString());
						} else {
							treeLexicons.add(elem.getLexicalString());
						}

						if (nElem != null && nElem.getPOS().equals("SH")) {
							candidate.add(new MorphemeElement(
									nElem.getOriginalString(), nElem.getPOS(), ++tid));
						} else {
							candidate.add(new MorphemeElement(
									nElem.getLexicalString(), nElem.getPOS(), ++tid));
						}

						if (nElem != null && nElem.getPOS().equals("SH")) {
							treeLexicons.add(nElem.getOriginalString());
						} else {
							treeLexicons.add(nElem.getLexicalString());
						}
						i++;
					} else if (candidate.size() > 0
							&& pElem != null
							&& elem != null
							&& nElem != null
							&& (pElem.getPOS().equals("FW") || pElem.getPOS()
									.equals("SN"))
							&& elem.getLexicalString().equals("-")
							&& (nElem.getPOS().equals("FW") || nElem.getPOS()
									.equals("SN"))) {
						// Mutates the last candidate element, so "A", "-", "B" becomes the single
						// lexicon "A-B" instead of a separate element.
						MorphemeElement mor = candidate.lastElement();
						mor.Lexicon = mor.Lexicon + elem.getLexicalString()
								+ nElem.getLexicalString();
						strTemp.append(elem.getLexicalString());
						strTemp.append(nElem.getLexicalString());
						i++;
					} else if (isQutation(elem.getLexicalString()) && nElem != null
							&& isJosa(nElem.getLexicalString())) {
						if (strTemp.toString().length() > 0) {
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
							tid = 0;
						}

						strTemp = new StringBuffer();
						i++;
					} else if (elem.getPOS().equals("SO") && nElem != null
							&& isJosa(nElem.getLexicalString())) {
						if (strTemp.toString().length() > 0) {
							strTemp.append(elem.getLexicalString());
							candidate.add(new MorphemeElement(elem
									.getLexicalString(), elem.getPOS(), tid));
							treeLexicons.add(elem.getLexicalString());
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
							tid = 0;
						}
						strTemp = new StringBuffer();
						i++;
					} else {
						if (strTemp.toString().trim().length() > 0) {
							strTemp = new StringBuffer();
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
							tid = 0;
						}

						if (strTemp.toString().trim().length() == 0
								&& (pElem == null || (isStopword(pElem
										.getLexicalString()) && isChunkPos(elem
										.getPOS())))
								&& elem != null
								&& !isStopword(elem.getLexicalString())
								&& isChunkPos(elem.getPOS())) {
							candidate.add(new MorphemeElement(elem
									.getLexicalString(), elem.getPOS(), tid));
							treeLexicons.add(elem.getLexicalString());
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
						} else if (strTemp.toString().trim().length() == 0
								&& elem != null && isChunkPos(elem.getPOS())
								&& !isStopword(elem.getLexicalString())) {
							candidate.add(new MorphemeElement(elem
									.getLexicalString(), elem.getPOS(), tid));
							treeLexicons.add(elem.getLexicalString());
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
						}
					}
				}
			}
		}

		// Flushes the open chunk left after the last element, then applies the same cleanup as the
		// newer chunker.
		if (candidate.size() > 0) {
			result.add(candidate);
		}

		result = morphemeListClear(result);
		return result;
	}

	/**
	 * Post-processes chunker output in two passes. The first pass either splits a long, many-term
	 * chunk into one-element chunks or walks it with merge and split rules. The second pass drops
	 * chunk stopwords, tagger-error words and chunks left empty, so the returned list never holds
	 * an empty chunk.
	 */
	private Vector<Vector<MorphemeElement>> morphemeListClear(
			Vector<Vector<MorphemeElement>> data) {
		Vector<Vector<MorphemeElement>> result = new Vector<Vector<MorphemeElement>>();
		Vector<MorphemeElement> ClearElements = new Vector<MorphemeElement>();

		// nTF counts Tid changes between neighbours. For example, Tids 0,0,1,1,2,3 give nTF 3.
		for (int i = 0; i < data.size(); i++) {
			int nTF = 0;
			int nCurrentTID = 0;
			Vector<MorphemeElement> elements = data.get(i);

			if (elements.size() == 0) {
				continue;
			}

			if (elements.get(0) != null) {
				nCurrentTID = elements.get(0).Tid;
			}

			if (elements != null) {
				for (int elementidx = 1; elementidx < elements.size(); elementidx++) {
					if (elements.get(elementidx) != null
							&& nCurrentTID != elements.get(elementidx).Tid) {
						nCurrentTID = elements.get(elementidx).Tid;
						nTF++;
					}
				}

				// Example: six elements with Tids 0,1,2,3,4,4 give nTF 4, which is more than 3, so
				// every non-null element is copied into a chunk of its own. The empty buffer added
				// afterwards is removed by the final pass.
				if (elements.size() >= this.MAX_LEXICON_COUNT && nTF > this.MAX_TERM_COUNT) {
					int previdx = 0;

					if (elements.get(0) != null) {
						previdx = elements.get(0).Tid;
					}

					// The inner loop sets elementidx to idx-1 whenever the Tid changes, so the
					// outer ++ resumes exactly at the element that broke the run. A null element
					// ends the inner loop and is stepped over by the outer ++.
					for (int elementidx = 0; elementidx < elements.size(); elementidx++) {
						ClearElements = new Vector<MorphemeElement>();

						for (int idx = elementidx; idx < elements.size(); idx++) {
							if (elements.get(idx) == null) {
								break;
							}

							if (elements.get(idx).Tid != previdx) {
								previdx = elements.get(idx).Tid;
								elementidx = idx - 1;
								break;
							} else {
								elementidx = idx;
								ClearElements.add(new MorphemeElement(elements
										.get(idx).Lexicon, elements.get(idx).Pos,
										elements.get(idx).Tid));
								result.add(ClearElements);

								ClearElements = new Vector<MorphemeElement>();
							}
						}
					}
				} else {
					// Standard path: ClearElements is the current output chunk. It is flushed into
					// result at separators and kept growing otherwise; an FW English-stem element
					// met while the buffer is empty is dropped.
					for (int j = 0; j < elements.size(); j++) {
						if (elements.get(j) != null) {
							// An SO, SU or SS element flushes the buffer and is itself dropped.
							// When the buffer is empty, this test fails and the element falls
							// through to the later rules.
							if (elements.get(j) != null
									&& (elements.get(j).Pos.equals("SO")
											|| elements.get(j).Pos.equals("SU") || elements
											.get(j).Pos.equals("SS"))
									&& ClearElements.size() > 0) {
								result.add(ClearElements);
								ClearElements = new Vector<MorphemeElement>();
							} else if (ClearElements != null
									&& elements.get(j).Lexicon != null
									&& elements.get(j) != null
									&& elements.get(j).Lexicon.trim().length() == 0
									&& ClearElements.size() > 0) {
								result.add(ClearElements);
								ClearElements = new Vector<MorphemeElement>();
							} else if (ClearElements != null
									&& elements.get(j).Pos.equals("FW")
									&& isEnglishStemming(elements.get(j).Lexicon)
									&& ClearElements.size() == 0) {
								if (ClearElements.size() > 0) {
									result.add(ClearElements);
									ClearElements = new Vector<MorphemeElement>();
								}
							} else {
								// Rules that look at element j+1. Those that consume it advance j
								// by one, or by two for three-element patterns, before the loop's
								// own j++.
								if (j + 1 < elements.size()
										&& elements.get(j + 1) != null) {
									// An FW element followed by a josa lexicon ends the chunk: the
									// FW element is kept, the josa is skipped, and the buffer is
									// flushed.
									if (elements.get(j).Pos.equals("FW")
											&& isJosa(elements.get(j + 1).Lexicon)) {
										ClearElements.add(new MorphemeElement(
												elements.get(j).Lexicon, "FW",
												elements.get(j).Tid));
										result.add(ClearElements);
										ClearElements = new Vector<MorphemeElement>();
										j += 1;
									} else if (elements.get(j).Tid != elements
											.get(j + 1).Tid) {
										ClearElements.add(elements.get(j));
									} else {
										// From here on, j and j+1 share a Tid. The rules below are
										// tried in order, so an earlier match decides the outcome.
										String temp = elements.get(j).Lexicon
												+ elements.get(j + 1).Lexicon;
										// An SN element followed by an NC, NCU, UW or FW element
										// of the same term starts a new buffer holding the joined
										// NC term. Whatever was buffered before is flushed first.
										if (elements.get(j).Pos.equals("SN")
												&& (elements.get(j + 1).Pos
														.equals("NC")
														|| elements.get(j + 1).Pos
																.equals("NCU")
														|| elements.get(j + 1).Pos
																.equals("UW") || elements
														.get(j + 1).Pos
														.equals("FW"))
												&& elements.get(j).Tid == elements
														.get(j + 1).Tid) {
											result.add(ClearElements);
											ClearElements = new Vector<MorphemeElement>();
											ClearElements
													.add(new MorphemeElement(
															elements.get(j).Lexicon
																	+ elements
																			.get(j + 1).Lexicon,
															"NC", elements
																	.get(j).Tid));
											j += 1;
										} else if (datePattern.matcher(temp)
												.matches()) {
											// Digits joined to one date-unit character, for
											// example "12" followed by one of the six listed
											// characters when the second element's tag did not
											// trigger the rule above. Both elements are skipped
											// and nothing is added.
											j += 1;
										} else if (elements.get(j).Lexicon != null
												&& elements.get(j + 1).Lexicon != null
												&& elements.get(j).Lexicon
														.length() == 1
												&& elements.get(j + 1).Lexicon
														.length() == 2) {
											// Lengths 1 and 2, and in the next rule 2 and 1, are
											// merged into one NC element; for example "a" + "bc"
											// becomes "abc". This runs before the NN, FW-FW and
											// SN-delimiter rules.
											ClearElements.add(new MorphemeElement(
													temp, "NC",
													elements.get(j).Tid));
											j += 1;
										} else if (elements.get(j).Lexicon.length() == 2
												&& elements.get(j + 1).Lexicon
														.length() == 1) {
											ClearElements.add(new MorphemeElement(
													temp, "NC",
													elements.get(j).Tid));
											j += 1;
										} else if (ClearElements.size() == 0
												&& elements.get(j).Pos
														.equals("NN")) {
											// An NN element at the start of an empty buffer is
											// dropped with its partner. The empty buffer pushed
											// here is removed by the final pass.
											j += 1;
											result.add(ClearElements);
											ClearElements = new Vector<MorphemeElement>();
										} else if (j + 2 < elements.size()
												&& elements.get(j).Pos
														.equals("FW")
												&& elements.get(j + 1).Lexicon
														.equals("-")
												&& elements.get(j + 2).Pos
														.equals("FW")) {
											// FW, "-", FW inside one term becomes a single FW
											// lexicon such as "A-B", consuming three elements.
											ClearElements.add(new MorphemeElement(
													elements.get(j).Lexicon
															+ elements
																	.get(j + 1).Lexicon
															+ elements
																	.get(j + 2).Lexicon,
													"FW", elements.get(j).Tid));
											j += 2;
										} else if (j + 2 < elements.size()
												&& elements.get(j).Pos
														.equals("SN")
												&& isNumericDelimeter(elements
														.get(j + 1).Lexicon)
												&& elements.get(j + 2).Pos
														.equals("SN")) {
											// Number, delimiter, number (for example "3" ","
											// "000") is dropped entirely and the buffer is
											// flushed.
											j += 2;
											result.add(ClearElements);
											ClearElements = new Vector<MorphemeElement>();
										} else {
											ClearElements.add(elements.get(j));
										}
									}
								} else {
									// The last element, or one followed by null, is kept unless it
									// is an FW English-stem word or an SN element.
									if (elements.get(j).Pos.equals("FW")) {
										if (!isEnglishStemming(elements.get(j).Lexicon)) {
											ClearElements.add(elements.get(j));
										}
									} else {
										if (!elements.get(j).Pos.equals("SN")) {
											ClearElements.add(elements.get(j));
										}
									}
								}
							}
						}
					}
				}

				elements = null;
				// Pushes the remaining buffer even when it is empty; the filter below removes
				// empty chunks.
				result.add(ClearElements);
				ClearElements = new Vector<MorphemeElement>();
			}
		}

		// Final filter: removes elements whose lexicon is null, a chunk stopword or a tagger-error
		// word, then drops chunks that end up empty.
		Vector<Vector<MorphemeElement>> clearedList = new Vector<Vector<MorphemeElement>>();
		for (int i = 0; i < result.size(); i++) {
			Vector<MorphemeElement> elements = result.get(i);
			Vector<MorphemeElement> clearChunk = new Vector<MorphemeElement>();
			for (int j = 0; j < elements.size(); j++) {
				if (elements.get(j).Lexicon != null
						&& !isChunkStopWords(elements.get(j).Lexicon.trim())
						&& !isTaggerErrorWords(elements.get(j).Lexicon.trim())) {
					clearChunk.add(elements.get(j));
				}
			}
			if (clearChunk.size() > 0) {
				clearedList.add(clearChunk);
			}
		}

		return clearedList;
	}

	/**
	 * For each position j, writes a trigram (j..j+2), then a bigram (j, j+1), then a unigram, each
	 * as text/TAG followed by a space. Elements of the same Tid are concatenated directly, and
	 * elements of different Tids are joined with "_". Example with "a"(NC,0), "b"(NC,0),
	 * "c"(NC,1): j=0 gives "ab_c/NC ab/NC a/NC", j=1 gives "b_c/NC b/NC", and j=2 gives "c/NC".
	 */
	private String makeChunkedStringFromMorphemes(
			Vector<MorphemeElement> Chunks) {
		StringBuffer strBuf = new StringBuffer();
		int nChunkCount = Chunks.size();

		for (int j = 0; j < nChunkCount; j++) {
			// The trigram needs both following elements non-null with non-blank lexicons; element
			// j itself is not null-checked.
			if (j + 2 < Chunks.size() && Chunks.get(j + 1) != null
					&& Chunks.get(j + 2) != null
					&& Chunks.get(j + 1).Lexicon.trim().length() > 0
					&& Chunks.get(j + 2).Lexicon.trim().length() > 0) {
				if (Chunks.get(j).Pos.equals("FW") && Chunks.get(j + 1).Pos.equals("FW")
						&& Chunks.get(j + 2).Pos.equals("FW")) {
					if (!isEnglishStemming(Chunks.get(j).Lexicon)
							&& !isEnglishStemming(Chunks.get(j + 2).Lexicon)) {
						strBuf.append(Chunks.get(j).Lexicon + "_" + Chunks.get(j + 1).Lexicon + "_" + Chunks.get(j + 2).Lexicon);							
						strBuf.append("/FW").append(" ");
					}
				} else if (Chunks.get(j).Pos.equals("FW") && isEnglishStemming(Chunks.get(j).Lexicon) ||
						Chunks.get(j + 2).Pos.equals("FW") && isEnglishStemming(Chunks.get(j + 2).Lexicon)) {
					// No trigram when either end is a stemming word; bigram and unigram follow.
				} else {
					// A mixed trigram is written only when startof holds for its first element and
					// endof for its last. It is tagged NCU when element j or j+1 is NCU; element
					// j+2 is not consulted.
					if (startof(Chunks.get(j)) && endof(Chunks.get(j + 2))) {
						if (Chunks.get(j).Tid != Chunks.get(j + 1).Tid) {
							strBuf.append(Chunks.get(j).Lexicon + "_" + Chunks.get(j + 1).Lexicon);
						} else {
							strBuf.append(Chunks.get(j).Lexicon + Chunks.get(j + 1).Lexicon);
						}

						if (Chunks.get(j + 1).Tid != Chunks.get(j + 2).Tid) {
							strBuf.append("_").append(Chunks.get(j + 2).Lexicon);
						} else {
							strBuf.append(Chunks.get(j + 2).Lexicon);
						}

						boolean isNCU = false;
						for (int idx = j; idx < j + 2; idx++) {
							if (Chunks.get(idx).Pos.equals("NCU")) {
								isNCU = true;
								break;
							}
						}
						if (isNCU) {
							strBuf.append("/NCU").append(" ");
						} else {
							strBuf.append("/NC").append(" ");
						}
					}
				}
			}
			// Two FW elements form "a_b/FW" unless either one is an English-stem word; then
			// nothing is written for that pair.
			if (j + 1 < Chunks.size() && Chunks.get(j) != null
					&& Chunks.get(j + 1) != null
					&& Chunks.get(j + 1).Lexicon.trim().length() > 0) {
				if (Chunks.get(j).Pos.equals("FW")
						&& Chunks.get(j + 1).Pos.equals("FW")) {
					if (!isEnglishStemming(Chunks.get(j).Lexicon)
							&& !isEnglishStemming(Chunks.get(j + 1).Lexicon)) {
						strBuf.append(Chunks.get(j).Lexicon + "_" + Chunks.get(j + 1).Lexicon).append("/FW").append(" ");
					}
				} else if (Chunks.get(j).Pos.equals("FW") && isEnglishStemming(Chunks.get(j).Lexicon) ||
						Chunks.get(j + 1).Pos.equals("FW") && isEnglishStemming(Chunks.get(j + 1).Lexicon)) {
					// continue moves to the next position, so when either element is an FW stem
					// word the unigram for position j is not written either.
					continue;
				} else {
					if (startof(Chunks.get(j)) && endof(Chunks.get(j + 1))) {
						if (Chunks.get(j).Tid != Chunks.get(j + 1).Tid) {
							strBuf.append(Chunks.get(j).Lexicon + "_" + Chunks.get(j + 1).Lexicon);
						} else if (!isStopword(Chunks.get(j).Lexicon
								+ Chunks.get(j + 1).Lexicon)
								&& !isChunkStopWords(Chunks.get(j).Lexicon
										+ Chunks.get(j + 1).Lexicon)) {
							strBuf.append(Chunks.get(j).Lexicon + Chunks.get(j + 1).Lexicon);
						}
						
						boolean isNCU = false;
						// Only element j is checked here, so a bigram is tagged NCU only when its
						// first element is NCU.
						for (int idx = j; idx < j + 1; idx++) {
							if (Chunks.get(idx).Pos.equals("NCU")) {
								isNCU = true;
								break;
							}
						}
						if (Chunks.get(j).Tid == Chunks.get(j + 1).Tid
								&& (isStopword(Chunks.get(j).Lexicon + Chunks.get(j + 1).Lexicon)
										|| isChunkStopWords(Chunks.get(j).Lexicon + Chunks.get(j + 1).Lexicon))) {
							// No bigram text was written, so no tag is written either.
						} else if (isNCU) {
							strBuf.append("/NCU").append(" ");
						} else {
							strBuf.append("/NC").append(" ");
						}						
					}
				}
			}

			// Unigrams are written with the element's own tag. Besides startof (for non-FW
			// elements), a unigram needs to pass the stem, chunk-delimiter, stopword and
			// chunk-stopword checks.
			if (Chunks.get(j) != null
					&& Chunks.get(j).Lexicon.trim().length() > 0) {
				if (Chunks.get(j).Pos.equals("FW")) {
					if (!isEnglishStemming(Chunks.get(j).Lexicon)
							&& !isChunkDelimeter(Chunks.get(j).Lexicon)
							&& !isStopword(Chunks.get(j).Lexicon)
							&& !isChunkStopWords(Chunks.get(j).Lexicon)) {
						strBuf.append(Chunks.get(j).Lexicon).append("/").append(Chunks.get(j).Pos).append(" ");
					}
				} else {
					if (startof(Chunks.get(j))
							&& !isChunkDelimeter(Chunks.get(j).Lexicon)
							&& !isStopword(Chunks.get(j).Lexicon)
							&& !isChunkStopWords(Chunks.get(j).Lexicon)) {
						strBuf.append(Chunks.get(j).Lexicon).append("/").append(Chunks.get(j).Pos).append(" ");
					}
				}
			}
		}

		return strBuf.toString();
	}

	/**
	 * Like makeChunkedStringFromMorphemes, but writes only trigrams and bigrams.
	 * makeChunkFromMorphemeList gives each term it passes in a distinct Tid, so the pieces are
	 * always joined with "_".
	 */
	private String makeChunkedStringFromTerms(Vector<MorphemeElement> Chunks) {
		StringBuffer strBuf = new StringBuffer();
		int nChunkCount = Chunks.size();
		for (int j = 0; j < nChunkCount; j++) {
			if (j + 2 < Chunks.size() && Chunks.get(j + 1) != null
					&& Chunks.get(j + 2) != null
					&& Chunks.get(j + 1).Lexicon.trim().length() > 0
					&& Chunks.get(j + 2).Lexicon.trim().length() > 0) {
				if (Chunks.get(j).Pos.equals("FW") && Chunks.get(j + 1).Pos.equals("FW")
						&& Chunks.get(j + 2).Pos.equals("FW")) {
					if (!isEnglishStemming(Chunks.get(j).Lexicon)
							&& !isEnglishStemming(Chunks.get(j + 2).Lexicon)) {
						strBuf.append(Chunks.get(j).Lexicon + "_" + Chunks.get(j + 1).Lexicon + "_" + Chunks.get(j + 2).Lexicon);							
						strBuf.append("/FW").append(" ");
					}
				} else if (Chunks.get(j).Pos.equals("FW") && isEnglishStemming(Chunks.get(j).Lexicon) ||
						Chunks.get(j + 2).Pos.equals("FW") && isEnglishStemming(Chunks.get(j + 2).Lexicon)) {
					// Unlike the morpheme version, this continue also skips the bigram step for
					// this position.
					continue;
				} else {
					if (startof(Chunks.get(j)) && endof(Chunks.get(j + 2))) {
						if (Chunks.get(j).Tid != Chunks.get(j + 1).Tid) {
							strBuf.append(Chunks.get(j).Lexicon + "_" + Chunks.get(j + 1).Lexicon);
						} else {
							strBuf.append(Chunks.get(j).Lexicon + Chunks.get(j + 1).Lexicon);
						}

						if (Chunks.get(j + 1).Tid != Chunks.get(j + 2).Tid) {
							strBuf.append("_").append(Chunks.get(j + 2).Lexicon);
						} else {
							strBuf.append(Chunks.get(j + 2).Lexicon);
						}
						
						boolean isNCU = false;
						for (int idx = j; idx < j + 2; idx++) {
							if (Chunks.get(idx).Pos.equals("NCU")) {
								isNCU = true;
								break;
							}
						}
						if (isNCU) {
							strBuf.append("/NCU").append(" ");
						} else {
							strBuf.append("/NC").append(" ");
						}						
					}
				}
			}
			if (j + 1 < Chunks.size() && Chunks.get(j) != null
					&& Chunks.get(j + 1) != null
					&& Chunks.get(j + 1).Lexicon.trim().length() > 0) {
				if (Chunks.get(j).Pos.equals("FW")
						&& Chunks.get(j + 1).Pos.equals("FW")) {
					if (!isEnglishStemming(Chunks.get(j).Lexicon)
							&& !isEnglishStemming(Chunks.get(j + 1).Lexicon)) {
						strBuf.append(Chunks.get(j).Lexicon + "_" + Chunks.get(j + 1).Lexicon).append("/FW").append(" ");
					}
				} else if (Chunks.get(j).Pos.equals("FW") && isEnglishStemming(Chunks.get(j).Lexicon) ||
						Chunks.get(j + 1).Pos.equals("FW") && isEnglishStemming(Chunks.get(j + 1).Lexicon)) {
					continue;
				} else {
					if (startof(Chunks.get(j)) && endof(Chunks.get(j + 1))) {
						if (Chunks.get(j).Tid != Chunks.get(j + 1).Tid) {
							strBuf.append(Chunks.get(j).Lexicon + "_" + Chunks.get(j + 1).Lexicon);
						} else if (!isStopword(Chunks.get(j).Lexicon
								+ Chunks.get(j + 1).Lexicon)
								&& !isChunkStopWords(Chunks.get(j).Lexicon
										+ Chunks.get(j + 1).Lexicon)) {
							strBuf.append(Chunks.get(j).Lexicon + Chunks.get(j + 1).Lexicon);
						}
						
						boolean isNCU = false;
						for (int idx = j; idx < j + 1; idx++) {
							if (Chunks.get(idx).Pos.equals("NCU")) {
								isNCU = true;
								break;
							}
						}
						if (isNCU) {
							strBuf.append("/NCU").append(" ");
						} else {
							strBuf.append("/NC").append(" ");
						}						
					}
				}
			}
		}
		
		return strBuf.toString();
	}

	/**
	 * For each chunk, collapses runs of equal Tid into terms numbered 1..n. It writes the
	 * term-level n-grams, then the morpheme-level n-grams not already written. When the chunk has
	 * more than MAX_TERM_COUNT terms, the line is prefixed with the whole phrase. Each chunk gives
	 * one line ending in "\n"; a null list gives "".
	 */
	private String makeChunkFromMorphemeList(
			Vector<Vector<MorphemeElement>> result) {
		if (result == null)
			return "";

		StringBuffer strPhrase = new StringBuffer();
		StringBuffer strSentence = new StringBuffer();
		StringBuffer strBuf = new StringBuffer();
		int nChunkCount = result.size();

		for (int i = 0; i < nChunkCount; i++) {
			Vector<MorphemeElement> elements = result.get(i);
			int nChunkListCount = elements.size();

			strBuf = new StringBuffer();
			strPhrase = new StringBuffer();
			
			Vector<String> termList = new Vector<String>();
			StringBuffer termBuf = new StringBuffer();			
			
			int nCurrentTID = 0;
			// elements.get(0) needs a non-empty chunk. Lists from morphemeListClear never contain
			// one.
			nCurrentTID = elements.get(0).Tid;
			int nChunkElementCount = elements.size();
			Vector<MorphemeElement> termElementList = new Vector<MorphemeElement>();
			boolean hasNCU = false;
			int nTid = 0;
			int nLexiconCount = 0;
			
			// strPhrase collects every lexicon, with "_" at each Tid change. termBuf collects the
			// current term, and nLexiconCount counts its morphemes.
			for (int termIdx = 0; termIdx < nChunkElementCount; termIdx++) {
				if(elements.get(termIdx).Pos.equals("NCU")) {
					hasNCU = true;
				}
				
				if (nCurrentTID == elements.get(termIdx).Tid) {
					termBuf.append(elements.get(termIdx).Lexicon);						
					strPhrase.append(elements.get(termIdx).Lexicon);
					nLexiconCount++;
				} else {
					if (termBuf.toString().length() > 0) {						
						++nTid;						
						termList.add(termBuf.toString());						
						// hasNCU is set before the boundary test, so an NCU morpheme that opens
						// the next term also marks the term being written now. A term built from a
						// single morpheme keeps that morpheme's tag; a longer term becomes NC.
						if(hasNCU) {
							termElementList.add(new MorphemeElement(termBuf.toString(), "NCU", nTid));
						} else if(nLexiconCount == 1) {
							termElementList.add(new MorphemeElement(termBuf.toString(), elements.get(termIdx - 1).Pos, nTid));															
						} else {
							termElementList.add(new MorphemeElement(termBuf.toString(), "NC", nTid));
						}						
						hasNCU = false;
						nCurrentTID = elements.get(termIdx).Tid;
					} 						
					termBuf = new StringBuffer();			
					strPhrase.append("_").append(elements.get(termIdx).Lexicon);
					termBuf.append(elements.get(termIdx).Lexicon);
					nLexiconCount = 1;
				}
			}
			
			// The last term is always NC or NCU. ++nTid here leaves nTid equal to the number of
			// terms in the chunk.
			if (termBuf.toString().length() > 0) {										
				if(hasNCU) {
					termElementList.add(new MorphemeElement(termBuf.toString(), "NCU", ++nTid));
				} else {
					termElementList.add(new MorphemeElement(termBuf.toString(), "NC", ++nTid));
				}
			} 
			
			String strLexiconCandidate = makeChunkedStringFromMorphemes(elements);				
			String strTermCadidate = makeChunkedStringFromTerms(termElementList);				 
			strBuf.append(strTermCadidate);
			// Tokens from the term-level output go into a set, and morpheme-level tokens are
			// appended only when not already present, so identical text/TAG tokens appear once.
			TreeSet<String> candidateTree = new TreeSet<String>();
			String[] terms = strTermCadidate.split(" ") ;
			for(int k=0;k<terms.length;k++) {
				candidateTree.add(terms[k]);
			}
			
			String[] lexicons = strLexiconCandidate.split(" ") ;
			for(int k=0;k<lexicons.length;k++) {
				if(candidateTree.contains(lexicons[k]) == false) {
					strBuf.append(lexicons[k]).append(" ");
				}
			}
			
			if (strBuf.toString().length() > 0 && strPhrase.toString().length() > 0) {	
				String longterm = strPhrase.toString().trim();
				// Example: four terms "a","b","c","d" give nTid 4. That exceeds 3, so the line
				// begins with "a_b_c_d/NC". With three or fewer terms, or a phrase that is a
				// stopword or chunk stopword, only the n-grams are written.
				if (isStopword(longterm) == true ||
						isChunkStopWords(longterm) == true || nTid <= MAX_TERM_COUNT) {						
					strSentence.append(strBuf.toString()).append("\n");							
				} else {						
					// "/NC" is appended only when the phrase has no "/" already, so the prefix
					// carries at most one tag.
					if(longterm.indexOf("/") < 0) {
						strPhrase = strPhrase.append("/NC");
					}
					strSentence.append(strPhrase.toString()).append(" ").append(strBuf.toString()).append("\n");
				}					
			}
		}

		return strSentence.toString();
	}

	/**
	 * Writes untagged n-grams per chunk, in the order unigram, bigram, trigram, each followed by a
	 * space. A chunk with no output writes no line; the others end in " \n".
	 */
	private String makeNBestFromMorphemeList(
			Vector<Vector<MorphemeElement>> result) {
		if (result == null)
			return "";

		int nChunkListCount = result.size();

		StringBuffer strSentence = new StringBuffer();
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0; i < nChunkListCount; i++) {
			Vector<MorphemeElement> elements = result.get(i);
			strBuf = new StringBuffer();
			int ChunkSize = elements.size();
			for (int j = 0; j < ChunkSize; j++) {
				if (elements.get(j) != null
						&& elements.get(j).Lexicon.trim().length() > 0) {
					if (elements.get(j).Pos.equals("FW")) {
						if (!isEnglishStemming(elements.get(j).Lexicon)
								&& !isChunkDelimeter(elements.get(j).Lexicon)
								&& !isStopword(elements.get(j).Lexicon)
								&& !isChunkStopWords(elements.get(j).Lexicon)) {
							strBuf.append(elements.get(j).Lexicon).append(" ");
						}
					} else {
						if (startof(elements.get(j))
								&& !isChunkDelimeter(elements.get(j).Lexicon)
								&& !isStopword(elements.get(j).Lexicon)
								&& !isChunkStopWords(elements.get(j).Lexicon)) {
							strBuf.append(elements.get(j).Lexicon).append(" ");
						}
					}
				}

				if (j + 1 < elements.size() && elements.get(j) != null
						&& elements.get(j + 1) != null
						&& elements.get(j + 1).Lexicon.trim().length() > 0) {
					if (elements.get(j).Pos.equals("FW")
							&& elements.get(j + 1).Pos.equals("FW")) {
						if (!isEnglishStemming(elements.get(j).Lexicon)
								&& !isEnglishStemming(elements.get(j + 1).Lexicon)) {
							strBuf.append(
									elements.get(j).Lexicon + "_"
											+ elements.get(j + 1).Lexicon)
									.append(" ");
						}
					} else if (elements.get(j).Pos.equals("FW") && isEnglishStemming(elements.get(j).Lexicon) ||
							elements.get(j + 1).Pos.equals("FW") && isEnglishStemming(elements.get(j + 1).Lexicon)) {
						// This continue skips the trigram step for position j, not just the
						// bigram.
						continue;
					} else {
						if (startof(elements.get(j))
								&& endof(elements.get(j + 1))) {
							if (elements.get(j).Tid != elements.get(j + 1).Tid) {
								strBuf.append(
										elements.get(j).Lexicon + "_"
												+ elements.get(j + 1).Lexicon)
										.append(" ");
							} else if (!isStopword(elements.get(j).Lexicon
									+ elements.get(j + 1).Lexicon)
									&& !isChunkStopWords(elements.get(j).Lexicon
											+ elements.get(j + 1).Lexicon)) {
								strBuf.append(
										elements.get(j).Lexicon
												+ elements.get(j + 1).Lexicon)
										.append(" ");
							}
						}
					}
				}

				if (j + 2 < elements.size() && elements.get(j + 1) != null
						&& elements.get(j + 2) != null
						&& elements.get(j + 1).Lexicon.trim().length() > 0
						&& elements.get(j + 2).Lexicon.trim().length() > 0) {
					if (elements.get(j).Pos.equals("FW")
							&& elements.get(j + 1).Pos.equals("FW")
							&& elements.get(j + 2).Pos.equals("FW")) {
						if (!isEnglishStemming(elements.get(j).Lexicon)
								&& !isEnglishStemming(elements.get(j + 2).Lexicon)) {
							strBuf.append(
									elements.get(j).Lexicon.trim() + "_"
											+ elements.get(j + 1).Lexicon.trim() + "_" +
											elements.get(j + 2).Lexicon.trim()
											)
									.append(" ");
						}
					} else if (elements.get(j).Pos.equals("FW") && isEnglishStemming(elements.get(j).Lexicon) ||
							elements.get(j + 2).Pos.equals("FW") && isEnglishStemming(elements.get(j + 2).Lexicon)) {
						// Skips only the remaining work for this position; the loop moves on to
						// j+1.
						continue;
					} else {
						if (startof(elements.get(j))
								&& endof(elements.get(j + 2))) {
							if (elements.get(j).Tid != elements.get(j + 1).Tid) {
								strBuf.append(
										elements.get(j).Lexicon + "_"
												+ elements.get(j + 1).Lexicon);
							} else {
								strBuf.append(elements.get(j).Lexicon
										+ elements.get(j + 1).Lexicon);
							}

							if (elements.get(j + 1).Tid != elements.get(j + 2).Tid) {
								strBuf.append("_").append(
										elements.get(j + 2).Lexicon)
										.append(" ");
							} else {
								strBuf.append(elements.get(j + 2).Lexicon)
										.append(" ");
							}
						}
					}
				}
			}

			// Chunks whose filters removed every token add nothing, so no empty lines appear.
			if (strBuf.toString().length() > 0) {
				strSentence.append(strBuf.toString()).append(" \n");
			}
		}

		return strSentence.toString();
	}

	/**
	 * Like the n-gram renderers but untagged, in trigram, bigram, unigram order. It also builds
	 * strPhrase, every lexicon with "_" at Tid changes, and uses it as a line prefix only for
	 * chunks of more than three elements.
	 */
	private String makeCPLXFromMorphemeList(
			Vector<Vector<MorphemeElement>> result) {
		if (result == null)
			return "";

		StringBuffer strPhrase = new StringBuffer();
		StringBuffer strSentence = new StringBuffer();
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0; i < result.size(); i++) {
			Vector<MorphemeElement> elements = result.get(i);
			int nChunkLen = elements.size();

			strBuf = new StringBuffer();
			strPhrase = new StringBuffer();

			for (int j = 0; j < nChunkLen; j++) {
				// The phrase is extended before any n-gram test, so the continue statements below
				// cannot drop a lexicon from it.
				strPhrase.append(elements.get(j).Lexicon);

				if ((j + 1) < elements.size()
						&& elements.get(j).Tid != elements.get(j + 1).Tid
						&& strPhrase.toString().trim().length() > 0) {
					strPhrase.append("_");
				}

				if (j + 2 < elements.size() && elements.get(j + 1) != null
						&& elements.get(j + 2) != null
						&& elements.get(j + 1).Lexicon.trim().length() > 0
						&& elements.get(j + 2).Lexicon.trim().length() > 0) {
					if (elements.get(j).Pos.equals("FW")
							&& elements.get(j + 1).Pos.equals("FW")
							&& elements.get(j + 2).Pos.equals("FW")) {
						if (!isEnglishStemming(elements.get(j).Lexicon)
								&& !isEnglishStemming(elements.get(j + 2).Lexicon)) {
							strBuf.append(
									elements.get(j).Lexicon + "_"
											+ elements.get(j + 1).Lexicon + "_" +
											elements.get(j + 2).Lexicon

											).append(" ");
						}
					} else if (elements.get(j).Pos.equals("FW") && isEnglishStemming(elements.get(j).Lexicon) ||
							elements.get(j + 2).Pos.equals("FW") && isEnglishStemming(elements.get(j + 2).Lexicon)) {
						// No trigram when either end is a stemming word; bigram and unigram follow.
					} else {
						if (startof(elements.get(j))
								&& endof(elements.get(j + 2))) {
							if (elements.get(j).Tid != elements.get(j + 1).Tid) {
								strBuf.append(
										elements.get(j).Lexicon + "_"
												+ elements.get(j + 1).Lexicon);
							} else {
								strBuf.append(elements.get(j).Lexicon
										+ elements.get(j + 1).Lexicon);
							}

							if (elements.get(j + 1).Tid != elements.get(j + 2).Tid) {
								strBuf.append("_").append(
										elements.get(j + 2).Lexicon)
										.append(" ");
							} else {
								strBuf.append(elements.get(j + 2).Lexicon)
										.append(" ");
							}
						}
					}
				}

				if (j + 1 < elements.size() && elements.get(j) != null
						&& elements.get(j + 1) != null
						&& elements.get(j + 1).Lexicon.trim().length() > 0) {
					if (elements.get(j).Pos.equals("FW")
							&& elements.get(j + 1).Pos.equals("FW")) {
						if (!isEnglishStemming(elements.get(j).Lexicon)
								&& !isEnglishStemming(elements.get(j + 1).Lexicon)) {
							strBuf.append(
									elements.get(j).Lexicon + "_"
											+ elements.get(j + 1).Lexicon)
									.append(" ");
						}
					} else if (elements.get(j).Pos.equals("FW") && isEnglishStemming(elements.get(j).Lexicon) ||
							elements.get(j + 1).Pos.equals("FW") && isEnglishStemming(elements.get(j + 1).Lexicon)) {
						// Skips the unigram for position j when either bigram element is an FW
						// stem word.
						continue;
					} else {
						if (startof(elements.get(j))
								&& endof(elements.get(j + 1))) {
							if (elements.get(j).Tid != elements.get(j + 1).Tid) {
								strBuf.append(
										elements.get(j).Lexicon + "_"
												+ elements.get(j + 1).Lexicon)
										.append(" ");
							} else if (!isStopword(elements.get(j).Lexicon
									+ elements.get(j + 1).Lexicon)
									&& !isChunkStopWords(elements.get(j).Lexicon
											+ elements.get(j + 1).Lexicon)) {
								strBuf.append(
										elements.get(j).Lexicon
												+ elements.get(j + 1).Lexicon)
										.append(" ");
							}
						}
					}
				}

				if (elements.get(j) != null
						&& elements.get(j).Lexicon.trim().length() > 0) {
					if (elements.get(j).Pos.equals("FW")) {
						if (!isEnglishStemming(elements.get(j).Lexicon)
								&& !isChunkDelimeter(elements.get(j).Lexicon)
								&& !isStopword(elements.get(j).Lexicon)
								&& !isChunkStopWords(elements.get(j).Lexicon)) {
							strBuf.append(elements.get(j).Lexicon).append(" ");
						}
					} else {
						if (startof(elements.get(j))
								&& !isChunkDelimeter(elements.get(j).Lexicon)
								&& !isStopword(elements.get(j).Lexicon)
								&& !isChunkStopWords(elements.get(j).Lexicon)) {
							strBuf.append(elements.get(j).Lexicon).append(" ");
						}
					}
				}
			}

			// Shorter chunks still write a line, even when strBuf is empty, so every chunk gives
			// exactly one line here.
			if (strBuf.toString().length() > 0
					&& strPhrase.toString().length() > 0 && nChunkLen > 3) {
				strSentence.append(strPhrase.toString()).append(" ")
						.append(strBuf.toString()).append(" \n");
			} else {
				strSentence.append(strBuf.toString()).append(" \n");
			}
		}

		return strSentence.toString();
	}

	/**
	 * Writes each chunk on its own line: lexicons of the same Tid are joined with "#" and
	 * different Tids with "_". For example "a"(0), "b"(0), "c"(1) gives "a#b_c".
	 */
	private String makeLongestFromMorphemeList(
			Vector<Vector<MorphemeElement>> result) {
		if (result == null)
			return "";

		StringBuffer strPhrase = null;
		StringBuffer StrSentence = new StringBuffer();

		for (int i = 0; i < result.size(); i++) {
			Vector<MorphemeElement> elements = result.get(i);
			strPhrase = new StringBuffer();

			for (int j = 0; j < elements.size(); j++) {
				strPhrase.append(elements.get(j).Lexicon);
				if (j + 1 < elements.size()) {
					if (elements.get(j).Tid != elements.get(j + 1).Tid) {
						strPhrase.append("_");
					} else {
						strPhrase.append("#");
					}
				}
			}
			if (strPhrase.toString().trim().length() > 0) {
				StrSentence.append(strPhrase.toString()).append("\n");
			}
		}

		return StrSentence.toString();
	}

	/**
	 * Writes the lexicon of each element with an index tag. An SN element is written only when
	 * joined to the element after it, so a standalone number never appears.
	 */
	private String getIndexStringFromSentence(Sentence sentence) {
		if (sentence == null) {
			return "";
		}

		StringBuffer strIndex = new StringBuffer();
		TaggedElement[] elements = sentence.getTaggedElements();

		if (elements.length == 0) {
			return "";
		}

		for (int i = 0; i < elements.length; i++) {
			TaggedElement elem = elements[i];
			TaggedElement nElem = null;

			if (elem != null && isIndexPos(elem.getPOS())) {
				if (i + 1 < elements.length) {
					nElem = elements[i + 1];

					// Example: "3"(SN) directly followed by "abc"(NC) gives "3abc", and the NC
					// element is skipped.
					if (elem.getPOS().equals("SN") && isIndexPos(nElem.getPOS())
							&& nElem.getStartPosition() - elem.getEndPosition() == 1
							&& nElem.getLexicalString().length() > 0) {
						strIndex.append(
								elem.getLexicalString()
										+ nElem.getLexicalString()).append(" ");
						i += 1;
					}
					else if (elem.getPOS().equals("SN") == false
							&& elem.getLexicalString().length() > 0) {
						strIndex.append(elem.getLexicalString()).append(" ");
					}

					else if (elem.getPOS().equals("SN")
							&& nElem.getPOS().equals("NB")) {
						// NB is not an index tag, so the merged token is written here without i +=
						// 1, and the NB element writes nothing on its own turn.
						strIndex.append(
								elem.getLexicalString()
										+ nElem.getLexicalString()).append(" ");
					}
				} else {
					// On the last element, only non-SN lexicons that are not empty are written.
					if (elem.getPOS().equals("SN") == false
							&& elem.getLexicalString().length() > 0) {
						strIndex.append(elem.getLexicalString()).append(" ");
					}
				}
			}
		}
		return strIndex.toString();
	}

	/**
	 * Writes the lexicon of each element with a sentiment tag. A PA or PV element directly
	 * followed by an ETM, "e" or XSN element is written joined to it, and that element is skipped.
	 */
	private String getSentimentStringFromSentence(Sentence sentence) {
		if (sentence == null) {
			return "";
		}

		StringBuffer sentiStr = new StringBuffer();
		TaggedElement[] elements = sentence.getTaggedElements();

		if (elements.length == 0) {
			return "";
		}

		for (int i = 0; i < elements.length; i++) {
			TaggedElement elem = elements[i];

			if (elem != null) {
				if (isSentimentPos(elem.getPOS())) {
					if (i + 1 < elements.length) {
						TaggedElement nElem = elements[i + 1];

						if (((elem.getPOS().equals("PA") || elem.getPOS()
								.equals("PV"))
								&& nElem.getPOS().equals("ETM") && nElem
								.getStartPosition() - elem.getEndPosition() == 1)
								|| ((elem.getPOS().equals("PA") || elem
										.getPOS().equals("PV"))
										&& nElem.getPOS().equals("e") && nElem
										.getStartPosition()
										- elem.getEndPosition() == 1)

								|| ((elem.getPOS().equals("PA") || elem
										.getPOS().equals("PV"))
										&& nElem.getPOS().equals("XSN") && nElem
										.getStartPosition()
										- elem.getEndPosition() == 1)) {
							sentiStr.append(
									elem.getLexicalString()
											+ nElem.getLexicalString()).append(
									" ");
							i += 1;
						} else {
							sentiStr.append(elem.getLexicalString()).append(
									" ");
						}
					} else {
						sentiStr.append(elem.getLexicalString()).append(" ");
					}
				} else if (i + 1 < elements.length) {
					TaggedElement nElem = elements[i + 1];
					// Reached only for elements outside sentimentPos. An SN element followed by a
					// non-adjacent element is written with a tab after it instead of a space.
					if (elem.getPOS().equals("SN")
							&& nElem.getStartPosition() - elem.getEndPosition() != 1) {
						sentiStr.append(elem.getLexicalString()).append("\t");
					}
				}
			}
		}
		return sentiStr.toString();
	}

	/**
	 * Like getIndexStringFromSentence but with stopwords removed. Both the written lexicon and the
	 * joined partner must be longer than one character, and SN followed by NB is not written.
	 */
	private String getFilteredIndexStringFromSentence(Sentence sentence) {
		if (sentence == null) {
			return "";
		}

		StringBuffer strFilteredIndex = new StringBuffer();
		TaggedElement[] elements = sentence.getTaggedElements();

		if (elements.length == 0) {
			return "";
		}

		for (int i = 0; i < elements.length; i++) {
			TaggedElement elem = elements[i];
			TaggedElement nElem = null;

			if (elem != null && isIndexPos(elem.getPOS())
					&& isStopword(elem.getLexicalString()) == false) {
				if (i + 1 < elements.length) {
					nElem = elements[i + 1];

					if (elem.getPOS().equals("SN") && isIndexPos(nElem.getPOS())
							&& isStopword(nElem.getLexicalString()) == false
							&& nElem.getStartPosition() - elem.getEndPosition() == 1
							&& nElem.getLexicalString().length() > 1) {
						strFilteredIndex.append(
								elem.getLexicalString()
										+ nElem.getLexicalString()).append(" ");
						i += 1;
					}
					else if (elem.getPOS().equals("SN") == false
							&& elem.getLexicalString().length() > 1) {
						strFilteredIndex.append(elem.getLexicalString()).append(
								" ");
					}
				} else {
					if (elem.getPOS().equals("SN") == false
							&& elem.getLexicalString().length() > 1) {
						strFilteredIndex.append(elem.getLexicalString()).append(
								" ");
					}
				}
			}
		}
		return strFilteredIndex.toString();
	}

	/**
	 * A null sentence or an empty element array gives a null list, which leaves morphCache_ null.
	 * The chunk getters then build from the sentence they receive.
	 */
	public void initCache(Sentence sentence) {
		if (defaultChunker == true)
			morphCache_ = getChunkListFromSentenceOld(sentence);
		else if (defaultChunker == false)
			morphCache_ = getChunkListFromSentence(sentence);
	}

	/**
	 * Groups a sentence's elements into chunks. candidate is the open chunk, strTemp its text (a
	 * non-empty strTemp means the chunk is open), and treeLexicons the lexicons already in it. tid
	 * numbers the terms inside a chunk; equal tids mean the renderers concatenate the lexicons,
	 * and different tids mean "_". Merge rules that consume two to four elements are tried first;
	 * the XSN, XP, checkStopWords and separator rules come after.
	 */
	private Vector<Vector<MorphemeElement>> getChunkListFromSentence(
			Sentence sentence) {
		if (sentence == null)
			return null;

		StringBuffer strTemp = new StringBuffer();
		TaggedElement[] elements = sentence.getTaggedElements();

		if (elements.length == 0) {
			return null;
		}

		int tid = 0;
		Vector<Vector<MorphemeElement>> result = new Vector<Vector<MorphemeElement>>();
		Vector<MorphemeElement> candidate = new Vector<MorphemeElement>();
		NTreeSet treeLexicons = new NTreeSet();
		int elementLength = elements.length;

		for (int i = 0; i < elementLength; i++) {
			TaggedElement elem = elements[i];
			TaggedElement pElem = null;
			TaggedElement nElem = null;
			TaggedElement nnElem = null;
			TaggedElement nnnElem = null;

			if (elem != null) {
				if (i > 0) {
					pElem = elements[i - 1];
				}

				if (i >= 0 && i + 1 < elements.length) {
					nElem = elements[i + 1];
				} else {
					nElem = null;
				}

				if (i >= 0 && i + 2 < elements.length) {
					nnElem = elements[i + 2];
				} else {
					nnElem = null;
				}

				if (i >= 0 && i + 3 < elements.length)
				{
					nnnElem = elements[i + 3];
				} else {
					nnnElem = null;
				}

				// An SN element followed by an SH element whose original string is a date
				// character becomes one NC term. It is appended to the last closed chunk when the
				// previous element shares its getId().
				if (elem != null && nElem != null
						&& elem.getPOS().equals("SN")
						&& nElem.getPOS().equals("SH")
						&& DateTimeChinaWords_.contains(nElem
								.getOriginalString())) {
					String term = elem.getLexicalString()
							+ nElem.getOriginalString();
					MorphemeElement mElem = new MorphemeElement(term, "NC", tid);

					if (pElem != null && pElem.getId() == elem.getId()
							&& result.size() > 0) {
						result.get(result.size() - 1).add(mElem);
					} else {
						candidate.add(mElem);
					}

					strTemp.append(term);
					i++;
				} else if (elem != null && nElem != null
						&& elem.getPOS().equals("SN")
						&& (nElem.getPOS().equals("FW") || nElem.getPOS().equals("SU"))) {
					MorphemeElement mElem = null;
					String term = "";
					
					term = elem.getLexicalString() + nElem.getLexicalString();
					mElem = new MorphemeElement(term, "NC", tid);
					
					// With "%" and a preceding element other than "." or "~", the term is retagged NN,
					// e.g. "30" + "%" → "30%". At the very start of the sentence it stays NC.
					if (pElem != null &&
							(pElem.getLexicalString().equals(".") == false && pElem.getLexicalString().equals("~") == false) &&
							nElem != null && nElem.getLexicalString().equals("%") 
							) {
						term = elem.getLexicalString() + nElem.getLexicalString();
						mElem = new MorphemeElement(term, "NN", tid);
					}
					
					// Unlike the date rule, this term always joins the open chunk. The loop's
					// increment together with i++ consumes both elements.
					candidate.add(mElem);
					strTemp.append(term);
					i++;
					
				} else if (elem != null && nElem != null && nnElem != null &&
						elem.getPOS().equals("SN") && 
						nElem.getPOS().equals("SF") && 
						(nElem.getLexicalString().equals(".") || 
								nElem.getLexicalString().equals("~") || 
								nElem.getLexicalString().equals("-")) 
							&& nnElem.getPOS().equals("SN")) {
					MorphemeElement mElem = null;
					String term = "";																			
					// Example: "3"(SN) "."(SF) "5"(SN) gives "3.5"/NN. When a fourth element is
					// "%"(SU) the term becomes "3.5%". At most one of the three following checks
					// can match, since each requires a different tag.
					term = elem.getLexicalString() + nElem.getLexicalString() + nnElem.getLexicalString();					
					mElem = new MorphemeElement(term, "NN", tid);
					
					// This i++, the one before candidate.add and the loop's own increment skip all
					// three elements; each suffix that matches adds one more.
					i++;
					if(nnnElem != null && nnnElem.getPOS().equals("SU") &&
							nnnElem.getLexicalString().equals("%")) {
						term = term + nnnElem.getLexicalString();
						i++;
						mElem = new MorphemeElement(term, "NN", tid);
					}
					
					if(nnnElem != null && nnnElem.getPOS().equals("UW") &&
							nnnElem.getLexicalString().equals("억")) {
						term = term + nnnElem.getLexicalString();
						i++;
						mElem = new MorphemeElement(term, "NN", tid);
					}
					
					// An FW fourth element is joined directly when adjacent and with "_" after a
					// gap. Overlapping offsets leave the term unchanged.
					if(nnnElem != null && nnnElem.getPOS().equals("FW")) {						
						if(nnnElem.getStartPosition() - nnElem.getEndPosition() == 1) {
							term = term + nnnElem.getLexicalString();
							i++;
							mElem = new MorphemeElement(term, "NN", tid);							
						} else if(nnnElem.getStartPosition() - nnElem.getEndPosition() > 1) {
							term = term + "_" + nnnElem.getLexicalString();
							i++;
							mElem = new MorphemeElement(term, "NN", tid);
						}
					}
					 
					candidate.add(mElem);
					strTemp.append(term);
					i++;
				} else if (elem != null && nElem != null
						&& elem.getPOS().equals("SN") && 
						(nElem.getPOS().equals("NC") || nElem.getPOS().equals("NCU") || nElem.getPOS().equals("XSN") || nElem.getPOS().equals("NB") || nElem.getPOS().equals("NN") || nElem.getPOS().equals("UW")) && 
						(isNBWords(nElem.getLexicalString()))) {
					String term = "";
					MorphemeElement mElem = null;
					// Offsets decide the joining: an adjacent element is concatenated, a gap
					// inserts "_", and either way the term is tagged NN. This rule applies only
					// when the following lexicon is in the nb.txt set.
					if(nElem.getStartPosition() - elem.getEndPosition() == 1) {
						term = elem.getLexicalString() + nElem.getLexicalString();					
						mElem = new MorphemeElement(term, "NN", tid);
					} else if(nElem.getStartPosition() - elem.getEndPosition() > 1) {
						term = elem.getLexicalString() + "_" + nElem.getLexicalString();					
						mElem = new MorphemeElement(term, "NN", tid);
					}					
					
					candidate.add(mElem);
					strTemp.append(term);
					i++;
										
				} else if (elem != null && nElem != null
						&& elem.getPOS().equals("FW")
						&& nElem.getPOS().equals("SN")) {
					// Same joining rule as the SN rule above, but tagged NC, and placed in the
					// last closed chunk when the previous element shares this element's getId().
					MorphemeElement mElem = null;
					String term = "";
					String pos = "NC";					
					if(nElem.getStartPosition() - elem.getEndPosition() == 1) {						
						term = elem.getLexicalString() + nElem.getLexicalString();						
						mElem = new MorphemeElement(term, pos, tid);
					} else if(nElem.getStartPosition() - elem.getEndPosition() > 1) {
						term = elem.getLexicalString() + "_" + nElem.getLexicalString();						
						mElem = new MorphemeElement(term, pos, tid);
					}
										
					if (pElem != null && pElem.getId() == elem.getId()
							&& result.size() > 0) {						
						result.get(result.size() - 1).add(mElem);
					} else {
						candidate.add(mElem);
					}
					
					strTemp.append(term);
					i++;
				
				} else if(elem != null && nElem != null && nnElem != null &&
						(elem.getPOS().equals("NC") || elem.getPOS().equals("NCU")) &&
						nElem.getPOS().equals("SN") &&  //USD/NC +ㆍ/SN+$/NN
						isNBWords(nnElem.getLexicalString()) == false
						){
					String term = "";
					MorphemeElement mElem = null;
					// NC or NCU followed by SN keeps the first element's tag. It applies only when
					// a third element exists and its lexicon is not an nb.txt word, which leaves
					// that SN for the SN-plus-nb rule.
					if(nElem.getStartPosition() - elem.getEndPosition() == 1) {
						term = elem.getLexicalString() + nElem.getLexicalString();					
						mElem = new MorphemeElement(term, elem.getPOS(), tid);
					} else if(nElem.getStartPosition() - elem.getEndPosition() > 1) {
						term = elem.getLexicalString() + "_" + nElem.getLexicalString();					
						mElem = new MorphemeElement(term, elem.getPOS(), tid);
					}					
					
					candidate.add(mElem);
					strTemp.append(term);
					i++;
				} else if (elem != null && nElem != null && nnElem != null && elem.getPOS().equals("FW")
						&& nElem.getLexicalString().equals("&") && nnElem.getPOS().equals("FW")) {
					// FW "&" FW becomes one FW term such as "A&B"; i += 2 plus the loop increment
					// consumes all three.
					String term = elem.getLexicalString() + nElem.getLexicalString() + nnElem.getLexicalString();
					MorphemeElement mElem = new MorphemeElement(term, "FW", tid);					
					candidate.add(mElem);
					strTemp.append(term);
					i += 2;
				} else if (elem != null && nElem != null && elem.getPOS().equals("NCU") && nElem.getPOS().equals("FW")) {
					// NCU followed by FW is joined with no offset check and keeps the NCU tag.
					String term = elem.getLexicalString() + nElem.getLexicalString();
					MorphemeElement mElem = new MorphemeElement(term, "NCU", tid);					
					candidate.add(mElem);
					strTemp.append(term);
					i++;

				} else {
					// A chunk-tagged element absorbs the run of following XSN elements that are
					// not josa; i advances once per absorbed element. continue skips every later
					// rule for this element.
					if (elem != null && nElem != null
							&& isChunkPos(elem.getPOS())
							&& nElem.getPOS().equals("XSN")) {
						String strXSN = elem.getLexicalString();
						int xsnIdx = i + 1;
						while (xsnIdx < elementLength) {
							TaggedElement xsnElem = elements[xsnIdx];
							if (xsnElem != null && xsnElem.getPOS().equals("XSN")
									&& !isJosa(xsnElem.getLexicalString())) {
								strXSN = strXSN + xsnElem.getLexicalString();
								xsnIdx++;
								i++;
							} else {
								break;
							}
						}

						// A gap of more than one position before the element starts a new term
						// inside the chunk.
						MorphemeElement mElem = null;
						if (pElem != null
								&& elem.getStartPosition() - pElem.getEndPosition() > 1) {
							mElem = new MorphemeElement(strXSN, elem.getPOS(),
									++tid);
						} else {
							mElem = new MorphemeElement(strXSN, elem.getPOS(), tid);
						}

						// Goes into the last closed chunk only when no chunk is open and the
						// previous element shares this element's getId().
						if (pElem != null && pElem.getId() == elem.getId()
								&& result.size() > 0 && candidate.size() == 0) {
							result.get(result.size() - 1).add(mElem);
						} else {
							candidate.add(mElem);
						}
						strTemp.append(mElem.Lexicon);
						continue;
					}

					// An XP prefix is joined to a following UW, NC or NCU element and takes that
					// element's tag, unless that element or the joined text is a stopword or chunk
					// stopword. In that case the XP element goes on to the tests below.
					if (elem.getPOS().equals("XP") && nElem != null
							&& nElem != null
							&& (nElem.getPOS().equals("UW")
									|| nElem.getPOS().equals("NC") || nElem
									.getPOS().equals("NCU"))) {
						String term = elem.getLexicalString()
								+ nElem.getLexicalString();
						if (!isStopword(nElem.getLexicalString())
								&& !isChunkStopWords(nElem.getLexicalString())
								&& !isStopword(term)
								&& !isChunkStopWords(term)) {
							MorphemeElement mElem = new MorphemeElement(term,
									nElem.getPOS(), tid);
							candidate.add(mElem);
							treeLexicons.add(mElem.Lexicon);
							if (strTemp.toString().length() > 0) {
								strTemp.append("_").append(term);
							} else {
								strTemp.append(term);
							}
							i++;
							continue;
						}
					}

					// This closes the open chunk but does not stop processing; the current element
					// still goes through the tests that follow.
					if (elem != null
							&& nElem != null
							&& elem.getLexicalString().endsWith("지")
							&& nElem.getLexicalString().equals("못")) {
						if (candidate.size() > 0) {
							result.add(candidate);
						}
						strTemp = new StringBuffer();
						candidate = new Vector<MorphemeElement>();
						treeLexicons.clear();
					}

					// checkStopWords decides whether the element may join the open chunk; chunk
					// stopwords are tested separately because they close it.
					if (checkStopWords(pElem, elem, nElem)) {
						if (isChunkStopWords(elem.getLexicalString()) == false) {
							// After a gap, the chunk text gets "_" and tid is incremented, so the
							// new element starts a new term in the same chunk.
							if (strTemp.toString().length() > 0
									&& elem.getStartPosition()
											- pElem.getEndPosition() > 1) {
								if (strTemp.toString().length() == 0) {
									result.add(candidate);
									strTemp = new StringBuffer();
									candidate = new Vector<MorphemeElement>();
									treeLexicons.clear();
								} else {
									strTemp.append("_");
									tid++;
								}
							}

							// When the next element is XSV and starts right after this element's end
							// and this lexicon is longer than one character, the open chunk is
							// closed and this element is not kept.
							if (nElem != null
									&& nElem.getPOS().equals("XSV")
									&& nElem.getStartPosition()
											- elem.getEndPosition() == 1
									&& elem.getLexicalString().toString().trim()
											.length() > 1) {
								if (strTemp.toString().length() > 0) {
									result.add(candidate);
								}

								strTemp = new StringBuffer();
								candidate = new Vector<MorphemeElement>();
								treeLexicons.clear();
								tid = 0;
							} else if (elem != null
									&& treeLexicons.contains(elem.getLexicalString())) {
								// A lexicon already in the open chunk closes it, and a new chunk
								// starts with this element. For example "a b a" gives chunks [a,
								// b] and [a].
								result.add(candidate);
								strTemp = new StringBuffer();
								candidate = new Vector<MorphemeElement>();
								treeLexicons.clear();
								if (elem != null && elem.getPOS().equals("SH")) {
									candidate.add(new MorphemeElement(elem
											.getOriginalString(), elem.getPOS(),
											tid));
									treeLexicons.add(elem.getOriginalString());
								} else {
									candidate.add(new MorphemeElement(elem
											.getLexicalString(), elem.getPOS(), tid));
									treeLexicons.add(elem.getLexicalString());
								}
								strTemp.append(elem.getLexicalString());
							} else {
								// SH elements are stored by original string, all others by lexical
								// string; strTemp always receives the lexical string.
								if (elem != null && elem.getPOS().equals("SH")) {
									candidate.add(new MorphemeElement(elem
											.getOriginalString(), elem.getPOS(),
											tid));
									treeLexicons.add(elem.getOriginalString());
								} else {
									candidate.add(new MorphemeElement(elem
											.getLexicalString(), elem.getPOS(), tid));
									treeLexicons.add(elem.getLexicalString());
								}
								strTemp.append(elem.getLexicalString());
							}
						} else {
							// A chunk stopword closes the open chunk and is itself left out.
							if (strTemp.toString().length() > 0) {
								strTemp = new StringBuffer();
								result.add(candidate);
								candidate = new Vector<MorphemeElement>();
								treeLexicons.clear();
								tid = 0;
							}
						}
					} else if (pElem != null && elem != null && nElem != null
							&& elem.getPOS().equals("NP")
							&& chunkPos.contains(pElem.getPOS())
							&& chunkPos.contains(nElem.getPOS())
							&& !isChunkStopWords(pElem.getLexicalString())
							&& !isChunkStopWords(nElem.getLexicalString())) {
						// NP between two chunk-tagged neighbours that are not chunk stopwords.
						// checkStopWords rejected it because NP is not in chunkPos. The NP and the
						// next element both join the open chunk, each under a new tid.
						strTemp.append("_" + elem.getLexicalString());
						if (elem != null && elem.getPOS().equals("SH")) {
							candidate.add(new MorphemeElement(
									elem.getOriginalString(), elem.getPOS(), ++tid));
						} else {
							candidate.add(new MorphemeElement(
									elem.getLexicalString(), elem.getPOS(), ++tid));
						}

						if (elem != null && elem.getPOS().equals("SH")) {
							treeLexicons.add(elem.getOriginalString());
						} else {
							treeLexicons.add(elem.getLexicalString());
						}

						if (nElem != null && nElem.getPOS().equals("SH")) {
							candidate.add(new MorphemeElement(
									nElem.getOriginalString(), nElem.getPOS(), ++tid));
						} else {
							candidate.add(new MorphemeElement(
									nElem.getLexicalString(), nElem.getPOS(), ++tid));
						}

						if (nElem != null && nElem.getPOS().equals("SH")) {
							treeLexicons.add(nElem.getOriginalString());
						} else {
							treeLexicons.add(nElem.getLexicalString());
						}
						i++;
					} else if (candidate.size() > 0
							&& pElem != null
							&& elem != null
							&& nElem != null
							
							&& (pElem.getPOS().equals("FW") || 
									pElem.getPOS().equals("SN") ||
									pElem.getPOS().equals("NC")) 
							&& elem.getLexicalString().equals("-")
							&& (nElem.getPOS().equals("FW") || nElem.getPOS()
									.equals("SN") ||
									nElem.getPOS().equals("NC"))) {
						// Adds "-" plus the next lexicon as a new FW element at the current tid
						// rather than editing the last element. morphemeListClear's FW "-" FW rule
						// does not see this element, since it holds both characters in one
						// lexicon.
						MorphemeElement mor = candidate.lastElement();
						
						String term = elem.getLexicalString() + nElem.getLexicalString();
						candidate.add(new MorphemeElement(term, "FW", tid));
						strTemp.append(elem.getLexicalString());
						strTemp.append(nElem.getLexicalString());
						i++;
					} else if (isQutation(elem.getLexicalString()) && nElem != null
							&& isJosa(nElem.getLexicalString())) {
						// A bracket or quote followed by a josa closes the open chunk. Both
						// elements are skipped.
						if (strTemp.toString().length() > 0) {
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
							tid = 0;
						}

						strTemp = new StringBuffer();
						i++;
					} else if (elem.getPOS().equals("SO") && nElem != null
							&& isJosa(nElem.getLexicalString())) {
						// SO followed by a josa: when a chunk is open, the SO element is added to
						// it before it is closed. The josa is skipped either way.
						if (strTemp.toString().length() > 0) {
							strTemp.append(elem.getLexicalString());
							candidate.add(new MorphemeElement(elem
									.getLexicalString(), elem.getPOS(), tid));
							treeLexicons.add(elem.getLexicalString());
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
							tid = 0;
						}
						strTemp = new StringBuffer();
						i++;
					} else {
						// Any other element closes the open chunk first.
						if (strTemp.toString().trim().length() > 0) {
							strTemp = new StringBuffer();
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
							tid = 0;
						}

						// Both branches store a chunk-tagged element that is not a stopword as a
						// one-element chunk straight away. The first needs no previous element or
						// a stopword before it; the second covers the rest.
						if (strTemp.toString().trim().length() == 0
								&& (pElem == null || (isStopword(pElem
										.getLexicalString()) && isChunkPos(elem
										.getPOS())))
								&& elem != null
								&& !isStopword(elem.getLexicalString())
								&& isChunkPos(elem.getPOS())) {
							candidate.add(new MorphemeElement(elem
									.getLexicalString(), elem.getPOS(), tid));
							treeLexicons.add(elem.getLexicalString());
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
						} else if (strTemp.toString().trim().length() == 0
								&& elem != null && isChunkPos(elem.getPOS())
								&& !isStopword(elem.getLexicalString())) {
							candidate.add(new MorphemeElement(elem
									.getLexicalString(), elem.getPOS(), tid));
							treeLexicons.add(elem.getLexicalString());
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
						}
					}
				}
			}
		}
		
		// Flushes the chunk still open after the last element.
		if (candidate.size() > 0) {
			result.add(candidate);
		}
		
		// Splits over-long chunks, applies the merge rules, and removes stop and tagger-error
		// words and empty chunks.
		result = morphemeListClear(result);
		return result;
	}
}
