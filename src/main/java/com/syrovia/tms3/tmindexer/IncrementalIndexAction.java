/*
 * Keeps one index in step with a database table. deleteDocuments removes the index entries,
 * filtered text files and dump files for rows matched by the delete condition. prepare reads the
 * rows matched by the create condition into field maps ready for indexing. deleteDocuments,
 * prepare and getTotalIndexCount each open their own JDBC connection from tp's db.* settings, run
 * SQL built from tp's template and close the connection. The template's <%COND%>, <%STARTDATE%>
 * and <%ENDDATE%> placeholders are filled by getSql, and IncrementalTMIndexer calls
 * deleteDocuments, then getTotalIndexCount and getSql, then setSql and prepare for each page.
 */
package com.syrovia.tms3.tmindexer;

import com.syrovia.dor.api.IN2StdDeleter;
import com.syrovia.dor.api.IN2StdIndexer;
import com.syrovia.tms3.exceptions.InvalidXMLFile;
import com.syrovia.tms3.languageanalyzer.FeaturesExtractor;
import com.syrovia.tms3.languageanalyzer.Tagger;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

public class IncrementalIndexAction implements IndexAction {
	private String dataPath;
	protected String currentPath = "";
	protected ArrayList<String> skipRecs;
	protected int totalSkips = 0;
	protected String indexName;
	/**
	 * Holds the rows from the latest prepare call whose key is not yet indexed. Each map keys a
	 * field name to a copy of that field's config JSON, with "value" and "trfield" added.
	 */
	protected Vector<HashMap<String, JSONObject>> result;
	protected TmiProperty tp;
	protected IN2StdIndexer api;
	protected IN2StdDeleter deleter;
	private static Tagger tagger_ = null;
	private static FeaturesExtractor fe_ = null;

