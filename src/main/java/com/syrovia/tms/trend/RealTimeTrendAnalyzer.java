package com.syrovia.tms.trend;

import com.syrovia.tms.trend.data.DataCollection;
import com.syrovia.tms.trend.data.DataTrendFeature;
import com.syrovia.tms.trend.data.DataTrendWeight;
import com.syrovia.tms.trend.db.TrendDB;
import com.syrovia.tms.trend.scorer.ITrendScorer;
import com.syrovia.tms.trend.util.FileDumper;
import com.syrovia.tms3.common.DocVector;
import com.syrovia.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.RangeQuery;
import org.apache.lucene.search.TermQuery;

public class RealTimeTrendAnalyzer implements ITrendAnalyzer {

	private AnalyzeTask analyzeTask;
	private ITrendScorer trendScorer;

	/**
	 * 생성자. 기본 분석 대상을 지정한다.
	 * @param analyzeTask
	 * @param trendScorer
	 */
	public RealTimeTrendAnalyzer(AnalyzeTask analyzeTask, ITrendScorer trendScorer) {
		this.analyzeTask = analyzeTask;
		this.trendScorer = trendScorer;
	}

	/**
	 * 지정된 분석 대상을 분석한다.
	 */
	public void analyze() throws Exception {
		// 시작 기준 날짜를 설정한다.
		Calendar calendar = Calendar.getInstance();
		String yyyyMMddHH = TrendConf.BATCH_START_DATE;
		try {
			// BATCH_START_DATE is read as yyyyMMddHHmm. If it is too short or not numeric, parsing
			// stops at that field, and that field and all later ones keep the current time.
			// Seconds and milliseconds are never reset.
			calendar.set(Calendar.YEAR,        Integer.parseInt(yyyyMMddHH.substring(0, 4)));
			calendar.set(Calendar.MONTH,       Integer.parseInt(yyyyMMddHH.substring(4, 6)) - 1);
			calendar.set(Calendar.DATE,        Integer.parseInt(yyyyMMddHH.substring(6, 8)));
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(yyyyMMddHH.substring(8, 10)));
			calendar.set(Calendar.MINUTE,      Integer.parseInt(yyyyMMddHH.substring(10, 12)));
		} catch(Exception ex) {
		}
		// 비교하는 데이터가 하루 전이기 때문에
		// 미리 -1 해 놓는다.
		calendar.add(Calendar.DATE, -1);

		// 24개의 시간 구간 데이터를 비교하도록 한다.
		TrendFeatureAnalyzer tfa = new TrendFeatureAnalyzer();
		tfa.setScorer(trendScorer);

		// With the day already subtracted, the 24 one-hour windows run from the start time on the
		// previous day up to the start time itself. For example, start 1430 gives 1430-1530 as the
		// first window and 1330-1430 as the last.
		for(int i=0;i<24;i++) {
			// 날짜 문자열들을 얻어놓는다.
			String yyyyMMdd = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
			String fromHHMM = new SimpleDateFormat("HHmm").format(calendar.getTime());
			String periodString = yyyyMMdd + "_" + fromHHMM;
			
			// 	DF 파일 이름
			String dfFile = 
				TrendConf.BASE_TIMELINE_DIR + 
				analyzeTask.getCollectionID() + "_" + 
				yyyyMMdd + "_" + 
				fromHHMM + "_" +
				"DF.txt";

		    // 1시간 단위로 데이터를 얻어들인다.
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			// The end is read after the one-hour step, which also leaves the calendar at the next
			// window's start.
			String toHHMM = new SimpleDateFormat("HHmm").format(calendar.getTime());
			// The window that ends at midnight runs to "2400"; "0000" would make its range empty.
			// A window that crosses midnight also takes the next day from "0000" up to its end.
			String nextDayToHHMM = toHHMM;
			if (toHHMM.compareTo(fromHHMM) < 0) toHHMM = "2400";
			Query query = getQuery(yyyyMMdd, fromHHMM,toHHMM);
			if (toHHMM.equals("2400") && !nextDayToHHMM.equals("0000")) {
				BooleanQuery bqSpan = new BooleanQuery();
				bqSpan.add(query, BooleanClause.Occur.SHOULD);
				bqSpan.add(getQuery(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()), "0000", nextDayToHHMM), BooleanClause.Occur.SHOULD);
				query = bqSpan;
			}
			DocVector docVector = TrendIndex.getInstance().extractFromQuery(query);

			// 유사어 작업
			GeneralAnalyzer.analyzeSynonym(docVector);
			if(TrendConf.TRACE_MODE) FileDumper.saveDumpFile(docVector.sortByWeight(), dfFile+"_0synonym");

			// 이형태 분석
			GeneralAnalyzer.analyzeCrossWord(docVector);
			if(TrendConf.TRACE_MODE) FileDumper.saveDumpFile(docVector.sortByWeight(), dfFile+"_1dicsim");

			// 소리값으로 유사어 검색
			GeneralAnalyzer.analyzeSoundex(docVector);
			if(TrendConf.TRACE_MODE) FileDumper.saveDumpFile(docVector.sortByWeight(), dfFile+"_2soundex");

			// 청크 순서 검색
			GeneralAnalyzer.analyzeChunkOrder(docVector);
			if(TrendConf.TRACE_MODE) FileDumper.saveDumpFile(docVector.sortByWeight(), dfFile+"_3chunksim");

			// 유사패턴 검색
			docVector = GeneralAnalyzer.analyzeSimilarity(docVector);
			if(TrendConf.TRACE_MODE) FileDumper.saveDumpFile(docVector.sortByWeight(), dfFile+"_4patternsim");
			
