/*
 * Groups part-of-speech-tagged tokens into noun and verb phrase chunks using fixed tag sets, with
 * no learned model of its own. The static block fills the base tag sets first and then unions them
 * into the start and continue sets that every scan reads. The chunking methods walk parallel
 * token, tag and span lists left to right: a phrase opens on a start tag, greedily absorbs
 * continue tags, and the index resumes after it, so successive phrases never share tokens. The
 * variants return whole noun and verb phrases, noun phrases capped at three tokens, or each phrase
 * plus its sub-compounds, either as Chunk lists or as a tagged text listing. tokenizerPos is a
 * separate character-class tokenizer that yields tokens with inclusive-end spans.
 */
package opennlp.tools.chunker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import opennlp.tools.postag.SimplePOSTagger;
import opennlp.tools.util.Span;

/********************************************************************************
 * 
 *  SimpleChunker using word and POS-based pattern
 *  
 *  This chunker only uses pre-defined patterns.
 */

public class		SimpleChunker {
	
	/**
	 * Base tag sets; the static block fills these before the combined start and continue sets are
	 * built from them.
	 */
	final static Set<String> DETERMINER_TAGS = new HashSet<String>(); 
	final static Set<String> ADJECTIVE_TAGS = new HashSet<String>(); 
	final static Set<String> NOUN_TAGS = new HashSet<String>(); 
	final static Set<String> PRONOUN_TAGS = new HashSet<String>(); 
	final static Set<String> ADVERB_TAGS = new HashSet<String>(); 
	final static Set<String> VERB_TAGS = new HashSet<String>(); 
	final static Set<String> AUXILIARY_VERB_TAGS = new HashSet<String>(); 
	final static Set<String> PUNCTUATION_TAGS = new HashSet<String>(); 
	
	/**
	 * START sets hold tags that may open a phrase and CONTINUE sets hold tags that may extend one;
	 * a noun phrase can open on an adjective but not continue with one, while a verb phrase may
	 * continue through punctuation tags.
	 */
	final static Set<String> START_VERB_TAGS = new HashSet<String>(); 
	final static Set<String> CONTINUE_VERB_TAGS = new HashSet<String>(); 
	final static Set<String> START_NOUN_TAGS = new HashSet<String>(); 
	final static Set<String> CONTINUE_NOUN_TAGS = new HashSet<String>(); 
	final static Set<String> NORMAL_NOUNS = new HashSet<String>(); 
	final static Set<String> NORMAL_ADJECTIVES = new HashSet<String>();
	/**
	 * Tokens in this set may not open a noun phrase in either chunk method, and getIndexString
	 * never emits them.
	 */
	final static Set<String> DELILETER = new HashSet<String>();
	
   static {
		DETERMINER_TAGS.add("ANB");
		DETERMINER_TAGS.add("ABX");
		DETERMINER_TAGS.add("AP");
		DETERMINER_TAGS.add("AT");
		DETERMINER_TAGS.add("CD");
		DETERMINER_TAGS.add("DT");
		 
		ADJECTIVE_TAGS.add("JJ"); 
		ADJECTIVE_TAGS.add("JJR"); 
		ADJECTIVE_TAGS.add("JJS"); 
		 
		NOUN_TAGS.add("NN");
		NOUN_TAGS.add("NNS");
 
		PRONOUN_TAGS.add("NNP");
		PRONOUN_TAGS.add("NNPS");
		PRONOUN_TAGS.add("FW");
		 
		VERB_TAGS.add("VB"); 
		VERB_TAGS.add("VBD"); 
		VERB_TAGS.add("VBG"); 
		VERB_TAGS.add("VBN"); 
		VERB_TAGS.add("VBZ"); 
		 
		AUXILIARY_VERB_TAGS.add("TO");
		AUXILIARY_VERB_TAGS.add("MD");
		AUXILIARY_VERB_TAGS.add("BE");
		 	 
		ADVERB_TAGS.add("RB");
		ADVERB_TAGS.add("RBS");
		ADVERB_TAGS.add("RBR");
		 
		PUNCTUATION_TAGS.add("'");
		PUNCTUATION_TAGS.add("``");
		PUNCTUATION_TAGS.add("''");
		PUNCTUATION_TAGS.add(".");
		PUNCTUATION_TAGS.add(",");
		PUNCTUATION_TAGS.add("*");
	
		 
		DELILETER.add("!");
		DELILETER.add("?");
		DELILETER.add(",");
		DELILETER.add(".");
		DELILETER.add("<");
		DELILETER.add(">");
		DELILETER.add("{");
		DELILETER.add("}");
		DELILETER.add("\"");
		DELILETER.add("'");
		DELILETER.add("#");
		DELILETER.add("%");
		DELILETER.add("'");
		 
		 
		// The base sets must be filled before these addAll calls, since addAll copies only the
		// elements present at the time of the call.
		START_NOUN_TAGS.addAll(ADJECTIVE_TAGS);
		START_NOUN_TAGS.addAll(NOUN_TAGS);
		START_NOUN_TAGS.addAll(PRONOUN_TAGS);
	  
		CONTINUE_NOUN_TAGS.addAll(NOUN_TAGS);
		CONTINUE_NOUN_TAGS.addAll(PRONOUN_TAGS);
		 
		START_VERB_TAGS.addAll(VERB_TAGS);
		START_VERB_TAGS.addAll(AUXILIARY_VERB_TAGS);
		START_VERB_TAGS.addAll(ADVERB_TAGS);
		 
		// Built from the already-filled START_VERB_TAGS, so these lines must stay after the lines
		// that fill it.
		CONTINUE_VERB_TAGS.addAll(START_VERB_TAGS);
		CONTINUE_VERB_TAGS.addAll(PUNCTUATION_TAGS);
	  }
	
	 
		
