package com.syrovia.tms3.languageanalyzer.spanish;

import com.syrovia.tms3.languageanalyzer.Word;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns tagger output into noun strings. Tags are matched exactly, angle brackets included.
 */
public class SpanishChunker {

	static final Set<String> NOUN_TAGS = new HashSet<String>();
	static final Set<String> ADJECTIVE_TAGS = new HashSet<String>();
	static final Set<String> START_NOUN_TAGS = new HashSet<String>();
	static final Set<String> CONTINUE_NOUN_TAGS = new HashSet<String>();
	static {
		NOUN_TAGS.add("<NC>");
		NOUN_TAGS.add("<NMEA>");
		NOUN_TAGS.add("<NMEA>");
		NOUN_TAGS.add("<NMON>");
		NOUN_TAGS.add("<NP>");

		ADJECTIVE_TAGS.add("<ADJ>");
		ADJECTIVE_TAGS.add("<ADV>");

		// A chunk may start on an adjective or adverb tag, but only noun tags can continue it.
		START_NOUN_TAGS.addAll(ADJECTIVE_TAGS);
		START_NOUN_TAGS.addAll(NOUN_TAGS);

		CONTINUE_NOUN_TAGS.addAll(NOUN_TAGS);
	}
	
	/**
	 * Chunk the tagged words into single or compound nouns
	 * @param words an array of tagged words
	 * @param bCompound whether to build compound nouns joined with "_"
	 * @return a list of the extracted nouns
	 */
	public static ArrayList<String> chunk(Word[] words, boolean bCompound) {
		ArrayList<String> result = null;
		if(!bCompound){
			result = getSingleNoun(words);
		}else{
			result = getCompoundNoun(words);
		}
		return result;
	}

	/**
	 * no chunk
	 * @param words an array of tagged words
	 * @return a list of the single nouns
	 */
	private static ArrayList<String> getSingleNoun(Word[] words) {
		ArrayList<String> result = new ArrayList<String>();
		for(int i=0;i<words.length;i++){
			// Nouns use their lemma unless it is null or "<unknown>", otherwise the surface text.
			if(NOUN_TAGS.contains(words[i].getTag())){
				if(words[i].getLemma()!=null && !words[i].getLemma().equals("<unknown>")){
					result.add(words[i].getLemma());
				}else{
					result.add(words[i].getText());
				}
			}
		}
		return result;
	}

	private static ArrayList<String> getCompoundNoun(Word[] words) {
		ArrayList<String> result = new ArrayList<String>();

		// The index advances inside the body, not in the loop header.
		for (int i = 0; i < words.length;) {
			String noun = "";
			boolean bOnlyAdj = false;
			if (START_NOUN_TAGS.contains(words[i].getTag())) {
				int count = 0;
				noun = getLex(words[i]);
				if (ADJECTIVE_TAGS.contains(words[i].getTag())) {
					bOnlyAdj = true;
				}

				i++;
				// count<3 caps a compound at four tokens. Five NC words give "a_b_c_d", and "e"
				// starts a new chunk.
				while (i<words.length && CONTINUE_NOUN_TAGS.contains(words[i].getTag()) && count<3) {
					bOnlyAdj = false;
					count++;
					noun += "_" + getLex(words[i]);
					i++;
				}

				// A lone adjective or adverb with no noun after it is dropped. "ADJ NC" yields
				// "adj_noun".
				if(!bOnlyAdj){
					result.add(noun);
				}
			} else {
				i++;
			}
		}

		return result;
	}
	/**
	 * Get the lex of the word.
	 * @param word	the tagged word
	 * @return the lemma for nouns with a known lemma, otherwise the text
	 */
	private static String getLex(Word word) {
		String result = "";
		
		// Non-noun words, such as a starting adjective, always keep their surface text, never a
		// lemma.
		if (!NOUN_TAGS.contains(word.getTag())){
			result = word.getText();
		} 
		else if (word.getLemma()!=null && !word.getLemma().equals("<unknown>")){
			result = word.getLemma();
		}else{
			result = word.getText();
		}
		return result;
	}
}
