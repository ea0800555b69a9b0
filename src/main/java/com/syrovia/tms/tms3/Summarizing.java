/*
 * Builds a keyword-driven summary of a set of source texts. Keywords and weights go into a
 * character trie (insq). search walks every source position through that trie, marks matched
 * characters, cuts the text into sentences and scores and sorts them. WriteData then returns a
 * lead row made from the keywords themselves, followed by the best sentences. SummaryDocument runs
 * these steps in that order, and WriteData depends on setLangMessage filling the shared static
 * phrase fields first.
 */
package com.syrovia.tms.tms3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class Summarizing {
    private static final String KOR_START = "이 문서는 ";
    private static final String JAP_START = "このドキュメントは、";
    private static final String ENG_START = "This document contains ";
    private static final String KOR_COMM = ",";
    private static final String JAP_COMM = "、";
    private static final String ENG_COMM = ",";
    private static final String KOR_END = "에 대한 문서입니다.";
    private static final String JAP_END = "についてのドキュメントです。";
    private static final String ENG_END = "";
    
    /**
     * One sentence span in a source: sentnum indexes the source, spos and epos are inclusive
     * offsets, sum_eumjul counts characters inside keyword matches and sum_feweight sums the
     * matched keyword weights.
     */
    private abstract static class Sentence implements Comparable<Sentence> {
        int sentnum = -1;
        double sentenceWeight = 0.0f;
        int spos = -1;
        int epos = -1;
        int sum_eumjul = 0;
        double sum_feweight =  0.0f;
        double totalWeight = 0.0f;
        
        abstract public int compareTo(Sentence o);
    }

    /**
     * Framing phrases for the lead row; they are static, shared by all calls and overwritten on
     * each WriteData call.
     */
    private static String SUMM_START = null;
    private static String SUMM_COMM = null;
    private static String SUMM_END = null;
    
    /**
     * JAP or JPN selects the Japanese phrases and ENG the English ones; any other code, including
     * unknown ones, selects the Korean ones.
     */
    private static void setLangMessage(String Lang){
        if(Lang.equals("JAP") || Lang.equals("JPN")){
            SUMM_START = JAP_START;
            SUMM_COMM = JAP_COMM;
            SUMM_END = JAP_END;
        }
        else if(Lang.equals("ENG")){
            SUMM_START = ENG_START;
            SUMM_COMM = ENG_COMM;
            SUMM_END = ENG_END;
        }
        else{
            SUMM_START = KOR_START;
            SUMM_COMM = KOR_COMM;
            SUMM_END = KOR_END;
        }
    }
    
    /**
     * Trie node keyed by character code; a nonzero weight marks a keyword end, so a keyword
     * inserted with weight 0 is never counted by search.
     */
    private static class Node {
        double weight = 0.0f;
        Hashtable<Short, Node> keys = null;

        public Node get(Short key) {
            return keys.get(key);
        }

        public boolean contain(Short key) {
            return keys.containsKey(key);
        }

        public Node put(Short key, double weight) {
            Node tnode = new Node(weight);
            keys.put(key, tnode);
            return tnode;
        }

        public Node(double wgt) {
            this.weight = wgt;
            keys = new Hashtable<Short, Node>();
        }

        public Node() {
            this(0.0f);
        }

    }

    /**
     * Reduces to 1 / sqrt(|termlength - avagSize| + 1): it is 1 when the two are equal and falls
     * as they differ, so 2 against an average of 10 gives 1/sqrt(9) = 1/3.
     */
    private static final double lengthNorm(int termlength, double avagSize) {
        return 1 / Math.sqrt(0.5 * (2 * Math.abs(termlength - avagSize)) + 1.0);
    }

    private static final double steeps= 0.5;
    private static class RSentence extends Sentence{
        public int compareTo(Sentence o) {
            if (this.totalWeight > o.totalWeight)
                return -1;
            else if (this.totalWeight < o.totalWeight)
                return 1;
            else
                return 0;
        }

        /**
         * Multiplies the length factor of the matched-character count by the keyword weight sum
         * and the source weight; a sentence with no matches scores 0.
         */
        public void calWeight(double avsize) {
            this.totalWeight = lengthNorm(sum_eumjul,avsize)*
            sum_feweight*
            sentenceWeight;
        }    
    }
    
    /**
     * CR or LF always ends a sentence, a full stop followed by a non-letter does, and the last
     * character always does, so in "a.b" the period is no boundary while in "a. b" it is.
     */
    private static boolean isSentence(String instr, int currpos) {
        // 문장끝의 판별은 문장의 마지막면에서 가능한 것으로 판단할수 있는 기능이 없어. 그래서 그실행함수를 분리.  
        // 그러나 , 문장끝에서 문장판별이 연속된다면 여기에서 판별할 수 있고. newline의 판별도 그연장선과 같다.
        char ch = instr.charAt(currpos);
        boolean hasnext= false;
        if (currpos + 1 < instr.length())
            hasnext = true;
        if (ch=='\r' || ch=='\n') 
            return true;
        else if ((ch=='。' || ch=='.'|| ch=='｡') && hasnext) {
            if (hasnext) {
            // 첫글자가 영어면 실패 !  문열의 .영어는 문장의 구분자가아니지 !                 【USE like this . - Tomorrow 】
            // 그러나 실제 앞의 한글자가 충분히 , 사람이 문장과 문장을 구분하기 위해 사용 하는 마지막 단어면 성공  【예한글. Tomorrow】
            if ((instr.charAt(currpos + 1) >= 'A' && instr.charAt(currpos + 1) <= 'Z')
            || (instr.charAt(currpos + 1) >= 'a' && instr.charAt(currpos + 1) <= 'z'))
                return false;
            else
                return true;
            }
            else return true;
        }
        // 마지막 글자는 항상 문장의 끝
        return !hasnext;
    }
    /**
     * Fills sentlist with scored sentences sorted best first; sentWeight needs an entry for every
     * index of instr, and null sources are skipped but keep their index as sentnum.
     */
    private static int search(String[] instr, double[] sentWeight, ArrayList<RSentence> sentlist, Node root) {
        if(instr == null) return -2;
        // One bit per character marks characters covered by any keyword match; (length >> 3) + 1
        // bytes hold them, so 10 characters take 2 bytes.
        byte[][] bf = new byte[instr.length][];
        int totalsize=0;
        for (int k = 0; k < instr.length; k++) {
            if(instr[k] == null) continue;
            totalsize += instr[k].length();
            try {
                bf[k] = new byte[(instr[k].length()>>3) + 1];
                int sp = 0;
                double fe_wgt = 0.0f;
                for (int i = 0; i < instr[k].length(); i++) {
                    Node cnode = root;
                    int ep = i;
                    // Follows the trie from position i, lowercasing ASCII capitals as insq did;
                    // every keyword ending on the path adds its weight, so nested and overlapping
                    // matches all count.
                    for (int j = i; j < instr[k].length(); j++) {
                        char ch = instr[k].charAt(j);
                        if (ch <= 0x5a && ch >= 0x41) ch += 32;
                        if (!cnode.contain((short) ch))
                            break;
                        cnode = cnode.get((short) ch);
                        
                        if (cnode.weight != 0) {
                            fe_wgt += cnode.weight;
                            checkbit(i, j, bf[k]);
                        }
                    }
                    // The boundary character closes the span sp..i inclusive. When sp equals i
                    // nothing is emitted and sp stays, so a leading one-character line merges into
                    // the next sentence and its weight carries over.
                    if (isSentence(instr[k], i)) {
                        if (sp != ep) {
                            RSentence st = new RSentence();
                            st.sentenceWeight = sentWeight[k];
                            st.sentnum = k;
                            st.spos = sp;
                            st.epos = ep;
                            st.sum_feweight = fe_wgt;
                            fe_wgt = 0.0f;
                            getwriteorder(st, bf[k]);
                            sentlist.add(st);
                            sp = ep + 1;
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        if(sentlist.size()== 0) return -2;
        double avsentSize = (double) totalsize/sentlist.size();
        for (int i=0;i <sentlist.size();i++){
            sentlist.get(i).calWeight(avsentSize);
        }
        
        for(int i=0;i< bf.length;i++){
            bf[i] = null;
        }
        bf = null;
        
        Collections.sort(sentlist);
                                
        return 1;
    }
    /**
     * Counts the set bits from spos to epos; bit i sits in byte i/8, most significant bit first,
     * so position 10 is mask 0x20 of byte 1.
     */
    private static void getwriteorder(Sentence st, byte[] bf) {
        int sum = 0;
        int f = st.spos;
        int t = st.epos;
        for (int i = f; i <= t; i++) {
            // 데이터가 존재한다면.....데이터를 읽기.
            if ((bf[i / 8] & (1 << (7 - i % 8))) >>> (7 - i % 8) == 1) {
                sum++;
            }
        }
        st.sum_eumjul = sum;
    }
    private static void checkbit(int f, int t, byte[] bf) {
        for (int i = f; i <= t; i++) {
            bf[i / 8] |= (1 << (7 - i % 8));
        }
    }
    /**
     * Stores ASCII capitals lowercased and '_' as a space, so "Data_Mining" matches "data mining"
     * in text. Only the last character's node gets the weight; re-inserting a keyword overwrites
     * its weight.
     */
    private static void insq(String instr, double weight, Node root) {
        Node cnode = root;
        for (int i = 0; i < instr.length(); i++) {
            char ch = instr.charAt(i);
            
            if (ch <= 0x5a && ch >= 0x41)
                ch += 32;
            if (ch=='_') ch=0x20;
            if (!cnode.contain((short)ch)) {
                if (i + 1 == instr.length()) {
                    cnode = cnode.put((short)ch, weight);
                }
                else
                    cnode = cnode.put((short)ch, 0.0f);
            }
            else {
                cnode = cnode.get((short)ch);
                if (i + 1 == instr.length()) {
                    cnode.weight = weight;
                }
            }
        }
    }
    /**
     * Returns mx + 1 rows of text and weight, where mx is the sentence count capped at
     * maxSentence. Rows after the lead row copy top sentences with control characters below 0x20
     * turned into spaces.
     */
    private static String[][] WriteData(String szLang, String[] sources, String[][] arrayKeyword, int nAbsCount, int maxSentence, ArrayList<RSentence> sentlist) {
        RSentence sList = null;
        setLangMessage(szLang);
        int mx = ((sentlist.size() <= maxSentence) ? sentlist.size() : maxSentence);
        String[][] returnSummary = new String[mx+1][2];
        
        if (nAbsCount > 0) {
            // Takes keywords in given order, '_' as space and '#' removed; for ENG with
            // "data_mining" and "#java" this yields "This document contains data mining,java".
            int mcx = ((arrayKeyword.length <= nAbsCount) ? arrayKeyword.length : nAbsCount);
            if (mcx > 0) {
                StringBuffer sz_abs = new StringBuffer(SUMM_START);
                int i;
                for (i = 0; i < mcx - 1; i++) {
                    sz_abs.append(arrayKeyword[i][0].replaceAll("_", " ").replaceAll("#","")).append(SUMM_COMM);
                }
                sz_abs.append(arrayKeyword[i][0].replaceAll("_", " ").replaceAll("#","")).append(SUMM_END);
                returnSummary[0][0] = sz_abs.toString();
                returnSummary[0][1] = "0.0f";
                sz_abs.setLength(0);
            }
            else {
                returnSummary[0][0] = "";
                returnSummary[0][1] = "0.0f";
            }
        }
        else {
            returnSummary[0][0] = "";
            returnSummary[0][1] = "0.0f";
        }
        for (int i = 0; i < mx; i++) {
            sList = (RSentence) sentlist.get(i);
            StringBuffer trs = new StringBuffer();
            for (int j = sList.spos; j <= sList.epos; j++) {
                char ch = sources[sList.sentnum].charAt(j);
                if(ch<0x20) ch = 0x20;
                trs.append(ch);
            }
            returnSummary[i+1][0] = trs.toString();
            returnSummary[i+1][1] = String.valueOf(sList.totalWeight);
        }
        
        return returnSummary;
    }
    
    /**
     * Keywords come from the first arrayKeywordCount rows of arrayKeyword, each with a parseable
     * weight in column 1; an nAbsCount of 1 is widened to 5 lead keywords.
     */
    public static  String[][] SummaryDocument(String szLang, String[][] arrayKeyword, int arrayKeywordCount, String[] sz_Sources, double[] sourceWeights, int nAbsCount, int nExtCount) {
        ArrayList<RSentence> sentlist = new ArrayList<RSentence>();
        Node root = new Node();
        String[][] summary = null;

        int femx = Math.min(arrayKeyword.length, arrayKeywordCount);
        for (int i = 0; i < femx; i++) {
            insq(arrayKeyword[i][0], Double.parseDouble(arrayKeyword[i][1]), root);
        }
        
        // search 결과: 1 정상, -2 문장이 존재하지 않음, -1 처리 중 에러.
        int flag = search(sz_Sources, sourceWeights, sentlist, root);
        if(flag<0)
            return summary;
        if(nAbsCount == 1)
            nAbsCount = 5;
        summary = WriteData(szLang, sz_Sources, arrayKeyword, nAbsCount, nExtCount, sentlist);
        sentlist.clear();
        sentlist = null;
        root= null;
        return summary;
    }
}
