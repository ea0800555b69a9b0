/*
 * Binds the shared save and delete logic to the NTS_TOPNTERM table and takes row IDs from
 * RISINGTOPN_SEQ; all other state comes from AbstractTopN.
 */
package com.syrovia.tms3.sensing.db;

public class RisingTopN extends AbstractTopN {

	public RisingTopN(String period, String baseYear, String baseMonth, String contentType, String startDate,
			String endDate, String analysisDate, String dbUrl, String dbUserid, String dbPassword, String dbName) {
		super(period, baseYear, baseMonth, contentType, startDate, endDate, analysisDate, dbUrl, dbUserid, dbPassword, dbName);
	}

	@Override
	protected String getDBTableName() {
		return "NTS_TOPNTERM";
	}

	@Override
	protected String getSeqName() {
		return "RISINGTOPN_SEQ";
	}


}
