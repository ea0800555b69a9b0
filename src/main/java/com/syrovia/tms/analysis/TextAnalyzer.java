/*
 * Runs text through a Tagger and, when enabled, a shared MultiAnalyzer, and collects each
 * requested analysis as a string in a map keyed by a long flag. A caller must build an instance
 * through loadServer. It sets the static loadedAnalyzer bits from the properties and creates the
 * Tagger. Only if any of the three extra analyzers is switched on does it add the 0x1000 bit,
 * build the optional AnalysisModifier and start the MultiAnalyzer. getRawStream first replaces the
 * input with its word-spaced form, then fans out to MultiAnalyzer, Tagger and Ngrammer by the type
 * bits of the mode. close releases both taggers.
 */
package com.syrovia.tms.analysis;

import com.knu.lea.api.MultiAnalyzer;
import com.knu.lea.api.util.Tag.Analysis;
import com.knu.lea.util.JsonUtil;
import com.syrovia.tms.util.IN2TMSProperties;
import com.syrovia.tms.util.LogUtil;
import com.syrovia.tms3.languageanalyzer.Tagger;
import com.syrovia.tms3.util.TYPE;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextAnalyzer {
	/**
	 * Created in the constructor and used by every getRawStream call, so it must not be used after
	 * close.
	 */
	private Tagger tagger = null;
	/**
	 * Stays null unless loadServer found at least one extra analyzer enabled; getLeaAnalyzedStream
	 * then only logs and returns.
	 */
	private MultiAnalyzer allTagger = null;

	/**
	 * Static bit set shared by all instances and rebuilt by each loadServer call;
	 * getLeaAnalyzedStream writes a result only for the type bits found here.
	 */
	private static long loadedAnalyzer = 0L;

	/**
	 * Static and set only by loadServer; null means the sentence and analysis pass through
	 * unchanged.
	 */
	private static AnalysisModifier analModifier = null;

	/**
	 * loadServer passes the loadedAnalyzer bits as Mode, so the MultiAnalyzer loads only the
	 * analyzers switched on in the properties.
	 */
	private void initLeaAnalysis(long Mode, String ResourcePath, int MaxThread) throws Exception {
		allTagger = MultiAnalyzer.getInstance(Mode, MaxThread, ResourcePath);
	}

	public TextAnalyzer(String ConfigFile) throws Exception {
		tagger = Tagger.getInstance(ConfigFile);
	}

	/**
	 * For each of the four bits 0x1000, 0x800, 0x10000 and 0x20000 that is requested in the type
	 * and also loaded, it stores the same JSON of the analysis under key bit | lang | option;
	 * other bits only log a warning.
	 */
	private void getLeaAnalyzedStream(String szSource, Analysis analysis, long Mode, Map<Long, String> ResultMap) {
		System.out.println(TYPE.toString(Mode));

		CustomAnalysisModifyData customParams = null;

		if (analModifier != null) {
			if (analModifier.checkAccept(Mode)) {
				// customParams from this first pass is kept and handed to modifyAnalysis below;
				// both passes use the same checkAccept(Mode) test.
				customParams = analModifier.modifySentence(allTagger, szSource);

				String modifySent = customParams.changedSentence;
				if (modifySent != null) {
					szSource = modifySent;
				}
			}
		}

		long lang = TYPE.getLang(Mode);
		long option = TYPE.getOption(Mode);
		long type = TYPE.getType(Mode);
		// Without a MultiAnalyzer nothing is added to ResultMap; only three of the four bits get a
		// warning here.
		if (allTagger == null) {
			if ((type & 0x800L) > 0L) {
				LogUtil.Tms.warn("NETagger was not loaded ... Chececk TMSAnalyzer.ini");
			}
			if ((type & 0x10000L) > 0L) {
				LogUtil.Tms.warn("DParser was not loaded ... Chececk TMSAnalyzer.ini");
			}
			if ((type & 0x20000L) > 0L) {
				LogUtil.Tms.warn("SATagger was not loaded ... Chececk TMSAnalyzer.ini");
			}
			return;
		}

		Analysis anal = null;
		// A given Analysis is analysed again from itself, so szSource is then not used for
		// analysis.
		if (analysis != null) {
			anal = allTagger.getAnalyzedObject(analysis, Mode);
		} else {
			anal = allTagger.getAnalyzedObject(szSource, Mode);
		}
		if (analModifier != null) {
			if (analModifier.checkAccept(Mode)) {
				anal = analModifier.modifyAnalysis(allTagger, anal, customParams.customParams);
			}
		}

		if ((type & 0x1000L) > 0L) {
			// Example: a type carrying 0x1000 and 0x800 with both loaded yields two keys,
			// 0x1000|lang|option and 0x800|lang|option, holding identical JSON.
			long key = 0x1000L | lang | option;
			if ((loadedAnalyzer & 0x1000L) > 0L) {
				String JsonStr = JsonUtil.TaggedObjectToJson(anal);
				ResultMap.put(key, JsonStr);
			} else {
				LogUtil.Tms.warn("PosTagger was not loaded ... Chececk TMSAnalyzer.ini");
			}
		}
		if ((type & 0x800L) > 0L) {
			long key = 0x800L | lang | option;
			if ((loadedAnalyzer & 0x800L) > 0L) {
				String JsonStr = JsonUtil.TaggedObjectToJson(anal);
				ResultMap.put(key, JsonStr);
			} else {
				LogUtil.Tms.warn("NETagger was not loaded ... Chececk TMSAnalyzer.ini");
			}
		}
		if ((type & 0x10000L) > 0L) {
			long key = 0x10000L | lang | option;
			if ((loadedAnalyzer & 0x10000L) > 0L) {
				String JsonStr = JsonUtil.TaggedObjectToJson(anal);
				ResultMap.put(key, JsonStr);
			} else {
				LogUtil.Tms.warn("DParser was not loaded ... Chececk TMSAnalyzer.ini");
			}
		}
		if ((type & 0x20000L) > 0L) {
			long key = 0x20000L | lang | option;
			if ((loadedAnalyzer & 0x20000L) > 0L) {
				String JsonStr = JsonUtil.TaggedObjectToJson(anal);
				ResultMap.put(key, JsonStr);
			} else {
				LogUtil.Tms.warn("SATagger was not loaded ... Chececk TMSAnalyzer.ini");
			}
		}
	}

	/**
	 * After close both fields are null, so this then does nothing.
	 */
	public void ReloadResource() {
		if (tagger != null) {
			tagger.ReloadResource();
		}
		if (allTagger != null) {
			allTagger.ReloadResource();
		}
	}

	/**
	 * Each public overload passes null for the input it does not take.
	 */
	public Map<Long, String> getRawStream(Analysis analysis, long AnalyzeMode) {

		return getRawStream(null, analysis, AnalyzeMode);
	}

	public Map<Long, String> getRawStream(String szSource, long AnalyzeMode) {
		return getRawStream(szSource, null, AnalyzeMode);
	}

	/**
	 * Returns an empty map when there is neither text nor an Analysis; otherwise every producer
	 * below adds its entries to the one map rs.
	 */
	private Map<Long, String> getRawStream(String szSource, Analysis analysis, long AnalyzeMode) {
		Map<Long, String> rs = new HashMap<Long, String>();

		if ((szSource == null || szSource.length() == 0) && analysis == null) {

			return rs;
		}

		long type = TYPE.getType(AnalyzeMode);

		// The spaced form, when returned, replaces the source for every later step and is also
		// stored under key 536870912L.
		String covStr = tagger.getWordSpacedString(szSource, AnalyzeMode);
		if (covStr != null) {
			rs.put(536870912L, covStr);
			szSource = covStr;
		}

		// The MultiAnalyzer is consulted only when the language from TYPE.getLang equals
		// 4294967296L and at least one of its four bits is requested.
		if (TYPE.getLang(AnalyzeMode) == 4294967296L) {
			if ((type & 0x1000L) > 0L || (type & 0x800L) > 0L || (type & 0x10000L) > 0L
					|| (type & 0x20000L) > 0L) {
				getLeaAnalyzedStream(szSource, analysis, AnalyzeMode, rs);
			}
		}
		// The Tagger adds its own entries to the same map, so any of its keys matching an earlier
		// one overwrites it.
		tagger.getRawStream(szSource, AnalyzeMode, rs);

		// Each n-gram result is keyed by its own flag bit; for example 0x20 is stored as 32L.
		if ((type & 0x20L) > 0L)
			rs.put(32L, Ngrammer.bigram(szSource));
		if ((type & 0x40L) > 0L)
			rs.put(64L, Ngrammer.bigramEx(szSource));
		if ((type & 8L) > 0L)
			rs.put(8L, Ngrammer.unigram(szSource));
		if ((type & 0x10L) > 0L)
			rs.put(16L, Ngrammer.unigram(szSource));
		if ((type & 0x40000L) > 0L)
			rs.put(262144L, Ngrammer.trigram(szSource));
		if ((type & 0x80000L) > 0L)
			rs.put(524288L, Ngrammer.trigram(szSource));

		return rs;
	}

	/**
	 * Order matters: logging is set up first, then the flag bits are built, and only then are the
	 * Tagger and the optional analyzers created.
	 */
	public static TextAnalyzer loadServer(IN2TMSProperties prop) throws Exception {
		LogUtil.init("../conf/in2tms.log4j.properties", "com.syrovia.dor.tms");

		displayJVMEnvironment();
		boolean NeUse = prop.m_LeaNE;
		boolean DpUse = prop.m_LeaDP;
		boolean SaUse = prop.m_LeaSA;
		// Reset because the field is static; without it, bits from a previous load would survive.
		loadedAnalyzer = 0L;

		if (NeUse)
			loadedAnalyzer |= 0x800L;

		if (DpUse)
			loadedAnalyzer |= 0x10000L;

		if (SaUse)
			loadedAnalyzer |= 0x20000L;

		TextAnalyzer analyzer = new TextAnalyzer(prop.m_szTms3ConfPath);
		// Example: with only m_LeaNE on, loadedAnalyzer becomes 0x800, then 0x1800 once 0x1000 is
		// added here.
		if (loadedAnalyzer > 0L) {
			loadedAnalyzer |= 0x1000L;
			analModifier = createCustomRunner(prop.analysisModifierClass);
			analyzer.initLeaAnalysis(loadedAnalyzer, prop.m_szLeaDicPath, prop.m_LeaThreadCount);
		}
		return analyzer;
	}

	/**
	 * infos has the form "className, param1, param2"; the class needs a public constructor taking
	 * a List of the trimmed parameters. Empty or null input, or any exception, gives null, with
	 * the message printed.
	 */
	private static AnalysisModifier createCustomRunner(String infos) {
		try {
			if (infos == null || infos.length() == 0) {
				return null;
			} else {
				String[] sp = infos.split("\\,");
				String className = sp[0].trim();

				List<String> params = new ArrayList<String>();
				for (int i = 1; i < sp.length; i++) {
					params.add(sp[i].trim());
				}
				Class<?> clsObject = Class.forName(className);
				Constructor<?> ct = clsObject.getConstructor(new Class[] { List.class });

				// A class that does not implement AnalysisModifier yields null; an accepted one
				// has init called before it is returned.
				if (ct.newInstance(params) instanceof AnalysisModifier) {
					AnalysisModifier instance = (AnalysisModifier) ct.newInstance(params);
					instance.init();
					return instance;
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}

	private static void displayJVMEnvironment() {

		LogUtil.Tms.info("=============================================");
		LogUtil.Tms.info("java.version={}", System.getProperty("java.version"));
		LogUtil.Tms.info("java.vendor={}", System.getProperty("java.vendor"));
		LogUtil.Tms.info("java.home={}", System.getProperty("java.home"));

		LogUtil.Tms.info("os.name={}", System.getProperty("os.name"));
		LogUtil.Tms.info("os.arch={}", System.getProperty("os.arch"));
		LogUtil.Tms.info("os.version={}", System.getProperty("os.version"));

		LogUtil.Tms.info("user.name={}", System.getProperty("user.name"));
		LogUtil.Tms.info("user.dir={}", System.getProperty("user.dir"));

		LogUtil.Tms.info("java.class.path={}", System.getProperty("java.class.path"));
		LogUtil.Tms.info("java.library.path={}", System.getProperty("java.library.path"));

		// sun.arch.data.model may be absent, in which case -1 selects the "could not be
		// determined" message.
		int m_jvmBits = Integer.getInteger("sun.arch.data.model", -1);
		if (m_jvmBits > 0) {
			LogUtil.Tms.info("Running a {}-bit JVM.", m_jvmBits);
		} else {
			LogUtil.Tms.info("The bit depth of this JVM could not be determined.");
		}

		LogUtil.Tms.info("=============================================");
	}

	/**
	 * Synchronized, and clears each field after closing it, so a second call closes nothing; the
	 * static loadedAnalyzer and analModifier are left as they are.
	 */
	public synchronized void close() {
		if (allTagger != null) {
			allTagger.close();
			allTagger = null;
		}
		if (tagger != null) {
			tagger.close();
			tagger = null;
		}
	}
}
