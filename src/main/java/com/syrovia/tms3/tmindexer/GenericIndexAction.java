/*
 * Turns one index's records into Lucene documents. prepare fills result with one map per database
 * row. Each map goes from field name to a JSON descriptor holding the field's settings and its
 * "value". action then turns each map into a document and runs the title, contents and topic-rank
 * text through the shared Tagger, which adds chunked and complex-noun fields. result is the only
 * hand-off between prepare, or a subclass's replacement for it, and action. The writer is opened
 * in the constructor and must be closed with closeIndex after the last action call. tagger_ and
 * fe_ are static and are reassigned by every construction.
 */
package com.syrovia.tms3.tmindexer;

import com.syrovia.owlim.util.HTMLUtil;
import com.syrovia.tms3.exceptions.InvalidXMLFile;
import com.syrovia.tms3.exceptions.NullTaggedStringException;
import com.syrovia.tms3.languageanalyzer.FeaturesExtractor;
import com.syrovia.tms3.languageanalyzer.RawStream;
import com.syrovia.tms3.languageanalyzer.Tagger;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;
import org.json.JSONObject;

public class GenericIndexAction implements IndexAction {
	protected String indexName;
	protected Vector<HashMap<String, JSONObject>> result;
	protected TmiProperty tp;
	IndexWriter writer = null;
	private static Tagger tagger_ = null;
	private static FeaturesExtractor fe_ = null;

	private static long fileCount = 0;

	public GenericIndexAction(String indexName) throws TMIndexerException {
		this.indexName = indexName;
		result = new Vector<HashMap<String, JSONObject>>();
		tp = new TmiProperty(indexName);

		try {
			FSDirectory fsdir = FSDirectory.getDirectory(System
					.getProperty("index.dir")
					+ "/" + indexName);
			// Any failure here ends the construction, so no action is built without its writer.
			writer = new IndexWriter(fsdir, false, new WhitespaceAnalyzer());
			// Buffers added documents in memory up to 128 MB before Lucene flushes them to the
			// directory.
			writer.setRAMBufferSizeMB(128);
			tagger_ = Tagger.getInstance();
			fe_ = FeaturesExtractor.getInstance();
		} catch (IOException | InvalidXMLFile e) {
			throw new TMIndexerException(e.getMessage());
		}
	}

