/*
 * Estimates noun stems in Korean text by finding words that share a leading stem and differ only
 * by a trailing particle. preEstimateNouns counts the non-symbol tokens into a term-frequency
 * DocVector, and doEstimation compares each token with the one before it in string order. The
 * static particle set and verb FST are shared by every instance; loadJosa fills them, and the
 * constructor calls it. isjosa and the pfst lookups depend on that load. postFilter uses the same
 * shared dictionaries to drop candidates that are numbers or verbs.
 */
package com.syrovia.tms3.util.nounestimate;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.ie.fst.PFST;
import com.syrovia.tms3.languageanalyzer.SimpleTokenizer;
import com.syrovia.tms3.languageanalyzer.Token;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

public class TextNounEstimation {
	private static TextNounEstimation textNounEst = null;
	static TreeSet<String> josaSet = null;
	static PFST pfst = null;
	static Pattern pureNumber = Pattern.compile("[0-9]+");
	static boolean debug = false;

	/**
	 * Creates the shared instance lazily under the class lock. The constructor is public, though,
	 * and each construction reloads the static dictionaries.
	 */
	public synchronized static TextNounEstimation getInstance() {
		if (textNounEst == null) {
			textNounEst = new TextNounEstimation();
		}
		return textNounEst;
	}

	public TextNounEstimation() {

		// The relative path resolves against the process working directory, and both josa.txt and
		// allverbs.pfst are read from that folder.
		loadJosa("../data/kdic");
	}

	/**
	 * Returns false until a particle list is loaded, so no suffix counts as a particle and
	 * estimation collects no nouns.
	 */
	public static boolean isjosa(String word) {

		if (josaSet == null) {

			System.out.println("josaSet is null");
		}
		if (josaSet == null)

			return false;

		boolean bJosa = josaSet.contains(word);

		return bJosa;
	}

	public static String[] verbAnalysis(String word) {
		return pfst.getValueVector(word);
	}

