package com.syrovia.tms3.word2vec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.List;

import org.junit.Test;

/**
 * A model, trained or loaded, saved and loaded in the text, binary and index forms, and converted
 * between text and binary: every load gives the words and their unit-length rows, which VSearcher
 * then searches.
 */
public class ModelManagerTest {

	static vocab_word word(String w, int cn) {
		vocab_word v = new vocab_word();
		v.word = w;
		v.cn = cn;
		return v;
	}

	static void assertModel(WordVector m) {
		float r = (float) Math.sqrt(0.5);
		assertArrayEquals(new String[] { "</s>", "sun", "moon", "star" }, m.vocab_string);
		assertArrayEquals(new float[] { 1, 0, 0, 1, r, r, 0.6f, 0.8f }, m.vector, 1e-6f);
	}

	@Test
	public void saveLoadAndConvert() throws Exception {
		File dir = Files.createTempDirectory("wv").toFile();
		WordVector trained = new WordVector(new vocab_word[] { word("</s>", 9), word("sun", 5), word("moon", 4), word("star", 3) }, 4, 2,
				new float[] { 2, 0, 0, 3, 1, 1, 3, 4 });

		ModelManager.SaveModel(trained, new File(dir, "m.txt").getPath());
		WordVector text = ModelManager.LoadModel(new File(dir, "m.txt").getPath());
		assertModel(text);
		// a trained model (words in vocab) saved binary, and a loaded one (words in vocab_string) as an index
		ModelManager.SaveModelBin(trained, new File(dir, "t.bin").getPath());
		assertModel(ModelManager.LoadModelBin(new File(dir, "t.bin").getPath()));
		ModelManager.SaveModelIndex(text, new File(dir, "loaded").getPath());
		assertModel(ModelManager.LoadModelIndex(new File(dir, "loaded").getPath()));

		ModelManager.ConvertTextModelToBinary(new File(dir, "m.txt").getPath(), new File(dir, "m.bin").getPath());
		assertModel(ModelManager.LoadModelBin(new File(dir, "m.bin").getPath()));
		ModelManager.ConvertBinaryModelText(new File(dir, "m.bin").getPath(), new File(dir, "m2.txt").getPath());
		assertModel(ModelManager.LoadModel(new File(dir, "m2.txt").getPath()));

		ModelManager.SaveModelIndex(trained, new File(dir, "index").getPath());
		WordVector index = ModelManager.LoadModelIndex(new File(dir, "index").getPath());
		assertModel(index);

		List<AbstractMap.SimpleEntry<String, Float>> near = new VSearcher(index).Distance("star", 2);
		assertEquals("moon", near.get(0).getKey());
		assertEquals(0.8f, near.get(1).getValue(), 1e-6f); // "</s>" (0, 1)
	}
}
