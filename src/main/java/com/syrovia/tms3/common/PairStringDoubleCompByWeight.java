/*
 * Orders Features by weight, heaviest first by default, with equal weights by ascending name; the
 * asc flag reverses the whole order. Example: a:2, b:2, c:5 sort as c, a, b by default and as b,
 * a, c ascending.
 */
package com.syrovia.tms3.common;

import java.util.Comparator;

public class PairStringDoubleCompByWeight implements Comparator<Feature>{
	private boolean asc = false;

	public PairStringDoubleCompByWeight(){

	}
	
	public PairStringDoubleCompByWeight(boolean asc) {
		this.asc = asc;
	}

	@Override
	public int compare(Feature psd1, Feature psd2) {
		if (!asc){
			if (psd1._d < psd2._d)
				return (1);
			else if (psd1._d > psd2._d)
				return (-1);
			else
				return (psd1._string.compareTo(psd2._string));
		} else {
			if (psd1._d < psd2._d)
				return (-1);
			else if (psd1._d > psd2._d)
				return (1);
			else
				return (psd2._string.compareTo(psd1._string));
		}
	}
}
