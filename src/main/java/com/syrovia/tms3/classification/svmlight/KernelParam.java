/*
 * Mutable holder for choosing a kernel type and its settings, with public fields read directly.
 * kernel_type is expected to hold one of the four int constants, and the constructor defaults to
 * RBF with degree 3 and gamma 1.0.
 */
package com.syrovia.tms3.classification.svmlight;

public class KernelParam {
	
	public long kernel_type;        /* 0=linear, 1=poly, 2=rbf, 3=sigmoid */
	public long poly_degree;  
	public double rbf_gamma;
	public double coef_lin;    
	public double coef_const;
	public String custom;
	
	public static final int LINEAR = 0;
	public static final int POLYNOMIAL = 1;
	public static final int RBF = 2;
	public static final int SIGMOID = 3;
	
   public KernelParam() {
	   
	   kernel_type=RBF;       /* default kernel */
	   poly_degree=3;
	   rbf_gamma=1.0;
	   coef_lin=1;
	   coef_const=0;
	   custom=new String("empty");	   
   }

}
