/*
 * Converts between string pairs and Feature weights and merges several weighted feature lists into
 * one. Merge scales each input list to unit Euclidean length, sums weights of features sharing a
 * string, rescales the sum to unit length and sorts it with PairStringDoubleCompByWeight.
 */
package com.syrovia.tms3.util;

import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.common.PairStringDoubleCompByWeight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FeatureMerger {
	
	private void merge(Feature[] res,HashMap<String,Feature> mergeMap){
		Feature fe;
		for(int i=0;i<res.length;i++){
			// A first occurrence is copied into a new Feature, so later sums change that copy, not
			// the caller's object.
			if( (fe=mergeMap.get(res[i]._string))!=null){
				fe._d += res[i]._d;
			}else{
				mergeMap.put(res[i]._string, new Feature(res[i]._string,res[i]._d));
			}
		}
	}
	
	private double Norm(Feature[] res){
		double norm = 0;
		double totalweight = 0;
		for(int i=0;i<res.length;i++){
			totalweight += (res[i]._d * res[i]._d);
		}
		norm = Math.sqrt(totalweight);
		return norm;
	}
	
	private void NormalizeFeature(Feature[] res,double norm){
		// A zero norm, as for an empty array or all-zero weights, leaves the weights unchanged
		// instead of dividing by zero.
		if(norm == 0) return;
		for(int i=0;i<res.length;i++){
			res[i]._d = (res[i]._d)/norm;
		}
	}

    public Feature[] convertFeature(String[][] res){
        ArrayList < Feature > feList = new ArrayList < Feature >();
        if(res != null){
          for(int i = 0; i < res.length; i++){
        	// Each non-null row needs at least two elements; rows with a null string or weight are
        	// skipped.
        	if(res[i] != null && res[i][0] != null && res[i][1] != null){
        	  try{
        		feList.add(new  Feature(res[i][0],Double.parseDouble(res[i][1])));
        	  }catch(Exception e){
        		// entries with an unparsable weight are skipped
        	  }
        	}
          }
        }
        Feature[] resultList = new Feature[feList.size()];
        feList.toArray(resultList);
        return resultList;
    }
    
    
    public Feature[][] convertFeature(String[][][] res){
    	if(res == null) return null;
    	Feature[][] result = new Feature[res.length][];
    	for(int i=0;i<res.length;i++){
    		result[i] = convertFeature(res[i]);
    	}
    	return  result;
    }

	public String[][] convertString(Feature[] res){
		String[][] result = new String[res.length][2];
		for(int i=0;i<res.length;i++){
			result[i][0] = res[i]._string;
			result[i][1] = Double.toString(res[i]._d);
		}		
		return  result;
	}
	
	
    public Feature[] Merge(Feature[] ...res ){
    	HashMap<String,Feature> mergeList = new HashMap< String, Feature >();
    	for(int i=0;i<res.length;i++){
    		// Inputs are normalized in place, changing the caller's arrays; e.g. a:3,b:4 becomes
    		// a:0.6,b:0.8, merged with a:1 gives a:1.6,b:0.8, rescaled to about a:0.894,b:0.447.
    		NormalizeFeature(res[i], Norm(res[i]));
    		merge(res[i], mergeList);
    	}
    	
    	Feature[] Result = new Feature[mergeList.size()];
    	mergeList.values().toArray(Result);
    	NormalizeFeature(Result, Norm(Result));
        Arrays.sort(Result, new PairStringDoubleCompByWeight());
    	return Result;
    }
}
