/*
 * Checks, for French, German and Spanish, the index string each analyzer builds from a sentence,
 * and for French the term frequency vector; all three analyzers share one settings root and
 * properties file.
 */
package com.syrovia.tms3.languageanalyzer;

import static org.junit.Assert.assertEquals;

import com.syrovia.tms3.languageanalyzer.french.FrenchTaggerBasis;
import com.syrovia.tms3.languageanalyzer.german.GermanTaggerBasis;
import com.syrovia.tms3.languageanalyzer.spanish.SpanishTaggerBasis;

import org.junit.Test;

/**
 * The *TaggerBasis analyzers over EuroTaggerBasis and the Basis RLP stand-in, with the settings
 * in data/rlp (tests run in bin/).
 */
public class EuroTaggerBasisTest {
	static final String ROOT = "../data/rlp";

	@Test
	public void nounsAndNounPhrasesByLanguage() throws Exception {
		FrenchTaggerBasis fre = new FrenchTaggerBasis(ROOT, ROOT + "/rlp.properties");
		assertEquals("chat souris Paris ", fre.getIndexString("Le grand chat mange la souris de Paris.", false));
		// With the second argument true, the expected string joins art and contemporain into one
		// underscore term.
		assertEquals("marché art_contemporain Paris ", fre.getIndexString("Le marché de l'art contemporain à Paris.", true));
		// marché occurs once in each of the two identical sentences, so its weight is 2.0; delta 0
		// demands an exact match.
		assertEquals(2.0, fre.getTF("Le marché de l'art. Le marché de l'art.").getWeight("marché"), 0);

		GermanTaggerBasis ger = new GermanTaggerBasis(ROOT, ROOT + "/rlp.properties");
		assertEquals("Hochschullehrer Mädchen ", ger.getIndexString("Ich bin ein Hochschullehrer. Sie ist ein attraktives Mädchen.", false));

		SpanishTaggerBasis spa = new SpanishTaggerBasis(ROOT, ROOT + "/rlp.properties");
		assertEquals("tipo profesor chica ", spa.getIndexString("Soy un tipo de profesor. Ella es una atractiva chica.", true));
	}
}
