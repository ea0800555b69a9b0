/*
 * Runs the German, Spanish and French tagger programs with System.out captured and checks the
 * printed tags and nouns, then calls FrenchTagger directly. As System.out is global, concurrent
 * runs would mix their output.
 */
package com.syrovia.tms3.languageanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrovia.tms3.languageanalyzer.french.FrenchTagger;
import com.syrovia.tms3.languageanalyzer.french.FrenchTaggerTest;
import com.syrovia.tms3.languageanalyzer.german.GermanTaggerTest;
import com.syrovia.tms3.languageanalyzer.spanish.SpanishTaggerTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The *TaggerTest programs over EuropeanTaggerJNI, its tokenizer script and the TreeTaggerJNI
 * stand-in, with the dictionary folder data/eurotagger (tests run in bin/).
 */
public class EuropeanTaggerTest {
	static final String DIC = "../data/eurotagger";

	/**
	 * Restores System.out in finally even when main throws; carriage returns are stripped so the
	 * expected strings can use \n everywhere.
	 */
	static String run(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString().replace("\r", "");
	}

	@Test
	public void germanTaggerTestPrintsTheNouns() {
		String out = run(() -> {
			// The lambda wraps the checked exceptions of main, as Runnable.run declares none.
			try { GermanTaggerTest.main(new String[] { DIC }); } catch (Exception e) { throw new RuntimeException(e); }
		});
		// The output is the assertion message, so a failure shows what was printed.
		assertTrue(out, out.contains("Hochschullehrer[<NN>]\n"));
		assertTrue(out, out.contains("attraktives[<ADJA>]\n"));
		assertTrue(out, out.endsWith("\nHochschullehrer\nMädchen\n"));
	}

	@Test
	public void spanishTaggerTestPrintsTheNouns() {
		String out = run(() -> {
			try { SpanishTaggerTest.main(new String[] { DIC }); } catch (Exception e) { throw new RuntimeException(e); }
		});
		assertTrue(out, out.contains("Number of words: 12\n"));
		assertTrue(out, out.endsWith("\ntipo\nprofesor\nchica\n"));
	}

	@Test
	public void frenchTaggerTestAndCompounds() throws Exception {
		String text = "Le grand chat mange la souris de Paris.";
		String out = run(() -> {
			try { FrenchTaggerTest.main(new String[] { DIC, text }); } catch (Exception e) { throw new RuntimeException(e); }
		});
		assertTrue(out, out.endsWith("\nchat\nsouris\nParis\n"));
		// an adjective opens a compound that the following noun extends
		assertEquals("grand_chat souris Paris", new FrenchTagger(DIC).getIndexString(text, true));
	}

	/**
	 * 20000 lines of 25 characters make 500,000 characters; the timeout fails the test if tagging
	 * stalls instead of finishing.
	 */
	@Test(timeout = 60000)
	public void documentLongerThanThePipeBufferIsTagged() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 20000; i++)
			text.append("Le chat mange la souris.\n");
		assertTrue(new FrenchTagger(DIC).getIndexString(text.toString(), true).endsWith("chat souris"));
	}
}
