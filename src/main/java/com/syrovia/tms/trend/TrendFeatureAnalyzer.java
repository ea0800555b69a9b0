/*
 * Builds a table of terms against named columns and scores each term from its row. Every
 * DataTrendWeight in tmapTrendWeight holds one frequency per entry of arrListColumns, in the same
 * order, so adding or removing a column updates every row. Callers must define a column before
 * filling it, through addTrendFeature, addAllTrendFeature or addAllFromDocVector, because those
 * methods look the column up by name. Named scores can be attached from a DocVector. analyze then
 * runs the scorer over every row, and the results are read back sorted or logged.
 */
package com.syrovia.tms.trend;

import com.syrovia.tms.trend.data.CompTrendFeature;
import com.syrovia.tms.trend.data.DataTrendFeature;
import com.syrovia.tms.trend.data.DataTrendWeight;
import com.syrovia.tms.trend.db.TrendException;
import com.syrovia.tms.trend.scorer.ITrendScorer;
import com.syrovia.tms.trend.scorer.SimpleTrendScorer;
import com.syrovia.tms3.common.DocVector;
import com.syrovia.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;

public class TrendFeatureAnalyzer{
	
	private String collectionID;

	private AnalyzeTask.PERIOD_TYPE periodType;
	private String periodStart;
	private String periodEnd;
	private String analysisDate;
	
	private ArrayList<String> arrListColumns = null;
	/**
	 * A TreeMap, so its keySet and values iterators yield terms and weights in the same sorted
	 * order; the methods below rely on this when they walk both iterators in step.
	 */
	private TreeMap<String, DataTrendWeight> tmapTrendWeight = null;

	/**
	 * Used by analyze unless setScorer replaces it.
	 */
	private ITrendScorer trendScorer = new SimpleTrendScorer();	// 기본 scorer
	
	public TrendFeatureAnalyzer(){
		arrListColumns = new ArrayList<String>();
		tmapTrendWeight = new TreeMap<String, DataTrendWeight>();
	}
	public TrendFeatureAnalyzer(String[] arrColumns){
		this();
		for(int i=0; i<arrColumns.length; i++) arrListColumns.add(arrColumns[i]);
	}
	
	public void setScorer(ITrendScorer trendScorer) {
		this.trendScorer = trendScorer;
	}

	/**
	 * Appends a zero frequency to every existing row so that row lengths keep matching the column
	 * count.
	 */
	public void addColumn(String columnName){
		arrListColumns.add(columnName);
		Iterator<DataTrendWeight> iterTrendWeights = tmapTrendWeight.values().iterator();      
        while(iterTrendWeights.hasNext()){
        	DataTrendWeight trendWeight = iterTrendWeights.next();
        	trendWeight.arrListFrequencies.add(0);
        }
	}
	
	/**
	 * Inserts the zero at the same index in every row, shifting later frequencies right, just as
	 * the column names shift.
	 */
	public void addColumn(int columnIndex, String columnName){
		arrListColumns.add(columnIndex, columnName);
		Iterator<DataTrendWeight> iterTrendWeights = tmapTrendWeight.values().iterator();      
        while(iterTrendWeights.hasNext()){
        	DataTrendWeight trendWeight = iterTrendWeights.next();
        	trendWeight.arrListFrequencies.add(columnIndex, 0);
        }
	}
	
	/**
	 * A column name that is not present makes getColIndex throw TrendException, and the method
	 * then returns without changing anything.
	 */
	public void removeColumn(String columnName) throws Exception {
		int colIndex = 0;
		try {
			colIndex = getColIndex(columnName);
		} catch (TrendException te) {
			te.getStackTrace();
			return;
		}
		removeColumn(colIndex);
	}
	
