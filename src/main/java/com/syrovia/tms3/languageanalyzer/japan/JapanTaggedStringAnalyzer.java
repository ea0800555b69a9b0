/*
 * Turns Japanese text into index terms and noun-phrase listings through a single shared instance
 * that holds a native tagger loaded with a dictionary once. Sentences arrive as tagged elements,
 * and getChunkListFromSentence groups consecutive noun tokens into chunks of MorphemeElement,
 * merging URLs, e-mail addresses, person names, prefixes, place suffixes and bracketed nouns,
 * while any non-noun token ends a chunk. The resulting Vector of chunks is the cache object that
 * the get*String methods accept, and each of them rebuilds it when given null. The
 * make*FromMorphemeList methods then print each chunk as phrases, unigrams, bigrams and trigrams,
 * with isStopword filtering terms against the configured set plus URL and e-mail forms.
 */
package com.syrovia.tms3.languageanalyzer.japan;

import com.syrovia.tms3.languageanalyzer.AbsAnalyzer;
import com.syrovia.tms3.languageanalyzer.Sentence;
import com.syrovia.tms3.languageanalyzer.common.MorphemeElement;
import com.syrovia.tms3.languageanalyzer.common.TaggedElement;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Extends AbsAnalyzer by overriding its tagging and string-building hooks; the Object cache
 * arguments it receives are cast to the chunk Vector built here.
 */
public class JapanTaggedStringAnalyzer extends AbsAnalyzer {
	private static JapanTaggedStringAnalyzer instance = null;
	/**
	 * POS tags counted as nouns: a token whose POS is in this set joins the current chunk, and any
	 * other token ends it. The set also decides which bracketed tokens may form an NCU morpheme
	 * and whether a suffix follows a noun.
	 */
	private static TreeSet<String> nounPos_ = new TreeSet<String>(Arrays
			.asList("PREFIX_NOUN_CONJUNC", "NSABYUN", "NASTEM", "NNORMAL",
					"NQUOTATION", "NAVERB_STEM", "NPROPER_NORMAL",
					"NPROPER_PERSON_NORMAL", "NPROPER_PERSON_LASTNAME",
					"NPROPER_PERSON_NAME", "NPROPER_ORG", "NPROPER_LOC_NORMAL",
					"NPROPER_LOC_NATION", "NNUM", "NCONJUNC",
					"NSUFFIX_SABYUN", "NSUFFIX_NORMAL", "NSUFFIX_AVERB_STEM",
					"NSUFFIX_COUNT", "NSUFFIX_AUX_STEM", "NSUFFIX_PERSON",
					"NSUFFIX_LOC", "NSUFFIX_SP", "NSUFFIX_ADV",
					"NVERB_SUBSTANTIVE", "NSP_AUX_STEM", "PERSON_NAME", "URL",
					"NCU"));

	/**
	 * Suffix tags, all also in nounPos_; a token with one of these is dropped when the token
	 * before it is not a noun.
	 */
	private static TreeSet<String> tails_ = new TreeSet<String>(Arrays.asList(
			"NSUFFIX_SABYUN", "NSUFFIX_NORMAL", "NSUFFIX_AVERB_STEM",
			"NSUFFIX_COUNT", "NSUFFIX_AUX_STEM", "NSUFFIX_PERSON",
			"NSUFFIX_LOC", "NSUFFIX_SP", "NSUFFIX_ADV"));

	/**
	 * Matches a whole string made of one or more e-mail addresses separated by ';' or '.';
	 * isStopword treats any match as a stop word.
	 */
	private static final Pattern emailPattern_ = Pattern
			.compile("^(([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,125}))+([;.](([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,125}))+)*");
	/**
	 * Symbol-only NSABYUN forms, such as a run of dots or '//', that end a chunk instead of
	 * joining it; the empty string matches too.
	 */
	private static final Pattern symPattern_ = Pattern.compile("[/(|/)|]*[/=|/+|/-|/*]*|\\.*|//");
	/**
	 * Used with matches(), so the whole token must be one of these words in the case shown; 'HTTP'
	 * does not qualify.
	 */
	private static final Pattern protocolPattern = Pattern.compile("http|https|ftp|sftp|svn|mms");

