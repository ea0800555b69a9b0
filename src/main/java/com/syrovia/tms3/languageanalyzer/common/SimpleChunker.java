/*
 * Groups tagged tokens into noun and verb phrases, each returned as a Chunk with character offsets
 * taken from the matching Span, a type string and its tokens joined by underscores. The static
 * block builds start and continue tag sets from the base sets. npChunk uses them to emit short
 * noun phrases plus their noun sub-compounds, getChunkList runs the private chunk pass and keeps
 * only the noun chunks, and getIndexString lists noun tokens one per line. Every pass loops over
 * tags and reads tokens and span at the same index, so those lists need at least as many entries
 * as tags.
 */
package com.syrovia.tms3.languageanalyzer.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import opennlp.tools.util.Span;

/**
 * 품사 Tag를 보면서, Chunking한다.
 */
public class SimpleChunker
{

  static final Set<String> DETERMINER_TAGS = new HashSet<>(Arrays.asList("ANB", "ABX", "AP", "AT", "CD", "DT"));

  static final Set<String> ADJECTIVE_TAGS = new HashSet<>(Arrays.asList("JJ", "JJR", "JJS"));
  static final Set<String> NOUN_TAGS = new HashSet<>(Arrays.asList("NN", "NNS"));
  static final Set<String> PRONOUN_TAGS = new HashSet<>(Arrays.asList("NNP", "NNPS", "FW"));

  static final Set<String> ADVERB_TAGS = new HashSet<>(Arrays.asList("RB", "RBS", "RBR"));
  static final Set<String> VERB_TAGS = new HashSet<>(Arrays.asList("VB", "VBD", "VBG", "VBN", "VBZ"));
  static final Set<String> AUXILIARY_VERB_TAGS = new HashSet<>(Arrays.asList("TO", "MD", "BE"));

  static final Set<String> PUNCTUATION_TAGS = new HashSet<>(Arrays.asList("'", "``", "''", ".", ",", "*"));

  /**
   * A token in this set cannot start a noun chunk in chunk and is left out of getIndexString,
   * where it is compared after trimming.
   */
  static final Set<String> DELILETER = new HashSet<>(Arrays.asList("!", "?", ",", ".", "<", ">", "{", "}", "\"", "'", "#", "%"));

  static final Set<String> START_VERB_TAGS = new HashSet<>();
  static final Set<String> CONTINUE_VERB_TAGS = new HashSet<>();
  static final Set<String> START_NOUN_TAGS = new HashSet<>();
  static final Set<String> CONTINUE_NOUN_TAGS = new HashSet<>();

  static final Set<String> NORMAL_NOUNS = new HashSet<>();
  static final Set<String> NORMAL_ADJECTIVES = new HashSet<>();

  /**
   * A noun phrase may open with an adjective, noun or proper-noun tag, but only noun and
   * proper-noun tags continue it, so a later adjective ends the phrase; verb phrases open with
   * verb, auxiliary or adverb tags and continue through those plus punctuation tags.
   */
  static
  {
    START_NOUN_TAGS.addAll(ADJECTIVE_TAGS);
    START_NOUN_TAGS.addAll(NOUN_TAGS);
    START_NOUN_TAGS.addAll(PRONOUN_TAGS);
    CONTINUE_NOUN_TAGS.addAll(NOUN_TAGS);
    CONTINUE_NOUN_TAGS.addAll(PRONOUN_TAGS);
    START_VERB_TAGS.addAll(VERB_TAGS);
    START_VERB_TAGS.addAll(AUXILIARY_VERB_TAGS);
    START_VERB_TAGS.addAll(ADVERB_TAGS);
    CONTINUE_VERB_TAGS.addAll(START_VERB_TAGS);
    CONTINUE_VERB_TAGS.addAll(PUNCTUATION_TAGS);
  }

