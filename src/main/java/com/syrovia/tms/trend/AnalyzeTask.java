/*
 * Builds and holds the Lucene queries that pull document-frequency data for one collection over a
 * time span split into periods, and runs an ITrendAnalyzer against it. The constructor walks a
 * cursor from the start to the end calendar, one period at a time. For each period it stores a
 * query under the key collectionID_periodString. The query matches the collection's source IDs,
 * the period's DATE range and, for hourly periods, a TIME range. The public static helpers turn a
 * calendar and period type into date bounds, period labels, file names and the next cursor
 * position, and they can be used without an instance.
 */
package com.syrovia.tms.trend;

import com.syrovia.tms.trend.data.DataCollection;
import com.syrovia.tms3.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TreeMap;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.RangeQuery;
import org.apache.lucene.search.TermQuery;

public class AnalyzeTask{
	public enum FILE_TYPE {DF, STEADY, RISING};
	public enum PERIOD_TYPE { REALTIME, HOURLY, DAILY, WEEKLY, MONTHLY, QUARTERLY, HALF_YEARLY, YEARLY };
	private String collectionID;
	private PERIOD_TYPE periodType;
	private int dependPeriod;
	private Calendar calStart;
	private Calendar calEnd;
		
	private ITrendAnalyzer trendAnalyzer;
	
	// key: collectionID_periodString => DF extraction query for that period
	private TreeMap<String, Query> hmapExtractDFQueries = new TreeMap<String, Query>();	
	
	public AnalyzeTask(String collectionID, PERIOD_TYPE periodType){
		// Start and end are both the current time, so this produces a single period, the one that
		// contains now.
		this(collectionID, periodType, 1, Calendar.getInstance(), Calendar.getInstance());
	}
	
	public AnalyzeTask(String collectionID, PERIOD_TYPE periodType, Calendar calStart){
		this(collectionID, periodType, 1, calStart, Calendar.getInstance());
	}
	
	public AnalyzeTask(String collectionID, PERIOD_TYPE periodType, int dependPeriod, Calendar calStart){
		this(collectionID, periodType, dependPeriod, calStart, Calendar.getInstance());
	}
	
	public AnalyzeTask(String collectionID, PERIOD_TYPE periodType, int dependPeriod, Calendar calStart, Calendar calEnd){
		this.collectionID = collectionID;
		this.periodType = periodType;
		this.dependPeriod = dependPeriod;
		this.calStart = calStart;
		this.calEnd = calEnd;
				
		// REALTIME gets no queries. getNextTaskCal does not move the cursor for REALTIME, so the
		// loop in makeExtractQuery would never end, and getStartDate would return null for it.
		if(periodType!= PERIOD_TYPE.REALTIME)
			makeExtractQuery();		
	}
	
	public void setTrendAnalyzer(ITrendAnalyzer trendAnalyzer){
		this.trendAnalyzer = trendAnalyzer; 
	}

