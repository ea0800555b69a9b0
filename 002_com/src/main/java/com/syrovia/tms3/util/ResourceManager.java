/*
 * Loads text-mining resources named in an XML configuration file into one shared instance. The
 * constructor reads the XML first, because it sets the path fields and the flags (stop word case
 * folding, default core weight) that the later loaders read. It then loads each configured stop
 * word, core keyword, unrelated word and replacement file into in-memory collections, and passes
 * chunk rules, synonyms and the Korean-English index to other classes' static loaders. getInstance
 * builds the instance lazily, and newInstance builds a fresh one that replaces it. The file
 * loaders in this class catch and log their own errors, so a missing or unreadable file leaves its
 * collection empty or partly filled rather than failing construction.
 */
package com.syrovia.tms3.util;

import com.syrovia.tms3.languageanalyzer.SingleChunkAutomata;
import com.syrovia.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 리소스를 관리하는 클래스.
 */
public class ResourceManager {

	/**
	 * Shared instance; only getInstance and newInstance assign it, and both are synchronized on
	 * the class.
	 */
	private static ResourceManager resourceManager = null;

	/**
	 * Resolved against the working directory; loadXMLProp overwrites it with whatever path it is
	 * given.
	 */
	public String resXMLPropFile = "../conf/TMS3Resource.xml";
	public String strKorChunkRuleFile;
	public String strStopwordFile;
	public String strUserStopWordFile;
	public String strCoreKeywordFile;
	public String strUnRelationFile;
	public String strReplaceFile;
	public String strSynonymsFile;
	public String strUserDefFile;
	public String strKorEngIndexPath;
	public String strKorDicPath;
	public String strJpnDicPath;
	public String strEngDicPath;
	public String strGerDicPath;
	public String strFreDicPath;
	public String strSpaDicPath;
	public String strWordSpaceModelPath;
	public String strDefaultLocale;
	public String strDefaultEncoding;
	public boolean useLanguageDetector = false;
	public boolean useDefaultChunker = false;
	/**
	 * Weight for core keywords listed without one; stays 10 when CORE_KEYWORD_DEFAULT_WEIGHT is
	 * absent or not numeric, because parseDouble throws and that exception is ignored.
	 */
	public double dblDefaultCoreWeight = 10;
	public boolean isIgnoreCaseStopwords = true;
	public boolean isClusterDebug = false;
	public String strUserStopWordPatternClassName = null;

	/**
	 * Filled from both stop word files; entries are lower-cased first when isIgnoreCaseStopwords
	 * is true.
	 */
	private TreeSet<String> stopwords = new TreeSet<String>();
	/**
	 * Lower-cased keyword variants mapped to their weight; a later line that yields the same
	 * variant overwrites the earlier weight.
	 */
	private HashMap<String, Double> coreKeyword = new HashMap<String, Double>();
	/**
	 * Lower-cased variants mapped to the underscore-joined, original-case form they stand for.
	 */
	private HashMap<String, String> coreKeywordRep = new HashMap<String, String>();
	/**
	 * Individual words taken from core keywords, with their case kept.
	 */
	private TreeSet<String> singleFromCoreKeyword = new TreeSet<String>();
	/**
	 * Text before the tab mapped to the trimmed, comma-separated words after it.
	 */
	private HashMap<String, TreeSet<String>> unRelationWord = new HashMap<String, TreeSet<String>>();
	/**
	 * Variant spelling mapped to its preferred form; keys are stored both as written and
	 * lower-cased.
	 */
	private HashMap<String, String> replace = new HashMap<String, String>();
	/**
	 * Stays null when no class name is configured or the class cannot be instantiated.
	 */
	private UserStopWordPattern patternStopwordChecker = null;

	/**
	 * Each call to loadXMLProp appends to this list, so reloading through the same instance adds
	 * duplicates.
	 */
	private ArrayList<String> NeTagInstance = new ArrayList<String>();

	/**
	 * Returns singleton instance of ResourceManager.
	 */
	public static synchronized ResourceManager getInstance() {

		// Built on the first call; the constructor does all file I/O while the class lock is held,
		// so concurrent first callers wait for it.
		if (resourceManager == null) {
			resourceManager = new ResourceManager();
		}

		return resourceManager;
	}