			// 트랜드 분석기에 입력
			LogUtil.log(LogUtil.INFO, "Add Features to trend feature analyzer");
			tfa.addColumn(periodString);
			tfa.addAllFromDocVector(docVector, periodString);
		}
		// Scoring runs once, after all 24 hourly columns are in.
		tfa.analyze();

		// STEADY, RISING별로 상위키워드를 뽑고, DB에 저장한다.
		// 결과값을 저장할 맵을 생성한다.
		HashMap<String, DataTrendWeight> hmapResult = new HashMap<String, DataTrendWeight>();
		// Steady 작업
		DataTrendFeature[] arrTrendFeatures = tfa.getArraySortedTrendFeature("STEADY", false);
		for(int sIdx=0;sIdx<Math.min(TrendConf.MAX_STORE_TREND_TERM, arrTrendFeatures.length);sIdx++) {
			DataTrendFeature dtf = arrTrendFeatures[sIdx];
			hmapResult.put(dtf.term, dtf.trendWeight); 
		}
		if(TrendConf.TRACE_MODE) FileDumper.saveDumpFile(arrTrendFeatures, 
				TrendConf.BASE_TIMELINE_DIR + 
				analyzeTask.getCollectionID() + "_" + 
				"[REALTIME].txt" + "_steady");

		// Rising 작업
		arrTrendFeatures = tfa.getArraySortedTrendFeature("RISING", false);
		// Rising is put after steady, so a term in both lists keeps its rising weight. Each list
		// adds at most MAX_STORE_TREND_TERM terms.
		for(int sIdx=0;sIdx<Math.min(TrendConf.MAX_STORE_TREND_TERM, arrTrendFeatures.length);sIdx++) {
			DataTrendFeature dtf = arrTrendFeatures[sIdx];
			hmapResult.put(dtf.term, dtf.trendWeight); 
		}
		if(TrendConf.TRACE_MODE) FileDumper.saveDumpFile(arrTrendFeatures, 
				TrendConf.BASE_TIMELINE_DIR + 
				analyzeTask.getCollectionID() + "_" + 
				"[REALTIME].txt" + "_rising");
		
		// 데이터가 없을 경우엔 저장하지 않도록 한다.
		if(hmapResult.size() > 0) {
			// The period string is always the REALTIME name, so every run saves under the same
			// label.
			exportDB(analyzeTask.getPeriodType(), 
				analyzeTask.getCollectionID(), 
				AnalyzeTask.PERIOD_TYPE.REALTIME.toString(), 
				hmapResult, 
				new String[] {"STEADY","RISING"});
		}
	}

	/**
	 * 1일치 데이터에서 해당 시간 부분을 검색할 수 있도록 쿼리를 생성한다.
	 * @param yyyyMMdd
	 * @param fromHHMM
	 * @param toHHMM
	 * @return
	 */
	private Query getQuery(String yyyyMMdd, String fromHHMM, String toHHMM) {
		TermQuery tqToday = new TermQuery(new Term("DATE", yyyyMMdd));
		// Both bounds are inclusive and compared as strings, so a document stamped exactly at
		// toHHMM falls in this window and the next. Zero-padded HHmm keeps string order equal to
		// time order.
		RangeQuery rqHour = new RangeQuery(new Term("TIME", fromHHMM), new Term("TIME", toHHMM), true);

		// SourceID 사이에는 OR관계, 전체적으로는 AND 관계를 가진다,
		DataCollection dataCollection = TrendConf.hmapCollection.get(analyzeTask.getCollectionID());
		// The collection ID must be registered in hmapCollection, or dataCollection is null here.
		// With no source IDs, the empty clause below matches no documents.
		String[] arrSourceIDs = dataCollection.getArraySourceIDs();
		BooleanQuery bqSourceID = new BooleanQuery();
		for(int i=0;i<arrSourceIDs.length;i++) {
			TermQuery tqSourceID = new TermQuery(new Term("SOURCE_ID", arrSourceIDs[i]));
			bqSourceID.add(tqSourceID, BooleanClause.Occur.SHOULD);
		}
		BooleanQuery bq = new BooleanQuery();
		bq.add(bqSourceID,BooleanClause.Occur.MUST);
		bq.add(tqToday,BooleanClause.Occur.MUST);
		bq.add(rqHour,BooleanClause.Occur.MUST);

		return bq;
	}

	/**
	 * 결과를 DB에 저장한다.
	 * @param periodType
	 * @param collectionID
	 * @param periodString
	 * @param hmapResult
	 * @param arrEtcField
	 */
	protected void exportDB(
			AnalyzeTask.PERIOD_TYPE periodType, 
			String collectionID, 
			String periodString, 
			HashMap<String, DataTrendWeight> hmapResult, 
			String[] arrEtcField) {
		TrendDB trendDB = null;

		// 내용을 저장한다.
		try {
			// A failure to open or save is printed and swallowed, and the log below still runs.
			// close is called only if the TrendDB was created.
			trendDB = new TrendDB(periodType, collectionID, periodString);
			trendDB.save(hmapResult, arrEtcField);
		} catch(Exception e) {
			e.printStackTrace();
		} finally { if(trendDB != null) trendDB.close(); }
		LogUtil.log(LogUtil.INFO, "[Export] SAVE DB");
	}

	/**
	 * Results are already saved inside analyze.
	 */
	@Override
	public void exportResult() {
		// 여기서는 아무 일도 하지 않는다.
	}
}
