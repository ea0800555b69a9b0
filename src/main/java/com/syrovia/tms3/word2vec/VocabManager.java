/*
 * Holds the vocabulary as an array of vocab_word entries plus an open-addressing hash table,
 * vocab_hash, whose slots hold -1 when empty or a vocab index. LearnVocabFromTrainFile fills it by
 * counting tokens read with ReadWord, and ReadVocab by loading "word count" lines; both end in
 * SortVocab, which sorts, drops rare words, rebuilds the hash and allocates code and point arrays.
 * The trainer then relies on SearchVocab, CreateBinaryTree and InitUnigramTable, so a loader must
 * run first. SaveVocab writes entries in the format ReadVocab reads.
 */
package com.syrovia.tms3.word2vec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;

public class VocabManager {
	static final int MAX_TERM_LENGTH = 100;
	/**
	 * vocab_hash has 60,000,000 int slots, allocated afresh by each loader.
	 */
	static final int VOCAB_HAS_SIZE = 30000000 * 2;
	static final int MAX_CODE_LENGTH = 40;

	/**
	 * The vocab array grows in steps of 1000 entries.
	 */
	private int vocab_array_size = 1000;
	private int vocab_size;
	private long totalTermCount;
	private vocab_word[] vocab;
	private int[] vocab_hash;
	private boolean debug = false;

	public VocabManager() {
	}

	public void setDebugMode(boolean UseDebug) {
		debug = UseDebug;
	}

	protected int getVocabSize() {
		return vocab_size;
	}

	protected vocab_word[] getVocab() {
		return vocab;
	}

	protected long getTotalTermCount() {
		return totalTermCount;
	}

	/**
	 * Gives each word a share of table slots proportional to count^0.75, so a random slot draws
	 * words with that probability. For counts 16 and 1, 16^0.75 = 8, so the first word fills about
	 * 8/9 of the slots.
	 */
	protected int[] InitUnigramTable(int table_size) {
		double train_words_pow = 0;
		double d1, power = 0.75;
		int[] table = new int[table_size];
		int a, i;
		for (a = 0; a < vocab_size; a++)
			train_words_pow += Math.pow(vocab[a].cn, power);
		i = 0;
		d1 = Math.pow(vocab[i].cn, power) / train_words_pow;
		for (a = 0; a < table_size; a++) {
			table[a] = i;
			if ((double) a / table_size > d1) {
				i++;
				d1 += Math.pow(vocab[i].cn, power) / train_words_pow;
			}
			// Clamping keeps i on the last word when rounding pushes the running share past the
			// end.
			if (i >= vocab_size) i = vocab_size - 1;
		}
		return table;
	}

	// Returns hash value of a word
	private int GetWordHash(String word) {
		// Polynomial hash in base 257 kept to 32 bits, then reduced modulo the table size; "ab"
		// gives 97 * 257 + 98 = 25027.
		long hash = 0;
		int mx = word.length();
		for (int i = 0; i < mx; i++) hash = hash * 257 + word.charAt(i);
		hash &= 0xFFFFFFFFL;
		hash %= VOCAB_HAS_SIZE;
		return (int) (hash & 0xFFFFFFFFL);
	}

	// Reads a single word from a file, assuming space + tab + EOL to be word
	// boundaries
	private void ReadWord(StringBuilder word, UBufferedReader fin) throws IOException {
		// Carriage returns are dropped and leading spaces or tabs skipped. A newline with no
		// characters yet yields "</s>"; a newline ending a word is pushed back with unread so the
		// next call returns "</s>". At 99 characters the call returns and the remaining characters
		// start the next word.
		int a = 0;
		while (true) {
			int ch = fin.read();
			if (ch == 13) continue;
			if ((ch == ' ') || (ch == '\t') || (ch == '\n')) {
				if (a > 0) {
					if (ch == '\n') fin.unread();
					break;
				}
				if (ch == '\n') {
					word.append("</s>"); // return only "</s>"
					return;
				} else continue;
			}
			word.append((char) ch);
			a++;
			if (a >= MAX_TERM_LENGTH - 1) { // Truncate too long words
				a--;
				return;
			}
		}
	}

	// Returns position of a word in the vocabulary; if the word is not found,
	// returns -1
	protected int SearchVocab(String word) {
		// Linear probing from the hash slot; the first empty slot ends the search with -1.
		int hash = GetWordHash(word);
		while (true) {
			if (vocab_hash[hash] == -1) return -1;
			if (word.equals(vocab[vocab_hash[hash]].word)) return vocab_hash[hash];
			long h1 = hash & 0xFFFFFFFFL;
			h1 = (h1 + 1) % VOCAB_HAS_SIZE;
			hash = (int) (h1 & 0xFFFFFFFFL);
		}
	}

