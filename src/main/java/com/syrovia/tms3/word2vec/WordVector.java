/*
 * Holds a word vocabulary and its float vectors; each constructor fills only one vocabulary form,
 * leaving the other null.
 */
package com.syrovia.tms3.word2vec;

public class WordVector {
    public vocab_word[] vocab;
    public String[] vocab_string;
    public int vocab_size = 0;
    public int vector_size = 0;
    public float[] vector;

    public WordVector(vocab_word[] vocab, int vocab_size, int vector_size, float[] vector){
        this.vocab = vocab;
        this.vocab_size = vocab_size;
        this.vector_size = vector_size;
        this.vector = vector;
    }

    public WordVector(String[] vocab_string, int vector_size, float[] vector){
        this.vocab_string = vocab_string;
        // Size is taken from the array length, so a null array throws NullPointerException here.
        this.vocab_size = vocab_string.length;
        this.vector_size = vector_size;
        this.vector = vector;
    }
}
