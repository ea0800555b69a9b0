/*
 * Holds one set of database connection settings and hands out RisingTopN and SteadyTopN objects
 * that carry those settings, so callers supply only the list-specific values. The constants are
 * the codes written to TYPE_PERIOD and TYPE_CONTENTS, and AbstractTopN.getContentLang derives the
 * language column from the content code. main shows the call order: get an instance, add terms in
 * rank order, then save.
 */
package com.syrovia.tms3.sensing.db;

import com.syrovia.tms3.tmindexer.TMIndexerConf;

public class TopNDBInsert {

	/**
	 * Period codes for the TYPE_PERIOD column.
	 */
	public final static String PERIOD_1Y = "3";
	public final static String PERIOD_6m = "2";
	public final static String PERIOD_1m = "1";

	/**
	 * Content type codes for TYPE_CONTENTS; getContentLang maps 92, 22, 31 and 32 to language "2"
	 * and every other code to "1".
	 */
	public final static String KOR_TOTAL = "92";
	public final static String ENG_TOTAL = "91";
	
	public final static String KMS_TOTAL = "10";
	public final static String KMS_BLOG = "11";
	public final static String KMS_COMMUNITY = "12";
	public final static String KMS_IDEA = "13";
	public final static String KOR_PAPER = "21";
	public final static String ENG_PAPER = "22";
	public final static String ENG_PATENT_UA = "31";
	public final static String ENG_PATENT_US = "32";
	public final static String KOR_PATENT_SECSAIT = "33";
	private String dbUrl = "";
	private String dbUserid = "";
	private String dbPassword = "";
	private String dbName = "";


	public TopNDBInsert(String dbUrl, String dbUserid, String dbPassword, String dbName) {
		super();
		this.dbUrl = dbUrl;
		this.dbUserid 		= dbUserid;
		this.dbPassword 	= dbPassword;
		this.dbName 		= dbName;
	}

	public RisingTopN getRisingTopNInstance(String period, String baseYear, String baseMonth, String contentType,
			String startDate, String endDate, String analysisDate) {
		RisingTopN topn = new RisingTopN(period, baseYear, baseMonth, contentType, startDate, endDate, analysisDate, dbUrl, dbUserid,
				dbPassword, dbName);
		return topn;
	}

	public SteadyTopN getSteadyTopNInstance(String period, String baseYear, String baseMonth, String contentType,
			String startDate, String endDate, String analysisDate) {
		SteadyTopN topn = new SteadyTopN(period, baseYear, baseMonth, contentType, startDate, endDate, analysisDate, dbUrl, dbUserid,
				dbPassword, dbName);
		return topn;
	}
	
	

	public static void main(String[] arg) {
		// The database is the one that TopN uses: settings of ../conf/tmindexer.conf.
		TopNDBInsert dbinsert = new TopNDBInsert(TMIndexerConf.getProperty(TMIndexerConf.DB_HOST),
				TMIndexerConf.getProperty(TMIndexerConf.DB_USERID), TMIndexerConf.getProperty(TMIndexerConf.DB_PASSWORD),
				TMIndexerConf.getProperty(TMIndexerConf.DB_SID));
		// Period "2" is PERIOD_6m, and content "22" is ENG_PAPER, which getContentLang maps to
		// language "2".
		RisingTopN topn = dbinsert.getRisingTopNInstance("2", "2009", "01", "22", "20090101", "20090631", "20090103");
		topn.addTerm("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		topn.addTerm("\ufffd\u0775\ufffd\u00fc");
		topn.addTerm("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");

		// Save failures are only printed here, so a failed rising list still lets the steady list
		// below be attempted.
		try {
			topn.save();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		SteadyTopN stopn = dbinsert.getSteadyTopNInstance("2", "2009", "01", "22", "20090101", "20090631",
				"20090103");
		stopn.addTerm("\ufffd\u00be\ufffd\ufffd\ufffd\ufffd\ufffd");
		stopn.addTerm("LCD TV");
		stopn.addTerm("\ufffd\ufffd\ufffd\ufffd\u01ae\ufffd\ufffd");
		try {
			stopn.save();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}
}