	/**
	 * Returns new instance of ResourceManager.
	 */
	public static synchronized ResourceManager newInstance() {

		LogUtil.log(LogUtil.INFO, "Resource is reloading");
		// References taken earlier from getInstance keep pointing at the old instance and its
		// data.
		resourceManager = new ResourceManager();
		return resourceManager;
	}

	/**
	 * ResourceManager를 새로 생성한다.
	 */
	private ResourceManager() {
		// Must run first: it sets every path checked below and the flags the loaders read; if the
		// XML cannot be read, the paths stay null and every loader below is skipped.
		loadXMLProp(resXMLPropFile);

		if (strKorChunkRuleFile != null && strKorChunkRuleFile.length() > 0) {
			loadKorChunkRule(strKorChunkRuleFile);
		}

		if (strStopwordFile != null && strStopwordFile.length() > 0) {
			loadStopWord(strStopwordFile);
		}

		// Adds to the same set as the main stop word file, so a word listed in both files appears
		// once.
		if (strUserStopWordFile != null && strUserStopWordFile.length() > 0) {
			loadStopWord(strUserStopWordFile);
		}

		// The class needs a public no-argument constructor and must implement UserStopWordPattern.
		// Any failure (class not found, no such constructor, wrong type, or an empty name) is
		// printed and leaves the checker null.
		if (strUserStopWordPatternClassName != null) {
			try {
				Class c = Class.forName(this.strUserStopWordPatternClassName);
				Constructor con = c.getConstructor();
				this.patternStopwordChecker = (com.syrovia.tms3.util.UserStopWordPattern) con.newInstance();
				System.out.println("loaded UserPatternStopWordClass : " + this.strUserStopWordPatternClassName);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("It can't be loaded a " + this.strUserStopWordPatternClassName);
			}

		}

		if (strCoreKeywordFile != null && strCoreKeywordFile.length() > 0) {
			loadCoreKeyword(strCoreKeywordFile);
		}

		if (strUnRelationFile != null && strUnRelationFile.length() > 0) {
			loadUnRelationWord(strUnRelationFile);
		}

		if (strReplaceFile != null && strReplaceFile.length() > 0) {
			loadReplaceWord(strReplaceFile);
		}

		if (strSynonymsFile != null && strSynonymsFile.length() > 0) {
			loadSynonyms(strSynonymsFile);
		}

		if (strUserDefFile != null && strUserDefFile.length() > 0) {
			loadUserDic(strUserDefFile);
		}

		if (strKorEngIndexPath != null && strKorEngIndexPath.length() > 0) {
			loadKorEngIndex(strKorEngIndexPath);
		}
	}

