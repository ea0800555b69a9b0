package com.syrovia.tms3.classification.svmlight;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The linear kernel is the dot product over the dimensions two sparse vectors share, once
 * sortByDim has put them in order; the cosine divides that product by the vectors' lengths.
 */
public class LinearKernelTest {

	@Test
	public void dotProductOfSortedSparseVectors() {
		LabeledFeatureVector a = new LabeledFeatureVector(1, new int[] { 7, 2, 5 }, new double[] { 3, 1, 2 });
		FeatureVector b = new FeatureVector(new int[] { 5, 7, 9 }, new double[] { 4, 0.5, 8 });
		a.sortByDim();
		b.sortByDim();
		assertEquals("1.0 2:1.0 5:2.0 7:3.0\n", a.toString());
		assertEquals(2 * 4 + 3 * 0.5, new LinearKernel().evaluate(a, b), 1e-12);
	}

	@Test
	public void cosinePairsTheValuesOfEqualDimensions() {
		// svmlight's dimensions start at 1 and skip: only dimension 3 is shared.
		FeatureVector a = new FeatureVector(new int[] { 1, 3 }, new double[] { 1, 2 });
		FeatureVector b = new FeatureVector(new int[] { 3, 7 }, new double[] { 4, 3 });
		assertEquals(2 * 4 / (Math.sqrt(5) * 5), a.getCosine(b), 1e-12);
	}
}
