/*
 * Answers nearest-word and analogy queries over a WordVector by brute-force dot products against
 * every row. Both methods look up space-separated query words by linear scan, build a unit query
 * vector, score every other word and keep the N best in descending order by insertion. Scores are
 * cosine similarities when rows are unit length, as LoadModel and LoadModelBin produce and
 * SaveModelIndex stores. Both may fill the model's vocab_string from vocab, changing the shared
 * WordVector.
 */
package com.syrovia.tms3.word2vec;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class VSearcher {

	private WordVector VObj;

	public VSearcher(WordVector vObj) {
		VObj = vObj;
	}

	/**
	 * The query vector is the normalized sum of the given words' rows, and the first unknown word
	 * ends the call with an empty list. Otherwise the list always has N entries, with unfilled
	 * ones as a null word scored -1.
	 */
	public List<AbstractMap.SimpleEntry<String, Float>> Distance(String entries, int N) throws IOException {
		List<AbstractMap.SimpleEntry<String, Float>> result = new ArrayList();

		float[] M = VObj.vector;
		int size = VObj.vector_size;
		int words = VObj.vocab_size;
		String[] vocab_string = VObj.vocab_string;
		int a, b, c, d, cn;
		float dist, len;
		String[] bestw = new String[N];
		float[] bestd = new float[N];
		// The query vector holds vector_size values.
		float[] vec = new float[size];
		b = 0;

		if (VObj.vocab_string == null) {
			VObj.vocab_string = new String[words];
			for (int i = 0; i < words; i++) {
				VObj.vocab_string[i] = VObj.vocab[i].word;
			}
			vocab_string = VObj.vocab_string;
		}

		String[] wordList = entries.split(" ");
		cn = wordList.length;

		int[] bi = new int[cn];

		for (a = 0; a < cn; a++) {
			for (b = 0; b < words; b++) {
				if ((VObj.vocab_string != null) && (VObj.vocab_string[b] != null) && (VObj.vocab_string[b].equals(wordList[a])))
					break; // if Match word
			}

			// b reaches words only when no entry matched; for a duplicated word the first match
			// wins.
			if (b == words)
				b = -1;

			bi[a] = b;
			if (b == -1) {
				System.out.print("Out of dictionary word!\n");
				break;
			}

		}

		if (b == -1)
			return result;

		for (b = 0; b < cn; b++) {
			if (bi[b] == -1)
				continue;
			for (a = 0; a < size; a++)
				vec[a] += M[a + bi[b] * size];
		}

		len = 0;
		for (a = 0; a < size; a++)
			len += vec[a] * vec[a];
		len = (float) Math.sqrt(len);
		for (a = 0; a < size; a++)
			vec[a] /= len;
		for (a = 0; a < N; a++)
			bestd[a] = -1;
		for (a = 0; a < N; a++)
			bestw[a] = null;
		// Input words are skipped so they never rank as their own neighbours.
		for (c = 0; c < words; c++) {
			a = 0;
			for (b = 0; b < cn; b++)
				if (bi[b] == c)
					a = 1;
			if (a == 1)
				continue;
			dist = 0;
			for (a = 0; a < size; a++)
				dist += vec[a] * M[a + c * size];
			// Sorted insertion: with N=3 and bestd [0.9,0.5,0.2], dist 0.6 takes slot 1 and the
			// shift gives [0.9,0.6,0.5], dropping 0.2.
			for (a = 0; a < N; a++) {
				if (dist > bestd[a]) {
					for (d = N - 1; d > a; d--) {
						bestd[d] = bestd[d - 1];
						bestw[d] = bestw[d - 1];
					}
					bestd[a] = dist;
					bestw[a] = vocab_string[c];
					break;
				}
			}
		}

		for (a = 0; a < N; a++)
			result.add(new AbstractMap.SimpleEntry(bestw[a], bestd[a]));
		return result;
	}

	/**
	 * Needs exactly three words a b c and ranks words near b - a + c, e.g. "man king woman" for
	 * king - man + woman. Slots start at 0, so only positive scores enter and unfilled entries are
	 * a null word scored 0.
	 */
	public List<AbstractMap.SimpleEntry<String, Float>> Analogy(String entries, int N) throws IOException {
		List<AbstractMap.SimpleEntry<String, Float>> result = new ArrayList();

		float[] M = VObj.vector;
		int size = VObj.vector_size;
		int words = VObj.vocab_size;
		String[] vocab_string = VObj.vocab_string;
		int a, b, c, d, cn;
		float dist, len;
		String[] bestw = new String[N];
		float[] bestd = new float[N];
		float[] vec = new float[size];
		b = 0;

		int[] bi = new int[100];

		if (VObj.vocab_string == null) {
			VObj.vocab_string = new String[words];
			for (int i = 0; i < words; i++) {
				VObj.vocab_string[i] = VObj.vocab[i].word;
			}
			vocab_string = VObj.vocab_string;
		}

		String[] wordList = entries.split(" ");
		cn = wordList.length;

		if (cn != 3) {
			System.out.print("You must enter 3 words...");
			return result;
		}

		for (a = 0; a < cn; a++) {
			for (b = 0; b < words; b++) {
				if ((vocab_string != null) && (vocab_string[b] != null) && (vocab_string[b].equals(wordList[a])))
					break; // if Match word

			}
			if (b == words)
				b = -1;

			bi[a] = b;
			if (b == -1) {
				System.out.print("Out of dictionary word!\n");
				break;
			}
		}
		if (b == -1)
			return result;
		for (a = 0; a < size; a++)
			vec[a] = M[a + bi[1] * size] - M[a + bi[0] * size] + M[a + bi[2] * size];
		len = 0;
		for (a = 0; a < size; a++)
			len += vec[a] * vec[a];
		len = (float) Math.sqrt(len);
		for (a = 0; a < size; a++)
			vec[a] /= len;
		for (a = 0; a < N; a++)
			bestd[a] = 0;
		for (a = 0; a < N; a++)
			bestw[a] = null;
		for (c = 0; c < words; c++) {
			if (c == bi[0])
				continue;
			if (c == bi[1])
				continue;
			if (c == bi[2])
				continue;
			a = 0;
			for (b = 0; b < cn; b++)
				if (bi[b] == c)
					a = 1;
			if (a == 1)
				continue;
			dist = 0;
			for (a = 0; a < size; a++)
				dist += vec[a] * M[a + c * size];
			for (a = 0; a < N; a++) {
				if (dist > bestd[a]) {
					for (d = N - 1; d > a; d--) {
						bestd[d] = bestd[d - 1];
						bestw[d] = bestw[d - 1];
					}
					bestd[a] = dist;
					bestw[a] = vocab_string[c];
					break;
				}
			}
		}

		for (a = 0; a < N; a++)
			result.add(new AbstractMap.SimpleEntry(bestw[a], bestd[a]));
		return result;
	}
}
