/*
 * Base indexer that keeps IndexAction objects for subclasses; run calls execute and prints any
 * TMIndexerException message instead of throwing it.
 */
package com.syrovia.tms3.tmindexer;

import java.util.Vector;

public abstract class AbstractTMIndexer implements TMIndexer {

	protected Vector<IndexAction> actions;
	public AbstractTMIndexer() {
		this.actions = new Vector<IndexAction>();
	}

	abstract public void execute() throws TMIndexerException;

	public void run() {
		try {
			execute();
		} catch (TMIndexerException e) {
			System.out.println("ERROR: " + e.getMessage());
		}
	}
}
