package com.syrovia.tms3.languageanalyzer;

import static org.junit.Assert.assertEquals;

import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.languageanalyzer.common.TaggedElement;

import java.util.Vector;

import org.junit.Test;

/**
 * The Korean tools of the flat languageanalyzer package: KorPOSTagger over the dictionary
 * data/kdic/all.pfst (built from all.dcs), KORChunker and its SingleChunkAutomata over tagged
 * sentences parsed by the built Sentences, and the Ranker queue (tests run in bin/).
 */
public class KoreanToolsTest {
	@Test
	public void korPOSTaggerAnalysesWordsCompoundsAndNumbers() {
		KorPOSTagger.initDic("../data/kdic/all.pfst");
		Vector<Token> tokens = KorPOSTagger.posTagg("대학생아르바이트 3938 안된다. 삼성");
		assertEquals("[KOR]대학생아르바이트:0:7\n\t[[대학생/NC:0:0, 아르바이트/NC:0:0]]", tokens.get(0).toString());
		assertEquals("[NUM]3938:9:12\n\t[[3938/NB:0:0]]", tokens.get(1).toString());
		assertEquals("[KOR]안된다:14:16\n\t[[안되/P:0:0, ㄴ다/e:0:0]]", tokens.get(2).toString());
		assertEquals("[KOR]삼성:19:20\n\t[[삼성/NC:OG:0:0]]", tokens.get(4).toString());
	}

	@Test
	public void korChunkerChunksEachTaggedSentence() throws Exception {
		Tagger.getInstance();
		RawStream rs = new RawStream("KOR 삼성전자가[삼성전자/NC:0:3+가/j:4:4] 12:30:45[12:30:45/SN:6:13] "
				+ "연구를[연구/NC:15:16+를/j:17:17] 했다.[하/PV:19:19+였다/e:20:20+./SF:21:21]\n"
				+ "KOR 인공지능[인공/NC:0:1+지능/NC:2:3] 개발[개발/NC:5:6]");
		KORChunker chunker = KORChunker.getInstance();
		assertEquals("삼성전자\n12:30:45/NNTime\n연구\n", chunker.parseSentence(rs.nextSentence()));
		assertEquals("인공지능_개발\n", chunker.parseSentence(rs.nextSentence()));
		rs = new RawStream("KOR 삼성전자가[삼성전자/NC:0:3+가/j:4:4] 12:30:45[12:30:45/SN:6:13]\nKOR 인공지능[인공/NC:0:1+지능/NC:2:3] 개발[개발/NC:5:6]");
		assertEquals("삼성전자\n12:30:45\n인공#지능_개발\n", chunker.parseTaggedElement(rs));
	}

	@Test
	public void chunkAutomatonJoinsNounRunsAndStopsAtOtherTags() {
		SingleChunkAutomata.loadAutomata("../data/kdic/KoreanNounChunk.txt");
		Vector<SingleChunk> chunks = new SingleChunkAutomata().parse(new TaggedElement[] {
				new TaggedElement("빅", "NC", 0, 0), new TaggedElement("데이터", "NC", 1, 3),
				new TaggedElement("를", "j", 4, 4), new TaggedElement("AI", "FW", 6, 7) });
		assertEquals(2, chunks.size());
		assertEquals("빅#데이터", chunks.get(0).lex);
		assertEquals("AI", chunks.get(1).lex);
	}

	@Test
	public void rankerPopsLowestPriorityFirst() {
		Ranker ranker = new Ranker(2);
		ranker.insert(new Feature("b", 2));
		ranker.insert(new Feature("a", 5));
		ranker.insert(new Feature("c", 2));
		// lessThan ranks higher weights (then later strings) as "less", so they leave first and
		// the queue of size 2 keeps the two of weight 2.
		assertEquals(2, ranker.size());
		assertEquals("c", ((Feature) ranker.pop())._string);
		assertEquals("b", ((Feature) ranker.pop())._string);
	}
}
