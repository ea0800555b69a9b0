/*
 * Loads resources from ../data/rsc, then checks the <text:TYPE> spans that getNETaggedString
 * writes and the basic type that getNEList gives each one. Tagging without loadResources gives
 * null, and getNEList works on any tagged string by itself.
 */
package com.syrovia.tms.nlp.ner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * KorNERecognizer over ETRI_NER_JNI and the NER_JNI native stand-in, with the resource folder
 * data/rsc (tests run in bin/).
 */
public class KorNERecognizerTest {
	@Test
	public void entitiesOfTheTextWithTheirBasicTypes() {
		KorNERecognizer ner = new KorNERecognizer();
		ner.loadResources("../data/rsc");
		String tagged = ner.getNETaggedString("애플은 2010년 아이패드를 500달러에 팔았다. 버핏은 39살이다.");
		assertEquals("<애플:OGG_ECONOMY>은 <2010년:DT_YEAR> <아이패드:TMI_HW>를 <500달러:QT_PRICE>에 팔았다. "
				+ "<버핏:PS_NAME>은 <39살:QT_AGE>이다.", tagged);
		assertEquals("[애플:organization, 2010년:date, 아이패드:term, 500달러:quantity, 버핏:person, 39살:quantity]",
				String.valueOf(ner.getNEList(tagged)));
	}

	@Test
	public void taggingBeforeLoadResourcesGivesNull() {
		assertNull(new KorNERecognizer().getNETaggedString("애플은 아이패드를 팔았다."));
	}

	@Test
	public void spansWithoutAKnownTypeAreSkipped() {
		// Only <a:PS_NAME> is kept: NOPE is not a known type, c:d:PS_NAME does not split into one
		// text and one type, and <e> has no type.
		assertEquals("[a:person]", String.valueOf(new KorNERecognizer().getNEList("<a:PS_NAME> <b:NOPE> <c:d:PS_NAME> <e>")));
	}
}
