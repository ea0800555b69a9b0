package opennlp.tools.postag;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import opennlp.tools.cmdline.postag.POSModelLoader;
import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.WhitespaceTokenizer;
import opennlp.tools.util.Span;

/**
 * A class that does POS tagging and returns a String containing the token, the
 * tag and the span position in the original String.
 * <p>
 * Sample usage:
 * <p>
 * String modelpathname = "../datafiles/model/en-pos-maxent.bin";
 * <p>
 * String stemmdicFile = "../datafiles/resources/StemDic.txt";
 * <p>
 * String[] sentences = {"this is a test sentence for tag.",
 * "sentence tag [004]."}; for (int i = 0; i < sentences.length; i++){
 * <p>
 * SimplePOSTagger posTagger = new SimplePOSTagger(modelpathname);
 * <p>
 * posTagger.loadStemmerDic(stemmdicFile); String seqStr =
 * posTagger.getTaggedString(sentences[i], 0); System.out.println(seqStr); }
 */
public class SimplePOSTagger {
	static final int MAX_WORD = 100;

	TokenizerME tokenizer = null;

	POSTaggerME m_tagger = null;

	// add a stemmer dic
	HashMap<String, String> m_stemmerDic = new HashMap<String, String>();

	static final Set<String> NOUN_TAG = new HashSet<String>();
	static final Set<String> VERB_TAG = new HashSet<String>();
	static {
		NOUN_TAG.add("NN");
		NOUN_TAG.add("NNS");
		NOUN_TAG.add("NNP");
		NOUN_TAG.add("NNPS");
		VERB_TAG.add("MD");
		VERB_TAG.add("VB");
		VERB_TAG.add("VBD");
		VERB_TAG.add("VBG");
		VERB_TAG.add("VBN");
		VERB_TAG.add("VBZ");
		VERB_TAG.add("VBP");
	}
	private static String SPECIALCHAR = ("\u201d" + '"' + "'[]{}<>()\\!@#$%^&*+,./~;:?" + "\ufffd\ufffd")
			+ "\uC48B\ufffd\ufffd";
	private static String VOWEL = "aoiue";

	/**
	 * A simple contructer to create SimplePOSTagger instance
	 * 
	 * @param posModelPath
	 */
	public SimplePOSTagger(String posModelPath) {
		POSModel posModel = new POSModelLoader().load(new File(posModelPath));
		// tokenizer stays null here, so tagWord uses whitespace tokenizing unless tokenizer is
		// set.
		m_tagger = new POSTaggerME(posModel);
	}

