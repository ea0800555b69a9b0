/*
 * Turns one analysed Sentence into noun chunks and prints them as text for indexing.
 * getChunkListFromSentence walks the tagged tokens and merges URL and e-mail runs, names,
 * prefixes, suffixes and bracketed nouns. It groups consecutive noun-like tokens into chunks of
 * MorphemeElement. The make*FromMorphemeList methods print each chunk as a phrase, single words,
 * and two- and three-word compounds, filtered by stopword, chunk and English stem sets. The
 * instance comes from getInstance and shares static sets and the ignoreCase_ flag. getIndexString
 * or initCache fills morphCache_, and the other get methods reuse that cache while it is set.
 */
package com.syrovia.tms3.languageanalyzer.japan;

import com.syrovia.tms3.languageanalyzer.MorphemeElement;
import com.syrovia.tms3.languageanalyzer.Sentence;
import com.syrovia.tms3.languageanalyzer.TaggedElement;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 일본어 형태소 분석 결과(TaggedElement)로부터 색인어 및 
 * Chunked String을 추출한다.
 */
public class JapanTaggedStringAnalyzer  {
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static JapanTaggedStringAnalyzer singleton_ = null;
	/**
	 * POS tags treated as noun-like: a token with one of these tags continues the current chunk,
	 * and any other tag closes it. Filled by the constructor.
	 */
	private static TreeSet<String> nounPos_ = null;
	private static TreeSet<String> stopwords_ = null; 
	/**
	 * Suffix tags, each also present in nounPos_. A suffix whose preceding token is not noun-like
	 * is dropped instead of being added to the chunk.
	 */
	private static TreeSet<String> tails_ = null;
	private static final Pattern numPattern = Pattern.compile("[0-9]+");
	/**
	 * Used by isStopword: a whole trimmed word that matches counts as a stopword, so such
	 * addresses are left out of the index terms and single-word output.
	 */
	private static final Pattern emailPattern_ = Pattern.compile("^(([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5}){1,25})+([;.](([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5}){1,25})+)*");
	private static final Pattern urlPattern_ = Pattern.compile("([a-zA-Z]+\\.)+[a-zA-Z]+");
    private static final Pattern telPattern_ = Pattern.compile("[0-9]+(\\-[0-9]+)+");
    /**
     * Checked only against NSABYUN tokens. A full match ends the current chunk and drops the
     * token.
     */
    private static final Pattern symPattern_ = Pattern.compile("[/(|/)|]*[/=|/+|/-|/*]*|\\.*|//");
    /**
     * Whole-token match; a matching token followed by a "://" token starts a URL merge in
     * isUrlEMailStart.
     */
    private static final Pattern protocolPattern = Pattern.compile("http|https|ftp|sftp|svn|mms");
    /**
     * Static, so every caller shares it. The constructor sets it to true, and getInstance then
     * overwrites it with its argument on first creation.
     */
    private static boolean ignoreCase_ = false;

    /**
     * Chunk list of the sentence last passed to getIndexString or initCache. While non-null,
     * getChunkedString, getCPLXString, getLongestString and getNBestString render it instead of
     * their own argument.
     */
    private Vector<Vector<MorphemeElement>> morphCache_ = null;    
    /**
     * Filled by loadChunkDic with lowercased entries. While it is null, isChunkDelimeter is false
     * for every word.
     */
    private TreeSet<String> chunkdic_ = null;
    /**
     * While null, isChunkStopWords reports false for every word.
     */
    private TreeSet<String> chunkStopWords_ = null;
	/**
	 * Filled by loadEngStem. Consulted for NPROPER_ORG elements in makeChunkFromMorphemeList and
	 * for FW elements in the other renderers.
	 */
	private TreeSet<String> EnglishStemWords_ = null;
    
    
    
	/**
	 * With ignoreCase_ on, the word is lowercased before every check, so stopwords_ must hold
	 * lowercase entries to match. Example: " The " is checked as "the".
	 */
	private boolean isStopword(String stopword) {
		if(ignoreCase_) stopword = stopword.trim().toLowerCase();
		else stopword = stopword.trim();

		// Blank words count as stopwords, so an empty lexicon is never written by
		// getSentenceIndexString.
		if( stopword.length() == 0 ) return true;
        // Any word containing a scheme separator counts, so merged URL elements with a scheme
        // never become index terms.
        if(stopword.contains("://")) return true;
		if( emailPattern_.matcher(stopword).matches() == true ) {
			return true;
		}		
        		
		// Without a stopword set, only the blank, "://" and e-mail rules apply.
		if( stopwords_ == null ) return false;

        if(stopwords_ != null && !stopwords_.contains(stopword)){
            return false;
        }
        
        return true;
	}
	
	/***
	 * 청크 불용어인지 체크
	 */
	
	private boolean isChunkStopWords(String word){
		// Same normalisation as isStopword, so the set has to be lowercase when ignoreCase_ is on.
		if(ignoreCase_) word = word.trim().toLowerCase();
		else word = word.trim();
		if( chunkStopWords_ == null ) return false;
		return chunkStopWords_.contains(word);		
	}
	
