/*
 * Tests the two LargeFileSorter classes, one in the trend util package and one in sensing. Their
 * mains, run by MainRunner in an empty temporary directory, each write an empty merged file.
 * externalSortByAscTerms merges term:frequency files into one file sorted by term, summing a
 * term's counts across files and writing them as doubles.
 */
package com.syrovia.tms.trend.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import com.syrovia.tms3.sensing.MainRunner;

/** Both LargeFileSorters: their mains (an empty merge), and the sort-and-merge of DF files. */
public class LargeFileSorterTest {

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void mainsWriteTheMergedFileOfNoInputs() throws Exception {
		File dir = Files.createTempDirectory("sorter").toFile();
		MainRunner.run(dir, LargeFileSorter.class);
		assertEquals("", read(new File(dir, "sec.paper.oai.td_All_DF_MergedSorted.txt")));
		MainRunner.run(dir, com.syrovia.tms3.sensing.LargeFileSorter.class);
		assertEquals("", read(new File(dir, "acme.paper.oai.td_All_DF_MergedSorted.txt")));
	}

	@Test
	public void externalSortSumsTheSameTermAcrossFiles() throws Exception {
		File dir = Files.createTempDirectory("sorter").toFile();
		File a = new File(dir, "a.txt"), b = new File(dir, "b.txt");
		// 반도체_수출 is in both inputs, 3 and 4, and comes out once as 7.0; lines come out ordered by
		// term.
		Files.write(a.toPath(), "반도체_수출:3\n가격_상승:2\n".getBytes(StandardCharsets.UTF_8));
		Files.write(b.toPath(), "인공_지능:8\n반도체_수출:4\n".getBytes(StandardCharsets.UTF_8));
		Vector<String> in = new Vector<String>();
		in.add(a.getPath());
		in.add(b.getPath());
		LargeFileSorter.externalSortByAscTerms(in, dir + "/trend.txt");
		String expected = "가격_상승:2.0\n반도체_수출:7.0\n인공_지능:8.0\n";
		assertEquals(expected, read(new File(dir, "trend.txt")));
		com.syrovia.tms3.sensing.LargeFileSorter.externalSortByAscTerms(in, dir + "/sensing.txt");
		assertEquals(expected, read(new File(dir, "sensing.txt")));
	}
}