	/**
	 * XML을 로딩
	 */
	public void loadXMLProp(String resXMLPropFile) {
		try {
			// A parse or I/O failure jumps to the outer catch, so fields after the failing step
			// keep their earlier values.
			this.resXMLPropFile = resXMLPropFile;
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(new File(resXMLPropFile));
			Element root = doc.getRootElement();

			this.strDefaultLocale = root.getChildTextTrim("DEFAULT_LANG");
			this.strDefaultEncoding = root.getChildTextTrim("DEFAULT_ENCODING");
			// parseBoolean does not throw and gives false for a missing element.
			// USE_LANGAGE_DETECTOR, USE_DEFAULT_CHUNKER and CLUSTER_DEBUG therefore default to
			// false, and a missing IGNORE_CASE_STOPWORDS overrides that field's true initializer.
			try {
				this.useLanguageDetector = Boolean
						.parseBoolean(root.getChildTextTrim("USE_LANGAGE_DETECTOR"));
			} catch (Exception e) {
			}
			try {
				this.useDefaultChunker = Boolean
						.parseBoolean(root.getChildTextTrim("USE_DEFAULT_CHUNKER"));
			} catch (Exception e) {
			}
			try {
				this.isIgnoreCaseStopwords = Boolean
						.parseBoolean(root.getChildTextTrim("IGNORE_CASE_STOPWORDS"));
			} catch (Exception e) {
			}
			try {
				this.isClusterDebug = Boolean.parseBoolean(root.getChildTextTrim("CLUSTER_DEBUG"));
			} catch (Exception e) {
			}

			try {
				this.dblDefaultCoreWeight = Double
						.parseDouble(root.getChildTextTrim("CORE_KEYWORD_DEFAULT_WEIGHT"));
			} catch (Exception e) {
			}

			this.strKorChunkRuleFile = root.getChildTextTrim("KOR_CHUNK_RULE");
			this.strStopwordFile = root.getChildTextTrim("STOPWORDS_FILE");
			this.strUserStopWordFile = root.getChildTextTrim("USER_STOPWORDS_FILE");
			this.strUserStopWordPatternClassName = root
					.getChildTextTrim("USER_STOPWORD_PATTERN_CLASSNAME");
			// Falls back to the alternate spelling of the element name when the first one is
			// absent.
			if(this.strUserStopWordPatternClassName == null)
				this.strUserStopWordPatternClassName = root
					.getChildTextTrim("USER_STOPWORD_PATTEN_CLASSNAME");
			this.strCoreKeywordFile = root.getChildTextTrim("CORE_KEYWORD_FILE");
			this.strUnRelationFile = root.getChildTextTrim("UNRELATION_KEYWORD_FILE");
			this.strReplaceFile = root.getChildTextTrim("REPLACE_KEYWORD_FILE");
			this.strSynonymsFile = root.getChildTextTrim("SYNONYMS_FILE");
			this.strUserDefFile = root.getChildTextTrim("USER_DEF_FILE");
			this.strKorEngIndexPath = root.getChildTextTrim("KOR_ENG_DIC_INDEX");
			this.strWordSpaceModelPath = root.getChildTextTrim("WORD_SPACE_MODEL");

			// For example, "A/B/C" appends A, B and C.
			String tStr = root.getChildTextTrim("NE_TAG_INSTANCE");
			if (tStr != null) {
				String[] sp = tStr.split("\\/");
				for (int i = 0; i < sp.length; i++) {
					this.NeTagInstance.add(sp[i]);
				}
			}

			this.strKorDicPath = root.getChildTextTrim("KOR_DIC_PATH");
			this.strJpnDicPath = root.getChildTextTrim("JPN_DIC_PATH");
			this.strEngDicPath = root.getChildTextTrim("ENG_DIC_PATH");
			this.strGerDicPath = root.getChildTextTrim("GER_DIC_PATH");
			this.strFreDicPath = root.getChildTextTrim("FRE_DIC_PATH");
			this.strSpaDicPath = root.getChildTextTrim("SPA_DIC_PATH");

		} catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
	}

	/**
	 * replace keyword를 반환
	 *
	 * @return replace keyword set
	 */
	public HashMap<String, String> getReplaceDic() {
		// Like the other getters, returns the live collection rather than a copy, so a caller's
		// changes are seen by every user of this instance.
		return this.replace;
	}

	/**
	 * stopword를 반환
	 *
	 * @return stopword set
	 */
	public TreeSet<String> getResourceStopwords() {
		return this.stopwords;
	}

	public UserStopWordPattern getUserStopWordPatternObject() {
		// Null unless a pattern class was configured and instantiated by the constructor.
		return this.patternStopwordChecker;
	}

	/**
	 * core keyword에서 분리된 단일단어들을 반환
	 *
	 * @return 단일단어 set
	 */
	public TreeSet<String> getSingleFromCoreKeyword() {
		return this.singleFromCoreKeyword;
	}

	/**
	 * core keyword를 반환
	 *
	 * @return core keyword set
	 */
	public HashMap<String, Double> getResourceCoreKeyword() {

		return this.coreKeyword;
	}

	/**
	 * core keyword rep를 반환
	 *
	 * @return core keyword set
	 */
	public HashMap<String, String> getResourceCoreKeywordRep() {

		return this.coreKeywordRep;
	}

	/**
	 * unrelation keyword를 반환
	 *
	 * @return unrelation keyword set
	 */
	public HashMap<String, TreeSet<String>> getResourceUnRelationWord() {
		return this.unRelationWord;
	}

	/**
	 * NETAG 인스턴스 값들을 반환
	 *
	 * @return NETag 인스턴스 값 목록
	 */
	public ArrayList<String> getNeTagInstance() {
		return this.NeTagInstance;
	}

