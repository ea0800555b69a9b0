/*
 * Stand-in for the morphological core of the LEA analyzer (com.knu.lea, not obtainable), shared by
 * MultiPosTagger, MultiNeTagger and MultiAnalyzer. A plain tagger by character class: words are cut
 * at white space, then into runs of Hangul (NNG), Latin letters (SL), digits (SN), Hanja (SH) and
 * single symbols (SF . ? !, SP , · / :, SS brackets and quotes, SO - ~, SW others); a particle
 * (josa) ending a word's last Hangul run is cut off with its own tag. The particles are built in,
 * and josa.txt in the dictionary folder adds more (one a line, tagged JX).
 */
package com.knu.lea.api;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.knu.lea.api.common.SentenceSpliter;

class LeaTagger {
	static final class Morph {
		final String text, tag;
		final int start, end;

		Morph(String text, String tag, int start, int end) {
			this.text = text;
			this.tag = tag;
			this.start = start;
			this.end = end;
		}
	}

	static final class Word {
		final String text;
		final int start, end;
		final List<Morph> morphs = new ArrayList<Morph>();

		Word(String text, int start, int end) {
			this.text = text;
			this.start = start;
			this.end = end;
		}
	}

	private static final String[][] JOSA = { { "이", "JKS" }, { "가", "JKS" }, { "께서", "JKS" }, { "을", "JKO" },
			{ "를", "JKO" }, { "의", "JKG" }, { "에", "JKB" }, { "에서", "JKB" }, { "에게", "JKB" }, { "한테", "JKB" },
			{ "로", "JKB" }, { "으로", "JKB" }, { "와", "JKB" }, { "과", "JKB" }, { "보다", "JKB" }, { "처럼", "JKB" },
			{ "은", "JX" }, { "는", "JX" }, { "도", "JX" }, { "만", "JX" }, { "까지", "JX" }, { "부터", "JX" },
			{ "이나", "JX" }, { "나", "JX" } };

	private final Map<String, String> josa = new HashMap<String, String>();
	private int maxJosa = 0;

	LeaTagger(String dicPath) throws Exception {
		for (String[] j : JOSA)
			addJosa(j[0], j[1]);
		File f = new File(dicPath == null ? "." : dicPath, "josa.txt");
		if (f.exists()) {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#") && !josa.containsKey(line))
					addJosa(line, "JX");
			}
		}
	}

	private void addJosa(String s, String tag) {
		josa.put(s, tag);
		maxJosa = Math.max(maxJosa, s.length());
	}

	private static final int HANGUL = 1, LATIN = 2, DIGIT = 3, HANJA = 4, SYMBOL = 5;

	private static int charClass(char c) {
		if ((c >= 0xAC00 && c <= 0xD7A3) || (c >= 0x3131 && c <= 0x318E))
			return HANGUL;
		if (c < 128 && Character.isLetter(c))
			return LATIN;
		if (Character.isDigit(c))
			return DIGIT;
		if (c >= 0x4E00 && c <= 0x9FFF)
			return HANJA;
		if (Character.isLetter(c))
			return LATIN;
		return SYMBOL;
	}

	private static String symbolTag(char c) {
		if (".?!。".indexOf(c) >= 0)
			return "SF";
		if (",·/:".indexOf(c) >= 0)
			return "SP";
		if ("()[]{}'\"‘’“”<>「」『』《》〈〉".indexOf(c) >= 0)
			return "SS";
		if ("-~".indexOf(c) >= 0)
			return "SO";
		return "SW";
	}

	private static boolean isSpace(char c) {
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}

	/** The words of text[from, to), with offsets in text. */
	List<Word> words(String text, int from, int to) {
		List<Word> words = new ArrayList<Word>();
		int i = from;
		while (i < to) {
			while (i < to && isSpace(text.charAt(i)))
				i++;
			int s = i;
			while (i < to && !isSpace(text.charAt(i)))
				i++;
			if (i > s)
				words.add(tagWord(text, s, i));
		}
		return words;
	}

	private Word tagWord(String text, int from, int to) {
		Word w = new Word(text.substring(from, to), from, to);
		int lastLetterRun = -1;
		List<int[]> runs = new ArrayList<int[]>();
		int i = from;
		while (i < to) {
			int cls = charClass(text.charAt(i));
			int s = i++;
			if (cls != SYMBOL)
				while (i < to && charClass(text.charAt(i)) == cls)
					i++;
			runs.add(new int[] { s, i, cls });
			if (cls != SYMBOL)
				lastLetterRun = runs.size() - 1;
		}
		for (int r = 0; r < runs.size(); r++) {
			int s = runs.get(r)[0], e = runs.get(r)[1], cls = runs.get(r)[2];
			String str = text.substring(s, e);
			if (cls == HANGUL && r == lastLetterRun) {
				// The longest particle ending the run; the whole run is a particle after a Latin,
				// digit or Hanja run ("LG의").
				String tag = null;
				int cut = e;
				for (int n = Math.min(maxJosa, str.length()); n > 0; n--) {
					String tail = str.substring(str.length() - n);
					if (josa.containsKey(tail) && (n < str.length() || r > 0 && runs.get(r - 1)[2] != SYMBOL)) {
						tag = josa.get(tail);
						cut = e - n;
						break;
					}
				}
				if (cut > s)
					w.morphs.add(new Morph(text.substring(s, cut), "NNG", s, cut));
				if (tag != null)
					w.morphs.add(new Morph(text.substring(cut, e), tag, cut, e));
			} else if (cls == SYMBOL) {
				w.morphs.add(new Morph(str, symbolTag(str.charAt(0)), s, e));
			} else {
				w.morphs.add(new Morph(str, cls == HANGUL ? "NNG" : cls == LATIN ? "SL" : cls == DIGIT ? "SN" : "SH", s, e));
			}
		}
		return w;
	}

	/** Sentence spans [start, end) of text as the splitter cuts it, found back in text in order. */
	static List<int[]> sentenceSpans(String text, SentenceSpliter spliter) {
		List<int[]> spans = new ArrayList<int[]>();
		int pos = 0;
		for (String sent : spliter.split(text)) {
			String t = sent.trim();
			if (t.length() == 0)
				continue;
			int s = text.indexOf(t, pos);
			if (s < 0)
				continue;
			spans.add(new int[] { s, s + t.length() });
			pos = s + t.length();
		}
		return spans;
	}

	/** "`text`" with each backtick of text doubled. */
	static String quote(String s) {
		return "`" + s.replace("`", "``") + "`";
	}
}
