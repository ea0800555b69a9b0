/*
 * Stand-in for the LEA analyzer pool com.knu.lea.api.MultiAnalyzer (not obtainable).
 * Builds an Analysis from a text: sentences cut by the splitter that lea.properties of the resource
 * folder names (SENTENCE_SPLITER=class, a SentenceSpliter; else the default), morphemes and words
 * by character class (LeaTagger, POS 0x1000), named entities from nedic.txt (0x800), and a
 * head-final dependency chain, each word governed by the next one (0x10000). Each layer is made
 * when the mode of the call asks for it and the mode of getInstance loaded it.
 * At most MaxThread analyses run at once.
 */
package com.knu.lea.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Semaphore;

import com.knu.lea.api.common.SentenceSpliter;
import com.knu.lea.api.util.Tag;
import com.knu.lea.api.util.Tag.Analysis;

public class MultiAnalyzer {
	private static final long NE = 0x800L, DP = 0x10000L;
	private static MultiAnalyzer instance = null;

	private final long loadedMode;
	private final String resourcePath;
	private final LeaTagger tagger;
	private final NeResourceManager neManager;
	private final Semaphore pool;
	private volatile SentenceSpliter spliter;

	private MultiAnalyzer(long mode, int maxThread, String resourcePath) throws Exception {
		this.loadedMode = mode;
		this.resourcePath = resourcePath;
		this.tagger = new LeaTagger(resourcePath);
		this.neManager = (mode & NE) > 0 ? new NeResourceManager(resourcePath) : null;
		this.pool = new Semaphore(Math.max(1, maxThread));
		loadSpliter();
	}

	public static synchronized MultiAnalyzer getInstance(long Mode, int MaxThread, String ResourcePath) throws Exception {
		if (instance == null)
			instance = new MultiAnalyzer(Mode, MaxThread, ResourcePath);
		return instance;
	}

	private void loadSpliter() throws Exception {
		Properties p = new Properties();
		File f = new File(resourcePath, "lea.properties");
		if (f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
		}
		String cls = p.getProperty("SENTENCE_SPLITER", "").trim();
		spliter = cls.length() > 0 ? (SentenceSpliter) Class.forName(cls).getConstructor().newInstance()
				: new SentenceSpliter.Default();
	}

	public NeResourceManager getNeResourceManager() {
		return neManager;
	}

	public Analysis getAnalyzedObject(String text, long Mode) {
		Analysis a = new Analysis();
		a.text = text;
		return analyze(a, spliter.split(text), Mode);
	}

	/** Analyzes the sentences of the given analysis again, keeping its sentence cut. */
	public Analysis getAnalyzedObject(Analysis analysis, long Mode) {
		if (analysis.sentence == null || analysis.sentence.isEmpty())
			return getAnalyzedObject(analysis.text, Mode);
		List<String> sents = new ArrayList<String>();
		for (Tag.Sentence s : analysis.sentence)
			sents.add(s.text);
		Analysis a = new Analysis();
		a.text = analysis.text;
		return analyze(a, sents, Mode);
	}

	private Analysis analyze(Analysis a, List<String> sents, long mode) {
		pool.acquireUninterruptibly();
		try {
			for (String text : sents) {
				Tag.Sentence s = new Tag.Sentence();
				s.id = a.sentence.size();
				s.text = text;
				List<LeaTagger.Morph> morphs = new ArrayList<LeaTagger.Morph>();
				List<LeaTagger.Word> words = tagger.words(text, 0, text.length());
				for (LeaTagger.Word w : words) {
					Tag.Word tw = new Tag.Word();
					tw.id = s.word.size();
					tw.text = w.text;
					tw.begin = morphs.size();
					StringBuilder tagged = new StringBuilder();
					for (LeaTagger.Morph m : w.morphs) {
						Tag.Morp tm = new Tag.Morp();
						tm.id = morphs.size();
						tm.lemma = m.text;
						tm.type = m.tag;
						tm.position = m.start;
						s.morp.add(tm);
						morphs.add(m);
						tagged.append(tagged.length() > 0 ? " " : "").append(m.text).append('/').append(m.tag);
					}
					tw.end = morphs.size() - 1;
					tw.tagged_text = tagged.toString();
					s.word.add(tw);
				}
				if ((mode & loadedMode & NE) > 0) {
					for (Object[] e : neManager.entities(text, morphs)) {
						Tag.NamedEntity ne = new Tag.NamedEntity();
						ne.id = s.ne.size();
						ne.sp = (Integer) e[0];
						ne.ep = (Integer) e[1];
						ne.tag = (String) e[2];
						ne.text = (String) e[3];
						s.ne.add(ne);
					}
				}
				if ((mode & loadedMode & DP) > 0) {
					for (int i = 0; i < words.size(); i++) {
						Tag.Dependency d = new Tag.Dependency();
						d.id = i;
						d.text = words.get(i).text;
						d.head = i + 1 < words.size() ? i + 1 : -1;
						d.label = label(words.get(i));
						s.dependency.add(d);
					}
				}
				a.sentence.add(s);
			}
			return a;
		} finally {
			pool.release();
		}
	}

	/** Phrase type from the first morpheme, function from a closing particle: NP_SBJ, NP_OBJ, ... */
	private static String label(LeaTagger.Word w) {
		String first = w.morphs.get(0).tag;
		String type = first.startsWith("N") || first.equals("SL") || first.equals("SN") || first.equals("SH") ? "NP" : "X";
		for (LeaTagger.Morph m : w.morphs) {
			if (m.tag.equals("JKS"))
				return type + "_SBJ";
			if (m.tag.equals("JKO"))
				return type + "_OBJ";
			if (m.tag.equals("JKG"))
				return type + "_MOD";
			if (m.tag.equals("JKB"))
				return type + "_AJT";
		}
		return type;
	}

	public void ReloadResource() {
		try {
			if (neManager != null)
				neManager.load();
			loadSpliter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		synchronized (MultiAnalyzer.class) {
			if (instance == this)
				instance = null;
		}
	}
}
