/*
 * Binds the shared save and delete logic to the NTS_STEADYTERM table and takes row IDs from
 * STEADYTOPN_SEQ; all other state comes from AbstractTopN.
 */
package com.syrovia.tms3.sensing.db;

public class SteadyTopN extends AbstractTopN {

	public SteadyTopN(String period, String baseYear, String baseMonth, String contentType, String startDate,
			String endDate, String analysisDate, String dbUrl, String dbUserid, String dbPassword,  String dbName) {
		super(period, baseYear, baseMonth, contentType, startDate, endDate, analysisDate, dbUrl, dbUserid, dbPassword, dbName);
	}

	@Override
	protected String getDBTableName() {
		return "NTS_STEADYTERM";
	}

	@Override
	protected String getSeqName() {
		return "STEADYTOPN_SEQ";
	}

}
