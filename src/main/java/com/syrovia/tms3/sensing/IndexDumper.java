/*
 * Builds derived Lucene indexes and UTF-8 text dumps from existing Lucene indexes: word
 * co-occurrence indexes, re-tagged copies, token-only indexes, per-month document-frequency files
 * and per-term yearly mean and deviation, and noun candidates found from particle suffixes in a
 * sorted DF listing. All state is static: stopwords, josas, freqByMonth and filter are filled by
 * the load methods, and twFilter is the shared stopword and reject test used by the dump methods.
 * loadJosas must run before detectNouns, since findCandidates and filterCandidates only accept
 * suffixes found by mayJosa in the josas set. loadFreqByMonth reads files named as dumpDFWithTitle
 * writes them. Most methods print exceptions and return instead of throwing.
 */
package com.syrovia.tms3.sensing;

import com.syrovia.tms.trend.TrendWordFilter;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.exceptions.NullTaggedStringException;
import com.syrovia.tms3.languageanalyzer.FeaturesExtractor;
import com.syrovia.tms3.languageanalyzer.RawStream;
import com.syrovia.tms3.languageanalyzer.Tagger;
import com.syrovia.tms3.util.filter.Filter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.RangeQuery;
import org.apache.lucene.store.FSDirectory;

public class IndexDumper {
	
	/**
	 * Lowercased, trimmed lines of the file given to loadStopwords; a blank line is kept as an
	 * empty entry.
	 */
	static HashSet<String> stopwords = new HashSet<String>();
	/**
	 * Maps each term to a DocVector keyed by yyyyMM with that month's DF value; it is never
	 * cleared, so it accumulates across loadFreqByMonth calls.
	 */
	static HashMap<String, DocVector> freqByMonth = new HashMap<String, DocVector>();
	/**
	 * Particle suffixes from loadJosas; until that runs the set is empty and mayJosa is always
	 * false.
	 */
	static HashSet<String> josas = new HashSet<String>();
	
	/**
	 * Dictionary behind loadFilter and toRejected; the dump methods use twFilter instead.
	 */
	static Filter filter = new Filter();
	static TrendWordFilter twFilter = TrendWordFilter.getInstance();
	
