/*
 * Tags Spanish text through a native European tagger set up with a Spanish parameter file and
 * tagger script, then uses SpanishChunker to turn the tagged words into noun lists, index strings
 * or term counts. Every public method tags the content afresh through getTaggedWords, so a
 * constructor must have set the tagger first. That field is static, so all instances share the
 * tagger built by the most recent constructor.
 */
package com.syrovia.tms3.languageanalyzer.spanish;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.languageanalyzer.EuropeanTaggerJNI;
import com.syrovia.tms3.languageanalyzer.Word;

import java.io.IOException;
import java.util.ArrayList;

public class SpanishTagger {
    String dicPath = null;
    public static EuropeanTaggerJNI euroTagger = null;
    /**
     * Both names are passed to the tagger constructor along with dicPath, so a change made before
     * construction takes effect for the next tagger built.
     */
    public static String paraFileName = "spanish-Linux-64bit.par"; //<- parameter 선택.
    public static String taggerScriptFileName = "tree-tagger-spanish"; //<- tagger script 선택.

    private String[] SPAPOS = {
        "<ACRNM>",
        "<ADJ>",
        "<ADV>","<ALFP>","<ALFS>","<ART>","<BACKSLASH>",
        "<CARD>",
        "<CC>","<CCAD>","<CCNEG>",
        "<CM>",
        "<CODE>",
        "<COLON>","<CQUE>",
        "<CSUBF>","<CSUBI>","<CSUBX>",
        "<DASH>","<DM>","<DOTS>",
        "<FO>","<FS>",
        "<INT>","<ITJN>",
        "<LP>",
        "<NC>","<NEG>","<NMEA>","<NMON>","<NP>",
        "<ORD>",
        "<PAL>","<PDEL>","<PE>","<PERCT>","<PNC>","<PPC>","<PPO>","<PPX>",
        "<PREP>","<PREP>","<PREP/DEL>",
        "<QT>","<QU>","<REL>","<RP>",
        "<SE>","<SEMICOLON>","<SLASH>","<SYM>",
        "<UMMX>",
        "<VCLIger>","<VCLIinf>","<VCLIfin>",
        "<VEadj>","<VEfin>","<VEger>",
        "<VHadj>","<VHfin>","<VHger>","<VHinf>",
        "<VLadj>","<VLfin>","<VLger>","<VLinf>",
        "<VMadj>","<VMfin>","<VMger>","<VMinf>",
        "<VSadj>","<VSfin>","<VSger>","<VSinf>"};


    /**
     * Constructor only with a dictionary path
     *
     * @param dicPath a dictionary path
     */
    public SpanishTagger(String dicPath) {
        this.dicPath = dicPath;
        euroTagger = new EuropeanTaggerJNI(dicPath,paraFileName,taggerScriptFileName);
    }

    private Word[] getTaggedWords( String content) throws IOException {
        Word[] words = euroTagger.tagChunk(content);
        return words;
    }

    public ArrayList<String> getChunkStringList(String content, boolean bCompound) throws IOException {
        Word[] words = getTaggedWords(content);
        // Writes the word count and each word as text[tag] to standard output on every call,
        // before chunking.
        System.out.println("Number of words: " + words.length);
        for(int i=0;i<words.length;i++){
            System.out.println(words[i].getText() + "[" + words[i].getTag() + "]") ;
        }
        return SpanishChunker.chunk(words, bCompound);
    }

    public String getIndexString(String content, boolean bChunk) throws IOException {
        String indexStr = "";

        System.out.println("Starting chunk...");
        Word[] words = getTaggedWords(content);
        ArrayList<String> chunkResult = SpanishChunker.chunk(words, bChunk);
        // Joins all chunks but the last with a trailing space and appends the last one separately,
        // so a, b, c gives "a b c" with no trailing space, and no chunks gives an empty string.
        for(int i=0;i<chunkResult.size()-1;i++){
            indexStr += chunkResult.get(i) + " ";
        }
        System.out.println("Chunker result size : " + words.length);
        if(chunkResult.size()>0){
            indexStr += chunkResult.get(chunkResult.size()-1);
        }
        return indexStr;
    }

    public void getSingleAndChunkNouns(String content, ArrayList<String> sNouns, ArrayList<String> cNouns, boolean bChunk) throws IOException {
        Word[] words = getTaggedWords(content);
        // Appends to the caller's lists rather than replacing them; sNouns gets every single noun
        // whatever bChunk is.
        ArrayList<String> single = SpanishChunker.chunk(words, false);
        for(int i=0;i<single.size();i++){
            sNouns.add(single.get(i));
        }

        if(bChunk){
            ArrayList<String> chunkset = SpanishChunker.chunk(words, true);
            for(int i=0;i<chunkset.size();i++){
                // Keeps only chunks that join two or more words: a lone noun such as chica has no
                // underscore and is skipped, while an adjective followed by a noun gives
                // atractiva_chica, whose underscore lies past index 0.
                if(chunkset.get(i).indexOf("_")>0){
                    cNouns.add(chunkset.get(i));
                }
            }
        }
    }

    public DocVector getTF( String content) throws IOException {
        DocVector freqCounter = new DocVector();


        Word[] words = getTaggedWords(content);
        // Compound mode makes a run of words one term, so atractiva_chica is counted once as a
        // whole, and lone nouns still count as terms of their own.
        ArrayList<String> chunkset = SpanishChunker.chunk(words, true);
        for (int j = 0; j < chunkset.size(); j++) {
            freqCounter.increment(chunkset.get(j));
        }
        return freqCounter;
    }
}
