/*
 * Base type for kernels that score a pair of feature vectors through evaluate. A kernel can hold a
 * nested kernel, which stays null unless a constructor or the setter supplies one.
 */
package com.syrovia.tms3.classification.svmlight;

import java.io.Serializable;

public abstract class Kernel implements Serializable {
	
	protected Kernel m_kernel;
	
	protected Kernel() {
		m_kernel = null;
	}
	
	protected Kernel( Kernel nestedKernel ) {
		m_kernel = nestedKernel;
	}
	
	
	public abstract double evaluate( FeatureVector fv1 , FeatureVector fv2 );
	
	
	public Kernel getNestedKernel() {
		return m_kernel;
	}
	
	
	public void setNestedKernel( Kernel nestedKernel ) {
		m_kernel = nestedKernel;
	}
	
}
