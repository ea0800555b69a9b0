/*
 * Estimates nouns from a Lucene index by finding terms that share a stem followed by a particle
 * from the josa list. The constructor fills the static dictionaries: particles, the verb PFST,
 * units, ncDic, the ma list and a verb-pattern Filter. main copies one field of the source index
 * into a whitespace-split token index and redirects standard output to the output file. It then
 * runs preEstimateNouns, which collects stem candidates from adjacent sorted terms, drops those
 * toBeRemoved rejects, and prints the heaviest ones. Every dictionary is static, so the
 * constructor must run before toBeRemoved or preEstimateNouns.
 */
package com.syrovia.tms3.util.nounestimate;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.ie.fst.PFST;
import com.syrovia.tms3.languageanalyzer.SimpleTokenizer;
import com.syrovia.tms3.languageanalyzer.Token;
import com.syrovia.tms3.util.filter.Filter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;

/**
 * Lucene token index 를 이용하여 체언을 추출한다.
 */
public class IndexNounEstimation {
	/**
	 * Shared by doIndexTokens and preEstimateNouns, each of which opens and assigns its own
	 * reader.
	 */
	static IndexReader indexReader_ = null;
	static TreeSet<String> josaSet = null;
	/**
	 * Filled from VerbPattern.txt by the constructor; toBeRemoved drops any word that contains one
	 * of its patterns.
	 */
	static Filter verbfilter = new Filter();
	static PFST pfst = null;
	/**
	 * Digits only; number below also accepts dotted groups such as 3.14 or 1.2.3.
	 */
	static Pattern pureNumber = Pattern.compile("[0-9]+"); 
	
	static boolean debug = false;
	static boolean tokensIndexed = false;
		
	static Pattern url = Pattern.compile("^(http(?:s)?\\:\\/\\/[a-zA-Z0-9\\-]+(?:\\.[a-zA-Z0-9\\-]+)*\\.[a-zA-Z]{2,6}(?:\\/?|(?:\\/[\\w\\-]+)*)(?:\\/?|\\/\\w+\\.[a-zA-Z]{2,4}(?:\\?[\\w]+\\=[\\w\\-]+)?)?(?:\\&[\\w]+\\=[\\w\\-]+)*)$");
	static Pattern emails = Pattern.compile("([a-z0-9_]|\\-|\\.){0,50}@(([a-z0-9_]|\\-)+\\.){0,50}[a-z]{2,4}" );
	static Pattern dates_no = Pattern.compile("[0-9]{2,4}(/|\\.|-)[0-1]*[0-9](/|\\.|-)[0-3]*[0-9]");
	static Pattern hours = Pattern.compile("[0-2][0-9]:[0-5][0-9]:[0-5][0-9]");
	static Pattern number = Pattern.compile("[0-9]+(\\.[0-9]*)*");
	static Pattern eomiPaterns = Pattern.compile("기");
	static Pattern predStop = Pattern.compile("통해|통한|위해|위한|대한|대해|비하|비해|의한|의해|보고|등|하지|이어|두고|인용|내고|줄이|것|인해|인한|열|보이|보|해서");
	/**
	 * isDate uses this as a whole-word match: either a run of digits followed by one of the listed
	 * suffixes, or exactly one of the listed words.
	 */
	static Pattern date = Pattern.compile("[0-9]+(?:년|월|월말|일|초|말)|지난|초|새벽|지난번|이틀째|지난해|오후|최근|오전|낮|저녁|밤|현지시간|시기|처음|시간|현재|작년|올해");
	static String sepChar = "~!@#$%^&*()+|`<>:;{[}]?.,\\=-";
	
	static TreeSet<String> stopchunks = null;

	private static TreeSet<String> unitDic = null;
	private static TreeSet<String> ncDic = null;
	private static TreeSet<String> maSet;
	
	/**
	 * Paths are relative to the working directory; because the fields are static, each new
	 * instance reloads and replaces the shared dictionaries.
	 */
	public IndexNounEstimation() {
		loadJosa("../data/kdic");
		loadUnitDic("../data/kdic");
		loadNCDic("../data/kdic");
		loadMA("../data/kdic");
		verbfilter.buildDic("../data/kdic/VerbPattern.txt");	
	}
	
