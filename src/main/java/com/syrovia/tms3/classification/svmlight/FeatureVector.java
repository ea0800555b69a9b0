/*
 * Sparse numeric vector kept as two parallel arrays: index i pairs the dimension m_dims[i] with
 * the value m_vals[i]. The norm and normalization methods change m_vals in place and leave the
 * dimensions alone. LinearKernel walks both arrays by position, so vectors that go to it should be
 * sorted with sortByDim first.
 */
package com.syrovia.tms3.classification.svmlight;

import java.io.Serializable;
import java.util.TreeMap;

public class FeatureVector implements Serializable {

	/**
	 * m_dims and m_vals must have the same length, because size() reads one array and the loops
	 * read the other.
	 */
	protected int[] m_dims;
	protected double[] m_vals;
	/**
	 * m_factor is kept beside the features and is used only by LabeledFeatureVector.toString,
	 * which multiplies the label by it.
	 */
	protected double m_factor;

	public FeatureVector( double factor , int[] dims , double[] vals ) {
		m_factor = factor;
		m_dims = dims;
		m_vals = vals;
	}

	public FeatureVector( int size ) {
		m_factor = 1;
		m_dims = new int[ size ];
		m_vals = new double[ size ];
	}

	public FeatureVector( int[] dims , double[] vals ) {
		m_factor = 1;
		m_dims = dims;
		m_vals = vals;
	}
	
	/**
	 * Matches dimensions by nested scan, so it does not need sorted input but costs size times
	 * size. If either vector's values are all zero, the division gives 0/0, which is NaN.
	 */
	public double getCosine(FeatureVector v) {
		double cosine = 0;
		
		// Each value of v is paired with the value of this at the same dimension, as in LinearKernel.
		for ( int i = 0 ; i < v.size() ; i++) {
			int dim = v.getDimAt( i );
			double q_i = v.getValueAt( i );
			for ( int j = 0 ; j < this.size() ; j++ )
				if ( this.getDimAt( j ) == dim )
					cosine += ( q_i * this.getValueAt( j ) );
		}
		
		return cosine / ( this.getL2Norm() * v.getL2Norm() );
	}



	public int getDimAt( int index ) {
		return m_dims[ index ];
	}


	public double getFactor() {
		return m_factor;
	}


	/**
	 * Adds the signed values without taking absolute values, so {0.5, -0.5} gives 0.
	 */
	public double getL1Norm() {
		double sum = 0;
		for ( int i = 0 ; i < m_vals.length ; i++ ) {
			sum += m_vals[ i ];
		}
		return sum;
	}


	public double getL2Norm() {
		double square_sum = 0;
		for ( int i = 0 ; i < m_vals.length ; i++ )
			square_sum += m_vals[ i ] * m_vals[ i ];
		return Math.sqrt( square_sum );
	}


	public double getValueAt( int index ) {
		
		return m_vals[ index ];
	}


	public void normalizeL1() {
		normalizeL1( getL1Norm() );
	}


	/**
	 * Divides only positive entries; zero and negative entries keep their value.
	 */
	public void normalizeL1( double norm ) {
		for ( int i = 0 ; i < m_vals.length ; i++ )
			if( m_vals[ i ] > 0 ) 
				m_vals[ i ] = m_vals[ i ] / norm;
	}


	public void normalizeL2() {
		double norm = Math.pow( getL2Norm() , 2 );
		for ( int i = 0 ; i < m_vals.length ; i++ )  {
			
			m_vals[ i ] = Math.pow( m_vals[ i ] , 2 ) / norm;
		}
	}
	
	/**
	 * Divides each value by the L2 norm, e.g. {3, 4} has norm 5 and becomes {0.6, 0.8}.
	 */
	public void normalizeByDocLength() {
		double norm = getL2Norm();
		for ( int i = 0 ; i < m_vals.length ; i++ ) 
			m_vals[ i ] = m_vals[ i ] / norm ;
		
	}

	public void setFactor( double factor ) {
		m_factor = factor;
	}

	
	/**
	 * Stores both arrays by reference without checking that their lengths match.
	 */
	public void setFeatures( int[] dims , double[] vals ) {
		m_dims = dims;
		m_vals = vals;
	}


	public int size() {
		return m_dims.length;
	}


	public String toString() {
		String s = "";
		for ( int i = 0 ; i < m_vals.length ; i++ )
			s+= m_dims[ i ] + ":" + m_vals[ i ] + ( i < m_vals.length - 1 ? " " : "" );
		return s;
	}
	
	@SuppressWarnings("unchecked")
	public void sortByDim() {
		// The TreeMap orders entries by dimension. A repeated dimension keeps only its last value,
		// so fewer entries are written back, the error line is printed, and the tail of both
		// arrays stays as it was.
		TreeMap<Integer, Double> sortedMap = new TreeMap();
		int i;
		for(i =0 ; i < m_dims.length ; i++)
			sortedMap.put(m_dims[i], m_vals[i]);
		
		i = 0;
		for(Integer value: sortedMap.keySet()) {
			m_dims[i] = value;
			m_vals[i] = (Double)sortedMap.get(value);
			i++;
		}

		if(i != m_dims.length)
			System.out.println("ERROR while sortint values in FeatureVector");
	}

}