	/**
	 * setTrendAnalyzer must be called first. Any exception from analyze, including the
	 * NullPointerException thrown when no analyzer is set, is printed and swallowed.
	 */
	public void run() {
		try {
			trendAnalyzer.analyze();						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void makeExtractQuery(){
		// Both bounds are cloned because getNextTaskCal changes the cursor in place, and calStart
		// must not move.
		Calendar from = (Calendar)calStart.clone();
		Calendar to = (Calendar)calEnd.clone();
		String startDateRangeQuery= "";
		String endDateRangeQuery= "";
		String startTimeRangeQuery= "";
		String endTimeRangeQuery= "";
		String periodString = "";
		// compareTo(to) < 1 means the loop runs while from <= to, so a period starting exactly at
		// the end time is included.
		while( from.compareTo(to) < 1 ){
			// 날짜 필드 쿼리 생성
			startDateRangeQuery = getStartDate(from, periodType);
			endDateRangeQuery = getEndDate(from, periodType);
			periodString = getPeriodString(from, periodType);			
			// The cursor moves forward here, before the TIME bounds below are computed from it.
			from = getNextTaskCal(from, periodType);				
			
			// The dates are yyyyMMdd strings, so comparing them as text matches date order. The
			// final true makes both ends inclusive.
			RangeQuery rq = new RangeQuery(new Term("DATE", startDateRangeQuery)
					,new Term("DATE", endDateRangeQuery), true);
							
			// 컬렉션 필드 쿼리 생성						
			DataCollection dataCollection = TrendConf.hmapCollection.get(collectionID);
			String[] arrSourceIDs = dataCollection.getArraySourceIDs();
			BooleanQuery bqSourceID = new BooleanQuery();			
			for(int i=0; i<arrSourceIDs.length; i++){
				TermQuery tqSourceID = new TermQuery(new Term("SOURCE_ID", arrSourceIDs[i]));
				// Because this inner query holds only SHOULD clauses, a document must match at
				// least one source ID.
				bqSourceID.add(tqSourceID, BooleanClause.Occur.SHOULD);
			}
			
			BooleanQuery bq = new BooleanQuery();
			bq.add(bqSourceID, BooleanClause.Occur.MUST);
			bq.add(rq, BooleanClause.Occur.MUST);
			
			// 시간 필드 쿼리 생성 (HOURLY 타스크에서만 사용됨)
			startTimeRangeQuery = getStartTime(from, periodType);
			endTimeRangeQuery = getEndTime(from, periodType);
			if(startTimeRangeQuery != null && endTimeRangeQuery != null){
				RangeQuery timeq = new RangeQuery(new Term("TIME", startTimeRangeQuery)
						,new Term("TIME", endTimeRangeQuery), true);			
				
				bq.add(timeq, BooleanClause.Occur.MUST);
			}				
			hmapExtractDFQueries.put(collectionID+"_"+periodString, bq);				
		}		
	}
	
	public TreeMap<String, Query> getExtractDFQueries(){
	    return hmapExtractDFQueries;	
	}
	
	public String getCollectionID(){
		return collectionID;
	}
	
	public Calendar getStartCalendar(){
		return calStart;
	}
	
	public Calendar getEndCalendar(){
		return calEnd;
	}
	
	public PERIOD_TYPE getPeriodType(){
		return periodType;
	}
	
	public int getDependPeriod(){
		return dependPeriod;
	}
	
	public String toString(){
		String ret = "";
		ret+= "collectionID:"+collectionID+",";
		ret+= "periodType:"+periodType.toString()+",";
		// The two dates are formatted with the default-locale pattern and joined with no
		// separator.
		ret+= "period:"+new SimpleDateFormat().format(calStart.getTime()) + new SimpleDateFormat().format(calEnd.getTime());
		return ret;
	}
	
	public static String getStartTime(Calendar calendar, PERIOD_TYPE periodType){
		if(periodType == PERIOD_TYPE.HOURLY){
			Calendar startCal = (Calendar)calendar.clone();
			startCal.add(Calendar.HOUR_OF_DAY, -1);
			// The result is the hour before the given calendar plus "00", for example 09:xx gives
			// "0800". Other period types return null.
			return new SimpleDateFormat("HH").format(startCal.getTime())+"00";
		}
		return null;
	}
	
	public static String getEndTime(Calendar calendar, PERIOD_TYPE periodType){
		if(periodType == PERIOD_TYPE.HOURLY){
			Calendar endCal = (Calendar)calendar.clone();
			endCal.add(Calendar.HOUR_OF_DAY, -1);
			return new SimpleDateFormat("HH").format(endCal.getTime())+"59";
		}
		return null;
	}
	
	public static String getStartDate(Calendar calendar, PERIOD_TYPE periodType){
		// The input is cloned so the caller's calendar stays unchanged. For HOURLY and DAILY the
		// result is the calendar's own day.
		Calendar startCal = (Calendar)calendar.clone();		
						
		if(periodType == PERIOD_TYPE.HOURLY || periodType == PERIOD_TYPE.DAILY){
		}else if(periodType == PERIOD_TYPE.WEEKLY){
			return DateUtil.strStartDayOfWeek(startCal);
		}else if(periodType == PERIOD_TYPE.MONTHLY){
			startCal.set(Calendar.DATE, 1);
		}else if(periodType == PERIOD_TYPE.QUARTERLY){
			// The day is set to 1 before the month changes, so a day such as the 31st cannot spill
			// into the next month. Months are 0-based: 0–2 map to 0, 3–5 to 3, 6–8 to 6, and 9–11
			// to 9.
			startCal.set(Calendar.DATE, 1);
			if(startCal.get(Calendar.MONTH) < 3)
				startCal.set(Calendar.MONTH, 0);
			else if(startCal.get(Calendar.MONTH) > 2 && startCal.get(Calendar.MONTH) < 6 )
				startCal.set(Calendar.MONTH, 3);
			else if(startCal.get(Calendar.MONTH) > 5 && startCal.get(Calendar.MONTH) < 9)
				startCal.set(Calendar.MONTH, 6);
			else 
				startCal.set(Calendar.MONTH, 9);				
		}else if(periodType == PERIOD_TYPE.HALF_YEARLY){
			startCal.set(Calendar.DATE, 1);
			if(startCal.get(Calendar.MONTH) < 6)
				startCal.set(Calendar.MONTH, 0);
			else 
				startCal.set(Calendar.MONTH, 6);				
		}else if(periodType == PERIOD_TYPE.YEARLY){
			startCal.set(Calendar.DATE, 1);
			startCal.set(Calendar.MONTH, 0);
		}else{
			return null;
		}
		return new SimpleDateFormat("yyyyMMdd").format(startCal.getTime());		
	}
	
	public static String getEndDate(Calendar calendar, PERIOD_TYPE periodType){
		Calendar endCal =  (Calendar)calendar.clone();	
		
		if(periodType == PERIOD_TYPE.HOURLY || periodType == PERIOD_TYPE.DAILY){
		}else if(periodType == PERIOD_TYPE.WEEKLY){
			return DateUtil.strEndDayOfWeek(endCal);
		}else if(periodType == PERIOD_TYPE.MONTHLY){
			endCal.set(Calendar.DATE, 1);
			// The day is reset to 1 first so that getActualMaximum reads the length of this month.
			// The end date is then that last day.
			endCal.set(Calendar.DATE, endCal.getActualMaximum(Calendar.DATE));
		}else if(periodType == PERIOD_TYPE.QUARTERLY){
			endCal.set(Calendar.DATE, 1);
			if(endCal.get(Calendar.MONTH) < 3)
				endCal.set(Calendar.MONTH, 2);
			else if(endCal.get(Calendar.MONTH) > 2 && endCal.get(Calendar.MONTH) < 6 )
				endCal.set(Calendar.MONTH, 5);
			else if(endCal.get(Calendar.MONTH) > 5 && endCal.get(Calendar.MONTH) < 9)
				endCal.set(Calendar.MONTH, 8);
			else 
				endCal.set(Calendar.MONTH, 11);				
			endCal.set(Calendar.DATE, endCal.getActualMaximum(Calendar.DATE));
		}else if(periodType == PERIOD_TYPE.HALF_YEARLY){
			endCal.set(Calendar.DATE, 1);
			if(endCal.get(Calendar.MONTH) < 6)
				endCal.set(Calendar.MONTH, 5);
			else 
				endCal.set(Calendar.MONTH, 11);				
			endCal.set(Calendar.DATE, endCal.getActualMaximum(Calendar.DATE));
		}else if(periodType == PERIOD_TYPE.YEARLY){
			// Any day of the month fits in December, so the day needs no reset before moving to
			// month 11 and then to the 31st.
			endCal.set(Calendar.MONTH, 11);
			endCal.set(Calendar.DATE, endCal.getActualMaximum(Calendar.DATE));
		}else{
			return null;
		}		
		return new SimpleDateFormat("yyyyMMdd").format(endCal.getTime());
	}	
	
	public static String getRelatedFileName(String collectionID, Calendar calendar, PERIOD_TYPE periodType, FILE_TYPE fileType)
	{				
		String filename = "";
		// The path is BASE_TIMELINE_DIR + collectionID + "_" + period label + "_DF.txt". Every
		// file type except DF returns null.
		if(fileType == FILE_TYPE.DF){
			filename+= TrendConf.BASE_TIMELINE_DIR;
			filename+= collectionID+"_";
			filename+= getPeriodString(calendar, periodType)+"_";
			filename+= "DF.txt";
		}else{
			return null;
		}						
		return filename;
	}	
	
	/**
	 * The argument is changed in place and the same object is returned. REALTIME leaves it
	 * unchanged.
	 */
	public static Calendar getNextTaskCal(Calendar calCursor, PERIOD_TYPE periodType){
		if(periodType == PERIOD_TYPE.HOURLY){
			calCursor.add(Calendar.HOUR_OF_DAY, 1);
		}else if(periodType == PERIOD_TYPE.DAILY){
			calCursor.add(Calendar.DATE, 1);
		}else if(periodType == PERIOD_TYPE.WEEKLY){
			calCursor.add(Calendar.DATE, 7);
		}else if(periodType == PERIOD_TYPE.MONTHLY){
			calCursor.add(Calendar.MONTH, 1);
		}else if(periodType == PERIOD_TYPE.QUARTERLY){
			calCursor.add(Calendar.MONTH, 3);
		}else if(periodType == PERIOD_TYPE.HALF_YEARLY){
			calCursor.add(Calendar.MONTH, 6);
		}else if(periodType == PERIOD_TYPE.YEARLY){
			calCursor.add(Calendar.YEAR, 1);
		}
		return calCursor;
	}
	
	public static String getPeriodString(Calendar calendar, PERIOD_TYPE periodType){
		String periodString = "";
		if(periodType == PERIOD_TYPE.HOURLY){
			// Example labels: HOURLY gives yyyyMMdd_HH00, a QUARTERLY calendar in month index 4
			// gives yyyyQ2, and YEARLY gives yyyyY1. REALTIME returns null.
			periodString = new SimpleDateFormat("yyyyMMdd_HH").format(calendar.getTime())+"00";
		}else if(periodType == PERIOD_TYPE.DAILY){
			periodString = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
		}else if(periodType == PERIOD_TYPE.WEEKLY){
			periodString = DateUtil.strWeekOfMonth(calendar);
		}else if(periodType == PERIOD_TYPE.MONTHLY){
			periodString = new SimpleDateFormat("yyyyMM").format(calendar.getTime());
		}else if(periodType == PERIOD_TYPE.QUARTERLY){
			periodString = new SimpleDateFormat("yyyy").format(calendar.getTime());
			if(calendar.get(Calendar.MONTH) < 3)
				periodString+= "Q1";
			else if(calendar.get(Calendar.MONTH) > 2 && calendar.get(Calendar.MONTH) < 6 )
				periodString+= "Q2";
			else if(calendar.get(Calendar.MONTH) > 5 && calendar.get(Calendar.MONTH) < 9)
				periodString+= "Q3";
			else 
				periodString+= "Q4";				
		}else if(periodType == PERIOD_TYPE.HALF_YEARLY){
			periodString = new SimpleDateFormat("yyyy").format(calendar.getTime());
			if(calendar.get(Calendar.MONTH) < 6)
				periodString+= "H1";
			else 
				periodString+= "H2";				
		}else if(periodType == PERIOD_TYPE.YEARLY){
			periodString = new SimpleDateFormat("yyyy").format(calendar.getTime());
			periodString+= "Y1";
		}else{
			return null;
		}		
		return periodString;
	} 	
}
