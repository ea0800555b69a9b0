/*
 * Pairs a normalized DocVector with a map from each string key to a set of strings; the
 * no-argument constructor leaves both fields null.
 */
package com.syrovia.tms3.common;

import java.util.HashMap;
import java.util.Set;

public class NormalizedDocVector {
	public HashMap<String, Set<String>> similarSets;
	public DocVector normalized;
	

	public NormalizedDocVector() {}
	
	public NormalizedDocVector(HashMap<String, Set<String>> similarSets, DocVector normalized) {
		super();
		this.similarSets = similarSets;
		this.normalized = normalized;
	}
}