	// Adds a word to the vocabulary
	private int AddWordToVocab(String word) {
		// An object left in the slot from earlier is reused rather than reallocated.
		if (vocab[vocab_size] == null) vocab[vocab_size] = new vocab_word();
		vocab[vocab_size].word = word;
		vocab[vocab_size].cn = 0;
		vocab_size++;
		// Reallocate memory if needed
		if (vocab_size + 2 >= vocab_array_size) {
			vocab_array_size += 1000;
			vocab_word[] newvocab = new vocab_word[vocab_array_size];
			System.arraycopy(vocab, 0, newvocab, 0, vocab_array_size - 1000);
			vocab = newvocab;
		}
		int hash = GetWordHash(word);
		// Probes forward to the first free slot and records the new index there.
		while (vocab_hash[hash] != -1)
			hash = (hash + 1) % VOCAB_HAS_SIZE;
		vocab_hash[hash] = vocab_size - 1;
		return vocab_size - 1;
	}

	/**
	 * Builds a Huffman tree: leaves are 0..vocab_size-1 and internal nodes are numbered vocab_size
	 * upward in creation order. pos1 walks leaves downward from the last index and pos2 walks
	 * created internal nodes upward; unfilled slots hold Long.MAX_VALUE so they are never picked
	 * before a real node. The root is node 2 * vocab_size - 2. Afterwards code[d] is each word's
	 * branch bit from the root downward and point[d] is the syn1 row, node index minus vocab_size,
	 * of the node making that decision.
	 */
	protected void CreateBinaryTree() {
		int a, b, i, min1i, min2i, pos1, pos2;
		int point[] = new int[MAX_CODE_LENGTH];
		char[] code = new char[MAX_CODE_LENGTH];
		int MaxArraySize = (vocab_size << 1);
		long[] count = new long[MaxArraySize + 1];
		int[] binary = new int[MaxArraySize + 1];
		int[] parent_node = new int[MaxArraySize + 1];
		for (a = 0; a < vocab_size; a++) count[a] = vocab[a].cn;
		for (a = vocab_size; a < MaxArraySize; a++) count[a] = Long.MAX_VALUE;
		pos1 = vocab_size - 1;
		pos2 = vocab_size;
		// Following algorithm constructs the Huffman tree by adding one node at
		// a time
		for (a = 0; a < vocab_size - 1; a++) {
			// First, find two smallest nodes 'min1, min2'
			if (pos1 >= 0) {
				if (count[pos1] < count[pos2]) {
					min1i = pos1;
					pos1--;
				} else {
					min1i = pos2;
					pos2++;
				}
			} else {
				min1i = pos2;
				pos2++;
			}
			if (pos1 >= 0) {
				if (count[pos1] < count[pos2]) {
					min2i = pos1;
					pos1--;
				} else {
					min2i = pos2;
					pos2++;
				}
			} else {
				min2i = pos2;
				pos2++;
			}
			count[vocab_size + a] = count[min1i] + count[min2i];
			parent_node[min1i] = vocab_size + a;
			parent_node[min2i] = vocab_size + a;
			// The second node picked in each merge is the 1 branch.
			binary[min2i] = 1;
		}
		// Now assign binary code to each vocabulary word
		for (a = 0; a < vocab_size; a++) {
			b = a;
			i = 0;
			do {
				code[i] = (char) binary[b];
				point[i] = b;
				i++;
				b = parent_node[b];
			} while (b != MaxArraySize - 2); // MaxArraySize-2: root node
			vocab[a].codelen = i;
			vocab[a].point[0] = vocab_size - 2;
			for (b = 0; b < i; b++) {
				// Reversing puts the root's decision first; for vocab_size 3 the root is node 4,
				// stored as row 1.
				vocab[a].code[i - b - 1] = code[b];
				vocab[a].point[i - b] = point[b] - vocab_size;
			}
		}
	}

