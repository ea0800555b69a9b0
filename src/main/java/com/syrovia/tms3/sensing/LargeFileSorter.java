/*
 * Sorts text files of term and frequency lines that may not fit in memory. Each input is read in
 * batches, and each batch is sorted in memory and written to a chunk file. The chunks are then
 * merged into one output by repeatedly taking the smallest-term or highest-frequency head line
 * among them. Parsing and writing both go through getTermFreq and getSerialString, which read the
 * static separator and field-order settings, so the setters must be called before a sort and
 * affect every later call in the JVM. The ascending-term merge adds up the frequencies of a term
 * heading several chunks at once and can drop low totals, while the descending-frequency merge
 * copies rows through unchanged.
 */
package com.syrovia.tms3.sensing;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class LargeFileSorter {

	/**
	 * Character budget per chunk in the single-file sorters: 50 * 1024 * 1024 = 52,428,800
	 * characters of untrimmed nonblank line text, not counting line terminators. The line that
	 * reaches or passes the budget is still included.
	 */
	static int maxBuffer = 50 * 1024 * 1024;
	static String sep = ":";

	/**
	 * True means term, separator, frequency; false means frequency first. Parsing and writing use
	 * the same flag, so chunk and output files keep the input's layout.
	 */
	static boolean termFreqOrder = true;
	static boolean useThreshold = true;

	/**
	 * While useThreshold is true, the ascending-term merge writes a summed row only if its total
	 * is greater than this. With the default 0, a term with 2 and -2 in two chunks is dropped.
	 */
	static double minDf = 0;

	public static void setSeparator(String s) {
		sep = s;
	}
	
	public static void setUseThreshold(boolean useThres){
		useThreshold = useThres;
	}

	private static void setOrderTermFreq(boolean b) {
		termFreqOrder = b;
	}

	public static void setMinDF(double mindf) {
		minDf = mindf;
	}

	/**
	 * Splits at the last separator, so in term-first layout a term may contain it: with ":" the
	 * line "a:b:3" gives term "a:b" and frequency 3.0. Returns null for empty input or a line
	 * without the separator. A non-numeric frequency throws NumberFormatException to the caller's
	 * catch block.
	 */
	private static TermFreq getTermFreq(String input) {
		if (input == null || input.length() == 0) {
			return null;
		}

		int idxSep = input.lastIndexOf(sep);
		if (idxSep < 0) {
			return null;
		}

		if (termFreqOrder) {
			String term = input.substring(0, idxSep);
			double freq = Double.parseDouble(input.substring(idxSep
					+ sep.length()));
			return new TermFreq(term, freq);
		} else {
			double freq = Double.parseDouble(input.substring(0, idxSep));
			String term = input.substring(idxSep + sep.length());
			return new TermFreq(term, freq);
		}
	}

	/**
	 * Sort large files of terms in ascending order of terms
	 * 
	 * @param infile
	 * @param outfile
	 *            TERM:FREQUENCY
	 */
	public static void externalSortByAscTerms(Vector<String> infile,
			String outfile) {
		System.out.println("externalSortByAscTerms");
		try {
			// In this overload the batch is bounded by row count, not maxBuffer; each input file
			// is chunked separately and all chunk paths are merged together at the end.
			int maxlines = 500000;

			// read lines until maxlines rows have been collected
			BufferedReader initReader;

			ArrayList<TermFreq> rowBatch = new ArrayList<>(maxlines);
			Vector<String> infiles = new Vector<>();
			for (int f = 0; f < infile.size(); f++) {
				initReader = new BufferedReader(new InputStreamReader(
						new FileInputStream(infile.get(f)), "UTF-8"));

				System.out.println("processing " + infile.get(f));

				boolean quit = false;
				TermFreq tf = null;

				// Numbering restarts per input file; names stay apart because they start with the
				// input path, e.g. in.txt_chunk0, in.txt_chunk1.
				int numFiles = 0;
				while (!quit) {
					while (rowBatch.size() < maxlines) {
						String line;
						// End of file still lets the partial batch be sorted and written before
						// this file's loop ends.
						if ((line = initReader.readLine()) == null) {
							quit = true;
							break;
						}
						if (line.trim().length() > 0) {
							tf = getTermFreq(line.trim());
							if (tf != null) rowBatch.add(tf);
						}
					}

					// sort the chunk by term
					Collections.sort(rowBatch, new TermFreqCompByString());

					infiles.add(infile.get(f) + "_chunk" + numFiles);
					BufferedWriter bw = new BufferedWriter(
							new OutputStreamWriter(new FileOutputStream(infile
									.get(f) + "_chunk" + numFiles), "UTF-8"));

					System.out.println("start chunk " + numFiles + ":");
					for (int i = 0; i < rowBatch.size(); i++) {
						bw.append(getSerialString(rowBatch.get(i)) + "\n");
					}
					System.out.println("------------------------------------");
					bw.close();

					numFiles++;
					rowBatch.clear();
				}
				initReader.close();
			}
			// Chunk files are deleted after merging. An exception in this overload is only
			// printed, while the other sorters exit the JVM.
			mergeSortedByAscTermsFiles(infiles, outfile, true);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sort a large file of terms in ascending order of terms
	 * 
	 * @param infile
	 * @param outfile
	 *            TERM:FREQUENCY
	 */
	public static void externalSortByAscTerms(String infile, String outfile) {
		System.out.println("externalSortByAscTerms start");
		try {
			BufferedReader initReader = new BufferedReader(
					new InputStreamReader(new FileInputStream(infile), "UTF-8"));

			// given the max buffer chunk size
			// read lines until the maxBuffer has been reached
			int maxlines = 500000;
			ArrayList<TermFreq> rowBatch = new ArrayList<>(maxlines);
			boolean quit = false;

			int numFiles = 0;
			Vector<String> infiles = new Vector<>();
			while (!quit) {
				int size = 0;
				TermFreq tf = null;
				while (size < maxBuffer) {
					String line;
					if ((line = initReader.readLine()) == null) {
						quit = true;
						break;
					}
					if (line.trim().length() > 0) {
						tf = getTermFreq(line.trim());
						if (tf != null) rowBatch.add(tf);
						// Counts the untrimmed length, so surrounding spaces use up budget, and a
						// line that parses to null still counts; maxlines here only sizes the
						// list.
						size += line.length();
					}
				}
				// sort the chunk by term
				Collections.sort(rowBatch, new TermFreqCompByString());

				infiles.add(infile + "_chunk" + numFiles);
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(infile + "_chunk" + numFiles),
						"UTF-8"));

				for (int i = 0; i < rowBatch.size(); i++) {
					bw.append(getSerialString(rowBatch.get(i)) + "\n");
				}
				bw.close();

				numFiles++;
				rowBatch.clear();
			}
			// The input reader stays open during the merge and is closed only afterwards.
			mergeSortedByAscTermsFiles(infiles, outfile, true);

			initReader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(-1);
		}
	}

	private static String getSerialString(TermFreq termFreq) {
		if (termFreqOrder) {
			// The frequency goes through double-to-string conversion, so 3 is written as 3.0 and
			// values of ten million or more appear in exponent form such as 1.0E7.
			return termFreq.term + sep + termFreq.freq;
		} else {
			return termFreq.freq + sep + termFreq.term;
		}
	}

	/**
	 * Sort a large file of terms in descending order of frequency
	 * 
	 * @param infile
	 * @param outfile
	 *            TERM:FREQUENCY
	 */
	public static void externalSortByDescFreq(String infile, String outfile) {

		try {

			BufferedReader initReader = new BufferedReader(
					new InputStreamReader(new FileInputStream(infile), "UTF-8"));

			// given the max buffer chunk size
			// read lines until the maxBuffer has been reached
			int maxlines = 500000;
			ArrayList<TermFreq> rowBatch = new ArrayList<>(maxlines);
			boolean quit = false;

			int numFiles = 0;
			Vector<String> infiles = new Vector<>();
			while (!quit) {
				int size = 0;
				TermFreq tf = null;
				while (size < maxBuffer) {
					String line;
					if ((line = initReader.readLine()) == null) {
						quit = true;
						break;
					}
					if (line.trim().length() > 0) {
						tf = getTermFreq(line.trim());
						if (tf != null) rowBatch.add(tf);
						size += line.length();
					}
				}
				// sort the chunk by descending frequency
				Collections.sort(rowBatch, Collections.reverseOrder());

				infiles.add(infile + "_chunk" + numFiles);
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(infile + "_chunk" + numFiles),
						"UTF-8"));

				for (int i = 0; i < rowBatch.size(); i++) {
					bw.append(getSerialString(rowBatch.get(i)) + "\n");
				}
				bw.close();

				numFiles++;
				rowBatch.clear();
			}
			mergeSortedByDecFreqFiles(infiles, outfile, true);

			initReader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(-1);
		}
	}

	public static void mergeSortedByAscTermsFiles(Vector<String> files,
			String outputFilePath) {
		mergeSortedByAscTermsFiles(files, outputFilePath, false);
	}

	/**
	 * Merge the chunks created by the external sort routine
	 * 
	 * @param files
	 * @param outputFilePath
	 * @param deleteInputFiles
	 */
	public static void mergeSortedByAscTermsFiles(Vector<String> files,
			String outputFilePath, boolean deleteInputFiles) {
		System.out.println("mergeSortedByAscTermsFiles starting for " + files);
		int numChunkFiles = files.size();
		try {
			ArrayList<BufferedReader> mergefbr = new ArrayList<>();
			ArrayList<TermFreq> filerows = new ArrayList<>();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(outputFilePath), "UTF-8"));

			// filerows holds each chunk's current head row at the same index as its reader. Null
			// means no usable head: end of file, or a blank line or one lacking the separator.
			boolean someFileStillHasRows = false;
			for (int i = 0; i < numChunkFiles; i++) {
				mergefbr.add(new BufferedReader(new InputStreamReader(
						new FileInputStream(files.get(i)), "UTF-8")));

				String line = mergefbr.get(i).readLine();
				if (line != null && line.trim().length() > 0) {
					TermFreq tf = getTermFreq(line.trim());
					filerows.add(tf);
					someFileStillHasRows = true;
				} else {
					filerows.add(null);
				}
			}
			TermFreq min;
			int minIndex;
			String line;
			double freqMin;

			while (someFileStillHasRows) {
				min = null;
				minIndex = -1;
				Vector<Integer> minIndexes = new Vector<>();
				Vector<Double> minFreq = new Vector<>();

				// Finds the smallest head term by String.compareTo and collects every chunk whose
				// head has exactly that term, along with its frequency. A smaller term found later
				// restarts both lists.
				for (int i = 0; i < numChunkFiles; i++) {
					TermFreq row = filerows.get(i);
					if (min == null || row == null) {
						if (row != null) {
							min = row;
							minIndex = i;
							minIndexes = new Vector<>();
							minFreq = new Vector<>();
							minIndexes.add(i);
							minFreq.add(row.freq);
						}
						continue;
					}

					int comp = row.term.compareTo(min.term);
					if (comp < 0) {
						minIndex = i;
						min = row;
						minIndexes = new Vector<>();
						minFreq = new Vector<>();
						minIndexes.add(i);
						minFreq.add(row.freq);
					} else if (comp == 0) {
						minIndexes.add(i);
						minFreq.add(row.freq);
					}

				}

				// sum the frequencies of the same term across all chunks
				freqMin = 0;
				for (int j = 0; j < minFreq.size(); j++) {
					freqMin += minFreq.get(j);
				}

				// Overwrites the head's frequency with the total, e.g. heads apple:2 and apple:5
				// give apple:7.0. A term repeated inside one chunk is not summed with itself: its
				// next line becomes the head next round and is written separately.
				if (min != null) min.freq = freqMin;
				
				if (minIndex >= 0) {
					if ((min.freq > minDf && useThreshold) || !useThreshold) {
						bw.append(getSerialString(min) + "\n");
					}

					// Only the chunks that supplied the written term advance; the other chunks
					// keep their heads.
					for (int i = 0; i < minIndexes.size(); i++) {
						// fill row to replace min
						line = mergefbr.get(minIndexes.get(i)).readLine();
						if (line != null) {
							TermFreq tf = getTermFreq(line.trim());
							filerows.set(minIndexes.get(i), tf);
						} else {
							filerows.set(minIndexes.get(i), null);
						}

					}
				} else {
					someFileStillHasRows = false;
				}

				// Leaves the flag true exactly when some head is non-null, stopping at the first
				// one found.
				for (int i = 0; i < filerows.size(); i++) {
					someFileStillHasRows = false;
					if (filerows.get(i) != null) {
						if (minIndex < 0) {
							System.err
									.println("mindex lt 0 and found row not null"
											+ filerows.get(i));
							System.exit(-1);
						}
						someFileStillHasRows = true;
						break;
					}
				}

				// When every head is null, each slot is read once more. A chunk stopped at a blank
				// or unparsable line resumes here, and one at end of file yields null again. The
				// merge ends only when this pass finds no line.
				if (!someFileStillHasRows) {
					// try to get more lines
					for (int k = 0; k < numChunkFiles; k++) {
						if (filerows.get(k) == null) {
							line = mergefbr.get(k).readLine();
							if (line != null) {
								someFileStillHasRows = true;
								TermFreq tf = getTermFreq(line.trim());
								filerows.set(k, tf);
							}
						}
					}
				}

			}
			bw.close();
			for (int i = 0; i < mergefbr.size(); i++) {
				mergefbr.get(i).close();
			}
			// File.delete returns false instead of throwing when a chunk cannot be removed, and
			// the result is not checked.
			if (deleteInputFiles) {
				for (int k = 0; k < numChunkFiles; k++) {
					File f = new File(files.get(k));
					f.delete();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(-1);
		}
		System.out.println("Finished ...");
	}

	public static void mergeSortedByDecFreqFiles(Vector<String> files,
			String outputFilePath) {
		mergeSortedByDecFreqFiles(files, outputFilePath, false);
	}

	/**
	 * Merge the chunks created by the external sort routine
	 * 
	 * @param files
	 * @param outputFilePath
	 * @param deleteInputFiles
	 */
	public static void mergeSortedByDecFreqFiles(Vector<String> files,
			String outputFilePath, boolean deleteInputFiles) {
		System.out.println("Start: mergeSortedByDecFreqFiles...");
		int numChunkFiles = files.size();
		try {
			ArrayList<BufferedReader> mergefbr = new ArrayList<>();
			ArrayList<TermFreq> filerows = new ArrayList<>();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(outputFilePath), "UTF-8"));

			boolean someFileStillHasRows = false;
			for (int i = 0; i < numChunkFiles; i++) {
				mergefbr.add(new BufferedReader(new InputStreamReader(
						new FileInputStream(files.get(i)), "UTF-8")));

				String line = mergefbr.get(i).readLine();
				if (line != null && line.trim().length() > 0) {
					TermFreq tf = getTermFreq(line.trim());
					filerows.add(tf);
					someFileStillHasRows = true;
				} else {
					filerows.add(null);
				}
			}

			TermFreq max;
			int maxIndex;
			TermFreq row;
			String line;

			// Each round writes the head with the highest frequency, ties going to the smaller
			// term, and advances only that chunk. Rows with the same term are not combined, and
			// minDf is not applied.
			while (someFileStillHasRows) {
				max = null;
				maxIndex = -1;
				row = filerows.get(0);
				if (row != null) {
					max = row;
					maxIndex = 0;
				} else {
					max = null;
					maxIndex = -1;
				}

				for (int i = 0; i < numChunkFiles; i++) {
					row = filerows.get(i);

					if (max == null || row == null) {
						if (row != null) {
							max = row;
							maxIndex = i;
						}
						continue;
					}
					double comp = row.compareTo(max);
					if (comp > 0) {
						maxIndex = i;
						max = filerows.get(i);
					}
				}

				if (maxIndex < 0) {
					// all done
					someFileStillHasRows = false;
				} else {
					bw.append(getSerialString(max) + "\n");
					line = mergefbr.get(maxIndex).readLine();
					if (line != null) {
						TermFreq tf = getTermFreq(line.trim());
						filerows.set(maxIndex, tf);
					} else {
						filerows.set(maxIndex, null);
					}
				}

				for (int i = 0; i < filerows.size(); i++) {
					someFileStillHasRows = false;
					if (filerows.get(i) != null) {
						if (maxIndex < 0) {
							System.err
									.println("maxIndex lt 0 and found row not null"
											+ filerows.get(i));
							System.exit(-1);
						}
						someFileStillHasRows = true;
						break;
					}
				}

				if (!someFileStillHasRows) {
					// try to get more lines
					for (int k = 0; k < numChunkFiles; k++) {
						if (filerows.get(k) == null) {
							line = mergefbr.get(k).readLine();
							if (line != null) {
								someFileStillHasRows = true;
								TermFreq tf = getTermFreq(line.trim());
								filerows.set(k, tf);
							}
						}
					}
				}

			}
			bw.close();
			for (int i = 0; i < mergefbr.size(); i++) {
				mergefbr.get(i).close();
			}
			if (deleteInputFiles) {
				for (int k = 0; k < numChunkFiles; k++) {
					File f = new File(files.get(k));
					f.delete();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(-1);
		}
		System.out.println("Finished ...");
	}

	public static void main(String args[]) throws Exception {
		long s = System.currentTimeMillis();

		Vector<String> inputfiles = new Vector<>();
		setSeparator(":");
		setOrderTermFreq(true);
		mergeSortedByAscTermsFiles(inputfiles,
				"acme.paper.oai.td_All_DF_MergedSorted.txt");

		System.out.println("Done in " + (System.currentTimeMillis() - s)
				+ " ms");
	}

}
