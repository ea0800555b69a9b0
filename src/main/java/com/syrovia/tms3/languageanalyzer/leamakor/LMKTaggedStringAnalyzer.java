/*
 * Turns one tagged Korean sentence into several text forms for indexing, searching and phrase
 * extraction, using a pooled morphological tagger and dictionary sets loaded once. getHybridString
 * first groups each Term's TaggedElements into TermInfo units with MakeIndexTerm. It then renders
 * them either as weighted index data or as search data with a morpheme half and a bigram half.
 * getChunkListFromSentence groups elements into chunks of MorphemeElements, where each Tid numbers
 * a word inside its chunk, and morphemeListClear then splits and merges those chunks. The NBest,
 * CPLX and Longest renderers all read that chunk list, either passed in as CacheChunkList or
 * rebuilt. No method after the constructor reassigns a field, so the single shared instance keeps
 * the same dictionaries and tagger.
 */
package com.syrovia.tms3.languageanalyzer.leamakor;

import com.knu.lea.api.MultiPosTagger;
import com.syrovia.tms.analysis.Ngrammer;
import com.syrovia.tms3.languageanalyzer.AbsAnalyzer;
import com.syrovia.tms3.languageanalyzer.Sentence;
import com.syrovia.tms3.languageanalyzer.common.MorphemeElement;
import com.syrovia.tms3.languageanalyzer.common.TaggedElement;
import com.syrovia.tms3.languageanalyzer.common.Term;
import com.syrovia.tms3.languageanalyzer.korean.KORChunker;
import com.syrovia.tms3.languageanalyzer.korean.KoreanDicManager;
import com.syrovia.tms3.util.ResourceManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

import opennlp.tools.stemmer.PorterStemmer;

public class LMKTaggedStringAnalyzer extends AbsAnalyzer {

    /**
     * Created lazily by getInstance and then returned to every caller.
     */
    static private LMKTaggedStringAnalyzer instance = null;
    private MultiPosTagger tagger = null;

    /**
     * Used together with MAX_TERM_COUNT in morphemeListClear: a chunk with at least 6 elements and
     * more than 3 Tid changes is broken into one-element chunks instead of being merged.
     */
    private final int MAX_LEXICON_COUNT = 6;
    private final int MAX_TERM_COUNT = 3;

    /**
     * POS tags that getIndexString writes out; an element with any other tag is only used as the
     * right side of a join.
     */
    private final TreeSet<String> indexPos = new TreeSet<String>(
            Arrays.asList(new String[]{"NNG", "NNP", "NR", "NU", "SH", "SN", "SL", "NN"}));
    /**
     * Compared with the original string of an SH element that follows an SN, so a number followed
     * by one of these characters becomes a single NNG chunk element.
     */
    private final TreeSet<String> DateTimeChinaWords = new TreeSet<String>(
            Arrays.asList(new String[]{"年", "月", "日", "時", "分", "秒"}));
    /**
     * POS tags allowed to start or extend a chunk; checkStopWords and the fallback branches of
     * getChunkListFromSentence both test against this set.
     */
    private final TreeSet<String> chunkPos = new TreeSet<String>(
            Arrays.asList(new String[]{"NNG", "NNP", "NU", "SL", "NR", "SH", "NN"}));
    /**
     * A bracket or quote from this set followed by a josa closes the open chunk and drops the
     * josa.
     */
    private final TreeSet<String> quotationWords = new TreeSet<String>(
            Arrays.asList(new String[]{")", "(", "[", "]", "{", "}", "'", "\""}));
    /**
     * In morphemeListClear an SN, one of these delimiters and another SN in the same chunk are
     * dropped together.
     */
    private final TreeSet<String> NumericDelimeter = new TreeSet<String>(
            Arrays.asList(new String[]{",", ".", "~", "-", "·", "/"}));

    /**
     * Used with matches(), so the whole string must be digits followed by exactly one unit
     * character: "12월" matches, "12월에" does not.
     */
    private static final Pattern datePattern = Pattern.compile("([0-9]+[년월일시분초])");

    /**
     * Tags kept by getSentimentString; elements with other tags are written only in the SN case
     * handled there.
     */
    private final TreeSet<String> sentimentPos = new TreeSet<String>(
            Arrays.asList(new String[]{"NNG", "NNP", "NU", "VA", "VV", "MA", "IC", "SL", "MM", "NN", "M", "MAG", "MAJ", "NU"}));
    /**
     * Supplied by the caller; may be null, in which case isStopword reports false for every word.
     */
    private final TreeSet<String> stopwords;
    private final TreeSet<String> chunkStopWords;
    private final TreeSet<String> chunkdic;
    /**
     * When true, stopword, chunk stop word, English stem and tagger error lookups lowercase the
     * word first; josa and nb lookups always compare the exact string.
     */
    private final boolean ignoreCase;
    private final TreeSet<String> nbWords;

    /**
     * Shared with korchunker through setJosaDic, so both see the same set object.
     */
    private final TreeSet<String> josaWords;
    private final TreeSet<String> EnglishStemWords;
    private final TreeSet<String> taggerErrorWords;
    private final KORChunker korchunker;

    /**
     * Only the first call's arguments are used; later calls return the existing instance whatever
     * they pass. synchronized makes concurrent first calls create a single object.
     */
    public static synchronized LMKTaggedStringAnalyzer getInstance(TreeSet<String> stopwords, String DicPath, int ThreadCount, boolean ignoreCase) {
        if (instance == null) {
            instance = new LMKTaggedStringAnalyzer(stopwords, DicPath, ThreadCount, ignoreCase);
        }
        return instance;
    }