  /*
   * 조건 3개 이하인 명사구만 취급 
   */
  public static ArrayList<Chunk> npChunk(ArrayList<String> tokens, ArrayList<String> tags, ArrayList<Span> span)
  {
    // i advances only inside the run loop or the else branch, so each token is examined in exactly
    // one run.
    int endChunk = 0;
    int startChunk = 0;

    ArrayList<Chunk> chunkset = new ArrayList<>();

    int count = 0;
    HashMap<Integer, Chunk> trace = null;
    HashMap<String, Chunk> tempchunkset = null;

    int i = 0;
    while ( i < tags.size() )
    {
      // trace and tempchunkset are rebuilt for every run, so duplicates are removed only within a
      // run; the same phrase found in two runs appears twice in the result.
      count = 0;
      trace = new HashMap<>();
      tempchunkset = new HashMap<>();

      // Tokens of one character can neither start nor continue a phrase here.
      if( START_NOUN_TAGS.contains(tags.get(i)) && tokens.get(i).length() > 1 )
      {
        count++;
        String tag = tags.get(i);
        String tok = tokens.get(i);
        boolean bOnlyAdj = ADJECTIVE_TAGS.contains(tags.get(i));
        String noun = tok;
        startChunk = span.get(i).getStart();
        endChunk = span.get(i).getEnd();

        // trace is keyed by position within the run and gets only noun-tagged tokens, so adjective
        // positions leave gaps that no compound can cross.
        if( isNoun(tag) )
        {
          trace.put(count - 1, new Chunk(startChunk, endChunk, "noun", noun));
        }
        // The loop stops on the first token that cannot continue, leaving i there so the outer
        // loop tests it as a new start.
        for ( i++; i < tags.size() && CONTINUE_NOUN_TAGS.contains(tags.get(i)) && tokens.get(i).length() > 1; i++ )
        {
          count++;
          bOnlyAdj = false;
          endChunk = span.get(i).getEnd();

          tag = tags.get(i);
          tok = tokens.get(i);

          if( isNoun(tag) )
          {
            trace.put(count - 1, new Chunk(span.get(i).getStart(), endChunk, "noun", tok));
          }

          noun += "_" + tok;
        }
        // The whole run is kept only when it has one or two tokens and is not a lone adjective;
        // longer runs contribute only their sub-compounds.
        if( !bOnlyAdj && count < 3 )
        {
          tempchunkset.put(noun, new Chunk(startChunk, endChunk, "noun", noun));
        }

        // Example: tokens big/JJ data/NN set/NN give count 3 and trace {1:data, 2:set}; the run
        // itself is skipped, singles data and set are added, and at pos 0 only getCompound(2, 1)
        // succeeds, adding data_set.
        if( count > 1 )
        {
          Chunk chunk = null;
          for ( Integer c : trace.keySet() )
          {
            chunk = trace.get(c);
            tempchunkset.put(chunk.value, chunk);
          }

          // Windows overlap between pos values, so the containsKey checks keep the first chunk
          // built for each value; only two- and three-noun compounds are requested.
          for ( int pos = 0; pos < count; pos++ )
          {
            if( (count - pos) > 2 )
            {
              if( (chunk = getCompound(2, pos, trace)) != null && !tempchunkset.containsKey(chunk.value) )
              {
                tempchunkset.put(chunk.value, chunk);
              }
              if( (chunk = getCompound(2, pos + 1, trace)) != null && !tempchunkset.containsKey(chunk.value) )
              {
                tempchunkset.put(chunk.value, chunk);
              }
              if( (chunk = getCompound(2, pos + 2, trace)) != null && !tempchunkset.containsKey(chunk.value) )
              {
                tempchunkset.put(chunk.value, chunk);
              }
            }
            if( (count - pos) > 3 )
            {
              if( (chunk = getCompound(3, pos, trace)) != null && !tempchunkset.containsKey(chunk.value) )
              {
                tempchunkset.put(chunk.value, chunk);
              }
              if( (chunk = getCompound(3, pos + 1, trace)) != null && !tempchunkset.containsKey(chunk.value) )
              {
                tempchunkset.put(chunk.value, chunk);
              }
            }
          }
        }
        // HashMap order is used here, so chunks of one run are not added in text order.
        for ( String key : tempchunkset.keySet() )
        {
          chunkset.add(tempchunkset.get(key));
        }
      }
      else
      {
        i++;
      }
    }
    return chunkset;
  }

  public static String getIndexString(ArrayList<String> tokens, ArrayList<String> tags)
  {
    // Keeps noun and proper-noun tokens that are non-empty after trimming and not delimiters, each
    // followed by a newline; no match gives an empty string.
    StringBuffer strBuf = new StringBuffer();

    for ( int i = 0; i < tokens.size(); i++ )
    {
      if( isNoun(tags.get(i)) && !DELILETER.contains(tokens.get(i).trim()) && tokens.get(i).trim().length() > 0 )
      {
        strBuf.append(tokens.get(i).trim()).append("\n");
      }
    }
    return strBuf.toString();
  }