	/**
	 * May be null, in which case only the empty, URL and e-mail rules apply. Entries are compared
	 * with the trimmed probe, lowercased first when ignoreCase is set, so entries need that form
	 * to match.
	 */
	private final TreeSet<String> StopWord;
	private final boolean ignoreCase;

	private CSMJTag25_JNI taggerJpn = null;

	private boolean isStopword(String stopword) {
		if (ignoreCase)
			stopword = stopword.trim().toLowerCase();
		else
			stopword = stopword.trim();
		if (stopword.length() == 0)
			return true;
		if (stopword.contains("://"))
			return true;
		if (emailPattern_.matcher(stopword).matches())
			return true;
		if (StopWord == null)
			return false;

		return StopWord.contains(stopword) ? true : false;
	}

	/**
	 * Private, so instances come only from getInstance; the dictionary at dicPath is loaded into a
	 * fresh tagger before any other call can reach it.
	 */
	private JapanTaggedStringAnalyzer(TreeSet<String> stopwords, String dicPath,
			boolean ignoreCase) {
		taggerJpn = new CSMJTag25_JNI();
		taggerJpn.loadDictionary(dicPath);
		StopWord = stopwords;
		this.ignoreCase = ignoreCase;
	}

	/**
	 * Class-synchronized lazy singleton: the first call's stopwords, dicPath and ignoreCase fix
	 * the instance, and later calls get that same instance whatever arguments they pass.
	 */
	public static synchronized JapanTaggedStringAnalyzer getInstance(
			TreeSet<String> stopwords, String dicPath, boolean ignoreCase) {
		if (instance == null) {
			instance = new JapanTaggedStringAnalyzer(stopwords, dicPath,
					ignoreCase);
		}
		return instance;
	}

	@Override
	synchronized protected String getTaggedString(String Contents) {
		return taggerJpn.getTaggedString(Contents);
	}

	@Override
	protected String getIndexString(Sentence sentence, Object CacheChunkList) {
		StringBuffer strIndex = new StringBuffer();

		strIndex.append(getSentenceIndexString(sentence, CacheChunkList))
				.append(" ");

		return strIndex.toString().trim();
	}

	/**
	 * Lists every non-stop-word lexicon of every chunk on its own line, chunk by chunk in sentence
	 * order, so a lexicon repeated in the sentence appears repeatedly. A null cache is rebuilt
	 * from the sentence, and a null chunk list, from a null or empty sentence, gives an empty
	 * string.
	 */
	private String getSentenceIndexString(Sentence sentence,
			Object CacheChunkList) {
		if (CacheChunkList == null) {
			CacheChunkList = getChunkListFromSentence(sentence);
		}

		Vector<Vector<MorphemeElement>> morphCache = (Vector) CacheChunkList;
		if (morphCache == null)
			return "";
		StringBuffer strIndex = new StringBuffer();

		for (int chunkIdx = 0; chunkIdx < morphCache.size(); chunkIdx++) {
			Vector<MorphemeElement> morphList = morphCache.get(chunkIdx);

			for (int morphIdx = 0; morphIdx < morphList.size(); morphIdx++) {
				if (!isStopword(morphList.get(morphIdx).Lexicon)) {
					strIndex.append(morphList.get(morphIdx).Lexicon).append(
							"\n");
				}
			}
		}

		return strIndex.toString();
	}

	@Override
	protected String getChunkedString(Sentence sentence, Object CacheChunkList) {
		if (CacheChunkList == null) {
			CacheChunkList = getChunkListFromSentence(sentence);
		}

		return new StringBuilder(makeChunkFromMorphemeList((Vector) CacheChunkList))
				.append("\n").toString();
	}

	@Override
	protected String getCPLXString(Sentence sentence, Object CacheChunkList) {
		if (CacheChunkList == null) {
			CacheChunkList = getChunkListFromSentence(sentence);
		}

		return new StringBuilder(makeCPLXFromMorphemeList((Vector) CacheChunkList))
				.append("\n").toString();
	}

