/*
 * Reads and writes word-vector models as a binary stream, a space-separated text file or a Lucene
 * index, and converts between text and binary. Every loader builds a WordVector from a word array,
 * the vector length and one flat float array where row i spans positions i*size to i*size+size-1.
 * LoadModelBin and LoadModel scale rows to unit length while reading, while LoadModelIndex relies
 * on SaveModelIndex having stored unit rows. Each Save method writes exactly what its matching
 * Load method parses, so each pair must change together.
 */
package com.syrovia.tms3.word2vec;

import com.syrovia.util.StrUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.codecs.IN2Codec;
import org.apache.lucene.document.BinaryDocValuesField;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.BinaryDocValues;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.MultiDocValues;
import org.apache.lucene.index.TieredMergePolicy;
import org.apache.lucene.search.similarities.IN2Similarity;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;

public class ModelManager {

	public static final String TERM_FIELD = "TERM";
	/**
	 * Row bytes: vector_size floats, 4 bytes each, encoded by StrUtil.encodeFloat.
	 */
	public static final String	WEIGHT_FIELD = "WEIGHT";

	public ModelManager() {

	}

	/**
	 * Parses the layout SaveModelBin writes: a 4-byte word count, a 4-byte vector length, then per
	 * word a 2-byte length plus that many UTF-8 bytes, then words*size 4-byte floats, all read
	 * through one buffer of size*100000 bytes that is refilled as it drains.
	 */
	public static WordVector LoadModelBin(String ModelFile) throws IOException {
		long time = System.currentTimeMillis();
		FileInputStream f = new FileInputStream(ModelFile);
		try {

		byte buf[] = new byte[4];
		f.read(buf, 0, 4);
		int words = StrUtil.decodeInt(buf, 0);

		f.read(buf, 0, 4);
		int size = StrUtil.decodeInt(buf, 0);

		int mx = words * size;
		int BSIZE = size * 100000;
		buf = new byte[BSIZE];

		String[] vocab_string = new String[words];
		float[] M = new float[mx];

		int wcnt = 0;
		// needbyte is the byte count of the next item and isidx says whether that item is a length
		// or word bytes, so parsing can pause at a buffer boundary and resume after a refill.
		int needbyte = 2;
		boolean isidx = true;
		int cp = BSIZE;
		while (wcnt < words) {
			// Leftover tail bytes move to the front so an item split across reads stays
			// contiguous; e.g. with cp at BSIZE-3, three bytes go to buf[0..2] and the read fills
			// from index 3.
			if (BSIZE - cp > 0) {
				System.arraycopy(buf, cp, buf, 0, BSIZE - cp);
				cp = BSIZE - cp;
			} else {
				cp = 0;
			}

			f.read(buf, cp, BSIZE - cp);
			cp = 0;

			while (wcnt < words && BSIZE - cp >= needbyte) {

				if (isidx) {
					needbyte = StrUtil.decodeShort(buf, cp);
					cp += 2;
				} else {
					vocab_string[wcnt] = new String(buf, cp, needbyte, "UTF-8");
					++wcnt;
					cp += needbyte;
					needbyte = 2;
				}

				isidx = !isidx;
			}
		}

		// cp carries over from the word phase, so floats already buffered after the last word are
		// kept and parsed rather than skipped.
		wcnt = 0;
		needbyte = 4;
		while (wcnt < mx) {
			if (BSIZE - cp > 0) {
				System.arraycopy(buf, cp, buf, 0, BSIZE - cp);
				cp = BSIZE - cp;
			} else {
				cp = 0;
			}

			f.read(buf, cp, BSIZE - cp);
			cp = 0;

			while (wcnt < mx && BSIZE - cp >= needbyte) {
				M[wcnt] = StrUtil.decodeFloat(buf, cp);
				++wcnt;
				cp += needbyte;
			}
		}

		// Divides each row by its Euclidean length so later dot products are cosine similarities;
		// an all-zero row gives 0/0 and becomes NaN.
		for (int b = 0; b < words; b++) {
			float len = 0;
			for (int a = 0; a < size; a++)
				len += M[a + b * size] * M[a + b * size];
			len = (float) Math.sqrt(len);
			for (int a = 0; a < size; a++)
				M[a + b * size] /= len;
		}

		System.out.println("Load Complete " + (System.currentTimeMillis() - time));

		buf = null;

		WordVector result = new WordVector(vocab_string, size, M);
		return result;
		} finally {
			f.close();
		}
	}

