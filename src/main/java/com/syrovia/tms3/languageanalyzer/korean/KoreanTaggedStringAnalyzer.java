/*
 * Turns Korean morpheme-tagged text into index, sentiment, chunk and phrase strings for the
 * AbsAnalyzer pipeline. getTaggedString runs the native tagger, and the Sentence-based methods
 * walk the resulting tagged elements. getChunkListFromSentence groups elements into noun chunks,
 * morphemeListClear cleans and splits them, and makeCPLXFromMorphemeList,
 * makeLongestFromMorphemeList and makeNBestFromMorphemeList render them as text. A chunk list
 * built once through MakeChunkList can be passed back as CacheChunkList, so the chunking pass does
 * not repeat. One shared instance holds the dictionaries, which are loaded on the first
 * getInstance call.
 */
package com.syrovia.tms3.languageanalyzer.korean;

import com.syrovia.tms3.languageanalyzer.AbsAnalyzer;
import com.syrovia.tms3.languageanalyzer.Sentence;
import com.syrovia.tms3.languageanalyzer.common.MorphemeElement;
import com.syrovia.tms3.languageanalyzer.common.TaggedElement;
import com.syrovia.tms3.util.ResourceManager;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Every field except instance is final and set in the constructor, so the analysis methods keep
 * their working state in local variables; only getTaggedString is synchronized.
 */
public class KoreanTaggedStringAnalyzer extends AbsAnalyzer {
	
	/**
	 * POS tags that may open or extend a noun chunk; checkStopWords and the final single-element
	 * rule in getChunkListFromSentence test the current element against this set, and the
	 * pronoun-linking rule tests both neighbours against it.
	 */
	private final TreeSet<String> chunkPos = new TreeSet<String>(Arrays.asList("NC","NCU","UW","FW","NN","SH"));
	/**
	 * Tags kept by getIndexStringFromSentence; elements with any other tag are skipped there,
	 * except that an NB right after an SN is joined to it.
	 */
	private final TreeSet<String> indexPos = new TreeSet<String>(Arrays.asList("NC","NCU","NN","UW","SH","SN","NE","FW"));
	/**
	 * Tags kept by getSentimentStringFromSentence; PA and PV can also absorb a directly following
	 * ETM, e or XSN.
	 */
	private final TreeSet<String> sentimentPos = new TreeSet<String>(Arrays.asList("NC","NCU","UW","PA","PV","MA","II","FW","MM"));
	/**
	 * Brackets and quote marks; in getChunkListFromSentence one of these followed by a josa closes
	 * the open candidate, and both elements are skipped.
	 */
	private final TreeSet<String> quotationWords = new TreeSet<String>(Arrays.asList(")","(","[","]","{","}","'","\""));
	/**
	 * Separators recognised between two SN elements of the same term in morphemeListClear.
	 */
	private final TreeSet<String> NumericDelimeter = new TreeSet<String>(Arrays.asList(",",".","~","-","·","/"));
	/**
	 * Unit characters compared with the getOriginalString value of an SH element that follows an
	 * SN, which merges the pair into one NC term.
	 */
	private final TreeSet<String> DateTimeChinaWords = new TreeSet<String>(Arrays.asList("年","月","日","時","分","秒"));
	
	/**
	 * These sets come from ResourceManager and KoreanDicManager; every is-helper returns false
	 * when its set is null, so a missing dictionary just turns that filter off.
	 */
	private final TreeSet<String> chunkStopWords;
	private final TreeSet<String> stopwords;
	private final TreeSet<String> chunkdic;
	private final TreeSet<String> josaWords;
	private final TreeSet<String> EnglishStemWords;
	private final TreeSet<String> taggerErrorWords;
	private final TreeSet<String> nbWords;
	/**
	 * When true, the stopword, chunk-stopword, tagger-error and English-stem lookups lowercase the
	 * word first; josa and NB lookups never do, and isChunkDelimeter always does.
	 */
	private final boolean ignoreCase;
	
	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static KoreanTaggedStringAnalyzer instance = null;
    /**
     * matches() must cover the whole string, so only digits followed by exactly one of these unit
     * characters qualify: 12 and 월 give 12월, which matches, while 12월말 does not.
     */
    private static final Pattern datePattern = Pattern.compile("([0-9]+[년월일시분초])");
    /**
     * A chunk with at least this many elements and more than MAX_TERM_COUNT term-id changes is
     * broken up in morphemeListClear instead of being merged.
     */
    private final int MAX_LEXICON_COUNT = 6;
    private final int MAX_TERM_COUNT = 3;
    
    /**
     * Rule-based chunker used only by getChunkedString; the constructor sets its rules, NB
     * dictionary and josa dictionary.
     */
    private final KORChunker korchunker;
    /**
     * Native tagger shared by every caller of the instance; getTaggedString is synchronized around
     * it.
     */
    private final CSMKTag30_JNI taggerKor;
   
	
	/**
	 * The arguments matter only on the first call; later calls return the existing instance even
	 * if they pass a different stopword set, dictionary path or case setting.
	 */
	public static KoreanTaggedStringAnalyzer getInstance(TreeSet<String> stopwords ,String dicPath, boolean ignoreCase){
		if(instance == null){
			instance = new KoreanTaggedStringAnalyzer(stopwords ,dicPath, ignoreCase);
		}
		return instance;
	}

	/**
	 * The stopwords set is kept by reference, so later changes the caller makes to it are seen by
	 * isStopword. All dictionaries are fetched before the tagger loads its own.
	 */
	private KoreanTaggedStringAnalyzer(TreeSet<String> stopwords, String dicPath , boolean ignoreCase)
	{
		this.stopwords = stopwords;
		this.ignoreCase = ignoreCase;
		chunkStopWords = ResourceManager.getInstance().getResourceChunkStopDic();
	    KoreanDicManager kdicmanager = KoreanDicManager.getInstance(dicPath, ignoreCase);
		chunkdic = kdicmanager.getChunkDic();
		josaWords = kdicmanager.getJosaDic();
	    EnglishStemWords = kdicmanager.getEnglishStemDic();
	    taggerErrorWords = kdicmanager.getTaggerErrorDic();
	    nbWords = kdicmanager.getNbDic();
	    // The noun chunk rule file is loaded through KoreanDicManager under this fixed name.
	    korchunker = new KORChunker(kdicmanager.loadKorChunkRule("KoreanNounChunk.txt"));
	    korchunker.setnbWords(kdicmanager.getNbDic());
	    korchunker.setJosaDic(josaWords);
	    // The tagger loads its dictionary from the same dicPath given to KoreanDicManager.
	    taggerKor = new CSMKTag30_JNI();
		taggerKor.loadDictionary(dicPath);	    
	}
	
	/**
	 * Returns null for raw text; indexing here works only from a tagged Sentence.
	 */
	@Override
	protected String getIndexString(String Contents) {
		return null;
	}

	@Override
	protected String getIndexRuleBaseString(String Contents) {
		return null;
	}
	
	/**
	 * Synchronized because a single native tagger serves every caller of the shared instance.
	 */
	@Override
	protected synchronized String getTaggedString(String Contents){
		
		return taggerKor.getTaggedString(Contents);
	}

	/**
	 * The chunk cache is ignored; index strings come straight from the tagged elements.
	 */
	@Override
	protected String getIndexString(Sentence sentence, Object CacheChunkList) {
		return getIndexStringFromSentence(sentence);
	}