    // POS Tagger
    SimplePOSTagger tagger  = null;
    
    /**
     * Builds the tagger from the given model argument; only the private chunk(String) uses it,
     * while the static methods take input that is already tagged.
     */
    public SimpleChunker(String model) {
    	
    	tagger = new SimplePOSTagger(model);
    }
    
    
    /**
     * Appends to sp and tokens in step, so callers get parallel lists; each span's end is the
     * inclusive index of the token's last character, while the token text uses the exclusive
     * substring end.
     */
    public void tokenizerPos(ArrayList<Span> sp, ArrayList<String> tokens, String str)
    {
    	
        // state holds the previous character's class; starting it as WHITESPACE makes the first
        // non-space character open a token.
        CharacterEnum charType = CharacterEnum.WHITESPACE;
        CharacterEnum state = charType;
     
        int sl = str.length();
        int start = -1;      
        // pc is the previous character, used to split runs of different symbols: "!!" stays one
        // token, but "!?" becomes two.
        char pc = 0;
        
        for (int ci = 0; ci < sl; ci++) {
        	
            char c = str.charAt(ci);
            
            if (Character.isWhitespace(c)) {
                charType = CharacterEnum.WHITESPACE;
            }
            else if (Character.isLetter(c)) {
                charType = CharacterEnum.ALPHABETIC;
            }
            else if (Character.isDigit(c)) {
                charType = CharacterEnum.NUMERIC;
            }
            else {
                charType = CharacterEnum.OTHER;
            }
            // Moving out of whitespace only records where the new token begins; nothing is emitted
            // yet.
            if (state == CharacterEnum.WHITESPACE) {
                if (charType != CharacterEnum.WHITESPACE) {
                    start = ci;                     
                }
            }
            else {
                // A class change closes the current token, including a change into whitespace;
                // start then points at the space, but it is reset when the next non-space
                // character appears.
                if ((charType != state) 
                  || ((charType == CharacterEnum.OTHER) && (c != pc ))
                    ) {
                    sp.add(new Span(start,ci-1));
                    tokens.add(str.substring(start, ci));
                    start = ci;
                }
            }
            state = charType;
            pc = c;
          
        }
       
        // Flushes the last token when the string ends mid-token. For "ab, 12" the result is "ab"
        // (0,1), "," (2,2) and "12" (4,5). An empty or all-space string yields nothing.
        if (charType != CharacterEnum.WHITESPACE) {
        	sp.add(new Span(start,sl-1));
        	tokens.add(str.substring(start, sl));
        }
   
   
    }

    /*
     * helper function for getting the start/end position of token
     */
    private int getPos(ArrayList<Span> span, boolean needPos, int i, boolean start_yes) {
    	// Returns 0 instead of a position when needPos is false; otherwise start_yes picks span
    	// i's start or its inclusive end, and i must be a valid index.
    	if (needPos) {
    		if (start_yes) {
    			return span.get(i).getStart();
    		}
    		return span.get(i).getEnd();
    	}
    	
    	return 0;
    	
    }
  
