/*
 * Turns a multi-line tagged string into Sentence objects, one per line, each made of Terms that
 * hold TaggedElements. The constructors read the first line ahead of time. Each nextSentence call
 * parses that buffered line, then reads the next one, and clears hasNext when no line remains.
 * Space-separated tokens are matched against pattern p to pull out a lexical string, a POS tag and
 * a start and end position. Compound entries joined by "_" are split into parts, and
 * sublexiconProcess then merges "XP" prefixes and "XSN" suffix runs into their neighbours.
 * nextSentence can first swap a token for a pre-analysis; nextSentenceOld parses the same way
 * without that step.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.languageanalyzer.korean.KoreanTaggedStringAnalyzer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Sentences {
	private String taggedString;
	private String lang;
	private StringReader sr;
	private BufferedReader bsr;
	private boolean hasNext;
	/**
	 * The line that the next nextSentence call will parse, read one step ahead; null means the
	 * input is used up.
	 */
	private String line;
	/**
	 * Group 1 is the lexical string after a "[", "|" or "+". Group 2 is the POS tag, group 3 the
	 * start position and group 4 the end position. For example, "+ab/NNG:3:4" gives "ab", "NNG", 3
	 * and 4.
	 */
	private static final String pattern = "[\\[|\\+]([\\S]*?)/([-]?[a-zA-Z_#$\\.,\\:\\(\\)\"'‘’“”]+[-]?):([0-9]+):([0-9]+)";

	/**
	 * Group 1 takes everything before the last "[" in a token, because the greedy \S+ backtracks
	 * only as far as it must to reach a "[".
	 */
	private static final String originalPatternString = "(\\S+)\\[";
	final static Pattern originalPattern = Pattern.compile(originalPatternString);

	final static Pattern p = Pattern.compile(pattern);

	/**
	 * Pre-analysis dictionary of this instance, set only by the second constructor.
	 */
	HashMap<String, String> localDic = null;
	
	/**
	 * The first three characters of the whole string become lang, so input shorter than three
	 * characters throws. If reading the first line fails, line stays null and nextSentence returns
	 * null.
	 */
	public Sentences(String taggedString) {
		this.taggedString = taggedString;
		this.lang = taggedString.substring(0, 3);
		this.sr = new StringReader(this.taggedString);
		this.bsr = new BufferedReader(sr);
		this.hasNext = true;
		try {
			line = bsr.readLine();
		} catch (IOException e) {
		}
	}

	/**
	 * Same as the one-argument constructor, but also keeps preAnalysis as localDic. nextSentence
	 * checks localDic after the static pre-analysis, so its entries win.
	 */
	public Sentences(String taggedString, HashMap<String, String> preAnalysis) {
		this.taggedString = taggedString;
		this.lang = taggedString.substring(0, 3);
		this.sr = new StringReader(this.taggedString);
		this.bsr = new BufferedReader(sr);
		this.hasNext = true;
		try {
			line = bsr.readLine();
		} catch (IOException e) {
		}
		localDic = preAnalysis;		
	}

	public boolean hasNextSentence() {
		return hasNext;
	}

	/**
	 * Runs two passes. The first joins each "XP" element with the element after it. The second
	 * joins an element with the run of "XSN" elements that follows it.
	 */
	private Vector<TaggedElement> sublexiconProcess(Vector<TaggedElement> vectorTE) {
		Vector<TaggedElement> results = new Vector<TaggedElement>();
		TaggedElement curTE;
		TaggedElement nextTE;
		TaggedElement te;
		int nCount = vectorTE.size();
		Vector<TaggedElement> mid = new Vector<TaggedElement>();
		for (int i = 0; i < nCount; i++) {
			curTE = vectorTE.get(i);
			nextTE = null;
			if (i + 1 < nCount) {
				nextTE = vectorTE.get(i + 1);
			}
			// The merged element takes the text of both elements, the following element's POS, and
			// the span from the XP start to the following element's end. The following element is
			// then skipped. An XP in the last slot is kept as it is.
			if (curTE.getPOS().equals("XP") && nextTE != null) {
				te = new TaggedElement();
				te.setLexicalString(curTE.getLexicalString() + nextTE.getLexicalString());
				te.setPOS(nextTE.getPOS());
				te.setStartPosition(curTE.getStartPosition());
				te.setEndPosition(nextTE.getEndPosition());
				mid.add(te);
				i++;
			}
			else {
				mid.add(curTE);
			}
		}
		int nMidCount = mid.size();
		// A single element has no neighbour to merge with, so the first-pass list is returned as
		// it is.
		if (nMidCount == 1)
			return mid;
		for (int i = 0; i < nMidCount; i++) {
			curTE = mid.get(i);
			nextTE = null;
			if (i + 1 < nMidCount) {
				nextTE = mid.get(i + 1);
			}
			// For example, ab/NNG 0..1, c/XSN 2..2 and d/XSN 3..3 become abcd/NNG 0..3, keeping
			// the first element's POS and taking the end position of the last XSN.
			if (nextTE != null && nextTE.getPOS().equals("XSN")) {
				String strLexicon = "";
				TaggedElement midTE;
				strLexicon = curTE.getLexicalString();
				int lastPosition = 0;
				int midIdx = 0;
				for (midIdx = i + 1; midIdx < nMidCount; midIdx++) {
					midTE = mid.get(midIdx);
					if (midTE.getPOS().equals("XSN")) {
						strLexicon += midTE.getLexicalString();
						lastPosition = midTE.getEndPosition();
					}
					else {
						break;
					}
				}
				te = new TaggedElement();
				te.setLexicalString(strLexicon);
				te.setPOS(curTE.getPOS());
				te.setStartPosition(curTE.getStartPosition());
				te.setEndPosition(lastPosition);
				results.add(te);
				// Places i just before the first element that is not XSN, so the loop's i++ lands
				// on it next.
				i = midIdx - 1;
			}
			else {
				results.add(curTE);
			}
		}
		return results;
	}

	/**
	 * Returns null once the input is used up. The first three characters of the line are its
	 * language, and the fourth character is skipped as a separator.
	 */
	public Sentence nextSentence() {
		if (line == null)
			return null;

		String[] subLexicons = null;
		int subLexiconCount = 0;
		int nCurrentPosition = 0;

		Sentence sentence = new Sentence();

		sentence.setLang(line.substring(0, 3));
		line = line.substring(4, line.length());

		StringTokenizer st = new StringTokenizer(line, " ");
		int termCount = 0;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			Term term = new Term();
			term.setId(termCount++);

			Matcher m = originalPattern.matcher(token);
			String originalToken = "";
			if (m.find()) {
				originalToken = m.group(1);
				term.setOriginalString(originalToken);
				// The static pre-analysis is applied first and localDic second, so when both have
				// an entry for the original text, the localDic replacement is the one parsed.
				String preAnal = KoreanTaggedStringAnalyzer.getPreAnalysis(originalToken);
				if (preAnal != null) {
					token = preAnal;
				}
				if (localDic != null) {
					preAnal = localDic.get(originalToken);
					if (preAnal != null) {
						token = preAnal;
					}
				}
			}
			m = p.matcher(token);

			while (m.find()) {
				String strLexicon = m.group(1);
				// An entry longer than three characters that holds "_" after its first character
				// is a compound. Its parts are laid out in a row from the start position in group
				// 3, and group 4 is ignored.
				if (strLexicon.length() > 3 && strLexicon.indexOf("_") > 0) {
					subLexicons = strLexicon.split("_");
					String lexicalPos = m.group(2);
					subLexiconCount = subLexicons.length;

					int nStartPosition = Integer.parseInt(m.group(3));
					nCurrentPosition = nStartPosition;

					// An SH entry with exactly two parts becomes one element. Its lexical string
					// comes from the second part and its original string from the first part.
					if (lexicalPos.equals("SH")) {
						if (subLexicons.length == 2) {
							String lexiconString = subLexicons[1].split("/")[0];
							String originalString = subLexicons[0].split("/")[0];
							TaggedElement te = new TaggedElement();
							te.setLexicalString(lexiconString);
							te.setOriginalString(originalString);
							te.setPOS(lexicalPos);
							te.setStartPosition(nCurrentPosition);
							te.setEndPosition(nCurrentPosition + lexiconString.length() - 1);
							term.addTaggedElement(te);
							// Moves on to the next match in the token and skips the splitting
							// below.
							continue;
						}
					}
					Vector<TaggedElement> vectorTE = new Vector<TaggedElement>();
					for (int i = 0; i < subLexiconCount; i++) {
						TaggedElement te = new TaggedElement();
						String strSubLexicon = "";
						String strPos = "";
						
						// Every part except the last is written as "text/POS"; the last part is
						// plain text and takes the POS of the whole match.
						if (i == subLexiconCount - 1) {
							strSubLexicon = subLexicons[i];
							strPos = m.group(2);
						}
						else {
							String[] curLexicon = subLexicons[i].split("/");
							if (curLexicon.length > 0) {
								strSubLexicon = curLexicon[0];
							}
							if (curLexicon.length > 1) {
								strPos = curLexicon[1];
							}
						}
						
						te.setLexicalString(strSubLexicon);
						te.setPOS(strPos);
						te.setStartPosition(nCurrentPosition);
						te.setEndPosition(nCurrentPosition + strSubLexicon.length() - 1);
						// The next sub-lexicon starts right after this one's end position. For example,
						// "ab" at 10 spans 10..11, and the next one begins at 12.
						nCurrentPosition += strSubLexicon.length();
						vectorTE.add(te);
					}

					Vector<TaggedElement> results = sublexiconProcess(vectorTE);
					int nResultCount = results.size();
					for (int i = 0; i < nResultCount; i++) {
						term.addTaggedElement(results.get(i));
					}
				} else {
					// A plain match uses the positions given in groups 3 and 4 directly.
					TaggedElement te = new TaggedElement();
					te.setLexicalString(m.group(1));
					te.setPOS(m.group(2));
					te.setStartPosition(Integer.parseInt(m.group(3)));
					te.setEndPosition(Integer.parseInt(m.group(4)));
					term.addTaggedElement(te);
					
					// A first element whose text is longer than its span gets trimmed. If "[["
					// does not appear past index 0, the text is cut to what follows the last "[".
					// For example, "a[b" at 5..5 becomes "b". Otherwise the text becomes just "[".
					if(te.getLexicalString().length()>te.getEndPosition()-te.getStartPosition()+1 && term.getTaggedElements().length==1){
						String temp = te.getLexicalString();

						int dbarposition = temp.lastIndexOf("[[");
						
						if(dbarposition<=0){
							te.setLexicalString( temp.substring(temp.lastIndexOf("[")+1));
						}else{
							te.setLexicalString("[");
						}

					}

				}
			}
			sentence.addTerm(term);
		}
		try {
			// Reading ahead here lets hasNextSentence turn false as soon as the last sentence has
			// been returned.
			if ((line = bsr.readLine()) == null)
				hasNext = false;
		} catch (IOException e) {
			// On a read failure, the sentence parsed so far is dropped and null is returned.
			e.printStackTrace();
			return null;
		}
		return sentence;
	}

	/**
	 * Parses the same way as nextSentence, but only records the original string and never replaces
	 * the token with a pre-analysis.
	 */
	public Sentence nextSentenceOld() {
		if (line == null)
			return null;

		String[] subLexicons = null;
		int subLexiconCount = 0;
		int nCurrentPosition = 0;

		Sentence sentence = new Sentence();

		sentence.setLang(line.substring(0, 3));
		line = line.substring(4, line.length());

		StringTokenizer st = new StringTokenizer(line, " ");
		int termCount = 0;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			Term term = new Term();
			term.setId(termCount++);

			Matcher m = originalPattern.matcher(token);

			if (m.find()) {
				term.setOriginalString(m.group(1));
			}
			m = p.matcher(token);
			while (m.find()) {
				String strLexicon = m.group(1);
				if (strLexicon.length() > 3 && strLexicon.indexOf("_") > 0) {
					subLexicons = strLexicon.split("_");
					String lexicalPos = m.group(2);
					subLexiconCount = subLexicons.length;

					int nStartPosition = Integer.parseInt(m.group(3));
					nCurrentPosition = nStartPosition;

					if (lexicalPos.equals("SH")) {
						if (subLexicons.length == 2) {
							String lexiconString = subLexicons[1].split("/")[0];
							String originalString = subLexicons[0].split("/")[0];
							TaggedElement te = new TaggedElement();
							te.setLexicalString(lexiconString);
							te.setOriginalString(originalString);
							te.setPOS(lexicalPos);
							te.setStartPosition(nCurrentPosition);
							te.setEndPosition(nCurrentPosition + lexiconString.length() - 1);
							term.addTaggedElement(te);
							continue;
						}
					}
					Vector<TaggedElement> vectorTE = new Vector<TaggedElement>();
					for (int i = 0; i < subLexiconCount; i++) {
						TaggedElement te = new TaggedElement();
						String strSubLexicon = "";
						String strPos = "";
						
						if (i == subLexiconCount - 1) {
							strSubLexicon = subLexicons[i];
							strPos = m.group(2);
						}
						else {
							String[] curLexicon = subLexicons[i].split("/");
							if (curLexicon.length > 0) {
								strSubLexicon = curLexicon[0];
							}
							if (curLexicon.length > 1) {
								strPos = curLexicon[1];
							}
						}
						
						te.setLexicalString(strSubLexicon);
						te.setPOS(strPos);
						te.setStartPosition(nCurrentPosition);
						te.setEndPosition(nCurrentPosition + strSubLexicon.length() - 1);
						nCurrentPosition += strSubLexicon.length();
						vectorTE.add(te);
					}

					Vector<TaggedElement> results = sublexiconProcess(vectorTE);
					int nResultCount = results.size();
					for (int i = 0; i < nResultCount; i++) {
						term.addTaggedElement(results.get(i));
					}
				} else {
					TaggedElement te = new TaggedElement();
					te.setLexicalString(m.group(1));
					te.setPOS(m.group(2));
					te.setStartPosition(Integer.parseInt(m.group(3)));
					te.setEndPosition(Integer.parseInt(m.group(4)));
					term.addTaggedElement(te);
					
					if(te.getLexicalString().length()>te.getEndPosition()-te.getStartPosition()+1 && term.getTaggedElements().length==1){
						String temp = te.getLexicalString();

						int dbarposition = temp.lastIndexOf("[[");
						
						if(dbarposition<=0){
							te.setLexicalString( temp.substring(temp.lastIndexOf("[")+1));
						}else{
							te.setLexicalString("[");
						}

					}

				}
			}
			sentence.addTerm(term);
		}
		try {
			if ((line = bsr.readLine()) == null)
				hasNext = false;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return sentence;
	}

	public String getLang() {
		return lang;
	}
}