	/**
	 * Type is ignored, so hybrid output equals getIndexString(Sentence, Object).
	 */
	@Override
	protected String getHybridString(Sentence sentence, int Type) {
		return getIndexStringFromSentence(sentence);
	}
	@Override
	protected String getSentimentString(Sentence sentence) {
		return getSentimentStringFromSentence(sentence);
	}
	/**
	 * The returned list can be handed back as CacheChunkList to the CPLX, longest and N-best
	 * methods, so the chunking pass runs once per sentence.
	 */
	@Override
	protected Object MakeChunkList(Sentence sentence){
		return getChunkListFromSentence(sentence);
	}
	
	/**
	 * Runs the rule chunker on the sentence and ignores the cache built by MakeChunkList.
	 */
	@Override
	protected String getChunkedString(Sentence sentence, Object CacheChunkList){
		return korchunker.parseSentence(sentence);
	}	
	
	/**
	 * Builds the chunk list when no cache is given; the cast expects a cache produced by
	 * MakeChunkList. A null or element-less sentence gives a null list, which renders as an empty
	 * string.
	 */
	@Override
	protected String getCPLXString(Sentence sentence, Object CacheChunkList) {
		if (CacheChunkList == null) {
			CacheChunkList = getChunkListFromSentence(sentence);
		}
		return makeCPLXFromMorphemeList((Vector<Vector<MorphemeElement>>) CacheChunkList);
	}

	/**
	 * Same caching as getCPLXString, rendered by makeLongestFromMorphemeList.
	 */
	@Override
	protected String getLongestString(Sentence sentence, Object CacheChunkList) {
		if (CacheChunkList == null) {
			CacheChunkList = getChunkListFromSentence(sentence);
		}
		return makeLongestFromMorphemeList((Vector<Vector<MorphemeElement>>) CacheChunkList);
	}
	
	/**
	 * Same caching as getCPLXString, rendered by makeNBestFromMorphemeList.
	 */
	@Override
	protected String getNBestString(Sentence sentence, Object CacheChunkList) {
		if (CacheChunkList == null) {
			CacheChunkList = getChunkListFromSentence(sentence);
		}
		return makeNBestFromMorphemeList((Vector<Vector<MorphemeElement>>) CacheChunkList);
	}

	/**
	 * Second pass over the chunks from getChunkListFromSentence. Chunks spanning many terms are
	 * split apart, and the rest are cleaned while short same-term fragments are merged. Every
	 * emitted chunk goes through AddResultAndCreateObject, which drops chunk stopwords and
	 * tagger-error words and never adds an empty chunk.
	 */
	private Vector<Vector<MorphemeElement>> morphemeListClear(Vector<Vector<MorphemeElement>> data) {
		Vector<Vector<MorphemeElement>> ResultMorphemeList = new Vector<Vector<MorphemeElement>>();
		Vector<MorphemeElement> ClearElements = new Vector<MorphemeElement>();
		for (int i=0; i < data.size(); i++) {
			int nTF = 0;
			// Null or empty chunks are skipped outright.
			Vector<MorphemeElement> elements = data.get(i);
			// Count Check
			if (elements == null || elements.size() == 0) {
				continue;
			}
			// nTF counts how often the term id changes between neighbouring non-null elements,
			// starting from the first element's Tid (0 if it is null): Tids 0,0,1,2,2,3 give nTF
			// 3.
			int prvid = 0;
			if (elements.get(0) != null) {
				prvid = elements.get(0).Tid;	
			}
			for (int j=1; j < elements.size(); j++) {
				MorphemeElement CurrElem = elements.get(j);
				if (CurrElem != null) {
					if (prvid != CurrElem.Tid) {
						prvid = CurrElem.Tid;
						nTF++;
					}
				}
			}
			
			// Lexicon Count Over 6 and TF Multi Term
			if (elements.size() >= MAX_LEXICON_COUNT && nTF > MAX_TERM_COUNT )
			{
				// Example: six elements with Tids 0,1,2,3,4,4 give nTF 4, so this branch runs.
				// Because AddResultAndCreateObject is called right after each add, each non-null
				// element leaves as its own one-element chunk; a Tid change only resets prvid and
				// restarts the inner loop at that element.
				prvid = 0;
				if (elements.get(0) != null) {
					prvid = elements.get(0).Tid;	
				}
				for (int j=0; j < elements.size(); j++) {
					ClearElements = new Vector<MorphemeElement>();
					for (int k=j; k < elements.size(); k++) {	// Split for Term
						MorphemeElement CurrElem = elements.get(k);
						// A null ends the inner run, and the outer loop steps over it because j
						// still points at the last element copied.
						if (CurrElem==null) {
							break;
						}	
						if (CurrElem.Tid != prvid){
							prvid = CurrElem.Tid;
							// j = k-1 so that the outer j++ restarts the inner loop exactly at the
							// element whose Tid changed.
							j = k-1;
							break;
						}
						ClearElements.add(new MorphemeElement(CurrElem));
						j = k;
						ClearElements = AddResultAndCreateObject( ResultMorphemeList , ClearElements);
					}
				}
			}
			else
			{
				// ClearElements gathers the cleaned chunk; it is flushed on symbols, empty
				// lexicons, FW-josa pairs, some number patterns and at the end of the chunk.
				for (int j=0; j < elements.size(); j++) {
					MorphemeElement CurrElem = null;
					if ((CurrElem = elements.get(j)) == null) {
						continue;
					}

					//----------------- Clear
					if (CurrElem.POSCheck("SO") || CurrElem.POSCheck("SU") || CurrElem.POSCheck("SS")) {
						// A symbol tag flushes whatever is pending and is itself dropped; with
						// nothing pending it falls through and can be kept like any other element.
						if (ClearElements.size()>0) {		
							ClearElements = AddResultAndCreateObject( ResultMorphemeList , ClearElements);
							continue;
						}
					}
					// An empty lexicon acts as a chunk break when something is pending.
					if (CurrElem.Lexicon.length()==0 && ClearElements.size()>0) {
						ClearElements = AddResultAndCreateObject( ResultMorphemeList , ClearElements);
						continue;
					}
					// An FW English stem word is dropped while nothing is pending; once the buffer
					// holds elements it falls through to the rules below.
					if (CurrElem.POSCheck("FW") && isEnglishStemming(CurrElem.Lexicon)==true && ClearElements.size()==0) {
						if (ClearElements.size()>0) {
							ClearElements = AddResultAndCreateObject( ResultMorphemeList , ClearElements);
						}
						continue;
					}
					//------------

					//------------ Make Object	
					MorphemeElement NextElem = null;
					// The rules below pair the current element with the next one, and sometimes
					// with the one after that, inside the same chunk.
					if (j+1 < elements.size()) {
						// A null neighbour means no pairing: the current element is kept unless it
						// is an FW stem word or an SN.
						if ((NextElem = elements.get(j+1))==null) {
							if (CurrElem.POSCheck("FW") == true) {
								if (isEnglishStemming(CurrElem.Lexicon) == false)
									ClearElements.add(CurrElem);	
							}
							else
							{		
								if (CurrElem.POSCheck("SN") == false)
									ClearElements.add(CurrElem);	
							}
							continue;
						}

						// FW followed by a josa: the FW is closed as its own chunk and the josa is
						// skipped by j += 1.
						if (CurrElem.POSCheck("FW") && isJosa(NextElem.Lexicon) ) {
							ClearElements.add(new MorphemeElement(CurrElem.Lexicon, "FW", CurrElem.Tid));
							ClearElements = AddResultAndCreateObject( ResultMorphemeList , ClearElements);
							j += 1;
							continue;
						}
						//--------
						if (CurrElem.Tid != NextElem.Tid) { 
							ClearElements.add(CurrElem);
							continue;
						}
						
						// temp is the merged lexicon used by the date test and the length rules
						// below.
						String temp = CurrElem.Lexicon+NextElem.Lexicon;
						//------- Make Number POS
						if ( CurrElem.POSCheck("SN") &&
								(NextElem.POSCheck("NC") || NextElem.POSCheck("NCU") || NextElem.POSCheck("UW") || NextElem.POSCheck("FW")) 
								&& CurrElem.Tid == NextElem.Tid)
								
						{
							// A number followed by a noun-like element of the same term closes
							// what was pending and starts a new buffer holding one NC, e.g. 3 and
							// 개 give 3개.
							ClearElements = AddResultAndCreateObject( ResultMorphemeList , ClearElements);
							ClearElements.add(new MorphemeElement(CurrElem.Lexicon+NextElem.Lexicon,"NC",CurrElem.Tid));
							j+=1;
						}//--------

						//---- DateTime Words
						else if(datePattern.matcher(temp).matches())
						{
							// Both elements are discarded here, because neither the number nor the
							// unit is added to ClearElements.
							j += 1;// date/time unit, so skip the next word
							continue;
						}//        
						else if(CurrElem.Lexicon.length() == 1 && NextElem.Lexicon.length() == 2)
						{
							// Lengths 1+2 or 2+1 within one term are rejoined into a single
							// three-character NC, and the next element is consumed.
							ClearElements.add(new MorphemeElement(temp,"NC",CurrElem.Tid));
							j += 1;
							continue;
						}
						else if(CurrElem.Lexicon.length() == 2 && NextElem.Lexicon.length() == 1)
						{
							ClearElements.add(new MorphemeElement(temp,"NC",CurrElem.Tid));
							j += 1;
							continue;
						}//----
						else if (ClearElements.size()==0 &&  CurrElem.POSCheck("NN")){
							// With nothing pending this call adds nothing, so an NN and the
							// element after it are both skipped.
							ClearElements = AddResultAndCreateObject( ResultMorphemeList, ClearElements);
							j+=1;
						}
						else if (j+2 < elements.size()) {
							//------------------------------- Add DNextElement Process
							MorphemeElement DNextElem = elements.get(j+2);
							// FW, hyphen, FW, such as e - mail, becomes one FW term and both
							// following elements are consumed.
							if (CurrElem.POSCheck("FW") && NextElem.Lexicon.equals("-") && DNextElem.POSCheck("FW")) {
								// English- English 
								ClearElements.add(new MorphemeElement(
										CurrElem.Lexicon+NextElem.Lexicon+DNextElem.Lexicon, "FW",CurrElem.Tid));
								j+=2;
							}
							else if ( CurrElem.POSCheck("SN") && isNumericDelimeter(NextElem.Lexicon) && DNextElem.POSCheck("SN")) {
								// Numeric . Numeric
								ClearElements = AddResultAndCreateObject( ResultMorphemeList , ClearElements);
								// SN, separator, SN, such as 1 , 000: what was pending is flushed
								// and all three elements are dropped.
								j+=2;
							}
							else {
								// make Normal Single
								ClearElements.add(CurrElem);
							}
						}
						else {
							// make Normal Single
							ClearElements.add(CurrElem);
						}
						
						
					}
					else {
						// make Normal Single
						if (CurrElem.POSCheck("FW") == true) {
							// Last element of the chunk: the same keep rule as the null-neighbour
							// case above.
							if (isEnglishStemming(CurrElem.Lexicon) == false)
								ClearElements.add(CurrElem);	
						}
						else
						{
							if (CurrElem.POSCheck("SN") == false)
								ClearElements.add(CurrElem);	
						}
					}
				}
				
			}
			// ClearElements is shared across iterations of i, so whatever this chunk left pending
			// is flushed before the next chunk starts.
			ClearElements = AddResultAndCreateObject( ResultMorphemeList , ClearElements);
		}
		return ResultMorphemeList;
	}

