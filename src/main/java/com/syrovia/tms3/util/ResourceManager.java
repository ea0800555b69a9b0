/*
 * Loads the text-analysis dictionaries named in an XML configuration file into in-memory sets and
 * maps, and hands them out from one shared instance. A caller gets the instance from getInstance
 * or newInstance. load first reads the XML into the public path and option fields, then loadDics
 * reads each named file into its collection; that order is required because several loaders read
 * options set by the XML step. Each loader skips a null or empty path and logs a warning for a
 * missing file, and most of them clear their collection before refilling it. The getters return
 * the live collections, while the synonym map, the debug flag and the Korean-English searcher are
 * also passed to SimilarNounDetector through its static setters.
 */
package com.syrovia.tms3.util;

import com.syrovia.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

// resource 데이타 관리 클래스. resource 파일들을 로드해 맵개체로 생성하고 공유.
public class ResourceManager {
	
	/**
	 * Shared instance; null until getInstance or newInstance first runs, and replaced outright by
	 * newInstance.
	 */
	private static ResourceManager resourceManager = null; 	
	
	/**
	 * Path most recently passed to loadXMLProp, kept as given, so a relative path resolves against
	 * the process working directory.
	 */
	private String resXMLPropFile;
	
	// 프로퍼티 변수들
	public String strKorChunkRuleFile;
	public String strLMKChunkRuleFile;
	public String strStopwordFile;
	public String strUserStopWordFile;
	public String strCoreKeywordFile;
	public String strUnRelationFile;
	public String strReplaceFile;
	public String strKorEngIndexPath;
	public String strKorDicPath;
	public String strJpnDicPath;
	public String strEngDicPath;
	public String strWordSpaceModelPath;	
	public String strChunkStopDicFile;
	public String strNcDicFile;
	public String strSynonymsFile;
	public String strSearchSynonymsFile;
	public String strDefaultLocale;
	/**
	 * These defaults stay in effect if load is never called, or if loadXMLProp stops on an
	 * exception before it reaches the matching element.
	 */
	public boolean useLanguageDetector = false;
	public double dblDefaultCoreWeight = 10.0;
	public boolean isIgnoreCaseStopwords = true;
	public boolean useDebugMode = false;
	public boolean useLEATagger = false;
	/**
	 * Number of tagger threads; changed only when USE_LEATAGGER carries a THREAD attribute.
	 */
	public int ThreadCount = 4;
	/**
	 * Null means loadDics keeps the current UserStopWordPattern; loadXMLProp sets it back to null
	 * when the element is absent.
	 */
	public String strUserStopWordPatternClassName = null;
		
	// 리소스 저장용 데이타
	private TreeSet<String> stopwords = new TreeSet<String>();
	/**
	 * Keys are lowercase spellings of each core keyword (joined, with underscores, with # or with
	 * spaces), each mapped to the keyword's weight.
	 */
	private HashMap<String, Double> coreKeyword = new HashMap<String, Double> ();
	/**
	 * Maps a lowercase spelling of a core keyword to its representative form, in which # and
	 * spaces became underscores and the original case is kept.
	 */
	private HashMap<String, String> coreKeywordRep = new HashMap<String, String> ();
	/**
	 * Pieces of each core keyword split on #, _ or a space, with case kept.
	 */
	private TreeSet<String> singleFromCoreKeyword = new TreeSet<String>();
	/**
	 * Maps a key word to the set of words listed after its tab.
	 */
	private HashMap<String, TreeSet<String>> unRelationWord = new HashMap<String, TreeSet<String>>();
	private HashMap<String, String> replace = new HashMap<String, String>();
	private HashMap<String, TreeSet<String>> synonyms = new HashMap<String, TreeSet<String>>();
	private HashMap<String, TreeSet<String>> searchSynonyms = new HashMap<String, TreeSet<String>>();
	private TreeSet<String> ncDic = new TreeSet<String>();
	private TreeSet<String> stopchunks = new TreeSet<String>();
	/**
	 * Replaced in loadDics only when a pattern class name is configured.
	 */
	private UserStopWordPattern patternStopwordChecker = new UserStopWordPattern();
	/**
	 * Filled from the slash-separated NE_TAG_INSTANCE text and never cleared, so each loadXMLProp
	 * on the same instance appends the names again.
	 */
	private ArrayList<String> NeTagInstance = new ArrayList<String> ();
	
	// 한영사전에 대한 search instance
	private IndexSearcher engkorSearcher = null;
	
	/**
	 * Construction loads nothing; the collections start empty until load runs.
	 */
	private ResourceManager(){
		;
	}
	