  public static ArrayList<Chunk> getChunkList(ArrayList<String> tokens, ArrayList<String> tags, ArrayList<Span> spans)
  {
    ArrayList<Chunk> cList = new ArrayList<>();

    ArrayList<Chunk> chunk_result = new ArrayList<>();

    cList = SimpleChunker.chunk(tokens, tags, spans);

    // Verb chunks are dropped, leaving the noun chunks in text order.
    for ( int i = 0; i < cList.size(); i++ )
    {
      if( cList.get(i).type.equals("noun") )
      {
        chunk_result.add(cList.get(i));
      }
    }
    return chunk_result;
  }

  private static ArrayList<Chunk> chunk(ArrayList<String> tokens, ArrayList<String> tags, ArrayList<Span> span)
  {
    ArrayList<Chunk> chunkset = new ArrayList<>();

    int startChunk = 0;
    int endChunk = 0;
    for ( int i = 0; i < tags.size(); )
    {
      // Unlike npChunk, this pass has no token length limit and no deduplication; delimiters and
      // the tokens "'s" and "'ve" are barred only from starting a noun chunk.
      if( START_NOUN_TAGS.contains(tags.get(i)) && !DELILETER.contains(tokens.get(i))
              && !tokens.get(i).equals("'s") && !tokens.get(i).equals("'ve") )
      {
        boolean bOnlyAdj = ADJECTIVE_TAGS.contains(tags.get(i));
        startChunk = span.get(i).getStart();
        endChunk = span.get(i).getEnd();
        String noun = tokens.get(i);
        for ( i++; i < tags.size() && CONTINUE_NOUN_TAGS.contains(tags.get(i)); i++ )
        {
          bOnlyAdj = false;
          noun += ("_" + tokens.get(i));
          endChunk = span.get(i).getEnd();
        }

        // A lone adjective yields nothing, and i has already moved past it.
        if( !bOnlyAdj )
        {
          chunkset.add(new Chunk(startChunk, endChunk, "noun", noun));
        }
      }
      else if( START_VERB_TAGS.contains(tags.get(i)) )
      {
        startChunk = span.get(i).getStart();
        endChunk = span.get(i).getEnd();
        String verb = tokens.get(i);
        // Punctuation tags continue but never start a verb chunk: will/MD run/VB ./. becomes one
        // chunk "will_run_." spanning from the start of will to the end of the period.
        for ( i++; i < tags.size() && CONTINUE_VERB_TAGS.contains(tags.get(i)); i++ )
        {
          endChunk = span.get(i).getEnd();
          verb += ("_" + tokens.get(i));
        }
        chunkset.add(new Chunk(startChunk, endChunk, "verb", verb));
      }
      else
      {
        i++;
      }
    }
    return chunkset;
  }

  private static boolean isNoun(String tag)
  {

    if( NOUN_TAGS.contains(tag) || PRONOUN_TAGS.contains(tag) )
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  private static Chunk getCompound(int type, int index, HashMap<Integer, Chunk> trace)
  {
    // Joins the chunks at trace positions index through index+type-1 into one noun chunk from the
    // first start to the last end; returns null when any position is missing or type is not 2, 3
    // or 4.
    Chunk chunk = null;
    if( type == 2 )
    {
      if( trace.containsKey(index) && trace.containsKey(index + 1) )
      {
        Chunk chunk1 = trace.get(index);
        Chunk chunk2 = trace.get(index + 1);
        chunk = new Chunk(chunk1.start, chunk2.end, "noun", chunk1.value + "_" + chunk2.value);
      }
    }
    else if( type == 3 )
    {
      if( trace.containsKey(index) && trace.containsKey(index + 1) && trace.containsKey(index + 2) )
      {
        Chunk chunk1 = trace.get(index);
        Chunk chunk2 = trace.get(index + 1);
        Chunk chunk3 = trace.get(index + 2);
        chunk = new Chunk(chunk1.start, chunk3.end, "noun", chunk1.value + "_" + chunk2.value + "_" + chunk3.value);
      }
    }
    else if( type == 4 )
    {
      if( trace.containsKey(index) && trace.containsKey(index + 1) && trace.containsKey(index + 2) && trace.containsKey(index + 3) )
      {
        Chunk chunk1 = trace.get(index);
        Chunk chunk2 = trace.get(index + 1);
        Chunk chunk3 = trace.get(index + 2);
        Chunk chunk4 = trace.get(index + 3);
        chunk = new Chunk(chunk1.start, chunk4.end, "noun", chunk1.value + "_" + chunk2.value + "_" + chunk3.value + "_" + chunk4.value);
      }
    }
    return chunk;
  }

}
