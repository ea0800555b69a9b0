/*
 * Builds a training text in which each line draws words from one of three groups, learns the
 * vocabulary and trains CBOW vectors. The first test checks that the nearest words to "car" all
 * come from the vehicle group. The second trains 300-dimension vectors on a tiny text and checks
 * only how many results Analogy and Distance return.
 */
package com.syrovia.tms3.word2vec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/**
 * Learns a vocabulary from a small text, trains CBOW vectors on it and asks VSearcher for the
 * nearest words: words that share their contexts come out nearest.
 */
public class VTrainerTest {

	@Test
	public void trainAndSearch() throws Exception {
		String[][] groups = { { "cat", "dog", "pet", "animal", "fur" }, { "car", "road", "drive", "engine", "wheel" },
				{ "apple", "fruit", "eat", "sweet", "juice" } };
		// A fixed seed makes the text the same on each run.
		Random rand = new Random(1);
		StringBuilder text = new StringBuilder();
		// Line i uses group i%3 and has 12 words, so each group fills 200 lines, and every word is
		// far above the count of 5.
		for (int i = 0; i < 600; i++) {
			for (int j = 0; j < 12; j++) text.append(j > 0 ? " " : "").append(groups[i % 3][rand.nextInt(5)]);
			text.append('\n');
		}
		File train = File.createTempFile("w2v", ".txt");
		train.deleteOnExit();
		Files.write(train.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));

		VocabManager vocab = new VocabManager();
		vocab.LearnVocabFromTrainFile(new String[] { train.getPath() }, 5);
		assertEquals(16, vocab.getVocabSize()); // 15 words and </s>
		// The 20 here is the vector size, as the length check below shows.
		WordVector wv = new VTrainer(1, 20, 3, 5, 0f).TrainModel(new String[] { train.getPath() }, vocab, 1, false);
		// The vectors are held in one flat array with 20 floats for each vocabulary entry.
		assertEquals(16 * 20, wv.vector.length);

		List<AbstractMap.SimpleEntry<String, Float>> near = new VSearcher(wv).Distance("car", 4);
		assertEquals(4, near.size());
		// Words that appear only in car's lines share its contexts, so all four nearest are
		// vehicle words.
		for (AbstractMap.SimpleEntry<String, Float> e : near)
			assertTrue(near.toString(), Arrays.asList(groups[1]).contains(e.getKey()));
	}

	@Test
	public void searchesATrainedModelOf300Dimensions() throws Exception {
		File train = File.createTempFile("w2v", ".txt");
		train.deleteOnExit();
		StringBuilder text = new StringBuilder();
		// 100 identical lines, so each of the six words is seen 100 times.
		for (int i = 0; i < 100; i++) text.append("cat dog pet car road drive\n");
		Files.write(train.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		VocabManager vocab = new VocabManager();
		vocab.LearnVocabFromTrainFile(new String[] { train.getPath() }, 5);
		VSearcher searcher = new VSearcher(new VTrainer(1, 300, 3, 5, 0f).TrainModel(new String[] { train.getPath() }, vocab, 1, false));
		// the trained model holds its words in vocab only; Analogy looks them up there too
		List<AbstractMap.SimpleEntry<String, Float>> analogy = searcher.Analogy("cat dog car", 3);
		assertEquals(3, analogy.size());
		assertTrue(analogy.toString(), analogy.get(0).getKey() != null);
		assertEquals(3, searcher.Distance("car", 3).size());
	}
}
