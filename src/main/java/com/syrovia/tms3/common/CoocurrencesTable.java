package com.syrovia.tms3.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Co-occurrence counts: for each entry feature, a DocVector from each clue feature seen with it
 * to the number of times it was added.
 */
public class CoocurrencesTable {
	private HashMap<String, DocVector> table = new HashMap<String, DocVector>();

	public void addCoocurrence(String entry, String clue) {
		DocVector clues = table.get(entry);
		if (clues == null) {
			clues = new DocVector();
			table.put(entry, clues);
		}
		clues.increment(clue);
	}

	/**
	 * The clues counted with feat, or null when feat was never an entry.
	 */
	public DocVector getCooccurrences(String feat) {
		return table.get(feat);
	}

	public double getCooc(String feat1, String feat2) {
		DocVector clues = table.get(feat1);
		return clues == null ? 0 : clues.getWeight(feat2);
	}

	/**
	 * Keeps the counts at or above weight; entries left with no clue are dropped.
	 */
	public void removeLessThanWeight(double weight) {
		Iterator<Map.Entry<String, DocVector>> it = table.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, DocVector> e = it.next();
			DocVector kept = e.getValue().removeLessThanWeight(weight);
			if (kept.size() == 0) it.remove();
			else e.setValue(kept);
		}
	}
}