	@Override
	protected String getLongestString(Sentence sentence, Object CacheChunkList) {
		if (CacheChunkList == null) {
			CacheChunkList = getChunkListFromSentence(sentence);
		}

		return new StringBuilder(makeLongestFromMorphemeList((Vector) CacheChunkList))
				.append("\n").toString();
	}

	@Override
	protected String getNBestString(Sentence sentence, Object CacheChunkList) {
		if (CacheChunkList == null) {
			CacheChunkList = getChunkListFromSentence(sentence);
		}

		return new StringBuilder(makeNBestFromMorphemeList((Vector) CacheChunkList))
				.append("\n").toString();
	}

	@Override
	protected Object MakeChunkList(Sentence sentence) {
		return getChunkListFromSentence(sentence);
	}

	/**
	 * Looks at the current token and the one after it: a protocol word followed by '://', 'www' in
	 * any case followed by '.', or any token followed by '@', which makes the local part of an
	 * e-mail the start. A null next token, at the sentence end, never starts one.
	 */
	private boolean isUrlEMailStart(TaggedElement cTE, TaggedElement nTE) {
		// http, ftp 등
		if (protocolPattern.matcher(cTE.getLexicalString()).matches()) {
			if (nTE != null && nTE.getLexicalString().equals("://")) {
				return true;
			}
		}
		// www.
		if (cTE.getLexicalString().toLowerCase().equals("www")) {
			if (nTE != null && nTE.getLexicalString().equals(".")) {
				return true;
			}
		}
		// 이메일 주소
		if (nTE != null) {
			if (nTE.getLexicalString().equals("@")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the tagged tokens once, appending morphemes to candidate and moving candidate into
	 * result whenever a non-noun token or symbol NSABYUN appears; the last candidate is flushed at
	 * the end. Every morpheme takes the next nTid and non-noun tokens also consume one, so Tids in
	 * the result are distinct and increasing. Returns null for a null or empty sentence, and no
	 * chunk is empty. For tokens N1 N2 P N3, with P not a noun, the result is [N1, N2], [N3].
	 */
	private Vector<Vector<MorphemeElement>> getChunkListFromSentence(
			Sentence sentence) {
		if (sentence == null || sentence.getTaggedElements().length == 0) {
			return null;
		}

		Vector<Vector<MorphemeElement>> result = new Vector<Vector<MorphemeElement>>();
		Vector<MorphemeElement> candidate = new Vector<MorphemeElement>();

		TaggedElement[] teArray = sentence.getTaggedElements();
		int nCount = teArray.length;
		int nTid = 0;

		for (int i = 0; i < nCount; i++) {
			TaggedElement cTE = teArray[i];
			TaggedElement nTE = null;
			TaggedElement pTE = null;

			// nTE and pTE stay null at the sentence ends, which the branches below test before
			// use.
			if (i + 1 < nCount) {
				nTE = teArray[i + 1];
			}
			if (i > 0) {
				pTE = teArray[i - 1];
			}

			if ((isUrlEMailStart(cTE, nTE) == true)) {
				// URL/이메일을 이루는 연속된 토큰들을 하나의 URL 형태소로 결합
				boolean bBracket = false;
				// A URL preceded by '(' stops at the next ')' so that the bracket is not taken
				// into it.
				if ((pTE != null) && pTE.getLexicalString().equals("("))
					bBracket = true;

				int j;
				StringBuffer strBuf = new StringBuffer();
				strBuf.append(cTE.getLexicalString());
				int urlCount = 0;
				for (j = i + 1; j < nCount; j++) {
					cTE = teArray[j];
					pTE = teArray[j - 1];
					if (j + 1 < nCount)
						nTE = teArray[j + 1];
					else
						nTE = null;

					if (cTE.POSCheck("PPCAST_NORMAL")) {
						break;
					} else if ((bBracket) && cTE.getLexicalString().equals(")"))
						break;
					else if ((nTE != null)
							&& (((nTE.getStartPosition() - cTE
									.getEndPosition()) > 0))) {
						strBuf.append(cTE.getLexicalString());
						urlCount++;
						break;
					}
					strBuf.append(cTE.getLexicalString());
					urlCount++;
				}
				if (strBuf.toString().length() > 0) {
					candidate.add(new MorphemeElement(strBuf.toString(), "URL",
							nTid++));
					// The scan appended urlCount tokens after i, the last one also when a space
					// follows it. With the loop's own i++, the next pass starts at the token after
					// them. From i=0 with urlCount 3, processing resumes at index 4.
					i = i + urlCount;
					continue;
				}
			}

			if (nounPos_.contains(cTE.getPOS())) {
				// Symbol forms close the current chunk just as a non-noun token does; other
				// NSABYUN forms join it.
				if (cTE.POSCheck("NSABYUN")) {
					if (symPattern_.matcher(cTE.getLexicalString()).matches()) {
						if (candidate.size() > 0) {
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
						} else {
							candidate.clear();
						}
					} else {
						candidate.add(new MorphemeElement(cTE.getLexicalString(),
								cTE.getPOS(), nTid++));
					}
				} else if (cTE.POSCheck("NNUM")) {
					// Numbers are dropped without closing the chunk: i skips every directly
					// following NNUM, NSUFFIX_COUNT or '月' token. For NNUM NNUM '月' NNORMAL at
					// indexes 0 to 3, i ends at 2, and the noun at 3 joins the same chunk as
					// whatever came before the number.
					for (int j = i + 1; j < nCount; j++) {
						nTE = teArray[j];
						if (nTE.POSCheck("NNUM")
								|| nTE.POSCheck("NSUFFIX_COUNT")) {
							i++;
						} else if (nTE.getLexicalString().equals("月")) {
							i++;
						} else {
							break;
						}
					}
				} else if (cTE.POSCheck("NPROPER_PERSON_LASTNAME")) {
					// Joins the last name with every directly following NPROPER_PERSON_NAME or
					// NSUFFIX_PERSON token into one NCU morpheme, advancing i past each.
					StringBuffer strbuf = new StringBuffer();
					strbuf.append(cTE.getLexicalString());
					for (int j = i + 1; j < nCount; j++) {
						cTE = teArray[j - 1];
						nTE = teArray[j];
						if (nTE.POSCheck("NPROPER_PERSON_NAME")
								|| nTE.POSCheck("NSUFFIX_PERSON")) {
							strbuf.append(nTE.getLexicalString());
							i++;
						} else {
							break;
						}
					}
					candidate.add(new MorphemeElement(strbuf
							.toString(), "NCU", nTid++));
				} else if (cTE.POSCheck("PREFIX_NOUN_CONJUNC") && (nTE != null)) {
					// The prefix fuses with the next token whatever that token's POS, takes that
					// POS, and i skips the next token.
					candidate.add(new MorphemeElement(cTE.getLexicalString()
							+ nTE.getLexicalString(), nTE.getPOS(), nTid++));
					i++;
				} else if (cTE.POSCheck("NPROPER_LOC_NORMAL")
						&& (nTE != null) && nTE.POSCheck("NSUFFIX_LOC")) {
					// A place name and its NSUFFIX_LOC suffix become one LOC_NORMAL morpheme.
					candidate.add(new MorphemeElement(cTE.getLexicalString()
							+ nTE.getLexicalString(), "LOC_NORMAL", nTid++));
					i++;
				} else if (cTE != null && tails_.contains(cTE.getPOS())
						&& (pTE != null) && !nounPos_.contains(pTE.getPOS())) {
					// the suffix is dropped
				} else if ((nTE != null) && nTE.POSCheck("NSUFFIX_NORMAL")) {
					// Reached by a noun, including a suffix that follows a noun, whose next token
					// is NSUFFIX_NORMAL: both become one NC morpheme and the suffix is skipped. A
					// suffix at sentence start, with pTE null, escapes the drop rule above and
					// lands here or in the plain case.
					candidate.add(new MorphemeElement(cTE.getLexicalString()
							+ nTE.getLexicalString(), "NC", nTid++));
					i++;
				} else {
					// Any other noun, including a suffix other than NSUFFIX_NORMAL that follows a
					// noun, becomes its own morpheme with its tagged POS.
					candidate.add(new MorphemeElement(cTE.getLexicalString(),
							cTE.getPOS(), nTid++));
				}
			} else {
				// 괄호 안의 명사들을 하나의 NCU 형태소로 결합
				if (cTE.POSCheck("SPCHAR_OPEN_BRACKET")) {
					// Collects the nouns between an open bracket and the next close bracket; a
					// single non-noun inside cancels the NCU, and without a close bracket the scan
					// runs to the next-to-last token. The NCU is added before the chunk is closed
					// below, so it ends the chunk before the bracket. i is not advanced, so the
					// bracketed tokens are visited again and also become morphemes of the chunk
					// that follows.
					StringBuffer strBuf = new StringBuffer();
					boolean bFullMatch = true;
					for (int j = i + 1; j + 1 < nCount; j++) {
						cTE = teArray[j];
						nTE = teArray[j + 1];
						if (nounPos_.contains(cTE.getPOS()))
							strBuf.append(cTE.getLexicalString());
						else
							bFullMatch = false;
						if (nTE.POSCheck("SPCHAR_CLOSE_BRACKET"))
							break;
					}
					if (bFullMatch == true && strBuf.toString().length() > 0)
						candidate.add(new MorphemeElement(strBuf.toString(),
								"NCU", nTid++));
				}
				// A non-noun still uses up a Tid, then ends the current chunk; an empty candidate
				// is simply reused.
				nTid++;
				if (candidate.size() > 0) {
					result.add(candidate);
					candidate = new Vector<MorphemeElement>();
				} else {
					candidate.clear();
				}
			}
		}
		// 마지막 후보 처리
		if (candidate.size() > 0) {
			result.add(candidate);
			candidate = new Vector<MorphemeElement>();
		} else {
			candidate.clear();
		}

		return result;
	}

	/**
	 * Prints one line per chunk: the lexicons joined by '_', a space, then tagged n-grams from
	 * each position: the unigram 'lex/POS', the bigram and the trigram, tagged NPROPER_ORG when
	 * all parts are NPROPER_ORG and NCU otherwise. For distinct-Tid NNORMAL elements A, B, C the
	 * line is 'A_B_C A/NNORMAL A_B/NCU A_B_C/NCU B/NNORMAL B_C/NCU C/NNORMAL '. A chunk of one
	 * one-character morpheme is skipped, and a line whose trimmed phrase is a stop word is
	 * dropped.
	 */
	private String makeChunkFromMorphemeList(
			Vector<Vector<MorphemeElement>> result) {
		if (result == null)
			return "";

		StringBuffer strPhrase = new StringBuffer();
		StringBuffer strSentence = new StringBuffer();

		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < result.size(); i++) {
			Vector<MorphemeElement> elements = result.get(i);
			strBuf = new StringBuffer();
			strPhrase = new StringBuffer();
			for (int j = 0; j < elements.size(); j++) {
				// Only a single-element chunk can meet this, so skipping j=0 skips the whole
				// chunk.
				if (elements.size() == 1 && elements.get(0).Lexicon.length() == 1)
					continue;

				strPhrase.append(elements.get(j).Lexicon);
				if (j + 1 < elements.size())
					strPhrase.append("_");

				if (elements.get(j) != null
						&& elements.get(j).Lexicon.length() > 0) {
					if (elements.get(j).POSCheck("NPROPER_ORG")) {
						// Unigrams are filtered by isStopword whatever their POS, while bigrams
						// and trigrams joined with '_' are not.
						if (!isStopword(elements.get(j).Lexicon))
							strBuf.append(elements.get(j).Lexicon).append("/")
									.append(elements.get(j).Pos).append(" ");
					} else {
						if (!isStopword(elements.get(j).Lexicon))
							strBuf.append(elements.get(j).Lexicon).append("/")
									.append(elements.get(j).Pos).append(" ");
					}
				}

				if ((j + 1 < elements.size())
						&& ((elements.get(j)) != null)
						&& ((elements.get(j + 1)) != null)
						&& (elements.get(j + 1)).Lexicon.length() > 0) {
					if (elements.get(j).POSCheck("NPROPER_ORG")
							&& elements.get(j + 1).POSCheck("NPROPER_ORG")) {
						strBuf.append(elements.get(j).Lexicon + "_"
								+ elements.get(j + 1).Lexicon).append("/NPROPER_ORG")
								.append(" ");
					} else {
						// Differing Tids join with '_'; equal Tids concatenate directly and are
						// checked as a stop word, though the '/NCU' tag is appended either way.
						if (elements.get(j).Tid != elements.get(j + 1).Tid) {
							strBuf.append(elements.get(j).Lexicon + "_"
									+ elements.get(j + 1).Lexicon);
						} else {
							if (!isStopword(elements.get(j).Lexicon
									+ elements.get(j + 1).Lexicon)) {
								strBuf.append(elements.get(j).Lexicon
										+ elements.get(j + 1).Lexicon);
							}
						}
						strBuf.append("/NCU").append(" ");
					}
				}

				if ((j + 2 < elements.size())
						&& ((elements.get(j + 1)) != null)
						&& ((elements.get(j + 2)) != null)
						&& (elements.get(j + 1).Lexicon.length() > 0)
						&& (elements.get(j + 2).Lexicon.length() > 0)) {
					if (elements.get(j).POSCheck("NPROPER_ORG")
							&& elements.get(j + 1).POSCheck("NPROPER_ORG")
							&& elements.get(j + 2).POSCheck("NPROPER_ORG")) {
						strBuf.append(elements.get(j).Lexicon + "_"
								+ elements.get(j + 1).Lexicon + "_"
								+ elements.get(j + 2).Lexicon);

						strBuf.append("/NPROPER_ORG").append(" ");
					} else {
						if (elements.get(j).Tid != elements.get(j + 1).Tid) {
							strBuf.append(elements.get(j).Lexicon + "_"
									+ elements.get(j + 1).Lexicon);
						} else {
							strBuf.append(elements.get(j).Lexicon
									+ elements.get(j + 1).Lexicon);
						}
						if (elements.get(j + 1).Tid != elements.get(j + 2).Tid) {
							strBuf.append("_").append(elements.get(j + 2).Lexicon);
						} else {
							strBuf.append(elements.get(j + 2).Lexicon);
						}

						strBuf.append("/NCU").append(" ");
					}
				}
			}
			if ((strBuf.toString().length() > 0)
					&& (strPhrase.toString().length() > 0)) {
				String str = strPhrase.toString().trim();
				if (!isStopword(str))
					strSentence.append(strPhrase.toString()).append(" ")
							.append(strBuf.toString()).append("\n");
			}
		}
		return strSentence.toString();
	}

	/**
	 * Runs the same n-gram walk as makeChunkFromMorphemeList but without POS tags or the leading
	 * phrase: for A, B, C the line is 'A A_B A_B_C B B_C C ' followed by ' \n'. A chunk whose
	 * unigrams are all stop words and that has no bigram prints nothing.
	 */
	private String makeNBestFromMorphemeList(
			Vector<Vector<MorphemeElement>> result) {
		if (result == null)
			return "";

		StringBuffer strSentence = new StringBuffer();
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0; i < result.size(); i++) {
			Vector<MorphemeElement> elements = result.get(i);
			strBuf = new StringBuffer();
			for (int j = 0; j < elements.size(); j++) {
				if (elements.size() == 1 && elements.get(0).Lexicon.length() == 1)
					continue;

				if (elements.get(j) != null
						&& elements.get(j).Lexicon.length() > 0) {
					if (elements.get(j).POSCheck("FW")) {
						if (!isStopword(elements.get(j).Lexicon))
							strBuf.append(elements.get(j).Lexicon).append(" ");
					} else {
						if (!isStopword(elements.get(j).Lexicon))
							strBuf.append(elements.get(j).Lexicon).append(" ");
					}
				}

				if ((j + 1 < elements.size())
						&& ((elements.get(j)) != null)
						&& ((elements.get(j + 1)) != null)
						&& (elements.get(j + 1).Lexicon.length() > 0)) {
					if (elements.get(j).POSCheck("FW")
							&& elements.get(j + 1).POSCheck("FW")) {
						strBuf.append(elements.get(j).Lexicon + "_"
								+ elements.get(j + 1).Lexicon).append(" ");
					} else {
						// Tid가 다르면 '_'로 연결
						if (elements.get(j).Tid != elements.get(j + 1).Tid) {
							strBuf.append(elements.get(j).Lexicon + "_"
									+ elements.get(j + 1).Lexicon).append(" ");
						} else {
							if (!isStopword(elements.get(j).Lexicon
									+ elements.get(j + 1).Lexicon))
								strBuf.append(elements.get(j).Lexicon
										+ elements.get(j + 1).Lexicon).append(" ");
						}
					}
				}

				if ((j + 2 < elements.size())
						&& ((elements.get(j + 1)) != null)
						&& ((elements.get(j + 2)) != null)
						&& (elements.get(j + 1).Lexicon.length() > 0)
						&& (elements.get(j + 2).Lexicon.length() > 0)) {
					if (elements.get(j).POSCheck("FW")
							&& elements.get(j + 1).POSCheck("FW")
							&& elements.get(j + 2).POSCheck("FW")) {
						strBuf.append(elements.get(j).Lexicon + "_"
								+ elements.get(j + 1).Lexicon + "_"
								+ elements.get(j + 2).Lexicon).append(" ");
					} else {
						// Tid가 다르면 '_'로 연결
						if (elements.get(j).Tid != elements.get(j + 1).Tid) {
							strBuf.append(elements.get(j).Lexicon + "_"
									+ elements.get(j + 1).Lexicon);
						} else {
							strBuf.append(elements.get(j).Lexicon
									+ elements.get(j + 1).Lexicon);
						}
						if (elements.get(j + 1).Tid != elements.get(j + 2).Tid) {
							strBuf.append("_").append(elements.get(j + 2).Lexicon)
									.append(" ");
						} else {
							strBuf.append(elements.get(j + 2).Lexicon)
									.append(" ");
						}
					}
				}
			}
			if (strBuf.toString().length() > 0) {
				strSentence.append(strBuf.toString()).append(" \n");
			}
		}
		return strSentence.toString();
	}

	/**
	 * Combines the two forms: the phrase, joined with '_' only between differing Tids and only
	 * once it is non-blank, then the untagged n-grams of makeNBestFromMorphemeList. Unlike
	 * makeChunkFromMorphemeList, the phrase itself is not checked as a stop word. For A, B, C the
	 * line is 'A_B_C A A_B A_B_C B B_C C ' followed by ' \n'.
	 */
	private String makeCPLXFromMorphemeList(
			Vector<Vector<MorphemeElement>> result) {
		if (result == null)
			return "";

		StringBuffer strPhrase = new StringBuffer();
		StringBuffer strSentence = new StringBuffer();
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0; i < result.size(); i++) {
			Vector<MorphemeElement> elements = result.get(i);
			strBuf = new StringBuffer();
			strPhrase = new StringBuffer();
			for (int j = 0; j < elements.size(); j++) {
				if (elements.size() == 1 && elements.get(0).Lexicon.length() == 1)
					continue;

				strPhrase.append(elements.get(j).Lexicon);
				if ((j + 1 < elements.size())
						&& (elements.get(j).Tid != elements.get(j + 1).Tid)) {
					if (strPhrase.toString().trim().length() > 0) {
						strPhrase.append("_");
					}
				}

				if (elements.get(j) != null
						&& elements.get(j).Lexicon.length() > 0) {
					if (elements.get(j).POSCheck("FW")) {
						if (!isStopword(elements.get(j).Lexicon))
							strBuf.append(elements.get(j).Lexicon).append(" ");
					} else {
						if (!isStopword(elements.get(j).Lexicon))
							strBuf.append(elements.get(j).Lexicon).append(" ");
					}
				}

				if ((j + 1 < elements.size())
						&& ((elements.get(j)) != null)
						&& ((elements.get(j + 1)) != null)
						&& (elements.get(j + 1).Lexicon.length() > 0)) {

					if (elements.get(j).POSCheck("FW")
							&& elements.get(j + 1).POSCheck("FW")) {
						strBuf.append(elements.get(j).Lexicon + "_"
								+ elements.get(j + 1).Lexicon).append(" ");
					} else {
						// Tid가 다르면 '_'로 연결
						if (elements.get(j).Tid != elements.get(j + 1).Tid) {
							strBuf.append(elements.get(j).Lexicon + "_"
									+ elements.get(j + 1).Lexicon).append(" ");
						} else {
							if (!isStopword(elements.get(j).Lexicon
									+ elements.get(j + 1).Lexicon))
								strBuf.append(elements.get(j).Lexicon
										+ elements.get(j + 1).Lexicon).append(" ");
						}
					}
				}

				if ((j + 2 < elements.size())
						&& ((elements.get(j + 1)) != null)
						&& ((elements.get(j + 2)) != null)
						&& (elements.get(j + 1).Lexicon.length() > 0)
						&& (elements.get(j + 2).Lexicon.length() > 0)) {
					if (elements.get(j).POSCheck("FW")
							&& elements.get(j + 1).POSCheck("FW")
							&& elements.get(j + 2).POSCheck("FW")) {
						strBuf.append(elements.get(j).Lexicon + "_"
								+ elements.get(j + 1).Lexicon + "_"
								+ elements.get(j + 2).Lexicon).append(" ");
					} else {
						// Tid가 다르면 '_'로 연결
						if (elements.get(j).Tid != elements.get(j + 1).Tid) {
							strBuf.append(elements.get(j).Lexicon + "_"
									+ elements.get(j + 1).Lexicon);
						} else {
							strBuf.append(elements.get(j).Lexicon
									+ elements.get(j + 1).Lexicon);
						}
						if (elements.get(j + 1).Tid != elements.get(j + 2).Tid) {
							strBuf.append("_").append(elements.get(j + 2).Lexicon)
									.append(" ");
						} else {
							strBuf.append(elements.get(j + 2).Lexicon)
									.append(" ");
						}
					}
				}
			}
			if ((strBuf.toString().length() > 0)
					&& (strPhrase.toString().length() > 0)) {
				strSentence.append(strPhrase.toString()).append(" ")
						.append(strBuf.toString()).append(" \n");
			}
		}
		return strSentence.toString();
	}

