/*
 * Pulls noun strings out of an array of tagged Words. It gives either one string per noun or
 * pronoun word, or compound runs joined with underscores. Static tag sets drive both modes: a
 * compound may start on an adjective, adverb, noun or pronoun tag, and it continues only through
 * noun and pronoun tags. Nouns and pronouns are written as their lemma unless the lemma is null or
 * "<unknown>", in which case the word's text is used.
 */
package com.syrovia.tms3.languageanalyzer.french;

import com.syrovia.tms3.languageanalyzer.Word;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FrenchChunker {
	
	static final Set<String> PRONOUN_TAGS = new HashSet<String>();
	static
	{
		PRONOUN_TAGS.add("<NAM>");
		PRONOUN_TAGS.add("<PRO>");
		PRONOUN_TAGS.add("<PRO:DEM>");
		PRONOUN_TAGS.add("<PRO:PER>");
	}
	
	static final Set<String> NOUN_TAGS = new HashSet<String>();
	static{
		NOUN_TAGS.add("<NOM>");
	}
	
	static final Set<String> ADJECTIVE_TAGS = new HashSet<String>();
	static {
		ADJECTIVE_TAGS.add("<ADJ>");
		ADJECTIVE_TAGS.add("<ADV>");
	}

	static final Set<String>  START_NOUN_TAGS = new HashSet<String>();
	static {
		START_NOUN_TAGS.addAll(ADJECTIVE_TAGS);
		START_NOUN_TAGS.addAll(NOUN_TAGS);
		START_NOUN_TAGS.addAll(PRONOUN_TAGS);
	}

	static final Set<String>  CONTINUE_NOUN_TAGS = new HashSet<String>();
	static {
		CONTINUE_NOUN_TAGS.addAll(NOUN_TAGS);
		CONTINUE_NOUN_TAGS.addAll(PRONOUN_TAGS);
	}
	
	/**
	 * Both branches return a new list, so the result is never null, though it may be empty.
	 */
	public static ArrayList<String> chunk(Word[] words, boolean bCompound)
	{
		ArrayList<String> result = null;
		if(!bCompound)
		{
			result = getSingleNoun(words);
		}
		else
		{
			result = getCompoundNoun(words);
		}
		return result;
	}
	
	/*
	 * 단일어  
	 */
	
	private static ArrayList<String> getSingleNoun(Word[] words) {
		ArrayList<String> result = new ArrayList<String>();
		for(int i=0;i<words.length;i++)
		{
			if (PRONOUN_TAGS.contains(words[i].getTag()) || NOUN_TAGS.contains(words[i].getTag())) {
				if(words[i].getLemma() != null && !words[i].getLemma().equals("<unknown>"))
				{
					result.add(words[i].getLemma());
				}
				else
				{
					result.add(words[i].getText());
				}
	        }
		}
		return result;
	}
	//extract compound noun
	private static ArrayList<String> getCompoundNoun(Word[] words)
	{
		ArrayList<String> result = new ArrayList<String>();
		int i=0;
		while(i<words.length)
        {
        	String noun ="";

			// The inner loop appends at most three continuation words, so a compound holds at most
			// four words. Tags ADJ NOM NOM NOM NOM give one compound of the first four words, and
			// the fifth NOM then starts a compound of its own.
			if(START_NOUN_TAGS.contains(words[i].getTag()))
			{
				int count = 0;
				noun = getLex(words[i]);
				boolean bOnlyAdj = ADJECTIVE_TAGS.contains(words[i].getTag())?true:false;
                
				for( i++;i<words.length;i++)
                {
                	if(CONTINUE_NOUN_TAGS.contains(words[i].getTag()) && count<3)
					{
                		bOnlyAdj= false;
                		count++;
                		noun += ("_"+getLex(words[i]));
					}
					else
					{
						break;
					}
               }
				// A run that never reached a noun or pronoun, such as a lone adjective or adverb,
				// is dropped. A run that starts on a noun is kept even when it is a single word.
				if(!bOnlyAdj)
				{
					result.add(noun);
				}
				// the word that ended the compound may start the next one
				continue;
			}
			// Only words that cannot start a compound advance here; the inner loop has already
			// moved i past each run.
			i++;
        }
		
		return result;
	}
	private static String getLex(Word word)
	{
		String result="";
		if(PRONOUN_TAGS.contains(word.getTag()) || NOUN_TAGS.contains(word.getTag()))
		{
			if(word.getLemma() != null && !word.getLemma().equals("<unknown>"))
			{
				result = word.getLemma();
			}
			else
			{
				result = word.getText();
			}
		}
		else
		{
			result = word.getText();
		}
		return result;
	}
}