	/**
	 * Copies the elements of input that are neither chunk stopwords nor tagger-error words into a
	 * fresh vector, appends it to result only if something survived, and returns a new empty
	 * buffer. The caller must assign the return value back to its buffer, since the caller's input
	 * vector is not cleared here.
	 */
	private Vector<MorphemeElement> AddResultAndCreateObject(
			Vector<Vector<MorphemeElement>> result, Vector<MorphemeElement> input) {

		if (input.size() > 0) {
			Vector<MorphemeElement> clearChunk = new Vector<MorphemeElement>();
			for (int j = 0; j < input.size(); j++) {
				if (isChunkStopWords(input.get(j).Lexicon) == false) {
					if (isTaggerErrorWords(input.get(j).Lexicon) == false) {
						clearChunk.add(input.get(j));
					}
				}
			}
			if (clearChunk.size() > 0) {
				result.add(clearChunk);
			}
		}
		input = new Vector<MorphemeElement>();
		return input;
	}


	/**
	 * Renders each chunk as one line of space-separated terms: single words, pairs and triples of
	 * neighbouring elements, with underscores at Tid changes. A chunk that yields no term produces
	 * no line.
	 */
	private String makeNBestFromMorphemeList(Vector<Vector<MorphemeElement>> result){
		if(result == null) return "";
		StringBuffer strSentence = new StringBuffer();
		StringBuffer strBuf = new StringBuffer();
		
		int nChunkListCount = result.size();
		for(int i=0;i<nChunkListCount;i++){
			Vector<MorphemeElement> elements = result.get(i);
			strBuf = new StringBuffer();
			
			int ChunkSize = elements.size();
			for(int j=0;j<ChunkSize;j++){
				MorphemeElement CurrElem = elements.get(j);
				// Single words: an FW passes unless it is a stem, chunk delimiter, stopword or
				// chunk stopword; any other element passes only when isStart() holds and it is on
				// none of those lists except the stem list.
				if(CurrElem.Lexicon.length() > 0){
					if (CurrElem.POSCheck("FW")) {
						if (isEnglishStemming(CurrElem.Lexicon) || isChunkDelimeter(CurrElem.Lexicon) || 
								isStopword(CurrElem.Lexicon) || isChunkStopWords(CurrElem.Lexicon)) {
						}
						else {
							strBuf.append(CurrElem.Lexicon).append(" ");
						}
					}
					else if (CurrElem.isStart()){
						if (isChunkDelimeter(CurrElem.Lexicon) || 
								isStopword(CurrElem.Lexicon) || isChunkStopWords(CurrElem.Lexicon))
						{
						}
						else {
							strBuf.append(CurrElem.Lexicon).append(" ");
						}
					}
				}
				if (j+1 < elements.size()) {
					MorphemeElement NextElem = elements.get(j+1);
					if(NextElem.Lexicon.length() > 0){
						// Two FW neighbours form an underscore pair, e.g. big_data, unless either
						// one is a stem word.
						if (CurrElem.POSCheck("FW") && NextElem.POSCheck("FW")) {
							if (isEnglishStemming(CurrElem.Lexicon) || isEnglishStemming(NextElem.Lexicon)) {
							}
							else {
								strBuf.append(CurrElem.Lexicon+"_"+NextElem.Lexicon).append(" ");
							}
						}
						else if (CurrElem.POSCheck("FW") && isEnglishStemming(CurrElem.Lexicon) ||
								(NextElem.POSCheck("FW") && isEnglishStemming(NextElem.Lexicon))) {
							// When a stem FW is involved, the continue also skips the triple step
							// for this position.
							continue;
						}
						else if (CurrElem.isStart() && NextElem.isEnd()){
							// Start-to-end pair: across a term boundary it becomes a_b; within one
							// term the lexicons are glued, so a and b give ab, unless the glued
							// word is a stopword or chunk stopword.
							if (CurrElem.Tid != NextElem.Tid) {
								strBuf.append(CurrElem.Lexicon+"_"+NextElem.Lexicon).append(" ");
							}
							else {
								
								if (!isStopword(CurrElem.Lexicon+NextElem.Lexicon) &&
												!isChunkStopWords(CurrElem.Lexicon+NextElem.Lexicon)){
									strBuf.append(CurrElem.Lexicon+NextElem.Lexicon).append(" ");
								}
								
							}
						}
					}
				}
				
				// Triples: FW FW FW join all three with underscores. A start element with an end
				// element two places later is written with underscores only where the Tid changes,
				// so lexicons a,b,c with Tids 0,0,1 give ab_c.
				if (j+2 < elements.size()) {
					MorphemeElement NextElem = elements.get(j+1);
					MorphemeElement DNextElem = elements.get(j+2);
					if (NextElem.Lexicon.length() > 0 && DNextElem.Lexicon.length() > 0) {
						if (CurrElem.POSCheck("FW") && NextElem.POSCheck("FW") && DNextElem.POSCheck("FW")) {
							if (isEnglishStemming(CurrElem.Lexicon) || 
									isEnglishStemming(DNextElem.Lexicon)) {
							}
							else{
								strBuf.append(CurrElem.Lexicon+"_"+NextElem.Lexicon+"_"+DNextElem.Lexicon).append(" ");
							}
						}
						else if (CurrElem.POSCheck("FW") && isEnglishStemming(CurrElem.Lexicon) || 
								DNextElem.POSCheck("FW") && isEnglishStemming(DNextElem.Lexicon)) {
						
						}
						else if (CurrElem.isStart() && DNextElem.isEnd()){
							strBuf.append(CurrElem.Lexicon);
							if (CurrElem.Tid != NextElem.Tid) {
								strBuf.append("_");
								}
							strBuf.append(NextElem.Lexicon);
							if (NextElem.Tid != DNextElem.Tid) {
								strBuf.append("_");
							}
							strBuf.append(DNextElem.Lexicon).append(" ");
						
						}
					}
				}
			}
			
			if(strBuf.toString().length() > 0){
				strSentence.append(strBuf.toString()).append(" \n");
			}
		}
		
		return strSentence.toString();
	}

