package com.syrovia.tms3.ie.ner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * NER_JNI over the ner_jni native stand-in: the XML of the recognizer mapped to basic types,
 * with the resource folder data/rsc (tests run in bin/).
 */
public class NER_JNITest {
	@Test
	public void entitiesOfEverySentenceWithTheirBasicTypes() {
		NER_JNI jni = new NER_JNI();
		assertTrue(jni.initialize("../data/rsc"));
		assertEquals("[삼성:organization, 3일:time, 미국:location, 20%:quantity]",
				String.valueOf(NER_JNI.getNE("삼성은 3일 신제품을 냈다. 미국 매출은 20% 늘었다 <&>")));
		assertTrue(jni.unInitialize());
	}

	@Test
	public void missingResourceFolderFailsToInitialize() {
		assertFalse(new NER_JNI().initialize("../data/no-such-rsc"));
	}
}
