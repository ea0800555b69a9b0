package com.syrovia.tms3.common;

import java.io.Serializable;
import java.util.HashSet;

//Class: Feature Classification Map
public class FeatClassif implements Serializable{
	public String featureId = "";
	public String feature = "";
	public int dfValue = 0;
	public int tfValue = 0;
	public HashSet<String> categoryList = null;  // list of category containing the feature

	/**
	 * Both constructors create categoryList, so it is never null, and each category is kept once.
	 */
	public FeatClassif() {
		categoryList = new HashSet<String>();
	}

	public FeatClassif(String feature) {
		this.feature = feature;
		categoryList = new HashSet<String>();
	}

}
