/*
 * Abstract base for text analyzers. Subclasses supply analysis, raw-stream retrieval, document
 * add/remove and feature extraction, while this class supplies Korean named-entity extraction
 * through one of two back-ends. getNERStream uses the LEA MultiNeTagger once initLEANE has set it,
 * and otherwise calls KORNERecognizerJNI, whose resources initNEObject loads. A static cache maps
 * keys to a source string, a RawStream and a language, and a cached key overrides the source and
 * language arguments.
 */
package com.syrovia.tms.tms3;

import com.knu.lea.api.MultiNeTagger;
import com.syrovia.nlp.ner.KORNERecognizerJNI;
import com.syrovia.tms3.languageanalyzer.RawStream;

import java.util.Hashtable;

public abstract class TextAnalysis
{   
    /**
     * Cache entry for one key: the original source, a RawStream whose toString text is passed to
     * the recognizer as already-tagged input, and the language code.
     */
    protected class analInfo
    {
        protected String szSource = null;
        protected RawStream rs = null;
        protected String lang = null;
        public analInfo(String iSource, RawStream irs, String Lang)
        {
            szSource = iSource;
            rs = irs;
            lang = Lang;
        }
    }
    
    /**
     * Static, so every subclass and instance sees the same entries; this class only reads it,
     * using the key arguments of getNERStream and getOrgString.
     */
    protected static Hashtable<String, analInfo> m_analCache = new Hashtable<String, analInfo>();
    /**
     * Stays null until initLEANE succeeds, and while null getNERStream takes the
     * KORNERecognizerJNI branch; if getInstance throws, the previous value is kept.
     */
    private static MultiNeTagger neTagger = null;
    public void initNEObject(String ConfPath, String DicPath)
    {        
        KORNERecognizerJNI.loadResource(ConfPath, DicPath);
    }    
    public void initLEANE(String resoucePath,int MaxThread) throws Exception
    {
        neTagger = MultiNeTagger.getInstance(resoucePath, MaxThread);
    }
    /**
     * Raw input string을 analysis한다 
     * @param szSource
     * @param szLang
     * @param key
     * @param nOption
     * @return
     * @throws Exception
     */
    public abstract String analyzeString(String szSource, String szLang, String key, int nOption) throws Exception;
        
    /**
     * Document의 html postprocessing한 stream 생성 후   raw stream까지를 cache로부터 얻는다
     * @param szUri
     * @param szLang
     * @return
     * @throws Exception
     */
    public abstract String getRawStream(String szUri, String szLang) throws Exception;
    
    public abstract String getRawStream(String szUri, String szLang, int sentenceOption) throws Exception;
    
    /**
     * 현재 문서를 분석하여 결과를 cache에 임시저장한다
     * @param szUri
     * @param szLang
     * @param nOption
     * @return
     * @throws Exception
     */
    public abstract String addDocument(String szUri, String szLang, int nOption) throws Exception;

    public abstract void removeDocument(String szUri) throws Exception;

    /**
     * 
     * @param terms
     * @param weights
     * @param tags
     * @param lang
     * @param key
     * @param topN
     * @param flags
     * @return
     * @throws Exception
     */
    public abstract String[][] getFeature(String terms[], double weights[], String tags[], String lang, String key[], int topN, boolean[] flags) throws Exception;

    /**
     * Returns "" for any language other than KOR. The tagger branch returns the tagger's string
     * unchanged, and the JNI branch returns ConvertNeFormat output or null.
     */
    public String getNERStream(String szSource, String Lang, String key) throws Exception
    {
    	if (neTagger != null){
        	if (Lang == null)
        		Lang = "KOR";
        	String cLang = CheckLang(Lang);
        	if (cLang != null && cLang.equals("KOR")){   
        		// A cached entry replaces both the source and the language, so a call with "KOR"
        		// whose cached language is "ENG" returns "".
        		if(key != null && m_analCache.containsKey(key))
                {
                    analInfo ainfo = m_analCache.get(key);
                    cLang = CheckLang(ainfo.lang);
                    szSource = ainfo.szSource;
                }
        		if (cLang == null || !cLang.equals("KOR"))
        			return "";
        		String result = neTagger.getTaggedString(szSource);
                return result;
        	}
        	return "";
    	} else {
	        // With a cached key, the RawStream text goes to the recognizer with false; without
	        // one, the raw source goes with true.
	        String cLang = null;
	        String taggedString = null;
	        if(key != null && m_analCache.containsKey(key))
	        {
	            analInfo ainfo = m_analCache.get(key);
	            cLang = CheckLang(ainfo.lang);
	            szSource = ainfo.szSource;
	            taggedString = ainfo.rs.toString();
	        }
	        else
	        {
	            cLang = CheckLang(Lang == null ? "KOR" : Lang);
	        }
	        if (cLang != null && cLang.equals("KOR"))
	        {   
	        	szSource = getOrgString(szSource, key);
	        	String nerList;
	        	if (taggedString == null)
	        	    nerList = KORNERecognizerJNI.getNamedEntity(szSource, true);
	        	else
	        	    nerList = KORNERecognizerJNI.getNamedEntity(taggedString, false);
	        	// A null from the recognizer passes through as null, unlike the "" returned for
	        	// other languages.
	        	if (nerList == null)
	                return null;
	        	return ConvertNeFormat(nerList);
	        }
	        return "";   
    	}
    }

    /**
     * Keeps only lines with exactly two tab-separated fields, joined as "first:second" with
     * commas; "A\tX\nB\tY\nC" becomes "A:X,B:Y".
     */
    private String ConvertNeFormat(String nerList)
    {
        if (nerList == null)
            return null;
        StringBuffer buf = new StringBuffer();
        String[] sp = nerList.split("\n");
        if (sp ==null)
            return null;
        for (int i=0;i<sp.length;i++)
        {
            String[] ssp = sp[i].split("\t");
            if (ssp.length == 2)
            {
                // Appending the comma only before later entries leaves no leading or trailing
                // separator.
                if (buf.length() > 0)
                {
                    buf.append(",");
                }
                buf.append(ssp[0]);
                buf.append(":");
                buf.append(ssp[1]);
            }
        }
        return buf.toString();
    }

    /**
     * Maps analyzer codes to language codes (KMA to KOR, JMA or JAP to JPN, EMA to ENG) and
     * returns any other code unchanged. Lang must be non-null, which is why callers substitute
     * "KOR" for a null argument.
     */
    protected String CheckLang(String Lang)
    {
        if (Lang.equals("KMA"))
            return "KOR";
        else if (Lang.equals("JMA") || Lang.equals("JAP"))
            return "JPN";
        else if (Lang.equals("EMA"))
            return "ENG";
        else
            return Lang;

    }     
    /**
     * Returns szSource if it is not null, otherwise the source cached under key.
     * 
     * @param szSource
     * @param key
     * @return the original source string, or null if none is found
     */
    protected String getOrgString(String szSource, String key) 
    {
        String returnString = null;
        // A non-null argument wins even when the key is also cached.
        if(szSource != null)
            returnString = szSource;
        else if(key == null)
            return null;
        else if(m_analCache.containsKey(key) == true)
        {
            analInfo ainfo = m_analCache.get(key);
            returnString = ainfo.szSource;
        }
        else
            return null;
        return returnString;
    }
}