	/**
	 * Reads one particle per line, trimmed, and skips blank lines. The FST is created only after
	 * josa.txt is read. An exception is printed and swallowed, so a failure on josa.txt also
	 * leaves pfst unset.
	 */
	public static void loadJosa(String dicLoc) {
		String temp = "";
		try {
			josaSet = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dicLoc + "/josa.txt"),
					"UTF8"));

			while (true) {
				temp = br.readLine();
				if (temp == null)
					break;

				if (temp.trim().length() > 0)
					josaSet.add(temp.trim());
			}
			br.close();

			pfst = new PFST();
			pfst.load(dicLoc + "/allverbs.pfst");

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HashMap<String, String> preEstimateNouns(String content) {
		DocVector tf = simpleTokenize(content);

		HashMap<String, String> result = doEstimation(tf);
		if (debug) {
			System.out.println("preEstimateNouns::::::\n" + result);
		}
		return result;
	}

	private static HashMap<String, String> doEstimation(DocVector tf) {

		// 정렬된 인접 단어의 공통 접두어 뒤가 조사이면 접두어를 명사 후보로 모음
		Feature[] features = tf.sortByFeature();

		String current = "";
		double preWeight = 0;
		Vector<String> nouns = new Vector<String>();
		TreeMap<String, DocVector> result = new TreeMap<String, DocVector>();

		for (Feature f : features) {
			String next = f._string;

			// On the first pass current is empty, so cpl is 0 and the pair is skipped. For
			// example, 학교 with weight 3 followed by 학교는 with weight 2 gives cpl 2, pre 학교 and suf
			// 는.
			int cpl = commonLongestPrefix(current, next);
			if (cpl > 0) {

				String pre = next.substring(0, cpl);
				String suf = next.substring(cpl);

				if (isjosa(suf)) {

					DocVector josaList = result.get(pre);
					if (josaList == null) {
						josaList = new DocVector();
					}
					josaList.setWeight(suf, f._d);

					result.put(pre, josaList);
					nouns.add(pre);
				}

				// Also credits the previous word's tail to the same prefix, using its weight. An
				// empty tail means the bare stem itself occurred, so 학교 adds the key "" with
				// weight 3 in the example above.
				suf = current.substring(cpl);
				if (isjosa(suf) || suf.length() == 0) {

					DocVector josaList = result.get(pre);
					if (josaList == null) {
						josaList = new DocVector();
					}
					josaList.setWeight(suf, preWeight);

					result.put(pre, josaList);
					nouns.add(pre);
				}
			}

			preWeight = f._d;
			current = next;

		}

		DocVector estimationNoun = new DocVector();

		for (String key : result.keySet()) {
			DocVector josaList = result.get(key);

			// Sums the weights of all tails seen for the stem. For 학교, 3 + 2 = 5 passes, while a
			// stem seen once in total (sum 1) is dropped.
			double weight = josaList.getSumWeight();
			if (weight > 1.0) {
				estimationNoun.setWeight(key, weight);
			}
		}

		features = estimationNoun.sortByWeight();

		return null;
	}

	/**
	 * Keeps stems seen with more than one distinct tail. It then walks them in sorted order and
	 * prints each survivor with its tails in the bracketed NCU/j form.
	 */
	private static HashMap<String, String> postFilter(TreeMap<String, DocVector> nounResult) {
		TreeMap<String, DocVector> result = new TreeMap<String, DocVector>();

		// 조사와 1회 붙은 것만 걸러냄
		Iterator<String> iter = nounResult.keySet().iterator();
		while (iter.hasNext()) {
			String next = iter.next();
			DocVector josas = nounResult.get(next);
			if (josas.size() > 1) {
				result.put(next, josas);
			}
		}

		HashMap<String, String> result2 = new HashMap<String, String>();
		iter = result.keySet().iterator();

		String current = "";
		while (iter.hasNext()) {
			String next = iter.next();

			if (debug) {
				System.out.println(next);
			}

			// Compares against the previous stem visited, whether or not that stem was kept. If
			// the tail after their shared prefix is a particle, this key is an earlier stem plus a
			// particle and is skipped.
			int cpl = commonLongestPrefix(current, next);

			String pre = next.substring(0, cpl);
			String suf = next.substring(cpl);

			if (isjosa(suf)) {
				if (debug) {
					System.out.println("to be removed => " + next);
				}
				current = next;
				continue;
			}

			// verb filter체크
			boolean foundVerb = false;
			boolean foundNumber = false;

			// 1. pure number filter
			if (pureNumber.matcher(next).matches()) {
				if (debug) {
					System.out.println("to be removed (pure number) => " + next);
				}
				foundNumber = true;
			}

			// 2. 그 자체로 verb인 것 제거
			String[] verbs = pfst.getValueVector(next);
			if (verbs != null) {
				if (debug) {
					System.out.println("to be removed (verbs) => " + next);
				}
				foundVerb = true;
			}

			// 3. +다로 추가해서 verb 제거
			if (!foundVerb) {
				// Appending 다 lets a bare stem match a verb entry in the FST.
				verbs = pfst.getValueVector(next + "다");
			}
			if (verbs != null)
				foundVerb = true;

			if (foundVerb || foundNumber) {
				current = next;
				continue;
			}

			DocVector suffixes = nounResult.get(next);
			Iterator<String> sufIter = suffixes.iterator();
			while (sufIter.hasNext()) {
				String suffix = sufIter.next();
				if (suffix.length() > 0)
					System.out.println("[" + next + "/NCU:0:0" + "+" + suffix + "/j:1:1" + "]");
				else
					System.out.println("[" + next + "/NCU:0:0" + "]");
			}

			current = next;

		}

		return result2;
	}

	/**
	 * Counts matching leading characters up to the shorter length. 학교가 against 학교를 gives 2, and
	 * any empty string gives 0.
	 */
	private static int commonLongestPrefix(String a, String b) {
		int alenght = a.length();
		int blength = b.length();
		int minLenght = Math.min(alenght, blength);
		int clp = 0;
		for (int i = 0; i < minLenght; i++) {
			if (a.charAt(i) == b.charAt(i)) {
				clp++;
			} else {
				break;
			}
		}
		return clp;
	}

	/**
	 * Tokens with a null type or type SYM are not counted. The others are counted by their
	 * original surface string.
	 */
	private static DocVector simpleTokenize(String text) {
		DocVector tf = new DocVector();
		SimpleTokenizer tokenizer = new SimpleTokenizer(text);
		Token token = null;
		while ((token = tokenizer.nextToken()) != null) {
			String type = token.getType();
			if (type != null && !type.equals("SYM")) {
				tf.increment(token.getOriginalString());
			}
		}
		return tf;
	}
}