	/**
	 * Document i gives word i from TERM and row i from WEIGHT. The vector length is document 0's
	 * byte count over 4, e.g. 800 bytes give 200, so every row must share that length.
	 */
	public static WordVector LoadModelIndex(String modelname) throws IOException {

		IndexReader reader = DirectoryReader.open(FSDirectory.open(new File(modelname)));
		try {
		BinaryDocValues mdv = MultiDocValues.getBinaryValues(reader, WEIGHT_FIELD);
		BytesRef br = mdv.get(0);
		int mx = reader.maxDoc();
		String[] vocab_string = new String[mx];
		int size = br.length >> 2;
		float[] M = new float[size * mx];
		for (int i = 0; i < mx; i++) {
			Document doc = reader.document(i);
			vocab_string[i] = doc.get(TERM_FIELD);
			br = mdv.get(i);
			for (int j = 0; j < size; j++) {
				M[i * size + j] = StrUtil.decodeFloat(br.bytes, br.offset + (j << 2));
			}
		}
		WordVector result = new WordVector(vocab_string, size, M);
		System.out.println("Load done ");
		return result;
		} finally {
			reader.close();
		}

	}

	/**
	 * Writes the layout LoadModelBin parses; rows go out as stored, without normalizing, and the
	 * float section is the whole vector array.
	 */
	public static void SaveModelBin(WordVector VObj, String modelname) throws IOException {

		FileOutputStream f = new FileOutputStream(modelname);
		byte[] buf = new byte[4];
		byte[] tbuf = new byte[2];

		StrUtil.encodeInt(VObj.vocab_size, buf, 0);
		f.write(buf, 0, 4);
		StrUtil.encodeInt(VObj.vector_size, buf, 0);
		f.write(buf, 0, 4);

		for (int i = 0; i < VObj.vocab_size; i++) {
			byte[] wbuf = (VObj.vocab != null ? VObj.vocab[i].word : VObj.vocab_string[i]).getBytes("UTF-8");
			StrUtil.encodeShort((short) wbuf.length, tbuf, 0);
			f.write(tbuf, 0, 2);
			f.write(wbuf, 0, wbuf.length);
		}

		for (int i = 0; i < VObj.vector.length; i++) {
			StrUtil.encodeFloat(VObj.vector[i], buf, 0);
			f.write(buf, 0, 4);
		}

		f.close();
	}

	/**
	 * Rows are normalized here, so LoadModelIndex returns unit vectors without its own pass. Words
	 * come from VObj.vocab when present, otherwise vocab_string, as in SaveModel.
	 */
	public static void SaveModelIndex(WordVector VObj, String modelname) throws IOException {

		WhitespaceAnalyzer analyzer = new WhitespaceAnalyzer();
		IndexWriterConfig wconf = new IndexWriterConfig(Version.LUCENE_4_10_2, analyzer);
		// CREATE replaces any index already at modelname instead of adding to it.
		wconf.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
		TieredMergePolicy Mp = new TieredMergePolicy();
		wconf.setMergePolicy(Mp);

		wconf.setCodec(new IN2Codec());
		wconf.setSimilarity(new IN2Similarity(1.2f, 0.75f));

		IndexWriter writer = new IndexWriter(FSDirectory.open(new File(modelname)), wconf);
		boolean done = false;
		try {
		DirectoryTaxonomyWriter twriter = new DirectoryTaxonomyWriter(FSDirectory.open(new File(modelname, "taxonomy")), IndexWriterConfig.OpenMode.CREATE);
		try {

		int maxDoc = VObj.vocab_size;
		vocab_word vocab[] = VObj.vocab;
		int vectorSize = VObj.vector_size;
		float vector[] = VObj.vector;
		// One document per word in word order, so document number equals word index, which
		// LoadModelIndex depends on.
		for (int i = 0; i < maxDoc; i++) {
			Document doc = new Document();

			doc.add(new StringField(TERM_FIELD, vocab != null ? vocab[i].word : VObj.vocab_string[i], Field.Store.YES));

			float[] vec = new float[vectorSize];
			float len = 0;
			for (int j = 0; j < vectorSize; j++) {
				vec[j] = vector[i * vectorSize + j];
				len += vec[j] * vec[j];
			}
			len = (float) Math.sqrt(len);
			for (int j = 0; j < vec.length; j++) {
				vec[j] /= len;
			}
			byte[] weight = new byte[(vectorSize << 2)];
			for (int j = 0; j < vectorSize; j++) {
				StrUtil.encodeFloat(vec[j], weight, (j << 2));
			}

			doc.add(new BinaryDocValuesField(WEIGHT_FIELD, new BytesRef(weight)));

			writer.addDocument(doc);
		}
		// Closing commits the documents; done is set only afterwards, so any earlier exception
		// makes the outer finally roll back the uncommitted documents.
		writer.close();
		done = true;
		} finally {
			twriter.close();
		}
		} finally {
			if (!done)
				writer.rollback();
		}
		System.out.println("Save Model Complete IndexFormat");
	}