    /**
     * The dictionary manager is obtained before the chunker because the chunker is built from its
     * rule file and given its nb and josa dictionaries.
     */
    private LMKTaggedStringAnalyzer(TreeSet<String> stopwords, String DicPath, int ThreadCount, boolean ignoreCase) {
        this.stopwords = stopwords;
        this.ignoreCase = ignoreCase;
        this.chunkStopWords = ResourceManager.getInstance().getResourceChunkStopDic();

        KoreanDicManager kdicmanager = KoreanDicManager.getInstance(DicPath, ignoreCase);

        this.chunkdic = kdicmanager.getChunkDic();
        this.josaWords = kdicmanager.getJosaDic();
        this.EnglishStemWords = kdicmanager.getEnglishStemDic();
        this.taggerErrorWords = kdicmanager.getTaggerErrorDic();

        // getChunkedString relies on this chunker alone, driven by the rules loaded from
        // KoreanNounChunk.txt.
        korchunker = new KORChunker(kdicmanager.loadKorChunkRule("KoreanNounChunk.txt"));
        korchunker.setnbWords(kdicmanager.getNbDic());
        this.nbWords = kdicmanager.getNbDic();
        korchunker.setJosaDic(this.josaWords);

        // An exception here is only printed, not rethrown, so construction still completes and
        // tagger stays null.
        try {
            // 아래의 부분을 Tagger 인스턴스 Pool
            tagger = MultiPosTagger.getInstance(DicPath, ThreadCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delegates the whole tagging of raw text to the pooled tagger.
     */
    @Override
    protected String getTaggedString(String Contents) {
        return tagger.getTaggedString(Contents);
    }


    /**
     * The returned object is the Vector of chunks that getNBestString, getCPLXString and
     * getLongestString accept as CacheChunkList.
     */
    @Override
    protected Object MakeChunkList(Sentence sentence) {
        return getChunkListFromSentence(sentence);
    }


    /**
     * Type is passed through unchanged; MakeHybridString treats 4096 as the index form and any
     * other value as the search form.
     */
    @Override
    protected String getHybridString(Sentence sentence, int Type) {
        return MakeHybridString(sentence, Type);
    }

    /**
     * Exact POS strings that MakeIndexTerm appends to the preceding element's ExtendTerm; an
     * element whose own POS is in this set never becomes a PosTerm.
     */
    private final static HashSet<String> omitIndexPos = new HashSet<String>(Arrays.asList(new String[]{"S", "J", "X", "E",
            "VC", "VX", "VV", "M", "XR"}));

    /**
     * SP opens each group in the index data and separates the morpheme half from the bigram half
     * in the search data; BSP joins the words inside one search-data group.
     */
    private final static char SP = 164;
    private final static char BSP = 167;

    /**
     * A new PorterStemmer is made on each call and handed to MakeIndexTerm, so each call works on
     * its own stemmer.
     */
    private String MakeHybridString(Sentence sent, int type) {
        StringBuilder buf = new StringBuilder();
        StringBuilder newStr = null;
        PorterStemmer ps = new PorterStemmer();
        ArrayList<TermInfo> terminfo = MakeIndexTerm(sent, ps);

        // A non-empty rendering gets one trailing space; an empty one yields "" with no space.
        if (type == 4096) {
            newStr = GenerateIndexData(terminfo);
        } else {
            newStr = GenerateSearchData(terminfo);
        }
        if (newStr.length() > 0) {
            buf.append(newStr);
            buf.append(' ');
        }
        return buf.toString();
    }

    /**
     * Sums weights per string: adding 3.0 and then 0.5 for the same key leaves 3.5.
     */
    private void addWeight(HashMap<String, Double> WeightList, String Term, double wgt) {
        Double prv = WeightList.get(Term);
        if (prv != null) {
            wgt += prv;
        }
        WeightList.put(Term, wgt);
    }

    /**
     * Renders each TermInfo group as SP followed by "term:weight" items for morphemes and
     * "_piece:weight" items for bigram pieces and SN or SL children. Weights are summed over the
     * whole sentence.
     */
    private StringBuilder GenerateIndexData(ArrayList<TermInfo> terminfo) {
        // The pattern prints exactly two decimals, so a summed weight of 3.5 is written as 3.50
        // and 6 as 6.00.
        DecimalFormat formatter = new DecimalFormat(".00");
        StringBuilder buf = new StringBuilder();
        boolean isconnect = false;

        // One map serves the whole sentence, so a string seen in several groups is printed with
        // its total in each group: an NNG "학교" heading two TermInfos gets 3.0 + 3.0 and prints
        // "6.00" both times. Morphemes and bigram pieces share keys.
        HashMap<String, Double> WeightList = new HashMap<String, Double>();
        // i starts at -1 because the inner loop increments before reading; an empty list skips the
        // outer loop and returns an empty builder.
        int i = -1;
        while (i < terminfo.size() - 1) {
            ArrayList<String> MorphList = new ArrayList<String>();
            ArrayList<String> BiList = new ArrayList<String>();
            StringBuilder BiBuf = new StringBuilder();

            // Consumes the TermInfos of one group until one has isconnect false. MakeIndexTerm
            // sets that flag on the final TermInfo, so get(i) stays inside the list.
            while (true) {
                i++;
                TermInfo term = terminfo.get(i);
                TaggedElement PosTerm = term.PosTerm;
                ArrayList<TaggedElement> ChildTerm = term.ExtendTerm;
                if (PosTerm != null) {
                    String str = PosTerm.getLexicalString();
                    // Heads get 3.0, except SL and SN heads, which get 0.5, so a Latin word or
                    // number counts less as a morpheme.
                    double w = 3.0;
                    if (PosTerm.POSCheck("SL") || PosTerm.POSCheck("SN")) {
                        w = 0.5;
                    }
                    addWeight(WeightList, str, w);
                    MorphList.add(str);
                }
                // ExtendTerm begins with the head element itself. An SL head whose stem differs
                // therefore also adds its unstemmed text to BiList: "running" gives morpheme
                // "run:.50" and bigram item "_running:3.00".
                for (int j = 0; j < ChildTerm.size(); j++) {
                    TaggedElement tmpterm = ChildTerm.get(j);
                    // A number or Latin child ends the running text: the pending text is turned
                    // into bigrams first, then the child itself gets weight 3.
                    if (tmpterm.POSCheck("SN") || tmpterm.POSCheck("SL")) {
                        createBigramTermsWithWeight(BiBuf, BiList, WeightList);
                        addWeight(WeightList, tmpterm.getLexicalString(), 3);
                        if (PosTerm != null && !PosTerm.getLexicalString().equals(tmpterm.getLexicalString())) {
                            BiList.add(tmpterm.getLexicalString());
                        }
                    } else {
                        // Other children, such as a noun followed by its particles, are
                        // concatenated without spaces, so the bigrams can cross morpheme borders.
                        BiBuf.append(tmpterm.getLexicalString());
                    }
                }
                isconnect = term.isconnect;
                // With bconnect false the pending text is flushed after this TermInfo; when true
                // it is kept, so the next TermInfo's children extend the same string and bigrams
                // span both.
                if (term.bconnect == false) {
                    createBigramTermsWithWeight(BiBuf, BiList, WeightList);
                }
                if (isconnect == false) {
                    break;
                }
            }
            // Final flush for the group, so text pending at the group's end still yields bigrams.
            createBigramTermsWithWeight(BiBuf, BiList, WeightList);
            // A group that produced neither morphemes nor bigram entries writes nothing, not even
            // SP.
            if (MorphList.size() + BiList.size() > 0) {
                buf.append(SP);
                int dnum = 0;
                for (int k = 0; k < MorphList.size(); k++) {
                    String term = MorphList.get(k);
                    Double weight = WeightList.get(term);
                    if (weight == null) {
                        weight = 1.0;
                    }
                    if (dnum != 0) {
                        buf.append(' ');
                    }
                    buf.append(term);
                    buf.append(':');
                    buf.append(formatter.format(weight));
                    dnum++;
                }

                for (int k = 0; k < BiList.size(); k++) {
                    String term = BiList.get(k);
                    // One BiList entry may hold several space-separated pieces from one flush;
                    // each piece is printed as its own "_piece:weight" item.
                    String[] sp = term.split(" ");
                    for (int j = 0; j < sp.length; j++) {
                        term = sp[j];
                        Double weight = WeightList.get(term);
                        if (weight == null) {
                            weight = 1.0;
                        }
                        if (dnum != 0) {
                            buf.append(' ');
                        }
                        buf.append("_" + term);
                        buf.append(':');
                        buf.append(formatter.format(weight));
                        dnum++;
                    }
                }
                buf.append(' ');
            }
        }
        return buf;

    }

    /**
     * Each flush weights the first and last pieces 0.5 and inner pieces 0.1: three pieces get 0.5,
     * 0.1, 0.5, and a single piece gets 0.5. BiBuf is emptied afterwards, so a repeated call does
     * nothing.
     */
    private void createBigramTermsWithWeight(StringBuilder BiBuf, ArrayList<String> BiList, HashMap<String, Double> WeightList) {
        if (BiBuf.length() > 0) {
            String bi = Ngrammer.bigramEx2(BiBuf.toString());
            BiBuf.setLength(0);
            String[] sp = bi.split(" ");
            for (int k = 0; k < sp.length; k++) {
                if (k != 0) {
                    BiBuf.append(' ');
                }
                BiBuf.append(sp[k]);
                double wgt = 0.1;
                if (k == 0 || k + 1 == sp.length) {
                    wgt = 0.5;
                }
                addWeight(WeightList, sp[k], wgt);
            }
            BiList.add(BiBuf.toString());
            BiBuf.setLength(0);
        }
    }

    /**
     * Returns each bigram piece as "_piece " and empties the source; an empty source yields an
     * empty builder and is left untouched.
     */
    private StringBuilder createBigramTerms(StringBuilder source) {
        StringBuilder BiBuf = new StringBuilder();
        if (source.length() > 0) {
            String bi = Ngrammer.bigramEx2(source.toString());
            String[] sp = bi.split(" ");
            for (int k = 0; k < sp.length; k++) {
                BiBuf.append("_" + sp[k]);
                BiBuf.append(' ');
            }
            source.setLength(0);
        }

        return BiBuf;
    }

    /**
     * Adds exactly one MorphList entry and one BiList entry per group, in the same branch, so the
     * i-th morpheme group and the i-th bigram group come from the same TermInfos.
     */
    private StringBuilder GenerateSearchData(ArrayList<TermInfo> terminfo) {
        StringBuilder buf = new StringBuilder();
        ArrayList<String> MorphList = new ArrayList<String>();
        ArrayList<String> BiList = new ArrayList<String>();
        boolean isconnect = false;
        int i = -1;

        while (i < terminfo.size() - 1) {

            StringBuilder mergeBiBuf = new StringBuilder();
            StringBuilder BiBuf = new StringBuilder();
            StringBuilder morphBuf = new StringBuilder();

            while (true) {
                i++;
                TermInfo term = terminfo.get(i);
                TaggedElement PosTerm = term.PosTerm;
                ArrayList<TaggedElement> ChildTerm = term.ExtendTerm;
                // A TermInfo without a PosTerm contributes only a space to the morpheme text.
                String MorPhStr = (PosTerm != null ? PosTerm.getLexicalString() : "");
                morphBuf.append(MorPhStr + " ");

                for (int j = 0; j < ChildTerm.size(); j++) {
                    TaggedElement tmpterm = ChildTerm.get(j);
                    // A number or Latin child flushes the pending bigrams first. It is prefixed
                    // with "_" when it differs from the head's text, as with an unstemmed SL form,
                    // and is written bare when it is the head itself.
                    if (tmpterm.POSCheck("SN") || tmpterm.POSCheck("SL")) {
                        BiBuf.append(createBigramTerms(mergeBiBuf));
                        if (PosTerm != null && !PosTerm.getLexicalString().equals(tmpterm.getLexicalString())) {
                            BiBuf.append("_" + tmpterm.getLexicalString() + " ");
                        } else {
                            BiBuf.append(tmpterm.getLexicalString() + " ");
                        }
                    } else {
                        mergeBiBuf.append(tmpterm.getLexicalString());
                    }
                }

                isconnect = term.isconnect;
                // Same flushing rule as in GenerateIndexData: only a false bconnect ends the text
                // run at this TermInfo.
                if (term.bconnect == false) {
                    BiBuf.append(createBigramTerms(mergeBiBuf));
                }
                // The end of a group records its morpheme text and, after a last flush, its bigram
                // text.
                if (isconnect == false) {
                    MorphList.add(morphBuf.toString());
                    BiBuf.append(createBigramTerms(mergeBiBuf));
                    BiList.add(BiBuf.toString());
                    break;
                }
            }
        }

        // Diagnostic output only; processing continues whatever the sizes are.
        if (MorphList.size() != BiList.size()) {
            System.out.println("ERROR " + terminfo);
        }

        // Groups are joined with '/', and the words inside a group with BSP. Groups "정보 검색 " and
        // "시스템 " become "정보" BSP "검색" "/" "시스템", followed by SP and the bigram half built the same
        // way.
        if (MorphList.size() > 0) {
            StringBuilder m = new StringBuilder();
            for (int i1 = 0; i1 < MorphList.size(); i1++) {
                if (i1 != 0) {
                    m.append('/');
                }
                String[] sp = MorphList.get(i1).split(" ");
                for (int j = 0; j < sp.length; j++) {
                    if (j != 0) {
                        m.append(BSP);
                    }
                    m.append(sp[j]);
                }

            }
            StringBuilder b = new StringBuilder();
            for (int i1 = 0; i1 < BiList.size(); i1++) {
                if (i1 != 0) {
                    b.append('/');
                }
                String[] sp = BiList.get(i1).split(" ");
                for (int j = 0; j < sp.length; j++) {
                    if (j != 0) {
                        b.append(BSP);
                    }
                    b.append(sp[j]);
                }
            }

            buf.append(m);
            buf.append(SP);
            buf.append(b);
            return buf;
        }
        return buf;
    }

    /**
     * One unit from MakeIndexTerm: PosTerm is the head, or null when the head's POS is in
     * omitIndexPos, and ExtendTerm is the head plus the elements absorbed after it. isconnect
     * false marks the last unit of a Term; bconnect true links this unit's text to the next unit's
     * for bigrams.
     */
    public class TermInfo {
        public boolean isconnect = true;
        public boolean bconnect = false;
        public TaggedElement PosTerm;
        public ArrayList<TaggedElement> ExtendTerm;

        /**
         * Debug form "head{children }:isconnect:bconnect", for example "run{running
         * }:false:false".
         */
        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder();
            if (PosTerm != null) {
                buf.append(PosTerm.getLexicalString());
            } else {
                buf.append("null");
            }
            buf.append("{");
            for (int i = 0; i < ExtendTerm.size(); i++) {
                buf.append(ExtendTerm.get(i).getLexicalString());
                buf.append(" ");
            }
            buf.append("}");
            buf.append(":" + isconnect);
            buf.append(":" + bconnect);
            return buf.toString();
        }
    }

    /**
     * Walks every Term's elements and turns each element that fails POSCheck("S") into a TermInfo.
     * The elements absorbed after it are skipped as heads, and SL heads are stemmed with the given
     * stemmer.
     */
    private ArrayList<TermInfo> MakeIndexTerm(Sentence sent, PorterStemmer ps) {
        ArrayList<TermInfo> termlist = new ArrayList<TermInfo>();

        Term[] terms = sent.getTerms();
        for (int k = 0; k < terms.length; k++) {
            TaggedElement[] tinfo = terms[k].getTaggedElements();
            // currOffset is set to i just before use, so the first loop below copies only the head
            // element.
            int currOffset = 0;
            // Reset per Term so that bconnect never links the last unit of one Term to the first
            // unit of the next.
            String prvPos = "S";
            // Marks the end of the previous Term's group before this Term adds units.
            if (termlist.size() > 0) {
                termlist.get(termlist.size() - 1).isconnect = false;
            }
            for (int i = 0; i < tinfo.length; i++) {
                TaggedElement t = tinfo[i];
                String currTerm = t.getLexicalString();

                // Elements passing POSCheck("S") create no TermInfo; they only update prvPos,
                // which keeps the next head from setting bconnect.
                if (!t.POSCheck("S")) {
                    currOffset = i;
                    TermInfo ti = new TermInfo();

                    ArrayList<TaggedElement> exinfo = new ArrayList<TaggedElement>();
                    for (int j = currOffset; j <= i; j++) {
                        exinfo.add(tinfo[j]);
                    }
                    // Absorbs the run of following elements whose POS string is exactly in
                    // omitIndexPos; i jumps to the last absorbed element, yet prvPos below still
                    // takes the head's POS.
                    for (int j = i + 1; j < tinfo.length; j++) {
                        if (omitIndexPos.contains(tinfo[j].getPOS()) && !tinfo[j].POSCheck("S")) {
                            exinfo.add(tinfo[j]);
                            i = j;
                        } else {
                            break;
                        }
                    }
                    ti.ExtendTerm = exinfo;

                    // Only a head whose POS is outside omitIndexPos becomes PosTerm; other heads
                    // stay only in ExtendTerm.
                    if (!omitIndexPos.contains(t.getPOS())) {
                        // ps.reset() follows each stem because one stemmer serves the whole
                        // sentence. A changed stem becomes a new SL element with the same
                        // positions, while ExtendTerm keeps the original.
                        if (t.POSCheck("SL")) {
                            String stem = ps.stem(currTerm);
                            ps.reset();
                            if (!stem.equals(currTerm)) {
                                t = new TaggedElement(stem, t.getParentPosition(), t.getStartPosition(), t.getEndPosition());
                                t.setPOS("SL");
                            }
                        }
                        ti.PosTerm = t;
                        // bconnect goes on the previous unit only if the element before this head
                        // was not "S", so text separated by an "S" element never shares bigrams.
                        if (!prvPos.equals("S")) {
                            termlist.get(termlist.size() - 1).bconnect = true;
                        }
                    }

                    termlist.add(ti);
                }

                prvPos = t.getPOS();
            }
        }
        // Closes the last group; both Generate methods depend on this to stop their inner loops.
        if (termlist.size() > 0) {
            termlist.get(termlist.size() - 1).isconnect = false;
        }

        return termlist;
    }


    /**
     * Writes index-POS elements separated by spaces, joining a number with the element after it in
     * the cases below; a null sentence or one without elements gives "".
     */
    @Override
    protected String getIndexString(Sentence sentence, Object CacheChunkList) {
        if (sentence == null) {
            return "";
        }

        StringBuffer strIndex = new StringBuffer();

        TaggedElement[] elements = sentence.getTaggedElements();

        if (elements.length == 0) {
            return "";
        }

        for (int i = 0; i < elements.length; i++) {
            TaggedElement CurrElem = elements[i];
            int cLen = CurrElem.getLexicalString().length();
            if (CurrElem != null && isIndexPos(CurrElem.getPOS())) {
                if (i + 1 < elements.length) {
                    TaggedElement NextElem = elements[i + 1];
                    int nLen = NextElem.getLexicalString().length();
                    // A gap of 0 means the next element starts exactly where the current one ends.
                    int NCLen = NextElem.getStartPosition() - CurrElem.getEndPosition();

                    // An SN touching an index-POS element with text is written together with it
                    // and that element is skipped: "10" + "km" gives "10km".
                    if (CurrElem.POSCheck("SN") && isIndexPos(NextElem.getPOS()) && NCLen == 0 && nLen > 0) {
                        strIndex.append(CurrElem.getLexicalString() + NextElem.getLexicalString()).append(" ");
                        i++;

                    } else if ((CurrElem.POSCheck("SN") || CurrElem.POSCheck("NR") || CurrElem.POSCheck("NU")) && (NextElem.POSCheck("NNB") || NextElem.POSCheck("NN"))) {
                        // SN, NR or NU followed by NNB or NN joins it whatever the spacing: "3" +
                        // NNB "개" gives "3개". NNB is not in indexPos, so this is the only route by
                        // which it is indexed.
                        strIndex.append(CurrElem.getLexicalString() + NextElem.getLexicalString()).append(" ");
                        i++;

                    } else if (CurrElem.getPOS().equals("SN") && (NextElem.POSCheck("SS") || NextElem.POSCheck("S") || NextElem.POSCheck("SN"))) {
                        // An SN before a symbol or another number is written alone; the next
                        // element is then examined on its own.
                        strIndex.append(CurrElem.getLexicalString()).append(" ");
                    } else {
                        if (cLen > 0) {
                            strIndex.append(CurrElem.getLexicalString()).append(" ");
                        }
                    }

                } else {
                    // The last element has no neighbour to join, so it is written alone when it
                    // has text.
                    if (cLen > 0) {
                        strIndex.append(CurrElem.getLexicalString()).append(" ");
                    }
                }
            }
        }

        return strIndex.toString().trim();
    }

    private boolean isIndexPos(String strPos) {
        return indexPos.contains(strPos);
    }


    /**
     * Writes sentiment-POS elements separated by spaces, keeping a predicate together with an
     * adjacent ending; a null sentence or one without elements gives "".
     */
    @Override
    protected String getSentimentString(Sentence sentence) {
        if (sentence == null) {
            return "";
        }

        StringBuffer sentiStr = new StringBuffer();
        TaggedElement[] elements = sentence.getTaggedElements();

        if (elements.length == 0) {
            return "";
        }

        for (int i = 0; i < elements.length; i++) {
            TaggedElement CurrElem = elements[i];
            if (CurrElem != null) {
                if (isSentimentPos(CurrElem.getPOS())) {
                    if (i + 1 < elements.length) {
                        TaggedElement NextElem = elements[i + 1];
                        int NCLen = NextElem.getStartPosition() - CurrElem.getEndPosition();

                        // A VA or VV with no gap before an E or XSN element is written joined to
                        // it, and that element is skipped.
                        if ((CurrElem.POSCheck("VA") || CurrElem.POSCheck("VV")) && NCLen == 0) {

                            if (NextElem.POSCheck("E") || NextElem.POSCheck("XSN")) {
                                sentiStr.append(CurrElem.getLexicalString() + NextElem.getLexicalString()).append(" ");
                                i++;
                            } else {
                                sentiStr.append(CurrElem.getLexicalString()).append(" ");
                            }
                        } else {
                            sentiStr.append(CurrElem.getLexicalString()).append(" ");
                        }
                    } else {
                        sentiStr.append(CurrElem.getLexicalString()).append(" ");
                    }
                } else {
                    // SN is not in sentimentPos: it is written, followed by a tab, only when a gap
                    // separates it from the next element; a final SN or one touching its neighbour
                    // is dropped.
                    if (i + 1 < elements.length) {
                        TaggedElement nextElem = elements[i + 1];
                        int NCLen = nextElem.getStartPosition() - CurrElem.getEndPosition();
                        if (CurrElem.POSCheck("SN") && NCLen != 0) {
                            sentiStr.append(CurrElem.getLexicalString()).append("\t");
                        }
                    }
                }
            }
        }
        // Not trimmed, so every item keeps its trailing space or tab.
        return sentiStr.toString();
    }

    private boolean isSentimentPos(String strPos) {
        return sentimentPos.contains(strPos);
    }


    /**
     * CacheChunkList is ignored; the chunker parses the sentence itself.
     */
    @Override
    protected String getChunkedString(Sentence sentence, Object CacheChunkList) {
        return korchunker.parseSentence(sentence);
    }


    /**
     * A null cache rebuilds the chunk list here; any other value is cast to Vector, so it must be
     * a chunk list from getChunkListFromSentence.
     */
    @Override
    protected String getNBestString(Sentence sentence, Object CacheChunkList) {
        if (CacheChunkList == null) {
            CacheChunkList = getChunkListFromSentence(sentence);
        }
        return makeNBestFromMorphemeList((Vector) CacheChunkList);
    }


    @Override
    protected String getCPLXString(Sentence sentence, Object CacheChunkList) {
        if (CacheChunkList == null) {
            CacheChunkList = getChunkListFromSentence(sentence);
        }
        return makeCPLXFromMorphemeList((Vector) CacheChunkList);
    }


    @Override
    protected String getLongestString(Sentence sentence, Object CacheChunkList) {
        if (CacheChunkList == null) {
            CacheChunkList = getChunkListFromSentence(sentence);
        }
        return makeLongestFromMorphemeList((Vector) CacheChunkList);
    }

    /**
     * The raw-text variants produce no index text here; they always return "".
     */
    @Override
    protected String getIndexString(String Contents) {
        return "";
    }

    @Override
    protected String getIndexRuleBaseString(String Contents) {
        return "";
    }

    /**
     * For each chunk, writes single terms, adjacent pairs and triples as candidate phrases on one
     * line ending " \n". Chunks that produce nothing are left out.
     */
    private String makeNBestFromMorphemeList(Vector<Vector<MorphemeElement>> result) {
        if (result == null) {
            return "";
        }

        StringBuffer strSentence = new StringBuffer();
        StringBuffer strBuf = new StringBuffer();
        MorphemeElement CurrElem;
        MorphemeElement NextElem;
        MorphemeElement DNextElem;
        Vector<MorphemeElement> elements;
        int nChunkListCount = result.size();
        int ChunkSize;

        for (int i = 0; i < nChunkListCount; i++) {
            elements = (Vector<MorphemeElement>) result.get(i);
            strBuf = new StringBuffer();
            ChunkSize = elements.size();

            for (int j = 0; j < ChunkSize; j++) {
                CurrElem = elements.get(j);

                // Non-SL elements are written alone only when isStart holds, so single terms come
                // only from elements flagged as starts.
                if (CurrElem.Lexicon.length() > 0) {
					/*
				     * 단일색인어일 경우에는 영어 스테밍된 것을 제외한다.
					 */
                    if (CurrElem.POSCheck("SL")) {
                        if (!isEnglishStemming(CurrElem.Lexicon)
                                && !isChunkDelimeter(CurrElem.Lexicon)
                                && !isStopword(CurrElem.Lexicon)
                                && !isChunkStopWords(CurrElem.Lexicon)) {
                            strBuf.append(CurrElem.Lexicon).append(" ");
                        }
                    } else {
                        if (CurrElem.isStart()) {
                            if (!isChunkDelimeter(CurrElem.Lexicon)
                                    && !isStopword(CurrElem.Lexicon)
                                    && !isChunkStopWords(CurrElem.Lexicon)) {
                                strBuf.append(CurrElem.Lexicon).append(" ");
                            }
                        }
                    }
                }

                // Pairs across different Tids are joined with "_", pairs within one Tid are
                // concatenated unless the result is a stopword: "정보"(0) + "검색"(0) gives "정보검색",
                // and with Tids 0 and 1 it gives "정보_검색".
                if (j + 1 < elements.size()) {
                    NextElem = (MorphemeElement) elements.get(j + 1);
                    if (NextElem.Lexicon.length() > 0) {
                        if (CurrElem.POSCheck("SL") && NextElem.POSCheck("SL")) {
                            if (!isEnglishStemming(CurrElem.Lexicon)
                                    && !isEnglishStemming(NextElem.Lexicon)) {
                                strBuf.append(CurrElem.Lexicon + "_" + NextElem.Lexicon).append(" ");
                            }
                        } else if ((CurrElem.POSCheck("SL") && isEnglishStemming(CurrElem.Lexicon))
                                || (NextElem.POSCheck("SL") && isEnglishStemming(NextElem.Lexicon))) {
                            // A pair touching a stem-listed SL skips the rest of this element,
                            // including the triple step.
                            continue;
                        } else {
                            if (CurrElem.isStart() && NextElem.isEnd()) {
                                if (CurrElem.Tid != NextElem.Tid) {
                                    strBuf.append(CurrElem.Lexicon + "_" + NextElem.Lexicon).append(" ");
                                } else if (!isStopword(CurrElem.Lexicon + NextElem.Lexicon)
                                        && !isChunkStopWords(CurrElem.Lexicon + NextElem.Lexicon)) {
                                    strBuf.append(CurrElem.Lexicon + NextElem.Lexicon).append(" ");
                                }
                            }
                        }
                    }
                }

                // Triples put "_" only where the Tid changes: "정보"(0) "검색"(0) "시스템"(1) gives
                // "정보검색_시스템" when the first isStart and the last isEnd.
                if (j + 2 < elements.size()) {
                    NextElem = (MorphemeElement) elements.get(j + 1);
                    DNextElem = (MorphemeElement) elements.get(j + 2);

                    if (NextElem.Lexicon.length() > 0 && DNextElem.Lexicon.length() > 0) {
                        if (CurrElem.POSCheck("SL") && NextElem.POSCheck("SL") && DNextElem.POSCheck("SL")) {
                            if (!isEnglishStemming(CurrElem.Lexicon) && !isEnglishStemming(DNextElem.Lexicon)) {
                                strBuf.append(CurrElem.Lexicon + "_" + NextElem.Lexicon
                                        + "_" + DNextElem.Lexicon).append(" ");
                            }
                        } else if ((!CurrElem.POSCheck("SL") || !isEnglishStemming(CurrElem.Lexicon))
                                && (!DNextElem.POSCheck("SL") || !isEnglishStemming(DNextElem.Lexicon))) {
                            if (CurrElem.isStart() && DNextElem.isEnd()) {
                                strBuf.append(CurrElem.Lexicon);
                                if (CurrElem.Tid != NextElem.Tid) {
                                    strBuf.append("_");
                                }
                                strBuf.append(NextElem.Lexicon);
                                if (NextElem.Tid != DNextElem.Tid) {
                                    strBuf.append("_");
                                }
                                strBuf.append(DNextElem.Lexicon).append(" ");
                            }
                        }
                    }
                }
            } // for

            // Each chunk with output is one line, so one line holds all phrases from one chunk.
            if (strBuf.toString().length() > 0) {
                strSentence.append(strBuf.toString()).append(" \n");
            }
        } // for
        return strSentence.toString();
    }

    /**
     * Like makeNBestFromMorphemeList but with the order triple, pair, single, and with the whole
     * chunk phrase prefixed to the line when the chunk has more than three elements.
     */
    private String makeCPLXFromMorphemeList(Vector<Vector<MorphemeElement>> result) {
        if (result == null) {
            return "";
        }
        StringBuffer strPhrase = new StringBuffer();
        StringBuffer strSentence = new StringBuffer();
        StringBuffer strBuf = new StringBuffer();
        Vector<MorphemeElement> elements;
        MorphemeElement CurrElem;
        MorphemeElement NextElem = null;
        MorphemeElement DNextElem = null;

        for (int i = 0; i < result.size(); i++) {
            elements = result.get(i);
            strBuf = new StringBuffer();
            strPhrase = new StringBuffer();
            final int nChunkLen = elements.size();
            for (int j = 0; j < nChunkLen; j++) {
                CurrElem = elements.get(j);
                // strPhrase collects the whole chunk, with "_" at every Tid change.
                strPhrase.append(CurrElem.Lexicon);

                if (j + 1 < elements.size()) {
                    NextElem = (MorphemeElement) elements.get(j + 1);

                    if (CurrElem.Tid != NextElem.Tid) {
                        if (strPhrase.length() > 0) {
                            strPhrase.append("_");
                        }
                    }
                }
                // The triple step runs first here; its continue for a stem-listed SL skips this
                // element's pair and single steps, and the pair step's continue skips the single
                // step.
                if (j + 2 < elements.size()) {
                    NextElem = (MorphemeElement) elements.get(j + 1);
                    DNextElem = (MorphemeElement) elements.get(j + 2);

                    if (NextElem.Lexicon.length() > 0 && DNextElem.Lexicon.length() > 0) {
                        if (CurrElem.POSCheck("SL") && NextElem.POSCheck("SL") && DNextElem.POSCheck("SL")) {
                            if (!isEnglishStemming(CurrElem.Lexicon) && !isEnglishStemming(DNextElem.Lexicon)) {
                                strBuf.append(CurrElem.Lexicon + "_" + NextElem.Lexicon + "_" + DNextElem.Lexicon)
                                        .append(" ");
                            }
                        } else if ((CurrElem.POSCheck("SL") && isEnglishStemming(CurrElem.Lexicon))
                                || (DNextElem.POSCheck("SL") && isEnglishStemming(DNextElem.Lexicon))) {
                            continue;
                        } else {

                            if (CurrElem.isStart() && DNextElem.isEnd()) {
                                strBuf.append(CurrElem.Lexicon);
                                if (CurrElem.Tid != NextElem.Tid) {
                                    strBuf.append("_");
                                }
                                strBuf.append(NextElem.Lexicon);
                                if (NextElem.Tid != DNextElem.Tid) {
                                    strBuf.append("_");
                                }
                                strBuf.append(DNextElem.Lexicon).append(" ");
                            }
                        }
                    }
                }

                if (j + 1 < elements.size()) {
                    NextElem = (MorphemeElement) elements.get(j + 1);
                    if (NextElem.Lexicon.length() > 0) {
                        if (CurrElem.POSCheck("SL") && NextElem.POSCheck("SL")) {
                            if (!isEnglishStemming(CurrElem.Lexicon) && !isEnglishStemming(NextElem.Lexicon)) {
                                strBuf.append(CurrElem.Lexicon + "_" + NextElem.Lexicon).append(" ");
                            }
                        } else if ((CurrElem.POSCheck("SL") && isEnglishStemming(CurrElem.Lexicon))
                                || (NextElem.POSCheck("SL") && isEnglishStemming(NextElem.Lexicon))) {
                            continue;
                        } else {
                            if (CurrElem.isStart() && NextElem.isEnd()) {
                                if (CurrElem.Tid != NextElem.Tid) {
                                    strBuf.append(CurrElem.Lexicon + "_" + NextElem.Lexicon).append(" ");
                                } else if (!isStopword(CurrElem.Lexicon + NextElem.Lexicon)
                                        && !isChunkStopWords(CurrElem.Lexicon + NextElem.Lexicon)) {
                                    strBuf.append(CurrElem.Lexicon + NextElem.Lexicon).append(" ");
                                }
                            }
                        }
                    }
                }
                if (CurrElem.Lexicon.length() > 0) {
                    /*
                     * 단일색인어일 경우에는 영어 스테밍된 것을 제외한다.
                     */
                    if (CurrElem.POSCheck("SL")) {
                        if (!isEnglishStemming(CurrElem.Lexicon)
                                && !isChunkDelimeter(CurrElem.Lexicon)
                                && !isStopword(CurrElem.Lexicon)
                                && !isChunkStopWords(CurrElem.Lexicon)) {
                            strBuf.append(CurrElem.Lexicon).append(" ");
                        }
                    } else {
                        if (CurrElem.isStart()) {
                            if (!isChunkDelimeter(CurrElem.Lexicon)
                                    && !isStopword(CurrElem.Lexicon)
                                    && !isChunkStopWords(CurrElem.Lexicon)) {
                                strBuf.append(CurrElem.Lexicon).append(" ");
                            }
                        }
                    }
                }
            }
            // Unlike the NBest renderer, every chunk yields a line, even when nothing was
            // collected, so line i always matches chunk i.
            if (strBuf.toString().length() > 0 && strPhrase.toString().length() > 0 && nChunkLen > 3) {
                strSentence.append(strPhrase.toString()).append(" ")
                        .append(strBuf.toString()).append(" \n");
            } else {
                strSentence.append(strBuf.toString()).append(" \n");
            }
        }
        return strSentence.toString();
    }

    /**
     * Writes each chunk as one line, joining elements with "_" across a Tid change and "#" within
     * one: Tids 0,0,1 for "정보","검색","시스템" give "정보#검색_시스템".
     */
    private String makeLongestFromMorphemeList(Vector<Vector<MorphemeElement>> result) {
        if (result == null) {
            return "";
        }

        StringBuffer StrSentence = new StringBuffer();
        MorphemeElement CurrElem;
        MorphemeElement NextElem;
        Vector<MorphemeElement> elements;

        for (int i = 0; i < result.size(); i++) {
            elements = (Vector<MorphemeElement>) result.get(i);
            StringBuffer strPhrase = new StringBuffer();
            for (int j = 0; j < elements.size(); j++) {
                CurrElem = (MorphemeElement) elements.get(j);
                strPhrase.append(CurrElem.Lexicon);

                if (j + 1 < elements.size()) {
                    NextElem = (MorphemeElement) elements.get(j + 1);
                    if (CurrElem.Tid != NextElem.Tid) {
                        strPhrase.append("_");
                    } else {
                        strPhrase.append("#");
                    }
                }
            }
            if (strPhrase.length() > 0) {
                StrSentence.append(strPhrase.toString()).append("\n");
            }
        }

        return StrSentence.toString();
    }

    /**
     * Lowercases before the lookup whatever ignoreCase is set to; with no dictionary nothing is a
     * delimiter.
     */
    private boolean isChunkDelimeter(String str) {
        if (chunkdic == null) {
            return false;
        }
        return chunkdic.contains(str.toLowerCase());
    }

    /**
     * Groups the elements into chunks. candidate is the open chunk and result holds the closed
     * ones. strTemp is non-empty while the open chunk has text and serves as the open flag. tid
     * numbers the words inside the open chunk, and treeLexicons holds its lexicons so that a
     * repeated word closes it. A null sentence or one without elements returns null, which every
     * renderer turns into "".
     */
    private Vector<Vector<MorphemeElement>> getChunkListFromSentence(Sentence sentence) {
        if (sentence == null) {
            return null;
        }

        StringBuffer strTemp = new StringBuffer();
        TaggedElement[] elements = sentence.getTaggedElements();
        if (elements.length == 0) {
            return null;
        }

        int tid = 0;
        Vector<Vector<MorphemeElement>> result = new Vector<Vector<MorphemeElement>>();
        Vector<MorphemeElement> candidate = new Vector<MorphemeElement>();
        TreeSet<String> treeLexicons = new TreeSet<String>();

        final int elementLength = elements.length;
        // Branches that use a following element advance i themselves, so that element is not
        // processed again as CurrElem.
        for (int i = 0; i < elementLength; i++) {
            TaggedElement CurrElem = elements[i];

            TaggedElement TNextElem = null;
            TaggedElement DNextElem = null;
            TaggedElement NextElem = null;
            TaggedElement PrevElem = null;

            if (CurrElem != null) {
                if (i > 0) {
                    PrevElem = elements[i - 1];
                }
                if (i + 1 < elements.length) {
                    NextElem = elements[i + 1];
                }
                if (i + 2 < elements.length) {
                    DNextElem = elements[i + 2];
                }
                if (i + 3 < elements.length) {
                    TNextElem = elements[i + 3];
                }

                // An SN followed by SH from DateTimeChinaWords becomes one NNG using the SH's
                // original string. It joins the last closed chunk when PrevElem has the same id and
                // no chunk is open; otherwise it goes to the open one.
                if (CurrElem.POSCheck("SN") && NextElem != null && NextElem.POSCheck("SH") && DateTimeChinaWords.contains(NextElem.getOriginalString())) {
                    final String term = CurrElem.getLexicalString() + NextElem.getOriginalString();
                    MorphemeElement mElem = new MorphemeElement(term, "NNG", tid);
                    if (PrevElem != null && PrevElem.getId() == CurrElem.getId() && result.size() > 0 && candidate.size() == 0) {
                        result.get(result.size() - 1).add(mElem);
                    } else {
                        candidate.add(mElem);
                    }
                    strTemp.append(term);
                    i++;
                } else if (CurrElem.POSCheck("SN")
                        && NextElem != null
                        && (NextElem.POSCheck("SL") || NextElem
                        .POSCheck("S") || NextElem.POSCheck("SW"))) {
                    // "50" + "%" becomes "50%" tagged NR when the previous element is not "." or
                    // "~"; without a previous element, or after "." or "~", the result is NNG.
                    final String term = CurrElem.getLexicalString() + NextElem.getLexicalString();
                    MorphemeElement mElem;
                    if (PrevElem != null && NextElem != null) {
                        if (!PrevElem.LexCheck(".") && !PrevElem.LexCheck("~")) {
                            if (NextElem.LexCheck("%")) {
                                mElem = new MorphemeElement(term, "NR", tid);
                            } else {
                                mElem = new MorphemeElement(term, "NNG", tid);
                            }
                        } else {
                            mElem = new MorphemeElement(term, "NNG", tid);
                        }
                    } else {
                        mElem = new MorphemeElement(term, "NNG", tid);
                    }
                    candidate.add(mElem);
                    strTemp.append(term);
                    i++;
                } else if (NextElem != null
                        && DNextElem != null && CurrElem.POSCheck("SN")
                        && (NextElem.POSCheck("S") || NextElem
                        .POSCheck("SF"))
                        && (NextElem.LexCheck(".") || NextElem
                        .LexCheck("~") || NextElem.LexCheck("-"))
                        && DNextElem.POSCheck("SN")) {
                    // A number, a ".", "~" or "-" and another number form one NR: "3" "." "14"
                    // gives "3.14".
                    StringBuffer buf = new StringBuffer();
                    MorphemeElement mElem = null;
                    buf.append(CurrElem.getLexicalString());
                    buf.append(NextElem.getLexicalString());
                    buf.append(DNextElem.getLexicalString());

                    // The fourth element can extend the NR: a "%" gives "3.14%", an NU "억" is
                    // appended, and an SL with a gap of exactly 1 is appended directly while a
                    // larger gap joins it with "_".
                    if (TNextElem != null) {
                        mElem = new MorphemeElement(buf.toString(), "NR", tid);
                        if ((TNextElem.POSCheck("S") || TNextElem.POSCheck("SW")) && TNextElem.LexCheck("%")) {
                            buf.append(TNextElem.getLexicalString());
                            mElem = new MorphemeElement(buf.toString(), "NR", tid);
                        }
                        if (TNextElem.POSCheck("NU") && TNextElem.LexCheck("억")) {
                            buf.append(TNextElem.getLexicalString());
                            mElem = new MorphemeElement(buf.toString(), "NR", tid);
                        }

                        if (TNextElem.POSCheck("SL")) {
                            final int TDLen = TNextElem.getStartPosition() - DNextElem.getEndPosition();
                            if (TDLen == 1) {
                                buf.append(TNextElem.getLexicalString());
                                mElem = new MorphemeElement(buf.toString(), "NR", tid);
                            } else if (TDLen > 1) {
                                buf.append("_");
                                buf.append(TNextElem.getLexicalString());
                                mElem = new MorphemeElement(buf.toString(), "NR", tid);
                            }
                        }
                    } else {
                        mElem = new MorphemeElement(buf.toString(), "NR", tid);
                    }
                    candidate.add(mElem);
                    strTemp.append(buf.toString());
                    i++;
                } else if (NextElem != null
                        && CurrElem.POSCheck("SN")
                        && (NextElem.POSCheck("NNG") || NextElem.POSCheck("NNP")
                                || NextElem.POSCheck("XSN")
                                || NextElem.POSCheck("NNB")
                                || NextElem.POSCheck("NR")
                                || NextElem.POSCheck("NU")
                                || NextElem.POSCheck("NN")
                                || NextElem.POSCheck("X"))
                        && isNBWords(NextElem.getLexicalString())) {
                    // A number followed by an nb dictionary word becomes one NR, concatenated when
                    // they touch and joined with "_" when spaced.
                    String term = "";
                    MorphemeElement mElem = null;
                    int NCLen = NextElem.getStartPosition() - CurrElem.getEndPosition();

                    if (NCLen == 0) {
                        term = CurrElem.getLexicalString() + NextElem.getLexicalString();
                        mElem = new MorphemeElement(term, "NR", tid);
                    } else {
                        term = CurrElem.getLexicalString() + "_" + NextElem.getLexicalString();
                        mElem = new MorphemeElement(term, "NR", tid);
                    }
                    candidate.add(mElem);
                    strTemp.append(term);
                    i++;
                } else if (NextElem != null && CurrElem.POSCheck("SL") && NextElem.POSCheck("SN")) {
                    // Unlike the SN+SH and suffix branches, this one joins the last closed chunk
                    // whenever PrevElem has the same id, even if a candidate is open.
                    String term = "";
                    MorphemeElement mElem = null;
                    String pos = "NNG";
                    int NCLen = NextElem.getStartPosition() - CurrElem.getEndPosition();

                    if (NCLen == 0) {
                        term = CurrElem.getLexicalString() + NextElem.getLexicalString();
                        mElem = new MorphemeElement(term, pos, tid);
                    } else {
                        term = CurrElem.getLexicalString() + "_" + NextElem.getLexicalString();
                        mElem = new MorphemeElement(term, pos, tid);
                    }
                    // getId equality is taken here as the previous element belonging to the same
                    // unit as this one.
                    if (PrevElem != null && PrevElem.getId() == CurrElem.getId() && result.size() > 0) {
                        result.get(result.size() - 1).add(mElem);
                    } else {
                        candidate.add(mElem);
                    }
                    strTemp.append(term);
                    i++;
                }  // SN
                else if (NextElem != null
                        && DNextElem != null
                        && (CurrElem.POSCheck("NNG") || CurrElem.POSCheck("NNP") || CurrElem.POSCheck("NN"))
                        && NextElem.POSCheck("SN") && !isNBWords(DNextElem.getLexicalString())) {
                    // A noun followed by a number keeps the noun's POS. DNextElem must exist and
                    // must not be an nb word; otherwise the noun falls through, and the number can
                    // pair with the nb word on its own turn.
                    String term = "";
                    MorphemeElement mElem = null;

                    int NCLen = NextElem.getStartPosition() - CurrElem.getEndPosition();

                    if (NCLen == 0) {
                        term = CurrElem.getLexicalString() + NextElem.getLexicalString();
                        mElem = new MorphemeElement(term, CurrElem.getPOS(), tid);
                    } else {
                        term = CurrElem.getLexicalString() + "_" + NextElem.getLexicalString();
                        mElem = new MorphemeElement(term, CurrElem.getPOS(), tid);
                    }
                    candidate.add(mElem);
                    strTemp.append(term);
                    i++;
                } else if (NextElem != null && DNextElem != null
                        && CurrElem.POSCheck("SL") && NextElem.LexCheck("&")
                        && DNextElem.POSCheck("SL")) {
                    // Latin, "&", Latin become one SL element, such as "R&D", and both following
                    // elements are skipped.
                    final String term = CurrElem.getLexicalString() + NextElem.getLexicalString() + DNextElem.getLexicalString();
                    final MorphemeElement mElem = new MorphemeElement(term, "SL", tid);
                    candidate.add(mElem);
                    strTemp.append(term);
                    i = i + 2;
                } else if (NextElem != null && (CurrElem.POSCheck("NNP") || CurrElem.POSCheck("NN"))
                        && NextElem.POSCheck("SL")) {
                    // NNP or NN directly before SL is merged as NNP without checking the gap.
                    final String term = CurrElem.getLexicalString() + NextElem.getLexicalString();
                    final MorphemeElement mElem = new MorphemeElement(term, "NNP", tid);
                    candidate.add(mElem);
                    strTemp.append(term);
                    i++;
                } else if (NextElem != null && isChunkPos(CurrElem.getPOS()) && (NextElem.POSCheck("XSN") || NextElem.POSCheck("X"))) {
                    // Absorbs the whole run of XSN or X elements after a chunk-POS word, stopping
                    // at the first one found in the josa dictionary; i advances past every
                    // absorbed element.
                    String strXSN = CurrElem.getLexicalString();
                    for (int j = i + 1; j < elementLength; j++) {
                        final TaggedElement xsnElem = elements[j];
                        if (xsnElem != null && (xsnElem.POSCheck("XSN") || xsnElem.POSCheck("X"))) {
                            if (!isJosa(xsnElem.getLexicalString())) {
                                strXSN = strXSN + xsnElem.getLexicalString();
                                i++;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    MorphemeElement mElem = null;
                    // A gap larger than 1 from the previous element counts as a new word, so tid
                    // moves on.
                    if (PrevElem != null && ((CurrElem.getStartPosition() - PrevElem.getEndPosition()) > 1)) {
                        tid++;
                    }

                    mElem = new MorphemeElement(strXSN, CurrElem.getPOS(), tid);

                    // Joins the last closed chunk only when no candidate is open and PrevElem
                    // shares the id.
                    if (PrevElem != null && PrevElem.getId() == CurrElem.getId() && result.size() > 0 && candidate.size() == 0) {
                        result.get(result.size() - 1).add(mElem);
                    } else {
                        candidate.add(mElem);
                    }
                    strTemp.append(mElem.Lexicon);
                } else {
                    if ((CurrElem.POSCheck("XPN") || CurrElem.POSCheck("X"))
                            && NextElem != null
                            && (NextElem.POSCheck("NU") || NextElem.POSCheck("NNG") || NextElem.POSCheck("NNP") || NextElem.POSCheck("NN"))) {
                        // A prefix and a following noun are merged under the noun's POS unless the
                        // noun or the merged word is a stop word; in that case processing goes on
                        // with the checks below.
                        String term = CurrElem.getLexicalString() + NextElem.getLexicalString();
                        if ((!isStopword(NextElem.getLexicalString()) && !isChunkStopWords(NextElem.getLexicalString())) && (!isStopword(term) && !isChunkStopWords(term))) {
                            final MorphemeElement mElem = new MorphemeElement(term, NextElem.getPOS(), tid);
                            candidate.add(mElem);
                            treeLexicons.add(mElem.Lexicon);
                            // A "_" keeps earlier text apart in strTemp; candidate gets the merged
                            // word as its own element.
                            if (strTemp.length() > 0) {
                                strTemp.append("_").append(term);
                            } else {
                                strTemp.append(term);
                            }
                            i++;
                            continue;
                        }
                    }

                    // A word ending in "지" before "못" closes the open chunk without resetting tid;
                    // the current element is still handled by the checks below.
                    if (NextElem != null && NextElem.LexCheck("못") && CurrElem.getLexicalString().endsWith("지")) {
                        if (candidate.size() > 0) {
                            result.add(candidate);
                        }
                        strTemp = new StringBuffer();
                        candidate = new Vector<MorphemeElement>();
                        treeLexicons.clear();
                    }

                    // checkStopWords true means the element is a chunk-POS, non-stopword element
                    // placed so that it may extend a chunk.
                    if (checkStopWords(PrevElem, CurrElem, NextElem)) {
                        if (!isChunkStopWords(CurrElem.getLexicalString())) {
                            // Non-empty strTemp implies an earlier element, so PrevElem is
                            // present; a positive gap means a new word, marked by "_" and the next
                            // tid.
                            if (strTemp.length() > 0
                                    && CurrElem.getStartPosition() - PrevElem.getEndPosition() > 0) {
                                strTemp.append("_");
                                tid++;
                            }
                            // When a derivational X or XSV follows directly and the word is longer
                            // than one character, the open chunk is closed, this word is not
                            // added, and tid restarts at 0.
                            if (NextElem != null &&
                                    (NextElem.POSCheck("XSV") || NextElem.POSCheck("X")) &&
                                    NextElem.getStartPosition() - CurrElem.getEndPosition() == 0 &&
                                    CurrElem.getLexicalString().length() > 1) {
                                if (strTemp.length() > 0) {
                                    result.add(candidate);
                                }
                                strTemp = new StringBuffer();
                                candidate = new Vector<MorphemeElement>();
                                treeLexicons.clear();
                                tid = 0;
                            } else {
                                // A word already in the open chunk closes it and starts a new one;
                                // tid is not reset, so numbering continues in the new chunk.
                                boolean lexicalContain = treeLexicons.contains(CurrElem.getLexicalString());
                                if (lexicalContain) {
                                    result.add(candidate);
                                    strTemp = new StringBuffer();
                                    candidate = new Vector<MorphemeElement>();
                                    treeLexicons.clear();
                                }
                                // SH elements are stored by their original string, while strTemp
                                // still receives the lexical string.
                                if (CurrElem.POSCheck("SH")) {
                                    candidate.add(new MorphemeElement(CurrElem.getOriginalString(), CurrElem.getPOS(), tid));
                                    treeLexicons.add(CurrElem.getOriginalString());
                                } else {
                                    candidate.add(new MorphemeElement(CurrElem.getLexicalString(), CurrElem.getPOS(), tid));
                                    treeLexicons.add(CurrElem.getLexicalString());
                                }
                                strTemp.append(CurrElem.getLexicalString());
                            }
                        } else {
                            // A chunk stop word closes any open chunk and is itself left out.
                            if (strTemp.toString().length() > 0) {
                                strTemp = new StringBuffer();
                                result.add(candidate);
                                candidate = new Vector<MorphemeElement>();
                                treeLexicons.clear();
                                tid = 0;
                            }
                        }
                    } else if ((CurrElem.POSCheck("NP") || CurrElem.POSCheck("NU")) &&
                            PrevElem != null && NextElem != null &&
                            chunkPos.contains(PrevElem.getPOS()) && chunkPos.contains(NextElem.getPOS()) &&
                            !isChunkStopWords(PrevElem.getLexicalString()) && !isChunkStopWords(NextElem.getLexicalString())) {

                        // An NP or NU between two chunk-POS, non-stop-word elements is added with
                        // a new tid and so is the following element, each as a separate word; the
                        // following element is then skipped.
                        strTemp.append("_" + CurrElem.getLexicalString());
                        String tTerm;
                        if (CurrElem.POSCheck("SH")) {
                            tTerm = CurrElem.getOriginalString();
                        } else {
                            tTerm = CurrElem.getLexicalString();
                        }
                        candidate.add(new MorphemeElement(tTerm, CurrElem.getPOS(), ++tid));
                        treeLexicons.add(tTerm);

                        if (NextElem != null && NextElem.POSCheck("SH")) {
                            tTerm = NextElem.getOriginalString();
                        } else {
                            tTerm = NextElem.getLexicalString();
                        }
                        candidate.add(new MorphemeElement(tTerm, NextElem.getPOS(), ++tid));
                        treeLexicons.add(tTerm);
                        i++;
                    } else if (candidate.size() > 0 && PrevElem != null && NextElem != null &&
                            CurrElem.LexCheck("-") &&
                            (PrevElem.POSCheck("SL") || PrevElem.POSCheck("SN") || PrevElem.POSCheck("NNG") || PrevElem.POSCheck("NN")) &&
                            (NextElem.POSCheck("SL") || NextElem.POSCheck("SN") || NextElem.POSCheck("NNG") || NextElem.POSCheck("NN"))) {

                        // Inside an open chunk "-" and the next element are added as one SL
                        // element, such as "-B" after "A", and the next element is skipped.
                        String term = CurrElem.getLexicalString() + NextElem.getLexicalString();
                        candidate.add(new MorphemeElement(term, "SL", tid));
                        strTemp.append(CurrElem.getLexicalString());
                        strTemp.append(NextElem.getLexicalString());
                        i = i + 1;

                    } else if (isQutation(CurrElem.getLexicalString()) && NextElem != null &&
                            isJosa(NextElem.getLexicalString())) {

                        // A bracket or quote followed by a josa closes the open chunk; neither
                        // element is kept and the josa is skipped.
                        if (strTemp.length() > 0) {
                            result.add(candidate);
                            candidate = new Vector<MorphemeElement>();
                            treeLexicons.clear();
                            tid = 0;
                        }
                        strTemp = new StringBuffer();
                        i = i + 1;
                    } else if ((CurrElem.POSCheck("SW") || CurrElem.POSCheck("S"))
                            && NextElem != null && isJosa(NextElem.getLexicalString())) {
                        // A symbol before a josa is appended to an open chunk, which then closes;
                        // with no open chunk both are dropped. The josa is skipped either way.
                        if (strTemp.toString().length() > 0) {
                            strTemp.append(CurrElem.getLexicalString());
                            candidate.add(new MorphemeElement(CurrElem.getLexicalString(), CurrElem.getPOS(), tid));
                            treeLexicons.add(CurrElem.getLexicalString());
                            result.add(candidate);
                            treeLexicons.clear();
                            candidate = new Vector<MorphemeElement>();
                            tid = 0;
                        }

                        strTemp = new StringBuffer();
                        i = i + 1;
                    } else {

                        // Any other element first closes the open chunk.
                        if (strTemp.length() > 0) {
                            strTemp = new StringBuffer();
                            result.add(candidate);
                            candidate = new Vector<MorphemeElement>();
                            treeLexicons.clear();
                            tid = 0;
                        }

                        // A chunk-POS, non-stopword element reaching this point becomes a
                        // one-element chunk of its own.
                        if (strTemp.length() == 0 && (PrevElem == null || (isStopword(PrevElem.getLexicalString()) && isChunkPos(CurrElem.getPOS()))) &&
                                !isStopword(CurrElem.getLexicalString()) && isChunkPos(CurrElem.getPOS())) {
                            candidate.add(new MorphemeElement(CurrElem.getLexicalString(), CurrElem.getPOS(), tid));
                            treeLexicons.add(CurrElem.getLexicalString());
                            result.add(candidate);
                            candidate = new Vector<MorphemeElement>();
                            treeLexicons.clear();
                        } else if (strTemp.length() == 0 && isChunkPos(CurrElem.getPOS()) && !isStopword(CurrElem.getLexicalString())) {

                            candidate.add(new MorphemeElement(CurrElem.getLexicalString(), CurrElem.getPOS(), tid));
                            treeLexicons.add(CurrElem.getLexicalString());
                            result.add(candidate);
                            candidate = new Vector<MorphemeElement>();
                        }
                    }
                }
            }
        } // for

        // The chunk still open at the sentence end is kept before cleanup.
        if (candidate.size() > 0) {
            result.add(candidate);
        }
        result = morphemeListClear(result);
        return result;
    }

    /**
     * Rebuilds the chunk list: long chunks with many word changes become single-element chunks,
     * and other chunks are re-cut around symbols, josa, numbers and short pairs. Every output
     * chunk passes AddResultAndCreateObject's stop word and tagger error filter.
     */
    private Vector<Vector<MorphemeElement>> morphemeListClear(Vector<Vector<MorphemeElement>> data) {
        Vector<Vector<MorphemeElement>> ResultMorphemeList = new Vector<Vector<MorphemeElement>>();
        MorphemeElement CurrElem;
        MorphemeElement NextElem;
        MorphemeElement DNextElem;
        Vector<MorphemeElement> ClearElements = new Vector<MorphemeElement>();
        Vector<MorphemeElement> elements;

        for (int i = 0; i < data.size(); i++) {
            // nTF counts Tid changes along the chunk: Tids 0,0,1,2 give 2.
            int nTF = 0;
            elements = (Vector<MorphemeElement>) data.get(i);

            if (elements == null || elements.size() == 0) {
                continue;
            }

            int prvid = 0;
            if (elements.get(0) != null) {
                prvid = ((MorphemeElement) elements.get(0)).Tid;
            }
            for (int j = 1; j < elements.size(); j++) {
                CurrElem = (MorphemeElement) elements.get(j);
                if (CurrElem != null) {
                    if (prvid != CurrElem.Tid) {
                        prvid = CurrElem.Tid;
                        nTF++;
                    }
                }
            }
            // With 6 elements of Tids 0 to 5, nTF is 5, so each element is copied and flushed on
            // its own, yielding six single-element chunks in order; a null element ends the
            // current run.
            if (elements.size() >= this.MAX_LEXICON_COUNT && nTF > this.MAX_TERM_COUNT) {

                prvid = 0;
                if (elements.get(0) != null) {
                    prvid = ((MorphemeElement) elements.get(0)).Tid;
                }
                for (int j = 0; j < elements.size(); j++) {
                    ClearElements = new Vector<MorphemeElement>();

                    for (int k = j; k < elements.size(); k++) {
                        CurrElem = (MorphemeElement) elements.get(k);
                        if (CurrElem != null) {
                            if (CurrElem.Tid != prvid) {
                                prvid = CurrElem.Tid;
                                j = k - 1;
                                break;
                            }
                            ClearElements.add(new MorphemeElement((MorphemeElement) CurrElem));
                            ClearElements = AddResultAndCreateObject(ResultMorphemeList, ClearElements);
                            j = k;
                        } else {
                            break;
                        }
                    }
                }
            } else {
                // Normal path: elements collect in ClearElements, which is flushed into a chunk at
                // each break point below and once more at the end.
                for (int j = 0; j < elements.size(); j++) {
                    CurrElem = (MorphemeElement) elements.get(j);

                    if (CurrElem != null) {
                        // A symbol with elements pending flushes them and is dropped; with nothing
                        // pending it falls through to the checks below.
                        if ((CurrElem.POSCheck("S") || CurrElem.POSCheck("SW")
                                || CurrElem.POSCheck("SO") || CurrElem.POSCheck("SS"))
                                && ClearElements.size() > 0) {
                            ClearElements = AddResultAndCreateObject(ResultMorphemeList, ClearElements);
                            continue;
                        } else if (CurrElem.Lexicon.length() == 0 && ClearElements.size() > 0) {
                            ClearElements = AddResultAndCreateObject(ResultMorphemeList, ClearElements);
                            continue;
                        } else if (CurrElem.POSCheck("SL") && isEnglishStemming(CurrElem.Lexicon)
                                && ClearElements.size() == 0) {
                            if (ClearElements.size() > 0) {
                                ClearElements = AddResultAndCreateObject(ResultMorphemeList, ClearElements);
                            }
                            continue;
                        }

                        NextElem = null;

                        if (j + 1 < elements.size() && (NextElem = (MorphemeElement) elements.get(j + 1)) != null) {
                            // Latin followed by a josa closes a group ending in the Latin word;
                            // the josa is skipped.
                            if (CurrElem.POSCheck("SL") && isJosa(NextElem.Lexicon)) {
                                ClearElements.add(new MorphemeElement(CurrElem.Lexicon, "SL", CurrElem.Tid));
                                ClearElements = AddResultAndCreateObject(ResultMorphemeList, ClearElements);
                                j++;
                                continue;
                            }
                            // Across a word boundary the current element is kept and the group
                            // continues, so one group can span several Tids.
                            if (CurrElem.Tid != NextElem.Tid) {
                                ClearElements.add(CurrElem);
                                continue;
                            } else {
                                String temp = CurrElem.Lexicon + NextElem.Lexicon;
                                // A number followed by a noun in the same word closes what is
                                // pending and starts a new group with the merged NNG, such as "3"
                                // + "층" giving "3층".
                                if (CurrElem.POSCheck("SN") && (NextElem.POSCheck("NNG") || NextElem.POSCheck("NNP") || NextElem.POSCheck("NU") || NextElem.POSCheck("SL") || NextElem.POSCheck("NN"))) {
                                    if (CurrElem.Tid == NextElem.Tid) {
                                        ClearElements = AddResultAndCreateObject(ResultMorphemeList, ClearElements);
                                        ClearElements.add(new MorphemeElement(CurrElem.Lexicon + NextElem.Lexicon, "NNG", CurrElem.Tid));
                                        j++;
                                    }

                                } else if (datePattern.matcher(temp).matches()) {
                                    // Same-word pairs forming a date or time unit are dropped
                                    // together: "12" + "월" matches datePattern, so neither is
                                    // kept.
                                    j++;
                                } else if (CurrElem.Lexicon.length() == 1 && NextElem.Lexicon.length() == 2) {
                                    // A same-word pair of 1 and 2 characters, or 2 and 1, is
                                    // merged as NNG: "대" + "학교" gives "대학교"; a 2 and 2 pair is not
                                    // merged.
                                    ClearElements.add(new MorphemeElement(temp, "NNG", CurrElem.Tid));
                                    j++;
                                } else if (CurrElem.Lexicon.length() == 2 && NextElem.Lexicon.length() == 1) {
                                    ClearElements.add(new MorphemeElement(temp, "NNG", CurrElem.Tid));
                                    j++;
                                } else if (ClearElements.size() == 0 && (CurrElem.POSCheck("NR") || CurrElem.POSCheck("NU"))) {
                                    // A leading NR or NU with a same-word follower is dropped
                                    // together with it.
                                    ClearElements = AddResultAndCreateObject(ResultMorphemeList, ClearElements);
                                    j++;
                                } else {
                                    if (j + 2 < elements.size()) {
                                        DNextElem = (MorphemeElement) elements.get(j + 2);
                                        // Latin, "-", Latin in one word are merged as FW, such as
                                        // "Wi-Fi", and both following elements are skipped.
                                        if (CurrElem.POSCheck("SL") && NextElem.Lexicon.equals("-") && DNextElem.POSCheck("SL")) {
                                            ClearElements.add(new MorphemeElement(CurrElem.Lexicon + NextElem.Lexicon + DNextElem.Lexicon, "FW", CurrElem.Tid));
                                            j = j + 2;
                                            continue;
                                        } else if (CurrElem.POSCheck("SN") && isNumericDelimeter(NextElem.Lexicon) && DNextElem.POSCheck("SN")) {
                                            // A number, a delimiter and a number, such as "1" ","
                                            // "000", flush what is pending and are all three
                                            // dropped.
                                            ClearElements = AddResultAndCreateObject(ResultMorphemeList, ClearElements);
                                            j = j + 2;
                                            continue;
                                        }
                                        ClearElements.add(CurrElem);
                                        continue;
                                    } else {
                                        ClearElements.add(CurrElem);
                                        continue;
                                    }
                                }
                            }
                        } else {
                            // The last element has no partner: an SL is kept unless stem-listed,
                            // an SN is dropped, and anything else is kept.
                            if (CurrElem.POSCheck("SL")) {
                                if (!isEnglishStemming(CurrElem.Lexicon)) {
                                    ClearElements.add(CurrElem);
                                }
                            } else if (!CurrElem.POSCheck("SN")) {
                                ClearElements.add(CurrElem);
                            }

                            continue;
                        }
                    }
                }

                // Flushes whatever this chunk left pending, so nothing carries into the next
                // chunk.
                ClearElements = AddResultAndCreateObject(ResultMorphemeList, ClearElements);
            }
        }

        return ResultMorphemeList;
    }

    /**
     * Moves input into result as one chunk after removing chunk stop words and tagger error words;
     * nothing is added when every element is removed.
     */
    private Vector<MorphemeElement> AddResultAndCreateObject(
            Vector<Vector<MorphemeElement>> result, Vector<MorphemeElement> input) {
        if (input.size() > 0) {
            Vector<MorphemeElement> clearChunk = new Vector<MorphemeElement>();
            for (int j = 0; j < input.size(); j++) {
                if (!isChunkStopWords(((MorphemeElement) input.get(j)).Lexicon) && !isTaggerErrorWords(((MorphemeElement) input.get(j)).Lexicon)) {
                    clearChunk.add(input.get(j));
                }
            }
            if (clearChunk.size() > 0) {
                result.add(clearChunk);
            }
        }
        // Always returns a new empty vector, so callers must assign the return value to keep
        // collecting.
        input = new Vector<MorphemeElement>();
        return input;
    }

    /*
     * TaggerError 단어일 경우 제거 한다.
     */
    private boolean isTaggerErrorWords(String word) {
        // Lowercases first when ignoreCase is set; without a dictionary no word counts as an error
        // word.
        if (this.ignoreCase) {
            word = word.toLowerCase();
        }
        if (taggerErrorWords == null) {
            return false;
        }
        return taggerErrorWords.contains(word);
    }

    /**
     * Exact match against the fixed delimiter set.
     */
    private boolean isNumericDelimeter(String word) {
        if (NumericDelimeter == null) {
            return false;
        }
        return NumericDelimeter.contains(word);
    }

    /**
     * Words found here are treated as English stems and left out of single terms and phrases; the
     * lookup is lowercased only when ignoreCase is set.
     */
    private boolean isEnglishStemming(String word) {
        if (EnglishStemWords == null) {
            return false;
        }
        if (this.ignoreCase) {
            return EnglishStemWords.contains(word.toLowerCase());
        }
        return EnglishStemWords.contains(word);
    }

    private boolean isQutation(String word) {
        if (quotationWords == null) {
            return false;
        }
        return quotationWords.contains(word);
    }

    /**
     * Lowercases first when ignoreCase is set; without a dictionary nothing counts as a chunk stop
     * word.
     */
    private boolean isChunkStopWords(String str) {
        if (this.ignoreCase) {
            str = str.toLowerCase();
        }
        if (chunkStopWords == null) {
            return false;
        }
        return chunkStopWords.contains(str);
    }

    /**
     * Exact, case-sensitive match; without a dictionary nothing counts as a josa.
     */
    private boolean isJosa(String str) {
        if (josaWords == null) {
            return false;
        }
        return josaWords.contains(str);
    }

    private boolean isChunkPos(String strPos) {
        return chunkPos.contains(strPos);
    }

    /**
     * Exact match against the nb dictionary, which also feeds the chunker.
     */
    private boolean isNBWords(String word) {
        if (nbWords == null) {
            return false;
        }
        return nbWords.contains(word);
    }

    /**
     * Lowercases first when ignoreCase is set, so the stopword set is expected to be lowercase in
     * that mode.
     */
    private boolean isStopword(String stopword) {
        if (this.ignoreCase) {
            stopword = stopword.toLowerCase();
        }
        if (stopwords == null) {
            return false;
        }
        return stopwords.contains(stopword);
    }

    /**
     * Decides whether a chunk-POS, non-stopword element may extend a chunk from its neighbours and
     * the gaps to them. An element with no neighbour at all gives false.
     */
    private boolean checkStopWords(TaggedElement PrevElem, TaggedElement CurrElem, TaggedElement NextElem) {
        if (!isChunkPos(CurrElem.getPOS())) {
            return false;
        }
        if (isStopword(CurrElem.getLexicalString())) {
            return false;
        }
        if (PrevElem == null && NextElem == null) {
            return false;
        }

        // A missing neighbour leaves its gap at 0, so the single-neighbour tests below cannot
        // match on that side.
        int CPoffset = 0;
        int NCoffset = 0;
        if (PrevElem != null) {
            CPoffset = CurrElem.getStartPosition() - PrevElem.getEndPosition();
        }
        if (NextElem != null) {
            NCoffset = NextElem.getStartPosition() - CurrElem.getEndPosition();
        }
        if (PrevElem != null && NextElem != null) {
            // Surrounded by a chunk-POS element with a gap of 1 on both sides, the element
            // qualifies; three Latin words in a row also qualify.
            if (isChunkPos(PrevElem.getPOS()) && isChunkPos(PrevElem.getPOS()) && CPoffset == 1 && NCoffset == 1) {
                return true;
            }
            if (PrevElem.POSCheck("SL") && CurrElem.POSCheck("SL") && NextElem.POSCheck("SL")) {
                return true;
            }
        } else {
            // At a sentence edge with a gap of 1, the one neighbour must itself be chunk POS,
            // except that an SN neighbour, or an XPN or X on the right, skips this test.
            if (CPoffset == 1) {
                if (!PrevElem.POSCheck("SN")) {
                    return isChunkPos(PrevElem.getPOS());
                }
            } else if (NCoffset == 1) {
                if (!NextElem.POSCheck("SN") && !NextElem.POSCheck("XPN") && !NextElem.POSCheck("X")) {
                    return isChunkPos(NextElem.getPOS());
                }
            }
        }
        // Every case not decided above is accepted.
        return true;
    }

}
