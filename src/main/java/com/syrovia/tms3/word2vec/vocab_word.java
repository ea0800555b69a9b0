package com.syrovia.tms3.word2vec;

/**
 * One vocabulary entry: the word, its count, and the Huffman code and path (inner-node rows of
 * syn1) that VocabManager.CreateBinaryTree fills. Entries sort by descending count, as
 * VocabManager's SortVocab expects.
 */
public class vocab_word implements Comparable<vocab_word> {
	public String word;
	public int cn;
	public int codelen;
	public char[] code;
	public int[] point;

	public int compareTo(vocab_word o) {
		return Integer.compare(o.cn, cn);
	}
}