    /**
     * Tags the sentence, then scans greedily; token texts inside a chunk are joined with "_".
     */
    private ArrayList<Chunk>  chunk(String sentence) {
    	
    	 ArrayList<Chunk>   chunkset  = new ArrayList<Chunk>();
    	 ArrayList<Span>   span = null;
    	 ArrayList<String> tokens = new  ArrayList<String>();
    	 ArrayList<String>  tags = new  ArrayList<String>();
    	 
    	 // tagWord fills tokens and tags and returns the spans; all three lists are indexed alike
    	 // below.
    	 span = tagger.tagWord( sentence, tokens, tags);
    	 
    	 
    	 // process tags
    	 int startChunk=0;
    	 int endChunk=0;
    	 for (int i=0; i<tags.size();  ) {
    		// process noun phrase
    		 if ((START_NOUN_TAGS.contains(tags.get(i))) && (!DELILETER.contains(tokens.get(i)))) {
    			 // bOnlyAdj stays true only when an adjective opens the phrase and nothing follows
    			 // it, and such a phrase is dropped. For "big red car" tagged JJ JJ NN, "big" is
    			 // dropped and "red_car" is kept.
    			 boolean bOnlyAdj = (ADJECTIVE_TAGS.contains(tags.get(i)));
    			 startChunk=span.get(i).getStart();
    			 endChunk=span.get(i).getEnd();
    			 
    			 String noun = tokens.get(i);
    			 i++;
    			 // Adjectives are not in the continue set, so a second adjective ends the current
    			 // phrase and may open the next one.
    			 while ( (i < tags.size()) && (CONTINUE_NOUN_TAGS.contains(tags.get(i)))
    					) {
    				 	 bOnlyAdj = false;
    			 		 noun+="_"+tokens.get(i);
    			 		 endChunk=span.get(i).getEnd();
    			 		 i++;
    			 
    			 }
    			 if (!bOnlyAdj) {
    				chunkset.add(new Chunk(startChunk, endChunk, "noun", noun));
    			 }
    			 
    			 // continue skips the i++ at the bottom, because the inner loop has already moved
    			 // i past the phrase.
    			 continue;
    		 }
    		 else 
    		 // process verb phrase
    		 if (START_VERB_TAGS.contains(tags.get(i))) {
    			 startChunk=span.get(i).getStart();
    			 endChunk=span.get(i).getEnd();
    			 String verb = tokens.get(i);
    			 i++;
    			 while ((i <tags.size()) &&  (CONTINUE_VERB_TAGS.contains(tags.get(i)))) {
    				 endChunk=span.get(i).getEnd();
    		 		 verb+="_"+tokens.get(i);
    		 		 i++;
    			 }
    			 chunkset.add(new Chunk(startChunk, endChunk, "verb", verb));
    			 continue;
    		 }
    		 else {
    			 // Tokens that open neither kind of phrase are skipped without producing a chunk.
    			 i++;
    		 }
    		 
    		 
    	 }
    	 
    	 return chunkset;
     }
    
    
   /**
    * Same greedy noun and verb scan as the sentence version, but over caller-supplied lists that
    * must be aligned and of equal length. It also refuses "'s" and "'ve" as noun openers, though
    * either can still extend a phrase if tagged as a noun.
    */
   public static  ArrayList<Chunk>   chunk(ArrayList<String>  tokens, ArrayList<String> tags, ArrayList<Span>   span) 
    {
    	 
    	 ArrayList<Chunk>   chunkset  = new ArrayList<Chunk>();
    	 
    	 	// process tags
	    	 int startChunk=0;
	    	 int endChunk=0;
	    	 for (int i=0; i<tags.size();  ) {
	    		// process noun phrase
	    		 if ((START_NOUN_TAGS.contains(tags.get(i))) && (!DELILETER.contains(tokens.get(i)))
	    			&& (!tokens.get(i).equals("'s")) && (!tokens.get(i).equals("'ve"))) {
	    			 boolean bOnlyAdj = (ADJECTIVE_TAGS.contains(tags.get(i)));
	    			 startChunk=span.get(i).getStart();
	    			 endChunk=span.get(i).getEnd();
	    			 String noun = tokens.get(i);
	    			 i++;
	    			 while ( (i < tags.size()) && (CONTINUE_NOUN_TAGS.contains(tags.get(i)))
	    					) {
	    				 	 bOnlyAdj = false;
	    			 		 noun+="_"+tokens.get(i);
	    			 		 endChunk=span.get(i).getEnd();
	    			 		 i++;
	    			 
	    			 }
	    			 if (!bOnlyAdj) {
	    				chunkset.add(new Chunk(startChunk, endChunk, "noun", noun));
	    			 }
	    			 
	    			 continue;
	    		 }
	    		 else 
	    		 // process verb phrase
	    		 if (START_VERB_TAGS.contains(tags.get(i))) {
	    			 startChunk=span.get(i).getStart();
	    			 endChunk=span.get(i).getEnd();
	    			 String verb = tokens.get(i);
	    			 i++;
	    			 while ((i <tags.size()) &&  (CONTINUE_VERB_TAGS.contains(tags.get(i)))) {
	    				 endChunk=span.get(i).getEnd();
	    		 		 verb+="_"+tokens.get(i);
	    		 		 i++;
	    			 }
	    			 chunkset.add(new Chunk(startChunk, endChunk, "verb", verb));
	    			 continue;
	    		 }
	    		 else {
	    			 i++;
	    		 }
	    		 
	    		 
	    	 }
	    	 
    	 
    	 return chunkset;
     }
     
    
   /**
    * Returns one text line per kept noun phrase, listing the phrase and its parts as value/TAG
    * items separated by spaces. Openers and extenders must be longer than one character. Only noun
    * and pronoun tokens enter trace and tagstrace, keyed by their position in the phrase, so an
    * opening adjective leaves position 0 empty and blocks every compound that would include it.
    */
   public static String    NBestChunk(ArrayList<String>  tokens, ArrayList<String> tags, ArrayList<Span>   span) 
   {
	 
	    
	    // process tags
   	    int endChunk=0;
	    int startChunk=0;
	    StringBuffer   chunkString  = new  StringBuffer();
	    int count = 0;
   	    	
   	    // chunk/trace of the noun 
   	    HashMap<Integer, Chunk>  trace = null;
   	    // Per phrase, maps each position to its tag, with NN and NNS rewritten to NC; pronoun tags
   	    // keep their own names.
   	    HashMap<Integer, String>  tagstrace = null;
   	    // Keyed by chunk text, so each phrase lists a given string only once.
   	    HashMap<String, Chunk>  tempchunkset = null;
   	    
   	    
	    for (int i=0; i<tags.size(); ) {
			// All three maps are recreated on every iteration, so nothing carries over from one
			// phrase to the next.
			count = 0;
	   		trace = new  HashMap<Integer, Chunk>();
			tagstrace = new  HashMap<Integer, String>();
			tempchunkset= new  HashMap<String, Chunk>();
	
	    		// process noun phrase
	    		 if ((START_NOUN_TAGS.contains(tags.get(i)))  && (tokens.get(i).length() > 1)) {
	    			 count++;
	    			 String tag = tags.get(i);
	    			 String tok = tokens.get(i);
	    			 boolean bOnlyAdj = (ADJECTIVE_TAGS.contains(tags.get(i)));
	    			 
	    			 
	    			 String noun = tok;
	    			 startChunk=span.get(i).getStart();
	    			 endChunk=span.get(i).getEnd();
	    			  if (isNoun(tag)) {
	    				    
	    				    // count-1 is this token's position within the current phrase.
	    				    trace.put(count-1, new Chunk(startChunk, endChunk, "noun", noun));
	    				    
	    					if    (
	    							(tag.equals("NN")) || (tag.equals("NNS"))
	    							) {
	    					         tag = "NC";
	    						}
	    					
	    					tagstrace.put(count-1, tag);
	    				}
	    			 
	    			 
	    			 i++;
	    			 // A one-character token ends the phrase even when its tag is a noun tag.
	    			 while ( (i < tags.size()) && (CONTINUE_NOUN_TAGS.contains(tags.get(i)))
	    					&& (tokens.get(i).length() > 1)
	    					) {
	    				 	
	    				 	count++;
	    				 	bOnlyAdj = false;
	    				 	endChunk=span.get(i).getEnd();
	    				 	tag =tags.get(i);
				 			tok =tokens.get(i);
	    			 
	    				 	if (isNoun(tag)) {
	    				 		trace.put(count-1, new Chunk(span.get(i).getStart(), endChunk, "noun",tok ));
	    				 	
	    				 		if    (
		    							(tag.equals("NN")) || (tag.equals("NNS"))
		    							) {
		    					         tag = "NC";
		    						}
	    						
	    				 		tagstrace.put(count-1, tag);
	    			 		}
	    				 	
	    				 	noun+="_"+tok;
	    				 	i++;
	    			 
	    			 }
	    			 
	    			 // The whole phrase is written only for one or two tokens. For "data mining"
	    			 // tagged NN NN the line is "data_mining/NC " followed by "data/NC mining/NC "
	    			 // in key iteration order, then a newline.
	    			 if (!bOnlyAdj && count < 3) {
	    				 tempchunkset.put(noun, new Chunk(startChunk, endChunk, "noun", noun));
	    				 
	    				 chunkString.append(noun);
	    				 
	        			 // A single-token phrase is the whole line: NCU for NNP or NNPS, otherwise
	        			 // NC, FW included. Since bOnlyAdj is false, tagstrace has position 0
	        			 // here.
	        			 if (count == 1) {
	        				if    (tagstrace.get(0).equals("NNP") || (tagstrace.get(0).equals("NNPS")) )
							{ 
		        				chunkString.append("/NCU\n");
							}
	        				else 
	        				{ 
		        				chunkString.append("/NC\n");
	        				}
	        			 }
	        			 else if (count == 2) {
	        				 chunkString.append("/NC ");   
	        			 }
	    			 
	    			 }
	    			
	    			 // Phrases of two or more tokens list each single noun and then the compounds,
	    			 // and the line ends after them.
	    			 if (count > 1) {
	    				 
	    				
	    				 Chunk    chunk=null;
	    				 
	    				 // process all single words in the noun phrase
	    				 for (Integer c: trace.keySet()) {
	    					 
	    					 chunk= trace.get(c);
	    					 String tt = tagstrace.get(c);
	    					 tempchunkset.put(chunk.getValue(), chunk );
	    					 
	    					 chunkString.append(chunk.getValue());
	    					
		    				 // Single parts take their own tag (NCU for proper nouns), whereas
		    				 // every compound takes one tag for the whole phrase from getNBestPOS.
		    				 if    (tagstrace.get(c).equals("NNP") || (tagstrace.get(c).equals("NNPS")) )
								{ 
			        				chunkString.append("/NCU ");
								}
		    				 else 
		    				 { 
		    					 chunkString.append("/"+tagstrace.get(c)+" ");
		    				 }
		    		
	    				 }
	    				 
	    				 // process all two,three,four words in the noun phrase
	    				 
	    				 for (int pos=0; pos< count; pos++) {
	    					
	    					
	    					 // Pairs are tried only while at least three tokens remain from pos.
	    					 // For count 3 at pos 0, the pairs 0-1 and 1-2 are found and the pair
	    					 // 2-3 is null; a two-token phrase gets no pair beyond its whole form.
	    					 if (count-pos > 2) {
	    						 
	    						 // process two words
	      					   	 chunk =  getNBestCompound(2, pos, trace,tagstrace );
			       			   	 // Skipping values already listed prevents repeats as pos advances
			       			   	 // and the windows overlap.
			       			   	 if ((chunk != null) && (!tempchunkset.containsKey(chunk.getValue()))) {
			       			   	 
		       			   		tempchunkset.put(chunk.getValue(), chunk );
				       			
			       			   		chunkString.append(chunk.getValue()).append( "/"
			       			   	+chunk.getPOS()+" ");
		       			   		}
			       			   	 
		       			   	 	chunk =  getNBestCompound(2, pos+1, trace,tagstrace );
			       			   	 if ((chunk != null) && (!tempchunkset.containsKey(chunk.getValue()))) {
			       			   		 
			       			   		tempchunkset.put(chunk.getValue(), chunk );
			       			   		
			       			   		chunkString.append(chunk.getValue()).append( "/"
			       			   		+chunk.getPOS()+" ");
		       			   		}
			       			   	chunk =  getNBestCompound(2, pos+2, trace,tagstrace );
			       			   	if ((chunk != null) && (!tempchunkset.containsKey(chunk.getValue()))) {
		       			   		tempchunkset.put(chunk.getValue(), chunk );
		       			   		chunkString.append(chunk.getValue()).append( "/"
			       			   		+chunk.getPOS()+" ");
			       			   	}
		       			   		
			       			   	 
	    					 }
	    					 
	    					 
	    					 // For count 3 only the triple at pos 0 exists, since the pos+1 triple
	    					 // needs position 3 and returns null; this triple stands in for the
	    					 // whole phrase that count < 3 left out.
	    					 if (count-pos >= 3) {
	    						 // process three words
	        			   	    chunk =  getNBestCompound(3, pos, trace, tagstrace );
	        			   	 
			       			   if ((chunk != null) && (!tempchunkset.containsKey(chunk.getValue()))) {
				       			   tempchunkset.put(chunk.getValue(), chunk );
								
				       			   	chunkString.append(chunk.getValue()).append( "/"
		       			   			+chunk.getPOS()+" ");
			       			   }
			       			   
			       			   	chunk =  getNBestCompound(3, pos+1, trace,tagstrace );
			       			   	if ((chunk != null) && (!tempchunkset.containsKey(chunk.getValue()))) {
			       			   		tempchunkset.put(chunk.getValue(), chunk );
		       			   		
			       			   		chunkString.append(chunk.getValue()).append( "/"
		       			   			+chunk.getPOS()+" ");
			       			   	}
	    					 }
	    					 
	    					
 
	    					 
	    					 // Four-token compounds form only while four positions remain, so a
	    					 // phrase longer than four tokens never appears whole.
	    					 if (count-pos >= 4) {
	        			   		chunk =  getNBestCompound(4, pos, trace,tagstrace );
	        			   		if ((chunk != null) && (!tempchunkset.containsKey(chunk.getValue()))) {
	        			   			tempchunkset.put(chunk.getValue(), chunk );
		       			   		
	        			   			chunkString.append(chunk.getValue()).append( "/"
	        			   			+chunk.getPOS()+" ");
	        			   		}
	        			   	}
	    				
	    				 }
	    				 
	    				 chunkString.append("\n");
	    				
	    			 }
	    			 
	    			 // i already points past the phrase.
	    			 continue;
	    		 }
	    		
	    		 else 
	    		 {
	    			 // Tokens that cannot open a noun phrase, including all one-character tokens,
	    			 // are skipped.
	    			 i++;
	    		 }
	    		
	    		
	    	 }
  	 
  	 return chunkString.toString();
     }
   
   
   
   

