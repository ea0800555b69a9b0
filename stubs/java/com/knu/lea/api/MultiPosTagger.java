/*
 * Stand-in for the LEA analyzer's POS tagger pool com.knu.lea.api.MultiPosTagger (not obtainable).
 * Tags by character class (LeaTagger) and writes the tagged string that SentencesForLMK reads: one
 * line a sentence, "KOR " then one term a word, `word`[`surface`/TAG:start:end+...], offsets in
 * the input text with exclusive ends. At most ThreadCount texts are tagged at once.
 */
package com.knu.lea.api;

import java.util.concurrent.Semaphore;

import com.knu.lea.api.common.SentenceSpliter;

public class MultiPosTagger {
	private static MultiPosTagger instance = null;
	private final LeaTagger tagger;
	private final Semaphore pool;

	private MultiPosTagger(String dicPath, int threadCount) throws Exception {
		tagger = new LeaTagger(dicPath);
		pool = new Semaphore(Math.max(1, threadCount));
	}

	public static synchronized MultiPosTagger getInstance(String DicPath, int ThreadCount) throws Exception {
		if (instance == null)
			instance = new MultiPosTagger(DicPath, ThreadCount);
		return instance;
	}

	public String getTaggedString(String text) {
		if (text == null)
			return "";
		pool.acquireUninterruptibly();
		try {
			StringBuilder buf = new StringBuilder();
			for (int[] span : LeaTagger.sentenceSpans(text, new SentenceSpliter.Default())) {
				buf.append("KOR");
				for (LeaTagger.Word w : tagger.words(text, span[0], span[1])) {
					buf.append(' ').append(LeaTagger.quote(w.text)).append('[');
					for (int i = 0; i < w.morphs.size(); i++) {
						LeaTagger.Morph m = w.morphs.get(i);
						if (i > 0)
							buf.append('+');
						buf.append(LeaTagger.quote(m.text)).append('/').append(m.tag).append(':').append(m.start)
								.append(':').append(m.end);
					}
					buf.append(']');
				}
				buf.append('\n');
			}
			return buf.toString();
		} finally {
			pool.release();
		}
	}
}
