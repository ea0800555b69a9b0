/*
 * Builds a feature co-occurrence index from an existing Lucene index. processIndex reads each
 * document's TMS_RAW_STREAM field as lines of space-separated tokens, cuts each token at its first
 * "/", and pairs the features of every line with those of the following windowsize lines, in both
 * orders. It writes the distinct features and pairs of each document into a temporary index
 * through the shared static indexWriter. dumpFeatsAndCoocs then reads that index back, writing
 * feature document frequencies to _DF.txt and one document per left feature to _topicRank. init
 * must have set indexWriter before processFile or processIndex adds documents.
 */
package com.syrovia.tms3.topirank;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.exceptions.ContentIsNullException;
import com.syrovia.tms3.exceptions.NullTaggedStringException;
import com.syrovia.tms3.ie.ner.NER_JNI;
import com.syrovia.tms3.languageanalyzer.FeaturesExtractor;
import com.syrovia.tms3.languageanalyzer.KorPOSTagger;
import com.syrovia.tms3.languageanalyzer.RawStream;
import com.syrovia.tms3.languageanalyzer.Tagger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.store.FSDirectory;

public class TopicRankIndexer {

	/**
	 * Shared by init, processFile and processIndex, and replaced by dumpFeatsAndCoocs with the
	 * _topicRank writer; it is null after a failed init, which processIndex checks.
	 */
	private static IndexWriter indexWriter = null;

	private static Tagger tagger_ = null;

	private static FeaturesExtractor fe_ = null;

	static String encoding = "UTF-8";

	static String lang = "KOR";

	static int windowsize = 7;
	
	/**
	 * Checked in processIndex only before a line starts its window, so one line's window can still
	 * push the set past this size.
	 */
	static int maxCoocs = 100000;

	public static void init(String indexname) {
		try {
			FSDirectory fsdir = FSDirectory.getDirectory(indexname);
			// The whitespace analyzer splits the space-joined strings only on spaces, so each
			// feature or "left|right" pair becomes exactly one term.
			indexWriter = new IndexWriter (fsdir, false, new WhitespaceAnalyzer());
			indexWriter.setRAMBufferSizeMB(48);
			indexWriter.setUseCompoundFile(false);
			// Without an unlimited field length, the long coocs strings would be cut off after the
			// default number of terms.
			indexWriter.setMaxFieldLength(Integer.MAX_VALUE);
			initTaggerResources();
		}
		catch(Exception e) {e.printStackTrace(); indexWriter = null;}
	}
	
	static com.syrovia.tms3.ie.ner.NER_JNI nerEngine = null;
	
	static KorPOSTagger korTokenizer = null;

	/**
	 * Exceptions are printed and swallowed, so any resource set before the failure stays set and
	 * the rest stay null.
	 */
	public static void initTaggerResources() {
		try { 
			tagger_ = Tagger.getInstance();
			fe_ = FeaturesExtractor.getInstance();
			
			// NE identifier
			korTokenizer = new KorPOSTagger();
			// The dictionary path is resolved against the process working directory.
			KorPOSTagger.initDic("../data/kdic/all.pfst");
			new NER_JNI();
		}
		catch(Exception e) {e.printStackTrace();}
	}