	/**
	 * Works like makeNBestFromMorphemeList but checks triples before pairs and single words, and
	 * also builds strPhrase, the whole chunk with underscores at Tid changes. A continue in the
	 * triple or pair step skips the remaining steps for that position.
	 */
	private String makeCPLXFromMorphemeList( Vector<Vector<MorphemeElement>> result ){
		
		if(result == null) return "";

		StringBuffer strPhrase = new StringBuffer();
		StringBuffer strSentence = new StringBuffer();
		StringBuffer strBuf = new StringBuffer();
		
		int nChunkLen = 0;
		
		for( int i=0; i < result.size(); i++){
			Vector<MorphemeElement> elements = result.get(i);
			strBuf = new StringBuffer();
			strPhrase = new StringBuffer();
			nChunkLen = elements.size();
			
			for( int j=0;j<nChunkLen;j++){
				MorphemeElement CurrElem = elements.get(j);
				
				// strPhrase receives every element, filtered or not, with an underscore at each
				// Tid change: lexicons a,b,c with Tids 0,0,1 give ab_c.
				strPhrase.append(CurrElem.Lexicon);
				if (j+1 < elements.size()) {
					MorphemeElement NextElem = elements.get(j+1);
					if (CurrElem.Tid != NextElem.Tid) {
						if (strPhrase.length() > 0)
							strPhrase.append("_");
					}
				}
				if (j+2 < elements.size()) {
					MorphemeElement NextElem = elements.get(j+1);
					MorphemeElement DNextElem = elements.get(j+2);
					if (NextElem.Lexicon.length() > 0 && DNextElem.Lexicon.length() > 0) {
						if (CurrElem.POSCheck("FW") && NextElem.POSCheck("FW") && DNextElem.POSCheck("FW")) {
							if (isEnglishStemming(CurrElem.Lexicon) || 
									 isEnglishStemming(DNextElem.Lexicon) ) {
							}
							else{
								strBuf.append(CurrElem.Lexicon+"_"+NextElem.Lexicon+"_"+DNextElem.Lexicon).append(" ");
							}
						}
						else if (CurrElem.POSCheck("FW") && isEnglishStemming(CurrElem.Lexicon) || 
								DNextElem.POSCheck("FW") && isEnglishStemming(DNextElem.Lexicon)) {
							// When a stem FW is involved, the pair and single-word steps are
							// skipped for this element as well.
							continue;
						}
						else if (CurrElem.isStart() && DNextElem.isEnd()){
							strBuf.append(CurrElem.Lexicon);
							if (CurrElem.Tid != NextElem.Tid) {
								strBuf.append("_");
								}
							strBuf.append(NextElem.Lexicon);
							if (NextElem.Tid != DNextElem.Tid) {
								strBuf.append("_");
							}
							strBuf.append(DNextElem.Lexicon).append(" ");
						
						}
					}
				}
				if (j+1 < elements.size()) {
					MorphemeElement NextElem = elements.get(j+1);
					if(NextElem.Lexicon.length() > 0){
						if (CurrElem.POSCheck("FW") && NextElem.POSCheck("FW")) {
							if (isEnglishStemming(CurrElem.Lexicon) || 
									isEnglishStemming(NextElem.Lexicon)) {
							}
							else {
								strBuf.append(CurrElem.Lexicon+"_"+NextElem.Lexicon).append(" ");
							}
						}
						else if (CurrElem.POSCheck("FW") && isEnglishStemming(CurrElem.Lexicon) || 
								NextElem.POSCheck("FW") && isEnglishStemming(NextElem.Lexicon)) {
							// Skips the single-word step for this element.
							continue;
						}
						else if (CurrElem.isStart() && NextElem.isEnd())
						{
							if (CurrElem.Tid != NextElem.Tid) {
								strBuf.append(CurrElem.Lexicon+"_"+NextElem.Lexicon).append(" ");
							}
							else {
								
								if (!isStopword(CurrElem.Lexicon+NextElem.Lexicon) &&
												!isChunkStopWords(CurrElem.Lexicon+NextElem.Lexicon)){
									strBuf.append(CurrElem.Lexicon+NextElem.Lexicon).append(" ");
								}
								
							}
						}
					}
				}
				if(CurrElem.Lexicon.length() > 0){
					if (CurrElem.POSCheck("FW")) {
						if (isEnglishStemming(CurrElem.Lexicon) || isChunkDelimeter(CurrElem.Lexicon) || 
								isStopword(CurrElem.Lexicon) || isChunkStopWords(CurrElem.Lexicon)) {
						}
						else {
							strBuf.append(CurrElem.Lexicon).append(" ");
						}
					}
					else if (CurrElem.isStart()){
						if (isChunkDelimeter(CurrElem.Lexicon) || 
								isStopword(CurrElem.Lexicon) || isChunkStopWords(CurrElem.Lexicon))
						{
						}
						else {
							strBuf.append(CurrElem.Lexicon).append(" ");
						}
					}
				}
			}
			
			// The full phrase is put first only for chunks of more than three elements that
			// produced terms; otherwise only the terms are written, so a chunk with no terms still
			// adds a line holding a space and a newline.
			if(strBuf.toString().length() > 0 && strPhrase.toString().length() > 0 && nChunkLen > 3){
				strSentence.append(strPhrase.toString()).append(" ").append(strBuf.toString()).append(" \n");
			}
			else{
				strSentence.append(strBuf.toString()).append(" \n");
			}
		}
		
		return strSentence.toString();
	}

