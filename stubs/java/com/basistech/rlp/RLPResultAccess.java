// Stand-in for Basis Technology RLP's com.basistech.rlp.RLPResultAccess (not served by any
// registry): the results of the context's last process() call by type: 0 tokens, 1 part-of-speech
// tags, 3 base noun phrases ({start, end} token indexes); any other type has no result (null).
package com.basistech.rlp;

import java.util.List;

public class RLPResultAccess {
	private final RLPContext context;

	public RLPResultAccess(RLPContext context) {
		this.context = context;
	}

	public List<Object> getListResult(int type) {
		switch (type) {
		case 0: return context.tokens;
		case 1: return context.tags;
		case 3: return context.baseNounPhrases;
		default: return null;
		}
	}
}