	//singleton class로 생성. 
	public static synchronized ResourceManager getInstance(){
		
		// Creates the instance but does not load it, so some caller must run load before the
		// getters return filled data.
		if(resourceManager == null)
			resourceManager = new ResourceManager();
			
		
		return resourceManager;
		
	}	
	
	// Rereads every resource into a new instance (Trend.run); holders of the earlier one keep it.
	public static synchronized ResourceManager newInstance(){
		resourceManager = new ResourceManager();
		resourceManager.load();
		return resourceManager;
	}
	
	public void load(){
		// The path resolves against the working directory, so it works only when the working
		// directory's parent holds conf/TMS3Resource.xml.
		String XmlPropFile = "../conf/TMS3Resource.xml";
		
		//Function : conf/TMS3Resource.xml 파일을 로드하고 리소스 파일들을 로드한다.
		//사용방법 : load();
		load(XmlPropFile);
		
	}
	
	public void load(String XmlPropFile){
		//Function : 특정 prop파일을 로드하고 리소스 파일들을 로드한다.
		//사용방법 : load("/[path]/my.conf.xml");
		this.loadXMLProp(XmlPropFile);
		// Must follow loadXMLProp, because the loaders read the file paths, isIgnoreCaseStopwords,
		// dblDefaultCoreWeight and useDebugMode that it sets.
		this.loadDics();
		
	}
	
	public void loadDics(){
		// The named class needs a public no-argument constructor and must be castable to
		// UserStopWordPattern; any failure, such as a missing class or a wrong type, falls back to
		// the base class instead of stopping the load.
		if(strUserStopWordPatternClassName!=null){
			try{
			    Class<?> c = Class.forName(strUserStopWordPatternClassName);
			    Constructor<?> con = c.getConstructor();
			    patternStopwordChecker = (UserStopWordPattern) con.newInstance();
			    System.out.println("loaded UserPatternStopWordClass : "+strUserStopWordPatternClassName);
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("It can't be loaded a "+strUserStopWordPatternClassName);
				patternStopwordChecker = new UserStopWordPattern();
			}
		}
		
		// Both stopword files merge into the one set.
		loadStopWord(strStopwordFile, strUserStopWordFile);				
		loadCoreKeyword(strCoreKeywordFile);
		loadUnRelationWord(strUnRelationFile);
		loadReplaceWord(strReplaceFile);
		loadNCDic(strNcDicFile);
		loadStopChunk(strChunkStopDicFile);
		loadKorEngIndex(strKorEngIndexPath);
		
		loadSynonymsDic(strSynonymsFile);
		loadSearchSynonymsDic(strSearchSynonymsFile);
		
	}
	
