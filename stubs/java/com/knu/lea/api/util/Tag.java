/*
 * Stand-in for the LEA analyzer's result classes com.knu.lea.api.util.Tag (not obtainable).
 * Plain fields, read and written as JSON by JsonUtil: an Analysis holds sentences, each with its
 * morphemes, words (tagged_text "surface/TAG surface/TAG"), named entities (sp and ep are
 * morpheme indexes, both inclusive) and dependencies (head is a word index, -1 for the root).
 */
package com.knu.lea.api.util;

import java.util.ArrayList;
import java.util.List;

public class Tag {
	public static class Analysis {
		public String text;
		public List<Sentence> sentence = new ArrayList<Sentence>();
	}

	public static class Sentence {
		public int id;
		public String text;
		public List<Morp> morp = new ArrayList<Morp>();
		public List<Word> word = new ArrayList<Word>();
		public List<NamedEntity> ne = new ArrayList<NamedEntity>();
		public List<Dependency> dependency = new ArrayList<Dependency>();
	}

	public static class Morp {
		public int id;
		public String lemma;
		public String type;
		/** character offset in the sentence */
		public int position;
	}

	public static class Word {
		public int id;
		public String text;
		public String tagged_text;
		/** first and last morpheme index */
		public int begin;
		public int end;
	}

	public static class NamedEntity {
		public int id;
		public String text;
		public String tag;
		public int sp;
		public int ep;

		/** "#id " in five characters, then text/tag:sp:ep */
		public String toString() {
			return String.format("#%-4d", id) + text + "/" + tag + ":" + sp + ":" + ep;
		}
	}

	public static class Dependency {
		public int id;
		public String text;
		public int head;
		public String label;
	}
}