	/**
	 * 한글 chunk rule 파일 로딩
	 *
	 * @param filename 파일명
	 */
	private void loadKorChunkRule(String filename) {
		LogUtil.log(LogUtil.INFO, "Loading KOR chunk rules from" + filename);
		try {
			File sFile = new File(filename);
			if (sFile.exists()) {
				// The rules are kept in SingleChunkAutomata's own state, not in this instance.
				SingleChunkAutomata.loadAutomata(filename);
			}
			else {
				LogUtil.log(LogUtil.WARN, "File Not Found:" + sFile.getCanonicalPath());
			}
			// Logged even when the file was missing.
			LogUtil.log(LogUtil.INFO, "KOR chunk rules loaded...");
		}
		catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
	}

	/**
	 * stopword파일 로딩
	 *
	 * @param filename 파일명
	 */
	private void loadStopWord(String filename) {
		LogUtil.log(LogUtil.INFO, "Loading stopwords from " + filename);
		try {
			File sFile = new File(filename);
			if (sFile.exists()) {
				BufferedReader breader = new BufferedReader(new InputStreamReader(
						new FileInputStream(filename), "UTF-8"));
				String strLine = null;
				// A word placed on that line is never loaded.
				strLine = breader.readLine(); // 첫번째 라인을 무시를 위해 skip

				while ((strLine = breader.readLine()) != null) {
					if (this.isIgnoreCaseStopwords) {
						// Blank lines add the empty string to the set.
						this.stopwords.add(strLine.toLowerCase().trim());
					}
					else {
						this.stopwords.add(strLine.trim());
					}
				}
				breader.close();
				LogUtil.log(LogUtil.INFO, "Stopwords loaded...");
			}
			else {
				LogUtil.log(LogUtil.WARN, "File Not Found:" + sFile.getCanonicalPath());
			}

		}
		catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
	}

