/*
 * Command-line tool that loads the trend settings file given first, then loads resources. With the
 * command removeStopword it deletes, from the configured table, rows whose TERM matches a line of
 * the stopword file. Each line has the chunk delimiter replaced by a space and is bound to its own
 * DELETE, all in one transaction committed at the end.
 */
package com.syrovia.tms.trend.util;

import com.syrovia.tms.trend.TrendConf;
import com.syrovia.tms3.util.ResourceManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

public class TrendUtil {
	public static void main(String[] args) throws Exception {
		// Both arguments are required: the trend settings path and the command name.
		if(args.length<2) {
			System.out.println("usage : trend.xml removeStopword");
			return;
		}
		TrendConf.load(args[0]);
		// the stopword file is a setting of ../conf/TMS3Resource.xml, read when the resources load
		ResourceManager.getInstance().load();
		
		if("removeStopword".equals(args[1])) {
			removeStopwordFromDB();
		} else {
			System.out.println("available command");
			System.out.println(" removeStopword");
		}
	}
	
	public static void removeStopwordFromDB() throws Exception {
		Class.forName(TrendConf.SVC_DB_CONNECTION_CLASSNAME);
		Connection conn = DriverManager.getConnection(TrendConf.SVC_DB_CONNECTION_URL, TrendConf.SVC_DB_CONNECTION_USER, TrendConf.SVC_DB_CONNECTION_PASSWORD);
		PreparedStatement psmt = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader bis = null;
		String keyword;
		try {
			conn.setAutoCommit(false);
			String sql = "DELETE FROM "+TrendConf.SVC_DB_TABLENAME+" WHERE TERM = ?";
			psmt = conn.prepareStatement(sql);
			fis = new FileInputStream(ResourceManager.getInstance().strStopwordFile);
			isr = new InputStreamReader(fis, "UTF-8");
			bis = new BufferedReader(isr);
			while((keyword = bis.readLine())!=null) {
				try {
					System.out.println(keyword);
					// A failing delete is printed and skipped, so the remaining lines still run
					// and are committed together.
					psmt.setString(1, keyword.replace (TrendConf.CHUNK_DELIMITER, " "));
					psmt.executeUpdate();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			bis.close();
			isr.close();
			fis.close();
		} catch(Exception e) {
			e.printStackTrace();
			//rollback      
			conn.rollback();
		}
		// Commit runs even after the rollback in the catch, when nothing is pending; the
		// connection is closed either way.
		try {
			if(psmt != null) psmt.close();
			conn.commit();
		} finally {
			conn.close();
		}
	}
}
