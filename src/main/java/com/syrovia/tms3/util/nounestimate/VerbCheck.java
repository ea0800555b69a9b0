/*
 * Decides whether a Korean word form is a verb use. It rebuilds a 다-ending source string from the
 * word and asks the shared Tagger whether the tags include /PV, /PA or /PX. checkVerb first
 * applies the transTbl substitutions. It then dispatches on a following bound word (수, 뿐, 때 and 테
 * expect a final ㄹ, 후 expects ㄴ) or on a nominal ending (final ㅁ, 지기/짐, 기/어/구). The fields are
 * static and shared by every instance, and init must run before checkVerb because checkVerb
 * iterates transTbl.
 */
package com.syrovia.tms3.util.nounestimate;

import com.syrovia.tms3.exceptions.InvalidXMLFile;
import com.syrovia.tms3.languageanalyzer.Tagger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class VerbCheck {
	private static TreeSet<String> ep_ = null;
	private static Tagger tagger_ = null;
	/**
	 * Holds substring replacements applied to each word before any check runs.
	 */
	private static HashMap<String, String> transTbl = null;

	/**
	 * Takes effect only if called before init, because init fetches Tagger.getInstance only while
	 * tagger_ is null. Being static, it also changes the tagger for every instance.
	 */
	public void setTagger(Tagger tagger) {
		tagger_ = tagger;
	}

	/**
	 * A tagger load error is printed and leaves tagger_ null, but ep_ and transTbl are still
	 * built.
	 */
	public void init() {
		try {
			if (tagger_ == null) {
				tagger_ = Tagger.getInstance();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (InvalidXMLFile e) {
			e.printStackTrace();
		}
		ep_ = new TreeSet<String>();
		ep_.add("시");
		ep_.add("으");
		ep_.add("이");

		transTbl = new HashMap<String, String>();
		transTbl.put("놀", "놓아");
	}

	/**
	 * Reads test1.txt from the working directory and prints a Verb or Non verb verdict for each
	 * line.
	 */
	private void fileProcess() {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("test1.txt"), "UTF8"))) {

			String temp = "";
			while (true) {
				temp = br.readLine();
				if (temp == null)
					break;

				if (checkVerb(temp)) {
					System.out.println("check : " + temp + " : Verb");
				} else {
					System.out.println("check : " + temp + " : Non verb");
				}

			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String args[]) {
		VerbCheck vCheck = new VerbCheck();
		vCheck.init();
		vCheck.fileProcess();
	}

	/**
	 * The caller guarantees the delimiter is found at an index above 0, so the syllable before it
	 * exists.
	 */
	private boolean checkNIEUN(String word, String delimeter) {
		String EP, sourceStr, prefix, taggedString;
		int suePosition = word.indexOf(delimeter);

		if (suePosition > 0) {
			prefix = word.substring(0, suePosition - 1);
		}

		else {
			prefix = "";
		}

		// EP is the syllable right before the delimiter, and prefix is everything before EP.
		EP = word.substring(suePosition - 1, suePosition);
		String jaso = UnicodeAssembler.hangulToJaso(EP);

		if (jaso.endsWith("ㄴ")) {
			sourceStr = "";

			EP = UnicodeAssembler.jasoTohangul(jaso.substring(0, 1), jaso.substring(1, 2), "");

			// EP has had its final consonant removed. A stem syllable in ep_ is dropped when a
			// prefix exists: 하실수 gives prefix 하 and EP 실, then 시, then 하다. 갈수 has no prefix, so it
			// gives 가 and then 가다.
			if (ep_.contains(EP) && prefix.length() > 0) {
				sourceStr = prefix + "다";
			} else if (!(prefix.length() == 0 || EP.length() == 0)) {
				sourceStr = prefix + EP + "다";
			} else if (prefix == null || (prefix.length() == 0 && !(EP.length() == 0))) {
				sourceStr = EP + "다";
			}

			if (sourceStr != null) {
				taggedString = tagger_.getTaggedString(sourceStr, "KOR");

				// Accepts when a predicate tag appears past index 0 and /PV occurs at most once.
				// Equal indexOf and lastIndexOf also hold when /PV is absent.
				if (taggedString != null && (taggedString.indexOf("/PV") > 0 || taggedString.indexOf("/PA") > 0
						|| taggedString.indexOf("/PX") > 0)) {
					if (taggedString.indexOf("/PV") == taggedString.lastIndexOf("/PV"))
						return true;
					else
						return false;

				} else
					return false;

			} else
				return false;

		} else
			return false;
	}

	/**
	 * Same steps as checkNIEUN, but the syllable before the delimiter must end in ㄹ.
	 */
	private boolean checkRIEUL(String word, String delimeter) {
		String EP, sourceStr, prefix, taggedString;
		int suePosition = word.indexOf(delimeter);

		if (suePosition > 0) {
			prefix = word.substring(0, suePosition - 1);
		}

		else {
			prefix = "";
		}

		EP = word.substring(suePosition - 1, suePosition);
		String jaso = UnicodeAssembler.hangulToJaso(EP);

		if (jaso.endsWith("ㄹ")) {
			sourceStr = "";

			EP = UnicodeAssembler.jasoTohangul(jaso.substring(0, 1), jaso.substring(1, 2), "");

			if (ep_.contains(EP) && prefix.length() > 0) {
				sourceStr = prefix + "다";
			} else if (!(prefix.length() == 0 || EP.length() == 0)) {
				sourceStr = prefix + EP + "다";
			} else if (prefix == null || (prefix.length() == 0 && !(EP.length() == 0))) {
				sourceStr = EP + "다";
			}

			if (sourceStr != null) {
				taggedString = tagger_.getTaggedString(sourceStr, "KOR");

				if (taggedString != null && (taggedString.indexOf("/PV") > 0 || taggedString.indexOf("/PA") > 0
						|| taggedString.indexOf("/PX") > 0)) {
					if (taggedString.indexOf("/PV") == taggedString.lastIndexOf("/PV"))
						return true;
					else
						return false;

				} else
					return false;

			} else
				return false;

		} else
			return false;
	}

	/**
	 * Removes the final ㅁ from the last syllable and appends 다, so 잠 gives 자 and then 자다.
	 */
	private boolean checkMIEUM(String word) {
		String lastStr, josaStr, sourceStr, prefix, suffix, taggedStr;

		lastStr = word.substring(word.length() - 1, word.length());
		prefix = word.substring(0, word.length() - 1);

		josaStr = UnicodeAssembler.hangulToJaso(lastStr);
		suffix = UnicodeAssembler.jasoTohangul(josaStr.substring(0, 1), josaStr.substring(1, 2), "");

		sourceStr = prefix + suffix + "다";
		taggedStr = tagger_.getTaggedString(sourceStr, "KOR");

		// Each lastIndexOf is at least its indexOf, so the two sums are equal exactly when none of
		// the three tags occurs twice.
		int pvPos = (taggedStr.indexOf("/PV") + taggedStr.indexOf("/PA") + taggedStr.indexOf("/PX"));
		int nextPVPos = (taggedStr.lastIndexOf("/PV") + taggedStr.lastIndexOf("/PA") + taggedStr.lastIndexOf("/PX"));

		if (taggedStr.indexOf("/PV") > 0 || taggedStr.indexOf("/PA") > 0 || taggedStr.indexOf("/PX") > 0) {
			if (pvPos == nextPVPos)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Replaces the last character with 다, so 먹기 gives 먹다.
	 */
	private boolean checkTail(String word) {
		String prefix, taggedStr, sourceStr;

		prefix = word.substring(0, word.length() - 1);
		sourceStr = prefix + "다";

		taggedStr = tagger_.getTaggedString(sourceStr, "KOR");

		int pvPos = (taggedStr.indexOf("/PV") + taggedStr.indexOf("/PA") + taggedStr.indexOf("/PX"));
		int nextPVPos = (taggedStr.lastIndexOf("/PV") + taggedStr.lastIndexOf("/PA") + taggedStr.lastIndexOf("/PX"));

		if (taggedStr.indexOf("/PV") > 0 || taggedStr.indexOf("/PA") > 0 || taggedStr.indexOf("/PX") > 0) {
			if (pvPos == nextPVPos)
				return true;
			else
				return false;
		} else
			return false;
	}

	public boolean checkVerb(String word) {
		String lastStr, josaStr;

		Iterator<String> itr = transTbl.keySet().iterator();

		while (itr.hasNext()) {
			String key = itr.next();
			if (word.indexOf(key) > -1) {
				word = word.replace(key, transTbl.get(key));
			}
		}

		// The first matching delimiter wins. The index must be above 0, so a word that starts with
		// the delimiter falls through to the ending checks.
		if (word.indexOf("수") > 0)
			return checkRIEUL(word, "수");
		else if (word.indexOf("뿐") > 0)
			return checkRIEUL(word, "뿐");
		else if (word.indexOf("때") > 0)
			return checkRIEUL(word, "때");
		else if (word.indexOf("테") > 0)
			return checkRIEUL(word, "테");
		else if (word.indexOf("후") > 0)
			return checkNIEUN(word, "후");

		// Takes the whole word, so the jamo test looks at the final consonant of its last
		// syllable.
		lastStr = word.substring(0, word.length());

		josaStr = UnicodeAssembler.hangulToJaso(lastStr);

		if (josaStr.endsWith("ㅁ")) {
			return checkMIEUM(word);
		}

		else if (word.endsWith("지기") || word.endsWith("어지기") || word.endsWith("어짐")) {

			if (word.endsWith("지기")) {
				// replace removes every occurrence, not only the ending. For example, 만들어지기
				// becomes 만들어, and checkTail then drops 어 and tags 만들다.
				word = word.replace("지기", "");
			}

			if (word.endsWith("짐")) {
				word = word.replace("짐", "");
			}

			return checkTail(word);
		}

		else if (word.endsWith("기") || word.endsWith("기") || word.endsWith("어") || word.endsWith("구")) {
			return checkTail(word);

		} else
			return false;

	}

}
