/*
 * Turns a tagged Sentence into newline-separated chunk text. Each term is either emitted alone, as
 * a time, URL, email or numeric date, or passed through the SingleChunkAutomata; the resulting
 * chunks collect in a buffer. processChunkBuffer flushes that buffer: it drops stop chunks, merges
 * consecutive date words into one /NNDate item, tags pure numbers /SN and number-plus-unit words
 * /NN, and joins the remaining neighbours with underscores. The josa set is static, so it is
 * shared by all instances and must be set through setJosaDic before multi-chunk terms are parsed.
 */
package com.syrovia.tms3.languageanalyzer.korean;

import com.syrovia.tms3.languageanalyzer.Sentence;
import com.syrovia.tms3.languageanalyzer.common.TaggedElement;
import com.syrovia.tms3.languageanalyzer.common.Term;
import com.syrovia.tms3.util.ResourceManager;

import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

public class KORChunker {

	/**
	 * Used with matches(), so the whole term must be an http or https URL, with optional path,
	 * file name and query pairs.
	 */
	private static final Pattern url = Pattern.compile("^(http(?:s)?\\:\\/\\/[a-zA-Z0-9\\-]+(?:\\.[a-zA-Z0-9\\-]+)*\\.[a-zA-Z]{2,6}(?:\\/?|(?:\\/[\\w\\-]+)*)(?:\\/?|\\/\\w+\\.[a-zA-Z]{2,4}(?:\\?[\\w]+\\=[\\w\\-]+)?)?(?:\\&[\\w]+\\=[\\w\\-]+)*)$");
	private static final Pattern emails = Pattern.compile("([a-z0-9_]|\\-|\\.){0,50}@(([a-z0-9_]|\\-)+\\.){0,50}[a-z]{2,4}");
	/**
	 * With matches() this accepts forms such as "2010.10.10" or "10-7-7"; the separators may
	 * differ.
	 */
	private static final Pattern dates_no = Pattern.compile("[0-9]{2,4}(/|\\.|-)[0-1]*[0-9](/|\\.|-)[0-3]*[0-9]");
	private static final Pattern hours = Pattern.compile("[0-2][0-9]:[0-5][0-9]:[0-5][0-9]");
	/**
	 * Accepts "100", "3.14" and also "1.2.3" or "12.", because the decimal group repeats and its
	 * digits are optional.
	 */
	private static final Pattern number = Pattern.compile("[0-9]+(\\.[0-9]*)*");
	/**
	 * Used with matches(), so the whole chunk must be one of the listed words, or digits followed
	 * by one of the units 년, 월, 월말, 일, 초, 말, e.g. "2010년" or "10월말".
	 */
	private static final Pattern date = Pattern.compile("[0-9]+(?:년|월|월말|일|초|말)|지난|초|새벽|지난번|이틀째|지난해|오후|최근|오전|낮|저녁|밤|현지시간|시기|처음|시간|현재|작년|올해");
	/**
	 * Letters, digits, '#' and '-' only; a buffer made entirely of such chunks skips the date and
	 * stop-chunk handling.
	 */
	private static final Pattern Eng = Pattern.compile("([a-z]|[A-Z]|[0-9]|\\#|\\-)+");
	private final SingleChunkAutomata singleAutomata;
	/**
	 * Lookups lowercase the chunk first, so entries only match if stored in lowercase.
	 */
	private final TreeSet<String> stopchunks;
	private TreeSet<String> nbWords = null;
	private static TreeSet<String> josaDic = null;
	private final TreeSet<String> singlesFromCore;

	public KORChunker(SingleChunkAutomata singleAutomata) {
		this.singleAutomata = singleAutomata;
		this.singlesFromCore = ResourceManager.getInstance().getSingleFromCoreKeyword();
		this.stopchunks = ResourceManager.getInstance()
				.getResourceChunkStopDic();
	}

	public void setnbWords(TreeSet<String> nbWords) {
		this.nbWords = nbWords;
	}

	public void setJosaDic(TreeSet<String> josaSet) {
		josaDic = josaSet;
	}

