package com.syrovia.tms3.common;

/**
 * A term and its weight. Callers read and set the public fields directly and sort arrays of
 * Feature with PairStringDoubleCompByWeight or PairStringDoubleCompByString.
 */
public class Feature {
	public String _string;
	public double _d;

	public Feature(String s, double d) {
		_string = s;
		_d = d;
	}

	/** "term|weight", the form the feature strings of the analyzers use. */
	@Override
	public String toString() {
		return _string + "|" + _d;
	}
}