	/**
	 * Writes a "count size" header, then per line the word and its raw floats, each token followed
	 * by a space; LoadModel needs that trailing space to store the last value.
	 */
	public static void SaveModel(WordVector VObj, String modelname) throws IOException {

		BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(modelname), "UTF-8"));
		br.write(VObj.vocab_size + " " + VObj.vector_size + "\n");
		if (VObj.vocab != null) {
			for (int i = 0; i < VObj.vocab_size; i++) {
				br.write(VObj.vocab[i].word + " ");
				for (int j = 0; j < VObj.vector_size; j++) {
					br.write(VObj.vector[i * VObj.vector_size + j] + " ");
				}
				br.write("\n");
			}
		} else {
			for (int i = 0; i < VObj.vocab_string.length; i++) {
				br.write(VObj.vocab_string[i] + " ");
				for (int j = 0; j < VObj.vector_size; j++) {
					br.write(VObj.vector[i * VObj.vector_size + j] + " ");
				}
				br.write("\n");
			}
		}
		br.close();
		System.out.println("Save Model Complete textFormat");
	}

	/**
	 * Words cannot contain spaces, since every space ends a token.
	 */
	public static WordVector LoadModel(String modelname) throws IOException {
		System.out.println("Loading model " + modelname);

		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(modelname), "UTF-8"));
		try {

		String temp = br.readLine();

		int words = Integer.parseInt(temp.split(" ")[0]);
		int size = Integer.parseInt(temp.split(" ")[1]);
		String[] vocab_string = new String[words];
		float[] M = new float[words * size];
		float len = 0;

		StringBuilder buff = new StringBuilder();
		boolean isvocab = true;
		int a = 0;
		int b = 0;
		for (b = 0; b < words; b++) {
			temp = br.readLine();
			a = 0;
			isvocab = true;
			// A token is stored only when a space ends it: the first becomes the word, later ones
			// the next floats of row b; e.g. "cat 0.6 0.8 " gives word cat with values 0.6 and
			// 0.8.
			for (int i = 0; i < temp.length(); i++) {
				if (temp.charAt(i) != ' ') {
					buff.append(temp.charAt(i));
				} else {
					if (isvocab) {
						vocab_string[b] = new String(buff.toString());
						buff.setLength(0);
						isvocab = false;
					} else {
						M[b * size + a] = Float.parseFloat(buff.toString());
						a++;
						buff.setLength(0);
					}
				}
			}

			len = 0;
			for (a = 0; a < size; a++)
				len += M[a + b * size] * M[a + b * size];
			len = (float) Math.sqrt(len);
			for (a = 0; a < size; a++)
				M[a + b * size] /= len;
		}

		System.out.println("Load done ");


		WordVector result = new WordVector(vocab_string, size, M);
		return result;
		} finally {
			br.close();
		}
	}

	public static void ConvertTextModelToBinary(String inputModel, String outputModel) throws Exception
	{
		// LoadModel normalizes, so the binary file holds unit rows rather than the text file's raw
		// values.
		WordVector VObj = LoadModel(inputModel);
		SaveModelBin(VObj, outputModel);

	}

	public static void ConvertBinaryModelText(String inputModel, String outputModel) throws Exception {
		WordVector VObj = LoadModelBin(inputModel);
		SaveModel(VObj, outputModel);
	}

	public static void main(String[] args) throws Exception {
		// Loads the index named by the first argument, else a built-in path.
		WordVector VObj1 = LoadModelIndex(args.length > 0 ? args[0] : "E:\\WORK_HOME\\WORK_RECENT\\IN2_DOR_5_0_DEV\\index\\NEWS_WORDTOVEC");
	}
}
