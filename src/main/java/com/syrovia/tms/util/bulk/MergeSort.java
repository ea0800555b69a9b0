/*
 * Splits a UTF-8 text file into runs of maxElements lines and turns each line into a Sortable
 * through CreateElement. Each run is sorted in memory and written as its own UTF-8 file in the
 * temporary directory.
 */
package com.syrovia.tms.util.bulk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MergeSort {
	private final int maxElements;
	private final File TempPath;
	private final CreateElement emaker;

	/**
	 * The temporary directory is created, with any missing parents, if it is absent.
	 */
	public MergeSort(int num, String tmpDir, CreateElement emaker) {
		this.maxElements = num;
		this.emaker = emaker;
		TempPath = new File(tmpDir);

		if (!TempPath.exists())
			TempPath.mkdirs();
	}

	public void sort(String infileName, String outfileName) throws Exception {
		sort(new File(infileName), new File(outfileName));
	}

	private File writeFile(int fnum, List<Sortable> elements, String fileName) throws Exception {
		Collections.sort(elements);

		// Run files are named after the input file plus the run index, such as data.txt_0 and
		// data.txt_1.
		File file = new File(TempPath, fileName + "_" + Integer.toString(fnum));
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try {
			for (Sortable elem : elements)
				emaker.write(elem, writer);
		} finally {
			writer.close();
		}

		return file;
	}

	public void sort(File infile, File outFile) throws Exception {
		// Read the input files to sort them
		List<File> sortSources = new ArrayList<File>();
		List<Sortable> elements = new ArrayList<Sortable>();

		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(infile), "UTF-8"));
		String line = null;
		int fnum = 0, lnum = 0;
		try {
		while ((line = reader.readLine()) != null) {
			elements.add(emaker.create(line));
			lnum++;

			// With maxElements 3 and 7 lines, runs _0 and _1 hold 3 lines each and the remainder
			// run _2 holds 1.
			if (lnum == maxElements) {
				File tfile = writeFile(fnum, elements, infile.getName());
				sortSources.add(tfile);
				elements = new ArrayList<Sortable>();

				fnum++;
				lnum = 0;
			}
		}
		// The final partial run is written only when lines remain; with maxElements of zero or
		// less no run file is written and all lines stay in memory.
		if (maxElements > 0 && lnum > 0) {
			File tfile = writeFile(fnum, elements, infile.getName());
			sortSources.add(tfile);
		}
		} finally {
			reader.close();
		}
	}

	private File merge(File file1, File file2) throws Exception {
		String parent = file1.getParent();
		String name = file1.getName();
		File outFile = new File(parent, name + "0");

		BufferedReader reader1 = new BufferedReader(new InputStreamReader(new FileInputStream(file1), "UTF-8"));
		BufferedReader reader2 = new BufferedReader(new InputStreamReader(new FileInputStream(file2), "UTF-8"));

		String line1 = reader1.readLine();
		String line2 = reader2.readLine();

		while (line1 != null && line2 != null) {
		}

		reader1.close();
		reader2.close();

		return outFile;
	}
}
