/*
 * Runs text through a Tagger built from a configuration file and exposes its output as analysis
 * strings, serialized raw streams and ranked feature terms. addDocument tags a text once and
 * stores the result in the inherited cache under a random key. analyzeString and getFeature can
 * then read that entry by key without tagging again, until removeDocument drops it. getFeature
 * gathers one output string per requested method, and MakeFeature turns the "term|weight" tokens
 * in them into normalized, summed and sorted terms.
 */
package com.syrovia.tms.tms3;

import com.syrovia.tms3.languageanalyzer.RawStream;
import com.syrovia.tms3.languageanalyzer.Tagger;
import com.syrovia.util.LogUtil;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class TMS3Analyzer extends TextAnalysis {
    private Tagger tagger = null;
    private static String PREFIX = "TMS";
    /**
     * Orders keys by descending value in map, then by descending string order; every compared key
     * must have a value in map.
     */
    private final class ReverseComparatorValue implements Comparator<String>
    {
        Map<String, Double> map;

        ReverseComparatorValue(Map<String, Double> map)
        {
            this.map = map;
        }

        public int compare(String o1, String o2)
        {
            int p = map.get(o2).compareTo(map.get(o1));
            if (p != 0)
                return p;
            return (o2.compareTo(o1));
        }
    }
    
    public TMS3Analyzer(String ConfigFile) throws Exception {
        // The inherited cache is cleared as the instance is built.
        tagger = Tagger.getInstance(ConfigFile);
        m_analCache.clear();
    }

    @Override
    public String addDocument(String szSource, String Lang, int Type) throws Exception {
    	if (szSource == null || szSource.length() == 0){
    		return null;
    	}
    	// Inputs of up to 10 characters are trimmed and rejected if only whitespace remains;
    	// longer ones are kept as given.
    	if(szSource.length()<=10) {
    		szSource = szSource.trim();
    	}
    	if (szSource.length() == 0) {
    		return null;
    	}
    	// A leading byte-order mark character is replaced by a space rather than removed, which
    	// keeps the text length unchanged.
    	if (szSource.charAt(0) == 0xFFFE || szSource.charAt(0) == 0xFEFF) {
            StringBuffer buf = new StringBuffer(szSource);
            buf.setCharAt(0, ' ');
            szSource = buf.toString();
        }
             
        String key = getKey();
        while (m_analCache.containsKey(key)) {
            key = getKey();
        }
        Lang = CheckLang(Lang);
        
        // A key that is not yet cached is drawn, so no earlier entry is reused.
        if(!m_analCache.containsKey(key)){
            RawStream rs = null;
            try{
                rs = tagger.getRawStream(szSource, Type, Lang);
            }
            catch(OutOfMemoryError oe){
                // After OutOfMemoryError nothing is cached and null is returned.
                System.gc();
                LogUtil.log(LogUtil.ERROR, oe.getMessage() + " Cause ["+szSource+"]");
                key = null;
            }
            catch(Exception e){
                LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
                key = null;
            }
            
            // Only a successful tagging stores an entry, holding the source, raw stream and
            // language for later lookups by key.
            if(key != null) m_analCache.put(key,new TextAnalysis.analInfo(szSource,rs,Lang));
        }
    
        return key;
    }
    
    /**
     * Type 1073741824 returns the stream's toString. Any other Type is masked with 0x400033fe
     * before the analyzed string is requested; the 16, 256 and 512 used by getFeature pass through
     * the mask unchanged. A null stream gives null.
     */
    private String getAnalString(int Type, RawStream rs){
        String returnString = null;
        if(rs==null)
            returnString = null;
        else if(Type == 1073741824){
            returnString = rs.toString();
        }
        else{
            returnString = rs.getAnalyzedString(Type & 0x400033fe);
        }
        return returnString;
    }
    
    @Override
    public String analyzeString(String szSource, String Lang, String key, int Type) throws Exception {
        String returnString = null;
        // With no key the text is tagged afresh using Lang. With a key, szSource and Lang are
        // ignored and the cached stream is used, and an unknown key gives null.
        if (key == null && Lang ==null){
            return null;
        }
        else if (key==null){
          Lang = CheckLang(Lang);
          try {
            if (szSource == null || szSource.length() == 0) {
              return null;
            }
            if (szSource.length() <= 10) {
              szSource = szSource.trim();
            }
            if (szSource.length() == 0) {
              return null;
            }
            if (szSource.charAt(0) == 0xFFFE || szSource.charAt(0) == 0xFEFF) {
              StringBuffer buf = new StringBuffer(szSource);
              buf.setCharAt(0, ' ');
              szSource = buf.toString();
            }
            RawStream rs = tagger.getRawStream(szSource, Type, Lang);
            returnString = getAnalString(Type, rs);
          }
          catch (Exception e) {
            // Tagging errors on a fresh text are logged and turn into a null result.
            LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
            returnString = null;
          }
        }
        else{
          if(m_analCache.containsKey(key)){
              analInfo ainfo = (analInfo)m_analCache.get(key);
            returnString = getAnalString(Type, ainfo.rs);
          }
          else 
              returnString = null;
        }
        return returnString;
    }
    
    
  
    /**
     * Input Term and Method
     * 1. FEATURE - Feature String
     * 2. INDEX - Index String
     * 3. TRINDEX - TR Index String
     * otherwise - original string
     * Weight: scaled to 10 by the first nonzero term weight, then multiplied by the source weight.
     */
    @Override
    public String[][] getFeature(String[] szSource, double[] weight, String[] feMethod, String Lang, String[] keys, int Count, boolean[] UseChunkString) throws Exception {
        // feMethod sets the count; szSource, keys, weight and UseChunkString need an entry per
        // method when given, and a null szSource or keys array passes null for that argument.
        String[] rs = new String[feMethod.length];
        String Source = null;
        String key = null;
        for(int i=0;i<rs.length;i++){
            if(szSource==null) Source = null;
            else Source = szSource[i];
            if(keys==null) key = null;
            else key = keys[i];
            if(feMethod[i].equals("FEATURE")){
                rs[i] = analyzeString(Source, Lang, key, 16);
            }
            else if(feMethod[i].equals("INDEX")){
                rs[i] = analyzeString(Source, Lang, key, 256);
            }
            else if(feMethod[i].equals("TRINDEX")){
                rs[i] = analyzeString(Source, Lang, key, 512);
            }
            else{
                rs[i] = getOrgString(Source,key);
            }
        }
        String[][] result = MakeFeature(rs,weight,UseChunkString,Count);
        return result;
    }
    
    /**
     * Returns min(MaxTerm, distinct terms) rows of term and weight text, highest weight first.
     */
    private String[][] MakeFeature(String[] rs,double[] weight,boolean[] UseChunkString,int MaxTerm){
        String[][] Terms = null;
        
        boolean UseChunk = true;
        Map<String, Double> RawTermSet = new LinkedHashMap<String, Double>();
        for(int i=0;i<rs.length;i++){
        	UseChunk = (UseChunkString==null) ? true : UseChunkString[i];
            String Source = rs[i];
            //가. Parse by space word
            if (Source == null)
              continue;
            // Tokens are split on single spaces or newlines; empty pieces from repeated separators
            // are skipped below.
            String[] sp = Source.split(" |\n");
            if (sp == null){
              continue;
            }
            
            boolean isFirst = true;
            double max = 0.0 ;
            //나.Split Term and Weight
            for (int j = 0; j < sp.length; j++) {
              try {
                if (sp[j] == null || sp[j].trim().length() == 0){
                  continue;
                }
                sp[j] = sp[j].trim();
                // When chunk strings are not wanted, tokens containing '_' are dropped; a null
                // UseChunkString keeps them all.
                if(sp[j].indexOf("_")>-1 && !UseChunk){
                    continue;
                }
                String[] kw = SplitTermAndWeight(sp[j]);
                String key = kw[0];
                double value = Double.parseDouble(kw[1]);
                if (isFirst && value != 0) {
                  max = value;
                  isFirst = false;
                }
                // The first token of each source with a nonzero weight sets the scale; zero-weight
                // tokens before it stay zero. With a first weight of 4, a token
                // of weight 2 from a source weighted 0.5 gets 2 * 10 / 4 * 0.5 = 2.5. The same
                // term from several sources is summed.
                if (max != 0) value = value*10/max;
                value = value*weight[i];
                Double pvalue = (Double) RawTermSet.get(key);
                Double newValue = null;
                if (pvalue == null) {
                  newValue = new Double(value);
                }
                else {
                  newValue = new Double(value + pvalue.doubleValue());
                }
                RawTermSet.put(key, newValue);
              }
              catch (Exception e) {
                // A token that fails to parse is logged with its source and skipped, and the
                // remaining tokens are still processed.
                LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
                LogUtil.log(LogUtil.ERROR, "Error in ["+Source+"]");
              }
            }
        }
        
        int mx = ((MaxTerm > RawTermSet.size()) ? RawTermSet.size() : MaxTerm);
        //다. Sort 
        TreeMap<String, Double> SortedMap = new TreeMap<String, Double>(new ReverseComparatorValue(RawTermSet));
        SortedMap.putAll(RawTermSet);
        Iterator<String> it = SortedMap.keySet().iterator();
        Terms = new String[mx][2];
        for (int j = 0; it.hasNext() && j < mx; j++) {
            String term = (String) it.next();
            double w = ((Double) SortedMap.get(term)).doubleValue();
            Terms[j][0] = term;
            Terms[j][1] = Double.toString(w);
        }
        return Terms;
    }
    
    /**
     * Splits "term|weight", so "Apple|2.5" gives apple and 2.5. The term is lowercased and trimmed
     * only when a '|' is present. A missing, unparseable or NaN weight becomes 1.0, and "Apple|"
     * also gives 1.0 because split drops the trailing empty field.
     */
    private String[] SplitTermAndWeight(String src) throws Exception
    {
      String key = "";
      double value = 0.0;
      try {
        if (src.indexOf("|") > -1) {
          String[] ssp = src.split("\\|");
          if (ssp == null) {
            key = null;
            value = 0.0; // 키워드 없음;
          }
          else if (ssp.length < 2) {
            key = ssp[0].toLowerCase().trim();
            value = 1.0; // 기본 가중치 1.0
          }
          else {
        	key = ssp[0].toLowerCase().trim();
            try {
              value = Double.parseDouble(ssp[1]);
              if (Double.isNaN(value)) {// 가중치가 NaN 이면 예외 발생.
                throw new Exception("weight is NaN");
              }
            }
            catch (Exception e) {
              value = 1.0; // 기본 가중치 1.0
            }
          }
        }
        else {
          key = src;
          value = 1.0; // 기본 가중치 1.0
        }
      
      }
      catch (Exception e){
        throw e;
      }
      
      return new String[]{key,Double.toString(value)};  
    }
    
    @Override
    public String getRawStream(String szSource, String Lang) throws Exception {
        Lang = CheckLang(Lang);
        RawStream rs = null;
        try{
            // Tags with a fixed Type and returns the serialized stream, or null if tagging throws
            // or yields nothing.
            rs = tagger.getRawStream(szSource, 
                                     1073755134,
                                     Lang);
        }
        catch(Exception e){
            LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
            return null;
        }
        if (rs == null){
            return null;
        }
        else 
            return rs.serialize();
    }

  /**
   * Same as the two-argument overload but with the caller's Type.
   */
  @Override
  public String getRawStream(String szSource, String Lang, int Type)
      throws Exception {
    Lang = CheckLang(Lang);
    RawStream rs = null;
    try {
      rs = tagger.getRawStream(szSource, Type, Lang);
    }
    catch (Exception e) {
      LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
      return null;
    }
    if (rs == null) {
      return null;
    }
    else
      return rs.serialize();
  }

    @Override
    public void removeDocument(String key) throws Exception {
        // Clears the entry's source and stream references before removing it; a null or unknown
        // key does nothing.
        if (key != null && m_analCache.containsKey(key)) {
            TextAnalysis.analInfo ainfo = (TextAnalysis.analInfo) m_analCache.get(key);
            ainfo.szSource = null;
            ainfo.rs = null;
            m_analCache.remove(key);
        }
        return;
    }
    
    /**
     * Keys are "TMS_" plus the absolute value of an int from a fresh Random; calls are serialized
     * by the instance lock.
     */
    synchronized private String getKey() {
        Random rand = new Random();
        int rvalue = rand.nextInt();
        return PREFIX + "_" + Math.abs(rvalue);
    }
}
