/*
 * Merges several weighted term strings into one ranked term list. Each source is tokenized, and
 * each token is split into a term and a weight. Within a source the weights are scaled to unit
 * length and then multiplied by that source's weight. The results are summed per term across
 * sources, ordered highest first, and cut to MaxTerm entries.
 */
package com.syrovia.tms.analysis;

import com.syrovia.tms3.common.Feature;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class FeatureExtractor {

	private static final class ReverseComparatorValue implements Comparator<String> {

		Map<String, Double> map;

		ReverseComparatorValue(Map<String, Double> map) {

			this.map = map;
		}

		public int compare(String o1, String o2) {
			// 값 비교
			int p = map.get(o2).compareTo(map.get(o1));
			// Equal scores fall back to reverse key order so that distinct terms never compare
			// equal, which would make the TreeMap drop one of them.
			if (p != 0)
				return p;
			// 값이 같으면 키 값으로 비교
			return o2.compareTo(o1);

		}
	}
	
	
	public static String[][] MakeFeature(String[] rs, double[] weight , boolean[] UseChunkString , int MaxTerm)
	{
		String[][] Terms = null;
		boolean UseChunk = true;
		Map<String , Double> RawTermSet = new HashMap<String, Double>();
		for(int i = 0 ; i < rs.length ; i++)
		{	
			// When UseChunkString is null, tokens containing an underscore are kept; otherwise a
			// false entry drops them for this source.
			UseChunk = UseChunkString == null ? true : UseChunkString[i]; 
			String Source = rs[i];
			if(Source != null)
			{
				List<Feature> subFe = new ArrayList<Feature>();
				StringTokenizer tokenlist = new StringTokenizer(Source, " \n");
				while (tokenlist.hasMoreTokens()) {
					String term = tokenlist.nextToken();
					if(term == null || term.length() == 0)
						continue;
					else if( term.indexOf("_") > -1 && UseChunk == false)
						continue;
					Feature fe = SplitTermAndWeight(term);				
					// sub feature!
					subFe.add(fe);
				}
				
				// normalize!
				NormalizeFeature(subFe , weight[i]);
				
				//final feature!
				for(Feature fe : subFe)
				{
					Double pvalue = RawTermSet.get(fe._string);
					Double newValue;
					if(pvalue == null)
						newValue = fe._d;
					else
						newValue = new Double(fe._d + pvalue.doubleValue());
					
					RawTermSet.put(fe._string, newValue);
				}
			}
		}
		

		// mx is capped at the number of distinct terms, so no row of the array is left empty.
		int mx = MaxTerm > RawTermSet.size() ? RawTermSet.size() : MaxTerm;
		//general sort!
		TreeMap<String, Double> SortedMap = new TreeMap<String, Double>(new ReverseComparatorValue(RawTermSet));
		SortedMap.putAll(RawTermSet);
		Iterator<String> it = SortedMap.keySet().iterator(); 
		Terms = new String[mx][2];
		
		for(int k = 0 ; it.hasNext() && k < mx; k++)
		{
			String term = it.next();
			double w = SortedMap.get(term);
			Terms[k][0] = term;
			// The reported value is the summed score plus one, so a score of 1.6 becomes "2.6".
			Terms[k][1] = Double.toString(w + 1);		
		}
		
		return Terms;
		
	}
	private static double Norm(List<Feature> res) {
		  double norm = 0.0;
		  double totalweight = 0.0;
		  for (Feature f : res) {
		       totalweight += ((double)f._d * (double)f._d);
		  }

		  norm = Math.sqrt(totalweight);

		  return norm;
	}
	
	 // call Norm function!!
	private static void NormalizeFeature(List<Feature> res , double weight) {
		   // Example: the source "a|3 b|4" with weight 2 has a norm of 5, giving a=1.2 and b=1.6.
		   double norm = Norm(res);
		  for (Feature f : res) {
	            f._d = (f._d/norm)* weight;
		  }

		  return;
	}
	
	private static Feature SplitTermAndWeight(String src)
	{	
		if(src == null || src.length() == 0)
			return null;
		
		String key;
		double value;
		
		// Exactly one pipe gives a lowercased key with its parsed weight, which becomes 1.0 if
		// unparsable and 0.0 if NaN. Any other part count gives weight 1. A token without a pipe
		// keeps its case.
		if (src.indexOf("|") > -1) {
			String[] ssp = src.split("\\|");
			
			if (ssp == null) {
				return null;
			} else if (ssp.length != 2) {
				key = ssp[0].toLowerCase();
				value = 1;
			} else {
				key = ssp[0].toLowerCase();
				try {
					value = Double.parseDouble(ssp[1]);
					
					if(Double.isNaN(value))
						value = 0.0;
				} catch (Exception e) {
					value = 1.0;
				}
			}
		} else {
			key = src;
			value = 1.0;
		}
		
		return new Feature(key , value);
	}
}
