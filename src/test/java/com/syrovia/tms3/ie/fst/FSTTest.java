package com.syrovia.tms3.ie.fst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Dictionaries built by the project's own FST tools from small lists, then looked up: a
 * key/value list through pSubSeqFSTDyn (save, convertToSeq, NFST prefixation and minimization)
 * read by PFST, a verb class through VerbsParser (root and ending FSTs, concat, union), and the
 * grouping of Korean and English names by their phonetic codes in SyllabicToAlpha.
 */
public class FSTTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void dictionaryBuiltFromListAnswersExactAndCompoundLookups() throws Exception {
		File dcs = write("nouns.dcs", "대학생/대학생/NC\n아르바이트/아르바이트/NC\n대학/대학/NC\n사과/사과/NC\n사과나무/사과/NC + 나무/NC\n");
		String mini = new pSubSeqFSTDyn().createFSTFromFile(dcs.getPath(), false, "/");
		PFST pfst = new PFST();
		pfst.load(mini, "UTF-8");

		assertArrayEquals(new String[] { "사과/NC" }, pfst.getValueVector("사과"));
		assertArrayEquals(new String[] { "사과/NC + 나무/NC" }, pfst.getValueVector("사과나무"));
		assertNull(pfst.getValueVector("사"));
		assertNull(pfst.getValueVector("바나나"));

		// "대학생아르바이트" splits only as 대학생 + 아르바이트 (대학 + 생아르바이트 has no second part).
		Vector<Vector<Fragment>> splits = pfst.analyzeCompound("대학생아르바이트");
		assertEquals(1, splits.size());
		Fragment first = splits.get(0).get(0), second = splits.get(0).get(1);
		assertEquals("대학생/NC", first.value);
		assertEquals(3, first.end);
		assertEquals("아르바이트/NC", second.value);
		assertEquals(8, second.end);
	}

	@Test
	public void dictionaryWithoutNewlineAfterItsLastLineLoadsWhole() throws Exception {
		String mini = new pSubSeqFSTDyn().createFSTFromFile(write("n.dcs", "사과/사과/NC\n").getPath(), false, "/");
		File cut = write("cut.pfst", new String(Files.readAllBytes(new File(mini).toPath()), StandardCharsets.UTF_8).trim());
		PFST pfst = new PFST();
		pfst.load(cut.getPath(), "UTF-8");
		assertArrayEquals(new String[] { "사과/NC" }, pfst.getValueVector("사과"));
		pSubSeqFST fst = new pSubSeqFST();
		fst.load(cut.getPath());
		assertEquals("[사과/NC]", String.valueOf(fst.getValueVector("사과")));
	}

	@Test
	public void verbClassParsedIntoInflectedForms() throws Exception {
		write("V3.csv", "lemme,cat,R1,R2\n,,,\n먹다,V3,먹,먹\n잡다,V3,잡,잡\n");
		write("V3EM.csv", "R1,R2\ne,e\n다/EFN,었다/EFN\n고/ECS,어요/EFN\n");
		String dir = tmp.getRoot().getPath() + File.separator;
		String saved = VerbsParser.DIR_VERBS;
		VerbsParser.DIR_VERBS = dir;
		try {
			String out = VerbsParser.parse(dir + "V3.csv", dir + "V3EM.csv", dir + "verbs.pfst");
			pSubSeqFST verbs = new pSubSeqFST();
			verbs.load(out);
			assertEquals("[먹다/P + e었다/EFN]", String.valueOf(verbs.getValueVector("먹었다")));
			assertEquals("[잡다/P + e고/ECS]", String.valueOf(verbs.getValueVector("잡고")));
			assertEquals("[잡다/P + e어요/EFN]", String.valueOf(verbs.getValueVector("잡어요")));
			assertNull(verbs.getValueVector("먹"));
			// the two-argument form reads the endings of V3.csv from V3EM.csv
			verbs.load(new VerbsParser().parse(dir + "V3.csv", dir + "verbs2.pfst"));
			assertEquals("[먹다/P + e었다/EFN]", String.valueOf(verbs.getValueVector("먹었다")));
		} finally {
			VerbsParser.DIR_VERBS = saved;
		}
	}

	@Test
	public void syllabicToAlphaGroupsDumpedNamesWithListedOnesOfTheSameSound() throws Exception {
		// The program reads companynames.txt and dumpfile_2.txt in the working folder.
		File list = new File("companynames.txt"), dump = new File("dumpfile_2.txt");
		Files.write(list.toPath(), "애플\n\n구글\n".getBytes(StandardCharsets.UTF_8));
		Files.write(dump.toPath(), "apple\t3\ngoogle\t5\n구글\t4\nbanana\t1\n".getBytes(StandardCharsets.UTF_8));
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			SyllabicToAlpha.main(new String[0]);
		} finally {
			System.setOut(old);
			list.delete();
			dump.delete();
		}
		assertEquals("[애플, apple]\n1\n", buf.toString("UTF-8"));
	}
}
