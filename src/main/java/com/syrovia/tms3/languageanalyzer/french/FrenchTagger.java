/*
 * Runs French text through a native part-of-speech tagger and hands the tagged words to
 * FrenchChunker. Each public method first tags the text with the static euroTagger. It then passes
 * the words to FrenchChunker.chunk and shapes the result into a string, into caller lists or into
 * a term-frequency vector. Every constructor call replaces euroTagger, so all instances share the
 * tagger built most recently.
 */
package com.syrovia.tms3.languageanalyzer.french;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.languageanalyzer.EuropeanTaggerJNI;
import com.syrovia.tms3.languageanalyzer.Word;

import java.io.IOException;
import java.util.ArrayList;

public class FrenchTagger {
	String dicPath = null;
	
	public static EuropeanTaggerJNI euroTagger = null;
	private static FrenchChunker chunker = null;
	public static String paraFileName = "french-Linux-64bit-utf8.par";
	public static String taggerScriptFileName = "tree-tagger-french";
    private String[] FREPOS = {
    		"<ABR>",
    		"<ADJ>",
    		"<ADV>",
    		"<DET:ART>",
    		"<DET:POS>",
    		"<INT>",
    		"<KON>",
    		"<NAM>",
    		"<NOM>",
    		"<NUM>",
    		"<PRO>",
    		"<PRO:DEM>",
    		"<PRO:IND>",
    		"<PRO:PER>",
    		"<PRO:POS>",
    		"<PRO:REL>",
    		"<PRP>",
    		"<PRP:det>",
    		"<PUN>",
    		"<PUN:cit>",
    		"<SENT>",
    		"<SYM>",
    		"<VER:cond>",
    		"<VER:futu>",
    		"<VER:impe>",
    		"<VER:impf>",
    		"<VER:pper>",
    		"<VER:ppre>",
    		"<VER:pres>",
    		"<VER:simp>",
    		"<VER:subi>",
    		"<VER:subp>"
    };
    
    public FrenchTagger(String dicPath) {
        this.dicPath = dicPath;

        // This assigns the shared static field, so a second FrenchTagger with another dicPath also
        // switches every existing instance to the new tagger.
        euroTagger = new EuropeanTaggerJNI(dicPath, paraFileName, taggerScriptFileName);
    }

    private Word[] getTaggedWords(String content) throws IOException {

    	return euroTagger.tagChunk(content);
    	
    }
 
    /**
     * Prints each tagged word to standard output as text[tag] before chunking, then passes
     * bCompound unchanged to FrenchChunker.chunk.
     */
    public ArrayList<String> getChunkStringList(String content, boolean bCompound) throws IOException {
    	Word[] words = getTaggedWords(content);
    	for(int i=0; i<words.length; i++)
    	{
    		System.out.println(words[i].getText() + "[" + words[i].getTag() + "]");
    	}

        return FrenchChunker.chunk(words, bCompound);
    }
   
    public String getIndexString(String content, boolean bChunk) throws IOException {
        String indexStr = "";

        System.out.println("Start chunking ...");
        
        Word[] words = getTaggedWords(content);
        ArrayList<String> chunkResult = FrenchChunker.chunk(words, bChunk);
        
        // Every entry except the last gets a trailing space, and the last is appended bare below.
        // So ["a", "b_c"] yields "a b_c", and an empty list skips both steps and returns "".
        for (int i = 0; i < chunkResult.size() - 1; i++) {
            indexStr += chunkResult.get(i) + " ";
        }

        if (chunkResult.size() > 0)
            indexStr += chunkResult.get(chunkResult.size() - 1);

        System.out.println("Tagger result size : " + words.length);
        System.out.println("Chunker result size : " + chunkResult.size());

        return indexStr;
    }

    /**
     * Fills the caller's lists instead of returning a value, and keeps anything they already hold.
     * The text is tagged once, and the same words feed both chunk calls; the compound call runs
     * only when bChunk is true.
     */
    public void getSingleAndChunkNouns(String content, ArrayList<String> sNouns, ArrayList<String> cNouns, boolean bChunk) throws IOException {
    	
        Word[] words = getTaggedWords(content);
        ArrayList<String> single = FrenchChunker.chunk(words, false);
                
        for (int i = 0; i < single.size(); i++) {
        	sNouns.add(single.get(i));
        }

        if (bChunk) {
            ArrayList<String> chunkset = FrenchChunker.chunk(words, true);

            for (int j = 0; j < chunkset.size(); j++) {
                // indexOf > 0 requires an underscore after the first character: "a_b" is kept,
                // while "ab" (-1) and "_ab" (0) are dropped.
                if (chunkset.get(j).indexOf("_") > 0) {
                	cNouns.add(chunkset.get(j));
                }
            }
        }
    }

    /**
     * Counts compound chunks only, calling increment once per occurrence, so a chunk produced
     * twice is counted twice.
     */
    public DocVector getTF(String content) throws IOException {
        DocVector freqCounter = new DocVector();
        
        Word[] words = getTaggedWords(content);
        ArrayList<String> chunkset = FrenchChunker.chunk(words, true);

        for (int j = 0; j < chunkset.size(); j++) {
            freqCounter.increment(chunkset.get(j));
        }

        return freqCounter;
    }
}