	/**
	 * core keyword(키워드_영문명^가중치)파일 로딩
	 *
	 * @param filename 파일명
	 */
	private void loadCoreKeyword(String filename) {
		LogUtil.log(LogUtil.INFO, "Loading Core Keyword from " + filename);
		try {
			File sFile = new File(filename);
			if (sFile.exists()) {
				BufferedReader breader = new BufferedReader(new InputStreamReader(
						new FileInputStream(filename), "UTF-8"));
				try {
				String strLine = null;
				while ((strLine = breader.readLine()) != null) {

					String coreKey = strLine.trim();
					// Only a leading '#' marks a comment line; a '#' inside a key joins words.
					if (coreKey.indexOf("#") == 0) {
						continue;
					}

					// The last '^' splits key from weight, so "Big#Data^5" gives key Big#Data and
					// weight 5. A '^' at position 0 falls through to the ':' form. A non-numeric
					// weight here throws, which ends loading of the rest of the file but keeps the
					// entries already read.
					int idx = coreKey.lastIndexOf("^");
					if (idx > 0) {
						coreKey = strLine.trim().substring(0, idx);
						double weight = Double.parseDouble(strLine.trim().substring(idx + 1));

						// Each piece split on '#', '_' or space is kept in its original case, e.g.
						// Big and Data.
						for (String single : coreKey.split("#|_| ")) {
							this.singleFromCoreKeyword.add(single);
						}

						// Preferred form: '#' and spaces become '_', so Big#Data gives Big_Data.
						String rep = coreKey.replaceAll("#", "_").replace(" ", "_");

						// Trace for Big#Data: weights are stored under bigdata and big_data, and
						// both map to Big_Data in the rep table.
						if (coreKey.indexOf("#") > -1) {
							String coreKey1 = coreKey.replaceAll("#", "");
							this.coreKeyword.put(coreKey1.toLowerCase(), weight);

							String coreKey2 = coreKey.replaceAll("#", "_");
							this.coreKeyword.put(coreKey2.toLowerCase(), weight);

							this.coreKeywordRep.put(coreKey2.toLowerCase(), rep);
							this.coreKeywordRep.put(coreKey1.toLowerCase(), rep);
							this.coreKeywordRep.put(coreKey1.replaceAll("_", "").toLowerCase(), rep);
						}

						// For "machine learning", the weight is stored under machine_learning, and
						// both machine_learning and machinelearning map to the rep
						// machine_learning.
						if (coreKey.indexOf(" ") > -1) {
							String coreKey1 = coreKey.replaceAll(" ", "_");
							this.coreKeyword.put(coreKey1.toLowerCase(), weight);
							this.coreKeywordRep.put(coreKey1.toLowerCase(), rep);
							this.coreKeywordRep.put(coreKey1.replaceAll("_", "").toLowerCase(), rep);
						}

						// The key as written is stored too, lower-cased, so big#data or machine
						// learning also match.
						this.coreKeyword.put(coreKey.toLowerCase(), weight);

						// Lets the lower-cased rep find its original-case form, e.g. big_data to
						// Big_Data; skipped when the rep has no upper case.
						if (!rep.toLowerCase().equals(rep)) {
							this.coreKeywordRep.put(rep.toLowerCase(), rep);
						}
					}
					else {
						// Without a usable '^', the last ':' may carry the weight; otherwise the
						// default weight applies.
						idx = coreKey.lastIndexOf(":");
						double weight = this.dblDefaultCoreWeight;

						if (idx > 0) {
							boolean hasNumberError = false;
							try {
								// If the text after ':' is not numeric, the weight stays at the
								// default and the whole line, colon included, becomes the key;
								// e.g. "C++:abc" gives key c++:abc with the default weight.
								weight = Double.parseDouble(strLine.trim().substring(idx + 1));
							}
							catch (java.lang.NumberFormatException e) {
								hasNumberError = true;
							}
							if (!hasNumberError) {
								coreKey = strLine.trim().substring(0, idx);
							}

						}
						for (String single : coreKey.split("#|_| ")) {
							this.singleFromCoreKeyword.add(single);
						}

						String rep = coreKey.replaceAll("#", "_").replace(" ", "_");

						// Same variants as in the '^' branch, except that the form with '#'
						// removed is also added, lower-cased, to the single words.
						if (coreKey.indexOf("#") > -1) {
							String coreKey1 = coreKey.replaceAll("#", "");
							this.singleFromCoreKeyword.add(coreKey1.toLowerCase());
							this.coreKeyword.put(coreKey1.toLowerCase(), weight);
							String coreKey2 = coreKey.replaceAll("#", "_");
							this.coreKeyword.put(coreKey2.toLowerCase(), weight);

							this.coreKeywordRep.put(coreKey2.toLowerCase(), rep);
							this.coreKeywordRep.put(coreKey1.toLowerCase(), rep);
							this.coreKeywordRep.put(coreKey1.replaceAll("_", "").toLowerCase(), rep);
						}

						if (coreKey.indexOf(" ") > -1) {
							String coreKey1 = coreKey.replaceAll(" ", "_");
							this.coreKeyword.put(coreKey1.toLowerCase(), weight);
							this.coreKeywordRep.put(coreKey1.toLowerCase(), rep);
							this.coreKeywordRep.put(coreKey1.replaceAll("_", "").toLowerCase(), rep);
						}
						this.coreKeyword.put(coreKey.toLowerCase(), weight);

						if (!rep.toLowerCase().equals(rep)) {
							this.coreKeywordRep.put(rep.toLowerCase(), rep);
						}
					}
				}
				} finally {
					// Closes the reader even when a bad '^' weight aborts the loop.
					breader.close();
				}
				LogUtil.log(LogUtil.INFO, "Core Keyword loaded...");
				// Dumps the whole weight map at debug level.
				if(this.isClusterDebug)
					LogUtil.log(LogUtil.DEBUG, this.coreKeyword);
			}
			else {
				LogUtil.log(LogUtil.WARN, "File Not Found:" + sFile.getCanonicalPath());
			}
		}
		catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
	}

