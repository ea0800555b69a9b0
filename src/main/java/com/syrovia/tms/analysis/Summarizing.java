/*
 * Builds an extractive summary from keyword matches. insq loads weighted keywords into a character
 * trie, and search scans every source against it, cuts sentences at isSentence ends and scores
 * them. WriteData then returns the heaviest sentences after an optional keyword abstract in row 0,
 * with SummaryDocument running these steps in that order. The language strings sit in static
 * fields that setLangMessage overwrites on every call, so all calls share them.
 */
package com.syrovia.tms.analysis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class Summarizing
{	
	private static final String KOR_START="이 문서는 ";
	private static final String JAP_START = "このドキュメントは、";
	private static final String ENG_START = "This document contains ";
	private static final String KOR_COMM = ",";
	private static final String JAP_COMM = "、";
	private static final String ENG_COMM = ",";
	private static final String KOR_END="에 대한 문서입니다.";
	private static final String JAP_END="についてのドキュメントです。";
	private static final String ENG_END="";

	/**
	 * spos and epos are inclusive character offsets into source sentnum; sum_eumjul is the number
	 * of keyword-covered characters in that range.
	 */
	private static abstract class Sentence implements Comparable<Sentence>
	{
		int sentnum = -1;
		double sentenceWeight = 0.0;
		int spos = -1, epos = -1, sum_eumjul = 0;
		double sum_feweight = 0.0;		
		double totalWeight = 0.0;
		
		public abstract int compareTo(Sentence st);
		
	}
	private static String SUMM_START = null;
	private static String SUMM_COMM = null;
	private static String SUMM_END = null;
	
	private static void setLangMessage(String Lang)
	{
		// Anything but JAP, JPN or ENG, including CHI, gets the Korean strings.
		if(Lang.equals("JAP")||Lang.equals("JPN"))
		{
			SUMM_START = JAP_START;
			SUMM_COMM = JAP_COMM;
			SUMM_END = JAP_END;
		}
		else if(Lang.equals("ENG"))
		{
			SUMM_START = ENG_START;
			SUMM_COMM = ENG_COMM;
			SUMM_END = ENG_END;
		}
		else
		{
			SUMM_START = KOR_START;
			SUMM_COMM = KOR_COMM;
			SUMM_END = KOR_END;
		}
	}	

	/**
	 * Trie node keyed by a character cast to Short; a nonzero weight marks a keyword end, so a
	 * keyword weighted 0 is never matched.
	 */
	private static class Node
	{
	double weight = 0.0;
		Hashtable<Short, Node> keys = null;
		public Node get(Short key)
		{
			return keys.get(key);
		}
		
		public boolean contain(Short key)
		{
			return keys.containsKey(key);
		}
		
		
		public Node put(Short key, double wgt)
		{
			Node tnode = new Node(wgt);
			keys.put(key, tnode);
			return tnode;
		}
		
		public Node(double wgt)
		{
			weight = wgt;
			keys = new Hashtable<Short, Node>();
		}
		
		public Node()
		{
			this(0.0);
		}
	}

	private static final double steeps = 0.5;
	/**
	 * The 0.5 and the 2 cancel, giving 1/sqrt(|len - avg| + 1): 1 when the two are equal, 0.5 when
	 * they differ by 3.
	 */
	private static final double lengthNorm(int termlength, double avagSize) 
	{
		return (1.0d / Math.sqrt(steeps * (2*Math.abs(((double)termlength - (double)avagSize))) + 1));
	}
	

	private static class RSentence extends Sentence
	{
		public int compareTo(Sentence o)
		{
			//decrement sort!
			if (totalWeight > o.totalWeight)
				return -1;
			else if (totalWeight < o.totalWeight)
				return 1;
			else
				return 0;
		}
		
		public void calWeight(double avsize)
		{
			// The score is zero when the sentence matched no keyword or its source weight is zero.
			totalWeight = lengthNorm(sum_eumjul, avsize) * sum_feweight * sentenceWeight;
		}
		
	}
	/**
	 * A sentence ends at a newline, at the last character, or at '.', '。' or '｡' unless an ASCII
	 * letter follows, so the '.' in "3.5" ends one but the '.' in "a.b" does not.
	 */
	private static boolean isSentence(String instr, int currpos)
	{
		int i = currpos;
		char ch = instr.charAt(currpos);
		boolean hasnext = false;
		if (i + 1 < instr.length()) { hasnext = true; }
		// <i> is last string!
		if (ch == '\r' || ch == '\n' || hasnext == false)
			return true;
		// isn't next string! && is splitter!
		if (ch == '。' || ch == '.' || ch == '｡')
		{
			if (hasnext) {
				
				
				// next is alphabet => false!
				if ((instr.charAt(i + 1) >= 'A' && instr.charAt(i + 1) <= 'Z') ||
					(instr.charAt(i + 1) >= 'a' && instr.charAt(i + 1) <= 'z'))
					return false;
				else
					return true;
			} else {
				// last splitter!
				return true;
			}
		}
		return false;
	}
	
	private static int search(String[] instr,double[] sentWeight, ArrayList<RSentence> sentlist, Node root)
	{
		int totalsize = 0;
		if(instr == null)
			return -2;
		byte bf[][] = new byte [instr.length][];
		 for (int k = 0; k < instr.length; k++)
		 {
				if(instr[k] != null)
				{
				totalsize += instr[k].length();
				try
				{
					// One bit per character, most significant bit first; a 20-character source
					// gets 3 bytes.
					bf[k] = new byte[(instr[k].length() >> 3)+1];
					int sp = 0;
					double fe_wgt = 0.0;
					for (int i = 0; i < instr[k].length(); i++)
					{
						Node cnode = root;
						int ep = i;
						for (int j = i; j < instr[k].length(); j++)
						{
							char ch = instr[k].charAt(j);
							// Only A-Z are lower-cased, the same folding insq applies.
							if (ch <= 'Z' && ch >= 'A') { ch += 32; } 
							if (!cnode.contain((short)ch))
								break;
							else
							{
								cnode = cnode.get((short)ch);
								// Every keyword ending along this path adds weight, so "new" and
								// "new york" both count where they overlap.
								if (cnode.weight != 0.0)
								{
									fe_wgt += cnode.weight;
									checkbit(i, j, bf[k]);
								}
							}
						}
						// Matches starting at i are credited before the end check, so a match
						// running past the end still counts for this sentence.
						if (isSentence(instr[k], i))
						{
							// skip when start and end positions are equal
							if (sp == ep) 
								continue;
							RSentence st = new RSentence();
							st.sentenceWeight = sentWeight[k];
							st.sentnum = k;
							st.spos = sp;
							st.epos = ep;
							st.sum_feweight = fe_wgt;
							fe_wgt = 0.0;
							getwriteorder(st, bf[k]);
							sentlist.add(st);
							sp = ep + 1;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();	
					return -1;
				}
			}	
		 }
		// nothing Sentence! Oh My God!
			if(sentlist.size() == 0)
				return -2;
		 
		 // The average is all source characters over the sentence count: 100 characters in 4
		 // sentences gives 25.
		 double avsentSize = (double) totalsize / sentlist.size();
		 for(int i = 0 ; i < sentlist.size() ; i++){
			 RSentence st = sentlist.get(i);
			 st.calWeight(avsentSize);
		 }
		for (int i = 0; i < bf.length; i++)
		{
			bf[i] = null;	
		}
		bf = null;
		Collections.sort(sentlist);
		return 1;
	}
	private static void getwriteorder(Sentence st, byte[] bf)
	{
		int sum = 0;
		int f = st.spos, t = st.epos;
		for (int i = f; i <= t; i++)
		{
			// Tests bit i, so the sum counts keyword-covered characters rather than the sentence
			// length.
			if (((int)(bf[i / 8] & (1 << (7 - (i % 8)))) >>> (7 - (i % 8))) == 1)
				sum += 1;
		}
		st.sum_eumjul = sum;
	}

	private static void checkbit(int f, int t, byte[] bf)
	{
		for (int i = f; i <= t; i++)
		{
			bf[i / 8] |= (1 << (7 - (i % 8)));
		}
	}

	/**
	 * A-Z are lower-cased and '_' becomes a space, so "New_York" matches "new york"; inserting a
	 * keyword again keeps the last weight.
	 */
	private static void insq (String instr, double weight, Node root)
	{	
		Node cnode = root;
		for (int i = 0; i < instr.length(); i++)
		{
			char ch = instr.charAt(i);
			if(ch <= 'Z' && ch >= 'A' ) { ch += 32; } 
			if(ch == '_') { ch =' '; }
			if (!cnode.contain((short)ch))
			{
				if (i + 1 == instr.length())
				{
					cnode = cnode.put((short)ch, weight);
				}
				else
				{
					cnode = cnode.put((short)ch, 0.0);
				}
			}
			else
			{
				cnode = cnode.get((short)ch);
				if ((i + 1) == instr.length()) 
				{
					cnode.weight = weight;
				}
			}
		}
	}

	private static String[][] WriteData(String szLang, String[] sources, String[][] arrayKeyword, int nAbsCount, int maxSentence, ArrayList<RSentence> sentlist)
	{
		RSentence sList = null;
		setLangMessage(szLang);
		// The result has min(sentences, maxSentence) rows plus row 0, so a maxSentence of 0
		// returns only the abstract row.
		int mx = sentlist.size() <= maxSentence ? sentlist.size() :  maxSentence;
		
		String[][] returnSummary = new String[mx+1][2];
		
		if(nAbsCount > 0)
		{
			// The abstract takes the first mcx keywords in array order, with '_' as a space and
			// '#' removed: with ENG and keywords a_b and c it reads "This document contains a
			// b,c".
			int mcx = arrayKeyword.length <= nAbsCount ? arrayKeyword.length : nAbsCount;
			if(mcx > 0){
				StringBuffer sz_abs = new StringBuffer(SUMM_START);		
				int i;
				for(i =0; i<mcx-1 ; i++)
					sz_abs.append(arrayKeyword[i][0].replaceAll("_"," ").replaceAll("#","") + SUMM_COMM);
				sz_abs.append(arrayKeyword[i][0].replaceAll("_"," ").replaceAll("#","")+ SUMM_END);
				
				returnSummary[0][0] = sz_abs.toString();
				returnSummary[0][1] = "0.0f";
				sz_abs.setLength(0);
			}
			else
			{
				returnSummary[0][0] = "";
				returnSummary[0][1] = "0.0f";
			}
		}
		else
		{
			returnSummary[0][0] = "";
			returnSummary[0][1] = "0.0f";
		}
		
		for (int i = 0; i < mx ; i++)
		{
		
			sList = sentlist.get(i);
			StringBuffer trs = new StringBuffer();
			for (int j = sList.spos; j <= sList.epos; j++)
			{
				char ch = sources[sList.sentnum].charAt(j);
				// Characters below 0x20, such as the newline ending a sentence, are written as
				// spaces.
				if (ch < 0x20) { ch=0x20; } 
				trs.append(ch);
			}
			returnSummary[i+1][0] = trs.toString();
			returnSummary[i+1][1] = String.valueOf(sList.totalWeight);
		}
		
		return returnSummary;
	}	
	
	// arrayKeyword[][] = [[term,wgt],,,,]
	// sz_Source = [String,,,]
	// sourceWeights = [double,,,]
	// nAbsCount = 0 or less: no abstract, 1~: count abstract!
	// nExtCount = count extractive for sentnece!
	// szLang = "KOR", "JAP", "CHI", "ENG" etc....
	public static String[][] SummaryDocument(String szLang, String[][] arrayKeyword, int arrayKeywordCount, String[] sz_Sources, double[] sourceWeights , int nAbsCount, int nExtCount)
	{
		ArrayList<RSentence> sentlist = new ArrayList<RSentence>();
		Node root = new Node();
		String[][] summary = null;

		// Only the first arrayKeywordCount keywords feed the trie, while the abstract has its own
		// count. A weight that is not a number makes parseDouble throw.
		int femx = Math.min(arrayKeyword.length , arrayKeywordCount);
		
		for(int i = 0 ; i < femx ; i ++)
		{
			insq(arrayKeyword[i][0], Double.parseDouble(arrayKeyword[i][1]), root);
		}

		int flag = search(sz_Sources, sourceWeights, sentlist, root);

		// Returns null both when there are no sentences and on an error inside search.
		if (flag < 0)
			return summary;
		// 1 => 5
		if(nAbsCount == 1)
			nAbsCount = 5;						
		summary = WriteData(szLang, sz_Sources, arrayKeyword, nAbsCount, nExtCount, sentlist);
		sentlist.clear();
		sentlist = null;
		root = null;
		return summary;
	}
}