    /**
     * Chunk-list form of NBestChunk without tags or four-token compounds. Each noun phrase
     * contributes its whole form when it has one or two tokens, and when it has more than one
     * token it also contributes its single nouns, pairs and triples, deduplicated by text within
     * the phrase.
     */
    public static  ArrayList<Chunk>   npChunk(ArrayList<String> tokens, ArrayList<String>   tags, ArrayList<Span>   span) 
    {
   	 
   
   	 // process tags
   	 int endChunk=0;
   	 int startChunk=0;
   	 ArrayList<Chunk>   chunkset  = new ArrayList<Chunk>();
   	 int count = 0;
   	 for (int i=0; i<tags.size(); ) {
	    		count = 0;
	   		 	// chunk/trace of the noun 
	   		 	HashMap<Integer, Chunk>  trace = new  HashMap<Integer, Chunk>();
		 		// Deduplication is per phrase, so identical text from two different phrases yields
		 		// two separate chunks.
		 		HashMap<String, Chunk>  tempchunkset = new  HashMap<String, Chunk>();
		 		
		 		
	    		// process noun phrase
	    		 if ((START_NOUN_TAGS.contains(tags.get(i)))  && (tokens.get(i).length() > 1)) {
	    			 count++;
	    			 
	    			 String tag = tags.get(i);
	    			 String tok = tokens.get(i);
	    			 boolean bOnlyAdj = (ADJECTIVE_TAGS.contains(tags.get(i)));
	    			 String noun = tok;
	    			 startChunk=span.get(i).getStart();
	    			 endChunk=span.get(i).getEnd();
	    			if (isNoun(tag)) {
	    				    
	    				    trace.put(count-1, new Chunk(startChunk, endChunk, "noun", noun));
	    				    
	    			}	    			 
	    			 
	    			 i++;
	    			 
	    			 while ( (i < tags.size()) && (CONTINUE_NOUN_TAGS.contains(tags.get(i)))
	    					&& (tokens.get(i).length() > 1)
	    					) {
	    				 	
	    				 	count++;
	    				 	bOnlyAdj = false;
	    				 	endChunk=span.get(i).getEnd();
	    				 	tag =tags.get(i);
	    					tok =tokens.get(i);
	    			 
	    					
	    				 	if (isNoun(tag)) {
	    				 		trace.put(count-1, new Chunk(span.get(i).getStart(), endChunk, "noun", tok));
	    					}
	    				 	
	    					noun+="_"+tok;
	    				 	
	    				 	
	    				 	i++;
	    			 
	    			 }
	    			 
	    			 // The full phrase is kept only for one or two tokens, so a three-noun phrase
	    			 // yields its nouns, pairs and triple below.
	    			 if (!bOnlyAdj && count < 3) {
	    				 tempchunkset.put(noun, new Chunk(startChunk, endChunk, "noun", noun));
	    				 
	        			
	    			 }
	    			
	    			 // A two-token phrase adds only its single nouns here, since both compound
	    			 // tests below need at least three tokens.
	    			 if (count > 1) {
	    					 
	    				 	Chunk    chunk=null;
	    				 
	    				 	// process all single words in the noun phrase
	    				 	for (Integer c: trace.keySet()) {
	    				 		chunk= trace.get(c);
	    				 		tempchunkset.put(chunk.getValue(), chunk );
	    				 	}
	    				 
	    				 	
	    				 	// process all two,three words in the noun phrase
	    				 	for (int pos=0; pos< count; pos++) {
	    				 		
	    				 		// process two words
	    				 		if (count-pos > 2) {
	    				 			chunk =  getCompound(2, pos, trace);
	    				 			if ((chunk != null) && (!tempchunkset.containsKey(chunk.getValue()))) {
	    				 			
	    				 				tempchunkset.put(chunk.getValue(), chunk );
	    				 			
	    				 			}
	    				 		
	    				 			chunk =  getCompound(2, pos+1, trace);
	    				 			if ((chunk != null) && (!tempchunkset.containsKey(chunk.getValue()))) {
	    				 				
	    				 				tempchunkset.put(chunk.getValue(), chunk );
	    				 				
	    				 			}
	    				 			
	    				 			chunk =  getCompound(2, pos+2, trace);
	    				 			if ((chunk != null) && (!tempchunkset.containsKey(chunk.getValue()))) {
	    				 				
	    				 				tempchunkset.put(chunk.getValue(), chunk );
	    				 				
	    				 			}
	    				 		}
	    				 		
	    				 		// Triples need at least three tokens left from pos, so a
	    				 		// three-token phrase yields its triple here.
	    				 		if (count-pos >= 3) {
	    				 			chunk =  getCompound(3, pos, trace);
	    				 			if ((chunk != null) && (!tempchunkset.containsKey(chunk.getValue()))) {
	    				 				
	    				 				tempchunkset.put(chunk.getValue(), chunk );
	    				 				
	    				 			}
	    				 		
	    				 			chunk =  getCompound(3, pos+1, trace);
	    				 			if ((chunk != null) && (!tempchunkset.containsKey(chunk.getValue()))) {
	    				 				tempchunkset.put(chunk.getValue(), chunk );
	    				 			}
	    				 		}
	    				 	
	    				 	}
	    				 
	    			}
	    			 
	    			 // HashMap order decides the order of chunks within one phrase; the phrases
	    			 // themselves are appended in sentence order.
	    			 for (String key: tempchunkset.keySet()) {
	    				 chunkset.add(tempchunkset.get(key));
	    			 }
	    			 
	    			 continue;
	    		 }
	    		 
	    		else 
	    		 {
	    			 i++;
	    		 }
	    		
	    		
	    	 }
  	 
  	 return chunkset;
    }
     
