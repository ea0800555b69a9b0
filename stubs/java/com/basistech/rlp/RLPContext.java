// Stand-in for Basis Technology RLP's com.basistech.rlp.RLPContext (not served by any registry).
// process() tokenizes the text by character class and tags each token: a word listed in the
// context definition for the language gets that list's tag, digits get NUM, other non-letters
// PUNCT, and any other word the language's open-class tag by initial case ("<iso>.open.upper" /
// "<iso>.open.lower", default NOUN). Base noun phrases are the maximal runs of NOUN tokens, each
// as {start, end} token indexes, end excluded. The context definition is a properties file of
// "<iso>.<TAG>=word word ..." lines.
package com.basistech.rlp;

import com.basistech.util.LanguageCode;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class RLPContext {
	private final Properties defs = new Properties();
	private final Set<String> languages;
	private final Map<String, Map<String, String>> lexicons = new HashMap<String, Map<String, String>>();

	List<Object> tokens;
	List<Object> tags;
	List<Object> baseNounPhrases;

	RLPContext(File definition, Set<String> languages, RLPEnvironment env) throws Exception {
		this.languages = languages;
		Reader in = new InputStreamReader(new FileInputStream(definition), "UTF-8");
		try {
			defs.load(in);
		} finally {
			in.close();
		}
		for (String key : defs.stringPropertyNames()) {
			int dot = key.indexOf('.');
			if (dot < 0 || key.indexOf(".open.") == dot) continue;
			Map<String, String> lex = lexicons.get(key.substring(0, dot));
			if (lex == null) lexicons.put(key.substring(0, dot), lex = new HashMap<String, String>());
			for (String w : defs.getProperty(key).trim().split("\\s+"))
				lex.put(w.toLowerCase(), key.substring(dot + 1));
		}
	}

	public void process(String content, LanguageCode language) throws Exception {
		String iso = language.ISO639();
		if (!languages.contains(iso))
			throw new Exception("language not in the environment: " + language);
		Map<String, String> lex = lexicons.containsKey(iso) ? lexicons.get(iso) : new HashMap<String, String>();
		tokens = new ArrayList<Object>();
		tags = new ArrayList<Object>();
		baseNounPhrases = new ArrayList<Object>();
		int n = content.length();
		for (int i = 0; i < n;) {
			char c = content.charAt(i);
			int j = i + 1;
			if (Character.isWhitespace(c)) {
				i = j;
				continue;
			}
			if (Character.isLetter(c)) {
				while (j < n && (Character.isLetter(content.charAt(j))
						|| content.charAt(j) == '-' && j + 1 < n && Character.isLetter(content.charAt(j + 1))))
					j++;
				if (j < n && (content.charAt(j) == '\'' || content.charAt(j) == '\u2019')) j++;
			} else if (Character.isDigit(c)) {
				while (j < n && (Character.isDigit(content.charAt(j))
						|| (content.charAt(j) == '.' || content.charAt(j) == ',') && j + 1 < n && Character.isDigit(content.charAt(j + 1))))
					j++;
			}
			String tok = content.substring(i, j);
			String tag = lex.get(tok.toLowerCase());
			if (tag == null) {
				if (Character.isDigit(c)) tag = "NUM";
				else if (!Character.isLetter(c)) tag = "PUNCT";
				else tag = defs.getProperty(iso + (Character.isUpperCase(c) ? ".open.upper" : ".open.lower"), "NOUN");
			}
			tokens.add(tok);
			tags.add(tag);
			i = j;
		}
		for (int s = 0; s < tags.size(); s++) {
			if (!"NOUN".equals(tags.get(s))) continue;
			int e = s;
			while (e < tags.size() && "NOUN".equals(tags.get(e))) e++;
			baseNounPhrases.add(new int[] { s, e });
			s = e;
		}
	}
}
