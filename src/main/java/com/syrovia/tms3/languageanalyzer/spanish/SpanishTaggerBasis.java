/*
 * Extracts Spanish nouns and noun phrases from the token, part-of-speech and noun-phrase results
 * that a shared EuroTaggerBasis instance returns for language code SPA. getChunkList does the
 * work, and the index string and the term counts are both built from its output. The tagger field
 * is static and set by the constructor, so an instance must be constructed before any method runs.
 */
package com.syrovia.tms3.languageanalyzer.spanish;

import com.basistech.rlp.RLPResultAccess;
import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.languageanalyzer.EuroTaggerBasis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpanishTaggerBasis{

	private static EuroTaggerBasis euroTaggerBasis = null;
	
	/**
     * Constructor with the Basis root path and the RLP properties
     *
     * @param btRoot a file path
     */
	public SpanishTaggerBasis(String btRoot, String rlpProps){
		euroTaggerBasis = EuroTaggerBasis.getInstance(btRoot, rlpProps);
	}

	public String getIndexString( String content, boolean bChunk)  {
		String result = "";
		ArrayList<String> chunkset = getChunkList(content, bChunk);
		for (int i = 0; i < chunkset.size(); i++) {
			// Every chunk, the last one included, is followed by a space, so a non-empty result
			// ends in a space and no chunks gives an empty string.
			result += chunkset.get(i) + " ";
		}
		return result;
	}

	public DocVector getTF(String content) throws IOException {
		DocVector freqCounter = new DocVector();
		// Counts noun phrases only, never single nouns.
		ArrayList<String> chunkset = getChunkList(content, true);
		for (int j = 0; j < chunkset.size(); j++) {
			freqCounter.increment(chunkset.get(j));
		}

		return freqCounter;
	}

	private void getTwoChunkList(ArrayList<String> singleList, ArrayList<String> complexList, String content) {
		RLPResultAccess resultAccess = euroTaggerBasis.getRLPResultAccess(content, "SPA");

		try {
			// result fields: 0 = tokens, 1 = POS tags, 3 = noun phrases
			List<Object> tokenList = resultAccess.getListResult(0);
			List<Object> posList = resultAccess.getListResult(1);
			List<Object> bnpList = resultAccess.getListResult(3);

			if (bnpList != null && tokenList != null) {
				Iterator<Object> it = bnpList.iterator();
				while (it.hasNext()) {
					String nounphrase = "";
					int[] startEndIndexes = (int[])it.next();
					for (int i = startEndIndexes[0]; i < startEndIndexes[1]; i++) {
						if (i < (startEndIndexes[1]-1)) {
							nounphrase += (String)tokenList.get(i) + "_";
						} else {
							nounphrase += (String)tokenList.get(i);
						}
					}
					// it's a chunk!
					complexList.add(nounphrase);
				}
			}

			// Single nouns are read apart from the phrase results, so a token can appear in both
			// lists.
			for (int i = 0; i < posList.size(); ++i) {
				String pos = (String)posList.get(i);
				if (isGermanNounTag(pos)) {
					singleList.add((String)tokenList.get(i));
				}
			}

		} catch (Exception exc) {
			// A failure here ends the whole JVM with status 1, whereas getChunkList rethrows.
			exc.printStackTrace();
			System.exit(1);
		}
	}

	private ArrayList<String> getChunkList(String content, boolean bChunk) {
		ArrayList<String> chunkset = new ArrayList<String>();

		RLPResultAccess resultAccess = euroTaggerBasis.getRLPResultAccess(content, "SPA");

		try {
			List<Object> tokenList = resultAccess.getListResult(0);
			List<Object> posList = resultAccess.getListResult(1);
			List<Object> bnpList = resultAccess.getListResult(3);

			// Without chunking, returns the tokens whose tag starts with NOUN and ignores the
			// noun-phrase results.
			if(!bChunk){
				for (int i = 0; i < posList.size(); ++i) {
					String pos = (String)posList.get(i);
					if (isGermanNounTag(pos)) {
						chunkset.add((String)tokenList.get(i));
					}
				}
				return chunkset;
			}

			// If either list is null, the result stays empty instead of failing.
			if (bnpList != null && tokenList != null) {
				Iterator<Object> it = bnpList.iterator();
				while (it.hasNext()) {
					String nounphrase = "";
					int[] startEndIndexes = (int[])it.next();
					// Each phrase holds a start index (inclusive) and an end index (exclusive)
					// into the token list; [2, 5] joins tokens 2, 3 and 4 as t2_t3_t4, and equal
					// start and end add an empty string.
					for (int i = startEndIndexes[0]; i < startEndIndexes[1]; i++) {
						if (i < (startEndIndexes[1]-1)) {
							nounphrase += (String)tokenList.get(i) + "_";
						} else {
							nounphrase += (String)tokenList.get(i);
						}
					}
					chunkset.add(nounphrase);
				}

			}
		} catch (Exception exc) {
			// Passes the exception on to callers, wrapped in a RuntimeException.
			exc.printStackTrace();
			throw new RuntimeException(exc);
		}

		return chunkset;
	}
	
	private boolean isGermanNounTag(String tag) {
		return tag.startsWith("NOUN");
	}
}
