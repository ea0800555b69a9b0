package com.syrovia.tms3.sensing;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * DomainDetector dfdump then termhood, with the paths of conf/tmindexer.conf: the sample index's
 * DF, then its terms ranked against the general news DF of data/googlenews_DF.txt.
 */
public class DomainDetectorTest {

	@Test
	public void dfdumpThenTermhood() throws Exception {
		SampleIndex.build();
		DomainDetector.main(new String[] { "dfdump" });
		List<String> df = Files.readAllLines(new File("../data/timelines/sample.news_DF.txt").toPath(), StandardCharsets.UTF_8);
		assertEquals("[AI_반도체:3.0, ai_반도체:2.0, 날씨_예보:14.0, 무료_쿠폰:16.0, 반도체_수출:16.0, 이명박:8.0, 인공_지능:21.0]", df.toString());

		DomainDetector.main(new String[] { "termhood" });
		List<String> terms = new ArrayList<String>();
		for (String line : Files.readAllLines(new File("../data/timelines/sample.news_termhood.txt").toPath(), StandardCharsets.UTF_8))
			terms.add(line.substring(0, line.lastIndexOf(':')));
		// 반도체_수출 is common in general news, so it ranks last; 무료_쿠폰 is filtered, 이명박 is no compound
		assertEquals("[인공_지능, 날씨_예보, AI_반도체, ai_반도체, 반도체_수출]", terms.toString());
	}

	@Test(expected = RuntimeException.class)
	public void termhoodStopsAtADictionaryLineWithoutFrequency() throws Exception {
		SampleIndex.build();
		DomainDetector.main(new String[] { "dfdump" });
		Files.write(new File("../data/timelines/sample.news_DF.txt").toPath(), "반도체\n".getBytes(StandardCharsets.UTF_8),
				java.nio.file.StandardOpenOption.APPEND);
		DomainDetector.main(new String[] { "termhood" });
	}
}