    /**
	 * 청크구분 사전을 로딩.
	 * 
	 * @param p_sDicLoc 	사전의 경로.
	 */
	public void loadChunkDic(String p_sDicLoc) {
        
		try {			
			chunkdic_ = new TreeSet<String>();
			// Reads chunkdic.txt from the given directory as UTF-8, one trimmed, lowercased entry per
			// non-blank line. The set is replaced before reading, so an unreadable file leaves an
			// empty or partly filled set rather than the previous one.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(p_sDicLoc + "/chunkdic.txt"), "UTF8"));
			String temp = "";
		
			// readLine returns null at end of file, which is the loop's only normal exit.
			do {
				temp = br.readLine();
				if( temp == null )
					break;
                if( temp.trim().length() > 0){
                    chunkdic_.add(temp.trim().toLowerCase());
                }
			} while( true );
			br.close();
		} catch( IOException e ) {
			// A failure to open or read is only printed. The method returns normally, and
			// isChunkDelimeter works with whatever was loaded.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Entries were lowercased by loadEngStem according to ignoreCase_ at load time, while lookups
	 * use the flag's value now. So the flag should already be set through getInstance when the
	 * dictionary is loaded.
	 */
	private boolean isEnglishStemming(String word){
		if(EnglishStemWords_ == null) return false;
		if(ignoreCase_){
			return EnglishStemWords_.contains(word.toLowerCase().trim());
		}
		else{
			return EnglishStemWords_.contains(word.trim()); 
		}
	}
	
	/**
	 * 영어 변형어 사전을 로딩합니다.
	 * 
	 * @param p_sDicLoc 	사전의 경로
	 */
	public void loadEngStem(String p_sDicLoc) {
		System.out.println("Loading English Stemming Word Dictionary For Japan: " + p_sDicLoc);
		
		try {
			// The old set is replaced before reading, so a failed load leaves it empty or partly
			// filled.
			EnglishStemWords_ = new TreeSet<String>();			
			BufferedReader br = new
			BufferedReader(new InputStreamReader(new FileInputStream(p_sDicLoc + "/EnglishStem.txt"), "UTF8"));
			String temp = "";
			
			do {
				temp = br.readLine();
				if( temp == null ) break;
					// A line with a semicolon after its first character is skipped. A line
					// starting with a semicolon is still stored, and so is a blank line, as the
					// empty string.
					if( temp.indexOf(";") > 0 ) continue;
					if(ignoreCase_){
						EnglishStemWords_.add(temp.trim().toLowerCase());
					}
					else{
						EnglishStemWords_.add(temp.trim());
					}
			} while( true );
			br.close();
				
				
		} catch( Exception e ) {
			// Any exception, including a missing file, is printed and swallowed.
			e.printStackTrace();
		}
	}

    /**
     * True when the word is an entry of chunkdic.txt. The renderers use it only to leave such
     * words out of the single-word output, not out of compounds.
     */
    private boolean isChunkDelimeter(String chunk){
        // Always lowercases, whatever ignoreCase_ says, matching loadChunkDic, which stores
        // entries lowercased.
        chunk = chunk.trim().toLowerCase();
        // Before loadChunkDic has run, no word is a delimiter.
        if(chunkdic_ == null) return false;
        return chunkdic_.contains(chunk);
    }
    
	/**
	 * Assigns the static stopword set, flag and tag sets; getInstance overwrites the flag right
	 * after construction.
	 */
	private JapanTaggedStringAnalyzer(TreeSet<String> stopwords, String dicPath){
         ignoreCase_ = true;

		 stopwords_ = stopwords; 
		 // Static, so the set built here is shared by every use of the class.
		 nounPos_ = new TreeSet<String>();

		 nounPos_.add("PREFIX_NOUN_CONJUNC");   
		 nounPos_.add("NSABYUN");
		 nounPos_.add("NASTEM");
		 nounPos_.add("NNORMAL");
		 nounPos_.add("NQUOTATION");
		 nounPos_.add("NAVERB_STEM");
		 nounPos_.add("NPROPER_NORMAL");
		 nounPos_.add("NPROPER_PERSON_NORMAL");
		 nounPos_.add("NPROPER_PERSON_LASTNAME");
		 nounPos_.add("NPROPER_PERSON_NAME");
		 nounPos_.add("NPROPER_ORG");
		 nounPos_.add("NPROPER_LOC_NORMAL");
		 nounPos_.add("NPROPER_LOC_NATION");
		 nounPos_.add("NNUM");
		 nounPos_.add("NCONJUNC");
		 nounPos_.add("NSUFFIX_SABYUN");
		 nounPos_.add("NSUFFIX_NORMAL");
		 nounPos_.add("NSUFFIX_AVERB_STEM");
		 nounPos_.add("NSUFFIX_COUNT");
		 nounPos_.add("NSUFFIX_AUX_STEM");
		 nounPos_.add("NSUFFIX_PERSON");
		 nounPos_.add("NSUFFIX_LOC");
		 nounPos_.add("NSUFFIX_SP");
		 nounPos_.add("NSUFFIX_ADV");
		 nounPos_.add("NVERB_SUBSTANTIVE");	
		 nounPos_.add("NSP_AUX_STEM");
		 nounPos_.add("PERSON_NAME");
		 nounPos_.add("URL");
		 nounPos_.add("NCU");
				
		 // Every tag here is also in nounPos_, so a suffix always reaches the noun branch of
		 // getChunkListFromSentence before the tail check applies.
		 tails_ = new TreeSet<String>();
		 tails_.add("NSUFFIX_SABYUN");
		 tails_.add("NSUFFIX_NORMAL");
		 tails_.add("NSUFFIX_AVERB_STEM");
		 tails_.add("NSUFFIX_COUNT");
		 tails_.add("NSUFFIX_AUX_STEM");
		 tails_.add("NSUFFIX_PERSON");
		 tails_.add("NSUFFIX_LOC");
		 tails_.add("NSUFFIX_SP");
		 tails_.add("NSUFFIX_ADV");
		 System.out.println("indexPos data Set");
								
	}
	
   /**
    * Creates the instance on the first call only. Later calls return it unchanged and ignore all
    * three arguments, so the stopwords and ignoreCase are fixed by whoever calls first.
    */
   public static JapanTaggedStringAnalyzer getInstance(TreeSet<String> stopwords, String dicPath, boolean ignoreCase){
        if(singleton_ == null){
             singleton_ = new JapanTaggedStringAnalyzer(stopwords, dicPath);
             // Repeats the constructor's assignment; the flag then takes the caller's value.
             stopwords_ = stopwords;
             System.out.println("DicPath = " + dicPath);             
             ignoreCase_ = ignoreCase;
        }
        return singleton_;
    }
    
   public String getFilteredIndexString(Sentence sentence) {
       return null;
   }

  /**
   * Builds the chunk list afresh, storing it in morphCache_, and returns the non-stopword lexicons
   * one per line. trim removes the trailing newline and space but keeps the inner line breaks.
   */
  public String getIndexString(Sentence sentence) {
	   StringBuffer strIndex = new StringBuffer();
	   strIndex.append(getSentenceIndexString(sentence)).append(" ");
	   
	   return strIndex.toString().trim();
  }
	

   /**
    * Reuses morphCache_ when set; otherwise builds the chunks from the sentence without storing
    * them. Either way a newline is appended, even to an empty result.
    */
   public String getChunkedString(Sentence sentence) {
	   StringBuffer strChunk = new StringBuffer();
       if(morphCache_ != null){          
           return strChunk.append(makeChunkFromMorphemeList(morphCache_)).append("\n").toString();           
       }
       else return strChunk.append(makeChunkFromMorphemeList(getChunkListFromSentence(sentence))).append("\n").toString();
  }
   
   /***
    * makeCPLXFromMorphemeList() 메서드는 형태소 분석기에서 분석된 결과를 
    * 쌍 (N - 1) 그램으로 변환(cooccurrance)하여 리턴한다.
    */  
   public String getCPLXString(Sentence sentence) {     
       StringBuffer strChunk = new StringBuffer();
       // Same cache rule as getChunkedString. Each output line is a chunk's underscore-joined
       // phrase followed by its filtered words and compounds.
       if(morphCache_ != null){          
           return strChunk.append(makeCPLXFromMorphemeList(morphCache_)).append("\n").toString();           
       }
       else return strChunk.append(makeCPLXFromMorphemeList(getChunkListFromSentence(sentence))).append("\n").toString();
   }
   
  
   /***
    * 청크별 가장 긴 복합어 문자열을 리턴한다.
    */
  public String getLongestString(Sentence sentence){   
       // Gives one underscore-joined phrase per chunk, with no stopword filtering, read from
       // morphCache_ when it is set.
       StringBuffer strChunk = new StringBuffer();
       if(morphCache_ != null){          
           return strChunk.append(makeLongestFromMorphemeList(morphCache_)).append("\n").toString();           
       }
       else return strChunk.append(makeLongestFromMorphemeList(getChunkListFromSentence(sentence))).append("\n").toString();        
  }
  
  /***
    * 청크별 N-Best 문자열을 리턴한다.
    */
  public String getNBestString(Sentence sentence){
	  // Gives, for each chunk, its filtered single words and two- and three-word compounds on one
	  // line, without the phrase or POS tags.
	  StringBuffer strChunk = new StringBuffer();
	  if(morphCache_ != null){          
		  return strChunk.append(makeNBestFromMorphemeList(morphCache_)).append("\n").toString();           
	    }
		else return strChunk.append(makeNBestFromMorphemeList(getChunkListFromSentence(sentence))).append("\n").toString();
	}
  
  
  public String getNewChunkedString(Sentence sentence) {
      return null;
  }
  
  public String getSentimentString(Sentence sentence) {
      return null;
  }
    
  /***
   * 불용어를 제외한 색인어를 줄 단위로 리턴한다.
   */
   private String getSentenceIndexString(Sentence sentence) {
       // Replaces morphCache_ with this sentence's chunks, so later render calls see them. A null
       // or empty sentence leaves the cache null and returns "". Each kept lexicon is written once
       // per occurrence, so duplicates stay.
       if(morphCache_ != null){
           morphCache_ = null;
       }

       morphCache_ = getChunkListFromSentence(sentence);            
       if(morphCache_ == null) return "";
              
       StringBuffer strIndex = new StringBuffer();
       for(int chunkIdx =0; chunkIdx < morphCache_.size(); chunkIdx ++){
           Vector<MorphemeElement> morphList = morphCache_.get(chunkIdx);
           for(int morphIdx = 0; morphIdx < morphList.size(); morphIdx ++){
               // Lexicons are trimmed before the check and before being written.
               if(isStopword(morphList.get(morphIdx).Lexicon.trim())){
            	   continue; 
               }
               else{
            	   strIndex.append(morphList.get(morphIdx).Lexicon.trim()).append("\n");
               }
           }
       }

       return strIndex.toString();
   }   
   
   /**
    * 형태소 캐시를 문장의 분석 결과로 초기화한다.
    */

   public void initCache(Sentence sentence){
       // Prepares the render methods for a sentence without producing the index string. A null or
       // empty sentence sets the cache to null, so the render methods then fall back to their own
       // argument.
       if(morphCache_ != null){
           morphCache_ = null;
       }
       
       morphCache_ = getChunkListFromSentence(sentence);
   }

   /**
    * 이메일 및 URL로 시작하는 경우인지 체크
    */
   
   private boolean isUrlEMailStart(TaggedElement cTE, TaggedElement nTE){
	   // Three starts are recognised: a scheme token followed by "://", a "www" token in any case
	   // followed by ".", or any token followed by "@". Example: tokens "user", "@" make "user"
	   // the start of an e-mail merge. At the last token nTE is null, which rules out all three.
	   if(protocolPattern.matcher(cTE.getLexicalString().trim()).matches()
       && nTE != null 
       && nTE.getLexicalString().trim().equals("://")){
           return true;
       }
       else if(cTE.getLexicalString().toLowerCase().trim().equals("www") 
       && nTE != null 
       && nTE.getLexicalString().trim().equals(".")){
           return true;
       }
       else if(nTE != null && nTE.getLexicalString().trim().equals("@")){
           return true;    
       }
       else{
           return false;
       }          
   }
   
   
   /**
    * 형태소분석 결과를 이용하여 명사 계열의 연속을 청크 단위 후보 리스트로 묶는다.
    */
   private Vector<Vector<MorphemeElement>> getChunkListFromSentence(Sentence sentence) {
	  // Null here makes the index and render methods return "" for this sentence, apart from the
	  // newline the get methods append.
	  if( sentence == null || sentence.getTaggedElements().length == 0 ) return null;
	  Vector<Vector<MorphemeElement>> result = new Vector<Vector<MorphemeElement>>(); //전체 결과 리스트. chunk String 집합. 차후에 리턴하기 위함.
	  Vector<MorphemeElement> candidate = new Vector<MorphemeElement>( ); //후보 리스트. chunk String
		

      TaggedElement[] teArray = sentence.getTaggedElements();	      
      int nCount = teArray.length;
	      
	  // 각 Element를 돌면서 조건에 부합하는 부분을 찾아낸다.
	  TaggedElement cTE = null;	//현재 분석결과
	  TaggedElement nTE = null;	//현재 분석 결과 다음에 나올 분석 결과
	  TaggedElement pTE = null; //현재 분석 결과 이전에 나왔던 분석 결과

	  // Gives each added element its Tid. It only increases, and it also steps once at every
	  // non-noun token, so the elements of one sentence all carry different Tids.
	  int nTid = 0;
      // pTE and nTE are reset to the token's neighbours on each pass. The merges below move i
      // forward past the tokens they absorb.
      for(int i=0 ; i < nCount; i++) {
    	  cTE = teArray[i];
	      nTE = null;
	      pTE = null;
	      if(i+1 < nCount){
	    	  nTE = teArray[i+1];
	      }
	      if(i>0){
	    	  pTE = teArray[i-1];
	      }
	      	      
	      // 현재 분석 중인 POS가 url, 이메일의 시작인 경우, 다음 이어지는 형태소를 묶어서 하나의 단위(URL)로 만든다.
	      if(isUrlEMailStart(cTE, nTE)){
	    	 // When the start token follows "(", the merge also stops before a ")".
	    	 boolean bBracket = false;
	    	 if(pTE != null && pTE.getLexicalString().equals("(")){
		   		bBracket = true;
    	     }
	         StringBuffer strBuf = new StringBuffer();
	         strBuf.append(cTE.getLexicalString());
	         int urlCount = 0;
	         // Appends the following tokens until a PPCAST_NORMAL token or, inside brackets, a ")"
	         // is reached; neither is appended. The merge also ends at a token followed by a gap
	         // in positions, and that token is the last one appended. Example: "abc" ends at 7 and
	         // the next token starts at 8, so "abc" closes the URL.
	         for(int j=i + 1; j < nCount; j++) {	
	        	 cTE = teArray[j];
                 pTE = teArray[j-1];
                    
                 if(j + 1 < nCount){
                     nTE = teArray[j+1]; 
                 }
                 else{
                     nTE = null;    
                 }
                     
                 //PPCAST_NORMAL, 닫는 괄호가 나오거나 띄어쓰기가 들어간 경우 멈춘다.            	 
                 if(cTE.getPOS().equals("PPCAST_NORMAL") == true || (bBracket == true && cTE.getLexicalString().trim().equals(")") == true)){
                    break;
                 }
                 
                 if(nTE != null){
                    if(nTE.getStartPosition() - cTE.getEndPosition() > 0){
                         strBuf.append(cTE.getLexicalString());
                         urlCount ++;
                         break;                                    
                    }
                 }	                
                 strBuf.append(cTE.getLexicalString());
                 urlCount ++;
	         }
	         if(strBuf.toString().length() > 0){
	             // The merged run enters the current chunk as a single URL element, and the chunk
	             // stays open.
	             candidate.add(new MorphemeElement(strBuf.toString().toString(), "URL", nTid++));
	             // Skips the tokens just merged; the loop's i++ then moves to the token after
	             // them. Example: i=3 and urlCount=4 appends tokens 4..7, i becomes 7, and the
	             // loop resumes at 8.
	             i = i + urlCount;
	             continue;
	         }
	      }
		      
          /* 명사 계열 품사인지 체크 */
          if(nounPos_.contains(cTE.getPOS())){ 
              //명사 계열인데 특수기호. ... 을 없애기 위하여. 명사로 취급 하지만 후보색인어에서 빠진다.
              if(cTE.getPOS().equals("NSABYUN")){             
                  // A matching NSABYUN token splits the chunk: the current chunk is stored, a
                  // fresh one is started, and the token itself is dropped.
                  if(symPattern_.matcher(cTE.getLexicalString()).matches()){
                      if(candidate.size() > 0){
                          result.add(candidate);
                          candidate = new Vector<MorphemeElement>();
                      }
                      else{
                          candidate.clear();
                      }
                       
                  }
                  else{
                      candidate.add(new MorphemeElement(cTE.getLexicalString(), cTE.getPOS(), nTid++));
                  }
              }
              else if(cTE.getPOS().equals("NNUM")){
                  // The number itself is never added. Following NNUM, NSUFFIX_COUNT and "月" tokens
                  // are skipped with it, and the chunk stays open. Example: NNUM, NNUM,
                  // NSUFFIX_COUNT at i=4..6 leave i at 6, so the loop resumes at 7.
                  for(int j = i + 1; j < nCount; j++){
                      nTE = teArray[j];
                      if(nTE.getPOS().equals("NNUM") || nTE.getPOS().equals("NSUFFIX_COUNT")){
                      	//연속된 숫자 및 수사는 건너뛴다.
                      	i++;  
                      }
                      else if(nTE.getLexicalString().equals("月")){
                      	//월(月)도 건너뛴다.
                      	i++;        
                      }
                      else{
                          break;
                      }
                  }
              }
               	/* 일본 성명처리. */               
               	else if(cTE.getPOS().equals("NPROPER_PERSON_LASTNAME")){
               	    // The last name absorbs each following NPROPER_PERSON_NAME or NSUFFIX_PERSON
               	    // token into one NCU term, which is added once the name ends, also at the end
               	    // of the sentence.
               	    StringBuffer strbuf = new StringBuffer();
               	    strbuf.append(cTE.getLexicalString());   
                    for(int j = i + 1; j < nCount; j++){             	        
                        cTE = teArray[j-1];
                        nTE = teArray[j];
                        if(nTE.getPOS().equals("NPROPER_PERSON_NAME") || nTE.getPOS().equals("NSUFFIX_PERSON")){
                            strbuf.append(nTE.getLexicalString());
                            i++;        
                        }
                        else{
                            break;
                        }
                    }
                    candidate.add(new MorphemeElement(strbuf.toString().trim(), "NCU", nTid++));
                }
                    
                /***
                 * "PREFIX_NOUN_CONJUNC"를 다음 형태소와 묶어 하나의 색인어로 추출한다.
                 */
                else if(cTE.getPOS().equals("PREFIX_NOUN_CONJUNC") && nTE != null){
                    // The prefix is glued onto the next token, keeping that token's POS, and the
                    // next token is consumed. At the last token nTE is null, so the prefix falls
                    // through and is added alone.
                    candidate.add(new MorphemeElement(cTE.getLexicalString() + nTE.getLexicalString(),nTE.getPOS() , nTid++));
                    i++;
                }
                else if(cTE.getPOS().equals("NPROPER_LOC_NORMAL") &&
                      nTE != null && nTE.getPOS().equals("NSUFFIX_LOC")){
                    // A place name followed by NSUFFIX_LOC becomes one LOC_NORMAL element, and the
                    // suffix is consumed.
                    candidate.add(new MorphemeElement(cTE.getLexicalString() + nTE.getLexicalString(), "LOC_NORMAL", nTid++));
                    i++;
                }  
                	
              	else if(cTE != null && tails_.contains(cTE.getPOS()) && pTE != null && !nounPos_.contains(pTE.getPOS())){	
              		// Only the tail itself is dropped; the next token is analysed as usual.
              	}
              	else if(nTE != null && nTE.getPOS().equals("NSUFFIX_NORMAL")){
              		// A noun-like token followed by NSUFFIX_NORMAL is glued to it as one NC
              		// element, and the suffix is consumed. Example: "A" and "B" give "AB"/NC.
              		candidate.add(new MorphemeElement(cTE.getLexicalString() + nTE.getLexicalString(), "NC", nTid++));
              		i++;
              	}
              	else{
               		//추출 고려 될 후보 명사들. Merge Tail을 위해
                  	candidate.add(new MorphemeElement(cTE.getLexicalString(), cTE.getPOS(), nTid++));               		
              	}
          	}
		      		
      		else{

      		    //괄호 안이 모두 명사인 경우 하나의 색인어(NCU)로 묶는다.
      		    if(cTE.getPOS().equals("SPCHAR_OPEN_BRACKET")){
      		        // Collects the lexicons of noun-like tokens up to the token before
      		        // SPCHAR_CLOSE_BRACKET; any non-noun token inside cancels the merge. Example:
      		        // "(", A, B, ")" with nouns A and B adds "AB" as NCU to the current chunk,
      		        // which the step below then closes.
      		        StringBuffer strBuf = new StringBuffer();
      		        boolean bFullMatch = true;
      		        // Without a closing bracket the scan runs to the second-last token. i is not
      		        // advanced, so the main loop visits the bracketed tokens again afterwards.
      		        for(int j =(i + 1); j + 1 < nCount; j++){
      		            cTE = teArray[j];
      		            nTE = teArray[j + 1];
      		            if(nounPos_.contains(cTE.getPOS())){
      		                strBuf.append(cTE.getLexicalString());
      		            }
      		            else{
      		                bFullMatch = false;   
      		            }

      		            if(nTE.getPOS().equals("SPCHAR_CLOSE_BRACKET")){
      		                break;
      		            }
      		        }
      		            
               	    if( bFullMatch && strBuf.toString().trim().length() > 0 ){
               	        candidate.add(new MorphemeElement(strBuf.toString().trim(), "NCU", nTid++));
               	    }
                   }

      		    // This extra step leaves a gap in the Tid sequence at each chunk boundary.
      		    nTid++;
                
      			// A non-noun token always ends the current chunk; empty chunks are not stored.
      			if( candidate.size() > 0 ) result.add(candidate);
      			candidate = new Vector<MorphemeElement>();
      		}
        }
                
        // Stores the chunk still open at the end of the sentence.
        if( candidate.size() > 0 ) result.add(candidate);
                
        candidate = new Vector<MorphemeElement>();
        return result;
	 }
                   
   /**
    * 청크 형태로 결과를 반환.
    */
    private String makeChunkFromMorphemeList(Vector<Vector<MorphemeElement>> result) {
    	
    	if( result == null ) return "";
        StringBuffer strPhrase = new StringBuffer();
    	StringBuffer strSentence = new StringBuffer();
        StringBuffer strBuf = new StringBuffer();
    	// For each chunk, builds strPhrase, the lexicons joined by "_", and strBuf, the single
    	// words plus two- and three-element compounds tagged with a POS. Example: chunk [A, B, C]
    	// of NNORMAL elements with no dictionaries prints "A_B_C A/NNORMAL A_B/NCU A_B_C/NCU
    	// B/NNORMAL B_C/NCU C/NNORMAL ".
    	for(int i =0; i < result.size(); i++){
    		Vector<MorphemeElement> elements= result.get(i);     		
    		strBuf = new StringBuffer();
    		strPhrase = new StringBuffer();    		
            for(int j =0; j < elements.size(); j++){
                // A chunk holding one single-character element is skipped entirely, so its phrase
                // stays empty and nothing is printed for it.
                if( elements.size() == 1 && elements.get(0).Lexicon.length() == 1)continue;      			
                strPhrase.append(elements.get(j).Lexicon);        		 
                if( j + 1 < elements.size()){
                    strPhrase.append("_");
                }
                
                //1개 복합
                
                if(elements.get(j) != null && elements.get(j).Lexicon.trim().length() > 0){
                    // NPROPER_ORG words are also dropped when they are English stem words; other
                    // tags skip that check.
                    if(elements.get(j).Pos.equals("NPROPER_ORG")){
                        if( isEnglishStemming(elements.get(j).Lexicon) ||
                            isChunkDelimeter(elements.get(j).Lexicon) ||
                            isStopword(elements.get(j).Lexicon) ||
                            isChunkStopWords(elements.get(j).Lexicon)){
                                
                        }
                        else{
                            strBuf.append(elements.get(j).Lexicon).append("/").append(elements.get(j).Pos).append(" ");         
                        }
                    }
                    else{
                        if( isChunkDelimeter(elements.get(j).Lexicon) ||
                            isStopword(elements.get(j).Lexicon) ||
                            isChunkStopWords(elements.get(j).Lexicon)){
                        }
                        else{
        					strBuf.append(elements.get(j).Lexicon).append("/").append(elements.get(j).Pos).append(" ");
                        }
                    }       				       				
                }
                
                //2개 복합
                if(j + 1 < elements.size() && elements.get(j) != null && elements.get(j + 1) != null && elements.get(j + 1).Lexicon.trim().length() > 0){
                    
                    // Two organisation names in a row form an NPROPER_ORG compound unless either
                    // one is an English stem word.
                    if(elements.get(j).Pos.equals("NPROPER_ORG") && elements.get(j+1).Pos.equals("NPROPER_ORG")){
                        if( isEnglishStemming(elements.get(j).Lexicon) ||
                            isEnglishStemming(elements.get(j + 1).Lexicon)){
                        }
                        else{
							strBuf.append(elements.get(j).Lexicon +"_"+ elements.get(j+1).Lexicon).append("/NPROPER_ORG").append(" ");
                        }
                    }
                    else if((elements.get(j).Pos.equals("NPROPER_ORG") &&
                        isEnglishStemming(elements.get(j).Lexicon)) || 
                    (elements.get(j + 1).Pos.equals("NPROPER_ORG") &&
                        isEnglishStemming(elements.get(j + 1).Lexicon))){
                        // A stem-word organisation name on either side suppresses the pair and,
                        // through continue, also the three-element compound starting at j.
                        continue;
                    }
                    else{
                        // Different Tids are joined with "_", and equal Tids are concatenated and
                        // checked as one word. getChunkListFromSentence gives every element its
                        // own Tid.
                        if(elements.get(j).Tid != elements.get(j + 1).Tid){
                            strBuf.append(elements.get(j).Lexicon + "_" + elements.get(j + 1).Lexicon);	
                        }
                        else{
                            if(isStopword(elements.get(j).Lexicon + elements.get(j+1).Lexicon) == false && isChunkStopWords( elements.get(j).Lexicon + elements.get(j+1).Lexicon) == false){
                                strBuf.append(elements.get(j).Lexicon + elements.get(j+1).Lexicon);	                                                        
                            }
                        }							
                        strBuf.append("/NCU").append(" ");
                    }	        		    
                }                    //3개 복합
                // Three organisation names give an NPROPER_ORG compound unless the first or last
                // is a stem word. A stem-word organisation name at either end gives nothing; all
                // other triples give NCU. The middle element's stem status is not checked.
                if(j + 2 < elements.size() && elements.get(j + 1) != null && elements.get(j + 2) != null && elements.get(j + 1).Lexicon.trim().length() > 0 && elements.get(j + 2).Lexicon.trim().length() > 0){
                    if(elements.get(j).Pos.equals("NPROPER_ORG") && elements.get(j + 1).Pos.equals("NPROPER_ORG") && elements.get(j + 2).Pos.equals("NPROPER_ORG")){
                        if( isEnglishStemming(elements.get(j).Lexicon) ||
                        isEnglishStemming(elements.get(j + 2).Lexicon)){
                        }
                        else{
        					strBuf.append(elements.get(j).Lexicon +"_"+ elements.get(j+1).Lexicon +"_"+ elements.get(j+2).Lexicon);	        	
                            strBuf.append("/NPROPER_ORG").append(" ");
                        }
                    }
                    else if((elements.get(j).Pos.equals("NPROPER_ORG") &&
                        isEnglishStemming(elements.get(j).Lexicon)) || 
                        (elements.get(j + 2).Pos.equals("NPROPER_ORG") &&
                            isEnglishStemming(elements.get(j + 2).Lexicon))){
                            }
                    else{
                            
        				if(elements.get(j).Tid != elements.get(j + 1).Tid){
        				    strBuf.append(elements.get(j).Lexicon + "_" + elements.get(j + 1).Lexicon);	
        				}
        				else{
        					strBuf.append(elements.get(j).Lexicon + elements.get(j+1).Lexicon);	        	
        				}
        				if(elements.get(j + 1).Tid != elements.get(j + 2).Tid){
        					strBuf.append("_").append(elements.get(j + 2).Lexicon);
        				}
        				else{
        					strBuf.append(elements.get(j + 2).Lexicon);	        				    
        				}
                        strBuf.append("/NCU").append(" ");
                    }
                }
            }
            if(strBuf.toString().length() > 0 && strPhrase.toString().length() > 0){
                    
                String longterm = strPhrase.toString().trim();
                // The stopword test is on the underscore-joined phrase, for example "A_B", not on
                // its parts.
                if(isStopword(longterm) == false && isChunkStopWords(longterm) == false){
                    strSentence.append(strPhrase).append(" ").append(strBuf).append("\n");
                }
            }              
    	   
    	}  
    	return strSentence.toString();
    }
    
    /**
     * 형태소 분석기에서 분석된 형태소의 집합으로 부터 쌍 (N - 1) 그램으로 변환(cooccurrance) 작업
     * @param result
     * @return
     */
    private String makeNBestFromMorphemeList(Vector<Vector<MorphemeElement>> result) {
    
    	if( result == null ) return "";
        StringBuffer strSentence = new StringBuffer();
        StringBuffer strBuf = new StringBuffer();
		        
        // Follows the same walk as makeChunkFromMorphemeList, but without phrase or POS tags and
        // with the stem checks applied to FW elements. Each chunk with output becomes one line.
        // Example: [A, B] of NNORMAL gives "A A_B B  \n".
        for(int i =0; i < result.size(); i++){
        	Vector<MorphemeElement> elements= result.get(i);
    		strBuf = new StringBuffer();
    		//1개 추출
    		for(int j =0; j < elements.size(); j++){
    		    // As in makeChunkFromMorphemeList, a lone one-character element yields no line.
    		    if(elements.size() == 1 && elements.get(0).Lexicon.length() == 1) continue;      		
                
                if(elements.get(j) != null && elements.get(j).Lexicon.trim().length() > 0){
                    if(elements.get(j).Pos.equals("FW")){
                        if( isEnglishStemming(elements.get(j).Lexicon) ||
                            isChunkDelimeter(elements.get(j).Lexicon) ||
                            isStopword(elements.get(j).Lexicon) ||
                            isChunkStopWords(elements.get(j).Lexicon)){
                        }                                    
                        else{
                                strBuf.append(elements.get(j).Lexicon).append(" ");                                                        
                        }
                    }
                              
                    else{
                        if( isChunkDelimeter(elements.get(j).Lexicon) ||
                            isStopword(elements.get(j).Lexicon) ||
                            isChunkStopWords(elements.get(j).Lexicon)){
                        }                                    
                        else{
        					strBuf.append(elements.get(j).Lexicon).append(" ");
                        }
                    }                
                }
 
                //2개 추출
                //merge시 금칙어 필터링 처리.
                if(j+1 < elements.size() && elements.get(j) != null && elements.get(j + 1) != null && elements.get(j + 1).Lexicon.trim().length() > 0){
                    if(elements.get(j).Pos.equals("FW") && elements.get(j+1).Pos.equals("FW")){
                        if( isEnglishStemming(elements.get(j).Lexicon) ||
                            isEnglishStemming(elements.get(j + 1).Lexicon)){
                        }
                        else{
							strBuf.append(elements.get(j).Lexicon +"_"+ elements.get(j+1).Lexicon).append(" ");
                        }
                    }
                    else if((elements.get(j).Pos.equals("FW") &&
                        isEnglishStemming(elements.get(j).Lexicon)) || 
                    (elements.get(j + 1).Pos.equals("FW") &&
                        isEnglishStemming(elements.get(j + 1).Lexicon))){
                        // continue also skips the three-element compound for this j.
                        continue;
                    }
                    else{
                        if(elements.get(j).Tid != elements.get(j + 1).Tid){
                            strBuf.append(elements.get(j).Lexicon + "_" + elements.get(j + 1).Lexicon).append(" ");	
                        }
                        else{
                            if(isStopword(elements.get(j).Lexicon + elements.get(j+1).Lexicon) == false && isChunkStopWords( elements.get(j).Lexicon + elements.get(j+1).Lexicon) == false){
                                strBuf.append(elements.get(j).Lexicon + elements.get(j+1).Lexicon).append(" ");	                                                        
                            }
                        }                                
                    }		        		    
                }
                //3개 추출
                if(j+2 < elements.size() && elements.get(j + 1) != null && elements.get(j + 2) != null && elements.get(j + 1).Lexicon.trim().length() > 0 && elements.get(j + 2).Lexicon.trim().length() > 0){
                    if(elements.get(j).Pos.equals("FW") && elements.get(j + 1).Pos.equals("FW") && elements.get(j + 2).Pos.equals("FW")){
                        if( isEnglishStemming(elements.get(j).Lexicon) ||
                        isEnglishStemming(elements.get(j + 2).Lexicon)){
                        }
                        else{
							strBuf.append(elements.get(j).Lexicon.trim() +"_"+ elements.get(j+1).Lexicon.trim() +"_"+ elements.get(j+2).Lexicon.trim()).append(" ");	                            
                        }
                    }
                    else if((elements.get(j).Pos.equals("FW") &&
                        isEnglishStemming(elements.get(j).Lexicon)) || 
                        (elements.get(j + 2).Pos.equals("FW") &&
                            isEnglishStemming(elements.get(j + 2).Lexicon))){
                            }
                    else{
                            
        				// Joins with "_" only between different Tids, so elements from
        				// getChunkListFromSentence give "A_B_C".
        				if(elements.get(j).Tid != elements.get(j + 1).Tid){
        				    strBuf.append(elements.get(j).Lexicon + "_" + elements.get(j + 1).Lexicon);	
        				}
        				else{
        					strBuf.append(elements.get(j).Lexicon + elements.get(j+1).Lexicon);	        	
        				}
        				if(elements.get(j + 1).Tid != elements.get(j + 2).Tid){
            				strBuf.append("_").append(elements.get(j + 2).Lexicon).append(" ");
        				}
        				else{
        		            strBuf.append(elements.get(j + 2).Lexicon).append(" ");	        				    
        				}
                    }
                }
    		}
            // A chunk whose words were all filtered out prints no line.
            if(strBuf.toString().length() > 0){            
                strSentence.append(strBuf.toString()).append(" \n"); 
            }            
        }
        
        return strSentence.toString();   
    }
    
    
    
    /**
     * 형태소 분석기에서 분석된 형태소의 집합으로 부터 쌍 (N - 1) 그램으로 변환(cooccurrance) 작업
     * @param result
     * @return
     */
    private String makeCPLXFromMorphemeList(Vector<Vector<MorphemeElement>> result) {
    
    	if( result == null ) return "";
        StringBuffer strPhrase = new StringBuffer();
    	StringBuffer strSentence = new StringBuffer();
        StringBuffer strBuf = new StringBuffer();
        		
        // Like makeNBestFromMorphemeList, but each line starts with the chunk phrase. Example: [A,
        // B] gives "A_B A A_B B  \n".
        for(int i =0; i < result.size(); i++){
        	Vector<MorphemeElement> elements= result.get(i);
    		strBuf = new StringBuffer();
            strPhrase = new StringBuffer();
    		//1개 추출
    		for(int j =0; j < elements.size(); j++){
    		    if(elements.size() == 1 && elements.get(0).Lexicon.length() == 1) continue; 

                strPhrase.append(elements.get(j).Lexicon);               
                // "_" goes only between elements with different Tids, and not while the phrase
                // built so far is blank.
                if(j + 1 < elements.size() && elements.get(j).Tid != elements.get(j + 1).Tid && strPhrase.toString().trim().length() > 0){
                    strPhrase.append("_");
                }
                
                if(elements.get(j) != null && elements.get(j).Lexicon.trim().length() > 0){
                    if(elements.get(j).Pos.equals("FW")){
                        if( isEnglishStemming(elements.get(j).Lexicon) ||
                            isChunkDelimeter(elements.get(j).Lexicon) ||
                            isStopword(elements.get(j).Lexicon) ||
                            isChunkStopWords(elements.get(j).Lexicon)){
                        }                                    
                        else{
                                strBuf.append(elements.get(j).Lexicon).append(" ");                                                        
                        }
                    }
                              
                    else{
                        if( isChunkDelimeter(elements.get(j).Lexicon) ||
                            isStopword(elements.get(j).Lexicon) ||
                            isChunkStopWords(elements.get(j).Lexicon)){
                        }                                    
                        else{
        					strBuf.append(elements.get(j).Lexicon).append(" ");
                        }
                    }                
                }
 
                //2개 추출
                //merge시 금칙어 필터링 처리.
                if(j+1 < elements.size() && elements.get(j) != null && elements.get(j + 1) != null && elements.get(j + 1).Lexicon.trim().length() > 0){
                    if(elements.get(j).Pos.equals("FW") && elements.get(j+1).Pos.equals("FW")){
                        if( isEnglishStemming(elements.get(j).Lexicon) ||
                            isEnglishStemming(elements.get(j + 1).Lexicon)){
                        }
                        else{
							strBuf.append(elements.get(j).Lexicon +"_"+ elements.get(j+1).Lexicon).append(" ");
                        }
                    }
                    else if((elements.get(j).Pos.equals("FW") &&
                        isEnglishStemming(elements.get(j).Lexicon)) || 
                    (elements.get(j + 1).Pos.equals("FW") &&
                        isEnglishStemming(elements.get(j + 1).Lexicon))){
                        continue;
                    }
                    else{
                        if(elements.get(j).Tid != elements.get(j + 1).Tid){
                            strBuf.append(elements.get(j).Lexicon + "_" + elements.get(j + 1).Lexicon).append(" ");	
                        }
                        else{
                            if(isStopword(elements.get(j).Lexicon + elements.get(j+1).Lexicon) == false && isChunkStopWords( elements.get(j).Lexicon + elements.get(j+1).Lexicon) == false){
                                strBuf.append(elements.get(j).Lexicon + elements.get(j+1).Lexicon).append(" ");	                                                        
                            }
                        }                                
                    }		        		    
                }
                //3개 추출
                if(j+2 < elements.size() && elements.get(j + 1) != null && elements.get(j + 2) != null && elements.get(j + 1).Lexicon.trim().length() > 0 && elements.get(j + 2).Lexicon.trim().length() > 0){
                    if(elements.get(j).Pos.equals("FW") && elements.get(j + 1).Pos.equals("FW") && elements.get(j + 2).Pos.equals("FW")){
                        if( isEnglishStemming(elements.get(j).Lexicon) ||
                        isEnglishStemming(elements.get(j + 2).Lexicon)){
                        }
                        else{
							strBuf.append(elements.get(j).Lexicon +"_"+ elements.get(j+1).Lexicon +"_"+ elements.get(j+2).Lexicon).append(" ");	                            
                        }
                    }
                    else if((elements.get(j).Pos.equals("FW") &&
                        isEnglishStemming(elements.get(j).Lexicon)) || 
                        (elements.get(j + 2).Pos.equals("FW") &&
                            isEnglishStemming(elements.get(j + 2).Lexicon))){
                            }
                    else{
                            
        				if(elements.get(j).Tid != elements.get(j + 1).Tid){
        				    strBuf.append(elements.get(j).Lexicon + "_" + elements.get(j + 1).Lexicon);	
        				}
        				else{
        					strBuf.append(elements.get(j).Lexicon + elements.get(j+1).Lexicon);	        	
        				}
        				if(elements.get(j + 1).Tid != elements.get(j + 2).Tid){
            				strBuf.append("_").append(elements.get(j + 2).Lexicon).append(" ");
        				}
        				else{
        		            strBuf.append(elements.get(j + 2).Lexicon).append(" ");	        				    
        				}
                    }
                }
    		}

            // Needs both a non-empty phrase and at least one surviving word. Unlike
            // makeChunkFromMorphemeList, the phrase is not checked as a stopword.
            if(strBuf.toString().length() > 0 && strPhrase.toString().length() > 0){            
                strSentence.append(strPhrase.toString()).append(" ").append(strBuf.toString()).append(" \n"); 
            }            
        }
        
        return strSentence.toString();   
    }
    
    /**
     * longest string을 생성
     * @param result
     * @return
     */
    private String makeLongestFromMorphemeList(Vector<Vector<MorphemeElement>> result) {
        
        if( result == null ) return "";
        StringBuffer strPhrase = null;
        StringBuffer StrSentence = new StringBuffer();

        // One line per chunk, holding its lexicons joined with "_" between different Tids. No
        // stopword, stem or delimiter filter applies, and a lone one-character element is skipped.
        // Example: [A, B] gives "A_B\n".
        for(int i =0; i < result.size(); i++){
            Vector<MorphemeElement> elements= result.get(i);
              strPhrase = new StringBuffer();    
            for(int j =0; j < elements.size(); j++){
                
                if(elements.size() == 1 && elements.get(0).Lexicon.length() == 1) continue; 

                strPhrase.append(elements.get(j).Lexicon);
                if(j + 1 < elements.size() && elements.get(j).Tid != elements.get(j + 1).Tid){
                    strPhrase.append("_");
                }                  
            }
            
            // Chunks whose phrase is blank are left out.
            if(strPhrase.toString().trim().length() > 0){
                StrSentence.append(strPhrase.toString()).append("\n");
            }
        }
        
        return StrSentence.toString();
    }
    
        
}
