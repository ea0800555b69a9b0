/*
 * Sorts large files of term and frequency lines by cutting them into chunk files, sorting each
 * chunk in memory, then merging the chunk files with a k-way merge that holds one current row per
 * file. The sort methods write chunks beside each input, named as the input plus _chunk and a
 * counter. They pass the chunks to a merge method that deletes them afterwards. The ascending-term
 * merge sums frequencies of equal terms found at the heads of different files and can drop rows at
 * or below a minimum; the descending-frequency merge only interleaves rows. Parsing and writing
 * read static separator, field-order and threshold settings that every call shares, so set them
 * before sorting.
 */
package com.syrovia.tms.trend.util;

import com.syrovia.util.LogUtil;
import com.syrovia.tms3.util.FileDirUtil;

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

/**
 * 멀티파일 키워드를 합치는 함수를 수행한다.
 *
 */
public class LargeFileSorter {
    /**
     * Character budget per chunk in the single-file sorts: 1024 * 1024 * 50 = 52,428,800
     * characters of non-blank lines, counted as string length rather than bytes; the multi-file
     * sort caps chunks at 500000 rows instead.
     */
    static int maxBuffer = 1024 * 1024 * 50; // 50mb

    /**
     * Separator between term and frequency, used by getTermFreq to split lines and by
     * getSerialString to join them; it may be longer than one character.
     */
    static String sep = ":";
    /**
     * True means lines are parsed and written term first and frequency second; false swaps the
     * two.
     */
    static boolean termFreqOrder = true; // term:freq

    /**
     * When true, the ascending-term merge writes a row only if its summed frequency is strictly
     * greater than minDf; when false every merged row is written.
     */
    static boolean useThreshold = true;
    /**
     * With the default 0 and the threshold on, merged rows whose summed frequency is zero or
     * negative are dropped.
     */
    static double minDf = 0;

    public static void setSeparator(String s) {
        sep = s;
    }

    /**
     * Method setUseThreshold.<br>
     * @param useThres boolean
     */
    public static void setUseThreshold(boolean useThres) {
        useThreshold = useThres;
    }

    private static void setOrderTermFreq(boolean b) {
        termFreqOrder = b;
    }

    /**
     * Method setMinDF.<br>
     * @param mindf double
     */
    public static void setMinDF(double mindf) {
        minDf = mindf;
    }

    /**
     * Splits at the last occurrence of sep, so with term first a term may itself contain the
     * separator: with sep ":" the line "new:york:3" gives term "new:york" and 3.0. With frequency
     * first, a separator inside the term leaves text in the number part, and Double.parseDouble
     * throws NumberFormatException into the caller's catch. Returns null for empty input or a line
     * without the separator.
     */
    private static TermFreq getTermFreq(String input) {
        if (input == null || input.length() == 0) return null;
        int idxSep = input.lastIndexOf(sep);
        if (idxSep < 0) return null;

        if (termFreqOrder) {
            String term = input.substring(0, idxSep);
            double freq = Double.parseDouble(input.substring(idxSep + sep.length()));
            return new TermFreq(term, freq);
        } else {
            double freq = Double.parseDouble(input.substring(0, idxSep));
            String term = input.substring(idxSep + sep.length());
            return new TermFreq(term, freq);
        }
    }

