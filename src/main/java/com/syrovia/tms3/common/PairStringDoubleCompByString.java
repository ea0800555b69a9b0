package com.syrovia.tms3.common;

import java.util.Comparator;

/**
 * Orders features by ascending string, with ties by descending weight.
 */
public class PairStringDoubleCompByString implements Comparator<Feature> {

	@Override
	public int compare(Feature psd1, Feature psd2) {
		int c = psd1._string.compareTo(psd2._string);
		if (c != 0)
			return c;
		return Double.compare(psd2._d, psd1._d);
	}
}
