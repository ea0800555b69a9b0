/*
 * Converts between string pairs and Feature arrays and merges several weighted feature lists into
 * one. Merge scales each input list to unit Euclidean length, sums the scaled weights of features
 * that share a string, rescales the merged list to unit length and sorts it with
 * Feature.CompByWeight.
 */
package com.syrovia.tms3.util;

import com.syrovia.tms3.common.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 두개 이상의 Feature를 정규화한후 Merging 해주는 Class
 *
 */
public class FeatureMerger {
	
	/**
	 * Accumulates weights by feature string; the first occurrence is stored as a new Feature, so
	 * later sums change that copy rather than the input element.
	 */
	private void merge(Feature[] res, HashMap<String, Feature> mergeMap){
		Feature fe;
		for(int i=0;i<res.length;i++)
		{
			if((fe = (Feature)mergeMap.get(res[i]._string)) != null)
				fe._d += res[i]._d;
			else
				mergeMap.put(res[i]._string, new Feature(res[i]._string, res[i]._d));
		}		
	}
	
	/**
	 * Euclidean length of the weights, e.g. weights 3 and 4 give sqrt(9+16) = 5.
	 */
	private double Norm(Feature[] res){
		double norm = 0;
		double totalweight = 0;
		for(int i=0;i<res.length;i++)
			totalweight += (res[i]._d * res[i]._d);
		norm = Math.sqrt(totalweight); 
		return norm;
	}	
	
	/**
	 * Divides every weight in place, so the caller's Feature objects are changed.
	 */
	private void NormalizeFeature(Feature[] res, double norm){
		for(int i=0;i<res.length;i++)
			res[i]._d = res[i]._d / norm;
	}
	
	public Feature[] convertFeature(String[][] res){
		ArrayList<Feature> felist = new ArrayList<Feature>();
		if(res != null)
			for(int i=0;i<res.length;i++)
			{
				// Rows with a null entry, or whose weight Double.parseDouble rejects, are dropped;
				// a null input yields an empty array.
				if(res[i]== null
						|| res[i][0]== null
						|| res[i][1]== null)
						continue;
				try{
					felist.add(new Feature(res[i][0], Double.parseDouble(res[i][1])));
				}catch (Exception e) {
				}
			}
		
		Feature[] resultList = new Feature[felist.size()];
		felist.toArray(resultList);
		return resultList;		
	}
	
	public Feature[][] convertFeature(String[][][] res){
		Feature[][] result = new Feature[res.length][];
		
		for(int i=0;i<res.length;i++)
			result[i] = convertFeature(res[i]);
		
		return result;
	}
	
	public String[][] convertString(Feature[] res){
		String[][] result = new String[res.length][2];
		
		for(int i=0;i<res.length;i++){
			result[i][0]=res[i]._string;
			result[i][1]= Double.toString(res[i]._d);
		}
		return result;
	}
	
	public Feature[] Merge(Feature[]... res){

		HashMap<String, Feature> mergeList = new HashMap<String, Feature>();
		
		for(int i=0;i<res.length;i++){	
			// Each list is brought to unit length before merging so each contributes on the same
			// scale: weights 3 and 4 become 0.6 and 0.8.
			NormalizeFeature(res[i], Norm(res[i]));
			merge(res[i], mergeList);
		}

		Feature[] Result = new Feature[mergeList.size()];
				
		mergeList.values().toArray(Result);
		
		NormalizeFeature(Result, Norm(Result));  
		
		Arrays.sort(Result, Feature.CompByWeight());
		return Result;
	}

}
