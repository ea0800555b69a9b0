package com.syrovia.tms3.tmindexer;

import com.syrovia.dor.api.IN2StdSearcher;
import com.syrovia.tms3.util.MD5KeyGenerator;

import java.util.Calendar;

/**
 * Helpers of the indexers: the dump file key of a record, the weekly run day and whether the search
 * engine already holds a record.
 */
public class TMIndexerUtil {
	private static final String[] DAYS = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

	/** The MD5 hex code of the key; its first two digits name the dump subfolder. */
	public static String getHexCode(String key) {
		return MD5KeyGenerator.getInstance().getKey(key);
	}

	/**
	 * Whether cal falls on a day of index.run.week: day names (SUN, MON, ...) or Calendar day
	 * numbers (1 = Sunday ... 7 = Saturday), several separated by ',' or ';'.
	 */
	public static boolean isWeek(Calendar cal, String week) {
		int day = cal.get(Calendar.DAY_OF_WEEK);
		for (String w : week.split("[,;]")) {
			w = w.trim().toUpperCase();
			if (w.equals(String.valueOf(day)) || (w.length() >= 3 && DAYS[day - 1].equals(w.substring(0, 3))))
				return true;
		}
		return false;
	}

	/** Whether the index on the search server (tmindexer.in2server.ip/port) holds a document of this KEY. */
	public static boolean isExistDocument(String key, String indexName) {
		IN2StdSearcher searcher = new IN2StdSearcher();
		searcher.setServer(TMIndexerConf.getProperty(TMIndexerConf.IN2SERVER_IP),
				TMIndexerConf.getPropertyInt(TMIndexerConf.IN2SERVER_PORT));
		searcher.addIndex(indexName);
		searcher.addQueryEx(key, "TOKENS", "KEY", "AND");
		searcher.setReturnPositionCount(0, 1);
		return searcher.searchDocument() && searcher.getTotalDocumentCount() > 0;
	}
}