	 /**
	  * Flushes pending chunks before appending the special token, so the text that came earlier
	  * stays ahead of it in the output.
	  */
	 private void ProcessMatcher(Vector<String> chunkBuffer,
                                        StringBuffer chunks, String AppendStr) {
        processChunkBuffer(chunkBuffer, chunks);
        chunks.append(AppendStr).append("\n");
        chunkBuffer.clear();
    }
	/**
	 * Returns null for a null sentence.
	 */
	public String parseSentence(Sentence sentence) {
		
		if (sentence == null)
			return null;
		
		StringBuffer chunks = new StringBuffer();
		
		// False marks that the buffer must be flushed at the end of the current term.
		boolean isConcatable = true;
		Vector<String> chunkBuffer = new Vector<String>();
		
		Term[] terms = sentence.getTerms();
		for (Term t : terms) {
			String original = t.getOriginalString();
			
			// Terms over 128 characters are dropped without flushing, so chunks on either side of
			// them stay in the same buffer.
			if (original.length() > 128)
				continue;
			
			// words listed as core-keyword singles are re-tagged as NC
			if (singlesFromCore.contains(original)) {
				t = new Term();
				t.setOriginalString(original);
				t.addTaggedElement(new TaggedElement(original, "NC",-1, -1));
			}
			
			// Because continue skips the reset at the end of the loop, isConcatable stays false
			// here, so the next term that reaches the automata branch is flushed right after its
			// chunk is added.
			if (hours.matcher(original).matches()) {
				ProcessMatcher(chunkBuffer, chunks,
                        original + "/NNTime");
				isConcatable = false;
				continue;
			}
			else if (url.matcher(original).matches()) {
                ProcessMatcher(chunkBuffer, chunks, original + "/NUrl");
				isConcatable = false;
				continue;
			}
			else if (emails.matcher(original).matches()) {
                ProcessMatcher(chunkBuffer, chunks,
                        original + "/NEmail");
				isConcatable = false;
				continue;
			}
			else if (dates_no.matcher(original).matches()) {
				ProcessMatcher(chunkBuffer, chunks,
                        original + "/NNDate");
				isConcatable= false;
				continue;
			}else{
				Vector<SingleChunkAutomata.SingleChunk> vsc = singleAutomata.parse(t.getTaggedElements());
				
				// No chunks: the flush here and the one below act as a boundary between the terms
				// on either side.
				if(vsc.size() == 0){
				    processChunkBuffer(chunkBuffer, chunks);
					isConcatable = false;
					chunkBuffer = new Vector<String>();
					
				} else if(vsc.size() != 1){

					for(SingleChunkAutomata.SingleChunk sc : vsc){
						if(!isjosa(sc.lex)){
							chunkBuffer.add(sc.lex);
							processChunkBuffer(chunkBuffer,chunks);
						}
						isConcatable = false;
						chunkBuffer = new Vector<String>();
					}		
					
				}else{
					// One chunk: it joins the buffer unless empty, and a non-concatable chunk
					// flushes it; isConcatable is set true so the check below does nothing more.
					SingleChunkAutomata.SingleChunk sc = vsc.get(0);
					
					if(sc.lex != null && sc.lex.length() > 0)	
						chunkBuffer.add(sc.lex);

					if(!sc.isConcatable){
                        processChunkBuffer(chunkBuffer, chunks);
						isConcatable = true;
						chunkBuffer = new Vector<String>();
					}
				}
				
				if(!isConcatable){								
                    processChunkBuffer(chunkBuffer, chunks);
					isConcatable = true;
					chunkBuffer = new Vector<String>();
				}								
			}
		}	
		

        // Flushes whatever the last terms left in the buffer.
        processChunkBuffer(chunkBuffer, chunks);
		return chunks.toString();
	}

    /**
     * Scans back from the end to the last digit and checks the rest against nbWords, e.g. "3개"
     * gives lastNumberIdx 0 and unit "개"; since the first character is a digit the scan stops at
     * index 0 at the latest.
     */
    private boolean isNumberUnit(String word) {
        char number = word.charAt(0);
        int lastNumberIdx = word.length() - 1;

        if (isNumber(number)) {
            while (!isNumber(word.charAt(lastNumberIdx)) && lastNumberIdx > -1) {
                lastNumberIdx--;
            }
            if (lastNumberIdx > -1) {
                String unitCandidate = word.substring(lastNumberIdx + 1);
                return isnbWords(unitCandidate);
            }
        }
        return false;
    }