	/**
	 * After dropping the column, a term whose remaining frequencies are all zero is removed. For
	 * example, [0,3,0] minus column 1 becomes [0,0] and is dropped, while [2,3,0] becomes [2,0]
	 * and stays. If no columns remain, the inner loop never runs and every term is kept.
	 */
	public void removeColumn(int columnIdx) throws Exception {
		arrListColumns.remove(columnIdx);
		HashSet<String> hsetRemoveTerms = new HashSet<String>();
		// freq==0 인 term 제거
		Iterator<String> iterTerms = tmapTrendWeight.keySet().iterator();       
		Iterator<DataTrendWeight> iterTrendWeights = tmapTrendWeight.values().iterator();      
        while(iterTrendWeights.hasNext()){
        	String term = iterTerms.next();
        	DataTrendWeight trendWeight = iterTrendWeights.next();
        	trendWeight.arrListFrequencies.remove(columnIdx);
        	for(int i=0; i<trendWeight.arrListFrequencies.size(); i++){
        		if(trendWeight.arrListFrequencies.get(i) != 0) break;
        		if(i==trendWeight.arrListFrequencies.size()-1) hsetRemoveTerms.add(term); 
        	}
        }
        // Terms are removed only after iteration ends, because removing from the TreeMap while its
        // iterators are live would make them throw ConcurrentModificationException.
        Iterator<String> iterRemoveTerms = hsetRemoveTerms.iterator();
        while(iterRemoveTerms.hasNext()){
            tmapTrendWeight.remove(iterRemoveTerms.next());
        }
	}
	
	
	public int getSizeColumn() {
		return arrListColumns.size();
	}
	
	public DataTrendFeature getTrendFeature(String term) {
		// An unknown term yields a feature built with a null weight.
		DataTrendFeature trendFeature = new DataTrendFeature(term, tmapTrendWeight.get(term)); 
		return trendFeature;
	}
	
	public TreeMap<String, DataTrendWeight> getAllTrendFeatures() {
		// Returns the live map, so changes the caller makes alter this analyzer's rows.
		return tmapTrendWeight;
	}
	
	/**
	 * Throws if the column is unknown. A new term's weight is built with the current column count
	 * so that set at colIndex falls inside its frequency list.
	 */
	public void addTrendFeature(String term, int frequency, String columnName) throws Exception {
		int colIndex = getColIndex(columnName);
		DataTrendWeight dsTrendWeight = tmapTrendWeight.get(term);
		if(dsTrendWeight==null){
			dsTrendWeight = new DataTrendWeight( arrListColumns.size() );
			tmapTrendWeight.put(term, dsTrendWeight);
		}
		dsTrendWeight.arrListFrequencies.set(colIndex, frequency);
	}
	
	/**
	 * Overwrites, rather than adds to, any frequency already stored for a term in this column.
	 */
	public void addAllTrendFeature(HashMap<String, Integer> hmapTermResult, String columnName) throws Exception {
		int colIndex = getColIndex(columnName);
		Iterator<String> iterTerms = hmapTermResult.keySet().iterator();
		Iterator<Integer> iterValues = hmapTermResult.values().iterator();
		while(iterTerms.hasNext()){
			String term = iterTerms.next();
			int frequency = iterValues.next();
			DataTrendWeight dsTrendWeight = tmapTrendWeight.get(term);
			if(dsTrendWeight==null){
				dsTrendWeight = new DataTrendWeight( arrListColumns.size() );
				tmapTrendWeight.put(term, dsTrendWeight);
			}
			dsTrendWeight.arrListFrequencies.set(colIndex, frequency);
		} 
	}
	
	/**
	 * The column is resolved before the null check, so an unknown column name throws even when
	 * docVector is null. Weights are truncated to int, so 2.7 is stored as 2.
	 */
	public void addAllFromDocVector(DocVector docVector, String columnName) throws Exception {
		int colIndex = getColIndex(columnName);
		if( docVector==null) return;
		Iterator<String> iterTerms = docVector.featWeightList.keySet().iterator();
		Iterator<Double> iterValues = docVector.featWeightList.values().iterator();
		while(iterTerms.hasNext()){
			String term = iterTerms.next();
			DataTrendWeight dsTrendWeight = tmapTrendWeight.get(term);
			if(dsTrendWeight==null){
				dsTrendWeight = new DataTrendWeight( arrListColumns.size() );
				tmapTrendWeight.put(term, dsTrendWeight);
			}
			int frequency = iterValues.next().intValue();
			dsTrendWeight.arrListFrequencies.set(colIndex, frequency);
		} 
	}
	
