/*
 * Builds Sentence objects from a tagged string. Each line begins with a three-character language
 * code and a separator, followed by space-separated term tokens. init splits the text into lines
 * and passes each one to create, which hands every token to CreateTerm. A line that throws is
 * logged and skipped, and the remaining lines still load. CreateTerm reads a token backward from
 * its last character, so it collects elements last first, and reverse puts them back in token
 * order.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.languageanalyzer.common.TaggedElement;
import com.syrovia.tms3.languageanalyzer.common.Term;
import com.syrovia.util.LogUtil;

import java.util.StringTokenizer;

public class SentencesForLMK extends MakeSentence {
	public SentencesForLMK(String taggedString) {
		init(taggedString);
	}

	private void init(String taggedString) {
		// StringTokenizer drops empty lines, so they never reach create.
		StringTokenizer tokenlist = new StringTokenizer(taggedString, "\n");
		while (tokenlist.hasMoreElements()) {
			String line = tokenlist.nextToken();
			try {
				Sentence sent = create(line);
				if (sent != null)
					this.sentencelist.add(sent);
			} catch (Exception e) {
				LogUtil.log(LogUtil.ERROR, "Error in ["+ taggedString +"]");
				e.printStackTrace();
			}
		}
	}

	private Sentence create(String line) throws Exception {
		if (line == null)
			return null;
		Sentence sent = new Sentence();
		sent.setLang(line.substring(0, 3));
		line = line.substring(4, line.length());
		StringTokenizer st = new StringTokenizer(line, " ");
		while (st.hasMoreTokens()) {
			Term term = CreateTerm(st.nextToken());
			if (term != null)
				sent.addTerm(term);
		}
		return sent;
	}

	/**
	 * A token that does not end in "]" gives no term. While scanning backward, status counts the
	 * fields of the current element: at status 0 and 1 a ":" reads the end and then the start, at
	 * 2 a "/" reads the tag, and at 3 a "+" or "[" reads the text. A "+" also starts the next
	 * element. A backtick toggles inText, so "/", "+" and "[" inside backticks are not treated as
	 * separators.
	 */
	private Term CreateTerm(String aStr) throws Exception {
		if (aStr == null || aStr.length() == 0)
			return null;
		char ch = 0;
		int mx = aStr.length() - 1;

		if (aStr.charAt(mx) != ']')
			return null;

		Term Cterm = new Term();
		TaggedElement elem = new TaggedElement();
		int status = 0;
		int idx = mx - 1;
		int ep = mx;
		int tc = -1;
		int prvOffset = -1;
		String EndPosStr = null;
		boolean inText = false;
		while (idx >= 0) {
			ch = aStr.charAt(idx);
			if (ch == '`') {
				inText = !inText;
			} else if (ch == ':' && (status == 0 || status == 1)) {
				if (status == 0) {
					EndPosStr = aStr.substring(idx + 1, ep);
				} else {
					prvOffset = Integer.parseInt(aStr.substring(idx + 1, ep));
					// A start of -1 means the end field holds "start.end": "3.5" gives start 3 and
					// end 5, and the raw field is also kept as the parent position.
					if (prvOffset == -1) {
						String[] sp = EndPosStr.split("\\.");
						tc = Integer.parseInt(sp[0]);
						elem.setStartPosition(tc);
						tc = Integer.parseInt(sp[1]);
						elem.setEndPosition(tc);
						elem.setParentPosition(EndPosStr);
					} else {
						elem.setStartPosition(prvOffset);
						tc = Integer.parseInt(EndPosStr);
						elem.setEndPosition(tc);
					}
				}

				ep = idx;
				status++;
			} else if (ch == '/' && status == 2 && !inText) {

				elem.setPOS(aStr.substring(idx + 1, ep));
				ep = idx;
				status++;
			} else if (ch == '+' && status == 3 && !inText) {
				elem.setLexicalString(omitStr(aStr, idx + 1, ep));
				Cterm.addTaggedElement(elem);
				elem = new TaggedElement();
				ep = idx;
				status = 0;
			} else if (ch == '[' && status == 3 && !inText) {
				// [는 텀의 시작 및 태그의 구분자로 사용되기 때문에 태그를 만들 때는 엔클로징 된 것은 처리 하지 말아야 한다. 
				elem.setLexicalString(omitStr(aStr, idx + 1, ep));
				Cterm.addTaggedElement(elem);
				ep = idx;
				// The original text is everything before this "[" minus its first and last
				// characters, and the break ends the scan.
				Cterm.setOriginalString(omitStr(aStr, 0, ep));
				break;
			}
			idx--;
		}
		Cterm.reverse();
		return Cterm;
	}

	/**
	 * Copies the characters strictly between start and end, which drops one delimiter on each
	 * side. In each pair of backticks the first is dropped and the second kept, so "`a``b`" from 0
	 * to 6 gives "a`b".
	 */
	private static String omitStr(String orgStr, int start, int end) {
		StringBuilder buf = new StringBuilder();
		boolean isomit = false;
		for (int i = start + 1; i < end - 1; i++) {
			char ch = orgStr.charAt(i);
			if (ch == '`') {
				isomit = !isomit;
				if (isomit)
					continue;
			}
			buf.append(ch);
		}
		return buf.toString();
	}
}