	/**
	 * Example, assuming none is a stop chunk: ["지난해","3월","매출","100","억원"] gives "지난해_3월/NNDate",
	 * "매출", "100/SN_억원" on separate lines; the date run ends at "매출", and "100" flushes "매출"
	 * before it.
	 */
	private void processChunkBuffer(Vector<String> chunkBuffer, StringBuffer ChunksBuf) {
		if (chunkBuffer.size() == 0)
			return;

		boolean isPureENG = true;
		for (String c : chunkBuffer) {
			if (!isPureENG)
				break;
			
			if (!Eng.matcher(c).matches()) {
				isPureENG = false;
				break;
			}
		}

		// Each chunk of an all-Eng buffer gets its own line, followed by one blank line.
		if (isPureENG) {
			StringBuffer result = new StringBuffer();
			for (String c : chunkBuffer) {
				result.append(c).append("\n");
			}
			
			if (result.length() > 0)
				ChunksBuf.append(result).append("\n");
			
			return;
		}

		StringBuffer result = new StringBuffer();
		StringBuffer dateBuffer = new StringBuffer();
		boolean isStart = true;
		boolean dateFound = false;
        boolean pureNumFound = false;
        boolean numberUnitFound = false;

		Vector<String> tmpChunkVec = new Vector<String>();
		for (String chunk : chunkBuffer) {
			if (!isStopChunk(chunk)) {
				// Dates are checked before numbers, so "2010년" joins the date buffer rather than
				// being tagged.
				if (isDate(chunk)) {
					// Starting a new date run flushes the text collected so far, keeping it ahead
					// of the date in the output.
					if (!dateFound) {
						if (result.length() > 0) {
							String chunkResult = result.toString();
							tmpChunkVec.add(chunkResult);
							result = new StringBuffer();
						}
						dateBuffer = new StringBuffer();
					}
					if (dateBuffer.length() > 0)
						dateBuffer.append("_");
					if (chunk.length() > 0)
						dateBuffer.append(chunk);

					isStart = false;
					dateFound = true;
                    continue;
				} else {
                    // A pure number or number-unit word starts a new item, and the flag tags only
                    // this chunk.
                    if (isPureNumber(chunk)) {
                        pureNumFound = true;
                        if (result.length() > 0) {
                            tmpChunkVec.add(result.toString());
                            result = new StringBuffer();
                        }
                    }

                    if (isNumberUnit(chunk)) {
                        numberUnitFound = true;
                        if (result.length() > 0) {
                            tmpChunkVec.add(result.toString());
                            result = new StringBuffer();
                        }
                    }
					
                    if (dateBuffer.length() > 0) {
						tmpChunkVec.add(dateBuffer.toString() + "/NNDate");
						dateBuffer = new StringBuffer();
						dateFound = false;
					}
					
					// isStart suppresses the underscore right after a stop chunk, which has
					// already closed the previous item.
					if (!isStart && result.length() > 0)
						result.append("_");
					if (chunk.length() > 0) {
                        if (pureNumFound) {
                            pureNumFound = false;
                            result.append(chunk + "/SN");
                        } else if (numberUnitFound) {
                            numberUnitFound = false;
                            result.append(chunk + "/NN");
                        } else {
                            result.append(chunk);
                        }
                    }
                    
                    isStart = false;
				}
			} else {
				// A stop chunk is itself dropped but closes both the open text item and any open
				// date run.
				if (result.length() > 0)
					tmpChunkVec.add(result.toString());
				
				isStart = true;
				result = new StringBuffer();
				if (dateBuffer.length() > 0) {
					tmpChunkVec.add(dateBuffer.toString() + "/NNDate");
					dateBuffer = new StringBuffer();
					dateFound = false;
				}
			}
		}

		if (result.length() > 0)
			tmpChunkVec.add(result.toString());

		if (dateBuffer.length() > 0) {
			tmpChunkVec.add(dateBuffer.toString() + "/NNDate");
		}

		// Items are joined with newlines, and the newline appended below ends the last one.
		result = new StringBuffer();
		int index = 0;
		for (String chunk : tmpChunkVec) {
			if (chunk.length() > 0)
				result.append(chunk);

			if (index < tmpChunkVec.size() - 1)
				result.append("\n");

			index++;
		}

		if (result.length() > 0)
			ChunksBuf.append(result).append("\n");
	}
	

	/**
	 * Calls contains on josaDic directly, so setJosaDic must have been called with a non-null set
	 * first.
	 */
	public static boolean isjosa(String word){
		return josaDic.contains(word);
	}

	private boolean isStopChunk(String stopword) {

		// A null chunk counts as a stop chunk and so is never emitted.
		if (stopword == null)
			return true;
		return stopchunks.contains(stopword.toLowerCase());
	}
	
    private boolean isnbWords(String word) {
        // Without an nbWords set, no word is treated as a number with a unit.
        if (nbWords == null)
            return false;
        return nbWords.contains(word);
    }
	
	private boolean isDate(String word) {
		return date.matcher(word).matches();
	}

	private boolean isPureNumber(String word) {
		return number.matcher(word).matches();
	}
	
    private boolean isNumber(char c) {
        // Only ASCII digits count; full-width digits do not.
        if (c <= '9' && c >= '0') {
            return true;
        }
        return false;
    }
}
