/*
 * Stores trend scores for one period type, period and collection in one configured database table.
 * The constructor reads the connection settings from TrendConf and opens the JDBC connection at
 * once, so each instance holds a live connection until close is called. save replaces that
 * period's rows in one transaction. It turns off auto-commit and calls delete with the same three
 * keys. It then inserts one row per term, numbered from getMaxSequence plus one, and either
 * commits or rolls back.
 */
package com.syrovia.tms.trend.db;

import com.syrovia.tms.trend.AnalyzeTask;
import com.syrovia.tms.trend.TrendConf;
import com.syrovia.tms.trend.data.DataTrendFeature;
import com.syrovia.tms.trend.data.DataTrendWeight;
import com.syrovia.util.LogUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class TrendDB {
	private String 				dbURL = null;
	private String 				dbUser = null;
	private String				dbPassword = null;
	private String				dbClassName = null;
	private String				dbTableName = null;
	private Connection 			conn = null;
	/**
	 * These three values form the row key: delete matches on them, and save writes them into every
	 * row it inserts.
	 */
	private AnalyzeTask.PERIOD_TYPE	periodType = null;
	private String				collectionID = null;
	private String				periodString = null;
	

	

	/**
	 * Constructor
	 * @param periodType
	 * @param collectionID
	 * @param periodString
	 * @throws Exception 
	 */
	public TrendDB(AnalyzeTask.PERIOD_TYPE periodType, String collectionID, String periodString) throws Exception {
		super();
		this.dbURL = TrendConf.SVC_DB_CONNECTION_URL;
		this.dbUser = TrendConf.SVC_DB_CONNECTION_USER;
		this.dbPassword = TrendConf.SVC_DB_CONNECTION_PASSWORD;
		this.dbClassName = TrendConf.SVC_DB_CONNECTION_CLASSNAME;
		this.dbTableName = TrendConf.SVC_DB_TABLENAME;
		
		
		this.periodType = periodType;
		this.collectionID = collectionID;
		this.periodString = periodString;
		
		// The connection opens during construction, so a missing driver class or a failed login
		// surfaces as the constructor's Exception and no instance is returned.
		initialize();
	}

	
	/**
	 * 
	 * <pre>
	 *         Initialize database
	 * </pre>
	 * @throws Exception 
	 */
	private void initialize() throws Exception {
		// Loads the driver class by name so that it registers with DriverManager before the
		// connection is requested.
		Class.forName(dbClassName);
		this.conn = DriverManager.getConnection(dbURL, dbUser, dbPassword);
	}
	
	
	/**
	 * 
	 * <pre>
	 *	Close database
	 * </pre>
	 */
	public void close() {
		try {
			if (conn != null) {
				conn.close();
				// Clearing the field makes a second close call do nothing.
				conn = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

	public void addTerm(DataTrendFeature d) {
	
	}
	

	/**
	 * 
	 * <pre>
	 *         Deletes the rows of the current period type, period and collection.
	 * </pre>
	 * @throws TrendException
	 */
	public void delete() throws TrendException {
		try {
			// Create query
			String						sql = "DELETE FROM " + dbTableName;
			sql += " WHERE TYPE_PERIOD=?";
			sql += " and ANALYSIS_PERIOD=?";
			sql += " and TYPE_CONTENTS=?";
			PreparedStatement			psmt = conn.prepareStatement(sql);		
			// periodType is bound through String.valueOf, the same conversion save uses, so the
			// TYPE_PERIOD values match.
			psmt.setString(1, String.valueOf(periodType));
			psmt.setString(2, periodString);
			psmt.setString(3, collectionID);
			
			// When save calls this, it runs inside save's open transaction, so a later insert
			// failure rolls the deletion back as well.
			psmt.executeUpdate();
			psmt.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TrendException(ex.getMessage());
		}
	}
	

	/**
	 * 
	 * <pre>
	 *         Replaces the stored rows of the current period with the given scores.
	 * </pre>
	 * @param hmapResult
	 * @param arrEtcField
	 * @throws TrendException
	 */
	public void save(HashMap<String, DataTrendWeight> hmapResult, String[] arrEtcField)
			throws TrendException {
		LogUtil.log(LogUtil.INFO, "Trend Save : " + periodString + ", " + periodType.toString());
		try {
			
			// With auto-commit off, the delete and every insert form one unit, which the commit or
			// the rollback below ends.
			conn.setAutoCommit(false);
			// Delete existing rows of the same period type, period and collection.
			this.delete();
			
			
			// Insert new data
			int								seq = getMaxSequence() + 1;
			// ANALYSIS_DATE is the local date when save runs, written as eight digits: year,
			// month, then day.
			String							toDayString = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
			
			String							sqlValue = " values(";
			String							sql = "INSERT INTO " + dbTableName;
			sql += "(ID,TYPE_PERIOD,TYPE_CONTENTS,ANALYSIS_PERIOD,ANALYSIS_DATE,TERM";
			sqlValue += "?,?,?,?,?,?";
			// Each extra field name is appended both as a column and as a placeholder. With fields
			// STEADY and RISING the statement has 8 columns, and the two scores go to placeholders
			// 7 and 8.
			for (int i = 0; i < arrEtcField.length; i++) {
				sql += "," + arrEtcField[i];
				sqlValue += ",?";
			}
			sql += ")";
			sqlValue += ")";
			
			sql += sqlValue;
			PreparedStatement			psmt = conn.prepareStatement(sql);
			
			Iterator<String>			iterTerms = hmapResult.keySet().iterator();
			// Both iterators advance once per row, so each term is paired with the weight taken at
			// the same step.
			Iterator<DataTrendWeight>	iterTrendWeights = hmapResult.values().iterator();
			while (iterTerms.hasNext()) {
				int col=1;
				psmt.setInt(col++, seq++);
				psmt.setString(col++, String.valueOf(periodType));
				psmt.setString(col++, collectionID);
				psmt.setString(col++, periodString);
				psmt.setString(col++, toDayString);
				// Underscores in a term are stored as spaces, so big_data is saved as big data.
				psmt.setString(col++, iterTerms.next().replaceAll("_", " "));
				DataTrendWeight				trendWeight = iterTrendWeights.next();
				for (String etcField : arrEtcField) {
					// Field names double as score keys, so each column gets the score the scorer
					// stored under that same name, such as STEADY or RISING.
					double score = trendWeight.getScore(etcField);
					psmt.setDouble(col++, score);
				}
				psmt.executeUpdate();
			}
			
			psmt.close();
			conn.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
			// The rollback also undoes the delete, so the earlier rows of the period remain. A
			// failed rollback is ignored, and the original message is rethrown.
			try {
				conn.rollback();
			}catch(SQLException s) {
				
			}
			throw new TrendException(ex.getMessage());
		}
	}

	/**
	 * 
	 * <pre>
	 *         Returns the largest ID in the table, or -1 if it cannot be read.
	 * </pre>
	 * @return
	 */
	private int getMaxSequence() {
		int 			maxSequence = -1;
		PreparedStatement psmt = null;
		ResultSet rs = null;
		try {
			String						sql = "select max(id) as SEQ from " + dbTableName;
			psmt = conn.prepareStatement(sql);
			rs = psmt.executeQuery();
			// On an empty table, max(id) is SQL NULL, which getInt reads as 0, so the first
			// inserted ID is 1.
			if (rs.next())
				maxSequence = rs.getInt("SEQ");
			
			psmt.close();
		} catch (Exception ex) {

		}
		return maxSequence;
	}
}