	/**
	 * Errors are printed and not thrown, so a caller learns of a failed read only through the
	 * count that action returns.
	 */
	public void prepare() {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			
			String dbUser = tp.getString("db.user");
			String dbPasswd = tp.getString("db.password");
			Class.forName(tp.getString("db.classname"));

			conn = DriverManager.getConnection(tp
					.getString("db.url"), dbUser, dbPasswd);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(tp.getSql());

			int recCount = 0;
			 result = new Vector<HashMap<String, JSONObject>>();
			while (rs.next()) {

				HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
				// Each field descriptor is rebuilt from its text, so putting "value" and "trfield"
				// does not change the configured descriptor.
				for (int i = 0; i < tp.getFieldSize(); i++) {
					JSONObject obj = new JSONObject(tp.getField(i).toString());
					String content = "";
					// A clob column is read through its character stream in 1024-char chunks into
					// output.
					if (obj.getBoolean("clob")) {
						StringBuffer output = new StringBuffer();
						Reader input = rs
								.getCharacterStream(tp.getString(i, "column"));
						if (input != null) {
							try {
								char[] buffer = new char[1024];
								int byteRead = 0;
								while ((byteRead = input.read(buffer, 0, 1024)) != -1) {
									output.append(buffer, 0, byteRead);
								}
							} finally {
								input.close();
							}
						}

						content = output.toString();
						// fall back to the secondary column when the first one is empty
						if (content.length() <= 0) {
							// output is still empty here, so appending column2 yields only its
							// text; any failure reading column2 leaves content empty.
							try {
								input = rs.getCharacterStream(tp.getString(i,
										"column2"));
								if (input != null) {
									try {
										char[] buffer = new char[1024];
										int byteRead = 0;
										while ((byteRead = input.read(buffer, 0,
												1024)) != -1) {
											output.append(buffer, 0, byteRead);
										}
									} finally {
										input.close();
									}
								}

								content = output.toString();
							} catch (Exception e) {
								// eat this
							}
						}
					} else {
						content = rs.getString(tp.getString(i, "column"));
					}

					obj.put("value", content);
					// trfield marks values that action adds to the topic-rank text besides title
					// and contents.
					obj.put("trfield", tp.isTopicRankField(obj
							.getString("name")));

					// Keyed by the configured name, so two fields with the same name keep only the
					// later one.
					map.put(tp.getString(i, "name"), obj);
				}

				result.add(map);
				recCount++;
			}
			
			System.out.println(getIndexName() + ": " + recCount
					+ " data read from db");
			// The finally block closes these again; closeQuietly ignores errors from closing
			// twice.
			rs.close();
			stmt.close();
			conn.close();
		} catch (Exception e) {
            System.out.println(e.getMessage());
			e.printStackTrace();
		} finally {
			closeQuietly(rs, stmt, conn);
		}
	}

	/**
	 * For each record map, the fields are visited in HashMap order, which is unspecified. Fields
	 * whose name starts with CONTENTS are joined into contents and are not added on their own.
	 * Every other field is added with its store and index flags. Values other than KEY, DATE and
	 * TITLE go into integration, and non-TITLE trfield values go into etcContent. Returns how many
	 * documents were written.
	 */
	public int action() {
		int success = 0;
		int skipCount = 0;
		try {
			for (int i = 0; i < result.size(); i++) {

				HashMap<String, JSONObject> map = result.get(i);
				Iterator<JSONObject> it = map.values().iterator();

				String trValue = "";
				Document luceneDoc = new Document();
				String contents = "";
				String contentsAnalyzer = "";
				String docType = "TEXT"; // default
				String lang = "KOR";
				try { // keeps the default when the setting is missing
					docType = tp.getString("topicrank.doctype");
				} catch (Exception e) {}
				try { // keeps the default when the setting is missing
					lang = tp.getString("topicrank.lang");
				} catch (Exception e) {}
				// Any value other than TEXT or HTML, including null or empty, falls back to TEXT.
				if (docType == null || docType.length() <= 0
						|| (!"TEXT".equals(docType) && !"HTML".equals(docType))) {
					docType = "TEXT"; // default
				}
				String key = "";
				String integration = "";
				String title = "";
				String etcContent = "";

				while (it.hasNext()) {
					// A field with a missing or wrongly typed key is dropped alone; the other
					// fields of the record are still processed.
					try {
						JSONObject obj = it.next();

						if (obj.getString("name").startsWith("CONTENTS")) {
							contents += "\n" + obj.getString("value");
							contentsAnalyzer = obj.getString("analyzer");
							continue;
						}
						if ("TITLE".equals(obj.getString("name"))) {
							title = obj.getString("value");
						}
						if (!"KEY".equals(obj.getString("name"))
								&& !"DATE".equals(obj.getString("name"))
								&& !"TITLE".equals(obj.getString("name"))) {
							integration += " " + obj.getString("value");
						}

						boolean isStore = obj.getBoolean("store");
						Field.Store store;
						if (isStore) {
							store = Field.Store.YES;
						} else {
							store = Field.Store.NO;
						}

						boolean isIndex = obj.getBoolean("index");
						Field.Index index;
						if (isIndex) {
							index = Field.Index.ANALYZED;
						} else {
							index = Field.Index.NO;
						}

						luceneDoc.add(new Field(obj.getString("name"), obj
								.getString("value"), store, index));

						if (obj.getBoolean("trfield")
								&& !"TITLE".equals(obj.getString("name"))) {
							etcContent += "\n" + obj.getString("value");
						}

						if ("KEY".equals(obj.getString("name"))) {
							key = obj.getString("value");
							 System.out.println("[" + (i + 1) + "]KEY: " + key);
						}
					} catch (Exception e) {
					}
				}

				// Built before contents is cut, so contents and trValue are each truncated to
				// maxChar on their own.
				trValue = title + "\n" + contents + "\n" + etcContent;

				int maxChar = TMIndexerConf
						.getPropertyInt("tmindexer.index.maxchar");
				if (maxChar < 20000) { // guard against a missing or too small setting
					// With a setting of 5000 the limit becomes 20000, while 50000 is kept as is.
					maxChar = 20000;
				}
				if (contents.length() > maxChar) {
					System.out.println("contents substring: "
							+ contents.length());
					contents = contents.substring(0, maxChar);
				}
				if (trValue.length() > maxChar) {
					System.out.println("trValue substring: "
							+ trValue.length());
					trValue = trValue.substring(0, maxChar);
				}
				if ("HTML".equals(docType)) {
					contents = HTMLUtil
							.removeScriptCommentStyle(contents);
					contents = HTMLUtil.getOnlyText(contents);
					contents = HTMLUtil.getOnlyText(contents);
				}

				// Holds the truncated and, for HTML, tag-stripped contents, and is stored but not
				// indexed.
				luceneDoc.add(new Field("CONTENTS", contents,
                        Field.Store.YES, Field.Index.NO));

				// trValue into tagger
				RawStream rs = null;
				try {
					if ("HTML".equals(docType)) {
						trValue = HTMLUtil
								.removeScriptCommentStyle(trValue);
						trValue = HTMLUtil.getOnlyText(trValue);
						trValue = HTMLUtil.getOnlyText(trValue);
					}

					// index (2), chunk (4) and complex-noun (0x20) strings of the built Tagger
					rs = tagger_.getRawStream(trValue, 0x26, lang);
				} catch (NullTaggedStringException e) {
					e.printStackTrace();
					System.out.println(e.getMessage());
				}

				if (rs != null) {
					String rawStream = rs.getChunkedString();
					String cplxString = rs.getCPLXString();

					if ("HTML".equals(docType)) {
						integration = HTMLUtil
								.removeScriptCommentStyle(integration);
						integration = HTMLUtil.getOnlyText(integration);
						integration = HTMLUtil.getOnlyText(integration);
					}

					RawStream rsTmp;
					try {
						// integration is tagged with flag 2 only, and its index string replaces
						// the raw text when tagging returns a stream.
						rsTmp = tagger_.getRawStream(integration, 2, lang);
						if (rsTmp != null) {
							integration = rsTmp.getIndexString();
						}
					} catch (NullTaggedStringException e1) {
					}

					// Underscores in the complex-noun string become spaces here, so "text_mining"
					// reads as "text mining".
					luceneDoc.add(new Field("IN2_INTEGRATION",
							(integration.toLowerCase() + " \n" + cplxString
									.toLowerCase().replaceAll("_", " ")),
							Field.Store.YES, Field.Index.NO));

					luceneDoc.add(new Field("TMS_RAW_STREAM", rawStream,
							Field.Store.YES, Field.Index.NO));
					// The only new field that is analyzed; the writer's WhitespaceAnalyzer keeps
					// each underscore-joined complex noun as one token.
					luceneDoc.add(new Field("IN2_INTEGRATION_CPLX",
							cplxString, Field.Store.YES, Field.Index.ANALYZED));

					writer.addDocument(luceneDoc);
					success++;
				}
			}
			System.out.println("SKIP COUNT: " + skipCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public String getIndexName() {
		return indexName;
	}

	/**
	 * 0 when the setting is missing or unreadable, which makes GenericTMIndexer index everything
	 * in a single pass.
	 */
	public int getIndexPartialSize() {
		int val = 0;
		try {
			val = tp.getInt("index.partial.size");
		} catch (Exception e) {
			// eat this
		}
		return val;
	}

	public String getSql() {
		return tp.getSql();
	}

	public String getSql(String conditionKey) {
		return tp.getSql();
	}

	public void setSql(String val) {
		tp.setSql(val);
	}

	/**
	 * Runs the count query and reads column "count" from its first row; it returns 0 when there is
	 * no row or any step fails.
	 */
	public int getTotalIndexCount() {
		int val = 0;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			String dbUser = tp.getString("db.user");
			String dbPasswd = tp.getString("db.password");
			Class.forName(tp.getString("db.classname"));

			conn = DriverManager.getConnection(tp
					.getString("db.url"), dbUser, dbPasswd);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(tp.getCountSql());

			if (rs.next()) {
				val = rs.getInt("count");
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (Exception e) {
            System.out.println(e.getMessage());
			e.printStackTrace();
		} finally {
			closeQuietly(rs, stmt, conn);
		}
		return val;
	}

	/**
	 * Closes in reverse order of opening, and each close is tried on its own so that one failure
	 * or null does not stop the others.
	 */
	static void closeQuietly(ResultSet rs, Statement stmt, Connection conn) {
		try {
			if (rs != null) rs.close();
		} catch (Exception e) {
		}
		try {
			if (stmt != null) stmt.close();
		} catch (Exception e) {
		}
		try {
			if (conn != null) conn.close();
		} catch (Exception e) {
		}
	}

	/**
	 * FileWriter is opened in append mode, so content is added to the end of an existing file.
	 */
	public void writeContent(String fileName, String content) {
		try {
			FileWriter fstream = new FileWriter("D:/TMIndexer.090909/text/"
					+ fileName, true);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(content);
			// Close the output stream
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must follow the last action call; close errors are only printed.
	 */
	public void closeIndex() {
		try {
			writer.close();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
