package com.syrovia.tms3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrovia.tms3.util.filter.Filter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The util tools of the Korean pipeline: UWwordDetector over the built Tagger (its output file
 * nb_error.txt lands in the working folder bin/), DicTest with the relative path it names, and
 * the rules of CheckNBRepeat and Filter.
 */
public class KoreanUtilToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String readAndDelete(File f) throws Exception {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} finally {
			f.delete();
		}
	}

	@Test
	public void uwWordDetectorWritesTheWordsTaggedNB() throws Exception {
		File out = new File("nb_error.txt");
		out.delete();
		Files.write(new File(tmp.getRoot(), "doc.txt").toPath(), "3개와 5명이 왔다\n사과 3개\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(tmp.getRoot(), "skipped.dat").toPath(), "2개\n".getBytes(StandardCharsets.UTF_8));
		UWwordDetector.main(new String[] { "-input=" + tmp.getRoot().getPath() });
		// A term without an NB element is skipped; the NB piece of each later term is written.
		assertEquals("개\n명\n개\n", readAndDelete(out));
	}

	@Test
	public void dicTestKeepsShortWordsSortedOnce() throws Exception {
		File dir = new File("C:/eclipse/workspace/2010_0724-TMS3_CORE_NEW/startup_windows");
		dir.mkdirs();
		try {
			Files.write(new File(dir, "nb_final.txt").toPath(), "개\n명\n;주석\n원\n개\n년대\n너무긴단어\n".getBytes(StandardCharsets.UTF_8));
			DicTest.main(new String[0]);
			assertEquals("개\n년대\n명\n원\n", readAndDelete(new File(dir, "nb_final_2.txt")));
		} finally {
			new File(dir, "nb_final.txt").delete();
			for (File d = dir; d != null && !d.getName().equals("bin") && d.delete(); d = d.getParentFile());
		}
	}

	@Test
	public void checkNBRepeatCollapsesRepeatedDependentNouns() {
		new CheckNBRepeat();
		assertEquals("이전 13일자", CheckNBRepeat.check("이전 13일자일자"));
		assertEquals("Show알캡150월1회", CheckNBRepeat.check("Show알캡150월월1회회"));
		assertEquals("개", CheckNBRepeat.check("개개개"));
		assertEquals("사과사과", CheckNBRepeat.check("사과사과"));
	}

	@Test
	public void filterMatchesPatternsAnywhereInTheWord() throws Exception {
		File patterns = tmp.newFile("VerbPattern.txt");
		Files.write(patterns.toPath(), "하다\nABC\n\n".getBytes(StandardCharsets.UTF_8));
		Filter f = new Filter(true);
		f.buildDic(patterns.getPath());
		assertTrue(f.isFilter("공부하다"));
		assertTrue(f.isFilter("xabcx"));
		assertFalse(f.isFilter("학교"));
		assertFalse(f.isFilter("하"));
	}
}