	/**
	 * Keeps only the phrase of each chunk, with '_' between differing Tids and one phrase per
	 * line, so [A, B] gives 'A_B'. No stop word check is made, and a chunk of one one-character
	 * morpheme or a blank phrase is left out.
	 */
	private String makeLongestFromMorphemeList(
			Vector<Vector<MorphemeElement>> result) {
		if (result == null)
			return "";

		StringBuffer strPhrase = null;
		StringBuffer StrSentence = new StringBuffer();

		for (int i = 0; i < result.size(); i++) {
			Vector<MorphemeElement> elements = result.get(i);
			strPhrase = new StringBuffer();
			for (int j = 0; j < elements.size(); j++) {
				if (elements.size() == 1 && elements.get(0).Lexicon.length() == 1)
					continue;

				strPhrase.append(elements.get(j).Lexicon);
				if (j + 1 < elements.size()) {
					if (elements.get(j).Tid != elements.get(j + 1).Tid) {
						strPhrase.append("_");
					}
				}
			}

			if ((strPhrase.toString().trim().length() > 0)) {
				StrSentence.append(strPhrase.toString()).append("\n");
			}
		}
		return StrSentence.toString();
	}

	@Override
	protected String getSentimentString(Sentence sentence) {
		return null;
	}

	@Override
	protected String getHybridString(Sentence sentence, int Type) {
		return getIndexString(sentence, getChunkListFromSentence(sentence));
	}

	@Override
	protected String getIndexString(String Contents) {
		return taggerJpn.getIndexString(Contents);
	}

	@Override
	protected String getIndexRuleBaseString(String Contents) {
		return taggerJpn.getIndexRuleBaseString(Contents);
	}

}