	/**
	 * Writes each chunk on one line, joining elements with # inside a term and _ across terms:
	 * lexicons a,b,c with Tids 0,0,1 give a#b_c. No filtering is applied.
	 */
	private String makeLongestFromMorphemeList( Vector<Vector<MorphemeElement>> result ) {
		
		if (result == null) {
			return "";
		}
		StringBuffer StrSentence = new StringBuffer();
		
		for (int i = 0; i < result.size(); i++) {
			Vector<MorphemeElement> elements = result.get(i);
			StringBuffer strPhrase = new StringBuffer();
			for (int j = 0; j < elements.size(); j++ ) {
				MorphemeElement CurrElem = elements.get(j);
				strPhrase.append(CurrElem.Lexicon);
				
				if (j+1 < elements.size()) {
					MorphemeElement NextElem = elements.get(j+1);
					if (CurrElem.Tid != NextElem.Tid) {
						strPhrase.append("_");
					}
					else {
						strPhrase.append("#");
					}
				}
			}
			if (strPhrase.length() > 0) {
				StrSentence.append(strPhrase.toString()).append("\n");
			}
			
		}
		return StrSentence.toString();
	}
	

	/**
	 * Walks the tagged elements once and returns the index-tag words, separated by spaces and
	 * trimmed. An SN joins a following index-tag element only when the gap is exactly 1, and joins
	 * a following NB at any gap. Before an SS or SN it is written alone; before anything else it
	 * is dropped.
	 */
	private String getIndexStringFromSentence(Sentence sentence) {
		
		if (sentence == null) {
			return "";
		}
		StringBuffer strIndex = new StringBuffer();
		TaggedElement[] elements = sentence.getTaggedElements();
		
		if (elements.length == 0) {
			return "";
		}
		
		for (int i=0; i < elements.length; i++) {
			TaggedElement CurrElem = elements[i];
			
			int nLen = 0;
			int cLen = CurrElem.getLexicalString().length();
			
			if (CurrElem == null) {
				continue;
			}
			
			if (!isIndexPos(CurrElem.getPOS())) {
				continue;
			}
			
			if (i+1 < elements.length) {
				TaggedElement NextElem = elements[i+1];	
				
				nLen = NextElem.getLexicalString().length();
				// NCLen is the next element's start minus this element's end; only exactly 1, e.g.
				// end 3 and start 4, lets an SN merge with an index-tag word.
				int NCLen = NextElem.getStartPosition() - CurrElem.getEndPosition();

				if (CurrElem.POSCheck("SN") &&
					isIndexPos(NextElem.getPOS())
					&&
					NCLen == 1 &&
					nLen > 0){
					strIndex.append(CurrElem.getLexicalString()+NextElem.getLexicalString()).append(" ");
					// i++ consumes the merged element so it is not written a second time.
					i++;
				}
				else if (CurrElem.POSCheck("SN") == false &&
					cLen >0){
					strIndex.append(CurrElem.getLexicalString()).append(" ");
					continue;
				}
				else if(CurrElem.POSCheck("SN") && NextElem.POSCheck("NB")){
					strIndex.append(CurrElem.getLexicalString()+NextElem.getLexicalString()).append(" ");
					i++;
				}
				else if (CurrElem.getPOS().equals("SN") && (NextElem.POSCheck("SS") || NextElem.POSCheck("SN"))){
					strIndex.append(CurrElem.getLexicalString()).append(" ");
				}
			}
			else if(cLen >0){
				// The final element has nothing to merge with and is kept whenever its lexicon is
				// non-empty, a lone SN included.
				strIndex.append(CurrElem.getLexicalString()).append(" ");
			}
		}
		
		return strIndex.toString().trim();
	}

	/**
	 * Collects sentiment-tag words followed by spaces, trailing space kept. A PA or PV directly
	 * followed (gap 1) by an ETM, e or XSN is glued to it. An SN, which is outside sentimentPos,
	 * is written with a tab only when the next element does not start one after it; a final SN is
	 * never written.
	 */
	private String getSentimentStringFromSentence(Sentence sentence) {

		if (sentence == null) {
			return "";
		}
		StringBuffer sentiStr = new StringBuffer();
		TaggedElement[] elements = sentence.getTaggedElements();
		
		if (elements.length == 0) {
			return "";
		}
		for (int i=0; i < elements.length; i++) {
			TaggedElement CurrElem = elements[i];
			
			if (CurrElem == null) {
				continue;
			}
			
			if (!isSentimentPos(CurrElem.getPOS())) {
				if (i+1 < elements.length) {
					TaggedElement nextElem = elements[i + 1];
					if (CurrElem.POSCheck("SN") && nextElem.getStartPosition() - CurrElem.getEndPosition() != 1) {
						sentiStr.append(CurrElem.getLexicalString()).append("\t");
					}
				}
				continue;
			}

			if (i+1 < elements.length) {
				TaggedElement NextElem = elements[i+1];	
				int NCLen = NextElem.getStartPosition() - CurrElem.getEndPosition();
				// e.g. a PA ending at 5 and an ETM starting at 6 become one word, and i++ consumes
				// the ending.
				if ((CurrElem.POSCheck("PA") || CurrElem.POSCheck("PV")) && NCLen == 1){
					if (NextElem.POSCheck("ETM") || NextElem.POSCheck("e") || NextElem.POSCheck("XSN")){
						sentiStr.append(CurrElem.getLexicalString()+NextElem.getLexicalString()).append(" ");
						i++;
					}
					else {
						sentiStr.append(CurrElem.getLexicalString()).append(" ");		
						continue;
					}
				}
				else {
					sentiStr.append(CurrElem.getLexicalString()).append(" ");
				}
			}
			else
			{
				sentiStr.append(CurrElem.getLexicalString()).append(" ");
			}
		}
		
		return sentiStr.toString();
		
	}