	// Sorts the vocabulary by frequency using word counts
	private void SortVocab(int minDF) {
		int a, size;
		int hash;
		// Sort the vocabulary and keep </s> at the first position
		if (minDF < 0) minDF = 10;
		// Entry 0, the first word added, stays in place and is kept regardless of minDF.
		Arrays.sort(vocab, 1, vocab_size);
		for (a = 0; a < VOCAB_HAS_SIZE;a++ ) vocab_hash[a] = -1;
		size = vocab_size;
		totalTermCount = 0;
		// vocab_size drops once per discarded word and only the first vocab_size entries are
		// copied afterwards. totalTermCount is recomputed over kept words only, replacing the
		// loaders' totals.
		for (a = 0; a < size; a++) {
			// Words occuring less than minDF times will be discarded from
			// the vocab
			if ((vocab[a].cn >= minDF) || (a == 0)) {
				// Hash will be re-computed, as after the sorting it is not
				// actual
				hash = GetWordHash(vocab[a].word);
				while (vocab_hash[hash] != -1)
					hash = (hash + 1) % VOCAB_HAS_SIZE;
				vocab_hash[hash] = a;
				totalTermCount += vocab[a].cn;
			} else vocab_size--; //actual vocab_size
		}
		// Each kept word gets code and point arrays of MAX_CODE_LENGTH for CreateBinaryTree to
		// fill.
		vocab_word[] new_vocab = new vocab_word[vocab_size + 1];
		for (a = 0; a < vocab_size; a++) {
			new_vocab[a] = vocab[a];
			vocab[a].code = new char[MAX_CODE_LENGTH];
			vocab[a].point = new int[MAX_CODE_LENGTH];
		}
		vocab = new_vocab;
	}

	/**
	 * Files that do not exist are reported and skipped; "</s>" is added before reading each file.
	 */
	public void LearnVocabFromTrainFile(String[] train_files, int minDF) throws IOException {
		int a, i;
		int idx;
		vocab_size = 0;
		totalTermCount = 0;
		vocab = new vocab_word[vocab_array_size];
		vocab_hash = new int[VOCAB_HAS_SIZE];
		for (i = 0; i < VOCAB_HAS_SIZE; i++) vocab_hash[i] = -1;
		StringBuilder word = new StringBuilder();
		for (String trainfile : train_files) {
			System.out.println("Learning vocab from " + trainfile);
			if (!(new File(trainfile)).exists()) {
				System.out.print("ERROR: training data file not found!\n");
				continue;
			}
			UBufferedReader br = new UBufferedReader(new InputStreamReader(new FileInputStream(trainfile), "UTF-8"));
			AddWordToVocab("</s>");
			while (true) {
				word.setLength(0);
				ReadWord(word, br);
				// A one-character lookahead detects end of file; otherwise unread puts the
				// character back.
				if (br.read() == -1) {
					br.close();
					break;
				} else br.unread();
				totalTermCount++;
				if (totalTermCount % 1000000 == 0)
					System.out.printf("%dM%c", totalTermCount / 1000000, 13);
				if ((idx = SearchVocab(word.toString())) == -1) {
					a = AddWordToVocab(word.toString());
					vocab[a].cn = 1;
				} else vocab[idx].cn++;
			}
		}
		System.out.printf("Sorting Vocab...");
		SortVocab(minDF);
		System.out.printf("Vocab size: %d\n", vocab_size);
		System.out.printf("Words in train file: %d\n", totalTermCount);
	}

	/**
	 * Expects each line as a word, one space, then an integer count; any exception is printed
	 * rather than thrown.
	 */
	public void ReadVocab(String VocabFile, int minDF) {
		UBufferedReader br = null;
		try {
			int a = 0, i = 0;
			StringBuffer word = new StringBuffer();
			br = new UBufferedReader(new InputStreamReader(new FileInputStream(VocabFile), "UTF-8"));
			vocab = new vocab_word[vocab_array_size];
			vocab_hash = new int[VOCAB_HAS_SIZE];
			for (a = 0; a < VOCAB_HAS_SIZE; a++) vocab_hash[a] = -1;
			vocab_size = 0;
			totalTermCount = 0;
			String line = null;
			while ((line = br.readLine()) != null) {
				word = new StringBuffer();
				String[] wc = line.split(" ");
				word.append(wc[0]);
				a = AddWordToVocab(word.toString());
				vocab[a].cn = Integer.parseInt(wc[1]);
				totalTermCount += vocab[a].cn;
				i++;
			}
			br.close();
			br = null;
			System.out.println("Read:" + i + " lines");
			SortVocab(minDF);
			if (debug) {
				System.out.print(String.format("Vocab size: %d\n", vocab_size));
				System.out.print(String.format("Words in train file: %d\n", totalTermCount));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * One "word count" line per entry, in the current sorted order.
	 */
	public void SaveVocab(String save_vocab_file) throws IOException {
		BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(save_vocab_file), "UTF-8"));
		for (int i = 0; i < vocab_size; i++) {
			br.write(String.format("%s %d\n", vocab[i].word, vocab[i].cn));
		}
		br.close();
	}
}
