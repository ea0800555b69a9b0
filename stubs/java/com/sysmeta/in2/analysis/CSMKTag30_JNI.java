/*
 * Stand-in for the KLT Korean morphological analyzer com.sysmeta.in2.analysis.CSMKTag30_JNI
 * (a native library, not obtainable). loadDictionary reads the particle list josa.txt of the
 * dictionary folder (one a line, '#' comments); getIndexString cuts the text at white space and
 * symbols and gives its index terms, space-separated in text order: Hangul runs with a closing
 * particle cut off, Latin words lower-cased, numbers, Hanja runs. initialize clears the state of
 * the last call.
 */
package com.sysmeta.in2.analysis;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class CSMKTag30_JNI {
	private final Set<String> josa = new HashSet<String>();
	private int maxJosa = 0;
	private StringBuilder result = new StringBuilder();

	public boolean loadDictionary(String dicPath) {
		File f = new File(dicPath, "josa.txt");
		if (!f.exists())
			return false;
		try {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					josa.add(line);
					maxJosa = Math.max(maxJosa, line.length());
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void initialize() {
		result = new StringBuilder();
	}

	private static boolean isHangul(char c) {
		return c >= 0xAC00 && c <= 0xD7A3;
	}

	public String getIndexString(String text) {
		int i = 0, n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			int s = i;
			if (isHangul(c)) {
				while (i < n && isHangul(text.charAt(i)))
					i++;
				boolean wordEnd = i == n || !Character.isLetterOrDigit(text.charAt(i));
				add(wordEnd ? stripJosa(text.substring(s, i)) : text.substring(s, i));
			} else if (c < 128 && Character.isLetter(c)) {
				while (i < n && text.charAt(i) < 128 && Character.isLetter(text.charAt(i)))
					i++;
				add(text.substring(s, i).toLowerCase());
			} else if (Character.isDigit(c)) {
				while (i < n && Character.isDigit(text.charAt(i)))
					i++;
				add(text.substring(s, i));
			} else if (c >= 0x4E00 && c <= 0x9FFF) {
				while (i < n && text.charAt(i) >= 0x4E00 && text.charAt(i) <= 0x9FFF)
					i++;
				add(text.substring(s, i));
			} else
				i++;
		}
		return result.toString();
	}

	private String stripJosa(String word) {
		for (int k = Math.min(maxJosa, word.length() - 1); k > 0; k--) {
			if (josa.contains(word.substring(word.length() - k)))
				return word.substring(0, word.length() - k);
		}
		return word;
	}

	private void add(String term) {
		if (result.length() > 0)
			result.append(' ');
		result.append(term);
	}
}