	/**
	 * Groups tagged elements into candidate noun chunks. candidate holds the open chunk and
	 * strTemp its text; most rules read a non-empty strTemp as an open chunk. treeLexicons holds
	 * the chunk's lexicons, and tid is a term counter. Number, unit, English and suffix patterns
	 * are merged first; other elements pass through checkStopWords and the break rules. Closed
	 * chunks go to result, which morphemeListClear then cleans.
	 */
	private Vector<Vector<MorphemeElement>> getChunkListFromSentence( Sentence sentence ) {

		if ( sentence == null ) {
			return null;
		}
		
		StringBuffer strTemp = new StringBuffer();
		
		TaggedElement[] elements = sentence.getTaggedElements();

		if ( elements.length == 0 ) {
			return null;
		}
		
		// tid numbers the terms of the open candidate: it rises at gaps wider than 1, and most
		// closing rules reset it to 0, but the repeated-lexicon split and the 지-못 split do not.
		int tid = 0;
		Vector<Vector<MorphemeElement>> result = new Vector<Vector<MorphemeElement>>();
		Vector<MorphemeElement> candidate = new Vector<MorphemeElement>();
		
		// Lexicons already in the open candidate; meeting one again starts a new candidate, so a
		// repeated noun is not chained to itself.
		TreeSet<String> treeLexicons = new TreeSet<String>();
		int elementLength = elements.length;
		
		for (int i=0; i < elementLength; i++) {
			
			TaggedElement CurrElem = elements[i];
			TaggedElement TNextElem = null;
			TaggedElement DNextElem = null;
			TaggedElement NextElem = null;
			TaggedElement PrevElem = null;
			//Filter
			if (CurrElem == null) {
				continue;
			}
			
			// Up to three following elements are read; any of them is null near the end of the
			// array.
			if (i > 0)
				PrevElem = elements[i-1];
			if (i+1 < elements.length)
				NextElem = elements[i+1];
			if (i+2 < elements.length)
				DNextElem = elements[i+2];
			if (i+3 < elements.length)
				TNextElem = elements[i+3];
			
			// A number followed by an SH unit from DateTimeChinaWords is joined with the unit's
			// original string. If the previous element has the same id and no candidate is open,
			// the result goes onto the last saved chunk instead of the candidate.
			if(CurrElem.POSCheck("SN") &&
					NextElem != null &&
					NextElem.POSCheck("SH") &&
					DateTimeChinaWords.contains(NextElem.getOriginalString())
					)
			{
				// e.g. 2 followed by an SH element whose getOriginalString is 年 gives the NC term
				// 2年.
				String term = CurrElem.getLexicalString() + NextElem.getOriginalString(); 
				MorphemeElement mElem =  new MorphemeElement(term,"NC",tid);
				if(PrevElem != null && 
					PrevElem.getId() == CurrElem.getId() &&
					result.size() > 0 &&
					candidate.size() == 0){
					result.get(result.size()-1).add(mElem);
				}
				else{
					candidate.add(mElem);
				}
				
				// strTemp grows even when the term went to the previous chunk, so a later close
				// can add an empty candidate; morphemeListClear skips those.
				strTemp.append(term);
				
				i++;
			}
			else if(
				CurrElem.POSCheck("SN") &&
				NextElem != null &&
				(NextElem.POSCheck("FW") || NextElem.POSCheck("SU"))
				)
			{
				String term = CurrElem.getLexicalString() + NextElem.getLexicalString();
				MorphemeElement mElem = null;
				
				// This yields NN when a previous element other than "." or "~" exists and the next
				// lexicon is "%", e.g. "50%". Otherwise it yields NC.
				if(PrevElem != null &&
						NextElem != null &&
						(
							(!PrevElem.LexCheck(".") && !PrevElem.LexCheck("~")) &&
							NextElem.LexCheck("%")
						)
					)
				{
					mElem =  new MorphemeElement(term,"NN",tid);
				}
				else
					mElem =  new MorphemeElement(term,"NC",tid);
					
				candidate.add(mElem);
				strTemp.append(term);
				
				i++;
			}
			else if(
				NextElem != null &&
				DNextElem != null &&
				CurrElem.POSCheck("SN") &&
				NextElem.POSCheck("SF") &&
				(NextElem.LexCheck(".") || NextElem.LexCheck("~") || NextElem.LexCheck("-")) &&
				DNextElem.POSCheck("SN")	
			){
				// Number, separator, number such as 3.5 becomes one NN. A fourth element can
				// extend it: % or 억 is appended, and an FW is appended directly at gap 1 or after
				// an underscore at a wider gap, so 3.5 and GB give 3.5GB.
				StringBuffer buf = new StringBuffer();
				MorphemeElement mElem = null;
							
				buf.append(CurrElem.getLexicalString());
				buf.append(NextElem.getLexicalString());
				buf.append(DNextElem.getLexicalString());
				
				if (TNextElem != null) {
					mElem = new MorphemeElement(buf.toString(),"NN",tid);
					if (TNextElem.POSCheck("SU") && TNextElem.LexCheck("%")) {
						buf.append(TNextElem.getLexicalString());
						mElem = new MorphemeElement(buf.toString(),"NN",tid);
					}
					if (TNextElem.POSCheck("UW") && TNextElem.LexCheck("억")) {
						buf.append(TNextElem.getLexicalString());
						mElem = new MorphemeElement(buf.toString(),"NN",tid);
					}
					if (TNextElem.POSCheck("FW")) {
						int TDLen = TNextElem.getStartPosition() - DNextElem.getEndPosition();
						if (TDLen == 1) {
							buf.append(TNextElem.getLexicalString());
							mElem = new MorphemeElement(buf.toString(),"NN",tid);
						}
						else if (TDLen > 1) {
							buf.append("_");
							buf.append(TNextElem.getLexicalString());
							mElem = new MorphemeElement(buf.toString(),"NN",tid);
						}
					}
				}
				else {
					mElem = new MorphemeElement(buf.toString(),"NN",tid);
				}
				candidate.add(mElem);
				strTemp.append(buf.toString());
				i++;
			}
			else if
			(
				NextElem != null &&
				CurrElem.POSCheck("SN") &&
				(
					NextElem.POSCheck("NC") ||
					NextElem.POSCheck("NCU")	||
					NextElem.POSCheck("XSN")	||	// Example 16GB
					NextElem.POSCheck("NB")	||	
					NextElem.POSCheck("NN")	||	
					NextElem.POSCheck("UW")
				) &&
				isNBWords(NextElem.getLexicalString())
			)
			{
				String term = "";
				MorphemeElement mElem = null;
				
				// Gap 1 glues the number to its NB-dictionary unit, and a wider gap joins them
				// with an underscore: 16 and GB give 16GB at gap 1 and 16_GB at gap 2.
				int NCLen = NextElem.getStartPosition() - CurrElem.getEndPosition();
	
				if (NCLen == 1)
				{
					term = CurrElem.getLexicalString() + NextElem.getLexicalString();
					mElem = new MorphemeElement(term,"NN",tid);
				}
				else if (NCLen > 1)
				{
					term =  CurrElem.getLexicalString()+"_"+NextElem.getLexicalString();
					mElem =  new MorphemeElement(term,"NN",tid);	
				}
				
				candidate.add(mElem);
				strTemp.append(term);
				i++;
			}
			// alphabet ahead of number
			else if (
				NextElem != null &&
				CurrElem.POSCheck("FW") &&
				NextElem.POSCheck("SN")
				
			)
			{
				String term = "";
				MorphemeElement mElem = null;
				
				String pos = "NC";
				
				int NCLen = NextElem.getStartPosition() - CurrElem.getEndPosition();
				if (NCLen == 1)
				{
					term = CurrElem.getLexicalString()+NextElem.getLexicalString();
					mElem = new MorphemeElement(term,pos,tid);
				}
				else if (NCLen > 1)
				{
					term =  CurrElem.getLexicalString()+"_"+NextElem.getLexicalString();
					mElem = new MorphemeElement(term,pos,tid);					
				}
				
				// Unlike the SN-unit rule above, this one attaches to the previous chunk even
				// while a candidate is open, as long as the element shares its id with the
				// previous one.
				if(PrevElem != null &&
					PrevElem.getId() == CurrElem.getId() &&
					result.size() > 0){
					result.get(result.size()-1).add(mElem);
				}
				else{
					candidate.add(mElem);
				}
				strTemp.append(term);
				i++;
			}
			else if
			(
				NextElem != null &&
				DNextElem != null &&
				(CurrElem.POSCheck("NC") || CurrElem.POSCheck("NCU")) && 
				NextElem.POSCheck("SN") &&
				!isNBWords(DNextElem.getLexicalString())
			)
						{
				String term = "";
				MorphemeElement mElem = null;
							
				// Needs an element after the number that is not an NB-dictionary word; the merged
				// term keeps the noun's own POS, so NC a and SN 2 at gap 1 give the NC a2.
				int NCLen = NextElem.getStartPosition() - CurrElem.getEndPosition();

				if (NCLen == 1)
				{
					term = CurrElem.getLexicalString() + NextElem.getLexicalString();
					mElem =  new MorphemeElement(term,CurrElem.getPOS(),tid);
				}
				else if (NCLen > 1)
				{
					term = CurrElem.getLexicalString()+"_"+NextElem.getLexicalString();
					mElem =  new MorphemeElement(term,CurrElem.getPOS(),tid);
				}
			
				candidate.add(mElem);
				strTemp.append(term);
				i++;
			}
			else if (
				NextElem != null &&
				DNextElem != null &&
				CurrElem.POSCheck("FW") &&//important
				NextElem.LexCheck("&") && //important
				DNextElem.POSCheck("FW") //important
				
			)
			{
				// FW & FW, such as R & D, becomes one FW term; i += 2 consumes both following
				// elements.
				String term = CurrElem.getLexicalString() + NextElem.getLexicalString() + 
								DNextElem.getLexicalString();
				MorphemeElement mElem = new MorphemeElement(term,"FW",tid);
				
				candidate.add(mElem);
				strTemp.append(term);
				i += 2;
			}
			
			else if (
				NextElem != null &&
				CurrElem.POSCheck("NCU") &&
				NextElem.POSCheck("FW")
			)
			{
				// The merged term keeps the NCU tag.
				String term = CurrElem.getLexicalString() + NextElem.getLexicalString();
				MorphemeElement mElem = new MorphemeElement(term,"NCU",tid);
				
				candidate.add(mElem);
				strTemp.append(term);
				i++;
			}
			
			else
			{
				if (
					NextElem != null &&
					isChunkPos(CurrElem.getPOS()) && 
					NextElem.POSCheck("XSN")
				)
				{
					// Absorbs each directly following XSN that is not a josa into one term. The
					// scan stops at the first null, non-XSN or josa element, and i moves past each
					// absorbed element.
					String strXSN = CurrElem.getLexicalString();
					
					for (int j = i+1; j < elementLength; j++) {
						TaggedElement xsnElem = elements[j];
						if (xsnElem != null) {
							if (xsnElem.POSCheck("XSN")) {
								if (isJosa(xsnElem.getLexicalString()) == false) {
									strXSN += xsnElem.getLexicalString();
									i++;
								}
								else {
									break;
								}
							}
							else {
								break;
							}
						}
						else {
							break;
						}
					}
					MorphemeElement mElem = null;
					
					// A gap wider than 1 before this element starts a new term id.
					if (PrevElem != null) {
						if (CurrElem.getStartPosition() - PrevElem.getEndPosition() > 1) {
							tid++;
						}
					}
					mElem = new MorphemeElement(strXSN,CurrElem.getPOS(),tid);
					if(PrevElem != null &&
						PrevElem.getId() == CurrElem.getId() &&
						result.size() > 0 &&
						candidate.size() == 0){
						result.get(result.size()-1).add(mElem);
					}
					else{
						candidate.add(mElem);
					}
					strTemp.append(mElem.Lexicon);
					continue;
				}
				if (CurrElem.POSCheck("XP") && NextElem != null && 
						(NextElem.POSCheck("UW") || NextElem.POSCheck("NC")
							|| NextElem.POSCheck("NCU")) )
				{
					// A prefix XP is glued to the following noun unless the noun or the glued form
					// is a stopword or chunk stopword; in that case the XP falls through to the
					// rules below.
					String term = CurrElem.getLexicalString() + NextElem.getLexicalString();
				
					if( !isStopword(NextElem.getLexicalString()) && !isChunkStopWords(NextElem.getLexicalString()) &&
						!isStopword(term) && !isChunkStopWords(term))
					{
						
						MorphemeElement mElem = new MorphemeElement(term,NextElem.getPOS(),tid);
						candidate.add(mElem);
						treeLexicons.add(mElem.Lexicon);
						if(strTemp.length() > 0)
							strTemp.append("_").append(term);
						else
							strTemp.append(term);
						i++;
						continue;
					}
				}

				// A word ending in 지 followed by 못 closes the open candidate, but the current
				// element is not skipped and still goes through the checks below.
				if (
						NextElem != null &&
						NextElem.LexCheck("못")
						&&
						CurrElem.getLexicalString().endsWith("지")
				)
				{
					// result push back previous
					if (candidate.size() > 0) {
						result.add(candidate);
					} 
					strTemp = new StringBuffer();
					candidate = new Vector<MorphemeElement>();
					treeLexicons.clear();
				}
				// Check exists stopwords
				if(checkStopWords(PrevElem, CurrElem, NextElem))
				{
					// checkStopWords allows the element into a chunk; a chunk stopword still
					// closes the candidate in the else branch.
					if (isChunkStopWords(CurrElem.getLexicalString()) == false)
					{
						// A spacing gap inside an open candidate starts a new term: strTemp gets
						// an underscore and tid rises.
						if (strTemp.length() > 0 && (CurrElem.getStartPosition()-PrevElem.getEndPosition() > 1)) {
							strTemp.append("_");
							tid++;
						}
								
						// An adjacent XSV after a word longer than one character closes the
						// candidate, and the word itself is not kept.
						if(NextElem != null &&
							NextElem.POSCheck("XSV") &&
							NextElem.getStartPosition() - CurrElem.getEndPosition() == 1   &&
							CurrElem.getLexicalString().length() > 1	
						){
							if(strTemp.length() > 0){
								result.add(candidate);
							}
							strTemp = new StringBuffer();
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
							tid = 0;
						}		
						//result add
						else{
							// A lexicon already in the candidate closes it first, so the repeat
							// begins a new candidate; tid is not reset here.
							boolean lexicalContain =  treeLexicons.contains(CurrElem.getLexicalString());
							if(lexicalContain){
								
								result.add(candidate);
								strTemp = new StringBuffer();
								candidate = new Vector<MorphemeElement>();
								treeLexicons.clear();
							}
							
							if (CurrElem.POSCheck("SH") == true) {
								candidate.add(new MorphemeElement(CurrElem.getOriginalString(),CurrElem.getPOS(),tid));
								treeLexicons.add(CurrElem.getOriginalString());
							}
							else {
								candidate.add(new MorphemeElement(CurrElem.getLexicalString(),CurrElem.getPOS(),tid));
								treeLexicons.add(CurrElem.getLexicalString());
							}
							
							strTemp.append(CurrElem.getLexicalString());
						}		 
					}
					else
					{		
						// A chunk stopword closes an open candidate and is never kept itself.
						if (strTemp.toString().length() > 0) {
							strTemp = new StringBuffer();	// Temp init
							result.add(candidate);		// Save Vector
							candidate = new Vector<MorphemeElement>();// Vector init
							treeLexicons.clear();
							tid = 0;
							continue;
						}
					}	
				}
				
				else if	(CurrElem.POSCheck("NP") && PrevElem != null && NextElem !=null &&
						chunkPos.contains(PrevElem.getPOS()) && chunkPos.contains(NextElem.getPOS())
						&& !isChunkStopWords(PrevElem.getLexicalString()) && !isChunkStopWords(NextElem.getLexicalString()))
				{
					// A pronoun between two chunk-tag neighbours links them: the pronoun and the
					// right neighbour each get a new term id, and the neighbour is consumed.
					strTemp.append((new StringBuilder("_").append(CurrElem.getLexicalString()).toString()));
					
					String tTerm = "";
					if (CurrElem.POSCheck("SH") == true) {
						tTerm = CurrElem.getOriginalString();
					}
					else
						tTerm = CurrElem.getLexicalString();
					candidate.add(new MorphemeElement(tTerm, CurrElem.getPOS(), ++tid));
					treeLexicons.add(tTerm);
					
					if (NextElem!= null && NextElem.POSCheck("SH")) {
						tTerm = NextElem.getOriginalString();
					}
					else {
						tTerm = NextElem.getLexicalString();
					}
					candidate.add(new MorphemeElement(tTerm,NextElem.getPOS(),++tid));
					treeLexicons.add(tTerm);
					
					// Temp i Add 
					i += 1;
				}
				
				
				else if( candidate.size() >0 && PrevElem != null && NextElem !=null && 
						(PrevElem.POSCheck("FW") || PrevElem.POSCheck("SN") || PrevElem.POSCheck("NC")) &&
						CurrElem.LexCheck("-") &&
						(NextElem.POSCheck("FW") || NextElem.POSCheck("SN") || NextElem.POSCheck("NC"))
				)
				{	
					// A hyphen between FW, SN or NC elements inside an open candidate is stored
					// with the right element as one FW at the current tid, so a hyphen and 3 give
					// -3.
					String term = CurrElem.getLexicalString() + NextElem.getLexicalString();
					candidate.add(new MorphemeElement(term, "FW", tid));
					strTemp.append(CurrElem.getLexicalString());
					strTemp.append(NextElem.getLexicalString());
					i++;
				}
				
				else if( isQutation(CurrElem.getLexicalString()) && NextElem != null &&
						isJosa(NextElem.getLexicalString()) )
				{
						// A quotation mark before a josa closes the candidate, and both elements
						// are dropped.
						if (strTemp.length() > 0)
						{
							result.add(candidate);
							candidate = new Vector<MorphemeElement>();
							treeLexicons.clear();
							tid = 0;
						}
						
						strTemp = new StringBuffer();
						i++;
				}
				
				else if ( CurrElem.POSCheck("SO") &&  NextElem != null &&
						isJosa(NextElem .getLexicalString()) )
				{
					// A symbol before a josa becomes the last element of an open candidate, which
					// is then closed; the josa is skipped.
					if (strTemp.toString().length() > 0)
					{
						strTemp.append(CurrElem.getLexicalString());
						candidate.add(new MorphemeElement(CurrElem.getLexicalString(), CurrElem.getPOS(), tid));
						treeLexicons.add(CurrElem.getLexicalString());
						result.add(candidate);
						treeLexicons.clear();
						candidate = new Vector<MorphemeElement>();		// Vector init
						tid = 0;
					}
					strTemp = new StringBuffer();	// Temp init
					i++;
				}
				else
				{	
					// Any other element closes the open candidate, so strTemp is empty below and
					// both branches reduce to one test: a chunk-tag element that is not a stopword
					// becomes a one-element chunk of its own.
					if (strTemp.length() > 0)
					{
						strTemp = new StringBuffer();	// Temp init
						result.add(candidate);		// Save Vector
						candidate = new Vector<MorphemeElement>();	// Vector init
						treeLexicons.clear();
						tid = 0;
					}
					
					// START!!! Words
					if(
						(strTemp.length() == 0  &&
						(PrevElem == null || isStopword(PrevElem.getLexicalString()) && isChunkPos(CurrElem.getPOS())) &&
						isStopword(CurrElem.getLexicalString()) == false &&
						isChunkPos(CurrElem.getPOS()))
						
					)
					{
						// Make First Chunk
						candidate.add(new MorphemeElement(CurrElem.getLexicalString(), CurrElem.getPOS(), tid));
						treeLexicons.add(CurrElem.getLexicalString());
						result.add(candidate);
						candidate = new Vector<MorphemeElement>();	// Vector init
						treeLexicons.clear();
					}
					// 중간에 stopword 있을 경우 생성
					else if (
						(strTemp.length() == 0)  &&
						isChunkPos(CurrElem.getPOS()) &&
						isStopword(CurrElem.getLexicalString()) == false
					)
					{
						// Make First Chunk
						candidate.add(new MorphemeElement(CurrElem.getLexicalString(), CurrElem.getPOS(), tid));
						treeLexicons.add(CurrElem.getLexicalString());
						result.add(candidate);
						candidate = new Vector<MorphemeElement>();	// Vector init
					}
				}
			}
		}
		
		// The last open candidate is saved before cleaning.
		if (candidate.size() > 0) {
			result.add(candidate);
		}
		
		result = morphemeListClear(result);
		return result;
	}

