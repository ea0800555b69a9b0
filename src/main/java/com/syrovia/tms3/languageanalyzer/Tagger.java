/*
 * Turns raw text into a RawStream of analyzed strings, picking the outputs from the bits of an
 * option mask, through one shared instance created on first use. The constructor loads the
 * resource settings, the stop lists, the per-language dictionary paths, the tagged-string analyzer
 * and, when a model path is set, a CRF word-spacing model. getRawStream normalizes the text, tags
 * it, then either splits it into sentences and collects index, chunk, sentiment and hybrid strings
 * per sentence, or takes a rule-based chunk path for Japanese. The chunk string then feeds a
 * co-occurrence weighting and TextRank features, so chunk bit 4 is forced on whenever 8, 0x200 or
 * 0x10 is asked for. The static isStopword reads the stop list the constructor fills, so it
 * depends on an instance having been built.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.util.ResourceManager;
import com.syrovia.tms3.util.SimilarNounDetector;
import com.syrovia.tms3.util.UserStopWordPattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

import kr.ac.knu.crf.CRF;

public class Tagger{
	/**
	 * Tokens made only of digits count as stop words in isStopword.
	 */
	private static final Pattern numPattern = Pattern.compile("[0-9]+");
	/**
	 * Japanese chunks matching this (ASCII letters, '-' and '_' only) are tagged /FW.
	 */
	private static final Pattern ENG = Pattern.compile("([a-zA-Z]|-|_)+");

	/**
	 * Static so the static isStopword can read it; each construction of a Tagger replaces it.
	 */
	private static TreeSet<String> stopwords;
	/**
	 * Looked up lower-cased when chunk parts are filtered in MakeChunkData and makeMixData.
	 */
	private final TreeSet<String> stopchunks;
	private final UserStopWordPattern PatternStopWordChecker;
	private final TaggedStringAnalyzer tsAnalyzer;
	private final CRF crf;
	private final FeaturesExtractor fe;
	/**
	 * When set, the Korean path is stored under "LMK", Korean tagged strings are read by
	 * SentencesForLMK, and the punctuation padding of ModefiyContnet is skipped.
	 */
	private final boolean UseLEA;

	private static Tagger ref = null;
	/**
	 * Language key to dictionary path; the constructor replaces the map, so the map returned by
	 * getDic before construction is not the one used afterwards.
	 */
	private static HashMap<String, String> Dic = new HashMap<String, String>();
	
	/**
	 * Only the first call builds the instance, so xmlConfig matters only then; later calls return
	 * the existing instance whatever the argument.
	 */
	public synchronized static Tagger getInstance(String xmlConfig) throws Exception{
		if (ref == null)
			ref = new Tagger(xmlConfig);
		return ref;
	}

	/** The shared Tagger; a failure to load its settings is reported as InvalidXMLFile. */
	public static Tagger getInstance() throws com.syrovia.tms3.exceptions.InvalidXMLFile, java.io.FileNotFoundException {
		try {
			return getInstance(null);
		} catch (java.io.FileNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new com.syrovia.tms3.exceptions.InvalidXMLFile(String.valueOf(e));
		}
	}

	/** The dictionary path of each loaded language ("KOR" or "LMK", "JPN", "ENG"). */
	public static HashMap<String, String> getDic() {
		return Dic;
	}

	/**
	 * Tags the text as given, without the half-width conversion, punctuation padding or word
	 * spacing that getRawStream applies.
	 */
	public String getTaggedString(String content, String lang) {
		return tsAnalyzer.getTaggedString(content, lang);
	}

	/** The file's content in the given encoding, or null if it can't be read. */
	public static String load(String filename, String encoding) {
		return com.syrovia.tms3.util.FileDirUtil.load(filename, encoding);
	}
	
	private Tagger(String xmlConfig) throws Exception {
		// The resources must be loaded first, since every field below is read from them.
		ResourceManager resourceManager = ResourceManager.getInstance();
		if (xmlConfig != null) resourceManager.load(xmlConfig); else resourceManager.load();

		stopwords = resourceManager.getResourceStopwords();
		stopchunks = resourceManager.getResourceChunkStopDic();
		PatternStopWordChecker = resourceManager.getUserStopWordPatternObject();
		UseLEA = resourceManager.getUseLEATagger();
		
		fe = FeaturesExtractor.getInstance();
		
		Dic = new HashMap<String, String>();
		
		String KORDICPATH = resourceManager.strKorDicPath;
		String ENGDICPATH = resourceManager.strEngDicPath;
		String JPNDICPATH = resourceManager.strJpnDicPath;
		
		// A null or empty path leaves that language out of Dic; the Korean key depends on UseLEA.
		if(KORDICPATH != null && KORDICPATH.length()>0){
			if(UseLEA)
				Dic.put("LMK", KORDICPATH);
			else
				Dic.put("KOR", KORDICPATH);
		}
		
		if(JPNDICPATH != null && JPNDICPATH.length()>0)
			Dic.put("JPN", JPNDICPATH);
		if(ENGDICPATH != null && ENGDICPATH.length()>0)
			Dic.put("ENG", ENGDICPATH);

		// Created only after Dic is filled, so the analyzer gets every configured language.
		tsAnalyzer = TaggedStringAnalyzer.getInstance(stopwords, Dic, resourceManager.isIgnoreCaseStopwords); 
		
		// Without a model path crf stays null and every spacing step below is skipped.
		if (resourceManager.strWordSpaceModelPath != null) {
			crf = new CRF();
			crf.load(resourceManager.strWordSpaceModelPath);
		} else
			crf = null;
		System.out.println("Tagger initialized...");
	}
	
		
	
	/** The Korean text spaced by the word spacing model when Mode asks for it (type bit 1); null when unchanged or not asked. */
	public String getWordSpacedString(String Content, long Mode) {
		// Runs only with a loaded model, non-null text, type bit 1 set and Korean as the language
		// of Mode.
		if (crf == null || Content == null || (Mode & 1) == 0 || !"KOR".equals(com.syrovia.tms3.util.TYPE.getLangStr(Mode)))
			return null;
		String spaced = crf.getWordSpacedString(Content);
		// Returning null when spacing changed nothing tells callers there is no new text to use.
		return spaced.equals(Content) ? null : spaced;
	}

	/**
	 * getRawStream for the type bits and language of Mode (TYPE), each analyzed string put in rs under its type bit.
	 * The n-gram bits (8, 0x10, 0x20, 0x40, 0x40000, 0x80000) are TextAnalyzer's own and are not passed on.
	 */
	public void getRawStream(String Content, long Mode, java.util.Map<Long, String> rs) {
		String lang = com.syrovia.tms3.util.TYPE.getLangStr(Mode);
		try {
			// Example: type bits 0x1F masked with ~0x79 (plus the two high n-gram bits) leave
			// 0x06, so only index and chunk strings are made; a null language falls back to "KOR".
			RawStream stream = getRawStream(Content, (int) (com.syrovia.tms3.util.TYPE.getType(Mode) & ~(1L | 8L | 0x10L | 0x20L | 0x40L | 0x40000L | 0x80000L)), lang == null ? "KOR" : lang);
			// Tries each single-bit key from 2 upward; after 0x40000000 the int shift turns
			// negative and the loop stops.
			for (int bit = 2; stream != null && bit > 0; bit <<= 1)
				if (stream.getAnalyzedString(bit) != null) rs.put((long) bit, stream.getAnalyzedString(bit));
			// Put after the loop, so it replaces any analyzed string the loop stored under
			// 0x40000000.
			if (stream != null && stream.toString() != null) rs.put(0x40000000L, stream.toString());
		} catch (Exception e) {
			// Wraps checked failures so this Map-filling overload throws only unchecked
			// exceptions.
			throw new RuntimeException(e);
		}
	}

	/** Reads the dictionaries of the resource settings again. */
	public void ReloadResource() {
		ResourceManager.getInstance().loadDics();
	}

	/** Drops the shared instance; the next getInstance loads a new one. */
	public void close() {
		// Clears ref only if this object is still the shared one; the static Dic and stop list
		// stay as they are.
		synchronized (Tagger.class) { if (ref == this) ref = null; }
	}

	/**
	 * Returns null for a zero Option or for null or empty content; otherwise the RawStream holds
	 * one analyzed string per requested bit.
	 */
	public RawStream getRawStream(String Content, int Option, String Lang) throws Exception{
		RawStream rs = null;
		if(Option == 0)
			return rs;
		
		// The feature strings (8, 0x200) and TextRank (0x10) are built from chunk string 4, so bit
		// 4 is added and that chunk string is also stored in the result.
		if((Option & 8)>0 || (Option & 0x200)>0 )
			Option |= 4;
		
		if((Option & 0x10)>0)
			Option |= 4;
		
		String Source = Content;
		if(Source==null) return rs;
		if(Source.length()==0) return rs;

		if(!UseLEA)
			Source = ModefiyContnet(Source);
		
		// Word spacing runs after the padding, only for Korean with bit 1 set and a model loaded.
		if(crf!=null && Lang.equals("KOR") && (Option & 1)>0 )
			Source = crf.getWordSpacedString(Source);
		
		String taggedString = tsAnalyzer.getTaggedString(Source, Lang);
		// Bit 0x40000000 keeps the whole tagged string in the stream; otherwise it is built with
		// null.
		if((Option & 0x40000000)>0){
			rs = new RawStream(taggedString);
		}else{
			rs = new RawStream(null);
		}
		rs.setOption(Option);
		rs.setOrginalText(Content);
		if(!UseLEA)
			rs.setModifyText(Source);
		
		// Japanese takes the rule-based path and gets no sentence list.
		if(Lang.equals("JPN")){
			StreamingDataFromTaggedStringForJPN(rs, Source, Lang, Option);
		}else{
			MakeSentence sentences;
			// Only Korean goes through LEA (TaggedStringAnalyzer); other tagged strings are in the Sentences format.
			if(UseLEA && Lang.equals("KOR"))
				sentences = new SentencesForLMK(taggedString);
			else
				sentences = new Sentences(taggedString);
			
			StreamingDataFromTaggedString(rs, Content, Lang, sentences, Option);
			
			rs.setSentenceList(sentences.getSentenceList());
		}
		
		if( ((Option & 8)>0 || (Option & 0x200)>0) 
				&& rs.getAnalyzedString(4) != null ){ 
			// The chunk string is weighted by co-occurrence and the features come back sorted by
			// weight.
			Feature[] featureList = TRIndexString(rs.getAnalyzedString(4));

			StringBuilder featsDocString = new StringBuilder();
			StringBuilder featsDocStringWithStopWord = new StringBuilder();
			for (Feature feat : featureList) {
				// Example: a co-occurrence weight of 9 is written as 3.0; '|' is stripped from the
				// term because it separates term and weight.
				double weight = Math.sqrt(feat._d);
				String string = feat._string.replaceAll("\\|", "");
				// Bits 8 and 0x200 get the same text, built in one pass over the same features.
				if((Option & 8)>0)
					featsDocString.append(string).append("|").append(weight).append(" ");
				if((Option & 0x200)>0)
					featsDocStringWithStopWord.append(string).append("|").append(weight).append(" ");
			}

			if((Option & 8)>0)
				rs.setAnalyzedString(8, featsDocString.toString().trim());
			if((Option & 0x200)>0)
				rs.setAnalyzedString(512, featsDocStringWithStopWord.toString().trim());
		}

		if( (Option & 0x100)>0 ){
			// Bit 0x100 also triggers the index string (string 2), which is then stop-filtered
			// here into string 256.
			rs.setAnalyzedString(256, indexStop(rs.getAnalyzedString(2)));
		}

		if( (Option & 0x10)>0 ){
			DocVector result = null;
			if(rs.getAnalyzedString(4)!=null){
				// The chunk string is preferred; with neither chunk nor index string nothing is
				// stored under 16.
				result = fe.getTextRankFromLongest(rs.getAnalyzedString(4), 1.0d);
			}else if(rs.getAnalyzedString(2)!=null){
				result = fe.getTextRank(rs.getAnalyzedString(2), 1.0d);
			}
			
			if(result != null){
				// This local array shadows the FeaturesExtractor field for the rest of the block.
				Feature[] fe = result.sortByWeight();
				StringBuilder buf = new StringBuilder();
				// Output is "term|weight" pairs separated by single spaces, in the order
				// sortByWeight returns.
				for(int i=0; i<fe.length; i++){
					if(i!=0) buf.append(" ");
					buf.append(fe[i]._string);
					buf.append("|");
					buf.append(Double.toString(fe[i]._d));
				}
				rs.setAnalyzedString(16, buf.toString());
			}
		}
		
		return rs;
	}
	
	/**
	 * Splits on space, newline and CR, lower-cases each word, and keeps words passing both stop
	 * checks, each followed by one space; empty pieces between separators fall to the length rule
	 * of isStopword.
	 */
	private String indexStop(String Source) {
		if(Source == null)return Source;
		if(Source.length() == 0)return Source;
		StringBuilder Buf = new StringBuilder();
		String[] sp = Source.split("\\ |\n|\r");
		for(int i=0; i<sp.length; i++){
			boolean isStopWord = false;
			String keyword = sp[i].toLowerCase().trim();
			if(isStopword(keyword) || PatternStopWordChecker.isPatternStopWord(keyword))
				isStopWord = true;
				
			if(!isStopWord){
				Buf.append(keyword);
				Buf.append(' ');
			}
		}
		return Buf.toString();
	}

	/**
	 * Half-width conversion, then spaces around brackets, quotes, angle brackets, periods and the
	 * ellipsis, so the tagger sees them as tokens; example: "f(x)." becomes "f ( x) . ".
	 */
	private String ModefiyContnet(String source) {
		String content = toHalfChar(source);
		try{
			content = content.replaceAll("\\(", " \\( ")
							 .replaceAll("\"", " \" ")
							 .replaceAll("'", " ' ")
							 .replaceAll("\\[", " \\[ ")
							 .replaceAll("\\{", " \\{ ");
			
			content = content.replaceAll("<", " < ")
							 .replaceAll(">", " > ")
							 .replaceAll("\\.", " \\. ")
							 .replaceAll(", ", " , ")
							 .replaceAll("; ", " ; ");
			
			content = content.replaceAll("\u2026", " \u2026 ");
		}catch(Exception e){
			e.printStackTrace();
			// On failure the input is returned as given, without the half-width conversion.
			content = source;
		}
		return content;
	}
	
	// Converts full-width ASCII variants and the ideographic space to their half-width forms.
	private String toHalfChar(String src) {  
		StringBuilder strBuf = new StringBuilder();  
		char c = 0;  
		int nSrcLength = src.length();  
		for(int i=0; i<nSrcLength; i++) {  
			c = src.charAt(i);   
			if(c >= '\uff01' && c <= '\uff5e') {    
				// Example: U+FF21 minus 0xFEE0 gives 0x41, 'A'.
				c -= 0xfee0;   
			} else if(c == '\u3000') {    
				c = 0x20;   
			}    
			strBuf.append(c);  
		} 
		return strBuf.toString();  
	}
	
	/**
	 * Fills the Japanese index string when 2 or 0x100 is set, and builds one tagged chunk string
	 * stored under each of 4, 0x20, 0x40 and 0x80 that is requested.
	 */
	private void StreamingDataFromTaggedStringForJPN(RawStream rs, String Source,String Lang, int Option){
		String indexString = null;
		String chunksString = null;
		
		if( ((Option & 2)+(Option & 0x100))>0 ){
			indexString = tsAnalyzer.getIndexString(Source, Lang);
		}
		boolean AnalysisChunk = ((Option & 4)+(Option & 0x20)+(Option & 0x40)+(Option & 0x80))>0;
		
		if(AnalysisChunk){	
			chunksString = tsAnalyzer.getIndexRuleBaseString(Source, Lang);
			StringTokenizer st = new StringTokenizer(chunksString, "\n");
			StringBuilder buff = new StringBuilder();
			while(st.hasMoreTokens()){
				String chunk = st.nextToken();
				boolean isStopword = false;
				// An exact, case-sensitive set lookup, not the length, digit and punctuation rules
				// of isStopword.
				if(stopwords.contains(chunk))
					isStopword = true;
					
				if(!isStopword){
				// Checks run in order and the first match picks the tag; example: a CJK chunk of 4
				// characters gets /NCU, one of 3 gets /NC.
				if(SimilarNounDetector.isKatakana(chunk)){
					buff.append(chunk).append("/NC\n");
				}else if(SimilarNounDetector.isCJK(chunk)){
					if(3 < chunk.length()){
						buff.append(chunk).append("/NCU\n");
					}else{
						buff.append(chunk).append("/NC\n");
					}
				}else if(SimilarNounDetector.isHiragana(chunk)){
					buff.append(chunk).append("/NC\n");
				}else if(ENG.matcher(chunk).matches()){
						buff.append(chunk).append("/FW\n");
				}else if(SimilarNounDetector.isCJK(chunk)
							&& SimilarNounDetector.isHiragana(chunk)
							&& SimilarNounDetector.isKatakana(chunk)){
						buff.append(chunk).append("/NC\n");
				}else{
					if(4 < chunk.length()){
						buff.append(chunk).append("/NCU\n");
					}else{
						buff.append(chunk).append("/NC\n");
					}
				}
				}
			}
			chunksString = buff.toString().trim();
		}
		if( ((Option & 2)+(Option & 0x100))>0 ){
			rs.setAnalyzedString(2, indexString);
		}
		if((Option & 0x20)>0){
			rs.setAnalyzedString(32, chunksString);
		}
		if((Option & 0x40)>0){
			rs.setAnalyzedString(64, chunksString);
		}
		if((Option & 0x80)>0){
			rs.setAnalyzedString(128, chunksString);
		}
		if((Option & 4)>0){
			rs.setAnalyzedString(4, chunksString);
		}
	}

	/**
	 * For each sentence, asks the analyzer for each requested type; results are joined by
	 * newlines, except hybrid search strings, which are joined by spaces.
	 */
	private synchronized void StreamingDataFromTaggedString(RawStream rs, String Source, String Lang, MakeSentence sentences, int Option){
		StringBuilder strIndex = new StringBuilder();
		StringBuilder strSentiment = new StringBuilder();
		StringBuilder strChunk = new StringBuilder();
		StringBuilder strCPLX = new StringBuilder();
		StringBuilder strLong = new StringBuilder();
		StringBuilder strNBest = new StringBuilder();
		StringBuilder strHybridIdx = new StringBuilder();
		StringBuilder strHybridSch = new StringBuilder();
		ArrayList<Sentence> sentenceList = sentences.getSentenceList();
		for(int i=0; i<sentenceList.size(); i++){
			Sentence sentence = sentenceList.get(i);
			if((Option & 0x1000)>0){
				String idxString = tsAnalyzer.getAnalyzedString(4096,sentence);
				if(idxString != null){
					strHybridIdx.append(idxString).append("\n");
				}
			}
			if((Option & 0x2000)>0){
				String idxString = tsAnalyzer.getAnalyzedString(8192,sentence);
				if(idxString != null){
					strHybridSch.append(idxString).append(" ");
				}
			}
			if( ((Option & 2)+(Option & 0x100))>0 ){
				String idxString = tsAnalyzer.getAnalyzedString(2,sentence);
				if(idxString != null){
					strIndex.append(idxString).append("\n");
				}
			}
			if((Option & 0x400)>0){
				String sentiString = tsAnalyzer.getAnalyzedString(1024,sentence);
				if(sentiString != null){
					strSentiment.append(sentiString).append("\n");
				}
			}
			if((Option & 4)>0){
				String ChkString = tsAnalyzer.getAnalyzedString(4,sentence);
				if(ChkString != null){
					if(ChkString.trim().length() > 0){
						String tbuf = MakeChunkData(ChkString);
						
						if(tbuf.length() > 0)
							strChunk.append(tbuf).append("\n");
					}
				}
			}
			
			boolean AnalysisChunk = ((Option & 0x20)+(Option & 0x40)+(Option & 0x80))>0;
			if(AnalysisChunk){
				// One chunk list per sentence is shared by the 0x20, 0x40 and 0x80 analyses.
				Object ChunkList = tsAnalyzer.MakeChunkList(sentence);
				if((Option & 0x20)>0){
					String CPLXString = tsAnalyzer.getAnalyzedString(32, sentence, ChunkList);
					if(CPLXString != null){
						strCPLX.append(CPLXString.trim()).append("\n");
					}
				}
				if((Option & 0x40)>0){
					String LongString = tsAnalyzer.getAnalyzedString(64, sentence, ChunkList);
					if(LongString != null){
						strLong.append(LongString.trim()).append("\n");
					}
				}
				if((Option & 0x80)>0){
					String NBestString = tsAnalyzer.getAnalyzedString(128, sentence, ChunkList);
					if(NBestString != null){
						strNBest.append(NBestString.trim()).append("\n");
					}
				}
			}
		}
		// Only the index and hybrid search strings are trimmed; the others keep their trailing
		// newline.
		if( ((Option & 2)+(Option & 0x100))>0 ){
			rs.setAnalyzedString(2, strIndex.toString().trim());
		}
		if((Option & 4)>0)
			rs.setAnalyzedString(4, strChunk.toString());
		if((Option & 0x400)>0)
			rs.setAnalyzedString(1024, strSentiment.toString());
		if((Option & 0x20)>0)
			rs.setAnalyzedString(32, strCPLX.toString());
		if((Option & 0x40)>0)
			rs.setAnalyzedString(64, strLong.toString());
		if((Option & 0x80)>0)
			rs.setAnalyzedString(128, strNBest.toString());
		if((Option & 0x1000)>0)
			rs.setAnalyzedString(4096,strHybridIdx.toString());
		if((Option & 0x2000)>0)
			rs.setAnalyzedString(8192,strHybridSch.toString().trim());
	}
		
	/**
	 * Upper bound on '_' parts for a line to be emitted whole as a compound; the lower bound below
	 * is 3.
	 */
	private int MAX_CHUNK_SIZE = 4;
	/**
	 * Example, assuming no part is a stop word: the line "xx_yy_zz" yields "xx_yy_zz xx_yy zz xx
	 * yy" (whole compound, pairs, leftover part, then the parts gathered in apbuf).
	 */
	private String MakeChunkData(String ChkString){
		StringBuilder ResultBuf = new StringBuilder();
		StringBuilder tbuf = new StringBuilder();
		StringBuilder apbuf = new StringBuilder();
		
		String newCS[] = ChkString.trim().split("\n");
		for (String s : newCS) {
			if(s.length() == 0) continue;
			tbuf.setLength(0);
			String[] sp = s.split("_");
			if(sp.length <= MAX_CHUNK_SIZE && sp.length > 2){
				String ts = s.replaceAll("#", "");
				if(!isStopword(ts) && !isStopChunk(ts)){
					tbuf.append(ts+" ");
				}
			}
			if(sp.length != 1){
				for(int m=0; m<sp.length; m+=2){
					boolean isLast;
					if(m+1 == sp.length)
						isLast = true;
					else
						isLast = false;
					boolean hasbuf = true;
					
					// If the first part of a pair is dropped, its partner is not joined, though
					// makeMixData may still add it to apbuf.
					String tStr = makeMixData(sp[m], apbuf, isLast);
					
					if(tStr.length()>0)
						tbuf.append(tStr);
					else
						hasbuf = false;
					
					if(m+1<sp.length){
						tStr = makeMixData(sp[m+1], apbuf, isLast);
						
						if(tStr.length()>0 && hasbuf){
							tbuf.append('_');
							tbuf.append(tStr);
							tbuf.append(" ");
						}else if(hasbuf)
							tbuf.append(" ");
					}
				}
				if(apbuf.length()>0){
					tbuf.append(apbuf);
					apbuf.setLength(0);
				}else
					tbuf.append(" ");
			}else{
				// A line with no '_' gives the part with '#' removed followed by its '#' pieces;
				// apbuf is cleared either way so nothing carries into the next line.
				String tStr = makeMixData(s, apbuf, true);
					
				if(tStr.length()>0){
					tbuf.append(tStr);
					tbuf.append(" ");
					tbuf.append(apbuf);
				}
				apbuf.setLength(0);
			}
			
			String tResult = tbuf.toString().trim();
			if(tResult.length()>0)
				ResultBuf.append(tResult).append("\n");
		}
		return ResultBuf.toString();
	}
	
	/**
	 * Returns "" for a stop part; pieces split on '#' always go to apbuf, plain parts only when
	 * not last.
	 */
	private String makeMixData(String source, StringBuilder apbuf, boolean isLast){
		String result = "";
		
		if(source.indexOf('#')>=0){
			String s = source.replaceAll("#", "");
			if(!isStopword(s) && !isStopChunk(s)){
				result = s;
			}
			String[] sp = source.split("#");
			for(int i=0; i<sp.length; i++){
				if(!isStopword(sp[i]) && !isStopChunk(sp[i]))
					apbuf.append(" ").append(sp[i]);
			}
		}else{
			if(!isStopword(source) && !isStopChunk(source)){
				result = source;
				if(!isLast)
					apbuf.append(" ").append(source);
			}
		}
		
		return result;
	}


	/**
	 * Example: "7" (too short), "123" (digits) and "end." (trailing period) are all stop words
	 * before the set is consulted.
	 */
	public static boolean isStopword(String stopword) {
		if(stopword == null || stopword.length() < 2 || stopword.length()>=128)
			return true;
		
		if (numPattern.matcher(stopword).matches())
			return true;
		
		if(stopword.charAt(stopword.length()-1)==',')
			return true;
		
		if(stopword.charAt(stopword.length()-1)=='.')
			return true;
		
		return stopwords.contains(stopword.toLowerCase());
	}
	
	/**
	 * Null counts as a stop chunk; otherwise a lower-cased set lookup.
	 */
	private boolean isStopChunk(String stopword) {
		if(stopword == null)
			return true;
		return stopchunks.contains(stopword.toLowerCase());
	}
	
	/**
	 * First pass counts term frequencies; second pass, over at most maxLines tokens, records which
	 * features occur within windowsize tokens of each other. Each token is one window step, since
	 * the tokenizer splits on spaces as well as newlines. Returns null after an exception or
	 * running out of memory.
	 */
	private Feature[] TRIndexString(String newChunkedString) {
		
		int windowsize = 5;
		int maxLines = 5000;
		
		try {
			DocVector tf = new DocVector();
			
			StringTokenizer linestoken = new StringTokenizer(newChunkedString, " \n");
			for(int offset; linestoken.hasMoreTokens();){
				String token = linestoken.nextToken();
				// A "/NN_" token keeps what follows the marker; a token with another '/' keeps the
				// word only when its tag has no "NN"; a token with no '/' is kept whole.
				if((offset = token.indexOf("/NN_"))>-1)
				{
					token = token.substring(offset+4);
					addSubTermFromChunk(tf, token);
				}
				else if((offset = token.indexOf('/'))>-1)
				{
					String tStr = token.substring(offset + 1);
					token = token.substring(0, offset);
					if(tStr.indexOf("NN") == -1)
					{
						addSubTermFromChunk(tf, token);
					}
				}
				else{
					addSubTermFromChunk(tf, token);
				}
			}

			Vector<Vector<String>> linesFeats = new Vector<Vector<String>>(); 
			HashMap<String, DocVector> coocsDoc = new HashMap<String, DocVector>();
			
			linestoken = new StringTokenizer(newChunkedString, " \n");
			int nbLines =0;
			while(linestoken.hasMoreTokens() && nbLines < maxLines){
				nbLines++;
				String wordline = linestoken.nextToken().trim();
				if(wordline.length() == 0)
					continue;
				
				String[] chunkElemnts = wordline.split(" ");
				Vector<String> feats = new Vector<String>();
				String token = chunkElemnts[0];
				int offset;
				
				if((offset = token.indexOf("/NN_"))>-1)
				{
					token = token.substring(offset+4);
					addSubTermFromChunk(feats, token);
				}
				else if((offset = token.indexOf('/'))>-1)
				{
					String pos = token.substring(offset + 1);
					token = token.substring(0, offset);
					if(pos.indexOf("NN") == -1)
					{
						addSubTermFromChunk(feats, token);
					}
				}
				else
				{
					addSubTermFromChunk(feats, token);
				}

				linesFeats.add(feats);
				
				addFeatsPrevLineLimitedSize(linesFeats, coocsDoc, feats, windowsize);
			}
			
			Feature[] featsRanked = NomalizeWeightAndSortWeightFeature(tf, coocsDoc);
			
			return featsRanked;
		
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oome){
			System.gc();
		}		
		
		return null;
	}

	private void addFeatsPrevLineLimitedSize(Vector<Vector<String>> linesFeats,
			HashMap<String, DocVector> coocsDoc, Vector<String> feats, int windowsize) {
		
		
		for(int l=1; l<=windowsize; l++)
		{
			// The current token is already at size-1, so l=1..windowsize reaches back 1 to 5
			// tokens; example: with size 7, indices 5 down to 1.
			int prevLine = linesFeats.size() - l -1;
			if(prevLine >=0 )
			{
				Vector<String> featsPrevLine = linesFeats.get(prevLine);
				for(int k=0; k<feats.size(); k++){
					String f1 = feats.get(k);
					for(int c=0; c<featsPrevLine.size(); c++){
						String f2 = featsPrevLine.get(c);

						// Equal strings are skipped, and each distinct pair is counted in both
						// directions, so the counts stay symmetric.
						if(!f1.equals(f2))
						{
							DocVector TCoocs;
							
							if( (TCoocs = coocsDoc.get(f1)) == null ){
									TCoocs = new DocVector();
							}
							TCoocs.increment(f2);
							coocsDoc.put(f1, TCoocs);
							
							
							if( (TCoocs = coocsDoc.get(f2)) == null ){
									TCoocs = new DocVector();
							}
							TCoocs.increment(f1);
							coocsDoc.put(f2, TCoocs);
						}
					}
				}
			}
		}
		
	}

	/**
	 * Example: "aa_bb" increments "aa_bb", "aa" and "bb".
	 */
	private void addSubTermFromChunk(DocVector tf, String token) 
	{
		tf.increment(token);

		if(token.indexOf("_")>-1)
		{
			String[] simples = token.split("_");
			for(String simple: simples)
			{
				tf.increment(simple);
			}
			
		}
	}

	private void addSubTermFromChunk(Vector<String> feats, String token) 
	{
		feats.add(token);

		if(token.indexOf("_")>-1)
		{
			String[] simples = token.split("_");
			for(String simple: simples)
			{
				feats.add(simple);
			}
			
		}
	}

	private Feature[] NomalizeWeightAndSortWeightFeature(DocVector tf,
			HashMap<String, DocVector> coocsDoc) {
		
		// W(t) = 1 + sum(coocFreq^2 / sqrt(1 + tf(cooc)))
		
		DocVector coocsRanked = new DocVector();
		
		Iterator<String> featsIter = tf.iterator();
		while(featsIter.hasNext())
		{
			String feat = featsIter.next();
			// Example: one co-occurring term with count 2 and tf 3 adds 4/sqrt(4)=2, another with
			// count 1 and tf 8 adds 1/3, giving about 3.33; a term with no co-occurrences keeps
			// weight 1.
			double weight = 1;
			DocVector coocs = coocsDoc.get(feat);
			
			if(coocs != null)
			{
				Iterator<String> coocFeatsIter = coocs.iterator();
				while(coocFeatsIter.hasNext()){
					String coocfeat = coocFeatsIter.next();
					double coocFreq = coocs.getWeight(coocfeat);
					weight += ( coocFreq * coocFreq ) / Math.sqrt(1+tf.getWeight(coocfeat));	
				}
			}
			
			coocsRanked.setWeight(feat, weight);
		}
		
		return coocsRanked.sortByWeight();
	}

}
