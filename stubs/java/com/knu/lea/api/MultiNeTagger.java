/*
 * Stand-in for the LEA analyzer's named-entity tagger pool com.knu.lea.api.MultiNeTagger (not
 * obtainable). Finds the entities of nedic.txt in the resource folder over the text's morphemes
 * (LeaTagger) and returns the text with each entity marked in place as <entity:TAG>.
 * At most MaxThread texts are tagged at once.
 */
package com.knu.lea.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import com.knu.lea.api.common.SentenceSpliter;

public class MultiNeTagger {
	private static MultiNeTagger instance = null;
	private final LeaTagger tagger;
	private final NeResourceManager ne;
	private final Semaphore pool;

	private MultiNeTagger(String resourcePath, int maxThread) throws Exception {
		tagger = new LeaTagger(resourcePath);
		ne = new NeResourceManager(resourcePath);
		pool = new Semaphore(Math.max(1, maxThread));
	}

	public static synchronized MultiNeTagger getInstance(String resourcePath, int MaxThread) throws Exception {
		if (instance == null)
			instance = new MultiNeTagger(resourcePath, MaxThread);
		return instance;
	}

	public String getTaggedString(String text) {
		if (text == null)
			return "";
		pool.acquireUninterruptibly();
		try {
			StringBuilder buf = new StringBuilder();
			int pos = 0;
			for (int[] span : LeaTagger.sentenceSpans(text, new SentenceSpliter.Default())) {
				List<LeaTagger.Morph> morphs = new ArrayList<LeaTagger.Morph>();
				for (LeaTagger.Word w : tagger.words(text, span[0], span[1]))
					morphs.addAll(w.morphs);
				for (Object[] e : ne.entities(text, morphs)) {
					int s = morphs.get((Integer) e[0]).start, end = morphs.get((Integer) e[1]).end;
					buf.append(text, pos, s).append('<').append(text, s, end).append(':').append(e[2]).append('>');
					pos = end;
				}
			}
			return buf.append(text.substring(pos)).toString();
		} finally {
			pool.release();
		}
	}
}
