/*
 * Builds a character trie from keyword frequencies and emits, as estimated nouns, prefixes that
 * were seen followed by more than one suffix entry. The constructor loads the tagger, the verb
 * checker and the particle, ending and other word lists from the Korean dictionary directory into
 * static fields, which all instances share and which each construction reloads. appendNode inserts
 * one keyword and records particle suffixes on the node where they begin. When a keyword starts
 * with a new first character, appendNode first emits the current tree and starts a fresh one.
 * getNounEstimateList walks the tree and writes to the writer given to setOutput, or to standard
 * output if none was set.
 */
package com.syrovia.tms3.util.nounestimate;

import com.syrovia.tms3.exceptions.LanguageNotLoadedException;
import com.syrovia.tms3.languageanalyzer.Tagger;
import com.syrovia.tms3.util.filter.Filter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

public class ParserTree {

	private ItemNode root;
	private static Tagger tagger_;
	private static VerbCheck vCheck_;
	private static TreeSet<String> josaSet, eomiSet, epSet, maSet,
			neStopWordSet;
	private static Pattern ptr_ = null;
	Filter filter = new Filter();
	BufferedWriter bw ;
	BufferedWriter bwVerb ;
	/**
	 * Each is* check returns false for every word while its set is null.
	 */
	private static boolean isStopWord(String word) {
		if (neStopWordSet == null)
			return false;
		else
			return neStopWordSet.contains(word.trim());
	}

	private static boolean isMA(String word) {
		if (maSet == null)
			return false;
		else
			return maSet.contains(word.trim());
	}

	private static boolean isEP(String word) {
		if (epSet == null)
			return false;
		else
			return epSet.contains(word);
	}

	private static boolean isjosa(String word) {
		if (josaSet == null) {
			return false;
		}
		return josaSet.contains(word);
	}

	private static boolean isEomi(String word) {
		if (eomiSet == null) {
			return false;
		}
		return eomiSet.contains(word);
	}

	// init
	public ParserTree(String confPath) throws LanguageNotLoadedException {
		// Tagger or VerbCheck failures are logged and construction fails.
		try {
			tagger_ = Tagger.getInstance();
			vCheck_ = new VerbCheck();
			vCheck_.init();
		} catch (Exception e) {
			System.err.println("Error in founding file: " + confPath);
			e.printStackTrace();
			throw new LanguageNotLoadedException(
					"Tagger or VerbCheck could not be initialised");
		}
		// traveseNode uses this to skip prefixes made only of ASCII letters.
		ptr_ = Pattern.compile("[a-zA-Z]+");
		root = new ItemNode();
		// The tagger's dictionary map must hold a KOR directory; josa.txt, eomi.txt, ep.txt,
		// ma.txt and VerbPattern.txt are all read from it.
		HashMap<String, String> dicPath = Tagger.getDic();
		if (!dicPath.containsKey("KOR")) {
			System.out.println("Error Cann't Load Kor Dictionary Location...");
			throw new LanguageNotLoadedException(
					"Kor Dictionary Location is invalid");
		}

		String korDicPath = dicPath.get("KOR");
		this.loadJosa(korDicPath);
		this.loadEomi(korDicPath);
		this.loadEP(korDicPath);
		this.loadMA(korDicPath);
		filter.buildDic(korDicPath+"/VerbPattern.txt");
		bw = null;
	}

	/**
	 * Skips blank lines and any line containing ';'. On a read error the set becomes null, so
	 * isStopWord then returns false.
	 */
	public void loadNEStopWord(String dicLoc) {
		try {
			neStopWordSet = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/nestopwords.txt"), "UTF8"));
			String temp = "";
			while (true) {
				temp = br.readLine();
				if (temp == null)
					break;
				if (temp.trim().length() > 0) {
					if (temp.indexOf(";") == -1)
						neStopWordSet.add(temp.trim());
				}
			}
			br.close();
		} catch (IOException e) {
			neStopWordSet = null;
			e.printStackTrace();
		}
	}