	/**
	 * Loads stemmer dictionary into memory
	 * 
	 * @param stemmerDicFile
	 */
	public void loadStemmerDic(String stemmerDicFile) {
		// The dictionary is loaded once; later calls do nothing while it holds entries, even with
		// another file.
		if (m_stemmerDic.size() > 0) {
			return;
		}

		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(stemmerDicFile)))) {
			// read dictionay into memory
			m_stemmerDic.clear();
			String line = null;
			while ((line = br.readLine()) != null) {
				String[] element = line.split("\t");
				// Lines without a key and a value separated by a tab are skipped; fields after the
				// second are ignored and a repeated key keeps the last value.
				if (element.length < 2) {
					continue;
				}
				m_stemmerDic.put(element[0], element[1]);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tokenizes the string only based on white spaces. Also splits some
	 * non-alpha-numerics (Special chars in token) to separate tokens.
	 * 
	 * Special chars are split off as single-char tokens, e.g. $hello or
	 * (hello) becomes $ hello and ( hello ). An apostrophe after the first
	 * char starts a new token together with the following suffix, and a
	 * trailing hyphen is split off.
	 * 
	 */
	private Span[] whiteSpaceTokenizePos(String sentence) {
		Span[] tokens = WhitespaceTokenizer.INSTANCE.tokenizePos(sentence);

		ArrayList<Span> newTokens = new ArrayList<Span>();

		for (Span tokenSpan : tokens) {

			String tok = sentence.substring(tokenSpan.getStart(), tokenSpan.getEnd());
			// if token is not all alphanumeric
			if (!TokenizerME.alphaNumeric.matcher(tok).matches()) {
				int start = tokenSpan.getStart();
				int end = tokenSpan.getEnd();
				int st = start, origst = st;
				for (int j = 0; j < (end - start); j++) {
					if (SPECIALCHAR.indexOf(tok.charAt(j)) >= 0) {
						// An apostrophe after the first char ends the current token and starts one
						// that holds the apostrophe, e.g. "John's" gives "John" and "'s"; an
						// apostrophe at position 0 is split off like any other special char.
						if ((tok.charAt(j) == '\'') && (j > 0)) {
							newTokens.add(new Span(origst, st + j));
							origst = st + j;
							if (j < (end - start - 1)) {
								// deal with 's|'t|'m
								if ((tok.charAt(j + 1) == 's') || (tok.charAt(j + 1) == 't')
										|| (tok.charAt(j + 1) == 'm')) {
									if ((j + 2) == (end - start)) {
										j = j + 1;
										newTokens.add(new Span(origst, st + j + 1));
										origst = st + j + 1;
									}
								}
							} else {
								// could be more than 2 char
								// for 'll|'re|'ve
								if (j < (end - start - 2)) {
									if ((((tok.charAt(j + 1) == 'l') && (tok.charAt(j + 2) == 'l')))
											|| (((tok.charAt(j + 1) == 'r') && (tok.charAt(j + 2) == 'e')))
											|| (((tok.charAt(j + 1) == 'v') && (tok.charAt(j + 2) == 'e')))) {
										if ((j + 3) == (end - start)) {
											j = j + 2;
											newTokens.add(new Span(origst, st + j + 1));
											origst = st + j + 1;
										}
									}
								}
							}
						} else {
							if ((st + j) > origst) {
								newTokens.add(new Span(origst, st + j));
							}
							newTokens.add(new Span(st + j, st + j + 1));
							origst = st + j + 1;
						}
					} else {
						// Only a final hyphen is split off, e.g. "well-" gives "well" and "-";
						// inner hyphens stay in the token.
						if ((tok.charAt(j) == '-') && ((j + 1) == tok.length())) {
							if ((st + j) > origst) {
								newTokens.add(new Span(origst, st + j));
							}
							newTokens.add(new Span(st + j, st + j + 1));
							origst = st + j + 1;
						}
					}
				}
				// Whatever follows the last split point becomes a token, e.g. "it'll" gives "it"
				// and "'ll".
				if (origst < end) {
					newTokens.add(new Span(origst, end));
				}
			} else {
				newTokens.add(tokenSpan);
			}
		}
		// check the error of span
		ArrayList<Span> updateTokens = new ArrayList<Span>();
		int len = sentence.length();
		for (int k = 0; k < newTokens.size(); k++) {
			// Keeps only non-empty spans inside the sentence, which drops the zero-width span
			// added when an apostrophe directly follows a split-off special char.
			if ((newTokens.get(k).getStart() >= 0) && (newTokens.get(k).getEnd() <= len)
					&& (newTokens.get(k).getEnd() > newTokens.get(k).getStart()))
				updateTokens.add(newTokens.get(k));
		}

		Span[] spans = new Span[updateTokens.size()];
		updateTokens.toArray(spans);
		return spans;
	}

	/**
	 * An English stemmer rule is used here latter when a word could not be
	 * found in the stemmer dictionary
	 * 
	 * @param token
	 * @param tag
	 * @return string go through stemmer rule
	 */
	private String doStemmerRule(String token, String tag) {
		int len = token.length();
		if (token.endsWith("s") && (token.length() >= 3)) {
			if (tag.equals("NNS") || tag.equals("NNPS")) {
				// Plural rule: "cats" becomes "cat", "cities" becomes "city"; "boxes" and
				// "glasses" stay unchanged. The length check keeps charAt(len - 3) in range.
				if ((VOWEL.indexOf(token.charAt(len - 2)) < 0) && (token.charAt(len - 2) != 's')) {
					token = token.substring(0, len - 1);
				} else if ((token.charAt(len - 2) == 'e') && (token.charAt(len - 3) == 'i')) {
					token = token.substring(0, len - 2) + "y";
				}
			} else if (tag.equals("NN") || tag.equals("NNP")) {
				// An s after an uppercase letter is dropped, e.g. "CDs" becomes "CD".
				if ((token.charAt(len - 2) >= 'A') && (token.charAt(len - 2) <= 'Z')) {
					token = token.substring(0, len - 1);
				}
			} else if (tag.equals(".")) {
				if (('A' <= token.charAt(len - 2)) && (token.charAt(len - 2) <= 'Z')) {
					token = token.substring(0, len - 1);
				}
			}
		}
		return token;
	}

	/**
	 * parse the prototype of a word in stemmer dictionary and return its stem
	 * WARNING!!! this parser is no considering the invidual words case, just
	 * return the first matching case by the first char of the POS tag.
	 * @param token
	 * @param tag
	 * @param stem entries separated by ':', each with tag and word stem separated by '/'
	 * @return word stem
	 */
	private String parseStemString(String token, String tag, String stem) {
		// find the tag first
		String[] ele = stem.split(":");
		for (int i = 0; i < ele.length; i++) {
			// try to find a match
			String[] str = ele[i].split("/");
			// case N match
			if (tag.charAt(0) == str[0].charAt(0)) {
				return str[1];
			}
		}
		// No matching entry leaves the token unchanged.
		return token;
	}

	/**
	 * Try to find the stem from dictionary first, if it can be found, return
	 * its stem directly, if not, try to use stemmer, then return the original
	 * token if all failed
	 * 
	 * @param token
	 * @param tag
	 * @return word stem
	 */
	private String getWordStem(String token, String tag, boolean bTagged) {
		String result = token;
		// only doing stemmer for NN and do some cleaning at dot ".", bTagged
		// means do verb tags too

		if (NOUN_TAG.contains(tag) || tag.equals(".") || (bTagged && VERB_TAG.contains(tag))) {
			// check dic first
			if (m_stemmerDic.containsKey(token)) {
				// found in dic, parse it and return
				result = parseStemString(token, tag, m_stemmerDic.get(token));
			} else {
				// do simple rule based stemmer
				result = doStemmerRule(token, tag);
			}
		}

		return result;
	}

	private String toHalfChar(String src) {
		StringBuffer strBuf = new StringBuffer();
		char c;
		int nSrcLength = src.length();
		for (int i = 0; i < nSrcLength; ++i) {
			c = src.charAt(i);
			// Maps fullwidth forms U+FF01 to U+FF5E to ASCII by subtracting 0xFEE0, e.g. U+FF21
			// gives 'A' (0x41); the ideographic space becomes a plain space.
			if (('\uFF01' <= c) && (c <= '\uFF5E')) {
				c -= 0xFEE0;
			} else if (c == '\u3000') {
				c = 0x20;
			}
			strBuf.append(c);
		}
		return strBuf.toString();
	}

	/**
	 * Tag a word.
	 * 
	 * @param str
	 * @param tokens
	 *            An empty arraylist to be filled with the tokens to be tagged.
	 * @param tags
	 *            An empty arraylist to be filled with the tags used to tag the
	 *            tokens.
	 * @return an arraylist of Span, of the same size as tokens and tags. Each
	 *         element in the array is the start (inclusive) and end (exclusive)
	 *         position for the token.
	 */
	public ArrayList<Span> tagWord(String str, ArrayList<String> tokens, ArrayList<String> tags) {

		ArrayList<Span> span = new ArrayList<Span>();

		Span[] tempspan = null;
		if (tokenizer == null) {
			tempspan = whiteSpaceTokenizePos(str);
		} else {
			tempspan = tokenizer.tokenizePos(str);
		}

		for (int i = 0; i < tempspan.length; i++) {
			String tok = str.substring(tempspan[i].getStart(), tempspan[i].getEnd());
			if (tok.endsWith("-") && tok.length() > 1) {
				tok = tok.substring(0, tok.indexOf("-"));
				tokens.add(tok);
				span.add(new Span(tempspan[i].getStart(), tempspan[i].getEnd() - 1));
				tokens.add("-");
				span.add(new Span(tempspan[i].getEnd() - 1, tempspan[i].getEnd()));
			} else if (tok.startsWith(":") && tok.length() > 1) {
				tokens.add(":");
				span.add(new Span(tempspan[i].getStart(), tempspan[i].getStart() + 1));
				tok = tok.substring(tok.indexOf(":") + 1);
				tokens.add(tok);
				span.add(new Span(tempspan[i].getStart() + 1, tempspan[i].getEnd()));
			} else {
				tokens.add(tok);
				span.add(tempspan[i]);
			}
		}

		// tag in chunks of at most MAX_WORD tokens
		for (int i = 0; i <= tokens.size() / MAX_WORD; i++) {
			ArrayList<String> tempTokens = new ArrayList<String>();
			// Chunk i covers tokens i*100 to i*100+99, so 250 tokens are tagged as 0-99, 100-199
			// and 200-249; tags are appended in that order, which keeps tags index-aligned with
			// tokens.
			for (int j = i * MAX_WORD; j < (i + 1) * MAX_WORD && (j < tokens.size()); j++)
				tempTokens.add(tokens.get(j));
			List tagList = m_tagger.tag(tempTokens);
			for (int k = 0; k < tagList.size(); k++)
				tags.add((String) tagList.get(k));
		}
		// add stemmer
		if (m_stemmerDic.size() > 0) {
			for (int i = 0; i < tokens.size(); i++) {
				// Relies on tags having one entry per token; bTagged is false here, so verb tags
				// keep the token as is.
				tokens.set(i, getWordStem(tokens.get(i), tags.get(i), false));
			}
		}

		return span;
	}

	/**
	 * Some cases just failed in the tagger, so a rule based filter is added
	 * here.
	 * 
	 * Such as a token with an apostrophe tagged JJ is retagged as NN, and
	 * single symbol chars are retagged as SYM
	 * 
	 * @param sentence
	 * @param offset
	 * @return sentence contains POS and stem
	 */
	public String getTaggedString(String sentence, int offset) {
		ArrayList<String> tokens = new ArrayList<String>();
		ArrayList<Span> tokenSpans = new ArrayList<Span>();
		Span[] span = null;
		span = whiteSpaceTokenizePos(sentence);
		for (int i = 0; i < span.length; i++) {
			String tok = sentence.substring(span[i].getStart(), span[i].getEnd());
			// A token starting with an apostrophe and longer than two chars is glued to the
			// previous token and its span widened, so "it" and "'ll" become "it'll"; "'s" stays
			// separate.
			if ((tok.indexOf("'") == 0) && (tok.length() > 2)) {
				String temp = tokens.get(tokens.size() - 1);
				temp = temp + tok;
				tokens.set(tokens.size() - 1, temp);
				// keep the span aligned with the merged token
				tokenSpans.set(tokenSpans.size() - 1,
						new Span(tokenSpans.get(tokenSpans.size() - 1).getStart(), span[i].getEnd()));
			} else {
				tokens.add(tok);
				tokenSpans.add(span[i]);
			}
		}
		List<String> tags = m_tagger.tag(tokens);

		// tagging cleaning
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < tokens.size(); i++) {
			String token = tokens.get(i);
			// A token with an apostrophe after its first char that is tagged JJ is retagged as NN.
			if ((token.length() > 2) && (token.indexOf("'") > 0) && tags.get(i).equals("JJ")) {
				tags.set(i, "NN");
			} else if (token.length() == 1) {
				String SYMBOL_CHAR = ":!#,~%‰…$*()[]\"“@";
				if (token.equals(".") && tags.get(i).equals("NNP")) {
					tags.set(i, ".");
				} else if (token.equals("|") && tags.get(i).equals("NN")) {
					tags.set(i, "SYM");
				} else if (token.equals("[") && tags.get(i).equals("NNP")) {
					tags.set(i, "SYM");
				} else if (token.equals("%") && tags.get(i).equals("NN")) {
					tags.set(i, "SYM");
				} else if ((SYMBOL_CHAR.indexOf(token) >= 0)) {
					tags.set(i, "SYM");
				}
			}

			// Output per token is token[stem/TAG:start:end] with end inclusive and shifted by
			// offset, e.g. "cats" at 0-4 with offset 10, tag NNS and no dictionary entry gives
			// "cats[cat/NNS:10:13] ".
			result.append(token).append("[").append(getWordStem(token, tags.get(i), true)).append("/").append(tags.get(i))
					.append(":").append(offset + tokenSpans.get(i).getStart()).append(":")
					.append(offset + tokenSpans.get(i).getEnd() - 1).append("] ");
		}

		return result.toString();
	}

}