	/**
	 * class 생성자
	 */
	public IncrementalIndexAction(String indexName) throws TMIndexerException {
		this.indexName = indexName;
		this.result = new Vector<HashMap<String, JSONObject>>();
		this.tp = new TmiProperty(indexName);

		// The indexer and deleter point at the same configured server, but only the deleter is
		// bound to this index name, and deleteDocuments relies on that binding.
		api = new IN2StdIndexer();
		api.setServer(TMIndexerConf.getProperty("tmindexer.in2server.ip"),
				TMIndexerConf.getPropertyInt("tmindexer.in2server.port"));
		deleter = new IN2StdDeleter();
		deleter.setServer(TMIndexerConf.getProperty("tmindexer.in2server.ip"),
				TMIndexerConf.getPropertyInt("tmindexer.in2server.port"));
		deleter.setIndex(indexName);

		// The language analyzer singletons go into static fields shared by all instances. A load
		// failure is only printed, and construction still completes.
		try {
			tagger_ = Tagger.getInstance();
			fe_ = FeaturesExtractor.getInstance();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidXMLFile e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the KEY column of each row matched by db.delete.condition and asks the deleter to
	 * remove that document. Only when deleteDocument returns more than zero are the row's filtered
	 * text files and dump file deleted too.
	 */
	public void deleteDocuments() {
		Connection conn = null;
		Statement stmt = null;
		try {
			String dbUser = tp.getString("db.user");
			String dbPasswd = tp.getString("db.password");
			Class.forName(tp.getString("db.classname"));
			conn = DriverManager.getConnection(
					tp.getString("db.url"), dbUser, dbPasswd);
			stmt = conn.createStatement();
			String deleteSql = getSql("db.delete.condition");
			System.out.println(deleteSql);
			ResultSet rs = stmt.executeQuery(deleteSql);

			while (rs.next()) {
				String strKey = "";
				// If several fields are named KEY, the last one's column wins; if none is, an
				// empty key is sent.
				for (int i = 0; i < tp.getFieldSize(); i++) {
					if ("KEY".equals(tp.getString(i, "name"))) {
						strKey = rs.getString(tp.getString(i, "column"));
					}
				}
				deleter.addQuery("KEY", strKey);
				if (deleter.deleteDocument() > 0) {
					System.out.println("RECORD: " + strKey + " has been deleted.");
					for (int i = 0; i < tp.getFieldSize(); i++) {
						JSONObject obj = new JSONObject(tp.getField(i)
								.toString());
						// Only the first CONTENTSFILE field is handled; its "key" column supplies
						// the value put into its file query.
						if ("CONTENTSFILE".equals(obj.getString("name"))) {
							String key = rs.getString(tp.getString(i, "key"));
							String qr = tp.getString(i, "query");
							deleteFiles(conn, qr, key);
							break;
						}
					}
					File dumpFile = DataExtractor.getDumpFile(strKey, indexName);
					if (dumpFile.exists()) {
						dumpFile.delete();
						System.out.println("DUMP: " + dumpFile.getName() + " has been deleted.");
					}
				}
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (Exception e) {
			System.out.println("ERROR in delete document: " + e.getMessage());
		} finally {
			// This also runs when an exception skipped the explicit closes above, so the statement
			// and connection are released on the error path too.
			GenericIndexAction.closeQuietly(null, stmt, conn);
		}
	}

	/**
	 * Only when the date.ignore system property is "true" (in any case) is index.run.week
	 * consulted. An empty week, or any other property value, means the index runs today.
	 */
	public boolean isScheduleDay() {
		String dateIgnore = System.getProperty("date.ignore", "");
		if ("true".equalsIgnoreCase(dateIgnore)) {
			String week = tp.getString("index.run.week");
			if (week.length() <= 0)
				return true;
			return TMIndexerUtil.isWeek(Calendar.getInstance(), week);
		}
		return true;
	}

	/**
	 * Runs tp's current SQL unchanged, so it reads whatever page setSql last handed over. result
	 * is replaced on each call, not appended to.
	 */
	public void prepare() {
		Connection conn = null;
		Statement stmt = null;
		try {
			String dbUser = tp.getString("db.user");
			String dbPasswd = tp.getString("db.password");
			Class.forName(tp.getString("db.classname"));
			
			conn = DriverManager.getConnection(tp.getString("db.url"),
					dbUser, dbPasswd);
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(tp.getSql());
			int recCount = 0;
			HashMap<String, JSONObject> map;
			result = new Vector<HashMap<String, JSONObject>>();
			while (rs.next()) {
				// Called for every row before its fields are read, including rows that are later
				// dropped as already indexed.
				DataExtractor.extract(conn, rs, indexName, tp);
				map = new HashMap<String, JSONObject>();
				String strKey = "";
				// DB의 각 필드값 가져오기
				for (int i = 0; i < tp.getFieldSize(); i++) {
					JSONObject obj = new JSONObject(tp.getField(i).toString());
					String content = "";
					// CLOB columns are streamed in 1024-char chunks. When the primary column is
					// null or empty, column2 is read into the same buffer, and an error there
					// leaves the content empty.
					if (obj.getBoolean("clob")) {
						StringBuffer output = new StringBuffer();
						Reader input = rs.getCharacterStream(tp.getString(i,
								"column"));
						if (input != null) {
							char[] buffer = new char[1024];
							int byteRead = 0;
							while ((byteRead = input.read(buffer, 0, 1024)) != -1) {
								output.append(buffer, 0, byteRead);
							}
							input.close();
						}
						content = output.toString();
						if (content.length() <= 0) {
							try {
								input = rs.getCharacterStream(tp.getString(i,
										"column2"));
								if (input != null) {
									char[] buffer = new char[1024];
									int byteRead = 0;
									while ((byteRead = input
											.read(buffer, 0, 1024)) != -1) {
										output.append(buffer, 0, byteRead);
									}
									input.close();
								}
								content = output.toString();
							} catch (Exception e) {
							}
						}
					} else {
						if ("CONTENTSFILE".equals(obj.getString("name"))) {
							String key = rs.getString(tp.getString(i, "key"));
							String qr = tp.getString(i, "query");
							content = getFileContents(conn, qr, key,
									tp.getString(i, "basepath"));
						} else {
							content = rs.getString(tp.getString(i, "column"));
						}
					}
					obj.put("value", content);

					if ("KEY".equals(tp.getString(i, "name"))) {
						strKey = content;
					}
				
					obj.put("trfield", tp.isTopicRankField(obj.getString("name")));
					map.put(tp.getString(i, "name"), obj);
				}

				// Rows whose key is already indexed are left out of result but still counted in
				// recCount, so the printed total is rows read, not rows queued.
				if (!TMIndexerUtil.isExistDocument(strKey, indexName)) {
					result.add(map);
				}

				recCount++;
			}
			System.out.println(getIndexName() + ": " + recCount
					+ " data read from db");

			rs.close();
			stmt.close();
			conn.close();

		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		} finally {
			GenericIndexAction.closeQuietly(null, stmt, conn);
		}

	}

	/**
	 * Puts key in place of <%KEY%> and, for each returned row, filters the file at baseDir +
	 * FILE_PATH + "/" + FILE_NAME, appending a space and the text, so two files give " textA
	 * textB". A file that fails is skipped, and if the query itself fails the result is "".
	 */
	protected String getFileContents(Connection conn, String query,
			String key, String baseDir) {
		String retVal = "";
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			String sql = query.replaceAll("<%KEY%>", key);
			ResultSet rs = stmt.executeQuery(sql);
			String filePath;
			while (rs.next()) {
				try {
					filePath = baseDir + rs.getString("FILE_PATH") + "/"
							+ rs.getString("FILE_NAME");
					retVal += " "
							+ TMFileFilter.getFileFilteredString(filePath, rs
									.getString("FILE_PATH"), indexName);
				} catch (Exception e) {
				}
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			GenericIndexAction.closeQuietly(null, stmt, null);
		}

		return retVal;
	}

	/**
	 * For each file the query returns, deletes its filtered text at
	 * storepath/indexName/FILE_PATH/FILE_NAME.txt if that file exists. Errors on a single row are
	 * swallowed.
	 */
	protected void deleteFiles(Connection conn, String query, String key) {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			String sql = query.replaceAll("<%KEY%>", key);
			ResultSet rs = stmt.executeQuery(sql);
			String filteredTxtPath;
			while (rs.next()) {
				try {
					String storePath = TMIndexerConf
							.getProperty("tmindexer.filefilter.storepath");
					filteredTxtPath = storePath + "/" + indexName + "/"
							+ rs.getString("FILE_PATH") + "/"
							+ rs.getString("FILE_NAME") + ".txt";
					System.out.println("FILETERD FILE: " + filteredTxtPath);
					File delFile = new File(filteredTxtPath);
					if (delFile.exists()) {
						delFile.delete();
						System.out.println("FILE: " + filteredTxtPath + "has been deleted.");
					}
				} catch (Exception e) {
				}
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			GenericIndexAction.closeQuietly(null, stmt, null);
		}

	}

	public int action() {
		return 0;
	}

	public void setCurrentPath(String path) {
		this.currentPath = path;
	}

	public String getIndexName() {
		return this.indexName;
	}

	/**
	 * Returns zero when the setting is absent or unreadable, and IncrementalTMIndexer only reads
	 * and indexes pages when this value is positive.
	 */
	public int getIndexPartialSize() {
		int val = 0;
		try {
			val = tp.getInt("index.partial.size");
		} catch (Exception e) {
		}
		return val;
	}

	public String getSql() {
		String sql = tp.getSql().replaceAll("<%COND%>", "");
		sql = getDateSql(sql);
		System.out.println(sql);
		return sql;
	}

	/**
	 * Explicit start and end dates apply only when both are set and date.ignore is not "true".
	 * With a run week set and a run on day 10 of a month, the end is day 9 and the start is day 3,
	 * both as yyyyMMdd.
	 */
	protected String getDateSql(String sql) {
		String startdate = TMIndexerConf
				.getProperty("tmindexer.index.startdate");
		String enddate = TMIndexerConf.getProperty("tmindexer.index.enddate");
		String dateIgnore = System.getProperty("date.ignore", "");

		if (startdate.length() <= 0 || enddate.length() <= 0
				|| "true".equalsIgnoreCase(dateIgnore)) {
			// use yesterday, or the seven days up to yesterday when a run week is set
			String week = tp.getString("index.run.week");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			if (week.length() <= 0) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -1);
				startdate = sdf.format(cal.getTime());
				enddate = startdate;
			} else {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -1);
				enddate = sdf.format(cal.getTime());
				cal.add(Calendar.DATE, -6);
				startdate = sdf.format(cal.getTime());
			}
		}
		String tmp = sql.replaceAll("<%STARTDATE%>", startdate);
		tmp = tmp.replaceAll("<%ENDDATE%>", enddate);
		return tmp;
	}

	/**
	 * Fills <%COND%> with the SQL fragment stored under conditionKey, or with nothing if that key
	 * is absent, and then fills in the dates.
	 */
	public String getSql(String conditionKey) {
		String sql = tp.getSql().replaceAll("<%COND%>",
				tp.getString(conditionKey));
		sql = getDateSql(sql);
		System.out.println(sql);
		return sql;
	}

	public void setSql(String val) {
		tp.setSql(val);
	}

	public int getTotalIndexCount() {
		int val = 0;
		Connection conn = null;
		Statement stmt = null;
		try {
			String dbUser = tp.getString("db.user");
			String dbPasswd = tp.getString("db.password");
			Class.forName(tp.getString("db.classname"));
			conn = DriverManager.getConnection(
					tp.getString("db.url"), dbUser, dbPasswd);
			stmt = conn.createStatement();

			// Rewrites the select list a.* into count(*) count, so the query returns one row that
			// is read by the column name count. Zero is returned when no row comes back or any
			// step fails.
			String countSql = getSql("db.create.condition").replaceAll("a.\\*",
					"count(*) count");
			System.out.println(countSql);
			ResultSet rs = stmt.executeQuery(countSql);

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
			GenericIndexAction.closeQuietly(null, stmt, conn);
		}
		return val;
	}

	public void writeContent(String fileName, String content) {
		return;
	}

	public void closeIndex() {
		return;
	}

}