	/**
	 * Exact lookup; if loadJosa has not run, this prints a notice and returns false.
	 */
	public static boolean isjosa(String word) {
		if (josaSet == null) {
			System.out.println("josaSet is null");
		}
		if (josaSet == null) return false;
		
		return josaSet.contains(word);
	}
	
	public static String[] verbAnalysis(String word){
		return pfst.getValueVector(word);
	}
	
	public void loadMA(String dicLoc) {
		try {
			maSet = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dicLoc + "/ma.txt"), "UTF8"));
		
			String temp = "";

			while (true) {
				temp = br.readLine();
				if (temp == null) {
					br.close();
					break;
				}

				if (temp.trim().length() > 0) {
					maSet.add(temp.trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void loadJosa(String dicLoc) {
		try {
			josaSet = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dicLoc + "/josa.txt"), "UTF8"));
		
			String temp = "";

			while (true) {
				temp = br.readLine();
				if (temp == null) {
					br.close();
					break;
				}

				if (temp.trim().length() > 0) {
					josaSet.add(temp.trim());
				}
			}
			
			
			// The verb PFST is loaded in the same try as the particle list, so if josa.txt cannot
			// be read, pfst is not loaded.
			pfst = new PFST();
			pfst.load(dicLoc + "/allverbs.pfst");
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 단위 사전에 있는 단어인지 확인한다.
	 * 
	 * @param word
	 * @return
	 */
	private static boolean isUnitWord(String word) {
		if (unitDic == null) {
			return false;
		}
		
		return unitDic.contains(word);
	}

	private static boolean isDate(String word) {
		return date.matcher(word).matches();
	}
	
	
	/**
	 * 문자열 전체가 숫자로 구성되어 있는 지 검사한다.
	 * @param word
	 * @return
	 */
	private static boolean isPureNumber(String word) {
		return number.matcher(word).matches();
	}
	
	/**
	 * Only the ASCII digits 0 to 9 count.
	 */
	static boolean isNumber(char c) {
		if (c <= '9' && c >= '0') {
			return true;
		}
		return false;
	}
	
	/**
	 * 해당 단어가 숫자와 유닛을 붙여 쓴 단어인지를 확인한다. 
	 * ex) 5km 에 대해 true 를 반환한다. 
	 * @param word
	 * @return
	 */
	private static boolean isNumberUnit(String word) {
		
		// The first character must be a digit; the scan then steps back from the end to the last
		// digit, and whatever follows it must be a unit word. For example, 5km has its last digit
		// at 0, so km is looked up; 12 leaves an empty candidate, which matches no entry because
		// blank lines are never loaded.
		char number = word.charAt(0);
		
		int lastNumberIdx = word.length() - 1;
		if ( !isNumber(number) ) {
			return false;
		}
		
		while ( !isNumber(word.charAt(lastNumberIdx)) && lastNumberIdx > -1) lastNumberIdx--;
		
		if (lastNumberIdx > -1) {
			String unitCandidate = word.substring(lastNumberIdx + 1); 
			
			return isUnitWord(unitCandidate);
			
		} else {
			return false;
		}
		
	}
	
	

	
	public void loadNCDic(String dicLoc) {
		try {
			ncDic = new TreeSet<String>();
			BufferedReader br =
				new BufferedReader(new InputStreamReader(new FileInputStream(dicLoc + "/ncdic.txt"), "UTF8"));
		
			String temp = "";

			while (true) {
				temp = br.readLine();
				if (temp == null) {
					br.close();
					break;
				}

				// Blank lines and lines starting with ; are skipped, and entries are stored
				// trimmed.
				if (temp.trim().length() > 0 && !temp.trim().startsWith(";")) {
					ncDic.add(temp.trim()); 
				}
			
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadUnitDic(String dicLoc) {
		try {
			unitDic = new TreeSet<String>();
			BufferedReader br =
				new BufferedReader(new InputStreamReader(new FileInputStream(dicLoc + "/unitdic.txt"), "UTF8"));
		
			String temp = "";

			while (true) {
				temp = br.readLine();
				if (temp == null) {
					br.close();
					break;
				}

				if (temp.trim().length() > 0 && !temp.trim().startsWith(";")) {
					unitDic.add(temp.trim()); 
				}
			
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean isMA(String word) {
		if(maSet == null){
			return false;
		}
		return maSet.contains(word.trim());
	}

	public static void usage() {
		System.out.println("Usage: IndexNounEstimation [Index PATH] [Index FieldName] [Output fileName(.txt)]");
	}

	public static void main(String[] args) {
		if (args.length < 3) {
			usage();
			return;
		}
		
		String indexName = args[0];
		String indexFieldName = args[1];

		new IndexNounEstimation();
		
		// doIndexTokens writes the token index under the index name plus "_tokens", field
		// "tokens", that preEstimateNouns reads.
		tokensIndexed = false;
		doIndexTokens(indexName, indexFieldName);
		// If building the token index failed, no output file is written.
		if (!tokensIndexed) {
			return;
		}
		try {
			// From here on the noun list printed to System.out goes to the output file in UTF-8
			// with auto-flush; stack traces still go to standard error.
			System.setOut(new PrintStream(new FileOutputStream(args[2]), true, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		IndexNounEstimation.preEstimateNouns(indexName + "_tokens", "tokens");
	}
	
	private static void doIndexTokens(String indexName, String originalField) {
		IndexWriter writer_index = null;
		Analyzer analyzer = null;
		
		long startTime = System.currentTimeMillis();
		int nbDocs;
		try {
			indexReader_ = IndexReader.open(indexName);
			
			analyzer = new WhitespaceAnalyzer();
			// create=true replaces any existing token index at this path.
			writer_index = new IndexWriter(indexName + "_tokens", analyzer, true, IndexWriter.MaxFieldLength.UNLIMITED);
			// At most the first 20000 document ids are read, and deleted ones are skipped.
			nbDocs = Math.min(20000, indexReader_.maxDoc());
			
			for (int i = 0; i < nbDocs; i++) {
				
				if (indexReader_.isDeleted(i)) continue;
				Document doc = indexReader_.document(i);
				
				if(i % 10 == 0) {
					System.out.println("processing doc num = " + i);
					System.out.println("time elapsed = " + (System.currentTimeMillis() - startTime) + "ms");
				}
			
				String original = doc.get(originalField);
				Document tokenizedDoc = new Document();
				
				// A document without the source field gets no token document.
				if (original == null) {
					continue;
				}
				
				SimpleTokenizer tokenizer = new SimpleTokenizer(original);
				Token token = null;
				
				StringBuffer buffer = new StringBuffer();
				
				while ( (token = tokenizer.nextToken()) != null) {
					String type = token.getType();
					// Tokens of type SYM or with no type are dropped; the rest are joined by
					// single spaces, so WhitespaceAnalyzer splits the field back into the same
					// tokens.
					if (type == null || type.equals("SYM") ) {
						continue;
					}
					
					buffer.append(token.getOriginalString() + " ");
				}
				
				tokenizedDoc.add(new Field("tokens", buffer.toString(), Field.Store.YES, Field.Index.TOKENIZED));
				writer_index.addDocument(tokenizedDoc);
			}
			
			writer_index.close();
			indexReader_.close();
			// Set only after both the writer and the reader have closed without error; main checks
			// it before going on.
			tokensIndexed = true;
				
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("finish.");
		System.out.println("index time = " + (System.currentTimeMillis() - startTime) + "ms");
		
	}
	
	/**
	 * 주어진 token index 의 정렬된 term 들에서 공통 접두어와 조사를 찾아 분포도가 높은 명사를 추정하여 출력한다. 
	 * @param indexName index path
	 * @param field index field name
	 */
	private static void preEstimateNouns(String indexName, String field) {
		
		String current = "";
		double preWeight = 0.0;
		
		Vector<String> nouns = new Vector<String>(); 
		TreeMap<String, DocVector> result = new TreeMap<String, DocVector> ();
		
		try {
			indexReader_ = IndexReader.open(indexName);

			// Lucene returns terms sorted by field and then by text, so terms that share a stem
			// arrive next to each other, which the prefix comparison below relies on.
			TermEnum te = indexReader_.terms();
			
			while(te.next()) {
				
				Term term = te.term();
				
				// Terms of other fields are skipped without updating current, so each comparison
				// pairs two terms of this field.
				if(term.field().equals(field)==false) continue;

				String next = term.text().trim();
				// For example, current ab with docFreq 3 and next abc with docFreq 5 give cpl 2
				// and pre ab. If c is a particle, pre gets weight 5 under c, and since current has
				// no remainder, it also gets weight 3 under the empty key.
				int cpl = commonLongestPrefix(current, next);
				if (cpl > 0) {
					
					String pre = next.substring(0, cpl); //명사 추정된 체언
					String suf = next.substring(cpl);
					
					if (isjosa(suf) ){ 
						
						DocVector josaList = result.get(pre);
						if (josaList == null) {
							josaList = new DocVector();
						}
						josaList.setWeight(suf, te.docFreq());
						result.put(pre, josaList);
						nouns.add(pre);
					}
					
					// The previous term is checked too, using its own docFreq saved in preWeight;
					// an empty remainder means the previous term is the stem itself.
					suf = current.substring(cpl);
					
					if (isjosa(suf) || suf.length() == 0) { 
						
						DocVector josaList = result.get(pre);
						if (josaList == null) {
							josaList = new DocVector();
						}
						josaList.setWeight(suf, preWeight);
						result.put(pre, josaList);
						nouns.add(pre);
					}
					
				}  
				// Kept for the next iteration, which treats this term as current.
				preWeight = te.docFreq();
				current = next;
			} //end while(TermEnum te)
			
			
			DocVector estimationNoun = new DocVector();
			
			Iterator<String> keysIter = result.keySet().iterator();
			while (keysIter.hasNext()) {
				String key = keysIter.next();
				// Candidates are filtered only here, after all terms have been grouped.
				if(toBeRemoved(key)) continue;
				DocVector josaList = result.get(key);
				double weight = josaList.getSumWeight();
				if (weight > 1.0) { //df합이 1 초과인 것으로 제한.
					estimationNoun.setWeight(key, weight);
				}
			}
			
			// Printed in the order sortByWeight returns, at most 2000 lines.
			Feature[] features = estimationNoun.sortByWeight();
			
			int max = 2000;
			int i = 0;
			
			for (Feature f : features) {
				
				if (i >= max) break;
				
				System.out.println(f);
				i++;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Tests run in order and the first hit removes the word; ncDic must already be loaded, so the
	 * constructor has to run first.
	 */
	public static boolean toBeRemoved(String word){
		if(ncDic.contains(word)){ 
			return true;
		}
		
		// Splits the word at each inner position and removes it when the tail is a particle and
		// the head is in ncDic; for example, abc splits into head ab and tail c at i=2.
		for(int i = 1;i < word.length(); i++){
			String suffix = word.substring(i,word.length());
			String prefix = word.substring(0,i);
			
			if(isjosa(suffix) && ncDic.contains(prefix)){
				return true;
			}
		}
		
		if(verbfilter.isFilter(word)){
			return true;
		}
		if(isjosa(word)){
			return true;
		}
		if(isMA(word)){ 
			return true;
		}
		if(pureNumber.matcher(word).matches()){
			return true;
		}

		
		// A word the verb PFST knows, either as given or with 다 appended, is treated as a verb
		// form.
		String[] verbs = pfst.getValueVector(word);
		if(verbs!=null){
			return true;
		}
		verbs = pfst.getValueVector(word+"다");
		if(verbs!=null){
			return true;
		}
		
		if(isUnitWord(word)){
			return true;
		}
		
		if(isDate(word)){
			return true;
		}

		// Unlike pureNumber above, this also catches dotted numbers such as 3.5.
		if(isPureNumber(word)) {
			return true;
		}
		
		if (isNumberUnit(word)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Counts matching leading characters; for example, abc and abd give 2, and an empty string on
	 * either side gives 0.
	 */
	private static int commonLongestPrefix(String a, String b) {
		
		int alenght = a.length();
		int blength = b.length();
		
		int minLenght = Math.min(alenght, blength);
		
		int clp = 0;
		
		for (int i = 0; i < minLenght; i++) {
		
			if (a.charAt(i) == b.charAt(i)) {
				clp++;
			} else {
				break;
			}
		}
		return clp;
	}
}