	/**
	 * unrelation keyword파일 로딩
	 *
	 * @param filename 파일명
	 */
	private void loadUnRelationWord(String filename) {
		LogUtil.log(LogUtil.INFO, "Loading Unrelation Keyword from " + filename);
		try {
			File sFile = new File(filename);
			if (sFile.exists()) {
				BufferedReader breader = new BufferedReader(new InputStreamReader(
						new FileInputStream(filename), "UTF-8"));
				String strLine = null;
				while ((strLine = breader.readLine()) != null) {
					// The first tab separates the key from its list; lines with no tab, or
					// starting with one, are skipped.
					int sep = strLine.indexOf("\t");
					if (sep > 0) {
						String key = strLine.substring(0, sep);
						// Keeps the tab itself; it disappears when each piece is trimmed below.
						String values = strLine.substring(sep);

						// E.g. "apple\tfruit, tree" maps apple to {fruit, tree}, and "apple\t"
						// stores an empty set.
						String[] unwantedValues = values.split(",");
						if (values != null && unwantedValues.length > 0) {
							TreeSet<String> wanted = new TreeSet<String>();
							for (int i = 0; i < unwantedValues.length; i++) {
								String value = unwantedValues[i].trim();
								if (value.length() > 0) {
									wanted.add(value);
								}
							}
							// The key is not trimmed, and a repeated key replaces the earlier set.
							this.unRelationWord.put(key, wanted);
							LogUtil.log(LogUtil.INFO, key + ":" + wanted);
						}

					}
				}
				breader.close();
				LogUtil.log(LogUtil.INFO, "Unrelation Keyword loaded...");
			}
			else {
				LogUtil.log(LogUtil.WARN, "File Not Found:" + sFile.getCanonicalPath());
			}
		}
		catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
	}

	/**
	 * Replace Keyword파일 로딩
	 *
	 * @param filename 파일명
	 */
	private void loadReplaceWord(String filename) {
		LogUtil.log(LogUtil.INFO, "Loading Replace(Synomyms) Keyword from " + filename);
		try {
			File sFile = new File(filename);
			if (sFile.exists()) {
				// Starts a fresh map, dropping any earlier entries.
				this.replace = new HashMap<String, String>();
				BufferedReader breader = new BufferedReader(new InputStreamReader(
						new FileInputStream(filename), "UTF-8"));
				String cc = null;
				while ((cc = breader.readLine()) != null) {
					// The first field, split on ',' or ';', is the preferred form, and every
					// following field is a variant mapped to it; a line with one field adds
					// nothing.
					String[] keys = cc.split(",|;");
					if (keys != null && keys.length > 1) {
						String value = keys[0].trim();
						// Spaces and '#' in the preferred form become '_'.
						value = value.replaceAll(" ", "_").replaceAll("#", "_");
						for (int i = 1; i < keys.length; i++) {
							String key = keys[i].trim();
							// Spaces in variants also become '_', so "Big_Data, big data; BD" maps
							// big_data, BD and bd to Big_Data.
							key = key.replaceAll(" ", "_");

							// '#' in a variant also becomes '_', and both the result and its
							// lower-cased form are stored.
							if (key.indexOf("#") > -1) {
								String key1 = key.replaceAll("#", "_");

								if (key1.length() > 0) {
									this.replace.put(key1, value);
								}
								String lowerKey1 = key1.toLowerCase();
								if (!lowerKey1.equals(key1) && lowerKey1.length() > 0) {
									this.replace.put(lowerKey1, value);
								}
								String key2 = key.replaceAll("#", "_");

								if (key2.length() > 0) {
									this.replace.put(key2, value);
								}
								String lowerKey2 = key2.toLowerCase();
								if (!lowerKey2.equals(key1) && lowerKey2.length() > 0) {
									this.replace.put(lowerKey2, value);
								}
							}
							else {

								// Empty fields, such as one left by ", ,", are not stored; a later
								// line with the same variant overwrites this mapping.
								if (key.length() > 0) {
									this.replace.put(key, value);
								}
								String lowerKey = key.toLowerCase();
								if (!lowerKey.equals(key) && lowerKey.length() > 0) {
									this.replace.put(lowerKey, value);
								}
							}
						}
					}
				}
				breader.close();
				LogUtil.log(LogUtil.INFO, "loadReplaceWord loaded..." + replace.size() + " entries ");
			}
			else {
				LogUtil.log(LogUtil.WARN, "File Not Found:" + sFile.getCanonicalPath());
			}
		}
		catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
	}

	private void loadSynonyms(String filename) {
		// Synonyms go into SimilarNounDetector's static state; this instance keeps none of them.
		SimilarNounDetector.loadSynonyms(filename);
	}

	/**
	 * 한영단어사전 인덱스 파일 로딩
	 *
	 * @param filename 파일명
	 */
	private void loadKorEngIndex(String filename) {
		// The index is held by SimilarNounDetector, not by this instance.
		SimilarNounDetector.loadEngKor(filename);
	}

	/**
	 * 용어 사전 인덱스 파일 로딩
	 *
	 * @param filename 파일명
	 */
	private void loadUserDic(String filename) {

	}

}
