/*
 * Stand-in for the LEA analyzer's named-entity resources (com.knu.lea, not obtainable): the entity
 * dictionary nedic.txt of the resource folder (entity<TAB>tag a line, '#' comments) as a TrieSearcher,
 * and the entities it finds over a sentence's morphemes.
 */
package com.knu.lea.api;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.knu.lea.util.TrieSearcher;

public class NeResourceManager {
	private final String resourcePath;
	private volatile TrieSearcher matcher;

	NeResourceManager(String resourcePath) throws Exception {
		this.resourcePath = resourcePath;
		load();
	}

	synchronized void load() throws Exception {
		Map<String, String> dic = new HashMap<String, String>();
		File f = new File(resourcePath, "nedic.txt");
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			String[] sp = line.split("\t");
			if (sp.length == 2 && !line.startsWith("#"))
				dic.put(sp[0].trim(), sp[1].trim());
		}
		matcher = new TrieSearcher(dic);
	}

	public TrieSearcher getMatcher() {
		return matcher;
	}

	/** Entities found in text: {first morpheme, last morpheme, tag, surface}, aligned to morpheme bounds. */
	List<Object[]> entities(String text, List<LeaTagger.Morph> morphs) {
		List<Object[]> found = new ArrayList<Object[]>();
		if (morphs.isEmpty())
			return found;
		int base = morphs.get(0).start;
		for (TrieSearcher.Result r : matcher.search(text.substring(base, morphs.get(morphs.size() - 1).end))) {
			int sp = -1, ep = -1;
			for (int i = 0; i < morphs.size(); i++) {
				if (morphs.get(i).start == base + r.start)
					sp = i;
				if (morphs.get(i).end == base + r.end)
					ep = i;
			}
			if (sp >= 0 && ep >= sp)
				found.add(new Object[] { sp, ep, r.value, r.key });
		}
		return found;
	}
}
