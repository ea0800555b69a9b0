/*
 * Splits tagged Korean sentences into chunks, one per output line. Each term's original string is
 * first tested against patterns for times, URLs, e-mail addresses and numeric dates. Other terms
 * have their tagged elements run through the shared SingleChunkAutomata, and the resulting
 * SingleChunk pieces collect in a buffer until a non-concatable piece or an empty parse closes it.
 * processChunkBuffer turns each closed buffer into lines, joining neighbours with "_" and tagging
 * date, number and number-with-unit runs. The automaton, the dictionaries and singlesFromCore are
 * static and are filled by the private constructor, so the singleton must be built before any
 * parse.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.languageanalyzer.common.TaggedElement;
import com.syrovia.tms3.languageanalyzer.common.Term;
import com.syrovia.tms3.util.ResourceManager;
import com.syrovia.tms3.util.nounestimate.TextNounEstimation;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

public class KORChunker {

	static Pattern url = Pattern.compile("^(http(?:s)?\\:\\/\\/[a-zA-Z0-9\\-]+(?:\\.[a-zA-Z0-9\\-]+)*\\.[a-zA-Z]{2,6}(?:\\/?|(?:\\/[\\w\\-]+)*)(?:\\/?|\\/\\w+\\.[a-zA-Z]{2,4}(?:\\?[\\w]+\\=[\\w\\-]+)?)?(?:\\&[\\w]+\\=[\\w\\-]+)*)$");
	static Pattern emails = Pattern.compile("([a-z0-9_]|\\-|\\.){0,50}@(([a-z0-9_]|\\-)+\\.){0,50}[a-z]{2,4}");
	static Pattern dates_no = Pattern.compile("[0-9]{2,4}(/|\\.|-)[0-1]*[0-9](/|\\.|-)[0-3]*[0-9]");
	static Pattern hours = Pattern.compile("[0-2][0-9]:[0-5][0-9]:[0-5][0-9]");
	/**
	 * Digits optionally followed by dot-separated digit groups, so "1234" and "3.14" match but
	 * "1,000" does not; used by isPureNumber.
	 */
	static Pattern number = Pattern.compile("[0-9]+(\\.[0-9]*)*");

	static Pattern eomiPaterns = Pattern.compile("기");

	static Pattern predStop = Pattern.compile("통해|통한|위해|위한|대한|대해|비하|비해|의한|의해|보고|등|하지|이어|두고|인용|내고|줄이|것|인해|인한|열|보이|보|해서");

	static Pattern date = Pattern.compile("[0-9]+(?:년|월|월말|일|초|말)|지난|초|새벽|지난번|이틀째|지난해|오후|최근|오전|낮|저녁|밤|현지시간|시기|처음|시간|현재|작년|올해");
	static String sepChar = "~!@#$%^&*()+|`<>:;{[}]?.,\\=-";

	/**
	 * Only ASCII letters, digits, '#' and '-', so "2016-01-02" counts as pure English/number in
	 * processChunkBuffer.
	 */
	static Pattern Eng = Pattern.compile("([a-z]|[A-Z]|[0-9]|\\#|\\-)+");

	static SingleChunkAutomata singleAutomata = new SingleChunkAutomata();

	TextNounEstimation tNE = TextNounEstimation.getInstance();

	private static KORChunker chunker = null;
	/**
	 * Stays null until loadStopChunk runs, and until then isStopChunk treats only null as a stop
	 * chunk.
	 */
	static TreeSet<String> stopchunks = null;
	private static TreeSet<String> unitDic = null;
	private static TreeSet<String> ncDic = null;

	// 위 것들과 달리 Single로 있되, 유의미한 것만 추출하는 용도
	private static TreeSet<String> singlesFromCore = null;

	/**
	 * Builds the singleton lazily; synchronized so that two threads calling here cannot both
	 * construct it and reload the shared static dictionaries.
	 */
	public static synchronized KORChunker getInstance() {
		if (chunker == null)
			chunker = new KORChunker();

		return chunker;
	}

	/**
	 * The relative paths resolve against the process working directory, and every construction
	 * replaces the static automaton data and dictionaries.
	 */
	private KORChunker() {
		// SingleChunk automata
		String path = "../data/KoreanNounChunk.txt";
		singleAutomata.loadAutomata(path);

		loadStopChunk("../data/kdic");
		loadUnitDic("../data/kdic");
		loadNCDic("../data/kdic");
		singlesFromCore = ResourceManager.getInstance().getSingleFromCoreKeyword();
	}

	/**
	 * The set is replaced before the file is opened, so a missing or unreadable file leaves an
	 * empty, not null, set once the stack trace is printed. A trimmed line is kept when it is
	 * non-blank and has no ';' after its first character.
	 */
	public void loadStopChunk(String dicLoc) {
		try {
			stopchunks = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dicLoc + "/chunkstopwords.txt"), "UTF8"));
			String temp = "";
			while (true) {
				if ((temp = br.readLine()) == null)
					break;
				if (temp.trim().length() > 0 && (temp.trim().indexOf(";") <= 0))
					stopchunks.add(temp.trim());
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same loading and line rules as loadStopChunk, for ncdic.txt.
	 */
	public void loadNCDic(String dicLoc) {
		try {
			ncDic = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dicLoc + "/ncdic.txt"), "UTF8"));
			String temp = "";
			while (true) {
				if ((temp = br.readLine()) == null)
					break;

				if (temp.trim().length() > 0 && (temp.trim().indexOf(";") <= 0))
					ncDic.add(temp.trim());

			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same loading and line rules as loadStopChunk; isNumberUnit looks up unit candidates in this
	 * set.
	 */
	public void loadUnitDic(String dicLoc) {
		try {
			unitDic = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dicLoc + "/unitdic.txt"), "UTF8"));
			String temp = "";
			while (true) {
				if ((temp = br.readLine()) == null)
					break;

				if (temp.trim().length() > 0 && (temp.trim().indexOf(";") <= 0))
					unitDic.add(temp.trim());

			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for a null sentence. Otherwise every chunk ends with "\n", and times, URLs,
	 * e-mails and numeric dates are emitted whole with /NNTime, /NUrl, /NEmail or /NNDate, after
	 * first flushing what was buffered before them.
	 */
	public String parseSentence(Sentence sentence) {
		StringBuffer chunks = new StringBuffer();
		boolean isConcatable = true;
		Vector<String> chunkBuffer = new Vector<String>();

		if (sentence == null)
			return null;

		Term[] terms = sentence.getTerms();

		String original = "";
		TaggedElement te = null;
		Term t = null;

		String prevOriginal = "";
		for (Term tt : terms) {
			t = tt;
			original = t.getOriginalString();

			// Substitutes a fresh Term whose only element is an NC with the original string as its
			// lexical form, so the automaton treats the word as a noun whatever its own tags were.
			if (singlesFromCore.contains(original)) {
				t = new Term();
				t.setOriginalString(original);
				te = new TaggedElement();
				te.setOriginalString(original);
				te.setLexicalString(original);
				te.setPOS("NC");
				t.addTaggedElement(te);
			}

			if (hours.matcher(original).matches()) {
				String chunk = processChunkBuffer(chunkBuffer);
				if (chunk != null && chunk.length() > 0) {
					chunks.append(chunk).append("\n");
				}
				chunks.append(original + "/NNTime").append("\n");
				// isConcatable stays false past the continue, so the next term that reaches the
				// automaton is flushed as a chunk of its own at the check at the end of the loop.
				isConcatable = false;
				chunkBuffer = new Vector<String>();
				continue;
			}

			if (url.matcher(original).matches()) {
				String chunk = processChunkBuffer(chunkBuffer);

				if (chunk != null && chunk.length() > 0) {
					chunks.append(chunk).append("\n");
				}

				chunks.append(original + "/NUrl").append("\n");
				isConcatable = false;
				chunkBuffer = new Vector<String>();
				continue;
			}

			if (emails.matcher(original).matches()) {
				String chunk = processChunkBuffer(chunkBuffer);
				if (chunk != null && chunk.length() > 0) {
					chunks.append(chunk).append("\n");
				}

				chunks.append(original + "/NEmail").append("\n");
				isConcatable = false;
				chunkBuffer = new Vector<String>();

				continue;
			}

			if (dates_no.matcher(original).matches()) {
				String chunk = processChunkBuffer(chunkBuffer);
				if (chunk != null && chunk.length() > 0) {
					chunks.append(chunk).append("\n");
				}

				chunks.append(original + "/NNDate").append("\n");
				isConcatable = false;
				chunkBuffer = new Vector<String>();

				continue;
			}

			char firstChar = original.charAt(0);
			char lastChar = original.charAt(original.length() - 1);

			if (sepChar.indexOf(firstChar) >= 0 || sepChar.indexOf(lastChar) >= 0) {
			}

			prevOriginal = original;
			Vector<SingleChunk> vsc = singleAutomata.parse(t.getTaggedElements());

			// No pieces: closes the buffer so the words on either side are never joined.
			if (vsc.size() == 0) {
				String chunk = processChunkBuffer(chunkBuffer);
				if (chunk != null && chunk.length() > 0) {
					chunks.append(chunk).append("\n");
				}
				isConcatable = false;
				chunkBuffer = new Vector<String>();
			} else if (vsc.size() == 1) {
				// One piece extends the buffer; a non-concatable piece also closes it, making that
				// piece the last word of its chunk.
				SingleChunk sc = vsc.get(0);
				if (sc.lex != null && sc.lex.length() > 0)
					chunkBuffer.add(sc.lex);

				if (!sc.isConcatable) {
					String chunk = processChunkBuffer(chunkBuffer);
					if (chunk != null && chunk.length() > 0) {
						chunks.append(chunk).append("\n");
					}
					isConcatable = true;
					chunkBuffer = new Vector<String>();
				}

			} else if (vsc.size() > 1) {
				// The buffer is reset after every piece, so each non-josa piece becomes a chunk of
				// its own (the first joined to whatever was buffered) and josa pieces yield
				// nothing.
				for (SingleChunk sc : vsc) {
					if (!TextNounEstimation.isjosa(sc.lex)) {
						chunkBuffer.add(sc.lex);
						String chunk = processChunkBuffer(chunkBuffer);
						if (chunk != null && chunk.length() > 0)
							chunks.append(chunk).append("\n");
					}

					isConcatable = false;
					chunkBuffer = new Vector<String>();
				}
			}

			if (!isConcatable) {
				String chunk = processChunkBuffer(chunkBuffer);
				if (chunk != null && chunk.length() > 0) {
					chunks.append(chunk).append("\n");
				}
				isConcatable = true;
				chunkBuffer = new Vector<String>();
			}
		}

		// Flushes what the last terms left in the buffer.
		String chunk = processChunkBuffer(chunkBuffer);
		if (chunk != null && chunk.length() > 0) {
			chunks.append(chunk).append("\n");
		}

		return chunks.toString();
	}

	private boolean isEomi(String suffix) {
		return eomiPaterns.matcher(suffix).matches();
	}

	private static boolean isUnitWord(String word) {
		if (unitDic == null)
			return false;
		else
			return unitDic.contains(word);
	}

	/**
	 * True for digits followed by one of the listed suffixes, or for exactly one of the listed
	 * words; "2016년" matches through the first alternative.
	 */
	private static boolean isDate(String word) {
		return date.matcher(word).matches();
	}

	private static boolean isPureNumber(String word) {
		return number.matcher(word).matches();
	}

	/**
	 * ASCII digits only; other Unicode digits count as non-numbers.
	 */
	static boolean isNumber(char c) {
		if (c <= '9' && c >= '0')
			return true;
		else
			return false;
	}

	/**
	 * For "1조7000억원" the last digit is at index 5, so "억원" is looked up in unitDic. For "1234" the
	 * candidate is "", which the loader never adds, so the result is false. A word that does not
	 * start with a digit, such as "한강신도시", is false at once.
	 */
	private static boolean isNumberUnit(String word) {
		char number = word.charAt(0);
		int lastNumberIdx = word.length() - 1;
		if (isNumber(number)) {
			// Walks back to the last digit; because charAt(0) is a digit, the walk stops at index
			// 0 at the latest.
			while (!isNumber(word.charAt(lastNumberIdx))) {
				lastNumberIdx--;
				if (lastNumberIdx <= -1)
					break;
			}

			if (lastNumberIdx > -1) {
				String unitCandidate = word.substring(lastNumberIdx + 1);
				return isUnitWord(unitCandidate);
			}
		}
		return false;
	}

	/**
	 * Chunks every sentence left in rs and returns the chunks one a line.
	 */
	public String parseTaggedElement(RawStream rs) {
		// Unlike parseSentence there is no URL case and no singlesFromCore substitution. Times,
		// e-mails and numeric dates pass through processChunkBuffer alone and come out untagged:
		// "12:30:00" fails Eng, isDate, isPureNumber and isNumberUnit and is emitted as is, while
		// "2016-01-02" matches Eng.
		StringBuffer chunks = new StringBuffer();
		boolean isConcatable = true;

		while (rs.hasNextSentence()) {
			Vector<String> chunkBuffer = new Vector<String>();
			Sentence sentence = rs.nextSentence();
			// A null sentence ends the whole stream early and returns the chunks gathered so far.
			if (sentence == null)
				return chunks.toString();

			Term[] terms = sentence.getTerms();
			String original = "";
			Term t = null;

			String prevOriginal = "";
			for (Term tt : terms) {
				t = tt;
				original = t.getOriginalString();

				if (hours.matcher(original).matches()) {
					appendChunk(chunks, processChunkBuffer(chunkBuffer));
					chunkBuffer = new Vector<String>();

					SingleChunk sc = new SingleChunk();
					sc.isConcatable = false;
					sc.lex = original;

					chunkBuffer.add(sc.lex);

					appendChunk(chunks, processChunkBuffer(chunkBuffer));
					chunkBuffer = new Vector<String>();
					prevOriginal = original;
					isConcatable = true;
					continue;
				}

				if (emails.matcher(original).matches()) {
					appendChunk(chunks, processChunkBuffer(chunkBuffer));
					chunkBuffer = new Vector<String>();

					SingleChunk sc = new SingleChunk();
					sc.isConcatable = false;
					sc.lex = original;

					chunkBuffer.add(sc.lex);
					appendChunk(chunks, processChunkBuffer(chunkBuffer));
					chunkBuffer = new Vector<String>();
					prevOriginal = original;
					isConcatable = true;
					continue;
				}

				if (dates_no.matcher(original).matches()) {
					appendChunk(chunks, processChunkBuffer(chunkBuffer));
					chunkBuffer = new Vector<String>();

					SingleChunk sc = new SingleChunk();
					sc.isConcatable = false;
					sc.lex = original;

					chunkBuffer.add(sc.lex);
					appendChunk(chunks, processChunkBuffer(chunkBuffer));
					chunkBuffer = new Vector<String>();
					prevOriginal = original;
					isConcatable = true;
					continue;
				}

				// a verb right after a term ending in a josa is skipped
				if (prevOriginal.length() > 0) {
					// The skipped term neither flushes nor extends the buffer, so the words around
					// it can still be joined; prevOriginal still moves on to it.
					String suffix = prevOriginal.substring(prevOriginal.length() - 1);
					if (TextNounEstimation.isjosa(suffix)) {
						String[] verbsCand = TextNounEstimation.verbAnalysis(original);
						if (verbsCand != null) {
							prevOriginal = original;
							continue;
						}
					}
				}
				prevOriginal = original;
				Vector<SingleChunk> vsc = singleAutomata.parse(t.getTaggedElements());

				if (vsc.size() == 0) {
					appendChunk(chunks, processChunkBuffer(chunkBuffer));
					isConcatable = false;
					chunkBuffer = new Vector<String>();
				} else if (vsc.size() == 1) {
					SingleChunk sc = vsc.get(0);
					if (sc.lex != null && sc.lex.length() > 0)
						chunkBuffer.add(sc.lex);

					if (!sc.isConcatable) {
						appendChunk(chunks, processChunkBuffer(chunkBuffer));
						isConcatable = true;
						chunkBuffer = new Vector<String>();
					}
				} else if (vsc.size() > 1) {
					for (SingleChunk sc : vsc) {
						if (TextNounEstimation.isjosa(sc.lex)) {
							// skip josa
						} else {
							chunkBuffer.add(sc.lex);
							appendChunk(chunks, processChunkBuffer(chunkBuffer));
						}
						isConcatable = false;
						chunkBuffer = new Vector<String>();
					}
				}

				if (!isConcatable) {
					appendChunk(chunks, processChunkBuffer(chunkBuffer));
					isConcatable = true;
					chunkBuffer = new Vector<String>();
				}

			}

			// Flushing at every sentence end keeps chunks from spanning sentences.
			appendChunk(chunks, processChunkBuffer(chunkBuffer));
			isConcatable = true;
			chunkBuffer = new Vector<String>();
		}
		return chunks.toString();
	}

	/**
	 * processChunkBuffer never returns null, so only the length needs checking.
	 */
	private static void appendChunk(StringBuffer chunks, String chunk) {
		if (chunk.length() > 0)
			chunks.append(chunk).append("\n");
	}

	/**
	 * Returns "" for an empty buffer. Otherwise lines joined by "\n" with no trailing newline.
	 */
	private static String processChunkBuffer(Vector<String> chunkBuffer) {
		if (chunkBuffer.size() == 0)
			return "";

		// The buffer counts as pure English only when every entry matches Eng. Such entries are
		// then output one per line, minus stop chunks, with no joining or tags.
		boolean isPureENG = true;
		for (String c : chunkBuffer) {
			if (!isPureENG)
				break;
			if (!Eng.matcher(c).matches()) {
				isPureENG = false;
				break;
			}
		}

		// pure English/number chunks are emitted one per line without joining
		if (isPureENG) {
			StringBuffer result = new StringBuffer();
			for (String c : chunkBuffer) {
				if (isStopChunk(c) || isStopChunk(c.toLowerCase()))
					continue;
				if (result.length() > 0)
					result.append("\n");
				result.append(c);
			}

			return result.toString();
		}

		// Worked example, assuming no stop chunks: ["2016년","3월","한강","신도시"] yields
		// "2016년_3월/NNDate\n한강_신도시". ["한강","1234","원"] yields "한강\n1234/SN_원".
		StringBuffer result = new StringBuffer();
		StringBuffer dateBuffer = new StringBuffer();
		boolean start = true;
		boolean dateFound = false;
		boolean pureNumFound = false;
		boolean numberUnitFound = false;

		Vector<String> chunks = new Vector<String>();
		for (String chunk : chunkBuffer) {
			// A stop chunk is dropped and closes both the current result and any pending date run,
			// and the next word starts fresh.
			if (isStopChunk(chunk)) {
				if (result.length() > 0) {
					String chunkResult = result.toString();
					chunks.add(chunkResult);
				}
				start = true;
				result = new StringBuffer();

				if (dateBuffer.length() > 0) {
					chunks.add(dateBuffer.toString() + "/NNDate");
					dateBuffer = new StringBuffer();
					dateFound = false;
				}
				continue;
			}

			// Consecutive date words collect in dateBuffer joined by "_". The first date word of a
			// run first closes any open result.
			if (isDate(chunk)) {
				if (!dateFound && result.length() > 0) {
					String chunkResult = result.toString();
					if (isNC(chunkResult))
						chunkResult += "/NC";
					chunks.add(chunkResult);
					result = new StringBuffer();
				}

				if (!dateFound)
					dateBuffer = new StringBuffer();

				if (dateBuffer.length() > 0) {
					dateBuffer.append("_");
				}

				if (chunk.length() > 0) {
					dateBuffer.append(chunk);
				}
				start = false;
				dateFound = true;
				continue;
			}

			// A pure number always starts a new result, and the flag makes its own text carry
			// "/SN" when appended below.
			if (isPureNumber(chunk)) {
				pureNumFound = true;
				if (result.length() > 0) {
					chunks.add(result.toString());
					result = new StringBuffer();
				}
			}
			
			// A number-with-unit word likewise starts a new result and is appended with "/NN".
			if(isNumberUnit(chunk)) {
				numberUnitFound = true;
				if(result.length()>0) {
					chunks.add(result.toString());
					result = new StringBuffer();
				}
				
			}

			// Any non-date word first closes a pending date run as "/NNDate", so the output keeps
			// the input order.
			if (dateBuffer.length() > 0) {
				chunks.add(dateBuffer.toString() + "/NNDate");
				dateBuffer = new StringBuffer();
				dateFound = false;
			}

			// start is false after any kept word, so "_" joins a word only to an open result;
			// right after a stop chunk the result is empty and nothing is added.
			if (!start && result.length() > 0) {
				result.append("_");
			}

			if (chunk.length() > 0) {
				if (pureNumFound) {
					pureNumFound = false;
					result.append(chunk + "/SN");
				}
				else {
					if(numberUnitFound) {
						numberUnitFound = false;
						result.append(chunk+"/NN");
					}
					else
						result.append(chunk);
				}
			}

			start = false;
		}

		String prev = result.toString();
		if (prev.length() > 0) {
			chunks.add(prev);
		}

		prev = dateBuffer.toString();
		if (prev.length() > 0) {
			chunks.add(prev + "/NNDate");
		}

		result = new StringBuffer();
		int index = 0;
		// Joins the results with "\n" and no trailing newline; callers add their own.
		for (String chunk : chunks) {

			int chunkSize = chunk.length();

			if (chunkSize > 0)
				result.append(chunk);
			if (index < chunks.size() - 1)
				result.append("\n");
			index++;
		}

		String chunksString = result.toString();

		return chunksString;
	}

	private static boolean isNC(String chunkResult) {
		return false;
	}

	/**
	 * null is always a stop chunk. A word matches either as given or lowercased, and before
	 * loading only null matches.
	 */
	public static boolean isStopChunk(String stopword) {
		boolean isstop = false;

		if (stopchunks != null) {
			isstop = (stopword == null || stopchunks.contains(stopword) || stopchunks.contains(stopword.toLowerCase()));
		} else {
			isstop = stopword == null;
		}

		return isstop;
	}

	/**
	 * The constructor call fills unitDic, which isNumberUnit reads. The unit candidates checked
	 * are "년" and "억원", while "1234" and "한강신도시" are false as traced at isNumberUnit.
	 */
	public static void main(String[] args) {
		String[] strTest = {
				"2016년", "1조7000억원", "한강신도시", "1234"
		};
		
		new KORChunker();
		for(String s : strTest) {
			System.out.println(s + " isNumberUnit: " + isNumberUnit(s));
			System.out.println(s+ " isPureNumber: " + isPureNumber(s));
		}
	}
}
