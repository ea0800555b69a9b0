/*
 * Represents one labelled edge of a transducer: an input label, an output label, and source and
 * target state numbers. The four-argument constructor stores empty labels as "eps"; the label
 * getters rewrite a stored "eps" to "", and toString rewrites "" back to "eps", each by changing
 * the field itself. equals, hashCode and compareTo all read the raw fields, so whether a label is
 * currently held as "" or "eps" affects equality and ordering.
 */
package com.syrovia.tms3.ie.fst;

import java.io.Serializable;

/** This class represent a transition. It consists of an input label, an output label,
 * the state from which the transition starts, and the state where the transition ends */

public class Transition implements Serializable, Comparable, Cloneable {

	String labelIn ="";
	String labelOut = "";
	int numStateFrom;
	int numStateTo;

	Transition(){}

	/**
	 * labelIn must be non-null, while a null labelOut is stored as "" rather than "eps".
	 */
	Transition(String labelIn, String labelOut, int numStateFrom, int numStateTo){


		if (labelIn.length()>0)
			this.labelIn=labelIn;
		else this.labelIn="eps";
		if (labelOut == null)
			this.labelOut="";
		else if (labelOut.length()>0)
			this.labelOut= labelOut;
		else this.labelOut = "eps";
		this.numStateTo = numStateTo;
		this.numStateFrom = numStateFrom;
	}

	/**
	 * Leaves labelOut as "" and the source state at 0.
	 */
	Transition(String labelIn, int numStateTo){
		this.labelIn= labelIn;
		this.numStateTo = numStateTo;
	}

	Transition(int stateFrom, int stateTo) {
		numStateFrom = stateFrom;
		numStateTo = stateTo;
	}

	void setStateFrom(int stateNumber) {
		numStateFrom = stateNumber;
	}

	void setStateTo(int stateNumber) {
		numStateTo = stateNumber;
	}

	void setLabelIn(String labelString) {
		labelIn = labelString;
	}

	void setLabelOut(String labelString) {
		labelOut = labelString;
	}

	int getStateTo() {
		return numStateTo;
	}

	int getStateFrom() {
		return numStateFrom;
	}

	String getLabelIn() {
		if (labelIn.equals("eps"))
			labelIn = "";
		return labelIn;
	}

	String getLabelOut() {
		if(labelOut.equals("eps"))
			labelOut = "";
		return labelOut;
	}

	/**
	 * Makes a shallow copy, which shares the immutable String labels; the class is Cloneable, so
	 * the catch is not reached.
	 */
	public Object clone(){
		Object o=null;
		try{
			o=super.clone();
		}
		catch(CloneNotSupportedException e){
			System.out.println("MyObject can't clone");
		}
		return o;
	}

	public boolean equals(Object o) {
		Transition t = (Transition) o;
		if (this.labelIn.equals(t.labelIn) && this.labelOut.equals(t.labelOut) && this.numStateFrom == t.numStateFrom && this.numStateTo == t.numStateTo)
			return true;
		return false;
	}

	/**
	 * Combines the same four fields that equals compares, so equal transitions get equal hashes.
	 */
	public int hashCode() {
		return ((labelIn.hashCode() * 31 + labelOut.hashCode()) * 31 + numStateFrom) * 31 + numStateTo;
	}

	/**
	 * Returns 0 only for equal transitions; otherwise orders by source state, input label, output label and target state.
	 */
	public int compareTo(Object o){
		Transition t = (Transition) o;
		if (this.numStateFrom != t.numStateFrom)
			return this.numStateFrom < t.numStateFrom ? -1 : 1;
		int c = this.labelIn.compareTo(t.labelIn);
		if (c != 0)
			return c;
		c = this.labelOut.compareTo(t.labelOut);
		if (c != 0)
			return c;
		if (this.numStateTo != t.numStateTo)
			return this.numStateTo < t.numStateTo ? -1 : 1;
		return 0;
	}

	public String toString() {
		if (labelIn.equals(""))
			labelIn="eps";
		if (labelOut.equals(""))
			labelOut="eps";
		return numStateFrom + "|"+ labelIn +"|"+ labelOut + "|" + numStateTo;
	}
}
