/*
 * Loads an index's dumped JSON records from data.dir/indexName, the layout DataExtractor writes,
 * and reports which files could not be parsed. The constructor reads the index's TmiProperty and
 * the index server address from global.conf. prepare then walks currentPath and fills result with
 * one field-name map per file. getTotalIndexCount and getIndexPartialSize read further settings
 * from the same TmiProperty.
 */
package com.syrovia.tms3.tmindexer;

import com.syrovia.dor.api.IN2StdIndexer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistributedIN2IndexAction implements IndexAction, DistributedIndexer {
	private String dataPath;

	protected String currentPath = "";

	/**
	 * Paths of files that failed to parse during the latest prepare; totalSkips adds up their
	 * counts across calls.
	 */
	protected ArrayList<String> skipRecs;
	protected int totalSkips = 0;
	protected String indexName;
	/**
	 * Holds one map per dump file, keyed by each field's "name" entry.
	 */
	protected Vector<HashMap<String, JSONObject>> result;
	protected TmiProperty tp;
	protected IN2StdIndexer api;



	public DistributedIN2IndexAction(String indexName) throws TMIndexerException {
		this.indexName = indexName;
		this.result = new Vector<HashMap<String, JSONObject>>();
		this.tp = new TmiProperty(indexName);
		JSONProperty prop = new JSONProperty("global.conf");
		this.api = new IN2StdIndexer();
		this.api.setServer(prop.getString("index.server.ip"), prop.getInt("index.server.port"));

		this.dataPath = System.getProperty("data.dir");
		this.currentPath = this.dataPath + "/" + indexName;
	}

	/**
	 * Both lists are replaced on each call, so records from an earlier prepare are dropped.
	 */
	public void prepare() {
		result = new Vector<HashMap<String, JSONObject>>();
		this.skipRecs = new ArrayList<String>();


		readAll(this.currentPath);




		System.out.println("SKIP LIST=======(SIZE:" + this.skipRecs.size() + ")");
		this.totalSkips += this.skipRecs.size();
		System.out.println("TOTAL SKIP: " + this.totalSkips);
		for (int i = 0; i < this.skipRecs.size(); i++) {
			System.out.println(this.skipRecs.get(i));
		}
	}

	@Override
	public void writeContent(String fileName, String content) {
	}

	/**
	 * Recurses into subfolders; a path that is not a folder leaves result unchanged. A file whose
	 * JSON or "fields" array cannot be read goes into skipRecs and is skipped.
	 */
	protected void readAll(String path) {
		File curFile = new File(path);
		System.out.println(curFile.getPath());
		if (curFile.isDirectory()) {
			File[] list = curFile.listFiles();
			for (int i = 0; i < list.length; i++) {
				File file = list[i];
				if (file.isDirectory()) {
					readAll(list[i].getPath());
				} else {

					try {
						HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();

						JSONProperty prop = new JSONProperty(file.getPath(), true);

						JSONArray array = prop.getJSONArray("fields");
						for (int j = 0; j < array.length(); j++) {
							JSONObject obj = array.getJSONObject(j);
							map.put(obj.getString("name"), obj);
						}
						result.add(map);
					} catch (Exception ee) {
						System.out.println("JSONProperty ERROR: " + ee.getMessage());
						this.skipRecs.add(file.getPath());
					}
				}

			}

		}

	}

	public int action() {


		return 0;
	}


	/**
	 * To read a folder other than the default, call this before prepare.
	 */
	public void setCurrentPath(String path) {
		this.currentPath = path;
	}


	public String getIndexName() {
		return this.indexName;
	}

	/**
	 * Returns 0 when reading index.partial.size throws.
	 */
	public int getIndexPartialSize() {
		int val = 0;
		try {
			val = tp.getInt("index.partial.size");
		} catch (Exception e) {}
		return val;
	}

	@Override
	public String getSql() {
		return this.tp.getSql();
	}
	@Override
	public String getSql(String conditionKey) {
		return this.tp.getSql();
	}

	@Override
	public void setSql(String val) {
		this.tp.setSql(val);
	}

	/**
	 * Runs the count SQL and reads the "count" column of the first row; returns 0 when there is no
	 * row or on any error.
	 */
	@Override
	public int getTotalIndexCount() {
		int val = 0;
		try {
			String dbUser = this.tp.getString("db.user");
			String dbPasswd = this.tp.getString("db.password");

			Class.forName(tp.getString("db.classname"));
			Connection conn;
			conn = DriverManager.getConnection(tp.getString("db.url"), dbUser, dbPasswd);
			try {
				Statement stmt = conn.createStatement();
				try {
					ResultSet rs;

					rs = stmt.executeQuery(tp.getCountSql());
					if (rs.next()) {
						val = rs.getInt("count");
					}
					rs.close();
				} finally {
					stmt.close();
				}
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return val;
	}

	@Override
	public void closeIndex() {}
}
