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

	/**
	 * "term:weight", the line that the DF, rising and co-occurrence dumps write with it and read back
	 * split at the last ':' (sensing/TopN, IndexDumper, CompoundTermDectector, LargeFileSorter).
	 */
	@Override
	public String toString() {
		return _string + ":" + _d;
	}
}
