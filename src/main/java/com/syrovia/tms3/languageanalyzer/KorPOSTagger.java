/*
 * Performs Korean part-of-speech tagging against a PFST dictionary held in one static instance
 * that every method shares, so initDic must run before any lookup for results to reflect the
 * dictionary file. Each token from SimpleTokenizer is first looked up as a whole word with
 * getSimpleAnalysis and, if nothing is found, split into dictionary fragments with
 * getCompoundAnalysis. Both methods turn dictionary value strings into lists of TaggedElement, one
 * list per alternative analysis. posTagg attaches these lists to the tokens and returns them,
 * while getTaggedString prints only the first analysis of each token in bracketed form.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.exceptions.ContentIsNullException;
import com.syrovia.tms3.exceptions.InvalidXMLFile;
import com.syrovia.tms3.exceptions.NullTaggedStringException;
import com.syrovia.tms3.ie.fst.Fragment;
import com.syrovia.tms3.ie.fst.PFST;

import java.io.FileNotFoundException;
import java.util.Vector;

public class KorPOSTagger {
	
	private static final PFST pfst = new PFST();
	/**
	 * Set after the first load attempt even if loading threw, so a failed load is only reported
	 * once and is never retried.
	 */
	private static boolean loaded = false;

	public static void initDic(String dicpath) {
		if (!loaded) {
			try {
				pfst.load(dicpath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loaded = true;
		}
	}
	
	/**
	 * Returns null when the dictionary has no entry for the token, otherwise one element list per
	 * stored value. A value containing ".V" becomes a "P" element for the text before ".V" plus,
	 * if a colon follows, an "e" element for the text between that colon and the next slash. For
	 * example, "xy.V:ab/q" gives P "xy" and e "ab". Any other value is parsed part by part like
	 * the compound fragments.
	 */
	public static Vector<Vector<TaggedElement>> getSimpleAnalysis(String token) {
		String[] inDict = pfst.getValueVector(token);
		Vector<Vector<TaggedElement>> analysises = null;
		
		if ( inDict != null ) {
			analysises = new Vector<Vector<TaggedElement>>();
			for ( String an : inDict ) {
				Vector<TaggedElement> taggedElements = new Vector<TaggedElement>();
				int verbSep = an.indexOf(".V");
				if ( verbSep > -1 ) {
					TaggedElement te = new TaggedElement();
					te.setLexicalString(an.substring(0, verbSep));
					te.setPOS("P");
					taggedElements.add(te);
					int eomiSep = an.indexOf(":", verbSep+1);
					if ( eomiSep > -1 ) {
						TaggedElement eomite = new TaggedElement();
						int eomiTagSep = an.indexOf("/", eomiSep+1);
						eomite.setLexicalString(an.substring(eomiSep+1, eomiTagSep));
						eomite.setPOS("e");
						taggedElements.add(eomite);
					}
					analysises.add(taggedElements);
				} else {
					// Parts are separated by " + " with spaces. A part without a slash is taken
					// whole with POS "NC". Otherwise the text before the first slash is the
					// lexical string and everything after it is the POS, so "a/N:L" gives POS
					// "N:L" and NE type "L".
					String[] taggedEls = an.split(" \\+ ");
					for ( String tEl : taggedEls ) {
						TaggedElement te = new TaggedElement();
						int lexSep = tEl.indexOf("/");
						if ( lexSep < 0 ) {
							te.setLexicalString(tEl);
							te.setPOS("NC");
						} else {
							te.setLexicalString(tEl.substring(0, lexSep));
							te.setPOS(tEl.substring(lexSep+1));
							int semSep = tEl.indexOf(":");
							if ( semSep > 0 ) {
								te.setNEType(tEl.substring(semSep+1));
							}
						}
						taggedElements.add(te);
					}
					analysises.add(taggedElements);
				}
			}
			return analysises;
		}
		return analysises;
	}
	
	/**
	 * Returns null when analyzeCompound gives null or no split. Each split is a sequence of
	 * fragments, and the elements parsed from all its fragments are joined into one flat list, so
	 * a split of fragments "a/N" and "b/J + c/E" yields three elements.
	 */
	public static Vector<Vector<TaggedElement>> getCompoundAnalysis(String token) {
		Vector<Vector<Fragment>> compounds = pfst.analyzeCompound(token);
		Vector<Vector<TaggedElement>> analysises = null;
		if ( compounds != null && compounds.size() > 0 ) {
			analysises = new Vector<Vector<TaggedElement>>();
			for ( Vector<Fragment> compound : compounds ) {
				Vector<TaggedElement> taggedElements = new Vector<TaggedElement>();
				for ( Fragment fragment : compound ) {
					String[] taggedEls = fragment.value.split(" \\+ ");
					for ( String tEl : taggedEls ) {
						TaggedElement te = new TaggedElement();
						int lexSep = tEl.indexOf("/");
						if ( lexSep < 0 ) {
							te.setLexicalString(tEl);
							te.setPOS("NC");
						} else {
							te.setLexicalString(tEl.substring(0, lexSep));
							te.setPOS(tEl.substring(lexSep+1));
							int semSep = tEl.indexOf(":");
							if ( semSep > 0 ) {
								te.setNEType(tEl.substring(semSep+1));
							}
						}
						taggedElements.add(te);
					}
				}
				analysises.add(taggedElements);
			}
			return analysises;
		}
		return analysises;
	}
	
	/**
	 * Every token from the tokenizer is added exactly once, whether or not an analysis was found.
	 * Tokens with no analysis keep whatever analysis they had from the tokenizer.
	 */
	public static Vector<Token> posTagg(String content) {
		 Vector<Token> analysis = new Vector<Token>();
		 SimpleTokenizer st = new SimpleTokenizer(content);
		 Token token = null;
		 while ( (token = st.nextToken()) != null ) {
			String type = token.getType();
			// A null type and any type other than NUM and SYM are handled the same way: whole-word
			// lookup first, then compound analysis.
			if ( type == null ) {
				Vector<Vector<TaggedElement>> analysises = getSimpleAnalysis(token.getOriginalString());
				if ( analysises != null && analysises.size() > 0 ) {
					token.setAnalysis(analysises);
					analysis.add(token);
					continue;
				} 
				analysises = getCompoundAnalysis(token.getOriginalString());
				if ( analysises != null && analysises.size() > 0 ) {
					token.setAnalysis(analysises);
					analysis.add(token);
					continue;
				}
				analysis.add(token);
			} else if ( type.equals("NUM") ) {
				Vector<Vector<TaggedElement>> analysises = new Vector<Vector<TaggedElement>>();
				Vector<TaggedElement> token_analysis = new Vector<TaggedElement>();
				TaggedElement te = new TaggedElement();
				te.setPOS("NB");
				te.setLexicalString(token.getOriginalString());
				token_analysis.add(te);
				analysises.add(token_analysis);
				token.setAnalysis(analysises);
				analysis.add(token);
			} else if ( type.equals("SYM") ) {
				Vector<Vector<TaggedElement>> analysises = new Vector<Vector<TaggedElement>>();
				Vector<TaggedElement> token_analysis = new Vector<TaggedElement>();
				TaggedElement te = new TaggedElement();
				te.setPOS("NS");
				te.setLexicalString(token.getOriginalString());
				token_analysis.add(te);
				analysises.add(token_analysis);
				token.setAnalysis(analysises);
				analysis.add(token);
			} else {
				Vector<Vector<TaggedElement>> analysises = getSimpleAnalysis(token.getOriginalString());
				if ( analysises != null && analysises.size() > 0 ) {
					token.setAnalysis(analysises);
					analysis.add(token);
					continue;
				} 
				analysises = getCompoundAnalysis(token.getOriginalString());
				if ( analysises != null && analysises.size() > 0 ) {
					token.setAnalysis(analysises);
					analysis.add(token);
					continue;
				}
				analysis.add(token);
			} 
		}
		return analysis;
	}
	
	public static String getTaggedString(String content) {
		StringBuffer result = new StringBuffer();
		SimpleTokenizer st = new SimpleTokenizer(content);
		int tokens = 0;
		Token token = null;
		while ( (token = st.nextToken()) != null ) {
			// Unlike posTagg, this looks at the null check alone. An empty but non-null result
			// prints the fallback format and never tries compound analysis.
			Vector<Vector<TaggedElement>> analysises = getSimpleAnalysis(token.getOriginalString());
			if ( analysises != null ) {
				if ( analysises.size() > 0 ) {
					StringBuffer taggedFormat = new StringBuffer();
					Vector<TaggedElement> taggedEls = analysises.get(0);
					int elNum = 0;
					for ( TaggedElement tel : taggedEls ) {
						taggedFormat.append(tel);
						// Places "+" between elements but not after the last, so elements x and y
						// print as "x+y".
						if ( taggedEls.size() > 1 && elNum < taggedEls.size()-1 ) {
							taggedFormat.append("+");
						}
						elNum++;
					}
					result.append(token.getOriginalString()+"["+taggedFormat.toString()+"] ");
				} else {
					// Fallback form is original[original/type:start:end] followed by a space.
					result.append(token.getOriginalString()+
							"["+ 
							token.getOriginalString() + 
							"/"+
							token.getType()+
							":"+
							token.getStartPosition()+
							":"+
							token.getEndPosition()+
							"] ");
				}
			} else {
				analysises = getCompoundAnalysis(token.getOriginalString());
				if ( analysises != null && analysises.size() > 0 ) {
					StringBuffer taggedFormat = new StringBuffer();
					Vector<TaggedElement> taggedEls = analysises.get(0);
					int elNum = 0;
					for ( TaggedElement tel : taggedEls ) {
						taggedFormat.append(tel);
						if ( taggedEls.size() > 1 && elNum < taggedEls.size()-1 ) {
							taggedFormat.append("+");
						}
						elNum++;
					}
					result.append(token.getOriginalString()+"["+taggedFormat.toString()+"] ");
				} else {
					result.append(token.getOriginalString()+
							"["+ 
							token.getOriginalString() + 
							"/"+
							token.getType()+
							":"+
							token.getStartPosition()+
							":"+
							token.getEndPosition()+
							"] ");
				}
			}
			tokens++;
		}
		return result.toString();
	}
	
	/**
	 * Loads the dictionary from a path relative to the working directory, then times two runs over
	 * the same inputs: posTagg with each token printed, and Tagger's raw stream for Korean.
	 */
	public static void main(String[] args) {
		KorPOSTagger.initDic("../data/kdic/all.pfst");
		
		String[] contents = {
				"안된다하심"
		};
		
		long start = System.currentTimeMillis();
		for ( String content: contents ) {
			Vector<Token> result = posTagg(content);
			for ( Token t : result ) {
				System.out.println(t);
			}
		}
		long end = System.currentTimeMillis();
		System.out.println("time:"+(end-start)+" ms.");
		
		try {
			Tagger tagger_ = Tagger.getInstance();
			start = System.currentTimeMillis();
			for ( String content : contents ) {
				RawStream rawstream = tagger_.getRawStream(content, 2, Lang.KOR);
				if ( rawstream != null ) {
					System.out.println(rawstream);
				}
			}
			end = System.currentTimeMillis();
			System.out.println("Done in "+(end-start)+" ms.");
		} catch ( NullTaggedStringException e ) {
			e.printStackTrace();
		} catch ( ContentIsNullException e ) {
			e.printStackTrace();
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( InvalidXMLFile e ) {
			e.printStackTrace();
		} catch ( Exception e ) {
			e.printStackTrace();
		}

	}

}
