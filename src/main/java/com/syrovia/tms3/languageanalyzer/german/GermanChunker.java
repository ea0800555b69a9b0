/*
 * Turns an array of tagged German words into index terms, either single nouns or greedy compound
 * phrases joined by underscores. chunk selects the mode. Both modes read the static tag sets
 * filled once in the static block. They use a noun's lemma when one is known and its surface text
 * otherwise.
 */
package com.syrovia.tms3.languageanalyzer.german;

import com.syrovia.tms3.languageanalyzer.Word;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GermanChunker
{
    /*
    NN   Nomen, allgemein
    NE   Eigennamen
    ----
    ADJA attributive Adjektive
    ADJD adverbiale oder prädikativ gebrauchte Adjektive
    ADV  Adverbien
    */
    static final Set<String> NOUN_TAGS = new HashSet<String>();
    static final Set<String> ADJECTIVE_TAGS = new HashSet<String>();
    /**
     * Adjective, adverb and noun tags can open a phrase, but only noun tags (CONTINUE_NOUN_TAGS)
     * can extend one.
     */
    static final Set<String> START_NOUN_TAGS = new HashSet<String>();
    static final Set<String> CONTINUE_NOUN_TAGS = new HashSet<String>();

    static {
        NOUN_TAGS.add("<NN>");
        NOUN_TAGS.add("<NE>");

        ADJECTIVE_TAGS.add("<ADJA>");
        ADJECTIVE_TAGS.add("<ADJD>");
        ADJECTIVE_TAGS.add("<ADV>");

        START_NOUN_TAGS.addAll(ADJECTIVE_TAGS);
        START_NOUN_TAGS.addAll(NOUN_TAGS);

        CONTINUE_NOUN_TAGS.addAll(NOUN_TAGS);
    }

    public static ArrayList<String> chunk(Word[] words, boolean bCompound)
    {
        ArrayList<String> result = null;

        if(bCompound == false)
        {
            result = getSingleNoun(words);
        }
        else
        {
            result = getCompoundNoun(words);
        }  

        return result;
    }

    private static ArrayList<String> getSingleNoun(Word[] words)
    {
        ArrayList<String> result = new ArrayList<String>();

        for (int i = 0; i < words.length; i++)
        {
            // Only <NN> and <NE> words are kept, and a null or "<unknown>" lemma falls back to the
            // word's text.
            if (NOUN_TAGS.contains(words[i].getTag()))
            {
        		// use lemma
            	if(words[i].getLemma() == null || words[i].getLemma().equals("<unknown>"))
            		result.add(words[i].getText());
            	else
            		result.add(words[i].getLemma());
            }
        }

        return result;
    }

    /**
     * Scans left to right: a phrase opens on a start tag and takes up to three following
     * noun-tagged words, so it has at most four parts. Five nouns A to E give "A_B_C_D" and then
     * "E". An adjective opener with no noun after it is dropped. A word that stops a phrase is
     * rechecked by the outer loop as a possible opener.
     */
    private static ArrayList<String> getCompoundNoun(Word[] words)
    {
        ArrayList<String> result = new ArrayList<String>();
        int i = 0;

        while ( i < words.length)
        {
            String noun = "";
            int count = 0;
            boolean bOnlyAdj = false;

            if (START_NOUN_TAGS.contains(words[i].getTag()) == false)
            {
                i++;
                continue ;
            }

            noun = getLex(words[i]);

            if (ADJECTIVE_TAGS.contains(words[i].getTag()))
            {
                bOnlyAdj = true;
            }
            
            i++;
            
            while (i < words.length)
            {
                if (CONTINUE_NOUN_TAGS.contains(words[i].getTag()) == false)
                    break;

                if( count >= 3 )
                    break ;

                count++;
                bOnlyAdj = false;
                noun += "_" + getLex(words[i]);
                
                i++;
            }

            // bOnlyAdj stays true only when the opener was an adjective or adverb and no noun
            // followed it.
            if (bOnlyAdj == true)
                continue;

            result.add(noun);
        }

        return result;
    }

    /**
     * Only noun-tagged words are lemmatised, so an adjective or adverb opening a phrase keeps its
     * text.
     */
    private static String getLex(Word word)
    {
        String result = "";

        if (NOUN_TAGS.contains(word.getTag()) == false)
            result = word.getText();
        else if (word.getLemma() == null || word.getLemma().equals("<unknown>"))
            result = word.getText();
        else
            result = word.getLemma();

        return result;
    }
}