	public void loadXMLProp(String resXMLPropFileName) {
		try {
			resXMLPropFile = resXMLPropFileName;
			SAXBuilder builder = new SAXBuilder();
			// 외부 엔티티 로딩 차단
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(new File(resXMLPropFile));
			Element root = doc.getRootElement();
			strDefaultLocale = root.getChildTextTrim("DEFAULT_LANG");
			// getChildTextTrim gives null for a missing element, and Boolean.parseBoolean(null) is
			// false, so an absent flag reads as false rather than as its field default.
			useLanguageDetector = Boolean.parseBoolean(root.getChildTextTrim("USE_LANGAGE_DETECTOR"));
			isIgnoreCaseStopwords = Boolean.parseBoolean(root.getChildTextTrim("IGNORE_CASE_STOPWORDS"));
			useDebugMode = Boolean.parseBoolean(root.getChildTextTrim("CLUSTER_DEBUG"));
			SimilarNounDetector.setDebugMode(useDebugMode);
			// A missing or non-numeric weight throws here; the catch below logs it, and every
			// field after this line keeps its earlier value, so on a first load all dictionary
			// paths stay null and loadDics skips them.
			dblDefaultCoreWeight = Double.parseDouble(root.getChildTextTrim("CORE_KEYWORD_DEFAULT_WEIGHT"));
			
			strKorChunkRuleFile = root.getChildTextTrim("KOR_CHUNK_RULE");
			strLMKChunkRuleFile = root.getChildTextTrim("LMK_CHUNK_RULE");
			strStopwordFile = root.getChildTextTrim("STOPWORDS_FILE");
			strUserStopWordFile = root.getChildTextTrim("USER_STOPWORDS_FILE"); 
			strUserStopWordPatternClassName = root.getChildTextTrim("USER_STOPWORD_PATTERN_CLASSNAME"); 
			strCoreKeywordFile = root.getChildTextTrim("CORE_KEYWORD_FILE"); 
			strUnRelationFile = root.getChildTextTrim("UNRELATION_KEYWORD_FILE"); 
			strReplaceFile = root.getChildTextTrim("REPLACE_KEYWORD_FILE"); 
			strChunkStopDicFile = root.getChildTextTrim("CHUNK_STOPWORD");
			strKorEngIndexPath = root.getChildTextTrim("KOR_ENG_DIC_INDEX");
			strWordSpaceModelPath = root.getChildTextTrim("WORD_SPACE_MODEL");
			strSynonymsFile = root.getChildTextTrim("SYNONYMS_FILE");
			strSearchSynonymsFile = root.getChildTextTrim("SEARCH_SYNONYMS_FILE");
			
			String tStr = root.getChildTextTrim("NE_TAG_INSTANCE");
			if(tStr!=null){
				// Splits on a slash, so the text A/B adds A and B to the list.
				String [] sp = tStr.split("\\/");
				for(int i=0; i<sp.length; i++){
					NeTagInstance.add(sp[i]);
				}
				
			}
			
			strNcDicFile = root.getChildTextTrim("NC_DIC_FILE");
			
			strKorDicPath = root.getChildTextTrim("KOR_DIC_PATH");
			strJpnDicPath = root.getChildTextTrim("JPN_DIC_PATH");
			strEngDicPath = root.getChildTextTrim("ENG_DIC_PATH");
						
			/********************************************************
			 * 	<USE_LEATAGGER THREAD="4"> True | ** </USE_LEATAGGER>
			 * */
			Element elem = root.getChild("USE_LEATAGGER");
			// Without this element, the tagger flag and thread count keep their current values; a
			// non-integer THREAD throws into the catch after useLEATagger has already been set.
			if(elem != null){
				useLEATagger = Boolean.parseBoolean(elem.getTextTrim());
				String threadcnt = elem.getAttributeValue("THREAD");
				if(threadcnt!=null)
					ThreadCount = Integer.parseInt(threadcnt);
				
			}
			
		} catch (Exception e) {
			// Errors are logged, not rethrown, so load goes on into loadDics with whatever was
			// parsed.
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));			
		}
	}
	
	public boolean getUseLEATagger(){
		//Function : LEA를 이용한 Tagger 사용 여부를 반환한다.
		//사용방법 : myconf.xml 파일의 <USE_LEATAGGER>true</USE_LEATAGGER>를 명시하면 된다.  
		return this.useLEATagger;

	}
	
	/**
	 * The getters return the live collections; a later load on the same instance clears and
	 * refills these same objects while callers may still be reading them.
	 */
	public HashMap<String, String> getReplaceDic(){
		//Function : 치환 사전을 반환한다.
		//사용방법 : HashMap<String, String> m = getReplaceDic();
		return this.replace;

	}
	
	public TreeSet<String> getResourceStopwords(){		
		//Function : Stopword 사전을 반환한다.
		//사용방법 : TreeSet<String> s = getResourceStopwords();
		
		return stopwords;
	}
	
	public HashMap<String, TreeSet<String>> getSynonymsWords(){		
		//Function : 유사한 의미의 단어 사전을 반환한다.
		//사용방법 : HashMap<String, TreeSet<String>> s = getSynonymsWords();
		
		return synonyms;
	}
	
	public HashMap<String, TreeSet<String>> getSearchSynonymsWords(){		
		//Function : 검색용 유사한 의미의 단어 사전을 반환한다.
		//사용방법 : HashMap<String, TreeSet<String>> s = getSearchSynonymsWords();
		
		return searchSynonyms;
	}
	public UserStopWordPattern getUserStopWordPatternObject(){		
		//Function : Stopword 패턴처리시 필요한 객체(UserStopWordPattern)를 반환한다.
		//사용방법 : UserStopWordPattern s = getUserStopWordPatternObject();
		
		return patternStopwordChecker;
	}
	
	public TreeSet<String> getSingleFromCoreKeyword(){		
		//Function : 핵심키워드 문서(CORE_KEYWORD_FILE)에 정의된 각 단위 명사를 반환한다.
		//사용방법 : TreeSet<String> s = getSingleFromCoreKeyword();
		return singleFromCoreKeyword;
	}
	
	public HashMap<String, Double> getResourceCoreKeyword(){		
		//Function : 핵심키워드 문서(CORE_KEYWORD_FILE)를 반환한다.
		//사용방법 : HashMap<String, Double> s = getResourceCoreKeyword();		
		return coreKeyword;
	}
	
	public HashMap<String, String> getResourceCoreKeywordRep(){		
		//Function : 핵심키워드 문서(CORE_KEYWORD_FILE)의 핵심키워드와 그 대표명사를 반환한다.
		//사용방법 : HashMap<String, String> s = getResourceCoreKeywordRep();		
		return coreKeywordRep;
	}
	
	public TreeSet<String> getResourceNcDic(){		
		//Function : 복합명사 사전을 반환한다.
		//사용방법 : TreeSet<String> s = getResourceNcDic();		
		return ncDic;
	}
	
	public TreeSet<String> getResourceChunkStopDic(){		
		//Function : 분류기 불용어 사전을 반환한다.
		//사용방법 : TreeSet<String> s = getResourceChunkStopDic();		
		return stopchunks;
	}
	
	public HashMap<String, TreeSet<String>> getResourceUnRelationWord(){
		//Function : 관계를 고려하지 않을 단어들에 대한 리스트를 반환한다.
		//사용방법 : HashMap<String, TreeSet<String>> s = getResourceUnRelationWord();
		
		return unRelationWord;
	}
	
	public ArrayList<String> getNeTagInstance(){
		//Function : 특정 NE처리 명사들을 반환한다.
		//사용방법 : ArrayList<String> s = getNeTagInstance();
		
		return NeTagInstance;
	}

	/**
	 * Null until loadKorEngIndex succeeds.
	 */
	public IndexSearcher getKorEngSearcher(){		
		//Function : Lucene structure로 저장된 한영사전의 search 인스턴스를 반환한다.
		//사용방법 : IndexSearcher s = getKorEngSearcher();
		
		return engkorSearcher;
	}
	
	private void loadStopWord(String ... filename){
		
		//Function : StopWord 사전을 로드한다.
		//사용방법 : 내부 사용. loadDics 에서 호출한다.
		
		stopwords.clear();
		// The set is cleared once before this loop, so entries from every usable path accumulate
		// together.
		for(int i=0;i<filename.length; i++){
			if(filename[i]==null || filename[i].length()==0)
				continue;
			LogUtil.log(LogUtil.INFO, "Loading stopwords from "+filename[i]);			
			try{	
				
				File sFile = new File(filename[i]);
	  			if(sFile.exists()){
		     		String strLine = null;		     		    
		     		BufferedReader breader = new BufferedReader(new InputStreamReader(new FileInputStream(filename[i]),"UTF-8"));	
		     		// The first line of each file is read and dropped, so entries start on the
		     		// second line.
		     		strLine = breader.readLine();
		     		while ((strLine = breader.readLine()) != null)  {
		     			// Lines are trimmed, and lowercased when isIgnoreCaseStopwords is set, so
		     			// a blank line adds the empty string.
		     			if(isIgnoreCaseStopwords)
		     				stopwords.add(strLine.toLowerCase().trim());
		     			else 
		     				stopwords.add(strLine.trim());		     				
		     		}
	             	breader.close();
	             	LogUtil.log(LogUtil.INFO, "Stopwords loaded...");
	             	
	  			}else{
	  				LogUtil.log(LogUtil.WARN, "File Not Found:"+sFile.getCanonicalPath());
	  			}
	  			
			}catch(Exception e){
				LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
			}
		}
		
	}
	
	/**
	 * Each line is key^weight, key:weight or a bare key. The key is stored under several lowercase
	 * spellings so that a lookup matches whether its parts were written joined, with #, with _ or
	 * with spaces, and each spelling maps to one representative form in coreKeywordRep.
	 */
	private void loadCoreKeyword(String filename){
		
		//Function : Core Keyword 사전을 로드한다.
		//사용방법 : 내부 사용. loadDics 에서 호출한다.
		
		if(filename==null || filename.length()==0)
			return;		
		LogUtil.log(LogUtil.INFO, "Loading Core Keyword from "+filename);
		// The three collections are cleared together, and only after the path check, so an unset
		// path keeps the previous dictionary.
		coreKeyword.clear();
		coreKeywordRep.clear();
		singleFromCoreKeyword.clear();
		
		try{	
			String strLine;
			File sFile = new File(filename);
  			if(sFile.exists()){
	     		BufferedReader breader = new BufferedReader(new InputStreamReader(new FileInputStream(filename),"UTF-8"));
	     		try{
	         	while ((strLine = breader.readLine()) != null)  {
	         		String coreKey = strLine.trim();
	         		// Only lines whose first non-blank character is # are comments; a # inside a
	         		// line joins the parts of a keyword.
	         		if(coreKey.indexOf("#")==0)//comment line
	         			continue;
	         		
	            	// The last ^ is the one used, and idx>0 means a line that starts with ^ falls
	            	// through to the colon and default handling.
	            	int idx = coreKey.lastIndexOf("^");
	            	if(idx>0){ //보정값이 명시된 키워드대해서 처리
	            		coreKey = strLine.trim().substring(0, idx);
	            		// Non-numeric text after ^ throws NumberFormatException out of the loop;
	            		// finally closes the reader and the outer catch logs it, so the rest of
	            		// the file is not read.
	            		double weight = Double.parseDouble(strLine.trim().substring(idx+1));
	            		String[] singles = coreKey.split("#|_| ");
	            		for(String single : singles){
	    					singleFromCoreKeyword.add(single);
	            		}
	            		// Example, Big#Data^5.0: coreKey is Big#Data, the singles are Big and
	            		// Data, and rep is Big_Data; coreKeyword gets bigdata, big_data and
	            		// big#data at 5.0, and coreKeywordRep maps bigdata and big_data to
	            		// Big_Data.
	            		String rep = coreKey.replaceAll("#", "_").replace(" ", "_");
	            		if(coreKey.indexOf("#")>-1){
	    					String coreKey1 = coreKey.replaceAll("#", "");
	    					coreKeyword.put(coreKey1.toLowerCase(), weight);
	    					String coreKey2 = coreKey.replaceAll("#", "_");
	    					coreKeyword.put(coreKey2.toLowerCase(), weight);
	    					coreKeywordRep.put(coreKey2.toLowerCase(), rep);
	    					coreKeywordRep.put(coreKey1.toLowerCase(), rep);	    					   					
	    					coreKeywordRep.put(coreKey1.replaceAll("_","").toLowerCase(), rep);
	    					
	            		}
	            		// Example, New York^3: coreKeyword gets new_york and new york at 3.0, and
	            		// coreKeywordRep maps new_york and newyork to New_York.
	            		if(coreKey.indexOf(" ")>-1){
	    					String coreKey1 = coreKey.replaceAll(" ", "_");
	    					coreKeyword.put(coreKey1.toLowerCase(), weight);
	    					coreKeywordRep.put(coreKey1.toLowerCase(), rep);	    					
	    					coreKeywordRep.put(coreKey1.replaceAll("_","").toLowerCase(), rep);
	    					
	            		}
	    				coreKeyword.put(coreKey.toLowerCase(), weight);
	    				// The lowercase representative is added as a key only when its case
	    				// differs, so a keyword with no #, no space and no uppercase gets no
	    				// coreKeywordRep entry.
	    				if(!rep.toLowerCase().equals(rep)){
	    					coreKeywordRep.put(rep.toLowerCase(), rep);
	    					
	    				}
	            		
	            	}else{
	            		// Without ^, the last colon is tried as the weight separator, and the
	            		// default weight is used when there is none.
	            		idx = coreKey.lastIndexOf(":");
	            		//보정값이 명시되지 않은 키워드가 있다면 default값을 적용.
	            		double weight = dblDefaultCoreWeight;
	            		if(idx>0){
	            			boolean hasNumberError = false;
	            			try{
	            				weight =  Double.parseDouble(strLine.trim().substring(idx+1));
	            			}catch(NumberFormatException e){
	            				hasNumberError = true;
	            			}
	            			
	            			// When the text after the colon is not a number, the whole line, colon
	            			// included, stays the keyword at the default weight; for example a:b
	            			// becomes the key a:b.
	            			if(!hasNumberError)
	            				coreKey = strLine.trim().substring(0, idx);

		            		String[] singles = coreKey.split("#|_| ");
		            		for(String single : singles){
		    					singleFromCoreKeyword.add(single);
		            		}
		            		String rep = coreKey.replaceAll("#", "_").replace(" ", "_");

		            		if(coreKey.indexOf("#")>-1){
		    					String coreKey1 = coreKey.replaceAll("#", "");
		    					// Unlike the ^ branch, the colon and default branches also add the
		    					// joined lowercase form of a #-keyword to singleFromCoreKeyword.
		    					singleFromCoreKeyword.add(coreKey1.toLowerCase());
		    					coreKeyword.put(coreKey1.toLowerCase(), weight);
		    					String coreKey2 = coreKey.replaceAll("#", "_");
		    					coreKeyword.put(coreKey2.toLowerCase(), weight);
		    					coreKeywordRep.put(coreKey2.toLowerCase(), rep);
		    					coreKeywordRep.put(coreKey1.toLowerCase(), rep);
		    					coreKeywordRep.put(coreKey1.replaceAll("_","").toLowerCase(), rep);
		    					
		            		}
		            		if(coreKey.indexOf(" ")>-1){
		    					String coreKey1 = coreKey.replaceAll(" ", "_");
		    					coreKeyword.put(coreKey1.toLowerCase(), weight);
		    					coreKeywordRep.put(coreKey1.toLowerCase(), rep);	    					
		    					coreKeywordRep.put(coreKey1.replaceAll("_","").toLowerCase(), rep);
		    					
		            		}
		    				coreKeyword.put(coreKey.toLowerCase(), weight);
		    				if(!rep.toLowerCase().equals(rep)){
		    					coreKeywordRep.put(rep.toLowerCase(), rep);
		    					
		    				}
	            		}else{ //보정치가 명시되지 않은 경우.
		            		// A blank line also lands here: it adds the empty string to
		            		// singleFromCoreKeyword and maps it in coreKeyword at the default
		            		// weight.
		            		String[] singles = coreKey.split("#|_| ");
		            		for(String single : singles){
		    					singleFromCoreKeyword.add(single);
		            		}
		            		String rep = coreKey.replaceAll("#", "_").replace(" ", "_");

		            		if(coreKey.indexOf("#")>-1){
		    					String coreKey1 = coreKey.replaceAll("#", "");
		    					singleFromCoreKeyword.add(coreKey1.toLowerCase());	    					
		    					coreKeyword.put(coreKey1.toLowerCase(), dblDefaultCoreWeight);
		    					String coreKey2 = coreKey.replaceAll("#", "_");
		    					coreKeyword.put(coreKey2.toLowerCase(), dblDefaultCoreWeight);
		    					coreKeywordRep.put(coreKey2.toLowerCase(), rep);
		    					coreKeywordRep.put(coreKey1.toLowerCase(), rep);		    					
		    					coreKeywordRep.put(coreKey1.replaceAll("_","").toLowerCase(), rep);
		    					
		            		}
		            		if(coreKey.indexOf(" ")>-1){
		    					String coreKey1 = coreKey.replaceAll(" ", "_");
		    					coreKeyword.put(coreKey1.toLowerCase(), dblDefaultCoreWeight);
		    					coreKeywordRep.put(coreKey1.toLowerCase(), rep);		    					
		    					coreKeywordRep.put(coreKey1.replaceAll("_","").toLowerCase(), rep);
		    					
		            		}
		    				coreKeyword.put(coreKey.toLowerCase(), dblDefaultCoreWeight);
		    				if(!rep.toLowerCase().equals(rep)){
		    					coreKeywordRep.put(rep.toLowerCase(), rep);
		    					
		    				}
	            		}
	            			
	            	}
	         	}
		     		
	     		}finally{
	         	breader.close();
	     		}
	         	LogUtil.log(LogUtil.INFO, "Core Keyword loaded...");
	         	if(useDebugMode)
	         		LogUtil.log(LogUtil.DEBUG, coreKeyword);
		     		
  			}else{
  				LogUtil.log(LogUtil.WARN, "File Not Found:"+sFile.getCanonicalPath());
  			}
			      	
		}catch(Exception e){
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
		
	}
	
	private void loadUnRelationWord(String filename){
		
		//Function : Unrelation Word 사전을 로드한다.
		//사용방법 : 내부 사용. loadDics 에서 호출한다.
		
		if(filename==null || filename.length()==0)
			return;		
		LogUtil.log(LogUtil.INFO, "Loading Unrelation Keyword from "+filename);
		unRelationWord.clear();
		
		try{	
			String strLine;
			File sFile = new File(filename);
  			if(sFile.exists()){
	     		BufferedReader breader = new BufferedReader(new InputStreamReader(new FileInputStream(filename),"UTF-8"));
	         	while ((strLine = breader.readLine()) != null)  {
	         		// Only lines with a tab after at least one character are used; the value part
	         		// keeps the tab, which trim removes. Example: apple, a tab, then pie, tart
	         		// gives apple mapped to {pie, tart}.
	         		int sep = strLine.indexOf("\t");
	         		if(sep>0){
	         			String key = strLine.substring(0, sep);
	         			String values = strLine.substring(sep);
	         			
	         			String[] unwantedValues = values.split(",");
	         			// Empty pieces are dropped, and a later line with the same key replaces
	         			// the earlier set.
	         			if(values!=null && unwantedValues.length>0){
		         			TreeSet<String> wanted = new TreeSet<String>();
		         			for(int i=0; i<unwantedValues.length; i++){
		         				String value = unwantedValues[i].trim();
		         				if(value.length()>0)
		         					wanted.add(value);
		         				
		         			}
		         			unRelationWord.put(key, wanted);
		         			LogUtil.log(LogUtil.INFO, key +":"+ wanted);
	         				
	         			}

	         		}
	         	}
		     		
	         	breader.close();
	         	LogUtil.log(LogUtil.INFO, "Unrelation Keyword loaded...");
		     		
  			}else{
  				LogUtil.log(LogUtil.WARN, "File Not Found:"+sFile.getCanonicalPath());
  			}
			      	
		}catch(Exception e){
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
		
	}
	
	
	private void loadSearchSynonymsDic(String filename){
		
		//Function : 유사어 (Search) 사전을 로드한다.
		//사용방법 : 내부 사용. loadDics 에서 호출한다.
		
		if(filename==null || filename.length()==0)
			return;		
		LogUtil.log(LogUtil.INFO, "Loading search synonyms Keyword from "+filename);
		searchSynonyms.clear();
	
		try{	
			String strLine;
			File sFile = new File(filename);
  			if(sFile.exists()){
	     		BufferedReader breader = new BufferedReader(new InputStreamReader(new FileInputStream(filename),"UTF-8"));
	     		// As in loadStopWord, the first line is read and dropped.
	     		strLine = breader.readLine();
	         	while ((strLine = breader.readLine()) != null)  {
	         		int sep = strLine.indexOf("\t");
	         		if(sep>0){
	         			String key = strLine.substring(0, sep);
	         			String values = strLine.substring(sep);
	         			
	         			String[] unwantedValues = values.split(",");
	         			if(values!=null && unwantedValues.length>0){
		         			TreeSet<String> wanted = new TreeSet<String>();
		         			for(int i=0; i<unwantedValues.length; i++){
		         				String value = unwantedValues[i].trim();
		         				// Unlike the other list loaders, empty pieces are kept here, so a
		         				// trailing comma adds the empty string to the set.
		         				wanted.add(value);
		         				
		         			}
		    				searchSynonyms.put(key, wanted);
		         				
	         			}

	         		}
	         	}
		     		
	         	breader.close();
	         	LogUtil.log(LogUtil.INFO, "Search Synonyms Keyword loaded...");
		     		
  			}else{
  				LogUtil.log(LogUtil.WARN, "File Not Found:"+sFile.getCanonicalPath());
  			}
			      	
		}catch(Exception e){
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
		
	}
	
	private void loadSynonymsDic(String filename){
		
		//Function : 유사어 사전을 로드한다.
		//사용방법 : 내부 사용. loadDics 에서 호출한다.
		
		if(filename==null || filename.length()==0)
			return;		
		LogUtil.log(LogUtil.INFO, "Loading synonyms Keyword from "+filename);
		synonyms.clear();
	
		try{	
			String strLine;
			File sFile = new File(filename);
  			if(sFile.exists()){
	     		BufferedReader breader = new BufferedReader(new InputStreamReader(new FileInputStream(filename),"UTF-8"));
	     		// The first line is read and dropped, so entries start on the second line.
	     		strLine = breader.readLine();
	         	while ((strLine = breader.readLine()) != null)  {
	         		int sep = strLine.indexOf("\t");
	         		if(sep>0){
	         			String key = strLine.substring(0, sep);
	         			String values = strLine.substring(sep);
	         			
	         			String[] unwantedValues = values.split(",");
	         			if(values!=null && unwantedValues.length>0){
		         			TreeSet<String> wanted = new TreeSet<String>();
		         			for(int i=0; i<unwantedValues.length; i++){
		         				String value = unwantedValues[i].trim();
		         				if(value.length()>0)
		         					wanted.add(value);
		         				
		         			}
		    				synonyms.put(key, wanted);
		         				
	         			}

	         		}
	         	}
		     		
	         	breader.close();
	         	// Skipped when the file is missing or reading fails.
	         	SimilarNounDetector.setSynonymsDic(synonyms);
	         	LogUtil.log(LogUtil.INFO, "Synonyms Keyword loaded...");
		     		
  			}else{
  				LogUtil.log(LogUtil.WARN, "File Not Found:"+sFile.getCanonicalPath());
  			}
			      	
		}catch(Exception e){
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
		
	}
	
	private void loadReplaceWord(String filename){
		
		//Function : 치환 사전을 로드한다.
		//사용방법 : 내부 사용. loadDics 에서 호출한다.
		
		if(filename==null || filename.length()==0)
			return;		
		LogUtil.log(LogUtil.INFO, "Loading Replace Keyword from "+filename);
		replace.clear();
		
		try{	
			String cc;
			File sFile = new File(filename);
  			if(sFile.exists()){
	     		BufferedReader breader = new BufferedReader(new InputStreamReader(new FileInputStream(filename),"UTF-8"));
	     		// The first line is read and dropped, so entries start on the second line.
	     		cc = breader.readLine();
	         	while ((cc = breader.readLine()) != null)  {
	         		
	         		// targetId, key  형태로 둔다.
	         		String[] keys = cc.split(",|;|\t");
	         		// Lines with no separator are ignored, and a later line reusing a key
	         		// overwrites its target.
	         		if(keys!=null && keys.length>1){
	         			String value = keys[0].trim();	        
	         			
	         			value = value.replaceAll(" ","_").replaceAll("#", "_");
	         			
		         		for(int i=1; i<keys.length; i++){
		         			String key = keys[i].trim();
		         			key = key.replaceAll(" ", "_");

		         			// A # in a key becomes an underscore, so big#data and big data both
		         			// end up as the key big_data.
		         			if(key.indexOf("#")>-1 ){
		         				String key1 = key.replaceAll("#","_");
		         				if(key1.length()>0)
		         					replace.put(key1, value);
		         				String lowerKey1 = key1.toLowerCase();
				         		if(!lowerKey1.equals(key1) && lowerKey1.length()>0){
				         			replace.put(lowerKey1, value);
				         		}
				         				         		
				         		String key2 = key.replaceAll("#","_");
				         		if(key2.length()>0)
				         			replace.put(key2, value);
				         		
				         		String lowerKey2 = key2.toLowerCase();
				         		if(!lowerKey2.equals(key1) && lowerKey2.length()>0){
				         			replace.put(lowerKey2, value);
				         		}				         		
			         		}else{
			         			// Empty keys, such as those from a doubled separator, are not
			         			// stored.
			         			if(key.length()>0)
			         				replace.put(key, value);
			         			String lowerKey = key.toLowerCase();
				         		if(!lowerKey.equals(key) && lowerKey.length()>0){
				         			replace.put(lowerKey, value);				         			
				         		}
			         			
			         		}	         			
		         		}
	         		}
	         	}
		     		
	         	breader.close();
	         	LogUtil.log(LogUtil.INFO, "loadReplaceWord loaded..."+replace.size()+" entries ");
		     		
  			}else{
  				LogUtil.log(LogUtil.WARN, "File Not Found:"+sFile.getCanonicalPath());
  			}
			      	
		}catch(Exception e){
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
		
	}
	
	private void loadNCDic(String dicLoc){
		
		//Function : 복합어 사전을 로드한다.
		//사용방법 : 내부 사용. loadDics 에서 호출한다.
		
		if(dicLoc==null || dicLoc.length()==0)
			return;		
		ncDic.clear();
		
		File sFile = new File(dicLoc);
		
		try{
			if(sFile.exists()){
				// Only IOException is caught here and printed rather than logged.
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dicLoc),"UTF8"));
				String temp = "";
				while(true){
					temp = br.readLine();
					if(temp==null) break;
					// Lines are trimmed, and a line is skipped only when a semicolon appears after
					// its first character, so a line that begins with a semicolon is kept.
					if(temp.trim().length()>0 && temp.trim().indexOf(";")<=0){
						ncDic.add(temp.trim());
					}
					
				}
				br.close();
			}else{
				LogUtil.log(LogUtil.WARN, "File Not Found:"+sFile.getCanonicalPath());			
			}
			
		}catch(IOException e){
			e.printStackTrace();
		}
		
	}

	private void loadStopChunk(String dicLoc){
		
		//Function : 분류기 불용어 사전을 로드한다.
		//사용방법 : 내부 사용. loadDics 에서 호출한다.
		
		if(dicLoc==null || dicLoc.length()==0)
			return;		
		stopchunks.clear();
		
		File sFile = new File(dicLoc);
		
		try{
			if(sFile.exists()){
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dicLoc),"UTF8"));
				String temp = "";
				while(true){
					temp = br.readLine();
					if(temp==null) break;
					temp = temp.trim().toLowerCase();
					// Same rule as loadNCDic, but entries are lowercased before the check and the
					// add.
					if(temp.length()>0 && temp.indexOf(";")<=0){
						stopchunks.add(temp);
					}
					
				}
				br.close();
			}else{
				LogUtil.log(LogUtil.WARN, "File Not Found:"+sFile.getCanonicalPath());			
			}
			
		}catch(IOException e){
			e.printStackTrace();
		}
		
	}
	
	private void loadKorEngIndex(String engkordic){
		
		//Function : 한영사전 index를 메모리로 로드한다.
		//사용방법 : 내부 사용. loadDics 에서 호출한다.
		
		if(engkordic==null || engkordic.length()==0)
			return;
		
		try{
			File sFile = new File(engkordic);
			// A missing path leaves engkorSearcher at its earlier value, which is null on a first
			// load.
			if(!sFile.exists()){
				LogUtil.log(LogUtil.WARN, "File Not Found:"+sFile.getCanonicalPath());
							
			}else{			
				FSDirectory directory = FSDirectory.open(sFile);				
				// Copies the whole on-disk index into a RAMDirectory so searches run from memory;
				// memory use grows with the size of the index.
				engkorSearcher = new IndexSearcher(IndexReader.open(new RAMDirectory(directory)));
				// Shares the same searcher with SimilarNounDetector, so both use one in-memory
				// copy of the index.
				SimilarNounDetector.setengKorSearcher(engkorSearcher);
				
			}
			
            
		}catch(Exception e){
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
	}
}
