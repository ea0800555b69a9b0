/*
 * Builds and ranks compound-term statistics from a Lucene index, all through static state shared
 * by the methods. dumpAllCoocurrences reads a stored field line by line and counts, per document,
 * pairs of tokens that sit on nearby lines. It spills the counts to temp files once the table
 * grows large and merges them through LargeFileSorter into one file of "left|right:count" lines.
 * indexCoocurrences then turns that file into one Lucene document per left term. Separately,
 * dumpDF or loadDF fill a term-frequency map that sortBestCooc uses to rank underscore-joined
 * bigrams and trigrams by log-likelihood, and loadDic fills positive and negative frequency maps
 * that sortBestMi ranks. loadStopwords should run first, since isStopword is used throughout.
 */
package com.syrovia.tms3.sensing;

import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.util.FileDirUtil;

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
import java.util.PriorityQueue;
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

public class CompoundTermDectector {

	/**
	 * Pairs a term with a score so that a PriorityQueue can emit terms best-first; toString gives
	 * "term:score", the line format the sort methods write.
	 */
	public static class TermFreq implements Comparable<TermFreq> {
		String term = "";
		double freq = 0;

		public TermFreq(String term, double freq) {
			this.term = term;
			this.freq = freq;
		}

		/**
		 * Orders by descending freq, so PriorityQueue.poll returns the highest score first; equal
		 * scores compare as 0, and their relative order is left to the queue.
		 */
		@Override
		public int compareTo(TermFreq o) {
			if (this.freq > o.freq) {
				return -1;
			} else if (this.freq < o.freq) {
				return 1;
			}
			return 0;
		}

		@Override
		public String toString() {
			return term + ":" + freq;
		}
	}

	/**
	 * Total count used as the sample size in logLikelihood; loadDic sets it to NPos+NNeg, loadDF
	 * to its line count, and dumpAllCoocurrences to the index's maxDoc, so whichever ran last
	 * wins.
	 */
	static double N = 0.0;
	/**
	 * Term to document frequency, filled by dumpDF and loadDF and read by getDF, getNumberKeywords
	 * and sortBestCooc; it is never cleared, so repeated loads accumulate.
	 */
	static HashMap<String, Double> termFreq = new HashMap<String, Double>();
	/**
	 * Holds lowercased, trimmed entries from loadStopwords; isStopword matches keys against it
	 * exactly as passed.
	 */
	static HashSet<String> stopwords = new HashSet<String>();
	/**
	 * Pair counts keyed "f1|f2" for the documents read since the last spill; dumpAllCoocurrences
	 * replaces it with a fresh table after each dump.
	 */
	static DocVector coocTable = new DocVector();
	/**
	 * Relative to the working directory; spill and partial-merge files are written here.
	 */
	static String tempdir = "./temp/";
	/**
	 * indexCoocurrences splits each line at the last sepFreq and then at the last sepCooc, so
	 * these must match the separators dumpAllCoocurrences writes.
	 */
	static String sepCooc = "|";
	static String sepFreq = ":";

	/**
	 * Filled only by loadDic from the positive and negative dictionaries and read by sortBestMi.
	 */
	static HashMap<String, Double> termFreqPos = new HashMap<String, Double>();
	static HashMap<String, Double> termFreqNeg = new HashMap<String, Double>();
	/**
	 * Union of keys from both dictionaries; as a TreeSet it is iterated in alphabetical order.
	 */
	static TreeSet<String> terms = new TreeSet<String>();
	/**
	 * Line counts of the last loaded dictionaries, duplicates included, not distinct term counts.
	 */
	static int NPos = 0;
	static int NNeg = 0;