   /**
    * Lists each noun or pronoun token (NN, NNS, NNP, NNPS, FW), trimmed, one per line, leaving out
    * delimiter tokens and tokens that trim to empty. tags must have at least as many entries as
    * tokens.
    */
   public static String     getIndexString(ArrayList<String> tokens,ArrayList<String> tags  )
   {
   	 StringBuffer   strBuf  = new  StringBuffer();
   	 
   	 for (int i=0; i<tokens.size(); i++) {
   		 if (isNoun(tags.get(i)) && (!DELILETER.contains(tokens.get(i).trim())  ) &&
   				(!(tokens.get(i).trim().length()<= 0)) ) {
   			 strBuf.append(tokens.get(i).trim()).append("\n");
   			
   		 }
   	 }
   	 
   	 
   	 
   	 return strBuf.toString();

   }
   

   
   /**
    * Runs the static greedy chunker and keeps only the noun chunks, in sentence order, dropping
    * the verb phrases.
    */
   public static ArrayList<Chunk>    getChunkList(ArrayList<String> tokens,ArrayList<String> tags, ArrayList<Span>   spans)
   {
   	 
   	 ArrayList<Chunk>  cList = new ArrayList<Chunk>();
   	 ArrayList<Chunk>  chunk_result = new ArrayList<Chunk>();
   	 cList =  chunk(tokens, tags, spans);
   
   	 
   	 for (int i=0; i<cList.size(); i++) {
   		 
   		 if (cList.get(i).type.equals("noun")) {
   			 
   			 chunk_result.add(cList.get(i));
   			 
   		 }
   		 
   	 }
   	 return chunk_result;

   }
   
   