	/**
	 * Recurses into subdirectories and hands every other entry to processFile, which keeps only
	 * ".txt" files; a path that is not a directory does nothing.
	 */
	public static void processDir(String dirOrFilename) {
		File aFile = new File(dirOrFilename);
		if (aFile.isDirectory()) {
			File[] files = aFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				String fullpath = f.getAbsolutePath();
				if (f.isDirectory()) {
					processDir(fullpath);
				}
				else {
					processFile(fullpath);
				}
			}
		}
	}

	
	/**
	 * Same windowing as processIndex, but reads a text file with tokens kept whole and no "/" cut;
	 * indexWriter must already be set by init.
	 */
	private static void processFile(String name) {
		File fp = new File(name);
		if (!fp.getName().endsWith(".txt")) return;
		String filename = fp.getAbsolutePath();
		long length = fp.length();
		String content = Tagger.load(filename, encoding);
		content = content.trim();
		System.out.println(content+"\n-----------------------");
		if (content.length() == 0) {
			System.err.println(filename+" : Zero Size");
			return;
		}
		String cplxString = content;
		// StringTokenizer skips empty tokens, so blank lines are dropped and do not count toward
		// the window distance.
		StringTokenizer linestoken = new StringTokenizer(cplxString,"\n");
		Vector<Vector<String>> linesFeats = new Vector<Vector<String>>();
		TreeSet<String> coocsFeatDoc = new TreeSet<String>();
		TreeSet<String> allFeats = new TreeSet<String>();
		while(linestoken.hasMoreTokens()) {
			String wordline = linestoken.nextToken();
			StringTokenizer featsTokenizer = new StringTokenizer(wordline, " ");
			Vector<String> feats = new Vector<String>();
			while(featsTokenizer.hasMoreTokens()) {
				String feat = featsTokenizer.nextToken().trim();
				if (feat.length()>0) {
					feats.add(feat);
					allFeats.add(feat);
				}
			}
			linesFeats.add(feats);
		}
		
		for (int l = 0;l<Math.min(2000, linesFeats.size());l++) {
			Vector<String> feats = linesFeats.get(l);
			for (int j=1;j<=windowsize;j++) {
				if (l+j<linesFeats.size()) {
					Vector<String> coocfeats = linesFeats.get(l+j);
					for (int k=0;k<feats.size();k++) {
						String f1 = feats.get(k);
						for (int c=0;c<coocfeats.size();c++) {
							String f2 = coocfeats.get(c);
							if (f1.equals(f2)) continue;
							String cooc1 = f1+"|"+f2;
							String cooc2 = f2+"|"+f1;
							
							if (cooc1.length() > 2) {
								// Both orders are added so each pair can later be grouped under
								// either feature. For lines "a b" and "c", the set gets a|c, c|a,
								// b|c and c|b.
								coocsFeatDoc.add(cooc1);
								coocsFeatDoc.add(cooc2);
							}
						}
					}	
				}
			}
		}

		StringBuffer coocsDoc = new StringBuffer();
		StringBuffer featsDoc = new StringBuffer();

		Iterator<String> coocsIter = coocsFeatDoc.iterator();

		while(coocsIter.hasNext()) {
			String cooc = coocsIter.next();
			coocsDoc.append(cooc).append(" ");
			System.out.println("cooc:"+cooc);
		}
		
		Iterator<String> featsIter = allFeats.iterator();
		
		while(featsIter.hasNext()) {
			String feat = featsIter.next();
			featsDoc.append(feat).append(" ");
		}
		// create new index entry
		Document rawContent = new Document();
		// set the text
		String featsDocString = featsDoc.toString();
		String coocsDocString = coocsDoc.toString();
		// Fields are not stored; only their terms and document frequencies are read back later.
		rawContent.add(new Field("feats", featsDocString, Field.Store.NO, Field.Index.ANALYZED));
		rawContent.add(new Field("coocs", coocsDocString, Field.Store.NO, Field.Index.ANALYZED));
		try {
			indexWriter.addDocument(rawContent);
		}
		catch(CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints up to the first three non-deleted documents. Any exception, such as an index with
	 * fewer than three documents, is ignored.
	 */
	private static void showfirstdoc( String input_indexName) {
		try {
			IndexReader indexReader = IndexReader.open(input_indexName);
			int nbDocs = indexReader.maxDoc();
			System.out.println("Reading " + input_indexName + "\nNb of Documents = " + indexReader.maxDoc());

			int nbNULL = 0;
			for (int i = 0; i < 3; i++) {
				if (indexReader.isDeleted(i)) continue;
				Document doc = indexReader.document(i);
				System.out.println("Document " + i + " = "+doc+"\n------------------------------------");
			}
		} catch (Exception e) {
		}
	}

	private static void testLEA(String content) {
		System.out.println(KorPOSTagger.getTaggedString(content));
	}

	/**
	 * Uses tagger_, so initTaggerResources must have run first.
	 */
	private static void testSMKTagger(String content) {
		try {
			RawStream rawstream = tagger_.getRawStream(content, 0x26, lang);
			if (rawstream != null) {
				System.out.println(rawstream);
			}
		} catch (NullTaggedStringException e) {
			e.printStackTrace();
		} catch (ContentIsNullException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads title and description of each document id and runs them, joined by a newline, through
	 * the Korean tagger, printing progress every 1000 ids.
	 */
	private static void processIndexNE(String input_indexName, String output_indexName) {
		long startTime = System.currentTimeMillis();
		try {
			initTaggerResources();
			IndexReader indexReader = IndexReader.open(input_indexName);
			int nbDocs = indexReader.maxDoc();
			System.out.println("Reading " + input_indexName + "\nNb of Documents = " + indexReader.maxDoc());
			startTime = System.currentTimeMillis();
			Document rawContent = new Document();
			int nbNULL = 0;
			int maxdoc = 100000;
			for (int i = 0; i < maxdoc; i++) {
				if (i%1000==0) {
					System.out.println("processing doc num = "+i);
					System.out.println("time elapsed = "+(System.currentTimeMillis()-startTime)+"ms");
				}
				if (indexReader.isDeleted(i)) continue;
				Document doc = indexReader.document(i);
				String  title = doc.get("title");
				String  description = doc.get("description");
				String  url = doc.get("url");
				String  dateH = doc.get("dateH");
				
				String thumbnail = doc.get("thumbnail");
				String press = doc.get("press");
				String text = KorPOSTagger.getTaggedString(title+"\n"+description);
			}

		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("finish.");
		System.out.println("index time = "+(System.currentTimeMillis()-startTime)+"ms");
	}
	
	private static void processIndex(String input_indexName, String output_indexName) {
		long startTime = System.currentTimeMillis();
		
		// The co-occurrence pass writes to output_indexName+"_temp", which dumpFeatsAndCoocs later
		// reads.
		init(output_indexName+"_temp");
		if (indexWriter == null) return;
		try {
			IndexReader indexReader = IndexReader.open(input_indexName);
			int nbDocs = indexReader.maxDoc();
			System.out.println("Reading " + input_indexName + "\nNb of Documents = " + indexReader.maxDoc());
			// One Document and two Field objects are reused for every added document. setValue
			// replaces their text just before each addDocument, which indexes it at once.
			Document rawContent = new Document();
			Field featsField = new Field("feats", "", Field.Store.NO, Field.Index.ANALYZED);
			// Term frequencies and norms are omitted because later steps read only how many
			// documents contain a term.
			featsField.setOmitTf(true);
			featsField.setOmitNorms(true);
			Field coocsField = new Field("coocs", "", Field.Store.NO, Field.Index.ANALYZED);
			coocsField.setOmitTf(true);
			coocsField.setOmitNorms(true);
			rawContent.add(featsField);
			rawContent.add(coocsField);
			
			int nbNULL = 0;
			for (int i = 0; i < nbDocs; i++) {
				if (indexReader.isDeleted(i)) continue;
				Document doc = indexReader.document(i);
				if (i%10==0) {
					System.out.println("processing doc num = "+i);
					System.out.println("time elapsed = "+(System.currentTimeMillis()-startTime)+"ms");
				}
				// Documents without the TMS_RAW_STREAM field are only counted in nbNULL.
				String cplxString = doc.get("TMS_RAW_STREAM");
				if (cplxString != null) {
					StringTokenizer linestoken = new StringTokenizer(cplxString,"\n");
					Vector<Vector<String>> linesFeats = new Vector<Vector<String>>();
					TreeSet<String> coocsFeatDoc = new TreeSet<String>();
					TreeSet<String> allFeats = new TreeSet<String>();
					while(linestoken.hasMoreTokens()) {
						String wordline = linestoken.nextToken();
						StringTokenizer featsTokenizer = new StringTokenizer(wordline, " ");
						Vector<String> feats = new Vector<String>();
						while(featsTokenizer.hasMoreTokens()) {
							String feat = featsTokenizer.nextToken().trim();
							if (feat.length()>0) {
								// Keeps the text before the first "/", so "word/NN" becomes
								// "word"; a token without "/" stays whole.
								int POSIndex = feat.indexOf("/");
								if (POSIndex > -1)
									feat = feat.substring(0,POSIndex);
								feats.add(feat);
								allFeats.add(feat);
							}
						}
						linesFeats.add(feats);
					}
					
					// Stops starting new lines once the document holds maxCoocs pairs, which
					// bounds the size of very long documents.
					for (int l = 0;l<linesFeats.size() && coocsFeatDoc.size()<maxCoocs;l++) {
						Vector<String> feats = linesFeats.get(l);
						for (int j=1;j<=windowsize;j++) {
							if (l+j<linesFeats.size()) {
								Vector<String> coocfeats = linesFeats.get(l+j);
								for (int k=0;k<feats.size();k++) {
									String f1 = feats.get(k);
									for (int c=0;c<coocfeats.size();c++) {
										String f2 = coocfeats.get(c);
										if (f1.equals(f2)) continue;
										String cooc1 = f1+"|"+f2;
										String cooc2 = f2+"|"+f1;
										
										if (cooc1.length() > 2) {
											coocsFeatDoc.add(cooc1);
											coocsFeatDoc.add(cooc2);
										}
									}
								}	
							}
						}
					}
	
					StringBuffer coocsDoc = new StringBuffer();
					StringBuffer featsDoc = new StringBuffer();
	
					Iterator<String> coocsIter = coocsFeatDoc.iterator();
					int nbCoocs = 0;
					while(coocsIter.hasNext()) {
						String cooc = coocsIter.next();
						coocsDoc.append(cooc).append(" ");
						nbCoocs++;
					}
					
					Iterator<String> featsIter = allFeats.iterator();
					
					while(featsIter.hasNext()) {
						String feat = featsIter.next();
						int POSIndex = feat.indexOf("/");
						if (POSIndex > -1)
							feat = feat.substring(0,POSIndex);
						featsDoc.append(feat).append(" ");
					}
					// create new index entry
					// set the text
					String featsDocString = featsDoc.toString();
					String coocsDocString = coocsDoc.toString();
					featsField.setValue(featsDocString);
					coocsField.setValue(coocsDocString);
					try {
						indexWriter.addDocument(rawContent);
					}
					catch(CorruptIndexException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else {
					nbNULL++;
				}
			}
			
			// The writer must be closed before dumpFeatsAndCoocs opens a reader on _temp, or the
			// added documents would not be visible to it.
			indexReader.close();
			System.out.println("Find "+nbNULL+" null contents. Start closing index...");
			long startClose = System.currentTimeMillis();
			indexWriter.close();
			long endClose = System.currentTimeMillis();
			System.out.println("Finished closing index"+(endClose-startClose)+" ms ...");

			dumpFeatsAndCoocs(output_indexName);
			
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("finish.");
		System.out.println("index time = "+(System.currentTimeMillis()-startTime)+"ms");
	}

	
	/**
	 * Makes two passes over the terms of the _temp index. Features in two or more documents are
	 * written as "key:freq" lines and kept in featsMoreOne. Pair terms are then grouped by their
	 * left feature into the _topicRank index.
	 */
	private static void dumpFeatsAndCoocs(String output_indexName) {

		try {
			
			//create _DF.txt
			long startDumpFeats = System.currentTimeMillis();
			IndexReader indexReader = IndexReader.open(output_indexName+"_temp");
			OutputStream ostream = new FileOutputStream(output_indexName+"_DF.txt", false);
			OutputStreamWriter  osw = new OutputStreamWriter(ostream, "UTF-8");			
			BufferedWriter dfwriter = new  BufferedWriter(osw);
			TermEnum terEnum = indexReader.terms();
			String lastLeft = "";
			DocVector coocsVect = new DocVector();
			int nbCoocs = 0;
			TreeSet<String> featsMoreOne = new TreeSet<String>();
			while (terEnum.next()) {
				int freq = terEnum.docFreq();
				String fieldname = terEnum.term().field();
				if (fieldname.equals("feats")) {
					String key = terEnum.term().text();
					// Features seen in only one document are left out of both the file and
					// featsMoreOne, so pairs using them are dropped in the second pass.
					if (freq>=2) {
						dfwriter.write(key+":"+freq+"\n");
						featsMoreOne.add(key);	
					}
				}
			}
			dfwriter.close();
			indexReader.close();

			long endDumpFeats = System.currentTimeMillis();
			System.out.println("DumpDF done in"+(endDumpFeats-startDumpFeats)+"ms");

			//Create coocs
			indexReader = IndexReader.open(output_indexName+"_temp");
			terEnum = indexReader.terms();
			// Reassigns the shared indexWriter, so the _temp writer must already be closed.
			indexWriter = new IndexWriter (output_indexName+"_topicRank", new WhitespaceAnalyzer());
			indexWriter.setRAMBufferSizeMB(48);
			indexWriter.setUseCompoundFile(false);
			indexWriter.setMaxFieldLength(Integer.MAX_VALUE);
			Document coocsDoc = new Document();
			// The term is stored and indexed untokenized so a reader can look up a feature by
			// exact match; coocs is stored only.
			Field termsField = new Field("term", "", Field.Store.YES, Field.Index.NOT_ANALYZED);
			termsField.setOmitTf(true);
			termsField.setOmitNorms(true);
			Field coocsField = new Field("coocs", "", Field.Store.YES, Field.Index.NO);
			coocsField.setOmitTf(true);
			coocsField.setOmitNorms(true);
			coocsDoc.add(termsField);
			coocsDoc.add(coocsField);

			// Lucene enumerates terms sorted by field and then text, so all pair terms starting
			// with the same "left|" prefix come in one run. This lets one DocVector collect a
			// whole group.
			while (terEnum.next()) {
				int freq = terEnum.docFreq();
				String fieldname = terEnum.term().field();
				if (fieldname.equals("coocs")) {
					String keys = terEnum.term().text();
					// Splits at the last "|", so a left feature that itself contains "|" stays
					// whole.
					int sep = keys.lastIndexOf("|");
					if (sep>-1) {
						String lKey = keys.substring(0,sep);
						String rKey = keys.substring(sep+1);
						if (nbCoocs%1000==0) {
							System.out.println("Processing "+lKey+" nbCoocs :"+nbCoocs);
						}
						
						// A new left key ends the previous group. That group is written as one
						// document: its term plus one "feature:weight" line per entry in
						// sortByWeight order.
						if (!lKey.equals(lastLeft) && coocsVect.size()>0) {
							termsField.setValue(lastLeft);
							Feature[] feats = coocsVect.sortByWeight();
							StringBuffer featsBuffer = new StringBuffer();
							for (Feature feat:feats) {
								featsBuffer.append(feat._string+":"+feat._d+"\n");
							}
							coocsField.setValue(featsBuffer.toString());
							indexWriter.addDocument(coocsDoc);
							lastLeft = lKey;
							coocsVect = new DocVector();
						}
						lastLeft = lKey;
						// Weight is the pair's document frequency. If "a|b" occurs in 3 documents
						// and both features have a DF of at least 2, the vector for "a" gets b
						// with weight 3.
						if (featsMoreOne.contains(rKey) && featsMoreOne.contains(lKey)) {
							coocsVect.setWeight(rKey, freq);
							nbCoocs++;
						}
					}
					else {
						System.out.println("key :"+keys+" is not bigram ???");
					}
				}
			}
			// write the coocs of the last left term
			if (coocsVect.size()>0) {
				termsField.setValue(lastLeft);
				Feature[] feats = coocsVect.sortByWeight();
				StringBuffer featsBuffer = new StringBuffer();
				for (Feature feat:feats) {
					featsBuffer.append(feat._string+":"+feat._d+"\n");
				}
				coocsField.setValue(featsBuffer.toString());
				indexWriter.addDocument(coocsDoc);
			}
			indexWriter.close();

			indexReader.close();
			System.out.println("DumpDF done in"+(System.currentTimeMillis()-endDumpFeats)+"ms");

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	
	
	/**
	 * TopicRankIndexer input_index output: the co-occurrence index output_topicRank and the document
	 * frequencies output_DF.txt that TopicRank3 reads, from the TMS_RAW_STREAM field that the tmindexer writes.
	 */
	public static void main(String[] args) {
		// With fewer than two arguments this throws before any index is opened.
		processIndex(args[0], args[1]);
	}

}
