/*
 * Mutable store of corpus statistics collected while processing documents. It holds term and
 * document frequency tables, co-occurrence counts, per-URL document vectors, and
 * feature-to-document maps. Callers fill and read the public fields directly or through thin
 * wrappers. The feature set returned by getFeaturesIterator and getNbOfFeatures is whatever
 * dfTable holds, so pruning dfTable shrinks it.
 */
package com.syrovia.tms3.clustering;

import com.syrovia.tms3.common.CoocurrencesTable;
import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.TMSDocument;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class StatInformation {

	/**
	 * tfTable is the target of incrementTF, and dfTable is the target of incrementDF and the
	 * pruning methods.
	 */
	public DocVector tfTable;
	public DocVector fulltfTable;
	public DocVector dfTable;
	public DocVector neTF;
	public DocVector globalTF;
	public DocVector globalCF;
	
	/**
	 * Backs the getCooccurrences, getCoocDF, addCoocurrence and removeCooccurrenceLessThan
	 * wrappers.
	 */
	public CoocurrencesTable coocsTable;

	public TreeSet<String> urls;
	public HashMap<String, TMSDocument> url2doc;
	public HashMap<String, DocVector> url2docVectLocal;
	public HashMap<String, DocVector> url2docVectGlobal;
	public HashMap<String, DocVector> contexts;
	public HashMap<String, DocVector> docsOfFeat;
	public HashMap<String, DocVector> contextsOfFeat;

	
	public DocVector complexNouns;
	public TreeSet<String> toRemove;
	/**
	 * candidatesLabels, partOfSpeech and bestLabels are not set by the constructor and stay null
	 * until assigned.
	 */
	public TreeSet<String> candidatesLabels;
	
    public HashMap<String, String> partOfSpeech;
    public TreeSet<String> bestLabels;
	
	
	/**
	 * Creates an empty table or map for every field except candidatesLabels, partOfSpeech and
	 * bestLabels.
	 */
	public StatInformation() {
		tfTable = new DocVector();
		fulltfTable = new DocVector();
		globalTF = new DocVector();
		globalCF = new DocVector();
		neTF = new DocVector();
		dfTable = new DocVector();
		coocsTable = new CoocurrencesTable();

		urls = new TreeSet<String>();

		url2doc = new HashMap<String, TMSDocument>();
		url2docVectLocal = new HashMap<String, DocVector>();
		url2docVectGlobal= new HashMap<String, DocVector>();
		contexts = new HashMap<String, DocVector>();


		docsOfFeat = new HashMap<String, DocVector>();
		contextsOfFeat= new HashMap<String, DocVector>();

		complexNouns = new DocVector();
		toRemove = new TreeSet<String>();
	}

	public DocVector getNE() { 
		return neTF; 
	}
	
	
	public Iterator<String> getURLSIterator() {
		return urls.iterator();
	}

	public DocVector getDocVectGlobal(String url) {
		return url2docVectGlobal.get(url);
	}

	public DocVector getDocVectLocal(String url) {
		return url2docVectLocal.get(url);
	}

	public DocVector getDocsUrl(String feat) {
		return docsOfFeat.get(feat);
	}

	public void setDocsUrl(String feat, DocVector docs) {
		docsOfFeat.put(feat,docs);
	}

	
	public Iterator<String> getFeaturesIterator() {
		return dfTable.featWeightList.keySet().iterator();
	}

	public int getNbOfFeatures() {
		return dfTable.size();
	}

	
	/**
	 * Replaces dfTable with the returned vector, so a reference obtained earlier from getDFVect
	 * still points to the old table.
	 */
	public void removeDFMoreThanWeight(double weight) {
		dfTable = dfTable.removeMoreThanWeight(weight);
	}

	public void removeDFLessThanWeight(double weight) {
		dfTable = dfTable.removeLessThanWeight(weight);
	}

	public void incrementTF(String feat) {
		tfTable.increment(feat);
	}

	/**
	 * Reads the current weight and writes back the sum, so repeated calls accumulate; for example,
	 * 1.5 and then 2.0 leave 3.5 on top of the starting weight.
	 */
	public void incrementTF(String feat, double weight) {
		double oldw = tfTable.getWeight(feat);
		tfTable.setWeight(feat, oldw + weight);
	}

	public void incrementDF(String feat) {
		dfTable.increment(feat);
	}

	
	public DocVector getDFVect() {
		return dfTable;
	}

	public DocVector getCFVect() {
		return globalCF;
	}



	public DocVector getTFVect() {
		return tfTable;
	}

	
	public DocVector getCooccurrences(String feat) {
		return coocsTable.getCooccurrences(feat);
	}
	
    /**
     * Prunes the co-occurrence table in place; unlike the DF pruning methods, no field is
     * reassigned.
     */
    public void removeCooccurrenceLessThan(double d) {
        coocsTable.removeLessThanWeight(d);
	}

	public double getDF(String feat) {
		return dfTable.getWeight(feat);
	}

	
	public double getTF(String feat) {
		return tfTable.getWeight(feat);
	}

	
	public double getCoocDF(String feat1, String feat2) {
		return coocsTable.getCooc(feat1, feat2);
	}

	public void addCoocurrence( String entry, String clue) {
		coocsTable.addCoocurrence(entry, clue);		
	}

	
}
