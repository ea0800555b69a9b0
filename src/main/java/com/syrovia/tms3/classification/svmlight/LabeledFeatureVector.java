/*
 * Feature vector with a numeric class label, printed as one line of the form "label dim:value
 * ...".
 */
package com.syrovia.tms3.classification.svmlight;

import java.io.Serializable;

public class LabeledFeatureVector extends FeatureVector implements
		Serializable {

	protected double m_label;
	/**
	 * Leaves dims and vals null, so size() and toString throw until setFeatures supplies the
	 * arrays.
	 */
	protected LabeledFeatureVector() {
		this( 0 , null , null );
	}

	
	public LabeledFeatureVector( double label , int size ) {
		super( size );
		m_label = label;
	}

	
	public LabeledFeatureVector( double label , int[] dims , double[] vals ) {
		super( dims , vals );
		m_label = label;
	}

	
	public double getLabel() {
		return m_label;
	}
	
	
	public void setFeatures( double label , int[] dims , double[] vals ) {
		m_label = label;
		super.setFeatures( dims , vals );
	}

	
	public void setLabel( double label ) {
		m_label = label;
	}
	

    /**
     * Prints the label times the factor; label 1, factor -1, dims {3} and vals {0.5} give "-1.0
     * 3:0.5" plus a newline.
     */
    public String toString() {
        return m_label * m_factor + " " + super.toString() + "\n";
    }
	
}