	/**
	 * Works in two passes. First, each live document's field is split into lines on newlines and
	 * into features on spaces, stopwords are dropped, and every feature is paired with every
	 * feature in the following lines of a window; the distinct pairs go into a temporary index.
	 * Second, the temporary index's term dictionary is read in sorted order, and the pairs sharing
	 * a left feature become one stored document in the _topicRank index, listing each partner with
	 * the number of documents in which the pair occurred.
	 */
	public static void indexCoocs(String basedir , String indexname , String field){
		long start = System.currentTimeMillis();
		try {
			int windowsize = 10;
			// basedir and indexname are joined with no separator, so basedir needs a trailing one,
			// as main's "S:/" has.
			IndexWriter indexWriter = new IndexWriter ("../index/"+indexname+"_temp", new WhitespaceAnalyzer());
			IndexReader indexReader = IndexReader.open(basedir+indexname);
			// maxDoc counts deleted slots as well, which is why each slot is checked with
			// isDeleted.
			int nbDocs = indexReader.maxDoc();
			System.out.println("Nb of Docs = " + indexReader.maxDoc());
			for (int d=0;d<nbDocs;d++){
				if (!indexReader.isDeleted(d)) {
					if (d%100 == 0) {
						System.out.println("Processing document number:" + d);
					}
					Document doc = indexReader.document(d);
					String content = doc.get(field);
					// Documents without the field add nothing to the temporary index, so its
					// document numbers do not line up with the source index.
					if (content != null){
						StringTokenizer linestoken = new StringTokenizer(content , "\n");
						//recueperer les features de chaque ligne  et le feature total
						Vector<Vector<String>> linesFeats = new Vector<Vector<String>>();
						TreeSet<String> coocsFeatDoc = new TreeSet<String>();
						TreeSet<String> allFeats = new TreeSet<String>();
						while (linestoken.hasMoreTokens()){
							String line = linestoken.nextToken();
							StringTokenizer featsTokenizer = new StringTokenizer(line , " ");
							Vector<String> feats = new Vector<String>();
							while (featsTokenizer.hasMoreTokens()){
								String feat = featsTokenizer.nextToken();
								if (feat.length()>0 && !twFilter.isStopword(feat)){
									feats.add(feat);
									allFeats.add(feat);
								}
							}
							linesFeats.add(feats);
						}
						//recuperer les terms cooccurents de document
						for (int l=0;l<Math.min(2000,linesFeats.size());l++){
							//sliding window
							Vector<String> feats = linesFeats.get(l);
							for (int j=1;j<=windowsize;j++){
								if (l+j < linesFeats.size()){
									Vector<String> coocfeats = linesFeats.get(l+j);
									for (int k=0;k<feats.size();k++){
										String f1 = feats.get(k);
										for (int c=0;c<coocfeats.size();c++){
											String f2 = coocfeats.get(c);
											// Both orders are added, so every feature appears as a
											// left key with all its partners. Because coocsFeatDoc
											// is a set, a pair counts once per document however
											// often it recurs, which makes the later docFreq a
											// count of documents.
											if (!f1.equals(f2)){
												String cooc1 = f1+"|"+f2;
												String cooc2 = f2+"|"+f1;
												if (cooc1.length()>2) {
													coocsFeatDoc.add(cooc1);
													coocsFeatDoc.add(cooc2);
												}
											}
										}
									}
								}
							}
						}
						//Conversion au Lucene Document
						StringBuffer coocsDoc = new StringBuffer();
						StringBuffer featsDoc = new StringBuffer();
						Iterator<String> coocsIter = coocsFeatDoc.iterator();
						while (coocsIter.hasNext()){
							String cooc = coocsIter.next();
							coocsDoc.append(cooc).append(" ");
						}
						Iterator<String> featsIter = allFeats.iterator();
						while(featsIter.hasNext()){
							String feat = featsIter.next();
							featsDoc.append(feat).append(" ");
						}
						//sauvegarde dans Index_temp
						Document rawContent = new Document();
						String featsDocString = featsDoc.toString();
						String coocsDocString = coocsDoc.toString();
						// WhitespaceAnalyzer splits the space-joined text back into the same
						// tokens, so each pair becomes one indexed term. Nothing is stored,
						// because only the term dictionary is read later.
						rawContent.add( new Field ("feats" , featsDocString , Field.Store.NO , Field.Index.ANALYZED ));
						rawContent.add( new Field ("coocs" , coocsDocString , Field.Store.NO , Field.Index.ANALYZED ));
						indexWriter.addDocument(rawContent);
					}
				}
			}
			indexWriter.close();
			indexReader.close();
			
			// Reuses both variables for the second pass, which reads the temporary index just
			// closed above.
			indexWriter = new IndexWriter ("../index/"+indexname+"_topicRank", new WhitespaceAnalyzer());
			indexReader = IndexReader.open("../index/"+indexname+"_temp");

			//lire tous les pairs termes et leur frequence
			TermEnum terEnum = indexReader.terms();
			DocVector freq = new DocVector();
			int nbTerms = 0;
			// Starts empty, so the first key change flushes nothing, because coocsVect is still
			// empty at that point.
			String lastLeft = "";
			DocVector coocsVect = new DocVector();
			while (terEnum.next()){
				// For a coocs term, this is the number of temporary documents, and so of source
				// documents, in which the two features fell within one window.
				int frequency = terEnum.docFreq();
				if (terEnum.term().field().equals("coocs")){
					String keys = terEnum.term().text();
					// Splits at the last "|", so the right key never contains one; for "x|y|z" the
					// left key is "x|y" and the right key is "z".
					int sep = keys.lastIndexOf("|");
					String lKey = keys.substring(0, sep);
					String rKey = keys.substring(sep+1);
					// A change of left key closes the previous group. For example, after
					// "apple|pie" and "apple|tart", the term "bread|butter" writes a document for
					// "apple" with pie and tart and their weights, then starts a new group.
					if (!lKey.equals(lastLeft) && coocsVect.size()> 0){
						nbDocs++;
						Document coocsDoc = new Document();
						coocsDoc.add(new Field ("term" , lastLeft , Field.Store.YES , Field.Index.NOT_ANALYZED));
						// Partners are listed by weight, one "feature:weight" per line, in a
						// stored but unindexed field, so they can only be reached through the
						// "term" field.
						Feature[] feats = coocsVect.sortByWeight();
						StringBuffer featsBuffer = new StringBuffer();
						for (int i=0;i<feats.length;i++){
							featsBuffer.append(feats[i]._string+":"+feats[i]._d+"\n");
						}
						coocsDoc.add(new Field("coocs" , featsBuffer.toString() , Field.Store.YES , Field.Index.NO));
						indexWriter.addDocument(coocsDoc);	
						lastLeft = lKey;
						coocsVect = new DocVector();
					}
					lastLeft = lKey;
					coocsVect.setWeight(rKey, frequency);
				}
			}
			// the group of the last left key
			if (coocsVect.size() > 0) {
				nbDocs++;
				CompoundTermDectector.addCoocsDocument(indexWriter, lastLeft, coocsVect);
			}
			indexWriter.close();
			indexReader.close();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs after the catch blocks as well, so the elapsed time is printed even when indexing
		// failed.
		long end = System.currentTimeMillis();
		System.out.println("Finished in "+(end-start)+" ms.");
	}
	
	/**
	 * Copies up to the first 10000 document slots into basedir+reindexname and rebuilds
	 * IN2_INTEGRATION from the tagger's index string of the concatenated values of the other
	 * fields, followed by the IN2_INTEGRATION_CPLX and KEY values. If the tagger returns null or
	 * throws NullTaggedStringException, the document is still copied without that field.
	 */
	public static void reindex(String basedir , String indexname , String reindexname) {
		try {
			Tagger tagger = Tagger.getInstance();
			FeaturesExtractor fe = FeaturesExtractor.getInstance();
			IndexWriter indexWriter = new IndexWriter (basedir+reindexname, new WhitespaceAnalyzer());
			IndexReader indexReader = IndexReader.open(basedir+indexname);
			int nbDocs = indexReader.maxDoc();
			System.out.println("Nb of Docs = " + indexReader.maxDoc());
			// The limit counts slots, so deleted slots inside the first 10000 reduce the number of
			// documents copied.
			for (int i=0;i<Math.min(10000,nbDocs);i++) {
				if (!indexReader.isDeleted(i)) {
					if (i%100 == 0) System.out.println("doc: " + i);
					Document doc = indexReader.document(i);
					List<Field> fields = doc.getFields();
					doc.removeField("IN2_INTEGRATION");
					StringBuffer integration = new StringBuffer();
					for (Field field : fields) {
						// The raw stream and the old integration field are left out of the text
						// that is fed to the tagger.
						if (!field.name().equals("TMS_RAW_STREAM") && !field.name().equals("IN2_INTEGRATION")){
							// doc.get returns the first value stored under a name, so a field
							// repeated under one name contributes that first value once for each
							// occurrence.
							String fValue = doc.get(field.name());
							integration.append(fValue).append(" ");
						}
					}
					String content = integration.toString();
					RawStream rs = null;
					try {
						rs = tagger.getRawStream(content , 3 , "ENG");
						if (rs != null) {
							doc.add(new Field ("IN2_INTEGRATION" , new StringBuilder(String.valueOf(rs.getIndexString())).append(" ").append(doc.get("IN2_INTEGRATION_CPLX")).append(" ").append(doc.get("KEY")).toString() , Field.Store.NO , Field.Index.ANALYZED));
						}
					} catch (NullTaggedStringException e) {
						e.printStackTrace();
						System.out.print(e.getMessage());
					}
					// A document read back through IndexReader carries only stored fields, so
					// unstored fields of the source are absent from the copy.
					indexWriter.addDocument(doc);
				}
			}
			indexWriter.close();
			indexReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For each live document, splits the field on a fixed set of punctuation, symbol and space
	 * characters and keeps the distinct tokens in sorted order. Each becomes a document with one
	 * stored, analyzed "rawcontent" field in indexname+"_tokens". A missing field yields an empty
	 * document.
	 */
	public static void dumpDocuments(String indexname , String field){
		try {
			IndexWriter indexWriter = new IndexWriter (indexname+"_tokens", new WhitespaceAnalyzer());
			IndexReader indexReader = IndexReader.open(indexname);
			int nbDocs = indexReader.maxDoc();
			System.out.println("Nb of Docs = " + indexReader.maxDoc());
			for (int i=0;i<nbDocs;i++){
				if (!indexReader.isDeleted(i)) {
					Document doc = indexReader.document(i);
					String content = doc.get(field);
					if (content == null) content = "";
					StringTokenizer st = new StringTokenizer(content , "\u201d\uff5c\uff5e\u00b4\u25b2\u25b3/, \"\u2502\u00b7\u25b6\uff09`\u0010\u0018@\u300e\u318d\u00d7,~\u2026\u201c{}[]\uff1e-($!#'%&=+?|*<>:.;\u2019)\u2018) ");
					TreeSet<String> tokens = new TreeSet<String>();
					while (st.hasMoreTokens()){
						String token = st.nextToken();
						tokens.add(token);
					}
					//sauvegarde dans Index_temp
					Document rawContent = new Document();
					// TreeSet.toString gives "[a, b, c]", which becomes "a b c" after the
					// separators are replaced and the brackets are cut off; an empty set gives
					// "[]" and so "". Tokens cannot contain a comma or a space, because both are
					// delimiters.
					String tokensString = tokens.toString().replaceAll(", ", " ");
					rawContent.add( new Field ("rawcontent" , tokensString.substring(1 , tokensString.length()-1) , Field.Store.YES , Field.Index.ANALYZED) );
					indexWriter.addDocument(rawContent);
				}
			}
			indexWriter.close();
			indexReader.close();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//pour un mot on calcule l'attention par le temps
	//structure key:t1:t2:...:t12:mean:sigma
	public static void loadFreqByMonth (String basedir , String indexname , String year) {
		for (int m=1;m<=12;m++){
			String month = ""; 
			if (m<10) month = "0"+m;
			else month = m+"";
			FileInputStream fis = null;
			BufferedReader bis = null;
			try{
				fis = new FileInputStream(indexname+"_"+year+month+"_DF.txt");
				bis = new BufferedReader(new InputStreamReader(fis , "UTF-8"));
				String keyword = "";
				while((keyword=bis.readLine())!=null){
					// Splits at the first ":", so "data_mining:42.0" gives the key "data_mining"
					// and the value 42.0. A line without ":" throws
					// StringIndexOutOfBoundsException, which these catch blocks do not handle.
					int sep = keyword.indexOf(":");
					String key = keyword.substring(0 , sep);
					Double freqMonth = Double.parseDouble(keyword.substring(sep+1));
					DocVector freqDF = freqByMonth.get(key);
					if (freqDF == null) freqDF = new DocVector();
					freqDF.setWeight(year+month , freqMonth);
					freqByMonth.put(key, freqDF);
				}
				fis.close();
				bis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			OutputStream ostream = new FileOutputStream(indexname+"_"+year+"_Mean_SD.txt" , false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream,"UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);
			
			// Zero-padded months sort as text in calendar order, "yyyy01" through "yyyy12", so the
			// columns come out in that order.
			TreeSet<String>months = new TreeSet<String>();
			for (int m=1;m<=12;m++){
				String month = ""; 
				if (m<10) month = "0"+m;
				else month = m+"";
				months.add(year+month);
			}
			
			// Keys loaded by earlier calls for other years are still in freqByMonth and are
			// written here too.
			Iterator<String> keysIter = freqByMonth.keySet().iterator();
			while(keysIter.hasNext()){
				String key = keysIter.next();
				DocVector freqMonth = freqByMonth.get(key);
				double mean = 0;
				double sigma = 0;
				Iterator<String> monthsIter = months.iterator();
				while(monthsIter.hasNext()){
					String month = monthsIter.next();
					double freq = freqMonth.getWeight(month);
					mean = mean + freq;
				}
				// Divides by twelve. With six months at 2 and six at 0, the mean is 1, every
				// squared deviation is 1, and so sigma is 1.
				mean = mean/(double)months.size();
								
				monthsIter = months.iterator();
				while(monthsIter.hasNext()){
					String month = monthsIter.next();
					double freq = freqMonth.getWeight(month);
					sigma = sigma + (freq - mean)*(freq - mean);
				}
				sigma = sigma/(double)months.size();
				sigma = Math.sqrt(sigma);
				StringBuffer oneYearData = new StringBuffer(key+":");
				monthsIter = months.iterator();
				while(monthsIter.hasNext()){
					String month = monthsIter.next();
					double freq = freqMonth.getWeight(month);
					oneYearData.append(freq+":");
				}
				oneYearData.append(mean+":"+sigma+"\n");
				writer.write(oneYearData.toString());
			}
			writer.close();
			osw.close();
			ostream.close();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	//one DF file per month, starting at monthStart of yearStart
	public static void dumpDFByMonth (String basedir ,String basedirout, String indexname , String fieldName, int yearStart, int monthStart, int period, int minDF) throws Exception{
		// Returns silently if the index directory is missing. For each month it counts, over the
		// documents dated in that month, how many documents contain each kept key, and writes the
		// keys with at least minDF to basedirout+indexname/indexname_yyyyMM_DF.txt, ordered by
		// weight.
		File indexDir = new File(basedir,indexname);
		if (!indexDir.exists()) return;		
		IndexSearcher searcher = new IndexSearcher(FSDirectory.getDirectory(indexDir.getCanonicalPath(), false));
		int year= yearStart;
		// Runs period+1 months. With yearStart 2007, monthStart 11 and period 2, m takes the
		// values 10, 11 and 12, giving 200711, 200712 and 200801, with the year rolling over
		// through m/12.
		for (int m=monthStart-1;m<monthStart+period;m++) {
			int shiftYear = m/12;
			int shiftMonth = (m%12)+1;
			String yearMonth = (year+shiftYear)+"";
			if (shiftMonth<10) yearMonth = yearMonth+"0"+shiftMonth;
			else yearMonth = yearMonth+shiftMonth+"";
			int totalDocCount = 0;
			BooleanQuery bq = new BooleanQuery();
			DocVector freqDF = new DocVector();
			String from = yearMonth+"01";
			String to = yearMonth+"31";
			// The bounds are compared as text and are inclusive, so with yyyyMMdd dates the fixed
			// day 31 also covers every day of shorter months.
			RangeQuery rq = new RangeQuery(new Term("DATE" , from) , new Term("DATE" , to) , true);
			bq.add(new BooleanClause(rq , BooleanClause.Occur.MUST));
			Hits hits = searcher.search(bq);
			totalDocCount = hits.length();
			System.out.println("Query: "+bq);
			System.out.println("Total doc count = "+totalDocCount);
			// Only the first 50000 hits, in Hits order, count towards the frequencies.
			if (totalDocCount > 50000) totalDocCount = 50000;
			for(int i=0;i<totalDocCount;i++) {
				Document doc = hits.doc(i);
				String analysis = doc.get(fieldName);
				if(analysis!=null){
					// A set per document, so a key counts at most once per document, which makes
					// the tallies document frequencies.
					TreeSet<String> keys = new TreeSet<String>();
					StringTokenizer st = new StringTokenizer(analysis , " \n");
					while (st.hasMoreTokens()){
						String key = st.nextToken();
						// Keeps only tokens that contain "_" and pass both the stopword test and
						// the reject test.
						if (!twFilter.isStopword(key) && key.indexOf("_") > -1 && !twFilter.toRejected(key))
							keys.add(key);
					}
					Iterator<String> keyIter = keys.iterator();
					while(keyIter.hasNext()){
						String key = keyIter.next();
						freqDF.increment(key);
					}
				}
			}
			try{
				File f = new File(basedirout+indexname);
				// mkdir creates only the last directory level, and basedirout is joined to
				// indexname directly, so basedirout must already exist and end with a separator.
				if (!f.exists()) f.mkdir();
				System.out.println(basedirout+indexname+"/"+indexname + "_" + yearMonth + "_DF.txt");
				OutputStream ostream = new FileOutputStream(basedirout+indexname+"/"+indexname + "_" + yearMonth + "_DF.txt" , false);
				OutputStreamWriter osw = new OutputStreamWriter(ostream,"UTF-8");
				BufferedWriter writer = new BufferedWriter(osw);
				Feature[]features = freqDF.sortByWeight();
				for (int i=0;i<features.length;i++){
					if (features[i]._d>=minDF){
						writer.write(features[i].toString()+"\n");
					}
				}
				writer.close();
				osw.close();
				ostream.close();
			}catch(Exception e){
				e.printStackTrace();
			}		
		}
		System.out.println("finished...");
		searcher.close();
	}
	
	/**
	 * Counts documents per month for the fixed 48 months starting at 2006-01. Exceptions thrown
	 * here, including the missing-index one, are passed on to the caller.
	 */
	public static void dumpDocumentsNumbers(String basedir, String indexname) throws Exception{
		try {
			File indexDir = new File(basedir,indexname);
			if (!indexDir.exists()) throw new Exception(indexDir.getName()+" : Index Path does not exist.");
			System.out.println("Loading index "+indexDir.getCanonicalPath());
			IndexSearcher searcher = new IndexSearcher(FSDirectory.getDirectory(indexDir.getCanonicalPath(), false));
			DocVector numberDocsByYearMonth = new DocVector(); 
			int year = 2006;
			// Months 200601 through 200912, counted without the hit cap used in dumpDFByMonth.
			for (int i=0;i<48;i++) {
				int shiftYear = i/12;
				int shiftMonth = (i%12)+1;
				String yearMonth = (year+shiftYear)+"";
				if (shiftMonth<10) yearMonth = yearMonth+"0"+shiftMonth;
				else yearMonth = yearMonth+shiftMonth+"";
				String from = yearMonth+"01";
				String to = yearMonth+"31";
				RangeQuery rq = new RangeQuery(new Term("DATE" , from) , new Term("DATE" , to) , true);
				int totalDocCount = 0;
				BooleanQuery bq = new BooleanQuery();
				bq.add(new BooleanClause(rq , BooleanClause.Occur.MUST));
				Hits hits = searcher.search(bq);
				totalDocCount = hits.length();
				numberDocsByYearMonth.setWeight(yearMonth, totalDocCount);
			}
			searcher.close();
			// Written to the working directory, not to basedir.
			OutputStream ostream = new FileOutputStream(indexname+"_NBDocsByMonths.txt" , false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream,"UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);
			Feature[] features = numberDocsByYearMonth.sortByFeature();
			System.out.println("keys size:"+features.length);
			for (int i=0;i<features.length;i++){
				writer.write(features[i].toString()+"\n");
			}
			writer.close();
			osw.close();
			ostream.close();			
		} catch (Exception e){
			throw e;
			
		}
	}
	
	
	/**
	 * For each index and each of the 48 months from 200601, tallies document frequencies of keys
	 * that contain "_" and are not stopwords. It also tallies how many of those documents have the
	 * key in their title. Both tallies are written, filtered by minDF, to indexname_yyyyMM_DF.txt
	 * and indexname_yyyyMM_title_DF.txt in the working directory.
	 */
	public static void dumpDFWithTitle (String basedir ,Vector<String> indexnames, String fieldName, int minDF) throws Exception{
		int year = 2006;
		for (String indexname:indexnames) {
			for (int m=0;m<48;m++) {
				int shiftYear = m/12;
				int shiftMonth = (m%12)+1;
				String yearMonth = (year+shiftYear)+"";
				if (shiftMonth<10) yearMonth = yearMonth+"0"+shiftMonth;
				else yearMonth = yearMonth+shiftMonth+"";
				String from = yearMonth+"01";
				String to = yearMonth+"31";
				File indexDir = new File(basedir,indexname);
				// Checked on every month, so a missing index aborts the call with an exception
				// while the files of earlier indexes and months stay written.
				if (!indexDir.exists()) throw new Exception(indexDir.getName()+" : Index Path does not exist.");
				System.out.println("Loading index "+indexDir.getCanonicalPath());
				// A fresh searcher is opened for each month and closed once that month is counted.
				IndexSearcher searcher = new IndexSearcher(FSDirectory.getDirectory(indexDir.getCanonicalPath(), false));
				int totalDocCount = 0;
				BooleanQuery bq = new BooleanQuery();
				DocVector freqDF = new DocVector();
				DocVector freqInTitleDF = new DocVector();				
				RangeQuery rq = new RangeQuery(new Term("DATE" , from) , new Term("DATE" , to) , true);
				bq.add(new BooleanClause(rq , BooleanClause.Occur.MUST));
				Hits hits = searcher.search(bq);
				totalDocCount = hits.length();			
				System.out.println("Found "+totalDocCount+" hits from:"+from+" to:"+to);		
				for(int i=0;i<totalDocCount;i++) {
					if((i+1)%100==0) System.out.println("processing "+(i+1)+" document");
					Document doc = hits.doc(i);
					String analysis = doc.get(fieldName);
					// Documents without the analysis field count in neither tally.
					if (analysis == null) continue;
					String title = doc.get("TITLE");
					TreeSet<String> keys = new TreeSet<String>();
					StringTokenizer st = new StringTokenizer(analysis , " \n");
					while (st.hasMoreTokens()){
						String key = st.nextToken();
						if (!twFilter.isStopword(key) && key.indexOf("_") > -1)
							keys.add(key);
					}
					Iterator<String> keyIter = keys.iterator();
					while(keyIter.hasNext()){
						String key = keyIter.next();
						freqDF.increment(key);
						String spaceKey = key.replaceAll("_", " ");
						// A case-sensitive substring test on the key with underscores turned into
						// spaces. For example, "new_york" counts for a title containing "new york"
						// and also for one containing "new yorker".
						if (title != null && title.indexOf(spaceKey) > -1)
							freqInTitleDF.increment(key);
					}
				}
				searcher.close();
				try{
					OutputStream ostream = new FileOutputStream(indexname + "_" + yearMonth + "_DF.txt" , false);
					OutputStreamWriter osw = new OutputStreamWriter(ostream,"UTF-8");
					BufferedWriter writer = new BufferedWriter(osw);
					Feature[] features = freqDF.sortByWeight();
					System.out.println("keys size:"+features.length);
					for (int i=0;i<features.length;i++){
						if (features[i]._d>=minDF){
							writer.write(features[i].toString()+"\n");
						}
					}
					writer.close();
					osw.close();
					ostream.close();
					
					ostream = new FileOutputStream(indexname + "_" + yearMonth + "_title_DF.txt", false);
					osw = new OutputStreamWriter(ostream,"UTF-8");
					writer = new BufferedWriter(osw);
					features = freqInTitleDF.sortByWeight();
					System.out.println("keys size:"+features.length);
					for (int i=0;i<features.length;i++){
						if (features[i]._d>=minDF){
							writer.write(features[i].toString()+"\n");
						}
					}
					writer.close();
					osw.close();
					ostream.close();
				}catch(FileNotFoundException e){
					e.printStackTrace();
				}catch(UnsupportedEncodingException e){
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		System.out.println("finished...");
	}
	
	
	public static void loadStopwords(String stopwordsfile){
		FileInputStream fis = null;
		BufferedReader bis = null;
		try {
			fis = new FileInputStream(stopwordsfile);
			bis = new BufferedReader(new InputStreamReader(fis , "UTF-8"));
			String keyword = "";
			while((keyword = bis.readLine()) != null){
				stopwords.add(keyword.toLowerCase().trim());
			}
			fis.close();
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike loadStopwords, lines that are blank after trimming are skipped.
	 */
	public static void loadJosas(String josasfile){
		FileInputStream fis = null;
		BufferedReader bis = null;
		try {
			fis = new FileInputStream(josasfile);
			bis = new BufferedReader(new InputStreamReader(fis , "UTF-8"));
			String keyword = "";
			while((keyword = bis.readLine()) != null){
				String josa = keyword.toLowerCase().trim();
				if (josa.length() > 0)
					josas.add(josa);
			}
			fis.close();
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Lists every term of fieldname with a document frequency of at least minDF, as "term:df"
	 * lines ordered by sortByFeature. When stopfile is given, terms that twFilter marks as
	 * stopwords are written there instead of the list. When it is null, no stopword test is made
	 * at all.
	 */
	public static void dumpDF (String indexname , String fieldname ,String dumpfile , String stopfile , int minDF) {
		try {
			OutputStream ostream = new FileOutputStream(dumpfile , false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream,"UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);
			IndexReader reader = IndexReader.open(indexname);
			BufferedWriter stopFilewriter = null;
			OutputStream stopFilestream = null;
			OutputStreamWriter stopFilesw = null;
			if (stopfile != null){
				stopFilestream = new FileOutputStream(stopfile , false);
				stopFilesw = new OutputStreamWriter(stopFilestream, "UTF-8");
				stopFilewriter = new BufferedWriter(stopFilesw);
			}
			//lire tous les document freq
			TermEnum terEnum = reader.terms();
			DocVector termsList = new DocVector();
			int nbTerms = 0;
			while (terEnum.next()){
				int df = terEnum.docFreq();
				// Terms of every field are enumerated, and only those of fieldname that meet minDF
				// are kept.
				if (df >= minDF && terEnum.term().field().equals(fieldname)){
					String term = terEnum.term().text();
					if (stopfile != null){						
						if (!twFilter.isStopword(term)){
							Feature freq = new Feature(term , df);
							termsList.setWeight(freq);
							nbTerms++;
						}else {
							System.out.println(term + " is stopword");
							stopFilewriter.write(term+"\n");
						}
					}else {
						Feature freq = new Feature(term , df);
						termsList.setWeight(freq);
						nbTerms++;
					}
				}
			}
			reader.close();
			Feature[] feats = termsList.sortByFeature();
			for (int i=0;i<feats.length;i++){
				writer.write(feats[i].toString()+"\n");
			}
			writer.close();
			osw.close();
			ostream.close();
			if (stopfile != null) {
				stopFilewriter.close();
				stopFilesw.close();
				stopFilestream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Groups the terms of fieldname under a code, here set to the term text, and writes each group
	 * holding more than one term in its list form, one per line.
	 */
	public static void dumpSimilar (String indexname , String fieldname, String dumpfile){
		try {
			OutputStream ostream = new FileOutputStream(dumpfile, false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);
			IndexReader reader = IndexReader.open(indexname);
			HashMap<String,Vector<String>> similars = new HashMap<String,Vector<String>>();
			TermEnum terEnum = reader.terms();
			while(terEnum.next()){
				if(terEnum.term().field().equals(fieldname)){
					String term = terEnum.term().text();
					String code = term;
					Vector<String> sameCode = similars.get(code);
					if(sameCode == null) sameCode = new Vector<String>();
					sameCode.add(term);
					similars.put(code, sameCode);
				}
			}
			reader.close();
			Iterator<String> codesIter = similars.keySet().iterator();
			while(codesIter.hasNext()){
				String code = codesIter.next();
				Vector<String> similarSet = similars.get(code);
				if(similarSet.size()>1){
					writer.write(similarSet.toString()+"\n");
				}
			}
			writer.close();
			osw.close();
			ostream.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares characters from the start until the first mismatch; "banana" and "band" give "ban".
	 * It returns "" when either string is empty or the first characters differ.
	 */
	public static String commonPrefix (String a , String b) {
		int length = Math.min(a.length(),b.length());
		int commonLength = 0;
		for (int i=0;i<length;i++) {
			if (a.charAt(i) == b.charAt(i)){
				commonLength++;
			}else break;
		}
		return a.substring(0,commonLength);
	}
	
	/**
	 * Reads "key:freq" lines from a DF file, splitting at the last ":". Runs of lines whose keys
	 * start with the same character form a group, because each key is compared with the previous
	 * one. Each finished group goes through findCandidates and then filterCandidates, and each
	 * surviving candidate is written as "candidate:summed weight:[suffix:weight list]". The input
	 * must be sorted, so that keys with a shared first character sit together.
	 */
	public static void detectNouns(String dfFile , String resultfilename) {
		FileInputStream fis = null;
		BufferedReader bis = null;
		try{
			long start = System.currentTimeMillis();
			OutputStream ostream = new FileOutputStream(resultfilename, false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);
			String prevKey = "";
			int numline = 0;
			int nbDocs = 0;
			String line = null;
			fis = new FileInputStream(dfFile);
			bis = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			DocVector commonPrefixVect = new DocVector();
			while((line = bis.readLine())!=null){
				numline++;
				if (numline%10==0) {
					System.out.println("processing " + numline + " line");
				}
				int sep = line.lastIndexOf(":");
				if (sep > -1) {
					String keys = line.substring(0 , sep);
					double freq = Double.parseDouble(line.substring(sep+1));
					String key = keys.substring(0 , sep);
					String comPref = commonPrefix(prevKey,key);
					// On the first line prevKey is "", so an empty group is flushed;
					// findCandidates returns nothing for it, so nothing is written.
					if (comPref.length() < 1) {
						//new prefix group: write the candidates of the previous one
						TreeMap<String,DocVector> candidates = filterCandidates(findCandidates(commonPrefixVect));
						Iterator<String> iter = candidates.keySet().iterator();
						while(iter.hasNext()) {
							String cand = iter.next();
							writer.write(cand+":"+candidates.get(cand).getSumWeight()+":"+getVector(candidates.get(cand))+"\n");
						}						
						
						commonPrefixVect = new DocVector();
						commonPrefixVect.setWeight(key, freq);
					}else {
						commonPrefixVect.setWeight(key, freq);
					}
					prevKey = key;
				}				
			}			
			// The last group is never followed by a key change, so it is flushed here.
			TreeMap<String,DocVector> candidates = filterCandidates(findCandidates(commonPrefixVect));
			Iterator<String> iter = candidates.keySet().iterator();
			while(iter.hasNext()) {
				String cand = iter.next();
				writer.write(cand+":"+candidates.get(cand).getSumWeight()+":"+getVector(candidates.get(cand))+"\n");
			}
			
			bis.close();
			fis.close();
			writer.close();
			long end = System.currentTimeMillis();
			System.out.println("Done in "+(end-start)/1000+" s.");
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * For each candidate, tries every split into a prefix that is itself a candidate plus a
	 * suffix. The split matches when the suffix followed by one of the candidate's own recorded
	 * suffixes is a josa. On a match, the side with the larger summed weight wins and the loser is
	 * recorded; ties go to the longer form. For example, if "abc" has sum 10, "ab" has sum 4, and
	 * "c" plus a recorded suffix is a josa, then "ab" is dropped and "abc" is kept.
	 */
	private static TreeMap<String,DocVector> filterCandidates(TreeMap<String , DocVector> candidates){
		System.out.println("filterCandidates");
		TreeSet<String> allKeys = new TreeSet<String>();
		allKeys.addAll(candidates.keySet());
		
		TreeSet<String>toRetain = new TreeSet<String>();
		TreeMap<String, String>filteredKeys = new TreeMap<String, String>();
		
		for (String cand : candidates.keySet()){
			// This local josas is the candidate's suffix vector from findCandidates and hides the
			// static set of the same name.
			DocVector josas = candidates.get(cand);
			boolean isToFilter = false;
			String bestCand = "";
			for (int i=1;i<cand.length();i++){
				String suffix = cand.substring(i);
				String prefix = cand.substring(0 , i);
				boolean mayJ = false;
				if (allKeys.contains(prefix)){
					Iterator<String> josasIter = josas.iterator();
					while(josasIter.hasNext() && !mayJ){
						String josa = josasIter.next();
						if (mayJosa(suffix+josa))
							mayJ = true;
					}
					if (mayJ){
						System.out.println(prefix+":"+suffix);
						// The lookup cannot miss, because allKeys holds exactly the candidate
						// keys.
						double weight1 = candidates.get(prefix).getSumWeight();
						double weight2 = candidates.get(cand).getSumWeight();
						
						if (weight1 > weight2) {
							bestCand = prefix;
							filteredKeys.put(cand, bestCand);
						}else if (weight1 < weight2) {
							bestCand = cand;
							filteredKeys.put(prefix, bestCand);
						}else {
							bestCand = cand;
							filteredKeys.put(prefix, bestCand);
						}
						isToFilter = true;
					}
				}
			}
			// bestCand is overwritten on each matching split, so only the winner of the last match
			// is added here.
			if (!isToFilter) toRetain.add(cand);
			else toRetain.add(bestCand);
		}
		
		TreeMap<String, DocVector> result = new TreeMap<String, DocVector>();
		Iterator<String> toRetainKeysIter = toRetain.iterator();
		while(toRetainKeysIter.hasNext())
		{
			String toRetainKey = toRetainKeysIter.next();
			// Any key that lost a comparison is dropped, even if it also won another one.
			if(filteredKeys.get(toRetainKey)== null)
			result.put(toRetainKey, candidates.get(toRetainKey));
		}
		return result;
	}
	
	/**
	 * Gives each suffix feature's string form in sortByFeature order; its Vector prints as the
	 * "[...]" column of detectNouns' output.
	 */
	private static Vector<String> getVector(DocVector input){
		Vector<String> result = new Vector<String>();
		Feature[] features = input.sortByFeature();
		for(Feature f : features){
			result.add(f.toString());
		}
		return result;
	}
	
	/**
	 * For each term of the group and each split with a non-empty prefix, keeps the split when the
	 * suffix is empty or a josa, recording the suffix with the term's weight under that prefix. A
	 * prefix with two or more distinct suffixes becomes a candidate. For example, "ab" with weight
	 * 5 and "abx" with weight 3, where "x" is a josa, give prefix "ab" the suffixes "" and "x", so
	 * "ab" is returned. Because terms are distinct keys, a prefix never receives the same suffix
	 * twice.
	 */
	private static TreeMap<String, DocVector> findCandidates(DocVector commonPrefixVect) {
		TreeMap<String, DocVector> result = new TreeMap<String, DocVector>();
		Iterator<String> iter = commonPrefixVect.iterator();
		DocVector prefixes = new DocVector();
		HashMap<String, DocVector> suffixes = new HashMap<String, DocVector>();
		while(iter.hasNext()){
			String term = iter.next();
			for (int i=1;i<term.length()+1;i++){
				String prefix = term.substring(0,i);
				String suffix = term.substring(i);
				DocVector prevSuff = suffixes.get(prefix);
				if (prevSuff == null) prevSuff = new DocVector();
				if (mayJosa(suffix) || suffix.length() == 0){
					prevSuff.setWeight(suffix, commonPrefixVect.getWeight(term));
					suffixes.put(prefix, prevSuff);
					prefixes.increment(prefix);
				}
			}
		}
		
		//Identify PREFIX candidates
		Iterator<String> iterSuff = prefixes.iterator();
		while (iterSuff.hasNext()) {
			String candidateName = iterSuff.next();
			int mayJosaNum = 0;
			DocVector suffixesCandidates = suffixes.get(candidateName);
			// The lookup is never null, because a prefix is counted only after its suffix vector
			// has been stored.
			if (suffixesCandidates.size() >= 2) {
				result.put(candidateName, suffixesCandidates);
			}
		}
		return result;
		 
	}
	
	/**
	 * An exact membership test on the loaded particle set.
	 */
	public static boolean mayJosa(String key){
		return josas.contains(key);
		
	}
	
	public static void loadFilter(String filterfile){
		filter.buildDic(filterfile);	
	}
	
	public static boolean toRejected(String key){
		return filter.isFilter(key);		
	}
	
	/**
	 * Walks every document slot, printing progress every 100, and reads the field of each live
	 * document; it writes nothing and returns nothing.
	 */
	public static void analyzeDocuments (String basedir , String indexname , String field) {
		try {
			IndexReader indexReader = IndexReader.open(basedir+indexname);
			int nbDocs = indexReader.maxDoc();
			long ltTime = 0;
			System.out.println("Nb of Docs = " + indexReader.maxDoc());
			for (int i=0;i<nbDocs;i++) {
				if (i%100 == 0) System.out.println(i+"th Document Processed(Tokenizer)");
				if (!indexReader.isDeleted(i)) {
					Document doc = indexReader.document(i);
					String content = doc.get(field);
				}
			}
			indexReader.close();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Runs indexCoocs on fixed paths. indexCoocs handles its own index and I/O exceptions, so this
	 * catch only sees runtime exceptions.
	 */
	public static void main(String[] args) {
		String basedir = "S:/";
		String basedirout = "../data/timelines/";
		String indexname = "sec.blog";
		String fieldName = "IN2_INTEGRATION_CPLX";
		try {
			indexCoocs(basedir , indexname , fieldName);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
