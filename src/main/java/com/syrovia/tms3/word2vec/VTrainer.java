/*
 * Trains word embeddings over the vocabulary held by a VocabManager, which must already be loaded
 * and sorted. TrainModel fills a sigmoid lookup table, sizes the weight arrays, builds the unigram
 * table when negative sampling is on, opens every training file and starts MaxThread threads that
 * each run TrainModelThread over the same reader objects. Each thread turns lines into vocabulary
 * indices, subsamples frequent words and updates the shared syn0, syn1neg and syn1 arrays with
 * CBOW or skip-gram, with no synchronization. The shared word_count_actual and alpha fields are
 * also written by every thread. After all threads join, the readers are closed and syn0 is wrapped
 * in a WordVector.
 */
package com.syrovia.tms3.word2vec;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class VTrainer {
	/**
	 * expTable samples the sigmoid over [-MAX_EXP, MAX_EXP) in EXP_TABLE_SIZE steps; dot products
	 * outside that range take a separate branch instead of a lookup.
	 */
	static final int EXP_TABLE_SIZE = 1000;
	static final int MAX_EXP = 6;
	/**
	 * A line whose kept words reach this length is cut there and the rest of that line is never
	 * trained on.
	 */
	static final int MAX_SENTENCE_LENGTH = 1000;
	  
	/**
	 * alpha decays linearly with shared progress and is floored at 0.0001 times starting_alpha.
	 */
	private float alpha       = 0.025f;
	private float starting_alpha = 0.025f;
	/**
	 * Threshold for subsampling frequent words; 0 turns subsampling off.
	 */
	private float  sample    = 1e-3f;
	/**
	 * Shared progress counter; each thread adds its local count in batches of just over 1000
	 * words.
	 */
	private long word_count_actual = 0;
	private int iter          = 1;
	private int table_size    = 100000000;
	/**
	 * The constructor leaves this at 0, so the hierarchical softmax branches run only if it is
	 * changed here.
	 */
	private int hs            = 0; 
	private int negative      = 5;
	private int vector_size   = 50;
	private int window        = 10;
	/**
	 * 1 selects CBOW; any other value selects skip-gram.
	 */
	private int cbow          = 1;
	private boolean debug     = false;
	
	/**
	 * Flat vocab_size x vector_size matrix: row w starts at w * vector_size. This is the matrix
	 * returned as the embeddings; syn1 and syn1neg share the layout and start at zero.
	 */
	private float[] syn0;
	private float[] syn1;
	private float[] syn1neg;
	private float[] expTable;
	private int vocab_size;
	private vocab_word[] vocab;
	private VocabManager VManager;
	private long totalTermCount;
	private int[] table;
	
	public VTrainer(int algorithm, int vector_size, int window, int negative, float sample) {
		this.cbow = algorithm;
		this.vector_size = vector_size;
		this.window = window;
		this.negative = negative;
		this.sample = sample;
	}
	
	/**
	 * Gives each syn0 value (u - 0.5) / vector_size with u in [0,1), so for vector_size 50 every
	 * start value lies in [-0.01, 0.01). CreateBinaryTree needs the code and point arrays that
	 * SortVocab allocates.
	 */
	private void InitNet(VocabManager VManager) {
		long a, b;
		long next_random = 1;
		syn0 = new float[vocab_size * vector_size];
		for (a = 0; a < vocab_size; a++) 
			for (b = 0; b < vector_size; b++){
				// Linear congruential step; the low 16 bits divided by 65536 give u.
				next_random = next_random * (long)25214903917L + 11;
				syn0[(int) (a * vector_size + b)] = (float) ( (((next_random & 0xFFFF) / (float)65536) - 0.5) / vector_size);
			}
		
		if (hs > 0) syn1 = new float[vocab_size * vector_size];
		if (negative > 0) syn1neg = new float[vocab_size * vector_size];
		VManager.CreateBinaryTree();
		vocab = VManager.getVocab();
		totalTermCount = VManager.getTotalTermCount();
		
	}
	
	/**
	 * Precondition: LearnVocabFromTrainFile or ReadVocab has already run on VManager, since vocab
	 * size, counts and lookups all come from it.
	 */
	public WordVector TrainModel(String[] train_files, VocabManager VManager, int MaxThread, boolean UseDebug) throws IOException, InterruptedException {
		debug = UseDebug;
		expTable = new float[EXP_TABLE_SIZE + 1];
		// Entry i stands for x = (2i/1000 - 1) * 6 and holds e^x / (e^x + 1); for example i = 0
		// gives x = -6 and i = 500 gives x = 0, value 0.5. Entry 1000 stays 0.
		for (int i = 0; i < EXP_TABLE_SIZE; i++) {
			expTable[i] = (float) Math.exp((i / (float) EXP_TABLE_SIZE * 2 - 1)*MAX_EXP);
			expTable[i] = expTable[i] / (expTable[i] + 1);
		}		
		System.out.printf("Starting training\n");
		starting_alpha = alpha;
		this.VManager = VManager;
		vocab_size = VManager.getVocabSize();
		InitNet(VManager);
		// The unigram table is read only by the negative sampling branches.
		if (negative > 0) table = VManager.InitUnigramTable(table_size);
		final UBufferedReader[] fis = new UBufferedReader[train_files.length];
		try {
		for(int k=0;k<train_files.length;k++){
			fis[k] = new UBufferedReader(new InputStreamReader(new FileInputStream(train_files[k]), "UTF-8"));
		}
		
		// All threads iterate over the same reader objects in the same order, so lines are shared
		// out by whichever thread reads them.
		Thread[] pt = new Thread[MaxThread];		
		final int threadCount = MaxThread;
		for(int a=0;a<MaxThread;a++){	
			final int thid = a;
			pt[a] = new Thread(){		
				public void run() {
					TrainModelThread(thid,fis, threadCount);
				}
			};
			pt[a].start();
		}
		for(int a=0;a<MaxThread;a++)
			pt[a].join();
		} finally {
			for (UBufferedReader fi : fis) if (fi != null) fi.close();
		}
		System.out.println("\nFinish training.");
		// Only syn0 is handed back; the output weights are dropped.
		WordVector wv = new WordVector(vocab, vocab_size, vector_size, syn0);		
		return wv;
	}
	
	/**
	 * Works line by line: fill sen from the next line, train on one position per loop pass, then
	 * advance. A null line moves on to the next file. Once word_count exceeds totalTermCount /
	 * MaxThread the thread flushes its count and, with iter 1, returns; for 1,000,000 words and 4
	 * threads that share is 250,000.
	 */
	private void TrainModelThread(int id, UBufferedReader[] fis, int MaxThread) {
		System.out.println("TrainModelThread " + id);
		try {
			int sentence_length = 0, sentence_position = 0;
			int word_count = 0, last_word_count = 0;
			int sen[] = new int[MAX_SENTENCE_LENGTH + 1];
			int local_iter = iter;
			int a, b, c, d, cw, last_word;
			// Seeding with the thread id makes each thread's random sequence different but
			// repeatable.
			int next_random = id;
			float[] neu1 = new float[vector_size];
			float[] neu1e = new float[vector_size];			
			for (UBufferedReader fi : fis) {//Listing all the files 				
				while (true) {
					if (word_count - last_word_count > 1000) {
						word_count_actual += word_count - last_word_count;
						last_word_count = word_count;
						if (debug)
							System.out.printf("%cThread[%d]: Alpha: %.6f  Progress: %.2f%%  Words: %fk  ",
										 13, id,  alpha, word_count_actual / (float) (iter * totalTermCount + 1) * 100, word_count_actual / (float) 1000);
                        // For example with totalTermCount 1,000,000 and iter 1, after 500,000
                        // words alpha = 0.025 * (1 - 0.5) = 0.0125.
                        alpha = starting_alpha * (1 - word_count_actual / (float) (iter * totalTermCount + 1));
						if (alpha < starting_alpha * 0.0001)
							alpha = starting_alpha * 0.0001f;
					}
					if (sentence_length == 0) {
						String sentence = fi.readLine();
						if( sentence != null ){
							StringTokenizer tokenizer = new StringTokenizer(sentence, " ");
							while(tokenizer.hasMoreTokens()){
								int word = VManager.SearchVocab(tokenizer.nextToken());

								// Tokens missing from the vocabulary are neither counted nor
								// stored.
								if (word == -1) continue;
								word_count++;
								
		                        // The subsampling randomly discards frequent words
		                        // while keeping the ranking same
		                        if (sample > 0) {
		                            // ran is the keep probability. With sample 1e-3 and 1,000,000
		                            // total words, sample * total = 1000; a word with count
		                            // 100,000 gives (sqrt(100) + 1) * 1000 / 100,000 = 0.11, kept
		                            // about 11% of the time, while count 1000 gives 2 and is
		                            // always kept.
		                            float ran = (float) (Math.sqrt(vocab[word].cn / (sample * totalTermCount)) + 1)
		                                * (sample * totalTermCount) / vocab[word].cn;
		                            long nramdom = next_random;
		                            nramdom = nramdom * (long) 25214903917L + 11;
		                            // next_random is cut to 32 bits and may be negative; masking
		                            // with 0xFFFF still yields a draw in [0,1).
		                            next_random = (int) (nramdom & 0xFFFFFFFFL);
		                            if (ran < (next_random & 0xFFFF) / (float) 65536) continue;
		                        }
		                        sen[(int) sentence_length] = word;
		                        sentence_length++;
		                        if (sentence_length >= MAX_SENTENCE_LENGTH) break;
							}
							sentence_position = 0;
						}else{ // End of Stream
							break;
						}
					}
					boolean feof = false;
					if(!feof && word_count <= totalTermCount / MaxThread){
							
						int word = sen[(int)sentence_position];
						if (word == -1) continue;
						for (c = 0; c < vector_size; c++) neu1e[c] = 0;
						for (c = 0; c < vector_size; c++) neu1[c] = 0;
						long nrandom = next_random;
						nrandom = nrandom * (long) 25214903917L + 11;
						next_random = (int) (nrandom & 0xFFFFFFFFL);
						// Adding window before the second modulo keeps b in [0, window-1] even
						// when next_random is negative. The context then spans window - b words
						// each side: window 10 and b 3 visit a = 3..17 except 10, i.e. offsets -7
						// to +7.
						b = (next_random % window + window) % window;
						// The context rows are averaged into neu1, that average scores the centre
						// word, and the accumulated error neu1e is added back to every context
						// row.
						if (cbow == 1) { //train the cbow architecture
							// in -> hidden
							cw = 0;
							for (a = b; a < window * 2 + 1 - b; a++)
								if (a != window) {
									c = sentence_position - window + a;
									if (c < 0) continue;
									if (c >= sentence_length) continue;
									last_word = sen[(int) c];
									if (last_word == -1) continue;
									for (c = 0; c < vector_size; c++)
										neu1[c] += syn0[(int) (c + last_word * vector_size)];
									cw++;
								}
							if (cw > 0) {
								for (c = 0; c < vector_size; c++) neu1[c] /= cw;
								if (hs > 0) for (d = 0; d < vocab[word].codelen; d++) {
									float f = 0;
									int l2 = vocab[word].point[(int) d] * vector_size;
									// Propagate hidden -> output
									for (c = 0; c < vector_size; c++) f += neu1[c] * syn1[(int) (c + l2)];
									// Outside the table range the node is skipped and gets no
									// update.
									if (f <= -MAX_EXP) continue;
									else if (f >= MAX_EXP) continue;
									else f = expTable[(int) ((f + MAX_EXP) * (EXP_TABLE_SIZE / MAX_EXP) / 2)];
									// 'g' is the gradient multiplied by the learning rate
									float g = (1 - vocab[word].code[(int) d] - f) * alpha;
									// Propagate errors output -> hidden
									for (c = 0; c < vector_size; c++) neu1e[c] += g * syn1[(int) (c + l2)];
									// Learn weights hidden -> output
									for (c = 0; c < vector_size; c++) syn1[(int) (c + l2)] += g * neu1[c];
								}
								// NEGATIVE SAMPLING
								if (negative > 0) for (d = 0; d < negative + 1; d++) {
									long target;
									int label;
									if (d == 0) {
										target = word;
										label = 1;
									} else {
										nrandom = next_random;
										nrandom = nrandom * (long) 25214903917L + 11;
										next_random = (int) nrandom;
										int ti = (int) ((nrandom >> 16) % table_size & 0xffffffffL);
										while (ti < 0) ti += table_size;
										target = table[ti];
										// A draw of index 0 is replaced by a random index, made
										// nonnegative on the next line when next_random is
										// negative.
										if (target == 0) target = next_random % (vocab_size - 1) + 1;
										if (target < 0) target += vocab_size;
										// Drawing the centre word itself skips that pass, so fewer
										// than negative negatives may be trained.
										if (target == word) continue;
										label = 0;
									}
									int l2 = (int) target * vector_size;
									float f = 0;
									for (c = 0; c < vector_size; c++) f += neu1[c] * syn1neg[(int) (c + l2)];
									float g;
									// Beyond the table the sigmoid is taken as exactly 1 (f > 6)
									// or 0 (f < -6).
									if (f > MAX_EXP) g = (label - 1) * alpha;
									else if (f < -MAX_EXP) g = (label - 0) * alpha;
									else g = (label - expTable[(int) ((f + MAX_EXP) * (EXP_TABLE_SIZE / MAX_EXP / 2))]) * alpha;
									// Propagate errors output -> hidden
									for (c = 0; c < vector_size; c++) neu1e[c] += g * syn1neg[(int) (c + l2)];
									// Learn weights hidden -> output
									for (c = 0; c < vector_size; c++) syn1neg[(int) (c + l2)] += g * neu1[c];
								}
								// hidden -> in
								for (a = b; a < window * 2 + 1 - b; a++)
									if (a != window) {
										c = sentence_position - window + a;
										if (c < 0) continue;
										if (c >= sentence_length) continue;
										last_word = sen[(int) c];
										if (last_word == -1) continue;
										for (c = 0; c < vector_size; c++)
											syn0[(int) (c + last_word * vector_size)] += neu1e[c];
									}
							}
						} else { //train skip-gram
							// Each context word's own syn0 row predicts the centre word; neu1e is
							// reset per context word and added to that row at the end.
							for (a = b; a < window * 2 + 1 - b; a++)
								if (a != window) {
									c = sentence_position - window + a;
									if (c < 0) continue;
									if (c >= sentence_length) continue;
									last_word = sen[(int) c];
									if (last_word == -1) continue;
									long l1 = (int) (last_word * vector_size);
									for (c = 0; c < vector_size; c++) neu1e[c] = 0;
									// HIERARCHICAL SOFTMAX
									if (hs > 0) for (d = 0; d < vocab[word].codelen; d++) {
										float f = 0;
										int l2 = vocab[word].point[(int) d] * vector_size;
										// Propagate hidden -> output
										for (c = 0; c < vector_size; c++)
											f += syn0[(int) (c + l1)] * syn1[(int) (c + l2)];
										if (f <= -MAX_EXP) continue;
										else if (f >= MAX_EXP) continue;
										else f = expTable[(int) ((f + MAX_EXP) * (EXP_TABLE_SIZE / MAX_EXP / 2))];
										// 'g' is the gradient multiplied by the learning rate
										float g = (1 - vocab[word].code[(int) d] - f) * alpha;
										// Propagate errors output -> hidden
										for (c = 0; c < vector_size; c++) neu1e[c] += g * syn1[(int) (c + l2)];
										// Learn weights hidden -> output
										for (c = 0; c < vector_size; c++) syn1[(int) (c + l2)] += g * syn0[(int) (c + l1)];
									}
									// NEGATIVE SAMPLING
									if (negative > 0) for (d = 0; d < negative + 1; d++) {
										long target;
										int label;
										if (d == 0) {
											target = word;
											label = 1;
										} else {
											nrandom = next_random;
											nrandom = nrandom * (long) 25214903917L + 11;
											next_random = (int) (nrandom & 0xFFFFFFFFL);
											int ti = (next_random >> 16) % table_size;
											while (ti < 0) ti += table_size;
											target = table[ti];
											if (target == 0) target = next_random % (vocab_size - 1) + 1;
											if (target < 0) target += vocab_size;
											if (target == word) continue;
											label = 0;
										}
										int l2 = (int) target * vector_size;
										float f = 0;
										for (c = 0; c < vector_size; c++) 
											f += syn0[(int) (c + l1)] * syn1neg[(int) (c + l2)];
										float g;
										if (f > MAX_EXP) g = (label - 1) * alpha;
										else if (f < -MAX_EXP) g = (label - 0) * alpha;
										else g = (label - expTable[(int) ((f + MAX_EXP) * (EXP_TABLE_SIZE / MAX_EXP / 2))]) * alpha;
										// Propagate errors output -> hidden
										for (c = 0; c < vector_size; c++) neu1e[c] += g * syn1neg[(int) (c + l2)];
										// Learn weights hidden -> output
										for (c = 0; c < vector_size; c++) syn1neg[(int) (c + l2)] += g * syn0[(int) (c + l1)];
									}
									// Learn weights input -> hidden
									for (c = 0; c < vector_size; c++) syn0[(int) (c + l1)] += neu1e[c];
								}

						}
						// Running past the last word sets sentence_length to 0, which makes the
						// next pass read a new line.
						sentence_position++;
						if (sentence_position >= sentence_length) {
							sentence_length = 0;
						}
						continue;
					}
					// This thread's share of words is used up
					System.out.printf("End of Stream??");
					// The reset below runs only when iter is above 1; with the default the thread
					// returns here.
					word_count_actual += word_count - last_word_count;
					local_iter--;
					if (local_iter == 0) return;
					word_count = 0;
					last_word_count = 0;
					sentence_length = 0;
				}
			}
		} catch (Exception e) {
			// The thread ends after printing; TrainModel still joins it and returns the vectors.
			e.printStackTrace();
		}
	}
}
