/*
 * Groups parallel lists of tokens and POS tags into noun and verb chunks with a greedy
 * left-to-right scan, and lists noun tokens for indexing. Composite tag sets built once in the
 * static block decide which tags may start or continue each kind of chunk. Both public methods
 * expect tags to be at least as long as tokens.
 */
package com.syrovia.tms3.languageanalyzer.english;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SimpleChunker
{	
	static final Set<String> DETERMINER_TAGS  = new HashSet<String>(Arrays.asList("ANB","ABX","AP","AT","CD","DT"));
	static final Set<String> ADJECTIVE_TAGS   = new HashSet<String>(Arrays.asList("JJ","JJR","JJS"));
	static final Set<String> NOUN_TAGS        = new HashSet<String>(Arrays.asList("NN","NNS"));
	static final Set<String> PRONOUN_TAGS     = new HashSet<String>(Arrays.asList("NNP","NNPS","FW"));
	static final Set<String> ADVERB_TAGS      = new HashSet<String>(Arrays.asList("RB","RBS","RBR"));
	static final Set<String> VERB_TAGS        = new HashSet<String>(Arrays.asList("VB","VBD","VBG","VBN","VBZ"));
	static final Set<String> AUXILIARY_VERB_TAGS = new HashSet<String>(Arrays.asList("TO","MD","BE"));
	static final Set<String> PUNCTUATION_TAGS = new HashSet<String>(Arrays.asList("'","``","''",  ".",",","*"));
	/**
	 * Tokens in this set are kept out of noun chunks and the index string whatever their tag.
	 */
	static final Set<String> DELILETER = new HashSet<String>(Arrays.asList("!","?",",",".","<",">","{","}","\"","\'","#", "%"));
	
	/**
	 * Filled by the static block below; noun chunks may start with an adjective but only nouns and
	 * proper nouns continue them.
	 */
	static final Set<String> START_VERB_TAGS      = new HashSet<String>();
	static final Set<String> CONTINUE_VERB_TAGS   = new HashSet<String>();
	static final Set<String> START_NOUN_TAGS      = new HashSet<String>();
	static final Set<String> CONTINUE_NOUN_TAGS   = new HashSet<String>();
	static final Set<String> NORMAL_NOUNS         = new HashSet<String>();
	static final Set<String> NORMAL_ADJECTIVES    = new HashSet<String>();
	
	static {
		START_NOUN_TAGS.addAll(ADJECTIVE_TAGS);
		START_NOUN_TAGS.addAll(NOUN_TAGS);
		START_NOUN_TAGS.addAll(PRONOUN_TAGS);
		CONTINUE_NOUN_TAGS.addAll(NOUN_TAGS);
		CONTINUE_NOUN_TAGS.addAll(PRONOUN_TAGS);
		START_VERB_TAGS.addAll(VERB_TAGS);
		START_VERB_TAGS.addAll(AUXILIARY_VERB_TAGS);
		START_VERB_TAGS.addAll(ADVERB_TAGS);
		// Must run after the three START_VERB_TAGS additions, since it copies that set's current
		// contents before adding punctuation.
		CONTINUE_VERB_TAGS.addAll(START_VERB_TAGS);
		CONTINUE_VERB_TAGS.addAll(PUNCTUATION_TAGS);
	}
	
	/**
	 * Emits each trimmed, non-empty, non-delimiter noun or proper-noun token followed by a
	 * newline; an empty input gives "".
	 */
	public static String getIndexString(ArrayList<String> tokens, ArrayList<String> tags)
	{
		StringBuilder strBuf = new StringBuilder();
		
		for(int i=0 ; i<tokens.size() ; i++)
		{
			if(isNoun(tags.get(i)) && !DELILETER.contains(tokens.get(i).trim()) && tokens.get(i).trim().length() > 0)
			{
				strBuf.append(tokens.get(i).trim()).append("\n");
			}
		}
		
		return strBuf.toString();
	}
	/**
	 * Runs the chunker and keeps only the noun chunks, in order.
	 */
	public static ArrayList<Chunk> getChunkList(ArrayList<String> tokens, ArrayList<String> tags)
	{
		ArrayList<Chunk> cList = new ArrayList<Chunk>();
		ArrayList<Chunk> chunk_result = new ArrayList<Chunk>();
		
		cList = SimpleChunker.chunk(tokens,  tags);
		
		for(int i=0 ; i<cList.size(); i++)
		{
			if(cList.get(i).type.equals("noun"))
			{
				chunk_result.add ( cList.get(i));
			}
		}
		
		return chunk_result;
	}
	
	/**
	 * Example: big/JJ red/JJ dog/NN runs/VBZ fast/RB. "big" is followed by JJ, so it is an
	 * adjective-only chunk and dropped; "red_dog" becomes a noun chunk; "runs_fast" becomes a verb
	 * chunk.
	 */
	private static ArrayList<Chunk> chunk(ArrayList<String> tokens, ArrayList<String> tags)
	{
		
		ArrayList<Chunk> chunkset = new ArrayList<Chunk>();
		
		int i=0;
		
		while (i < tags.size())
		{
			// Unlike getIndexString, tokens are not trimmed here, and "'s" and "'ve" may not start
			// a noun chunk.
			if (START_NOUN_TAGS.contains(tags.get(i)) && !DELILETER.contains(tokens.get(i)) && !tokens.get(i).equals("'s") && !tokens.get(i).equals("'ve"))
			{
				boolean bOnlyAdj = ADJECTIVE_TAGS.contains(tags.get(i));
				
				String noun = tokens.get(i);
				i++;
				
				while ((i < tags.size()) && CONTINUE_NOUN_TAGS.contains(tags.get(i)))
				{
					bOnlyAdj = false;
					noun += "_"+tokens.get(i);
					i++;
				}
				// A chunk of one adjective with no following noun is discarded.
				if ( !bOnlyAdj) chunkset.add(new Chunk("noun", noun));
			}
			else if (START_VERB_TAGS.contains(tags.get(i)))
			{
				String verb = tokens.get(i);
				i++;
				while ((i < tags.size()) && CONTINUE_VERB_TAGS.contains(tags.get(i)))
				{
					verb += "_"+tokens.get(i);
					i++;
				}
				// Verb chunks are always kept and may absorb punctuation tags.
				chunkset.add(new Chunk("verb", verb));
			}
			else
				i++;
		}
		return chunkset;
	}
	
	private static boolean isNoun( String tag)
	{
		// Adjective tags are not counted as nouns here.
		if ( NOUN_TAGS.contains(tag) || PRONOUN_TAGS.contains(tag))
			return true;
		else
			return false;
	}
}
