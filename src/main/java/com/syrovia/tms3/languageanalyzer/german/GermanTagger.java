/*
 * Tags German text with a native tagger and passes the tagged words to GermanChunker. It returns
 * the chunks as a list, a space-joined string or a term-frequency vector. The tagger is a static
 * field replaced by every constructor call, so all instances use the most recently built one.
 */
package com.syrovia.tms3.languageanalyzer.german;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.languageanalyzer.EuropeanTaggerJNI;
import com.syrovia.tms3.languageanalyzer.Word;

import java.io.IOException;
import java.util.ArrayList;

public class GermanTagger {
	String dicPath = null;

	public static EuropeanTaggerJNI euroTagger = null;
	
	public static String paraFileName = "german-Linux-64bit.par";
	public static String taggerScriptFileName = "tree-tagger-german";

    private String[] GERPOS = {
    		"<ADJA>",
    		"<ADJD>",
    		"<ADV>",
    		"<APPR>",
    		"<APPRART>",
    		"<APPO>",
    		"<APZR>",
    		"<ART>",
    		"<CARD>",
    		"<FM>",
    		"<ITJ>",
    		"<KOUI>",
    		"<KOUS>",
    		"<KON>",
    		"<KOKOM>",
    		"<NN>",
    		"<NE>",
    		"<PDS>",
    		"<PDAT>",
    		"<PIS>",
    		"<PIAT>",
    		"<PIDAT>",
    		"<PPER>",
    		"<PPOSS>",
    		"<PPOSAT>",
    		"<PRELS>",
    		"<PRELAT>",
    		"<PRF>",
    		"<PWS>",
    		"<PWAT>",
    		"<PWAV>",
    		"<PAV>",
    		"<PTKZU>",
    		"<PTKNEG>",
    		"<PTKANT>",
    		"<PTKA>",
    		"<TRUNC>",
    		"<VVFIN>",
    		"<VVIMP>",
    		"<VVINF>",
    		"<VVIZU>",
    		"<VVPP>",
    		"<VAFIN>",
    		"<VAIMP>",
    		"<VAINF>",
    		"<VAPP>",
    		"<VMFIN>",
    		"<VMINF>",
    		"<VMPP>",
    		"<XY>",
    		"<$,>",
    		"<$.>",
    		"<$(>"
    };
    
    public GermanTagger(String dicPath) {
        this.dicPath = dicPath;

        // A new GermanTagger with a different dicPath also switches all existing instances to its
        // tagger.
        euroTagger = new EuropeanTaggerJNI(dicPath, paraFileName, taggerScriptFileName);
    }

    private Word[] getTaggedWords(String content) throws IOException {

    	return euroTagger.tagChunk(content);
    }
 
    /**
     * Prints the word count and each word as text[tag] to standard output before chunking.
     */
    public ArrayList<String> getChunkStringList(String content, boolean bCompound) throws IOException {
    	Word[] words = getTaggedWords(content);
    	
    	System.out.println("Number of words: " + words.length);
    	for(int i=0; i<words.length; i++)
    	{
    		System.out.println(words[i].getText() + "[" + words[i].getTag() + "]");
    	}

        return GermanChunker.chunk(words, bCompound);
    }
   
    public String getIndexString(String content, boolean bChunk) throws IOException {
        String indexStr = "";

        System.out.println("Starting chunk...");
        
        Word[] words = getTaggedWords(content);
        ArrayList<String> chunkResult = GermanChunker.chunk(words, bChunk);
        
        // Spaces go only between entries, so ["Haus", "alte_Haus"] yields "Haus alte_Haus" and an
        // empty list yields "".
        for (int i = 0; i < chunkResult.size() - 1; i++) {
            indexStr += chunkResult.get(i) + " ";
        }

        if (chunkResult.size() > 0)
            indexStr += chunkResult.get(chunkResult.size() - 1);

        return indexStr;
    }
    
    /**
     * Counts compound chunks only, calling increment once per occurrence so repeated chunks
     * accumulate.
     */
    public DocVector getTF(String content) throws IOException {
        DocVector freqCounter = new DocVector();
        
        Word[] words = getTaggedWords(content);
        ArrayList<String> chunkset = GermanChunker.chunk(words, true);

        for (int j = 0; j < chunkset.size(); j++) {
            freqCounter.increment(chunkset.get(j));
        }

        return freqCounter;
    }    
}
