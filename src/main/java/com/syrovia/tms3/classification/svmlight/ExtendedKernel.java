/*
 * Abstract kernel base that carries a multiplier and an additive constant next to an optional
 * nested kernel. The no-argument constructor starts them at multiplier 1 and constant 0, and
 * subclasses read the protected fields directly.
 */
package com.syrovia.tms3.classification.svmlight;

public abstract class ExtendedKernel extends Kernel {

	protected double m_a;
	protected double m_c;
	
	protected ExtendedKernel() {
		m_a = 1;
		m_c = 0;
	}

	/**
	 * Hands the nested kernel up to Kernel, which stores it as given; it may be null.
	 */
	protected ExtendedKernel( Kernel nestedKernel , double multiplier , double constant ) {
		super( nestedKernel );
		m_a = multiplier;
		m_c = constant;
	}


    public double getConstant() {
        return m_c;
    }


    public double getMultiplier() {
        return m_a;
    }


    public void setConstant(double c) {
        this.m_c = c;
    }


    public void setMultiplier(double m) {
        this.m_a = m;
    }


}
