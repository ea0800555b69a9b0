/*
 * Linear kernel: the dot product of two sparse feature vectors.
 */
package com.syrovia.tms3.classification.svmlight;

public class LinearKernel extends Kernel {

	@Override
	public double evaluate(FeatureVector fv1, FeatureVector fv2) {
		double result = 0.0;
		int i=0, j=0;
		
		// This merge walk expects both dims arrays sorted ascending. For {1,4} against {4,7}, i
		// moves past 1, both cursors meet at 4, and one product is added.
		while(i<fv1.m_dims.length &&
		      j<fv2.m_dims.length) 
		   if (fv1.m_dims[i] > fv2.m_dims[j])
			   j++;
		   else if (fv1.m_dims[i] < fv2.m_dims[j])
			   i++;
		   else // equal 
		   {
			   // multiply 
			   result += fv1.m_vals[i++] * fv2.m_vals[j++];
		   }
		
		return result;
	}

}