	/**
	 * Always lowercases, whatever ignoreCase says.
	 */
	private boolean isChunkDelimeter(String str){
		if( chunkdic == null) return false;
		return chunkdic.contains(str.toLowerCase());
	}
	
	private boolean isStopword(String stopword)
	{
		if (ignoreCase == true)
		{
			stopword = stopword.toLowerCase();
		}
		if( stopwords == null) return false;
		return stopwords.contains(stopword);
	}
	
	private boolean isTaggerErrorWords(String word)
	{
		if (ignoreCase == true)
		{
			word = word.toLowerCase();
		}
		if( taggerErrorWords == null) return false;
		return taggerErrorWords.contains(word);
	}
	
	private boolean isNBWords(String word)
	{
		if( nbWords == null) return false;
		return nbWords.contains(word);
	}
	
	private boolean isQutation(String word)
	{
		if (quotationWords == null) return false;
		return quotationWords.contains(word);
	}
	
	private boolean isChunkStopWords(String str)
	{
		if (ignoreCase)	{
			str = str.toLowerCase();
		}
		if( chunkStopWords == null) return false;
		return chunkStopWords.contains(str);
	}

	private boolean isJosa(String str)
	{
		if( josaWords == null) return false;
		return josaWords.contains(str);
	}

	private boolean isIndexPos(String strPos){
		return indexPos.contains(strPos);
	}
	
