/*
 * Defines single-bit option flags that callers combine with bitwise OR, and the names of feature
 * extraction methods that getTypeFromFeatureMethod maps to those flags.
 */
package com.syrovia.tms3.util;

public class Tms3Const {
	
	/**
	 * Each flag occupies its own bit, so e.g. WORDSPACE | CHUNKED equals 5.
	 */
	public static final int WORDSPACE = (1 << 0);		// 0x00000001
	public static final int INDEX = (1 << 1);			// 0x00000002
	public static final int CHUNKED = (1 << 2); 		// 0x00000004
	public static final int TRINDEX = (1 << 3);			// 0x00000008
	public static final int FEATURE = (1 << 4);			// 0x00000010
	public static final int CPLX = (1 << 5);			// 0x00000020
	public static final int LONGEST = (1 << 6);			// 0x00000040
	public static final int NBEST = (1 << 7);			// 0x00000080
	public static final int INDEXSTOP = (1 << 8);	// 0x00000100
	public static final int TRINDEXSTOP = (1 << 9);	// 0x00000200
	public static final int SENTIMENT = (1 << 10);
	public static final int HYBRIDIDX = (1 << 12);
	public static final int HYBRIDSCH = (1 << 13);
	public static final int POSTAGGER = (1 << 30);
	public static final int ALL = 1073755134;
	public static final String FEATURE_INDEX 	= "INDEX";
	public static final String FEATURE_DEFAULT 	= "FEATURE";
	public static final String FEATURE_TOKEN 	= "TOKEN";
	public static final String FEATURE_WEIGHTED = "WEIGHTED";
	public static final String FEATURE_TRINDEX 	= "TRINDEX";
	
	/**
	 * Maps INDEX to INDEXSTOP, FEATURE to FEATURE and TRINDEX to TRINDEXSTOP; TOKEN, WEIGHTED and
	 * any other name give 0, and a null name throws NullPointerException.
	 */
	public static int getTypeFromFeatureMethod(String FeMethod){
		int Type = 0;
		if(FeMethod.equals(FEATURE_INDEX)){
			Type |= Tms3Const.INDEXSTOP;
		}else if(FeMethod.equals(FEATURE_DEFAULT)){
			Type |= Tms3Const.FEATURE;
		}else if(FeMethod.equals(FEATURE_TRINDEX)){
			Type |= Tms3Const.TRINDEXSTOP;
		}
		return Type;
	}
}
