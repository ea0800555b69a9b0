/*
 * Writes a two-document Lucene index under a temporary directory, one document carrying the stored
 * RAW field and one without it. It then runs main over that index plus a path that does not exist,
 * and compares the single text file produced against the expected words.
 */
package com.syrovia.tms.test.cases;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.junit.Test;

/**
 * The program's main dumps a stored raw-stream field of each index as word2vec training text:
 * the term of each line, underscores as spaces, one output line per blank-line-separated block.
 */
public class CreateWVSourceFromIndexTest {

	@Test
	public void dumpsTheFieldOfEachIndex() throws Exception {
		File dir = Files.createTempDirectory("wvsrc").toFile();
		File index = new File(dir, "NEWS");
		IndexWriter w = new IndexWriter(FSDirectory.open(index), new IndexWriterConfig(Version.LUCENE_4_10_4, new WhitespaceAnalyzer()));
		Document d = new Document();
		d.add(new StringField("ID", "1", Field.Store.YES));
		// Two blocks separated by a run of blank lines. The expected text joins the first block's
		// two terms onto one line and keeps only the first token of each line. The extra blank
		// lines produce no empty output line.
		d.add(new StoredField("RAW", "economy NNG 0\nmarket_share NNP 8\n\n\ngrowth NNG 30\n"));
		w.addDocument(d);
		Document empty = new Document();
		empty.add(new StringField("ID", "2", Field.Store.YES));
		// The expected text contains nothing from this document, which lacks the field.
		w.addDocument(empty);
		w.close();

		// The arguments are the output directory, the field name, then the index paths. The
		// missing path must not stop main, and the output file is named after the index directory.
		CreateWVSourceFromIndex.main(new String[] { dir.getPath(), "RAW", index.getPath(), new File(dir, "missing").getPath() });
		assertEquals("economy market share\ngrowth\n", new String(Files.readAllBytes(new File(dir, "NEWS.txt").toPath()), StandardCharsets.UTF_8));
	}
}