	/**
	 * Each list loader adds one trimmed entry per non-blank line; on an IOException it prints the
	 * error, and the set keeps whatever was read before the failure.
	 */
	public void loadMA(String dicLoc) {
		try {
			maSet = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/ma.txt"), "UTF8"));
			String temp = "";
			while (true) {
				temp = br.readLine();
				if (temp == null)
					break;
				if (temp.trim().length() > 0) {
					maSet.add(temp.trim());
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadJosa(String dicLoc) {
		try {
			josaSet = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/josa.txt"), "UTF8"));
			String temp = "";
			while (true) {
				temp = br.readLine();
				if (temp == null)
					break;
				if (temp.trim().length() > 0) {
					josaSet.add(temp.trim());
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadEP(String dicLoc) {
		try {
			epSet = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/ep.txt"), "UTF8"));
			String temp = "";
			while (true) {
				temp = br.readLine();
				if (temp == null)
					break;
				if (temp.trim().length() > 0) {
					epSet.add(temp.trim());
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadEomi(String dicLoc) {
		try {
			eomiSet = new TreeSet<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(dicLoc + "/eomi.txt"), "UTF8"));
			String temp = "";
			while (true) {
				temp = br.readLine();
				if (temp == null)
					break;
				if (temp.trim().length() > 0) {
					eomiSet.add(temp.trim());
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// append nodes
	public void appendNode(String keyword, double freq) {

		// Keywords rejected by the filter built from VerbPattern.txt, or listed in ma.txt, are
		// dropped before the tree is touched.
		if(this.filter.isFilter(keyword)) return;
		if (isMA(keyword))
			return;
		// Removes every 님 when one appears after the first character and 스님 does not, e.g. "선생님"
		// becomes "선생"; 씨 and 들 are removed the same way, with no exception.
		if (keyword.indexOf("님") > 0 && keyword.indexOf("스님") <= 0) {
			keyword = keyword.replace("님", "");
		}
		if (keyword.indexOf("씨") > 0) {
			keyword = keyword.replace("씨", "");
		}
		if (keyword.indexOf("들") > 0) {
			keyword = keyword.replace("들", "");
		}


		ItemNode node = null;
		keyword = keyword.trim();
		if (keyword.length() <= 0)
			return;
		// The root holds one first character at a time. A new first character flushes the tree
		// through getNounEstimateList(null), which keeps the writer set by setOutput, and then
		// replaces the root.
		String chr = keyword.substring(0, 1);
		// 3. if root.contains(String partitial),
		if (root.childexists(chr)) {
			// 4. return root.getChild(String partition)
			node = root.getChild(chr);
		} else {
			getNounEstimateList(null);
			// 5. else root.addChild(String partition)
			root = new ItemNode();

			node = root.addChild(chr, 0);
		}

		boolean isJosa = false;
		boolean isEomi = false;
		boolean isEP = false;

		boolean isExit = false;

		// At each position i, the rest of the keyword from i is checked as a whole against the
		// particle and ending lists.
		for (int i = 1; i < keyword.length(); i++) {
			{
				String prefix = node.getParentBody();

				chr = keyword.substring(i, i + 1);
				String suffix = keyword.substring(i);

				isJosa = isjosa(suffix);
				isEomi = isEomi(suffix);

				isEP = isEP(node.body);
				isExit = false;

				// An ending that follows a node whose character is in ep.txt stops the walk, and
				// isExit then stops the bare-keyword entry from being added below.
				if((isJosa == false) && isEomi == true && prefix.trim().length()>=2 && isEP){
					isExit = true;
					break;
				}
				else if ((isEomi == true && isEP == true)) {
					isExit = true;
					break;
				} else if (isJosa == true) {


					// A particle is recorded on the node where it begins: its first character goes
					// into suffixList, suffix/freq goes into suffList and the node's freq grows.
					// For example, "사과를" with 3 records 를 and "를/3.0" on the 과 node. The walk then
					// continues through the particle's own characters.
					if (node.suffixList == null)
						node.suffixList = new Vector<String>();
					if (node.suffList == null) {
						node.suffList = new Vector<String>();
					}
						node.suffList.add(suffix + "/" + freq);
					node.suffixList.add(suffix.substring(0, 1));

					node.freq = node.freq + freq;
					if (node.childexists(chr)) {
						node = node.getChild(chr);
					} else {
						node = node.addChild(chr, i);
					}

				} else {
					if (node.childexists(chr)) {
						node = node.getChild(chr);
					} else {
						node = node.addChild(chr, i);
					}
				}
			}
		}


		// If the walk ran to the end and the last node has no suffix yet, an empty suffix marks
		// the keyword as seen bare. suffixList is non-null here because addChild makes every node
		// below the root.
		if (!isExit && (node.suffixList.size() == 0)) {
			node.suffixList.add("");

			if (node.suffList == null)
				node.suffList = new Vector<String>();
			node.suffList.add("/" + freq);
		}
		node.freq = node.freq + freq;
	}

	public void setOutput(BufferedWriter writer) {
		if (writer != null)
			bw = writer;
	}

	/**
	 * A null writer keeps the current one; a non-null writer also becomes the target for later
	 * flushes from appendNode.
	 */
	public void getNounEstimateList(BufferedWriter writer) {
		if (writer != null)
			bw = writer;
		traveseNode(root);
	}

	/**
	 * Visits children before the node itself. A child whose character matches a recorded particle
	 * is entered only when its freq is greater than this node's, and in that case this node and
	 * its remaining children are skipped. Otherwise that child is never visited: 과 with freq 3 and
	 * child 를 with freq 3 stays, and 를 is not visited.
	 */
	private void traveseNode(ItemNode node) {
		if (node.childList != null && node.childList.size() > 0) {
			for (int i = 0; i < node.childList.size(); i++) {
				if (node.suffixList != null && node.suffixList.size() > 0
						&& (node.suffixList.indexOf(node.childList
								.get(i).body)) > -1) {
					if (node.freq < node.childList.get(i).freq) {
						traveseNode(node.childList.get(i));
						return;
					}
				} else {
					traveseNode(node.childList.get(i));
				}
			}
		}
		String parentBody = node.getParentBody();
		int pCount = 0, ncuCount = 0, uwCount = 0, maCount = 0;

		String taggedString = "";
		// Tags each prefix-plus-suffix string and prints the accumulated tags to standard output.
		if (node.suffList != null) {
			for (int i = 0; i < node.suffList.size(); i++) {
				String[] sufs = node.suffList.get(i).split("/");
				if (sufs.length > 0) {
					sufs[0] = parentBody + sufs[0];
					String tStr = tagger_.getTaggedString(sufs[0], "KOR")
							.trim();
					taggedString +=tStr.trim()+"\t";
					System.out.println(taggedString);
				}
			}
		}

		// skip pure alphabetic words
		if (ptr_.matcher(parentBody).matches())
			return;

		// prefix match count is over 1
		if (node.suffList != null && node.suffList.size() > 1) {
			// body length is over 1
			if (parentBody.length() > 1) {
				try {
					// Clearing the tag text means the written lines carry only the prefix, its
					// freq and the suffix entries.
					taggedString = "";

					// With no writer set, the prefix, freq and suffixList go to standard output
					// without the verb check.
					if (bw == null) {
						System.out.println(parentBody + "\t" + node.freq + "\t"
								+ node.suffixList);
					} else {

						// no verb
						if (!vCheck_.checkVerb(parentBody)) {
							// Lines are tab-separated: the prefix, the freq, then the entries as
							// the list prints them, e.g. 사과, 5.0, [를/3.0, 가/2.0].
							if (node.suffList == null)
								bw.write(parentBody+"\t"+node.freq+"\t"+
										taggedString + "[/" + node.freq + "]\n");
							else
								bw.write( parentBody+"\t"+node.freq+"\t"+
										taggedString + node.suffList + "\n");
						}

					}
				} catch (Exception e) {
					// A write failure for one prefix is printed, and the walk goes on.
					e.printStackTrace();
				}
			}
		}
	}

}
