/*
 * Turns a multi-line tagged string into Sentence objects, one per line, each holding one Term per
 * space-separated token. The constructor runs init, which loads the first line into the line field
 * and then calls nextSentence until hasNext turns false. nextSentence uses the current line and
 * then reads the next one, so the two methods share the reader, line and hasNext state. A Term's
 * tagged elements are found with TaggerPattern. Lexicons joined by underscores are split into
 * parts, which sublexiconProcess then regroups.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.languageanalyzer.common.TaggedElement;
import com.syrovia.tms3.languageanalyzer.common.Term;
import com.syrovia.tms3.languageanalyzer.korean.KoreanDicManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Sentences extends MakeSentence {
	private BufferedReader TaggedStringReader;
	private boolean hasNext;
	private String line;
	
	/**
	 * Tokens hold no spaces, so the greedy group captures everything before the last "[" of the
	 * token as the term's original text.
	 */
	private static final Pattern originalPattern = Pattern.compile("(\\S+)\\[");
	
	/**
	 * Each match is one element that starts with "[", "+" or "|" and is written as
	 * lexicon/TAG:start:end. Group 1 is the lexicon, group 2 the tag, and groups 3 and 4 the start
	 * and end offsets.
	 */
	private static final Pattern TaggerPattern = Pattern.compile("[\\[|\\+]([\\S]*?)/([-]?[a-zA-Z_#$\\.,\\:\\(\\)\"'‘’“”]+[-]?):([0-9]+):([0-9]+)");

	public Sentences(String taggedString) {
		init(taggedString);
	}

	private void init(String taggedString) {
		TaggedStringReader = new BufferedReader(new StringReader(taggedString));
		hasNext = true;
		try {
			// Reading one line ahead lets the loop below stop without calling nextSentence, so an
			// empty input gives no sentences.
			line = TaggedStringReader.readLine();
			if (line == null) {
				hasNext = false;
				TaggedStringReader.close();
			}
			for (; hasNext;) {
				Sentence sent = nextSentence();
				if (sent != null)
					this.sentencelist.add(sent);
			}
		} catch (IOException e) {
		}
	}

	private Sentence nextSentence() {
		if (line == null)
			return null;
		Sentence sentence = new Sentence();
		// Each line begins with a three-character language code and one separator character, so a
		// line shorter than four characters makes substring throw.
		sentence.setLang(line.substring(0, 3));
		line = line.substring(4, line.length());
		int termCount = 0;
		StringTokenizer st = new StringTokenizer(line, " ");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			Term CreateTerm = new Term();

			// Ids number the tokens from 0 within each line.
			CreateTerm.setId(termCount++);
			Matcher matcher = originalPattern.matcher(token);
			if (matcher.find()) {
				String originalToken = matcher.group(1);
				CreateTerm.setOriginalString(originalToken);
				// A pre-analysis found for the original text replaces the whole token, so the
				// elements below are matched in it instead.
				String preAnal = KoreanDicManager.getPreAnalysis(originalToken);
				if (preAnal != null)
					token = preAnal;
			}

			matcher = TaggerPattern.matcher(token);
			while (matcher.find()) {
				String strLexicon = matcher.group(1);
				// A lexicon stays one element when it has at most three characters or no
				// underscore after its first character; "a_b" stays whole.
				if (strLexicon.length() <= 3
						|| strLexicon.indexOf("_") <= 0) {
					TaggedElement newTE = new TaggedElement(matcher.group(1), matcher.group(2),
							Integer.parseInt(matcher.group(3)),
							Integer.parseInt(matcher.group(4)));
					CreateTerm.addTaggedElement(newTE);
					// When the first element's text is longer than its offset span, only the text
					// after its last "[" is kept, or a single "[" if "[[" occurs after index 0.
					// For example, "x[ab" at 3:4 has a span of 2, so its text becomes "ab".
					if (newTE.getLexicalString().length() > newTE.getEndPosition() - newTE.getStartPosition() + 1
							&& CreateTerm.getTaggedElements().length == 1) {
						String temp = newTE.getLexicalString();
						int dbarposition = temp.lastIndexOf("[[");
						if (dbarposition <= 0) {
							newTE.setLexicalString(temp.substring(temp.lastIndexOf("[") + 1));
						} else {
							newTE.setLexicalString("[");
						}
					}
				} else {
					String[] subLexicons = strLexicon.split("_");
					String lexicalPos = matcher.group(2);		
					int nCurrentPosition = Integer.parseInt(matcher.group(3));

					int subLexiconCount = subLexicons.length;

					// An SH pair "orig_lex" gives one element whose text is lex and whose original
					// string is orig. Its end is worked out from the start and the length of lex,
					// not taken from group 4.
					if(subLexicons.length == 2 && lexicalPos.equals("SH")) {
						String lexiconString = subLexicons[1].split("/")[0];
						String originalString = subLexicons[0].split("/")[0];
						TaggedElement newTE = new TaggedElement(lexiconString, lexicalPos, nCurrentPosition, nCurrentPosition + lexiconString.length() - 1);
						newTE.setOriginalString(originalString);
						CreateTerm.addTaggedElement(newTE);
					} else {
						Vector<TaggedElement> TEVector = new Vector<TaggedElement>();
						for (int i = 0; i < subLexiconCount; i++) {
							String strSubLexicon = "";
							String strPos = "";
							
							// Inner parts carry their own "text/TAG". The last part has no tag of
							// its own, so it takes the tag matched after the whole lexicon.
							if (i != (subLexiconCount - 1)) {
								String[] curLexicon = subLexicons[i].split("/");
								if (curLexicon.length > 0)
									strSubLexicon = curLexicon[0];
								if (curLexicon.length > 1)
									strPos = curLexicon[1];
							} else {
								strSubLexicon = subLexicons[i];
								strPos = matcher.group(2);
							}
							
							TaggedElement newTE = new TaggedElement(strSubLexicon, strPos, nCurrentPosition, nCurrentPosition + strSubLexicon.length() - 1);
							// Advances by length, so the next part starts right after this part's
							// last offset. Parts "ab" and "cd" from 10 span 10-11 and 12-13.
							nCurrentPosition += strSubLexicon.length();
							TEVector.add(newTE);
						}
						// Parts are merged before they are added, so one underscore lexicon can
						// give fewer elements than it has parts.
						Vector<TaggedElement> results = sublexiconProcess(TEVector);
						int nResultCount = results.size();
						for (int i = 0; i < nResultCount; i++) {
							CreateTerm.addTaggedElement(results.get(i));
						}
					}
				}
			}
			sentence.addTerm(CreateTerm);
		}

		try {
			// Reads ahead for the next call. At end of input, hasNext turns false and the reader
			// is closed, which ends the loop in init.
			line = TaggedStringReader.readLine();
			if (line == null) {
				hasNext = false;
				TaggedStringReader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			hasNext = false;
			return null;
		}
		return sentence;
	}

	/**
	 * Merges elements in two passes. The first pass joins each XP element with the one after it,
	 * taking the later element's tag and end: "x"/XP 5-5 and "yz"/NNG 6-7 become "xyz"/NNG 5-7,
	 * while an XP at the end stays alone. The second pass appends each run of XSN elements to the
	 * element before it and keeps that element's tag: "ab"/NNG 0-1 and "c"/XSN 2-2 become
	 * "abc"/NNG 0-2.
	 */
	private Vector<TaggedElement> sublexiconProcess(Vector<TaggedElement> vectorTE) {
		Vector<TaggedElement> mid = new Vector<TaggedElement>();

		int nCount = vectorTE.size();
		for (int i = 0; i < nCount; i++) {
			TaggedElement currTE = vectorTE.get(i);
			TaggedElement nextTE = null;

			if (i + 1 < nCount)
				nextTE = vectorTE.get(i + 1);

			if (currTE.getPOS().equals("XP") && nextTE != null) {
				TaggedElement newTE = new TaggedElement(currTE.getLexicalString()
						+ nextTE.getLexicalString(), nextTE.getPOS(), currTE
						.getStartPosition(), nextTE.getEndPosition());
				mid.add(newTE);
				// Skips the element that was just merged in.
				i++;
			} else {
				mid.add(currTE);
			}
		}

		int nMidCount = mid.size();
		// A single element has no suffix to absorb, so the second pass is skipped.
		if (nMidCount == 1)
			return mid;
		Vector<TaggedElement> results = new Vector<TaggedElement>();
		for (int i = 0; i < nMidCount; i++) {
			TaggedElement currTE = mid.get(i);
			TaggedElement nextTE = null;

			if (i + 1 < nMidCount)
				nextTE = mid.get(i + 1);

			if (nextTE != null && nextTE.getPOS().equals("XSN")) {
				String strLexicon = currTE.getLexicalString();
				int lastPosition = 0;
				int midIdx = 0;
				for (midIdx = i + 1; midIdx < nMidCount; midIdx++) {
					TaggedElement midTE = mid.get(midIdx);
					if (!midTE.getPOS().equals("XSN"))
						break;
					strLexicon = strLexicon + midTE.getLexicalString();
					lastPosition = midTE.getEndPosition();
				}
				TaggedElement newTE = new TaggedElement(strLexicon,
						currTE.getPOS(), currTE.getStartPosition(),
						lastPosition);
				results.add(newTE);

				// The loop adds one, so the scan resumes at the first element after the XSN run.
				i = midIdx - 1;
			} else {
				results.add(currTE);
			}
		}
		return results;
	}
}
