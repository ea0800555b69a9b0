/*
 * Parses tagger output into Sentence objects, one per line. A line has a three-letter language
 * code and a space, then space-separated terms like `surface`[`lexical`/POS:start:end], with
 * several elements joined by '+'. CreateTerm decodes each term by scanning backwards from its
 * closing bracket.
 */
package com.syrovia.tms3.languageanalyzer.chinese;

import com.syrovia.tms.api.common.Sentence;
import com.syrovia.tms.api.common.TaggedElement;
import com.syrovia.tms.api.common.Term;
import com.syrovia.tms.util.LogUtil;
import com.syrovia.tms3.languageanalyzer.SentenceFactory;
import com.syrovia.tms3.util.TYPE;

import java.util.StringTokenizer;

public class ChineseSentence extends SentenceFactory {

	public ChineseSentence (String taggedString) {
		init(taggedString);
	}

	private void init(String taggedString) {
		StringTokenizer tokenlist = new StringTokenizer(taggedString, "\n");

		while (tokenlist.hasMoreElements() == true) {
			String line = tokenlist.nextToken();

			// A malformed line, such as one shorter than four characters, throws here; the whole
			// input is logged and the next line is still parsed.
			try {
				Sentence sent = create(line);
				if(sent != null) sentencelist.add(sent);
			}
			catch (Exception e){
				LogUtil.Tms.error("Error in [{}]", taggedString);
				e.printStackTrace();
			}
		}
	}

	private Sentence create(String line) {
		if(line == null) return null;

		Sentence sent = new Sentence();
		sent.setLang(TYPE.getLangNum(line.substring(0,3)));
		line = line.substring(4, line.length());

		StringTokenizer st = new StringTokenizer(line, " ");

		while(st.hasMoreTokens() == true) {
			String token = st.nextToken();
			Term term = CreateTerm(token);
			if (term != null) sent.addTerm(term);
		}
		return sent;
	}

	private Term CreateTerm(String aStr) {
		if ((aStr == null) || (aStr.length() == 0)) return (null);

		int mx = aStr.length() - 1;
		if (aStr.charAt(mx) != ']') return (null);

		Term Cterm = new Term();
		TaggedElement elem = new TaggedElement();
		char ch;
		String EndPosStr = null;
		boolean inText;
		// status counts fields read from the right: 0 end, 1 start, 2 POS, 3 lexical string; ep
		// marks the right edge of the current field.
		int status = 0;
		int tc;
		int idx;
		int ep;
		int prvOffset = -1;

		inText = false;
		ep = mx;
		for (idx=mx-1 ; idx >= 0 ; idx--) {
			ch = aStr.charAt(idx);
			// Backticks toggle inText, so '/', '+' and '[' inside quoted text are not taken as
			// separators.
			if (ch == '`') {
				inText = !inText;
			}
			else if ((ch == ':') && ((status == 0) || (status == 1))) {
				if (status == 0)
					EndPosStr = aStr.substring(idx + 1, ep);
				else {
					prvOffset = Integer.parseInt(aStr.substring(idx + 1, ep));

					// A start of -1 means the end field holds 'start.end', so both are read from
					// it.
					if(prvOffset == -1)	{
						String[] sp = EndPosStr.split("\\.");
						tc = Integer.parseInt(sp[0]);

						elem.setStartPosition(tc);

						tc = Integer.parseInt(sp[1]);

						elem.setEndPosition(tc);
						elem.setParentPosition(EndPosStr);
					}
					else {
						elem.setStartPosition(prvOffset);

						tc = Integer.parseInt(EndPosStr);
						elem.setEndPosition(tc);
					}
				}
				ep = idx;
				status++;
			}
			else if ((ch == '/') && (status == 2) && !inText) {
				elem.setPOS(aStr.substring(idx + 1, ep));
				ep = idx;
				status++;
			}
			else if ( (ch == '+')  && (status == 3) && !inText) {
				elem.setLexicalString(omitStr(aStr, idx + 1, ep));
				Cterm.addTaggedElement(elem);
				elem = new TaggedElement();
				ep = idx;
				status = 0;
			}
			else if ((ch == '[') && (status == 3) && !inText) {
				elem.setLexicalString(omitStr(aStr, idx + 1, ep));
				Cterm.addTaggedElement(elem);
				ep = idx;
				Cterm.setOriginalString(omitStr(aStr, 0, ep));
				break;
			}
		}

		// Elements were collected right to left before this call.
		Cterm.reverse();
		return Cterm;
	}

	/**
	 * 원문내 escape 되지 않는 "`" 제거
	 */
	private static String omitStr(String orgStr, int start, int end) {
		StringBuilder buf = new StringBuilder();
		boolean isomit = false;

		char ch;
		for(int i=start + 1;i<end - 1;i++) { // [start] 와 [end] 는 항상 "`" 이므로 제외
			ch = orgStr.charAt(i);

			// A doubled backtick keeps one copy: the first toggles isomit on and is skipped, and
			// the second turns it off and is appended.
			if(ch == '`') {
				isomit = !isomit;
				if(isomit){
					continue;
				}
			}
			buf.append(ch);
		}
		return buf.toString();
	}
}