	/**
	 * Stores each weight as a named score instead of a column frequency. Terms not seen before get
	 * a row with no frequencies filled in.
	 */
	public void addAllWeightFromDocVector(DocVector docVector, String scoreField){
		Iterator<String> iterTerms = docVector.featWeightList.keySet().iterator();
		Iterator<Double> iterValues = docVector.featWeightList.values().iterator();
		while(iterTerms.hasNext()){
			String term = iterTerms.next();
			DataTrendWeight dsTrendWeight = tmapTrendWeight.get(term);
			if(dsTrendWeight==null){
				dsTrendWeight = new DataTrendWeight( arrListColumns.size() );
				tmapTrendWeight.put(term, dsTrendWeight);
			}
			double weight = iterValues.next().doubleValue();
			dsTrendWeight.setScore(scoreField, weight);
		} 
	}
	
	/**
	 * Returns a new array sorted by the given score field through CompTrendFeature. The map itself
	 * is not reordered.
	 */
	public DataTrendFeature[] getArraySortedTrendFeature(String sortField, boolean asc) {
		ArrayList<DataTrendFeature> arrListTrendFeature = new ArrayList<DataTrendFeature>();
		Iterator<String> iterTerms = tmapTrendWeight.keySet().iterator();       
		Iterator<DataTrendWeight> iterTrendWeights = tmapTrendWeight.values().iterator();      
        while(iterTrendWeights.hasNext()){
        	String term = iterTerms.next();
        	DataTrendWeight trendWeight = iterTrendWeights.next();
        	arrListTrendFeature.add(new DataTrendFeature(term, trendWeight));
        }	
        
        Collections.sort(arrListTrendFeature, new CompTrendFeature(sortField, asc));
        return arrListTrendFeature.toArray(new DataTrendFeature[0]) ;
	}
	
	/**
	 * Hands each term and its row to the current scorer, which records its results on the
	 * DataTrendWeight.
	 */
	public void analyze() throws Exception{
		Iterator<String> iterTerms = tmapTrendWeight.keySet().iterator();       
		Iterator<DataTrendWeight> iterTrendWeights = tmapTrendWeight.values().iterator();      
        while(iterTrendWeights.hasNext()){
        	String term = iterTerms.next();
        	DataTrendWeight trendWeight = iterTrendWeights.next();
        	this.trendScorer.score(term, trendWeight);
        }
	}
	
	private int getColIndex(String colName) throws Exception {
		for(int i=0; i<arrListColumns.size(); i++)
			if( colName.equals(arrListColumns.get(i))) return i;
		throw new TrendException("Column did not exists-"+colName);
	}
	
	/**
	 * Logs a header such as "TERM (a->b->c)" and then one line per term with the weight's text
	 * form.
	 */
	public void printString() {
		printString(arrListColumns.toArray(new String[0]), tmapTrendWeight);
	}
		
	public void printString(String[] tmapColumn, TreeMap<String, DataTrendWeight> tmapResult) {
		String strPrint = "";		
		strPrint = "TERM ("; 
		for(int i=0; i<tmapColumn.length; i++){
			strPrint += tmapColumn[i];
			if(i!=tmapColumn.length-1) strPrint+="->";	
		}
		strPrint += ")";
		LogUtil.log(LogUtil.INFO, strPrint);
		
		Iterator<String> iterTerms = tmapResult.keySet().iterator();       
		Iterator<DataTrendWeight> iterTrendWeights = tmapResult.values().iterator();      
        while(iterTrendWeights.hasNext()){
        	LogUtil.log(LogUtil.INFO, iterTerms.next()+" "+iterTrendWeights.next());
        }
	}
	
	/**
	 * Unlike the TreeMap overload, this one joins the column names with no separator, so columns a
	 * and b print as "TERM (ab)".
	 */
	public void printString(String[] tmapColumn, LinkedHashMap<String, Integer> lhmapResult) {
		String strPrint = "";		
		strPrint = "TERM ("; 
		for(int i=0; i<tmapColumn.length; i++)
			strPrint += tmapColumn[i];
		strPrint += ")";
		LogUtil.log(LogUtil.INFO, strPrint);
		
		Iterator<String> iterTerms = lhmapResult.keySet().iterator();       
		Iterator<Integer> iterFrequencies = lhmapResult.values().iterator();      
        while(iterTerms.hasNext()){
        	LogUtil.log(LogUtil.INFO, iterTerms.next()+" ("+iterFrequencies.next()+")");
        }
	}
	
	public void exportFile(){
	}

}