   /**
    * Same noun chunks as getChunkList, written as their underscore-joined values one per line.
    */
   public static String    getLongString(ArrayList<String> tokens,ArrayList<String> tags, ArrayList<Span>   spans)
   {
   	 StringBuffer   strBuf  = new  StringBuffer();
   	 
   	 
   	 ArrayList<Chunk>  cList = new ArrayList<Chunk>();
   	 cList =  chunk(tokens, tags, spans);
   
   	 
   	 for (int i=0; i<cList.size(); i++) {
   		 
   		 if (cList.get(i).type.equals("noun")) {
   			 
   			 strBuf.append(cList.get(i).value).append("\n");
   			 
   		 }
   		 
   	 }
   	 
   	 
   	 return strBuf.toString();
    }
   
   
   /**
    * Noun-only greedy scan capped at three tokens: the count < 3 test ends the phrase, and the
    * next noun opens a new one. "New York stock exchange" tagged NNP NNP NN NN gives
    * "New_York_stock" and then "exchange". One-character tokens neither open nor extend a phrase.
    */
   public  static ArrayList<Chunk>   indexStringChunk(ArrayList<String> tokens, ArrayList<String>tags, ArrayList<Span>  span) 
   {
   	 
   
   	 // process tags
   	 int endChunk=0;
   	 int startChunk=0;
   	 ArrayList<Chunk>   chunkset  = new ArrayList<Chunk>();
   	 
   	 for (int i=0; i<tags.size(); ) {
	    		int count = 0;
	    		// process noun phrase
	    		 if ((START_NOUN_TAGS.contains(tags.get(i)))  && (tokens.get(i).length() > 1)) {
	    			 count++;
	    			 String tag = tags.get(i);
	    			 String tok = tokens.get(i);
	    			 boolean bOnlyAdj = (ADJECTIVE_TAGS.contains(tags.get(i)));
	    			 String noun = tok;
	    			 startChunk=span.get(i).getStart();
	    			 endChunk=span.get(i).getEnd();
	    			 
	    			 i++;
	    			 while ( (i < tags.size()) && (CONTINUE_NOUN_TAGS.contains(tags.get(i)))
	    					&& (tokens.get(i).length() > 1)
	    					&& (count < 3)
	    					) {
	    				 	count++;
	    			 		 bOnlyAdj = false;
	    				 	 tok =tokens.get(i);
	    			 		 noun+="_"+tok;
	    			 		 endChunk=span.get(i).getEnd();
	    			 		 i++;
	    			 
	    			 }
	    			 if (!bOnlyAdj) {
	    				chunkset.add(new Chunk(startChunk, endChunk, "noun", noun));
	    			 }
	    			 
	    			 continue;
	    		 }
	    		
	    		 else 
	    		 {
	    			 i++;
	    		 }
	    		
	    	 }
   	 
   
  	 return chunkset;
    }
   
   
   /**
    * True for NN, NNS, NNP, NNPS and FW; adjectives are excluded.
    */
   private static boolean  isNoun(String tag) {
	   if ((NOUN_TAGS.contains(tag)) || (PRONOUN_TAGS.contains(tag)) )
	   {  
		   return true;
	   }
	   
	   return false;  
   }
   
   
   /**
    * Joins type consecutive trace entries starting at index into one noun chunk that runs from the
    * first entry's start to the last entry's end. Returns null when any needed position is absent
    * (an adjective slot or a slot past the phrase) or when type is not 2, 3 or 4.
    */
   private static Chunk    getCompound(int type, int index, HashMap<Integer, Chunk> trace) {
   	 Chunk chunk=null;
   	 if (type == 2) {
   	 	if  ((trace.containsKey(index)) && (trace.containsKey(index+1)) ) {
   	 		Chunk  chunk1 = trace.get(index);
   	 		Chunk  chunk2 = trace.get(index+1);
   	 		chunk  = new Chunk(chunk1.getStart(), chunk2.getEnd(), "noun", 
   	 			chunk1.getValue()+"_"+chunk2.getValue());
   		}
   	 	
   	 }
   	 else if (type == 3) {
   		if ((trace.containsKey(index)) && (trace.containsKey(index+1)) && (trace.containsKey(index+2))) {
   	 	  		Chunk  chunk1 = trace.get(index);
   	 	  		Chunk  chunk2 = trace.get(index+1);
   	 	  		Chunk  chunk3 = trace.get(index+2);
   	 	  		
   	 	  		chunk  = new Chunk(chunk1.getStart(), chunk3.getEnd(), "noun", 
   	 	  			chunk1.getValue()+"_"+chunk2.getValue()+"_"+chunk3.getValue());	
   		}
   	}
   	 else if (type == 4) {
   		 if  ((trace.containsKey(index)) && (trace.containsKey(index+1)) && (trace.containsKey(index+2)) && (trace.containsKey(index+3) )){
   	 		Chunk  chunk1 = trace.get(index);
   	 		Chunk  chunk2 = trace.get(index+1);
   	 		Chunk  chunk3 = trace.get(index+2);
   	 		Chunk  chunk4 = trace.get(index+3);
   	 		chunk  = new Chunk(chunk1.getStart(), chunk4.getEnd(), "noun", 
   	 			chunk1.getValue()+"_"+chunk2.getValue()+"_"+chunk3.getValue()+"_"+chunk4.getValue());
   	 	 }
   	 	
   	 }
   	 return chunk;
    } 
   
   
   /**
    * Same join as getCompound, then tags the result with getNBestPOS computed over the whole
    * phrase's tagstrace, not only over the joined positions.
    */
   private static Chunk    getNBestCompound(int type, int index, HashMap<Integer, Chunk> trace, HashMap<Integer, String> tagstrace) {
   	 Chunk chunk=null;
   	 if (type == 2) {
   	 	if  ((trace.containsKey(index)) && (trace.containsKey(index+1)) ) {
   	 		Chunk  chunk1 = trace.get(index);
   	 		Chunk  chunk2 = trace.get(index+1);
   	 		chunk  = new Chunk(chunk1.getStart(), chunk2.getEnd(), "noun", 
   	 			chunk1.getValue()+"_"+chunk2.getValue());
   		}
   	 	
   	 }
   	 else if (type == 3) {
   		if ((trace.containsKey(index)) && (trace.containsKey(index+1)) && (trace.containsKey(index+2))) {
   	 	  		Chunk  chunk1 = trace.get(index);
   	 	  		Chunk  chunk2 = trace.get(index+1);
   	 	  		Chunk  chunk3 = trace.get(index+2);
   	 	  		
   	 	  		chunk  = new Chunk(chunk1.getStart(), chunk3.getEnd(), "noun", 
   	 	  			chunk1.getValue()+"_"+chunk2.getValue()+"_"+chunk3.getValue());	
   		}
   	}
   	 else if (type == 4) {
   		 if  ((trace.containsKey(index)) && (trace.containsKey(index+1)) && (trace.containsKey(index+2)) && (trace.containsKey(index+3) )){
   	 		Chunk  chunk1 = trace.get(index);
   	 		Chunk  chunk2 = trace.get(index+1);
   	 		Chunk  chunk3 = trace.get(index+2);
   	 		Chunk  chunk4 = trace.get(index+3);
   	 		chunk  = new Chunk(chunk1.getStart(), chunk4.getEnd(), "noun", 
   	 			chunk1.getValue()+"_"+chunk2.getValue()+"_"+chunk3.getValue()+"_"+chunk4.getValue());
   	 	 }
   	 	
   	 }
   	 
   	if (chunk != null)
   	{
   		chunk.setPOS(getNBestPOS(tagstrace) );
		
   	}
   	return chunk;
    } 
   
   
   /**
    * Returns NCU if any tag in the phrase is NNP or NNPS, and NC otherwise; an empty map gives NC.
    */
   private  static String getNBestPOS(HashMap<Integer, String> tagstrace) {
   	String pos="NC";
   	String temppos;
   	for (Integer c: tagstrace.keySet()) {
   		
   		 temppos= tagstrace.get(c);
   		 if ((temppos.equals("NNP") )|| (temppos.equals("NNPS")) )
   		 {
   			pos = "NCU";
   		 }
   	}
   
   	return pos;
   }
    
}
