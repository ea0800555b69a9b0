// Stand-in for the maker's Lucene 4.10 codec org.apache.lucene.codecs.IN2Codec (not obtainable):
// a codec under that name that hands every format on to Lucene's stock Lucene410 codec. It is
// registered in META-INF/services so that indexes written with it can be read back.
package org.apache.lucene.codecs;

import org.apache.lucene.codecs.lucene410.Lucene410Codec;

public final class IN2Codec extends FilterCodec {
	public IN2Codec() {
		super("IN2Codec", new Lucene410Codec());
	}
}
