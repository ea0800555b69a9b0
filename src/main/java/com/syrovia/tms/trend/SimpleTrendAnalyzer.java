package com.syrovia.tms.trend;

import com.syrovia.tms.trend.data.DataTrendFeature;
import com.syrovia.tms.trend.data.DataTrendWeight;
import com.syrovia.tms.trend.db.TrendDB;
import com.syrovia.tms.trend.scorer.ITrendScorer;
import com.syrovia.tms.trend.util.FileDumper;
import com.syrovia.tms3.common.DocVector;
import com.syrovia.util.LogUtil;

import java.util.Calendar;
import java.util.HashMap;

public class SimpleTrendAnalyzer implements ITrendAnalyzer {

	private AnalyzeTask analyzeTask;
	private ITrendScorer trendScorer;
	
	/**
	 * 생성자. 기본 분석 대상을 지정한다.
	 * @param analyzeTask
	 * @param trendScorer
	 */
	public SimpleTrendAnalyzer(AnalyzeTask analyzeTask, ITrendScorer trendScorer) {
		this.analyzeTask = analyzeTask;
		this.trendScorer = trendScorer;
	}
	
	/**
	 * 지정된 분석 대상을 분석한다.
	 */
	public void analyze() throws Exception {
		// 수집기 단위 검색용 인덱스를 생성/로딩한다.
		TrendIndex.getInstance().extractFromAnalyzeTask(analyzeTask);
		
		// 트랜드 분석기
		TrendFeatureAnalyzer tfa = new TrendFeatureAnalyzer();
		tfa.setScorer(trendScorer);

		// 처리 시작구간과 종료 구간을 지정한다.
		Calendar calStart = analyzeTask.getStartCalendar();
		// The loop below starts from a clone of calStart and includes calEnd itself, since
		// compareTo < 1 also accepts equality.
		Calendar calEnd = analyzeTask.getEndCalendar();

		// 각 구간에 대해 처리를 수행한다.
		for(Calendar calCursor = (Calendar)calStart.clone();calCursor.compareTo(calEnd)<1; 
			calCursor = AnalyzeTask.getNextTaskCal(calCursor, analyzeTask.getPeriodType())) {
			String periodString = AnalyzeTask.getPeriodString(calCursor, analyzeTask.getPeriodType());
			
			String dfFile = AnalyzeTask.getRelatedFileName(analyzeTask.getCollectionID(), calCursor, analyzeTask.getPeriodType(), AnalyzeTask.FILE_TYPE.DF);

			// 입력파일을 로드한다.
			DocVector docVector = GeneralAnalyzer.loadDF(dfFile, TrendConf.MIN_DF_COUNT);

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
			// Columns build up across periods, so each analyze call below scores the current
			// period against the columns still kept.
			tfa.addColumn(periodString);
			tfa.addAllFromDocVector(docVector, periodString);

			// Trend 분석을 수행한다.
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
			if(TrendConf.TRACE_MODE) FileDumper.saveDumpFile(arrTrendFeatures, dfFile+"_steady");
			
			// Rising 작업
			arrTrendFeatures = tfa.getArraySortedTrendFeature("RISING", false);
			for(int sIdx=0;sIdx<Math.min(TrendConf.MAX_STORE_TREND_TERM, arrTrendFeatures.length);sIdx++) {
				DataTrendFeature dtf = arrTrendFeatures[sIdx];
				// Rising overwrites steady for a term found in both lists.
				hmapResult.put(dtf.term, dtf.trendWeight); 
			}
			if(TrendConf.TRACE_MODE) FileDumper.saveDumpFile(arrTrendFeatures, dfFile+"_rising");
			
			// Unlike the real-time analyzer, this saves every period, even when no term was kept.
			exportDB(analyzeTask.getPeriodType(), 
				analyzeTask.getCollectionID(), 
				periodString, 
				hmapResult, 
				new String[] {"STEADY","RISING"});

			// 오래된 데이터는 삭제해준다.
			if(tfa.getSizeColumn() > analyzeTask.getDependPeriod()) {
				// The oldest column is dropped after saving, so scoring sees at most
				// getDependPeriod()+1 columns. For example, a depend period of 3 means the current
				// period plus the 3 before it. One add and one remove per period keep the size
				// steady.
				tfa.removeColumn(0);
			}
		}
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
				// Errors are printed and swallowed, so the loop goes on to the next period. close
				// runs only if the TrendDB was created.
				trendDB = new TrendDB(periodType, collectionID, periodString);
				trendDB.save(hmapResult, arrEtcField);
			} catch(Exception e) {
				e.printStackTrace();
			} finally { if(trendDB != null) trendDB.close(); }
		LogUtil.log(LogUtil.INFO, "[Export] SAVE DB");
	}
	

	/**
	 * Results are saved per period inside analyze.
	 */
	@Override
	public void exportResult() {
		// 여기서는 아무 일도 하지 않는다.
	}
}