	/**
	 * Each line is "key:freq", split at the last colon so keys may contain colons. A line with no
	 * colon makes substring throw, and the catch then abandons the rest of the load, leaving N
	 * unchanged.
	 */
	public static void loadDic(String dicPathPos, String dicPathNeg) {
		FileInputStream fis = null;
		BufferedReader bis = null;
		try {
			fis = new FileInputStream(dicPathPos);
			bis = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

			String line = "";
			int nbLine = 0;
			while ((line = bis.readLine()) != null) {
				nbLine++;
				int sep = line.lastIndexOf(":");
				String key = line.substring(0, sep);
				double freq = Double.parseDouble(line.substring(sep + 1));
				termFreqPos.put(key, freq);
				terms.add(key);
			}
			System.out.println("read " + nbLine + " lines");
			bis.close();
			fis.close();
			// NPos is set only after the whole positive file is read, so a failure inside it
			// leaves NPos at its previous value.
			NPos = nbLine;
			System.out.println("NPos=" + NPos);

			nbLine = 0;

			fis = new FileInputStream(dicPathNeg);
			bis = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

			while ((line = bis.readLine()) != null) {
				nbLine++;
				int sep = line.lastIndexOf(":");
				String key = line.substring(0, sep);
				double freq = Double.parseDouble(line.substring(sep + 1));
				termFreqNeg.put(key, freq);
				terms.add(key);
			}
			System.out.println("read " + nbLine + " lines");
			bis.close();
			fis.close();
			NNeg = nbLine;
			N = NPos + NNeg;
			System.out.println("NNeg=" + NNeg);

			System.out.println("N=" + N);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one "term:score" line per term that has a positive frequency, best first. Terms seen
	 * only in the negative dictionary are skipped.
	 */
	public static void sortBestMi(String filename) {
		PriorityQueue<TermFreq> tempQueue = new PriorityQueue<TermFreq>();
		OutputStream ostream = null;

		try {
			File contentFile = new File(filename);
			ostream = new FileOutputStream(contentFile, false);
			OutputStreamWriter writer = new OutputStreamWriter(ostream, "UTF-8");

			Iterator<String> termsIter = terms.iterator();
			while (termsIter.hasNext()) {
				String term = termsIter.next();
				double freqNeg = 0;
				double freqPos = 0;
				if (termFreqNeg.containsKey(term))
					freqNeg = termFreqNeg.get(term);
				if (termFreqPos.containsKey(term))
					freqPos = termFreqPos.get(term);

				// exp(-log(1+r)) equals 1/(1+r), so the score is (1+pos)/(2+pos+neg) and always
				// lies in (0,1). For example, pos=9 and neg=0 give 10/11, about 0.909, while
				// pos=neg gives exactly 0.5 only when both are 0.
				double score = 0;
				if (freqPos > 0) {
					score = Math.exp(-Math.log(1 + ((1 + freqNeg) / (1 + freqPos))));
					tempQueue.add(new TermFreq(term, score));
				}

			}

			// Draining with poll rather than iterating is what yields descending order, since a
			// PriorityQueue iterator is unordered.
			while (!tempQueue.isEmpty()) {
				TermFreq termFreq = tempQueue.poll();
				writer.write(termFreq + "\n");
			}

			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileDirUtil.closeQuietly(ostream);
		}
	}

	/**
	 * Writes the current coocTable to filename, one Feature per line, in the order sortByFeature
	 * returns; IO errors are printed and the file may be incomplete.
	 */
	public static void dumpCooc(String filename) {
		System.out.println("dumpCooc ....");
		try {
			OutputStream ostream = new FileOutputStream(filename, false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);
			Feature[] features = coocTable.sortByFeature();

			System.out.println("CoocsTable size:" + features.length);

			for (int i = 0; i < features.length; i++) {
				writer.write(features[i].toString() + "\n");
			}

			// The BufferedWriter is closed first so that its buffered text is flushed before the
			// underlying streams close.
			writer.close();
			osw.close();
			ostream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the merged "left|right:count" file and writes one Lucene document per left key. It
	 * relies on lines with the same left key being consecutive; a key that reappears later becomes
	 * a second document.
	 */
	public static void indexCoocurrences(String coocFile, String indexName) {
		IndexWriter writer = null;
		FileInputStream fis = null;
		BufferedReader bis = null;

		try {
			long start = System.currentTimeMillis();

			writer = new IndexWriter(indexName, new WhitespaceAnalyzer());
			fis = new FileInputStream(coocFile);
			bis = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

			String lastLeft = "";
			int numline = 0;
			int nbDocs = 0;
			String line = null;
			DocVector coocsVect = new DocVector();

			while ((line = bis.readLine()) != null) {
				numline++;
				if (numline % 10000 == 0) {
					System.out.println("processing " + numline + " line");
				}

				// The frequency follows the last ':' and the key pair follows the last '|', so the
				// right key can contain neither. For example, "new|york:12.0" gives lKey "new",
				// rKey "york" and freq 12.0.
				int sep = line.lastIndexOf(sepFreq);
				String keys = line.substring(0, sep);
				double freq = Double.parseDouble(line.substring(sep + 1));

				sep = keys.lastIndexOf(sepCooc);
				String lKey = keys.substring(0, sep);
				String rKey = keys.substring(sep + 1);

				// A document is flushed only when the left key changes. On the first line,
				// lastLeft is "" and the vector is empty, so nothing is written.
				if (lKey.equals(lastLeft) == false && coocsVect.size() > 0) {
					nbDocs++;
					addCoocsDocument(writer, lastLeft, coocsVect);
					lastLeft = lKey;
					coocsVect = new DocVector();
				}
				lastLeft = lKey;
				coocsVect.setWeight(rKey, freq);
			}
			// index the coocurrences of the last term
			if (coocsVect.size() > 0) {
				nbDocs++;
				addCoocsDocument(writer, lastLeft, coocsVect);
			}
			writer.close();
			bis.close();
			fis.close();

			long end = System.currentTimeMillis();
			System.out.println("Added to: " + nbDocs);
			// The elapsed time is whole seconds, because the millisecond difference is divided as
			// a long.
			System.out.println("Done in " + (end - start) / 1000 + " s.");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileDirUtil.closeQuietly(bis);
			FileDirUtil.closeQuietly(fis);
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The term field is NOT_ANALYZED, so it is looked up by exact text. The coocs field is stored
	 * but not indexed, and holds "right:weight" lines in sortByWeight order, readable only after
	 * the term has been found.
	 */
	static void addCoocsDocument(IndexWriter writer, String term, DocVector coocsVect) throws IOException {
		Document coocsDoc = new Document();
		coocsDoc.add(new Field("term", term, Field.Store.YES, Field.Index.NOT_ANALYZED));
		Feature[] feats = coocsVect.sortByWeight();
		StringBuffer featsBuffer = new StringBuffer();
		for (int i = 0; i < feats.length; i++) {
			featsBuffer.append(feats[i]._string + ":" + feats[i]._d + "\n");
		}
		coocsDoc.add(new Field("coocs", featsBuffer.toString(), Field.Store.YES, Field.Index.NO));
		writer.addDocument(coocsDoc);
	}

	/**
	 * Returns 0 for a keyword that is absent from termFreq, the same value as a real frequency of
	 * zero.
	 */
	public static double getDF(String keyword) {
		if (termFreq.containsKey(keyword))
			return termFreq.get(keyword);
		return 0;
	}

	/**
	 * Counts distinct keys in termFreq, returned as a double.
	 */
	public static double getNumberKeywords() {
		return termFreq.size();
	}

	/**
	 * Walks every term in the index, keeping only those of fieldname whose document frequency is
	 * at least minDF. Non-stopwords go to termFreq and to dumpfile sorted by weight; stopwords go
	 * to stopfile, one per line.
	 */
	public static void dumpDF(String indexname, String fieldname, String dumpfile, String stopfile, int minDF) {
		OutputStream ostream = null;
		IndexReader reader = null;
		OutputStream stopFilestream = null;

		try {
			ostream = new FileOutputStream(dumpfile, false);
			OutputStreamWriter osw = new OutputStreamWriter(ostream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(osw);
			reader = IndexReader.open(indexname);

			stopFilestream = new FileOutputStream(stopfile, false);
			OutputStreamWriter stopFilesw = new OutputStreamWriter(stopFilestream, "UTF-8");
			BufferedWriter stopFilewriter = new BufferedWriter(stopFilesw);

			TermEnum terEnum = reader.terms();
			DocVector termsList = new DocVector();

			while (terEnum.next()) {
				int df = terEnum.docFreq();
				if (df >= minDF && terEnum.term().field().equals(fieldname)) {
					String term = terEnum.term().text();
					if (isStopword(term) == false) {
						Feature freq = new Feature(term, df);
						termsList.setWeight(freq);
						termFreq.put(term, (double) df);
					} else {
						System.out.println(term + " is stopword");
						stopFilewriter.write(term + "\n");
					}
				}
			}
			reader.close();
			Feature[] feats = termsList.sortByWeight();
			for (int i = 0; i < feats.length; i++) {
				writer.write(feats[i].toString() + "\n");
			}
			writer.close();
			osw.close();
			ostream.close();

			stopFilewriter.close();
			stopFilesw.close();
			stopFilestream.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileDirUtil.closeQuietly(ostream);
			FileDirUtil.closeQuietly(stopFilestream);
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Reads "key:df" lines, as written by dumpDF when Feature prints in that form, into termFreq,
	 * split at the last colon.
	 */
	public static void loadDF(String dicPath) {
		FileInputStream fis = null;
		BufferedReader bis = null;
		try {
			fis = new FileInputStream(dicPath);
			bis = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

			String line = "";
			int nbLine = 0;
			while ((line = bis.readLine()) != null) {
				nbLine++;
				int sep = line.lastIndexOf(":");
				String key = line.substring(0, sep);
				double freq = Double.parseDouble(line.substring(sep + 1));
				termFreq.put(key, freq);
			}
			System.out.println("read " + nbLine + " lines");
			bis.close();
			fis.close();
			System.out.println("N = " + N);
			// N is overwritten with the number of lines read, so later log-likelihood scores treat
			// the dictionary size as the sample size.
			N = nbLine;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * indexDir and indexname are concatenated directly, so indexDir must end with a path
	 * separator. If the index cannot be opened, the method returns without touching N.
	 */
	public static void dumpAllCoocurrences(String indexDir, String indexname, String fieldname, int windowsize) {

		IndexReader indexReader = null;
		try {
			indexReader = IndexReader.open(indexDir + indexname);
			System.out.println("Nb of Docs = " + indexReader.maxDoc());
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (indexReader == null)
			return;
		N = indexReader.maxDoc();

		Vector<String> filesToBeMerged = new Vector<String>();
		Vector<String> lastFilesMerged = new Vector<String>();
		int numMergeFile = 0;
		// LargeFileSorter is configured through static setters, so these settings must be in place
		// before any merge call below.
		LargeFileSorter.setMinDF(0);
		long start = System.currentTimeMillis();

		int lastDocNum = 0;
		LargeFileSorter.setUseThreshold(false);
		try {
			for (int docnum = 0; docnum < indexReader.maxDoc(); docnum++) {

				if (indexReader.isDeleted(docnum))
					continue;

				try {
					Document docLucene = indexReader.document(docnum);
					String analysis = docLucene.get(fieldname);

					if ((docnum + 1) % 10 == 0)
						System.out.println("reading " + (docnum + 1) + "th document");

					// The size check runs before the current document is counted. A spill file
					// named with docnum therefore holds pairs only from earlier documents, and the
					// table can exceed the limit by one document's pairs.
					if (coocTable.size() > 2000000) {
						dumpCooc(tempdir + indexname + "_" + docnum + "_Cooc.txt");
						filesToBeMerged.add(tempdir + indexname + "_" + docnum + "_Cooc.txt");
						// Every ten spill files are merged into one numbered merged file, which
						// keeps the final merge down to a short list.
						if (filesToBeMerged.size() == 10) {
							// merge last 10 cooc files into one file
							numMergeFile++;
							LargeFileSorter.mergeSortedByAscTermsFiles(filesToBeMerged, tempdir + indexname + "_merged_" + numMergeFile + "_Cooc.txt", true);
							lastFilesMerged.add(tempdir + indexname + "_merged_" + numMergeFile + "_Cooc.txt");
							filesToBeMerged = new Vector<String>();
						}
						coocTable = new DocVector();
					}

					if (analysis != null) {
						// The field is read as lines of space-separated tokens. Stopword tokens
						// are dropped, but a line keeps its position even when it ends up empty,
						// so window distances still count it.
						StringTokenizer linestoken = new StringTokenizer(analysis, "\n");
						Vector<Vector<String>> linesFeats = new Vector<Vector<String>>();
						while (linestoken.hasMoreTokens()) {
							String line = linestoken.nextToken();
							StringTokenizer featsTokenizer = new StringTokenizer(line, " ");
							Vector<String> feats = new Vector<String>();
							while (featsTokenizer.hasMoreTokens()) {
								String feat = featsTokenizer.nextToken();
								if (feat.length() > 0 && isStopword(feat) == false)
									feats.add(feat);
							}
							linesFeats.add(feats);
						}

						// A set is used so each ordered pair counts at most once per document;
						// coocTable therefore holds document frequencies of pairs, not raw
						// occurrence counts.
						TreeSet<String> coocsFeatDoc = new TreeSet<String>();

						for (int i = 0; i < linesFeats.size(); i++) {
							Vector<String> feats = linesFeats.get(i);
							// j starts at 1, so tokens on the same line are never paired. With
							// windowsize 1 and the lines "a b" then "c", the pairs are a|c, c|a,
							// b|c and c|b.
							for (int j = 1; j <= windowsize; j++) {
								// coocs in the following lines
								if (i + j < linesFeats.size()) {
									Vector<String> coocfeats = linesFeats.get(i + j);
									for (int k = 0; k < feats.size(); k++) {
										String f1 = feats.get(k);
										for (int l = 0; l < coocfeats.size(); l++) {
											String f2 = coocfeats.get(l);
											// Identical tokens are not paired. Both orders are
											// recorded so that each token appears as a left key
											// and the other as its right key.
											if (f1.equals(f2) == false) {
												String cooc1 = f1 + "|" + f2;
												String cooc2 = f2 + "|" + f1;
												if (cooc1.length() > 0 && coocsFeatDoc.contains(cooc1) == false)
													coocsFeatDoc.add(cooc1);
												if (cooc2.length() > 0 && coocsFeatDoc.contains(cooc2) == false)
													coocsFeatDoc.add(cooc2);
											}
										}
									}
								}
							}
						}
						Iterator<String> coocsIter = coocsFeatDoc.iterator();
						while (coocsIter.hasNext()) {
							String cooc = coocsIter.next();
							coocTable.increment(cooc);
						}
					}
				} catch (CorruptIndexException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				lastDocNum = docnum;
			}

			// Pairs left over after the last flush are dumped under the number following the
			// last document processed.
			if (coocTable.size() > 0) {
				dumpCooc(tempdir + indexname + "_" + (lastDocNum + 1) + "_Cooc.txt");
				filesToBeMerged.add(tempdir + indexname + "_" + (lastDocNum + 1) + "_Cooc.txt");
				coocTable = new DocVector();
			}

			// The leftover spill files become one last merged file. All merged files are then
			// combined into indexname + "_Cooc.txt` in the working directory, not in tempdir,
			// which is the input indexCoocurrences expects.
			if (filesToBeMerged.size() > 0) {
				numMergeFile++;
				LargeFileSorter.mergeSortedByAscTermsFiles(filesToBeMerged, tempdir + indexname + "_merged_" + numMergeFile + "_Cooc.txt", true);
				lastFilesMerged.add(tempdir + indexname + "_merged_" + numMergeFile + "_Cooc.txt");
				filesToBeMerged = new Vector<String>();
			}

			// merge all files into one file
			LargeFileSorter.mergeSortedByAscTermsFiles(lastFilesMerged, indexname + "_Cooc.txt", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			indexReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		long end = System.currentTimeMillis();
		System.out.println("Took: " + (end - start) + " ms");
	}

	/**
	 * Computes -2 log lambda over binomial likelihoods: p is the overall rate c2/N, p1 the rate
	 * within c1, and p2 the rate outside it. For example, c1=10, c2=20, c12=5 and N=100 give about
	 * 5.12. When c12 is 0 or equals c1, a 0 times log(0) term yields NaN.
	 */
	public static double logLikelihood(double c1, double c2, double c12, double N) {
		double p = c2 / N;
		double p1 = c12 / c1;
		double p2 = (c2 - c12) / (N - c1);

		double logLamda = logLikelihood(c12, c1, p) + logLikelihood(c2 - c12, N - c1, p) - logLikelihood(c12, c1, p1) - logLikelihood(c2 - c12, N - c1, p2);

		return -2 * logLamda;
	}

	/**
	 * Binomial log-likelihood without the combinatorial term; x of exactly 0 or 1 gives an
	 * infinite or NaN result.
	 */
	public static double logLikelihood(double k, double n, double x) {
		return k * Math.log(x) + Math.log(1 - x) * (n - k);
	}

	/**
	 * Scores multi-word terms joined by '_' and writes "term:score" lines, highest first. Terms
	 * that contain an empty or stopword part, and single words, are skipped. Any exception is
	 * swallowed silently.
	 */
	public static void sortBestCooc(String filename) {

		PriorityQueue<TermFreq> tempQueue = new PriorityQueue<TermFreq>();

		try {
			File contentFile = new File(filename);
			OutputStream ostream = new FileOutputStream(contentFile, false);
			OutputStreamWriter writer = new OutputStreamWriter(ostream, "UTF-8");
			Iterator<String> termsIter = termFreq.keySet().iterator();
			while (termsIter.hasNext()) {
				String term = termsIter.next();
				// The local array shadows the static terms set, and the poll loop's local variable
				// likewise shadows the static termFreq map.
				String[] terms = term.split("_");
				boolean containsStop = false;
				for (int i = 0; i < terms.length; i++) {
					// The empty-length check comes first because isStopword reads charAt(0) and
					// would throw on an empty part.
					if (terms[i].length() == 0 || isStopword(terms[i]))
						containsStop = true;
				}
				if (containsStop == false) {
					// Exactly one '_' selects the bigram branch. Any term with two or more
					// underscores takes the second branch, where the middle key is everything
					// between the first and last '_'.
					int first = term.indexOf("_");
					int last = term.lastIndexOf("_");

					// compute for only bigrams
					if (last == first && first > 0) {

						String key1 = term.substring(0, first);
						String key2 = term.substring(first + 1);
						// For a bigram, c1 and c2 are the single-word frequencies and c12 is the
						// frequency of the pair. A missing part counts as 0, which usually makes
						// the score NaN, so the term is dropped.
						double frq1 = 0;
						if (termFreq.containsKey(key1))
							frq1 = termFreq.get(key1);
						else
							System.out.println("not found: " + key1 + " in " + term);

						double frq2 = 0;
						if (termFreq.containsKey(key2))
							frq2 = termFreq.get(key2);
						else
							System.out.println("not found: " + key2 + " in " + term);

						double cooc = termFreq.get(term);
						double score = logLikelihood(frq1, frq2, cooc, N);

						if (Double.isNaN(score) == false) {
							tempQueue.add(new TermFreq(term, score));
						}
					}
					// compute for only trigrams
					else if (last > first && first > 0) {

						// For "a_b_c", c1 is the frequency of "a_b", c2 of "b_c", and c12 of the
						// whole term.
						String key1 = term.substring(0, first);
						String key2 = term.substring(first + 1, last);
						String key3 = term.substring(last + 1);
						double frq1 = 0;
						if (termFreq.containsKey(key1 + "_" + key2))
							frq1 = termFreq.get(key1 + "_" + key2);
						else
							System.out.println("not found: " + key1 + "_" + key2 + " in " + term);

						double frq2 = 0;
						if (termFreq.containsKey(key2 + "_" + key3))
							frq2 = termFreq.get(key2 + "_" + key3);
						else
							System.out.println("not found: " + key2 + "_" + key3 + " in " + term);

						double cooc = termFreq.get(term);
						double score = logLikelihood(frq1, frq2, cooc, N);

						if (Double.isNaN(score) == false) {
							tempQueue.add(new TermFreq(term, score));
						}
					}
				}
			}

			while (!tempQueue.isEmpty()) {
				TermFreq termFreq = tempQueue.poll();
				writer.write(termFreq + "\n");
			}

			writer.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Lowercases and trims each line before adding it. Blank lines add an empty entry, and earlier
	 * entries are kept.
	 */
	public static void loadStopwords(String stopwordsfile) {
		FileInputStream fis = null;
		BufferedReader bis = null;

		try {
			fis = new FileInputStream(stopwordsfile);
			bis = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

			String keyword = "";
			while ((keyword = bis.readLine()) != null) {
				keyword = keyword.toLowerCase().trim();
				stopwords.add(keyword);
			}

			fis.close();
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileDirUtil.closeQuietly(bis);
			FileDirUtil.closeQuietly(fis);
		}
	}

	/**
	 * Throws on an empty key, since charAt(0) is read first. A key starting with a digit always
	 * counts as a stopword, as does one starting with '_', '[', '-' or ',' or ending with ',' or
	 * '-'.
	 */
	public static boolean isStopword(String key) {
		Character first = key.charAt(0);
		if ((first >= '0' && first <= '9'))
			return true;
		// Set membership is checked against the key as given, so callers must pass lowercase text
		// to match loaded entries. Using | instead of || evaluates every test but gives the same
		// result.
		return stopwords.contains(key)
				| key.startsWith("_")
				| key.startsWith("[")
				| key.endsWith(",")
				| key.endsWith("-")
				| key.startsWith("-")
				| key.startsWith(",");
	}

	/**
	 * Multiplies a normal density in x with the given mean and sd by atan(skew*x/sd); the atan
	 * factor uses x itself, not x minus mean.
	 */
	private static double skewNormal(double x, double mean, double sd, double skew) {
		return Math.exp(-Math.pow((x - mean) / sd, 2) / 2)
				* Math.atan(skew * x / sd)
				/ (sd * Math.sqrt(2 * Math.PI));
	}

	/**
	 * Only loads stopwords and indexes an existing co-occurrence file, whose name follows the
	 * indexname + "_Cooc.txt" pattern that dumpAllCoocurrences writes.
	 */
	public static void main(String[] args) {
		loadStopwords("./data/Stopwords.txt");
		String indexname = "sec.blog.090916";
		String fieldname = "IN2_INTEGRATION_CPLX";
		String indexDir = "T:/";
		int minDF = 1;
		String dumpfileDF = indexname + "_DF" + ".gt" + minDF + ".txt";
		String stopwordsFile = indexname + "_StopFile.txt";

		indexCoocurrences("sec.blog.090916_Cooc.txt", "sec.blog.090916_CoocIndex");
	}
}
