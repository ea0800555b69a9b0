/*
 * Dumps database records to JSON files, one file per record. main reads a semicolon-separated list
 * of index names, loads each index's TmiProperty, runs its SQL and passes each row to extract.
 * extract builds the field values from plain columns, character streams or files found through
 * getFileContents, then writes them to the path getDumpFile gives.
 */
package com.syrovia.tms3.tmindexer;

import java.io.File;
import java.io.FileWriter;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataExtractor {

	public static int fileCount = 0;
	/**
	 * Files are spread over subfolders named by the first two characters of the key's hex code, so
	 * a key whose hex is "ab12..." in index "news" gives data.dir/news/ab/news.ab12....json.
	 * Folders are created only when folderCreate is true; the overload below only locates files.
	 */
	public static File getDumpFile(String key, String indexName, boolean folderCreate) {
		String md5key = TMIndexerUtil.getHexCode(key);
		File folder = new File(System.getProperty("data.dir") + "/" + indexName + "/" + md5key.substring(0, 2));
		if (folderCreate)
			folder.mkdirs();
		String strPath = folder.getPath() + "/" + indexName + "." + md5key + ".json";
		return new File(strPath);
	}

	public static File getDumpFile(String key, String indexName) {
		return getDumpFile(key, indexName, false);
	}

	/**
	 * Each field entry of tp is copied into a JSON object and given a "value" and a boolean
	 * "trfield". The field named KEY supplies the file key, and the current time in milliseconds
	 * is used when that field is empty. Any exception is printed and the file is not written.
	 */
	public static void extract(Connection conn, ResultSet rs, String indexName, TmiProperty tp) {
		try {
			HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
			JSONArray array = new JSONArray();
			String strKey = "";
			for (int i = 0; i < tp.getFieldSize(); i++) {
				JSONObject obj = new JSONObject(tp.getField(i).toString());
				String content = "";
				if (obj.getBoolean("clob")) {
					StringBuffer output = new StringBuffer();
					// Text is read from the character stream in 1024-character chunks until read
					// returns -1; a null stream leaves the content empty.
					Reader input = rs.getCharacterStream(tp.getString(i, "column"));
					if (input != null) {
						char[] buffer = new char[1024];
						int byteRead = 0;
						while (true) {
							byteRead = input.read(buffer, 0, 1024);
							if (byteRead == -1) {
								break;
							}
							output.append(buffer, 0, byteRead);
						}
						input.close();
					}
					content = output.toString();
					// When the main column yields no text, "column2" is tried; output is still
					// empty at this point, so only the alternate text reaches content.
					if (content.length() <= 0) {
						try {
							input = rs.getCharacterStream(tp.getString(i, "column2"));
							if (input != null) {
								char[] buffer = new char[1024];
								int byteRead = 0;
								while (true) {
									byteRead = input.read(buffer, 0, 1024);
									if (byteRead == -1) {
										break;
									}
									output.append(buffer, 0, byteRead);
								}
								input.close();
							}
							content = output.toString();
						} catch (Exception e) {
							System.out.println("FIELD:" + tp.getString(i, "name") + ": column2:" + tp.getString(i, "column2"));
						}
					}
				} else {
					String cname = tp.getString(i, "column");
					// The pseudo-column CONTENTSFILE means the value is the text of attached
					// files, found by running the field's query with the row's key column.
					if ("CONTENTSFILE".equals(cname)) {
						String key = rs.getString(tp.getString(i, "key"));
						String qr = tp.getString(i, "query");
						content = getFileContents(conn, qr, key, indexName, tp.getString(i, "basepath"));
					} else {
						content = rs.getString(cname);
					}
				}
				obj.put("value", content);
				if ("KEY".equals(tp.getString(i, "name"))) {
					strKey = content;
				}

				obj.put("trfield" ,tp.isTopicRankField(obj.getString("name")));
				map.put(tp.getString(i, "name"), obj);
				array.put(obj);
			}
			if (strKey.length() <= 0) {
				strKey = System.currentTimeMillis() + "";
			}
			File writeFile = getDumpFile(strKey, indexName, true);
			FileWriter fw = new FileWriter(writeFile.getPath());
			// Each file holds one object {"fields":[...]} followed by a newline.
			fw.write((new JSONObject().put("fields", array)).toString() + "\n");
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] arg) {
		try {
			long start = System.currentTimeMillis();
			String[] indexes = TMIndexerConf.getProperty("tmindexer.dump.list").split(";");
			int maxNum = TMIndexerConf.getPropertyInt("tmindexer.dump.maxsize");
			// A negative maxsize setting makes the limit 10000000 records.
			if (maxNum < 0) {
				maxNum = 10000000;
			}
			for (int k = 0; k < indexes.length; k++) {
				String indexName = indexes[k];
				TmiProperty tp = new TmiProperty(indexName);
				String dbUser = tp.getString("db.user");
				String dbPasswd = tp.getString("db.password");

				Class.forName(tp.getString("db.classname"));
				System.out.println("DBURL:" + tp.getString("db.url"));
				Connection conn;
				conn = DriverManager.getConnection(tp.getString("db.url"), dbUser, dbPasswd);
				Statement stmt = null;
				try {

				// replaceAll treats each replacement as a regex replacement string, so a "$" or
				// "\" in these settings is interpreted rather than copied.
				String sql = tp.getSql().replaceAll("<%COND%>", tp.getString("db.create.condition"));
				sql = sql.replaceAll("<%STARTDATE%>", TMIndexerConf.getProperty("tmindexer.index.startdate"));
				sql = sql.replaceAll("<%ENDDATE%>", TMIndexerConf.getProperty("tmindexer.index.enddate"));

				stmt = conn.createStatement();

				ResultSet rs;
				rs = stmt.executeQuery(sql);
				int recCount = 0;
				// This count is local to each index, so maxsize limits each index separately.
				int fileCount = 0;
				int folderCount = 0;
				while (rs.next()) {
					extract(conn, rs, indexName, tp);
					recCount++;
					// The check runs before the increment, so the messages appear at 0, 500, 1000
					// and so on.
					if (fileCount % 500 == 0) {
						System.out.println(fileCount + " files processed.");
					}
					if (++fileCount >= maxNum) {
						break;
					}
				}
				rs.close();
				} finally {
					try {
						if (stmt != null)
							stmt.close();
					} finally {
						conn.close();
					}
				}
				long end = System.currentTimeMillis();
				// start is taken once before the loop, so each printed time is cumulative over all
				// indexes so far.
				System.out.println("Elapsed: " + (end - start) + "ms");
			}
		} catch (Exception ee) {
			System.out.println(ee.getMessage());
			ee.printStackTrace();
		}
	}



	/**
	 * Every <%KEY%> placeholder, quoted or not, becomes a parameter bound to key; "A='<%KEY%>' OR
	 * B=<%KEY%>" counts 2 and becomes "A=? OR B=?". The file at baseDir + FILE_PATH + "/" +
	 * FILE_NAME for each row is run through TMFileFilter and appended after a space. Rows that
	 * fail are skipped.
	 */
	public static String getFileContents(Connection conn, String query, String key, String indexName, String baseDir) {
		String retVal = "";
		PreparedStatement stmt = null;
		try {
			int keyCount = 0;
			for (int idx = query.indexOf("<%KEY%>"); idx >= 0; idx = query.indexOf("<%KEY%>", idx + 1)) {
				keyCount++;
			}
			String sql = query.replace("'<%KEY%>'", "?").replace("<%KEY%>", "?");
			stmt = conn.prepareStatement(sql);
			for (int p = 1; p <= keyCount; p++) {
				stmt.setString(p, key);
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				try {
					String filePath = baseDir + rs.getString("FILE_PATH") + "/" + rs.getString("FILE_NAME");
					retVal += " " + TMFileFilter.getFileFilteredString(filePath, rs.getString("FILE_PATH"), indexName);
				} catch (Exception ee) {}
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			System.out.println("getfilecontents ERROR:" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
		}
		return retVal;
	}
}
