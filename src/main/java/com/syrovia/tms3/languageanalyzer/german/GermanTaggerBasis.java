/*
 * Extracts German noun terms from the Basis RLP analysis supplied by EuroTaggerBasis. getChunkList
 * fetches the token, tag and noun-phrase lists for the content under the language code "GER". It
 * returns single noun tokens or underscore-joined phrases, which getIndexString and getTF reshape.
 * The EuroTaggerBasis reference is static and is reassigned by each constructor.
 */
package com.syrovia.tms3.languageanalyzer.german;

import com.basistech.rlp.RLPResultAccess;
import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.languageanalyzer.EuroTaggerBasis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GermanTaggerBasis {

    private static EuroTaggerBasis euroTaggerBasis = null;

    public GermanTaggerBasis(String btRoot, String rlpProps) {
        euroTaggerBasis = EuroTaggerBasis.getInstance(btRoot, rlpProps);
    }
    
    /**
     * Appends a space after every entry, so ["Haus", "alte_Haus"] gives "Haus alte_Haus " with a
     * trailing space, and an empty list gives "". Analysis failures surface as RuntimeException.
     */
    public String getIndexString(String content, boolean bChunk) {
        String result = "";

        ArrayList<String> chunkset = getChunkList(content, bChunk);

        for(int i = 0; i < chunkset.size(); i++) {
            result += chunkset.get(i) + " ";
        }

        return result;
    }

    /**
     * Uses phrase mode and calls increment once per phrase occurrence, so a phrase found twice is
     * counted twice.
     */
    public DocVector getTF(String content) throws IOException {
        DocVector freqCounter = new DocVector();

        ArrayList<String> chunkset = getChunkList(content, true);

        for (int j = 0; j < chunkset.size(); j++) {
            freqCounter.increment(chunkset.get(j));
        }

        return freqCounter;
    }
    
    private void getTwoChunkList(ArrayList<String> singleList, ArrayList<String> complexList, String content) {
        RLPResultAccess resultAccess = euroTaggerBasis.getRLPResultAccess(content, "GER");

        try
        {
            // result types: 0 = tokens, 1 = part-of-speech tags, 3 = base noun phrases
            List<Object> tokenList = (List<Object>) resultAccess.getListResult(0);
            List<Object> posList = (List<Object>) resultAccess.getListResult(1);
            List<Object> bnpList = (List<Object>) resultAccess.getListResult(3);

            if(bnpList != null && tokenList != null)
            {
                Iterator<Object> iter = bnpList.iterator();
                while(iter.hasNext())
                {
                    String nounphrase = "";
                    int[] startEndIndexes = (int[]) iter.next();
                    for( int i = startEndIndexes[0]; i < startEndIndexes[1]; i++)
                    {
                        if ( i < startEndIndexes[1] - 1 )
                            nounphrase += ((String)tokenList.get(i)) + "_";
                        else
                            nounphrase += (String)tokenList.get(i);
                    }

                    complexList.add(nounphrase);
                }
            }

            for( int i = 0; i < posList.size(); i++)
            {
                String pos = (String)posList.get(i);

                if(isGermanNounTag(pos))
                    singleList.add((String) tokenList.get(i));
            }


        }
        catch(Exception exc)
        {
            exc.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * In noun mode, token i is kept when tag i passes isGermanNounTag, which relies on the token
     * and tag lists having matching positions. Any exception, such as one from a null tag list, is
     * printed and rethrown wrapped in RuntimeException.
     */
    private ArrayList<String> getChunkList(String content, boolean bChunk) {

        ArrayList<String> chunkset = new ArrayList<>();

        RLPResultAccess resultAccess = euroTaggerBasis.getRLPResultAccess(content, "GER");

        try
        {
            // result types: 0 = tokens, 1 = part-of-speech tags, 3 = base noun phrases
            List<Object> tokenList = (List<Object>) resultAccess.getListResult(0);
            List<Object> posList = (List<Object>) resultAccess.getListResult(1);
            List<Object> bnpList = (List<Object>) resultAccess.getListResult(3);

            if( bChunk == false )
            {
                for( int i = 0; i < posList.size(); i++)
                {
                    String pos = (String)posList.get(i);

                    if(isGermanNounTag(pos))
                        chunkset.add((String) tokenList.get(i));
                }
            }
            else
            {
                // A null phrase list or token list returns an empty list in phrase mode.
                if(bnpList != null && tokenList != null)
                {
                    Iterator<Object> iter = bnpList.iterator();
                    while(iter.hasNext())
                    {
                        String nounphrase = "";
                        // The pair is a start index and an exclusive end index into tokenList. For
                        // example, [0, 3] gives "t0_t1_t2", a single token gets no underscore, and
                        // a start equal to its end adds "".
                        int[] startEndIndexes = (int[]) iter.next();
                        for( int i = startEndIndexes[0]; i < startEndIndexes[1]; i++)
                        {
                            if ( i < startEndIndexes[1] - 1 )
                                nounphrase += ((String)tokenList.get(i)) + "_";
                            else
                                nounphrase += (String)tokenList.get(i);
                        }

                        chunkset.add(nounphrase);
                    }
                }
            }
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
            throw new RuntimeException(exc);
        }

        return chunkset;
    }

    /**
     * This is an exact match, so only the tag "NOUN" counts, while the French variant accepts any
     * tag starting with it.
     */
    private boolean isGermanNounTag(String tag) {
        return tag.equals("NOUN");
    }

}
