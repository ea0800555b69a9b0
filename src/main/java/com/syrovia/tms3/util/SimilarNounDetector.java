package com.syrovia.tms3.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.codec.language.Soundex;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.common.NormalizedDocVector;

/**
 * Finds features of a DocVector that name the same thing and merges them: spelling variants
 * (case, spaces, '_', '-', an English plural 's'), Korean-English pairs of the KOR_ENG_DIC_INDEX
 * index ("key" field, space-separated stored "values", as DictionaryBuilder writes it), synonyms
 * of the synonyms dictionary that ResourceManager loads (representative -> its synonyms) and
 * words that sound alike. In each group one feature stays and takes the others' weights: the
 * heaviest, the dictionary key of a Korean-English pair, the representative of synonyms.
 * The merges change the given vector; the returned NormalizedDocVector holds it and the groups.
 */
public class SimilarNounDetector {
	private static boolean debugMode = false;
	private static HashMap<String, String> representants = new HashMap<String, String>();
	private static IndexSearcher engKorSearcher = null;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void setSynonymsDic(Map<String, TreeSet<String>> synonyms) {
		HashMap<String, String> reps = new HashMap<String, String>();
		for (Map.Entry<String, TreeSet<String>> e : synonyms.entrySet())
			for (String syn : e.getValue())
				if (!syn.equals(e.getKey()))
					reps.put(syn, e.getKey());
		representants = reps;
	}

	public static void setengKorSearcher(IndexSearcher searcher) {
		engKorSearcher = searcher;
	}

	/** The representative of a synonym in the synonyms dictionary, or null if it is none. */
	public static String getRepresentant(String feature) {
		return representants.get(feature);
	}

	public static boolean isKatakana(String source) {
		return FindSimilarNoun.isKatakana(source);
	}

	public static boolean isHiragana(String source) {
		return FindSimilarNoun.isHiragana(source);
	}

	public static boolean isCJK(String source) {
		return FindSimilarNoun.isCJK(source);
	}

	/**
	 * Groups spelling variants: each key is the heaviest feature of a group, its value the other
	 * features of the group. The vector is not changed.
	 */
	public static HashMap<String, Vector<String>> removeSimilarRules(DocVector docVector) {
		HashMap<String, String> firstOfForm = new HashMap<String, String>();
		HashMap<String, Vector<String>> similars = new LinkedHashMap<String, Vector<String>>();
		for (Feature f : docVector.sortByWeight()) {
			String form = f._string.toLowerCase().replaceAll("[ _\\-]", "");
			if (form.length() > 3 && form.endsWith("s") && form.matches("[a-z0-9]+"))
				form = form.substring(0, form.length() - 1);
			String key = firstOfForm.get(form);
			if (key == null)
				firstOfForm.put(form, f._string);
			else
				add(similars, key, f._string);
		}
		return similars;
	}

	/**
	 * Merges spelling variants and Korean-English dictionary pairs into the heaviest of each group.
	 */
	public static NormalizedDocVector removeSame(DocVector docVector) {
		HashMap<String, Vector<String>> groups = removeSimilarRules(docVector);
		if (engKorSearcher != null) {
			TreeSet<String> merged = new TreeSet<String>();
			for (Vector<String> v : groups.values())
				merged.addAll(v);
			for (Feature f : docVector.sortByWeight()) {
				if (merged.contains(f._string))
					continue;
				for (String translation : searchEngKor(f._string)) {
					if (!translation.equals(f._string) && docVector.exists(translation)
							&& !merged.contains(translation) && !groups.containsKey(translation)) {
						add(groups, f._string, translation);
						merged.add(translation);
					}
				}
			}
		}
		return merge(docVector, groups);
	}

	/** Merges the synonyms of the dictionary into their representative. */
	public static NormalizedDocVector groupSynomyms(DocVector docVector) {
		HashMap<String, Vector<String>> groups = new LinkedHashMap<String, Vector<String>>();
		for (String feature : new TreeSet<String>(docVector.keySet())) {
			String rep = getRepresentant(feature);
			if (rep != null)
				add(groups, rep, feature);
		}
		return merge(docVector, groups);
	}

	/**
	 * Merges words that sound alike: Hangul words by FindSimilarNoun's phonetic code, Latin
	 * words by Soundex.
	 */
	public static NormalizedDocVector removeSameSoundHex(DocVector docVector) {
		Soundex soundex = new Soundex();
		HashMap<String, String> firstOfSound = new HashMap<String, String>();
		HashMap<String, Vector<String>> groups = new LinkedHashMap<String, Vector<String>>();
		for (Feature f : docVector.sortByWeight()) {
			String sound;
			if (f._string.matches("[A-Za-z]+"))
				sound = soundex.soundex(f._string);
			else if (f._string.length() > 1 && FindSimilarNoun.bIsHangule(f._string))
				sound = FindSimilarNoun.GetFuzzyString(f._string);
			else
				continue;
			String key = firstOfSound.get(sound);
			if (key == null)
				firstOfSound.put(sound, f._string);
			else
				add(groups, key, f._string);
		}
		return merge(docVector, groups);
	}

	private static Vector<String> searchEngKor(String key) {
		Vector<String> translations = new Vector<String>();
		try {
			ScoreDoc[] hits = engKorSearcher.search(new TermQuery(new Term("key", key)), null, 10).scoreDocs;
			for (ScoreDoc hit : hits) {
				Document doc = engKorSearcher.doc(hit.doc);
				if (doc.get("values") != null)
					for (String v : doc.get("values").split(" "))
						if (v.length() > 0 && !translations.contains(v))
							translations.add(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return translations;
	}

	private static void add(HashMap<String, Vector<String>> groups, String key, String similar) {
		Vector<String> v = groups.get(key);
		if (v == null)
			groups.put(key, v = new Vector<String>());
		v.add(similar);
	}

	private static NormalizedDocVector merge(DocVector docVector, HashMap<String, Vector<String>> groups) {
		HashMap<String, Set<String>> similarSets = new HashMap<String, Set<String>>();
		for (Map.Entry<String, Vector<String>> e : groups.entrySet()) {
			double weight = docVector.getWeight(e.getKey());
			for (String similar : e.getValue()) {
				weight += docVector.getWeight(similar);
				docVector.remove(similar);
			}
			docVector.setWeight(e.getKey(), weight);
			similarSets.put(e.getKey(), new TreeSet<String>(e.getValue()));
			if (debugMode)
				System.out.println("SimilarNounDetector: " + e.getKey() + " <= " + e.getValue());
		}
		return new NormalizedDocVector(similarSets, docVector);
	}
}
