/*
 * Stores one ranked list of terms for a period, year, month and content type into a table and
 * sequence named by each subclass. Callers create an instance, add terms in rank order with
 * addTerm, then call save. save first calls delete to remove the rows already stored for the same
 * period, year, month and content type, then inserts one row per term. Each method opens and
 * closes its own Oracle thin connection, built from the host, the fixed port 1521 and the SID.
 */
package com.syrovia.tms3.sensing.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Vector;

public abstract class AbstractTopN {

	protected String period;
	protected String baseYear;
	protected String baseMonth;
	protected String contentType;
	protected String startDate;
	protected String endDate;
	protected String analysisDate;

	protected String dbUrl = "";
	protected String dbUserid = "";
	protected String dbPassword = "";
	protected String dbName = "";


	/**
	 * Terms in rank order; each term's position plus one becomes its stored RANK.
	 */
	protected Vector<String> terms;

	/**
	 * This table name is concatenated into both the DELETE and the INSERT SQL, not bound as a
	 * parameter.
	 */
	protected abstract String getDBTableName();

	/**
	 * The nextval of this sequence supplies each inserted ID.
	 */
	protected abstract String getSeqName();

	public AbstractTopN(String period, String baseYear, String baseMonth, String contentType, String startDate,
			String endDate, String analysisDate, String dbUrl, String dbUserid, String dbPassword, String dbName) {
		this.period = period;
		this.baseYear = baseYear;
		this.baseMonth = baseMonth;
		this.contentType = contentType;
		this.startDate = startDate;
		this.endDate = endDate;
		this.analysisDate = analysisDate;

		this.dbUrl = dbUrl;
		this.dbPassword = dbPassword;
		this.dbUserid = dbUserid;
		this.dbName = dbName;
		this.terms = new Vector<String>();
	}

	// Maps a content type code to its language code ("1" or "2"); unknown types default to "1".
	protected String getContentLang(String contentType) {
		if ("91".equals(contentType) ||
				"10".equals(contentType) ||
				"11".equals(contentType) ||
				"12".equals(contentType) ||
				"13".equals(contentType) ||
				"21".equals(contentType) ||
				"33".equals(contentType)
		) {
			return "1";
		}
		if ("92".equals(contentType) ||
				"22".equals(contentType) ||
				"31".equals(contentType) ||
				"32".equals(contentType)) {
			return "2";
		}
		return "1";
	}

	public void addTerm(String str) {
		terms.add(str);
	}

	public void delete() throws TopNException {
		String dbUser = dbUserid;
		String dbPasswd = dbPassword;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			// For example, dbUrl "dbhost" and dbName "db1" give
			// "jdbc:oracle:thin:@dbhost:1521:db1".
			String jdbcUrl = "jdbc:oracle:thin:@" + dbUrl + ":1521:" + dbName;
			Connection conn;
			conn = DriverManager.getConnection(jdbcUrl, dbUser, dbPasswd);
			try {
			String sql = "DELETE FROM " + getDBTableName();
			sql += " WHERE TYPE_PERIOD=? and BASE_YEAR=? and BASE_MONTH=? and TYPE_CONTENTS=?";
			PreparedStatement psmt = conn.prepareStatement(sql);
			try {

			psmt.setString(1, period);
			psmt.setString(2, baseYear);
			psmt.setString(3, baseMonth);
			psmt.setString(4, contentType);
			psmt.executeUpdate();
			} finally {
			psmt.close();
			}
			} finally {
			conn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new TopNException(e.getMessage());
		}

	}

	public void save() throws TopNException {
		System.out.println("TopN Save: " + this.baseYear + " " + this.baseMonth);
		// Deleting first makes save a replacement, so saving twice for the same key columns leaves
		// one copy of the list. The delete runs on a separate connection from the inserts below.
		delete();
		String dbUser = dbUserid;
		String dbPasswd = dbPassword;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String jdbcUrl = "jdbc:oracle:thin:@" + dbUrl + ":1521:" + dbName;
			Connection conn;
			conn = DriverManager.getConnection(jdbcUrl, dbUser, dbPasswd);
			try {
			String sql = "INSERT INTO " + getDBTableName();
			sql += "(ID,TYPE_PERIOD,BASE_YEAR,BASE_MONTH,TYPE_CONTENTS,TYPE_LANG,ANALYSIS_PERIOD_START";
			sql += ",ANALYSIS_PERIOD_END,RANK,TERM,MODIFIED_TERM,ANALYSIS_DATE)";
			sql += " values(" + getSeqName() + ".nextval,?,?,?,?,?,?,?,?,?,?,?)";

			// Rank is 1-based: terms ["a","b","c"] become rows with RANK "1", "2" and "3". An
			// empty list inserts nothing, so save then only clears the old rows.
			for (int i = 1; i <= terms.size(); i++) {
				PreparedStatement psmt = conn.prepareStatement(sql);
				try {

				psmt.setString(1, period);
				psmt.setString(2, baseYear);
				psmt.setString(3, baseMonth);
				psmt.setString(4, contentType);
				psmt.setString(5, getContentLang(contentType));
				psmt.setString(6, startDate);
				psmt.setString(7, endDate);
				psmt.setString(8, "" + i);
				psmt.setString(9, terms.get(i - 1));
				// The same term fills both TERM and MODIFIED_TERM.
				psmt.setString(10, terms.get(i - 1));
				psmt.setString(11, analysisDate);
				psmt.executeUpdate();
				} finally {
				psmt.close();
				}
			}
			} finally {
			conn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new TopNException(e.getMessage());
		}
	}

}
