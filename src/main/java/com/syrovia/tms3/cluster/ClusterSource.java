package com.syrovia.tms3.cluster;

import com.syrovia.tms3.common.Term;

import java.util.ArrayList;
import java.util.List;

/**
 * An item to cluster: an id and the weighted terms ClusterEngine compares. Callers subclass it
 * with their own data.
 */
public abstract class ClusterSource {
	protected String uid;
	protected List<Term> terms = new ArrayList<>();

	public ClusterSource(String uid) {
		this.uid = uid;
	}

	public List<Term> getTerms() {
		return terms;
	}

	public void setTerms(List<Term> terms) {
		this.terms = terms;
	}
}
