/*
 * Static helpers that clean up a DocVector's feature weights and load one from a DF file. The
 * cleanup methods hand the vector to SimilarNounDetector, which finds synonyms, spacing variants,
 * same-sound terms and similar terms. Where a merge happens, the weights of the duplicate features
 * are added into one representative, and the duplicates are removed. loadDF reads term:frequency
 * lines into a new DocVector and keeps only terms that meet a minimum frequency.
 */
package com.syrovia.tms.trend;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.common.NormalizedDocVector;
import com.syrovia.tms3.util.SimilarNounDetector;
import com.syrovia.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class GeneralAnalyzer {
	public GeneralAnalyzer() {

	}
	
	/**
	 * 유의어 분석 같은 루틴으로 중복되는 부분을 제거
	 * @param docVector
	 */
	public static void analyzeSynonym(DocVector docVector){
		// The keys are copied to an array first, so the loop can remove entries without iterating
		// over the live key set.
		String[] arrFeatures = docVector.featWeightList.keySet().toArray(new String[0]);
		for (String feature : arrFeatures) {
			String represent = SimilarNounDetector.getRepresentant(feature);
			if (represent != null) {
				double originValue = docVector.getWeight(feature);
				double representValue = docVector.getWeight(represent);
				// The duplicate's weight is added to its representative. For example, a feature of
				// weight 2 whose representative has weight 3 leaves the representative at 5, and
				// the feature is removed.
				docVector.setWeight(represent, originValue + representValue);
				
				docVector.remove(feature);
			}
		}
	}
	/**
	 * 띄어쓰기 분석 같은 루틴으로 중복되는 부분을 제거
	 * @param docVector
	 */
	public static void analyzeCrossWord(DocVector docVector){
		NormalizedDocVector groupedSynonyms = SimilarNounDetector.groupSynomyms(docVector);
		docVector = groupedSynonyms.normalized;
	}
	
	/**
	 * 사운덱스 분석 같은 루틴으로 중복되는 부분을 제거
	 * @param docVector
	 */
	public static void analyzeSoundex(DocVector docVector){
		SimilarNounDetector.removeSameSoundHex(docVector);
	}
	
	/**
	 * 텀간 위치가 같은 집단 찾기 같은 루틴으로 중복되는 부분을 제거 
	 * @param docVector
	 */
	public static void analyzeChunkOrder(DocVector docVector){
		NormalizedDocVector ndvResult = SimilarNounDetector.removeSame(docVector);
		docVector = ndvResult.normalized;
	}
	
	/**
	 * 의미적 유사성 분석
	 * @param docVector
	 */
	public static DocVector analyzeSimilarity(DocVector docVector){
		Feature[] features = docVector.sortByWeight();
		DocVector subDocVector = new DocVector();
		// At most the first 5000 features, in sortByWeight order, are passed to the similarity
		// step. The rest are left out of the returned vector.
		for(int k=0; k< Math.min(features.length,5000); k++){
		   subDocVector.setWeight(features[k]); 
		}
		
		HashMap<String,Vector<String>> hmapSimialrFeatures = SimilarNounDetector.removeSimilarRules(subDocVector);
	
		Iterator<String> iterKeys = hmapSimialrFeatures.keySet().iterator();
		// Both iterators walk the same HashMap unchanged, so they visit the entries in the same
		// order and each key pairs with its own value list.
		Iterator<Vector<String>> iterValues = hmapSimialrFeatures.values().iterator();
		while(iterKeys.hasNext()){
			String key = iterKeys.next();
			Vector<String> simSet = iterValues.next();
			double weight = subDocVector.getWeight(key);
			for(String simKey : simSet){
				// The weight of each similar feature is added to the key and the feature is
				// dropped. For example, a key of weight 4 with similar features of weight 1 and 2
				// ends at 7.
				weight+= subDocVector.getWeight(simKey);
				subDocVector.remove(simKey);
			}
			subDocVector.setWeight(key, weight);			
		}
		
		return subDocVector;
	}
	
	public static DocVector loadDF(String filename, int minDF)
	{
		DocVector docVector = new DocVector();
		
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader bis = null;
		try {
			fis = new FileInputStream(filename);
			isr = new InputStreamReader(fis, "UTF-8");
			bis = new BufferedReader(isr);

			String keyword = "";
			while ((keyword = bis.readLine()) != null) {
				// Each line is expected as term:frequency. Only the first two parts after
				// splitting on ':' are read.
				String[] arrValues = keyword.split(":");
				if (arrValues.length < 2) {
					LogUtil.log(LogUtil.ERROR, "The term,frequency is not validated. "+ keyword);
					continue;
				}
				String key = arrValues[0];
				String freq = arrValues[1];
				double freqMonth = 0;
				try{
					freqMonth = Double.parseDouble(freq);
				}catch(Exception e){
					// When the frequency does not parse, it stays 0, so the term is kept only if
					// minDF is 0 or less.
					LogUtil.log(LogUtil.ERROR, "The term,frequency is not validated. "+ keyword);					
				}
				if(freqMonth >= minDF)
					docVector.setWeight(key, freqMonth);
			}
			bis.close();
			isr.close();
			fis.close();
		} catch (FileNotFoundException e) {
			// A missing file is logged and an empty vector is returned. The "is loaded" message
			// below is still logged.
			LogUtil.log(LogUtil.ERROR, filename + ": is not exist, so it will be except for analyzing trend");					
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bis != null) bis.close();
				else if (isr != null) isr.close();
				else if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LogUtil.log(LogUtil.INFO, filename + " is loaded");
		return docVector;
	}
}