    /**
     * Method externalSortByAscTerms.<br>
     * 출현 단어를 사전 순으로 정렬하는 프로그램이다.
     * @param infile Vector<String>
     * @param outfile String
     */
    public static void externalSortByAscTerms(Vector<String> infile, String outfile) {
        // Each input file is cut into chunks of up to 500000 parsed rows. Each chunk is sorted by
        // term and written under that file's name plus _chunk and a per-file counter from 0. All
        // chunks of all inputs are then merged into outfile and deleted. Failures are only
        // printed, and the finally block closes the last reader and writer.
        LogUtil.log(LogUtil.INFO, "externalSortByAscTerms");
        BufferedReader initReader = null;
        BufferedWriter bw = null;
        try {
            ArrayList<TermFreq> rowBatch = new ArrayList<TermFreq>(500000);
            Vector<String> infiles = new Vector<String>();

            for (int f = 0; f < infile.size(); f++) {
                initReader = new BufferedReader(new InputStreamReader(new FileInputStream(infile.get(f)), "UTF-8"));
                LogUtil.log(LogUtil.INFO, "processing " + infile.get(f));

                boolean quit = false;
                int numFiles = 0;
                while (!quit) {
                    String line;

                    // Blank lines and lines getTermFreq rejects are skipped and do not count
                    // toward the 500000 rows.
                    while (rowBatch.size() < 500000) {
                        line = initReader.readLine();
                        // Reaching end of input still lets the current batch be sorted and
                        // written, so an empty file, or one whose row count is an exact multiple
                        // of 500000, also yields an empty chunk.
                        if (line == null) {
                            quit = true;
                            break;
                        } else {
                            if (line.trim().length() > 0) {
                                TermFreq tf = getTermFreq(line.trim());
                                if (tf != null) rowBatch.add(tf);
                            }
                        }
                    }

                    // Chunks must be in ascending term order because the merge only compares the
                    // current head row of each chunk.
                    Collections.sort(rowBatch, new TermFreqCompByString());

                    infiles.add(infile.get(f) + "_chunk" + numFiles);
                    bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(infile.get(f) + "_chunk" + numFiles), "UTF-8"));
                    LogUtil.log(LogUtil.INFO, "start chunk " + numFiles + ":");
                    for (int i = 0; i < rowBatch.size(); i++) {
                        // Writing through getSerialString keeps the chunks in the same separator
                        // and field order that the merge parses with.
                        bw.append(getSerialString(rowBatch.get(i)) + "\n");
                    }
                    LogUtil.log(LogUtil.INFO, "------------------------------------");
                    bw.close();
                    numFiles++;
                    // The list is reused for the next chunk; the counter keeps chunk names unique
                    // within one input file.
                    rowBatch.clear();
                }
                initReader.close();
            }
            // Passing true deletes every chunk file once the merged output is closed.
            mergeSortedByAscTermsFiles(infiles, outfile, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            FileDirUtil.closeQuietly(initReader);
            FileDirUtil.closeQuietly(bw);
        }
    }

    /**
     * Method externalSortByAscTerms.<br>
     * @param infile String
     * @param outfile String
     */
    public static void externalSortByAscTerms(String infile, String outfile) {
        // Same chunk-and-merge flow for one file, except a chunk ends after maxBuffer characters
        // instead of a row count, and an exception ends the JVM with status -1.
        LogUtil.log(LogUtil.INFO, "externalSortByAscTerms start");
        try {
            BufferedReader initReader = new BufferedReader(new InputStreamReader(new FileInputStream(infile), "UTF-8"));

            ArrayList<TermFreq> rowBatch = new ArrayList<TermFreq>(500000);
            boolean quit = false;
            int numFiles = 0;
            Vector<String> infiles = new Vector<String>();
            while (!quit) {
                // read in the rows
                String line;
                int size = 0;
                while (size < maxBuffer) {
                    line = initReader.readLine();
                    if (line == null) {
                        quit = true;
                        break;
                    } else {
                        if (line.trim().length() > 0) {
                            TermFreq tf = getTermFreq(line.trim());
                            if (tf != null) rowBatch.add(tf);
                            // The untrimmed length is added only after the row is taken, and the
                            // limit is checked before each read, so a chunk can run one line past
                            // maxBuffer.
                            size += line.length();
                        }
                    }
                }
                // sort the rows

                Collections.sort(rowBatch, new TermFreqCompByString());

                // write rows to file
                infiles.add(infile + "_chunk" + numFiles);
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(infile + "_chunk" + numFiles), "UTF-8"));

                for (int i = 0; i < rowBatch.size(); i++) {
                    // Rows go out through TermFreq.toString, always term, colon, frequency, while
                    // the merge parses with sep and termFreqOrder; the merge reads these chunks as
                    // written only while sep is ":" and termFreqOrder is true.
                    bw.append(rowBatch.get(i) + "\n");
                }
                bw.close();
                numFiles++;
                rowBatch.clear();
            }

            // The chunk files are deleted after merging; the input file itself is kept.
            mergeSortedByAscTermsFiles(infiles, outfile, true);
            initReader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Frequencies are doubles, so term "a" with frequency 3 is written as "a:3.0" when sep is ":"
     * and the term comes first.
     */
    private static String getSerialString(TermFreq termFreq) {
        if (termFreqOrder) {
            return termFreq.term + sep + termFreq.freq;
        } else {
            return termFreq.freq + sep + termFreq.term;
        }
    }

    /**
     * Method externalSortByDescFreq.<br>
     * 빈도 수를 기준으로 내림차순 정렬한다.
     * @param infile String
     * @param outfile String
     */
    public static void externalSortByDescFreq(String infile, String outfile) {
        // Same chunking as the single-file term sort, but each chunk is ordered by descending
        // frequency and the chunks go to mergeSortedByDecFreqFiles, which neither sums nor filters
        // rows.
        try {
            BufferedReader initReader = new BufferedReader(new InputStreamReader(new FileInputStream(infile), "UTF-8"));
            ArrayList<TermFreq> rowBatch = new ArrayList<TermFreq>(500000);
            boolean quit = false;
            int numFiles = 0;
            Vector<String> infiles = new Vector<String>();
            while (!quit) {
                // read in the rows
                String line;
                int size = 0;
                while (size < maxBuffer) {
                    line = initReader.readLine();
                    if (line == null) {
                        quit = true;
                        break;
                    } else {
                        if (line.trim().length() > 0) {
                            TermFreq tf = getTermFreq(line.trim());
                            if (tf != null) rowBatch.add(tf);
                            size += line.length();
                        }
                    }
                }
                // sort the rows

                Collections.sort(rowBatch, Collections.reverseOrder());

                // write rows to file
                infiles.add(infile + "_chunk" + numFiles);
                // Each chunk keeps the order reverseOrder gave: TermFreq.compareTo flipped, so
                // higher frequency comes first and equal frequencies are in ascending term order;
                // ("b",3), ("a",3), ("c",5) become c, a, b.
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(infile + "_chunk" + numFiles), "UTF-8"));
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

    /**
     * 사전순으로 정렬되어 있는 파일을 취합하는 함수이다.
     * @param files Vector<String> 파일이름
     * @param outputFilePath String 결과를 포함한 파일명
     */
    public static void mergeSortedByAscTermsFiles(Vector<String> files,
                                                  String outputFilePath) {
        // Keeps the input files.
        mergeSortedByAscTermsFiles(files, outputFilePath, false);
    }

    /**
     * 사전순으로 정렬되어 있는 파일을 취합하는 함수이다.
     * @param files Vector<String>
     * @param outputFilePath String
     * @param deleteInputFiles boolean
     */
    public static void mergeSortedByAscTermsFiles(Vector<String> files, String outputFilePath, boolean deleteInputFiles) {

        // Expects every input already sorted by ascending term in the current sep and
        // termFreqOrder format. The current parsed row of each reader sits in filerows at the same
        // index. A null slot means that file is exhausted, or its last line read was blank or
        // unparsable.
        LogUtil.log(LogUtil.INFO, "mergeSortedByAscTermsFiles starting for " + files);

        int numChunkFiles = files.size();
        try {
            ArrayList<BufferedReader> mergefbr = new ArrayList<BufferedReader>();
            ArrayList<TermFreq> filerows = new ArrayList<TermFreq>();
            // Opening the writer truncates outputFilePath even when files is empty, which leaves
            // an empty output.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFilePath), "UTF-8"));
            boolean someFileStillHasRows = false;

            //처음 row값을 메모리에 로딩한다.
            for (int i = 0; i < numChunkFiles; i++) {

                mergefbr.add(new BufferedReader(new InputStreamReader(new FileInputStream(files.get(i)), "UTF-8")));
                String line = mergefbr.get(i).readLine();

                // A blank first line leaves the slot null; the refill step below later reads on
                // from that file.
                if (line == null || line.trim().length() <= 0) {
                    filerows.add(null);
                } else {
                    TermFreq tf = getTermFreq(line.trim());

                    filerows.add(tf);
                    someFileStillHasRows = true;
                }
            }
            // Now merge
            while (someFileStillHasRows) {
                // The scan finds the smallest term among the head rows and collects every file
                // index whose head equals it, with the frequencies; a smaller term restarts both
                // lists.
                TermFreq min = null;
                int minIndex = -1;
                Vector<Integer> minIndexes = new Vector<Integer>();
                Vector<Double> minFreq = new Vector<Double>();
                // find the min value
                for (int i = 0; i < numChunkFiles; i++) {
                    TermFreq row = filerows.get(i);
                    if (min != null && row != null) {
                        int comp = row.term.compareTo(min.term);

                        if (comp < 0) {
                            minIndex = i;
                            min = row;
                            minIndexes = new Vector<Integer>();
                            minFreq = new Vector<Double>();

                            minIndexes.add(i);
                            minFreq.add(row.freq);
                        } else if (comp == 0) {
                            minIndexes.add(i);
                            minFreq.add(row.freq);
                        }
                    } else if (row != null) {
                        min = row;
                        minIndex = i;
                        minIndexes = new Vector<Integer>();
                        minFreq = new Vector<Double>();

                        minIndexes.add(i);
                        minFreq.add(row.freq);
                    }
                }

                // sum the frequencies of all rows holding the min term
                double freqMin = 0;
                // Example: heads apple:2, apple:3 and banana:1 give min apple with indexes 0 and 1
                // and freqMin 5.0, so apple:5.0 is considered for output, files 0 and 1 advance,
                // and banana waits.
                for (int j = 0; j < minFreq.size(); j++) freqMin += minFreq.get(j);
                if (min != null) {
                    // The sum overwrites freq on the row object held in filerows; that object is
                    // replaced when its file advances just below.
                    min.freq = freqMin;
                }

                if (minIndex >= 0) {
                    // Reads as (freq > minDf && useThreshold) || !useThreshold: with minDf 1, a
                    // summed 1.0 is dropped and 2.0 is kept.
                    if (min.freq > minDf && useThreshold || !useThreshold) {
                        bw.append(getSerialString(min) + "\n");
                    }
                    // Every file that contributed advances one line, so those heads are not summed
                    // again; a blank or unparsable next line makes the slot null.
                    for (int i = 0; i < minIndexes.size(); i++) {
                        String line = (mergefbr.get(minIndexes.get(i)).readLine());
                        if (line != null) {
                            TermFreq tf = getTermFreq(line.trim());
                            filerows.set(minIndexes.get(i), tf);
                        } else {
                            filerows.set(minIndexes.get(i), null);
                        }
                    }
                } else {//m_smallest<0
                    someFileStillHasRows = false;
                }

                // need to ascertain that there are still some more rows in the
                // files
                for (int i = 0; i < filerows.size(); i++) {
                    // The flag ends true only if some slot still holds a row, because it is reset
                    // for each index and the loop stops at the first non-null slot.
                    someFileStillHasRows = false;
                    if (filerows.get(i) == null
                    ) {
                        continue;
                    } else {

                        if (minIndex < 0) {
                            System.err.println("mindex lt 0 and found row not null" + filerows.get(i));
                            System.exit(-1);
                        }
                        someFileStillHasRows = true;

                        break;
                    }

                }

                // When every slot is null, one more line is read from each file; this steps past
                // blank lines, and the merge ends only when no file returns another line.
                if (!someFileStillHasRows) {
                    // refill empty slots from files that may still have lines
                    for (int k = 0; k < numChunkFiles; k++) {
                        if (filerows.get(k) == null) {
                            String line = mergefbr.get(k).readLine();
                            if (line != null) {
                                someFileStillHasRows = true;
                                TermFreq tf = getTermFreq(line.trim());
                                filerows.set(k, tf);
                            }
                        }
                    }
                }
            }
            // Input files are deleted only after the output and every reader are closed, and only
            // when deleteInputFiles is true.
            bw.close();
            for (int i = 0; i < mergefbr.size(); i++)
                mergefbr.get(i).close();

            if (deleteInputFiles) {
                for (int k = 0; k < numChunkFiles; k++) {
                    File f = new File(files.get(k));
                    f.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any I/O or parse failure ends the whole JVM with status -1, so callers never regain
            // control after an error here.
            System.exit(-1);
        }

        LogUtil.log(LogUtil.INFO, "Finished ...");
    }

    /**
     * 빈도 수를 기준으로 내림차 순으로 정렬된 파일들을 취합하는 함수이다.
     * @param files Vector<String>
     * @param outputFilePath java.lang.String
     */
    public static void mergeSortedByDecFreqFiles(Vector<String> files, String outputFilePath) {
        // Keeps the input files.
        mergeSortedByDecFreqFiles(files, outputFilePath, false);
    }

    /**
     * 빈도 수를 기준으로 내림차 순으로 정렬된 파일들을 취합하는 함수이다.
     * @param files Vector<String> 파일이름
     * @param outputFilePath java.lang.String 아웃풋 파일명
     * @param deleteInputFiles - 작업 완료후 임시파일들을 지울지 묻는 파라메터
     */
    public static void mergeSortedByDecFreqFiles(Vector<String> files, String outputFilePath, boolean deleteInputFiles) {
        // Expects each file sorted by descending frequency, as externalSortByDescFreq writes its
        // chunks. It repeatedly writes the greatest head row by TermFreq.compareTo and advances
        // only that file, without summing rows or applying minDf.
        LogUtil.log(LogUtil.INFO, "Start: mergeSortedByDecFreqFiles...");
        int numChunkFiles = files.size();
        try {
            ArrayList<BufferedReader> mergefbr = new ArrayList<BufferedReader>();
            ArrayList<TermFreq> filerows = new ArrayList<TermFreq>();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFilePath), "UTF-8"));
            boolean someFileStillHasRows = false;

            for (int i = 0; i < numChunkFiles; i++) {
                mergefbr.add(new BufferedReader(new InputStreamReader(new FileInputStream(files.get(i)), "UTF-8")));
                String line = mergefbr.get(i).readLine();
                if (line == null || line.trim().length() <= 0) {
                    filerows.add(null);
                } else {
                    TermFreq tf = getTermFreq(line.trim());
                    filerows.add(tf);
                    someFileStillHasRows = true;
                }
            }

            // Now merge
            while (someFileStillHasRows) {
                TermFreq max = null;
                int maxIndex = -1;
                {
                    TermFreq row = filerows.get(0);
                    if (row != null) {
                        max = row;
                        maxIndex = 0;
                    } else {
                        max = null;
                        maxIndex = -1;
                    }
                }
                // find max
                for (int i = 0; i < numChunkFiles; i++) {
                    TermFreq row = filerows.get(i);
                    if (max != null && row != null) {
                        // For equal frequencies compareTo favours the alphabetically earlier term,
                        // so a:3 beats b:3, matching the tie order inside the chunks; the strict
                        // comparison keeps the lower file index on a full tie.
                        double comp = row.compareTo(max);
                        if (comp > 0) {
                            maxIndex = i;
                            max = filerows.get(i);
                        }
                    } else if (row != null) {
                        max = row;
                        maxIndex = i;
                    }
                }
                if (maxIndex < 0) {
                    someFileStillHasRows = false;
                } else {
                    bw.append(getSerialString(max) + "\n");
                    String line = (mergefbr.get(maxIndex).readLine());
                    if (line != null) {
                        TermFreq tf = getTermFreq(line.trim());
                        filerows.set(maxIndex, tf);
                    } else {
                        filerows.set(maxIndex, null);
                    }
                }

                // identify if there are any more rows in any file
                for (int i = 0; i < filerows.size(); i++) {
                    someFileStillHasRows = false;
                    if (filerows.get(i) == null
                    ) {
                        continue;
                    } else {
                        if (maxIndex < 0) {
                            System.err.println("maxIndex lt 0 and found row not null" + filerows.get(i));
                            System.exit(-1);
                        }
                        someFileStillHasRows = true;
                        break;
                    }
                }

                // As in the term merge, refilling null slots steps past blank lines and ends the
                // merge once no file yields another line.
                if (!someFileStillHasRows) {
                    // refill empty slots from files that may still have lines
                    for (int k = 0; k < numChunkFiles; k++) {
                        if (filerows.get(k) == null) {
                            String line = mergefbr.get(k).readLine();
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
            for (int i = 0; i < mergefbr.size(); i++)
                mergefbr.get(i).close();

            /*지운다. */
            if (deleteInputFiles) {
                for (int k = 0; k < numChunkFiles; k++) {
                    File f = new File(files.get(k));
                    f.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure exits the JVM with status -1.
            System.exit(-1);
        }

        LogUtil.log(LogUtil.INFO, "Finished ...");
    }

    /**
     * Sets the separator and term-first order, then merges an empty file list, which only creates
     * an empty output file in the working directory and logs the elapsed time.
     */
    public static void main(String args[]) throws Exception {
        long s = System.currentTimeMillis();
        Vector<String> inputfiles = new Vector<String>();
        LargeFileSorter.setSeparator(":");
        LargeFileSorter.setOrderTermFreq(true);
        LargeFileSorter.mergeSortedByAscTermsFiles(inputfiles, "sec.paper.oai.td_All_DF_MergedSorted.txt");

        LogUtil.log(LogUtil.INFO, "Done in " + (System.currentTimeMillis() - s) + " ms");
    }
}
