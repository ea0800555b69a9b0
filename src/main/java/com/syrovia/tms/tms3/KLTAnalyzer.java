/*
 * Wraps a native morphological tagger loaded from a dictionary path and uses it only in
 * analyzeString. The other analysis operations return a fixed value or null and keep no documents.
 * analyzeString first runs a character test on the text, sends KMA or KOR requests to the tagger
 * only when that test passes, and otherwise hands the text back unchanged.
 */
package com.syrovia.tms.tms3;

import com.sysmeta.in2.analysis.CSMKTag30_JNI;

public class KLTAnalyzer extends TextAnalysis {
    CSMKTag30_JNI KMAanalyzer = null;

    /**
     * Loads the dictionary for this instance; a failed load throws, so a constructed analyzer has
     * its dictionary loaded.
     */
    public KLTAnalyzer(String dicPath) throws java.lang.Exception{
       if (KMAanalyzer == null) {
           KMAanalyzer = new CSMKTag30_JNI();
           if (!KMAanalyzer.loadDictionary(dicPath))
              throw new Exception("Can't load dictionary!" + dicPath);
       }
    }
    
    @Override
    public String addDocument(String szSource, String Lang, int Type) throws java.lang.Exception {
       return "KLT";
    }

    @Override
    public String[][] getFeature(String[] szSource, double[] weight, String[] FeMethod,
                    String Lang, String[] keys, int Count, boolean[] UseChunkString) throws Exception{
        return null;
    }

    @Override
    public String getRawStream(String szSource, String Lang) throws Exception {
        return null;
    }

    @Override
    public String getRawStream(String szSource, String Lang, int Type) throws Exception{
        return null;
    }
    
    @Override
    public void removeDocument(String key) throws Exception {
        
    }

    /**
     * Decides whether text goes to the tagger. It returns true as soon as a space (0x20) or a
     * third character outside printable ASCII is seen, and false for text of at most two
     * characters or made only of printable ASCII. Otherwise it returns true unless the text is
     * only digits plus non-ASCII characters, so "ab가" gives true and "12가" gives false.
     */
    private static final boolean bMorphPreprocess(String message) {
        int nLen, nDigit, nAlpha, nOthers,i;
        boolean bBlank=false;
        char ch;

        if ((nLen = message.length()) <= 2)
            return (false);

        bBlank  = false;
        nAlpha  = 0;
        nDigit  = 0;
        nOthers = 0;

        for (i=0; i < nLen; i++) {
            ch = message.charAt(i);
            if (ch == (char)0x20)
            {
                bBlank = true;
                break;
            }
            else if ((0x30 <= ch) && (ch <= 0x39))
                nDigit++;
            else if ((0x21 <= ch) && (ch <= 0x7e))
                nAlpha++;
            else
                if (++nOthers >= 3)
                {
                    bBlank = true;
                    break;
                }
        }

        if (bBlank == true) return (true);
        else if (nLen == nDigit + nAlpha) return (false);
        else if(nDigit == 0 || nLen != nDigit + nOthers) return (true);
        return(false);
    }
    
    @Override
    public String analyzeString(String szSource, String Lang, String key, int Type) {
        String rStr = null;
        if(Lang.equals("KMA") || Lang.equals("KOR")){
            if(bMorphPreprocess(szSource)){
                // The one tagger instance is shared, so initialize and getIndexString run under
                // its lock to keep calls from interleaving.
                synchronized(KMAanalyzer){
                    KMAanalyzer.initialize();
                    rStr = KMAanalyzer.getIndexString(szSource);
                }
            }
            else return szSource;
        }
        else return szSource;
        return rStr;
    }
}