	private boolean isSentimentPos(String strPos){
		if( sentimentPos == null) return false;
		return sentimentPos.contains(strPos);
	}
	
	private boolean isChunkPos(String strPos){
		return chunkPos.contains(strPos);
	}
	
	private boolean isNumericDelimeter(String word){
		if( NumericDelimeter == null) return false;
		return NumericDelimeter.contains(word);
	}
	
	private boolean isEnglishStemming(String word){
		if( EnglishStemWords == null) return false;
		if(ignoreCase){
			return EnglishStemWords.contains(word.toLowerCase());
		}
		return EnglishStemWords.contains(word);
	}

	/**
	 * Decides whether the current element may join or start a chunk. It returns false for
	 * non-chunk tags, stopwords and an element with no neighbours. With both neighbours present it
	 * always returns true, because that block either returns true or falls through to the final
	 * return. With one neighbour it returns false only when that neighbour is at offset 1, is not
	 * SN (nor XP on the right) and has a non-chunk tag.
	 */
	private boolean checkStopWords(TaggedElement PrevElem, TaggedElement CurrElem, TaggedElement NextElem)
	{
		if (isChunkPos(CurrElem.getPOS()) == false)
		{
			return false;
		}
		
		if (isStopword(CurrElem.getLexicalString()) == true)
		{
			return false;
		}

		if (PrevElem == null && NextElem == null)
		{
			return false;
		}
		
		// Each offset is a start position minus the preceding end position; it stays 0 for a
		// missing neighbour, so each one-sided test below fires only on the side that exists.
		int CPoffset = 0; //Current Previous
		int NCoffset = 0; //Next Current
		
		if ( PrevElem != null)
		{
			CPoffset = CurrElem.getStartPosition() - PrevElem.getEndPosition();
		}
		if (NextElem!= null)
		{
			NCoffset = NextElem.getStartPosition()-CurrElem.getEndPosition();
		}
		
		// Left Right != Null , offset == 1
		if (PrevElem != null && NextElem != null ){

			if( isChunkPos(PrevElem.getPOS()) && isChunkPos(PrevElem.getPOS()) && 
				CPoffset == 1 && NCoffset == 1)
			{
					return true;	//When Left, CurrentPOS is chunkWord, Create Chunk.
			}
			else if ( PrevElem.POSCheck("FW") &&
					CurrElem.POSCheck("FW") &&
					NextElem.POSCheck("FW")
					)
			{
				return true;	//When Left, CurrentPOS is chunkWord, Create Chunk.
			}
		}
		//When No Exist Left or Right Elements,
		else {
			// Start..
			if (CPoffset == 1) {
				
				if (PrevElem.POSCheck("SN") == false)	{
					boolean isContain = isChunkPos(PrevElem.getPOS()); 
					return isContain;
				}
			}
			// End..
			else if (NCoffset == 1) {
				if (NextElem.POSCheck("SN") == false && NextElem.POSCheck("XP") == false) {	
					boolean isContain = isChunkPos(NextElem.getPOS()); 
					return isContain;
				}
			}
		}
		return true;
	}

}
