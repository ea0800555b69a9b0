/*
 * Wraps Korean, Japanese and English morphological taggers behind one process-wide instance and
 * turns raw text into a RawStream carrying index terms, chunks and related strings. getInstance
 * reads paths and flags from ResourceManager once, loads each dictionary whose path is set, and
 * builds the shared TaggedStringAnalyzer from the stopword set and the language-to-dictionary map.
 * getRawStream first normalises the text: full-width characters become half-width and spaces are
 * put around brackets and punctuation. It then tags the text through getTaggedString and either
 * walks the stream sentence by sentence through the analyzer or, for Japanese, builds tagged chunk
 * lines from the Japanese tagger's rule-based output. The taggers, stopword set, map and
 * configuration all live in static fields, so every instance shares them, and release unloads the
 * Korean and Japanese taggers.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.exceptions.ContentIsNullException;
import com.syrovia.tms3.exceptions.InvalidXMLFile;
import com.syrovia.tms3.exceptions.LanguageNotLoadedException;
import com.syrovia.tms3.exceptions.NullTaggedStringException;
import com.syrovia.tms3.languageanalyzer.english.EnglishTagger;
import com.syrovia.tms3.languageanalyzer.french.FrenchTaggerBasis;
import com.syrovia.tms3.languageanalyzer.german.GermanTaggerBasis;
import com.syrovia.tms3.languageanalyzer.japan.CSMJTag25_JNI;
import com.syrovia.tms3.languageanalyzer.korean.CSMKTag30_JNI;
import com.syrovia.tms3.languageanalyzer.spanish.SpanishTaggerBasis;
import com.syrovia.tms3.util.FindSimilarNoun;
import com.syrovia.tms3.util.ResourceManager;
import com.syrovia.tms3.util.nounestimate.TextNounEstimation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * The POS tag arrays are the only instance fields and all shared state is static, so default
 * serialization of an instance writes those arrays and nothing of the loaded taggers or settings.
 */
public class Tagger implements Serializable {

    /**
     * Option bits for getRawStream, combined with bitwise OR. Only INDEX and CHUNK are tested
     * there: option 3 (INDEX|CHUNK) builds both the index and the chunk strings, while option 4
     * alone builds neither.
     */
    public final static int INDEX = 0x0001;
    public final static int CHUNK = 0x0002;
    public final static int NE = 0x0004;
    public final static int WORDSPACE = 0x0008;
	private static final long serialVersionUID = 1L;
    /**
     * Default language and encoding, overwritten from ResourceManager by the first successful
     * getInstance; getLANG reads LANG.
     */
    private static String LANG = "KOR";
    private static String ENCODING = "EUC-KR";
    /**
     * Copied from ResourceManager during the first getInstance; the stopword case flag and the
     * chunker flag are handed to TaggedStringAnalyzer there.
     */
    private static boolean USELANGAGEDETECTOR = false;
    private static boolean USEDEFAULTCHUNKER = false;

    /**
     * Dictionary and resource paths read from ResourceManager; only the Korean, Japanese and
     * English paths decide whether a tagger is built.
     */
    private static String KORDICPATH = null;
    private static String ENGDICPATH = null;
    private static String JPNDICPATH = null;
    private static String GERDICPATH = null;
    private static String FREDICPATH = null;
    private static String SPADICPATH = null;
    private static String STOPWORDSPATH = null;
    private static boolean IGNORECASESTOPWORDS = false;
    private static String WORDSPACEMODELPATH = null;

    /**
     * Matches strings made only of ASCII digits, such as "42"; isStopword treats every such string
     * as a stopword.
     */
    private static final Pattern numPattern = Pattern.compile("[0-9]+");
    /**
     * Whole-chunk test for letters, '-' and '_': "e-mail" or "user_id" matches, but "e mail" or
     * "abc1" does not. Japanese chunks that match are tagged /FW.
     */
    private static final Pattern ENG = Pattern.compile("([a-zA-Z]|-|_)+");

    /**
     * Obtained once at class load; only the three-argument getRawStream uses it, to pre-estimate
     * nouns for Korean text.
     */
    private static final TextNounEstimation tNE = TextNounEstimation.getInstance();

    /**
     * The single shared instance. It is set by the constructor or getInstance and reset to null by
     * release or a failed load, so the next getInstance loads again.
     */
    public static Tagger ref;

    /**
     * Shared stopword set. The first constructor call creates it empty, and getInstance then
     * replaces it with the set from ResourceManager and hands that set to the analyzer;
     * addStopWord and isStopword work on it.
     */
    public static TreeSet<String> stopwords = null;
    
    /**
     * Maps language codes (KOR, JPN, ENG) to loaded dictionary paths and also receives user
     * term/value pairs from loadUserDic. The same map object is passed to
     * TaggedStringAnalyzer.getInstance.
     */
    private static HashMap<String, String> Dic;

    /**
     * Per-language taggers, null until their dictionary path is set; getTaggedString refuses a
     * language whose tagger is null. Only the Korean, Japanese and English taggers are assigned
     * anywhere in this class.
     */
    public static CSMKTag30_JNI taggerKor = null;
    public static EnglishTagger taggerEng = null;
    public static CSMJTag25_JNI taggerJpn = null;
    public static GermanTaggerBasis taggerGer = null;
    public static SpanishTaggerBasis taggerSpa = null;
    public static FrenchTaggerBasis taggerFre = null;
    public static TaggedStringAnalyzer tsAnalyzer = null;

    /**
     * Korean tag names indexed by the numeric POS code in getPOS. Its 38 entries match the bound
     * of 38 checked there, so reordering or adding entries changes that mapping.
     */
    private String[] KORPOS = new String[]{
            "<NC>"/*NNG"*/, "<NCU>"/*NNP"*/, "<NB>"/*NOUN"*/, "<NP>"/*NP"*/, "<NN>"/*NNO"*/,
            "<PV>"/*VV"*/, "<PA>"/*VA"*/, "<PX>"/*VX"*/, "<MA>"/*MAG"*/, "<MM>"/*MM"*/,
            "<II>"/*IC"*/, "<XP>"/*PREFIX"*/, "<XSN>"/*SUFFIX+NOUN"*/, "<XSV>"/*SUFFIX+VERB*/, "<XSM>"/*SUFFIX+ADVERB"*/,
            "<JC>"/*JC*/, "<JX>"/*JOSA*/, "<JJ>"/*JJ*/, "<JP>"/*PCP*/, "<EP>"/*PPE*/,
            "<EC>"/*EC*/, "<EF>"/*EFN*/, "<ETN>"/*ETN*/, "<ETM>"/*ETN*/, "<SF>"/*SPUNC*/,
            "<SP>"/*SPUNC*/, "<SS>"/*SPUNC*/, "<SE>"/*SPUNC*/, "<SU>"/*SPUNC*/, "<SO>"/*SPUNC*/,
            "<SH>"/*SPUNC*/, "<SN>", "<FW>"/*English*/, "<UW>"/*etc*/, "<OS>"/*standard*/,
            "<OE>"/*standard*/, "<SENTS>"/*sentence*/, "<SENTE>"/*sentence*/
    };

    /**
     * Tag name tables for English and, below, the other languages. getPOS reads only the Korean
     * and Japanese tables.
     */
    private String[] ENGPOS = new String[]{
            "<NN>"/*Noun, singular or mass*/, "<NNS>"/*Noun, plural*/, "<NNP>",
            "<NNPS>", "<NN>",
            "<PRP>",
            "<PP$>",
            "<VB>",
            "<VBD>",
            "<VBG>",
            "<VBN>",
            "<VBP>",
            "<VBZ>",
            "<JJ>",
            "<JJR>",
            "<JJS>",
            "<CC>",
            "<CD>",
            "<DT>",
            "<IN>",
            "<POS>",
            "<RB>",
            "<RBR>",
            "<RBS>",
            "<TO>",
            "<UH>",
            "<WDT>",
            "<WP>",
            "<WP$>",
            "<WRB>",
            "<RP>",
            "<SYM>",
            "<EX>",
            "<FW>",
            "<LS>",
            "<MD>",
            "<PDT>",
    };

    /**
     * Japanese tag names indexed by getPOS, which bounds the index by this array's length.
     */
    private String[] JPNPOS = {
            "<ETC_INTJEC>",
            "<FILLER>",
            "<INTJEC>",
            "<SPCAHR_ALPHA>",
            "<SPCHAR_NORMAL>",
            "<SPCHAR_OPEN_BRACKET>",
            "<SPCHAR_CLOSE_BRACKET>",
            "<SPCHAR_PERIOD>",
            "<SPCHAR_BLANK>",
            "<SPCHAR_COMMA>",
            "<ADJ_SUBSTANTIVE>",
            "<ADJ_SUFFIX>",
            "<ADJ_NON_SUBSTANTIVE>",
            "<POSTPOSITION_CAST_NORMAL>",
            "<POSTPOSITION_CAST_QUOTATION>",
            "<POSTPOSITION_CAST_COMPOUND>",
            "<POSTPOSITION_RELATION>",
            "<POSTPOSITION_END>",
            "<POSTPOSITION_CONJUNC>",
            "<POSTPOSITION_SP>",
            "<POSTPOSITION_BUSAWHA>",
            "<POSTPOSITION_BUZOSA>",
            "<POSTPOSITION_BUZO_BYUNGLIP_END>",
            "<POSTPOSITION_BYUNGLIP>",
            "<POSTPOSITION_YUNCHE>",
            "<AUX>",
            "<CONJUNC>",
            "<PREFIX_ADJ_CONJUNC>",
            "<PREFIX_NUM_CONJUNC>",
            "<PREFIX_VERB_CONJUNC>",
            "<PREFIX_NOUN_CONJUNC>",
            "<VERB_SUBSTANTIVE>",
            "<VERB_SUFFIX>",
            "<VERB_NON_SUBSTANTIVE>",
            "<ADV_NORMAL>",
            "<ADV_POSTPOSITION_CONJUNC>",
            "<NOUN_SABYUN>",
            "<NOUN_ADJ_STEM>",
            "<NOUN_NORMAL>",
            "<NOUN_QUOTATION>",
            "<NOUN_ADJ_VERB_STEM>",
            "<NOUN_PROPER_NORMAL>",
            "<NOUN_PROPER_PERSON_NORMAL>",
            "<NOUN_PROPER_PERSON_LASTNAME>",
            "<NOUN_PROPER_PERSON_NAME>",
            "<NOUN_PROPER_ORG>",
            "<NOUN_PROPER_LOC_NORMAL>",
            "<NOUN_PROPER_LOC_NATION>",
            "<NOUN_NUM>",
            "<NOUN_CONJUNC>",
            "<NOUN_SUFFIX_SABYUN>",
            "<NOUN_SUFIIX_NORMAL>",
            "<NOUN_SUFIIX_ADJ_VERB_STEM>",
            "<NOUN_SUFIIX_COUNT>",
            "<NOUN_SUFIIX_AUX_STEM>",
            "<NOUN_SUFIIX_PERSON>",
            "<NOUN_SUFIIX_LOC>",
            "<NOUN_SUFIIX_SP>",
            "<NOUN_SUFIIX_ADV>",
            "<NOUN_PRONOUN_NORMAL>",
            "<NOUN_PRONOUN_CONTRACT>",
            "<NOUN_VERB_SUBSTANTIVE>",
            "<NOUN_SP_AUX_STEM>",
            "<NOUN_NON_SUBSTANTIVE_NORMAL>",
            "<NOUN_NON_SUBSTANTIVE_ADJ_VERB_STEM>",
            "<NOUN_NON_SUBSTANTIVE_AUX_STEM>",
            "<NOUN_NON_SUBSTANTIVE_ADV>",
            "<NOUN_ADV>",
            "<YUNCHE>"
    };

    private String[] GERPOS = new String[]{
            "<ADJA>",/* 형용사 부가어 (attributive) */
            "<ADJD>",/* 형용사 부가어 (들어맞지 않는 (unattributive; the predicative/adverbial form of adjectives cannot be used attributively)) */
            "<ADV>",/* 부사 (adverb) */
            "<APPR>",/* 전치사 (preposition - small spaces */
            "<APPRART>",/* 관사 포함 전치사 (preposition with article) */
            "<APPO>",/* 후치사 (postposition) */
            "<APZR>",/* 우 전치사 (right part of circumposition) */
            "<ART>",/* 정관사 (definite or indefinite article) */
            "<CARD>",/* 기수 (cardinal number) */
            "<FM>",/* 외래어 (foreign word) */
            "<ITJ>",/* 감탄사 (interjection) */
            "<KOUI>",/* 종속접속사 (subordinating conjuction with infinitive form) */
            "<KOUS>",/* 종속접속사 (subordinating conjuction with full sentence) */
            "<KON>",/* 등위접속사 (coordinating conjuction) */
            "<KOKOM>",/* 비교부사  (comparative conjuction) */
            "<NN>",/* 일반명사 (common noun) */
            "<NE>",/* 고유명사 (proper noun) */
            "<PDS>",/* 지시 대명사 (demonstrative pronoun - substituting) */
            "<PDAT>",/* 지시 대명사 (demonstrative pronoun - accompanying) */
            "<PIS>",/* 부정 대명사 (indefinite pronoun - substituting) */
            "<PIAT>",/* 부정 대명사 (indefinite pronoun - accompanying) */
            "<PIDAT>",/* 위 부정 대명사 (attributive indefinite pronoun with determiner) */
            "<PPER>",/* 인칭 대명사 (non-reflexive personal pronoun) */
            "<PPOSS>",/* 소유격 인칭 대명사 (poss. pron. - substitution) */
            "<PPOSAT>",/* 소유격 인칭 대명사 (poss. pron. - accompanying) */
            "<PRELS>",/* 관계 대명사 (relative pronoun - substituting) */
            "<PRELAT>",/* 위 관계 대명사 (relative pronoun - accompanying) */
            "<PRF>",/* 재귀 대명사  (refelexive personal pronoun ) */
            "<PWS>",/* 의문 대명사 (interrogative pronoun - substituting) */
            "<PWAT>",/* 위 의문 대명사 ( interrogative pronoun - accompanying) */
            "<PWAV>",/* 보충어 (adverbial interrogative pronounand correlation - visitor) */
            "<PAV>",/* 대부사 (proadverb, correlation) */
            "<PTKZU>",/* 부정사표지 (infinitive marker *) */
            "<PTKNEG>",/* 부정 관사 (negation particle) */
            "<PTKANT>",/* 수식 부사 (answer particle) */
            "<PTKA>",/* 부사 구조 관사 (particle of adverb */
            "<TRUNC>",/* 조합의 1부분 (first part of composition) */
            "<VVFIN>",/* 본용동사 (full verb - finite form) */
            "<VVIMP>",/* 본용 동사의 명령형 (full verb - imperative form) */
            "<VVINF>",/* 본용 동사의 부정사 1-2 (full verb - infinitive form. ) */
            "<VVIZU>",/* 본용동사 zu + 동사 (full verb - infinitive form with zu ) */
            "<VVPP>",/* 본용 동사 과거 분사 (fibll verb - past participle form) */
            "<VAFIN>",/* 보조 동사 - 정형 (auxiliary verb - finite form ) */
            "<VAIMP>",/* 보조동사 - 명령 (auxiliary verb - imperative form) */
            "<VAINF>",/* 보조동사 - 부정형 (auxiliary verb - infinitive form) */
            "<VAPP>",/* 보조동사 - 과거분사형 (auxiliary verb - past participle form) */
            "<VMFIN>",/* 양상동사 - 정형 (modal verb - finite form) */
            "<VMINF>",/* 양상동사 -부정형 (modal verb - infinite form) */
            "<VMPP>",/* 양상동사 - 과거분사형 (modal verb - past participle form *) */
            "<XY>",/* 특수문자 (special character) */
            "<$,>",/* comma */
            "<$.>",/* sentence final punctuation */
            "<$(>"/* other sentence internal punctuation */
    };
    private String[] SPAPOS = new String[]{
            "<ACRNM>", /*A*/
            "<ADJ>", /*Adj*/
            "<ADV>", /*Adv*/
            "<ALFP>", /*Frase*/
            "<ALFS>",
            "<ART>", /*Art*/
            "<BACKSLASH>",
            "<CARD>", /*Num*/
            "<CC>", /*C Coord*/
            "<CCAD>",
            "<CCNEG>",
            "<CM>", /*C*/
            "<CODE>",
            "<COLON>",
            "<CQUE>", /*C que*/
            "<CSUBF>", /*C Sub-F*/
            "<CSUBI>", /*C Sub-I*/
            "<CSUBX>", /*C Sub-X*/
            "<DASH>", /*Raya*/
            "<DM>",
            "<DOTS>",
            "<FO>",
            "<FS>",
            "<INT>", /*Intj*/
            "<ITJN>",
            "<LP>", /*(*/
            "<NC>", /*Noun Common*/
            "<NEG>",
            "<NMEA>",
            "<NMON>",
            "<NP>", /*Noun Proper*/
            "<ORD>", /*Num ord*/
            "<PAL>",
            "<PDEL>",
            "<PE>",
            "<PERCT>",
            "<PNC>", /*Noun Proper*/
            "<PPC>",
            "<PPO>",
            "<PPX>",
            "<PREP>",
            "<PREP>",
            "<PREP/DEL>", /*Prep/del*/
            "<QT>", /*Art*/
            "<QU>", /*Pron Quant*/
            "<REL>", /*Pron Rel*/
            "<RP>",
            "<SE>",
            "<SEMICOLON>",
            "<SLASH>",
            "<SYM>",
            "<UMMX>",
            "<VCLIger>",
            "<VCLIinf>",
            "<VCLIfin>",
            "<VEadj>", /*Verb SVoltier*/
            "<VEfin>", /*Verb SVoltier*/
            "<VEger>", /*Verb SVoltier*/
            "<VHadj>", /*Verb Haber*/
            "<VHfin>", /*Verb Haber*/
            "<VHger>", /*Verb Haber*/
            "<VHinf>", /*Verb Haber*/
            "<VLadj>", /*Verb Lexico*/
            "<VLfin>", /*Verb Lexico*/
            "<VLger>", /*Verb Lexico*/
            "<VLinf>", /*Verb Lexico*/
            "<VMadj>", /*Verb Modal*/
            "<VMfin>", /*Verb Modal*/
            "<VMger>", /*Verb Modal*/
            "<VMinf>", /*Verb Modal*/
            "<VSadj>", /*Verb Ser*/
            "<VSfin>", /*Verb Ser*/
            "<VSger>", /*Verb Ser*/
            "<VSinf>" /*Verb Ser*/
    };

    private String[] FREPOS = new String[]{

            "<ABR>",
            "<ADJ>", /*adjective*/
            "<DET:ART>", /*Definite article*/
            "<DET:POS>", /*Possessive determiner*/
            "<INT>", /*Interjection*/
            "<KON>", /*Conjunction*/
            "<NAM>", /*Proper name*/
            "<NOM>", /*Noun*/
            "<NUM>", /*Numeral*/
            "<PRO>", /*Pronoun*/
            "<PRO:DEM>", /*Demonstrative pronoun*/
            "<PRO:IND>", /*Indefinite pronoun*/
            "<PRO:PER>", /*Personal pronoun*/
            "<PRO:POS>", /*Possessive pronoun*/
            "<PRO:REL>", /*Relative pronoun*/
            "<PRP>", /*Preposition*/
            "<PRP:det>", /*+ article*/
            "<PUN>", /*Punctuation */
            "<PUN:cit>", /*Citation mark */
            "<SENT>", /*Periods, question marks or exclamation marks */
            "<SYM>", /*Symbol */
            "<VER:cond>", /*Verb conditional*/
            "<VER:futu>", /*Verb future*/
            "<VER:impe>", /*Verb imperative*/
            "<VER:impf>", /*Verb imperfect*/
            "<VER:pper>", /*Verb past participle*/
            "<VER:ppre>", /*Verb gerund*/
            "<VER:pres>", /*Verb present indicative*/
            "<VER:simp>", /*Verb simple past*/
            "<VER:subi>", /*Verb subjunctive imperfect*/
            "<VER:subp>" /*Verb present subjunctive*/
    };

    /**
     * Only the first construction while ref is null sets up the shared map and an empty stopword
     * set and registers itself as ref. Later constructions leave shared state alone and yield an
     * instance that is not ref. getInstance calls this while ref is still null, so the map it has
     * just created is replaced by the one made here.
     */
    public Tagger() {
        if (ref == null) {
            Dic = new HashMap<>();
            System.out.println("init Tagger singleton from constructor");

            this.stopwords = new TreeSet<>();
            ref = this;
        }
    }
    
    /**
     * Returns the shared map itself, which is null until a Tagger has been constructed.
     */
    public static HashMap<String, String> getDic(){
    	return Dic;
    }
    
    /**
     * Returns the shared set itself, so changes made through it are seen by isStopword and
     * addStopWord.
     */
    public static TreeSet<String> getStopWord(){
    	return stopwords;
    }

    /**
     * Loads using the configuration file path held by ResourceManager.
     */
    public static Tagger getInstance() throws InvalidXMLFile, FileNotFoundException {
        return (Tagger.getInstance(ResourceManager.getInstance().resXMLPropFile));
    }

    /**
     * Loads at most once while ref is set: if ref already exists, the xmlConfig argument is
     * ignored and the existing instance is returned. Every setting is taken from ResourceManager's
     * fields; xmlConfig itself is not read here.
     */
    public static Tagger getInstance(String xmlConfig) throws InvalidXMLFile, FileNotFoundException {
        ResourceManager resourceManager = ResourceManager.getInstance();

        if (ref == null) {
            Dic = new HashMap<>();
            System.out.println("init Tagger singleton from singleton");
            System.out.println("Tagger updated 090915");
            ref = new Tagger();
            try {
                KORDICPATH = resourceManager.strKorDicPath;
                JPNDICPATH = resourceManager.strJpnDicPath;
                ENGDICPATH = resourceManager.strEngDicPath;
                STOPWORDSPATH = resourceManager.strStopwordFile;
                WORDSPACEMODELPATH = resourceManager.strWordSpaceModelPath;

                // A tagger is built and its path recorded in Dic only when the path is non-empty.
                // A language without a path keeps a null tagger, and later requests for it fail in
                // getTaggedString.
                if (KORDICPATH != null && KORDICPATH.length() > 0) {
                    taggerKor = new CSMKTag30_JNI();
                    taggerKor.loadDictionary(KORDICPATH);
                    Dic.put("KOR", KORDICPATH);
                }

                if (JPNDICPATH != null && JPNDICPATH.length() > 0) {
                    taggerJpn = new CSMJTag25_JNI();
                    taggerJpn.loadDictionary(JPNDICPATH);
                    Dic.put("JPN", JPNDICPATH);
                }

                if (ENGDICPATH != null && ENGDICPATH.length() > 0) {
                    taggerEng = new EnglishTagger();
                    taggerEng.loadResource(ENGDICPATH);
                    Dic.put("ENG", ENGDICPATH);
                }

                // LANG starts as "KOR", so the first load gives it the configured default locale;
                // ENCODING is handled the same way.
                if (LANG != null) {
                    LANG = resourceManager.strDefaultLocale;
                }

                if (ENCODING != null) {
                    ENCODING = resourceManager.strDefaultEncoding;
                }

                USELANGAGEDETECTOR = resourceManager.useLanguageDetector;

                IGNORECASESTOPWORDS = resourceManager.isIgnoreCaseStopwords;

                USEDEFAULTCHUNKER = resourceManager.useDefaultChunker;

                // stopwords load file
                stopwords = ResourceManager.getInstance().getResourceStopwords();
                // The analyzer is built last, after the stopword set and the dictionary map are
                // filled, because it receives both.
                tsAnalyzer = TaggedStringAnalyzer.getInstance(stopwords, Dic, IGNORECASESTOPWORDS, USEDEFAULTCHUNKER);
            } catch (Exception e) {
                e.printStackTrace();

                // Any failure during loading clears ref so that a later call starts over, and
                // reaches the caller as InvalidXMLFile. Taggers built before the failure stay in
                // their static fields.
                ref = null;
                throw new InvalidXMLFile("Check you xml file");
            }

            System.out.println("Tagger initialized...");
        }

        return (ref);
    }

    /**
     * Cloning always fails with CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Returns the static language setting, which is the same for all instances.
     */
    public String getLANG() {
        return LANG;
    }

    private void setLANG(String LANG) {
        Tagger.LANG = LANG;
    }


    /**
     * Adds to the shared set. Requires stopwords to be non-null, which holds after the first
     * constructor or getInstance call.
     */
    public void addStopWord(String stopword) {

        stopwords.add(stopword);
    }

    /**
     * A digit-only string counts as a stopword before any other test. Otherwise a word is a
     * stopword when it is shorter than two characters or, if the set exists, listed in it by exact
     * match; IGNORECASESTOPWORDS is not applied here. For example, "42" gives true, "a" gives
     * true, and "ab" gives true only if it is listed.
     */
    public static boolean isStopword(String stopword) {

        if (numPattern.matcher(stopword).matches()) return true;

        boolean isstop = false;

        if (Tagger.stopwords != null) {
            if (stopword == null || Tagger.stopwords.contains(stopword) || stopword.length() < 2)
                isstop = true;
            else
                isstop = false;

        } else {

            if (stopword == null || stopword.length() < 2)
                isstop = true;
            else
                isstop = false;
        }

        return isstop;
    }

    /**
     * Maps a numeric tag code to its name for KOR (0 to 37) and JPN (0 to JPNPOS.length-1). KOR 0
     * gives "<NC>", while KOR 38 or -1 gives null, as does any other language; the language test
     * is case-sensitive.
     */
    private String getPOS(String LANG, int pos) {

        if (LANG.equals("KOR")) {

            if (pos < 38 && pos > -1) return KORPOS[pos];

        } else if (LANG.equals("JPN")) {

            if (pos < JPNPOS.length && pos > -1) return JPNPOS[pos];

        }

        return null;
    }

    /**
     * Dispatches on the language code without regard to case, with "JAP" accepted as an alias for
     * Japanese. A language whose tagger is not loaded raises LanguageNotLoadedException, which is
     * caught and printed here like any tagger failure. Callers therefore see null for an unloaded
     * language, for an unknown language and on errors alike.
     */
    public String getTaggedString(String content, String lang) {
        try {
            if (lang.equalsIgnoreCase("KOR")) {
                if (taggerKor == null) {
                    throw new LanguageNotLoadedException("TAGGER did not load resources for KOR");
                }
                return taggerKor.getTaggedString(content);
            } else if (lang.equalsIgnoreCase("ENG")) {
                if (taggerEng == null) {
                    throw new LanguageNotLoadedException("TAGGER did not load resources for ENG");
                }
                return taggerEng.getTaggedString(content);
            } else if (lang.equalsIgnoreCase("JPN") || lang.equalsIgnoreCase("JAP")) {
                if (taggerJpn == null) {
                    throw new LanguageNotLoadedException("TAGGER did not load resources for JPN");
                }
                return taggerJpn.getTaggedString(content);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps full-width ASCII forms U+FF01 to U+FF5E onto U+0021 to U+007E by subtracting 0xFEE0,
     * and maps the ideographic space U+3000 to a plain space; every other character passes
     * through. For example, 'Ａ' (0xFF21) minus 0xFEE0 gives 0x41, 'A'. The output is one char per
     * input char, so the length never changes.
     */
    private String toHalfChar(String src) {
        StringBuffer strBuf = new StringBuffer();
        char c = 0;
        int nSrcLength = src.length();
        for (int i = 0; i < nSrcLength; i++) {
            c = src.charAt(i);
            if (c >= '！' && c <= '～') {
                c -= 0xfee0;
            } else if (c == '　') {
                c = 0x20;
            }
            strBuf.append(c);
        }
        return strBuf.toString();
    }

    /**
     * Variant that takes the pre-analysis map from the caller instead of estimating nouns and
     * builds no sentiment string. Its Japanese branch is reached only for the exact code "JPN".
     * Empty or blank content is rejected at the start.
     */
    public RawStream getRawStream(String content, int option, String lang, HashMap<String, String> preAnalysis) throws NullTaggedStringException, ContentIsNullException {

        if (content == null || content.trim().length() == 0) {
            throw new ContentIsNullException();
        }

        content = toHalfChar(content);  // 전각 문자 변환

        // These are regex replacements, so the replacement text "\\( " yields a literal "( ", and
        // "(abc" becomes "( abc". In this variant only ". ", ", " and "; " followed by a space are
        // split, and "; " becomes " , ".
        try {
            content = content.replaceAll("\\(", "\\( ")
                    .replaceAll("\"", "\" ")
                    .replaceAll("'", "' ")
                    .replaceAll("\\[", "\\[ ")
                    .replaceAll("\\{", "\\{ ");

            content = content.replaceAll("<", "< ")
                    .replaceAll(">", "> ").replaceAll("\\. ", " \\. ")
                    .replaceAll(", ", " , ")
                    .replaceAll("; ", " , ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        double tagexTime = System.currentTimeMillis();
        String taggedString = getTaggedString(content, lang);

        // A null or blank tagging result, which includes an unloaded or unknown language, returns
        // null rather than throwing.
        if (taggedString == null || taggedString.trim().length() == 0)
            return null;

        if (taggedString != null && taggedString.length() > 0) {

            // The stream parses the tagged text into sentences and keeps the caller's preAnalysis;
            // the option is stored on it as well.
            RawStream rs = new RawStream(taggedString, preAnalysis);

            // One buffer per output slot; each collects one line for every sentence that gives a
            // non-blank result.
            StringBuffer strIndex = new StringBuffer();
            StringBuffer strStopwordsIndex = new StringBuffer();
            StringBuffer strChunk = new StringBuffer();
            StringBuffer strNewChunk = new StringBuffer();
            StringBuffer strCPLX = new StringBuffer();
            StringBuffer strLong = new StringBuffer();
            StringBuffer strNBest = new StringBuffer();

            rs.setOption(option);

            // Japanese skips the sentence loop. The index comes straight from the Japanese tagger,
            // and the rule-based chunk lines are filtered against the stopword set by exact match
            // and then tagged. Requires stopwords to be non-null.
            if (lang.equals("JPN") && taggerJpn != null) {
                String indexString = this.taggerJpn.getIndexString(content);
                String chunksString = this.taggerJpn.getIndexRuleBaseString(content);
                StringTokenizer st = new StringTokenizer(chunksString, "\n");
                StringBuffer buff = new StringBuffer();
                FindSimilarNoun fLib = new FindSimilarNoun();
                while (st.hasMoreTokens()) {
                    String chunk = st.nextToken();
                    if (!Tagger.stopwords.contains(chunk)) {
                        // The first test that accepts the chunk picks the tag. Chunks accepted by
                        // isKatakana or isHiragana get /NC; chunks accepted by isCJK get /NCU when
                        // longer than 3 chars (4 chars gives /NCU, 3 gives /NC);
                        // letter/hyphen/underscore chunks get /FW. Anything else gets /NCU only
                        // when longer than 4 chars. Each output line has the form "chunk/TAG".
                        if (fLib.isKatakana(chunk)) {
                            buff.append(chunk).append("/NC").append("\n");
                        } else if (fLib.isCJK(chunk)) {
                            if (3 < chunk.length()) {
                                buff.append(chunk).append("/NCU").append("\n");
                            } else {
                                buff.append(chunk).append("/NC").append("\n");
                            }

                        } else if (fLib.isHiragana(chunk)) {
                            buff.append(chunk).append("/NC").append("\n");
                        } else if (ENG.matcher(chunk).matches()) {
                            buff.append(chunk).append("/FW").append("\n");
                        } else if (fLib.isCJK(chunk) && fLib.isHiragana(chunk) && fLib.isKatakana(chunk)) {
                            buff.append(chunk).append("/NC").append("\n");
                        } else {
                            if (4 < chunk.length()) {
                                buff.append(chunk).append("/NCU").append("\n");
                            } else {
                                buff.append(chunk).append("/NC").append("\n");
                            }
                        }
                    }
                }


                // The same tagged chunk list fills the chunked, new-chunked, CPLX, longest and
                // n-best slots. The index-with-stopwords string is not set on this path.
                chunksString = buff.toString().trim();
                rs.setIndexString(indexString);
                rs.setChunkedString(chunksString);
                rs.setCPLXString(chunksString);
                rs.setLongestString(chunksString);
                rs.setnBestString(chunksString);
                rs.setOrginalText(content);

                rs.setNewChunkedString(chunksString);

                return rs;
            }

            // Sentences are walked only when INDEX or CHUNK is set; with neither bit, every result
            // string stored below is empty.
            if (((option & Tagger.INDEX) != 0) || ((option & Tagger.CHUNK) != 0)) {
                while (rs.hasNextSentence()) {

                    Sentence sentence = rs.nextSentence();

                    if (sentence == null)
                        break;

                    if ((option & Tagger.INDEX) != 0 && sentence != null) {
                        // Two index strings are built per sentence, the full one and the filtered
                        // one. Both use the sentence's own language rather than the lang argument.
                        String idxString = tsAnalyzer.getIndexString(sentence, sentence.getLang());
                        String idxStopwordsString = tsAnalyzer.getFilteredIndexString(sentence, sentence.getLang());

                        if (idxString != null && idxString.trim().length() > 0)
                            strIndex.append(idxString).append("\n");
                        if (idxStopwordsString != null && idxStopwordsString.trim().length() > 0)
                            strStopwordsIndex.append(idxStopwordsString).append("\n");
                    }
                    

                    if (((option & Tagger.CHUNK) != 0) && sentence != null) {
                        // initCache runs on each sentence, with the lang argument, before the
                        // chunk getters are called on that same sentence in a fixed order.
                        tsAnalyzer.initCache(sentence, lang);

                        String chkString = tsAnalyzer.getChunkedString(sentence);
                        if (chkString != null && chkString.trim().length() > 0) {
                            strChunk.append(chkString.trim()).append("\n");
                        }


                        String newChkString = tsAnalyzer.getNewChunkedString(sentence);
                        if (newChkString != null && newChkString.trim().length() > 0) {
                            strNewChunk.append(newChkString.trim()).append("\n");
                        }
                        
                        
                        String CPLXString = tsAnalyzer.getCPLXString(sentence);
                        if (CPLXString != null && CPLXString.trim().length() > 0)
                            strCPLX.append(CPLXString.trim()).append("\n");

                        String LongString = tsAnalyzer.getLongestString(sentence);
                        if (LongString != null && LongString.trim().length() > 0)
                            strLong.append(LongString.trim()).append("\n");

                        String NBestString = tsAnalyzer.getNBestString(sentence);
                        if (NBestString != null && NBestString.trim().length() > 0)
                            strNBest.append(NBestString.trim()).append("\n");
                    }
                }
            }

            // The buffers are stored even when empty, so each slot holds a string, possibly empty,
            // rather than null.
            rs.setIndexString(strIndex.toString());
            rs.setIndexWithStopwordsString(strStopwordsIndex.toString());
            rs.setChunkedString(strChunk.toString());
            rs.setNewChunkedString(strNewChunk.toString());
            rs.setCPLXString(strCPLX.toString());
            rs.setLongestString(strLong.toString());
            rs.setnBestString(strNBest.toString());
            rs.setOrginalText(content);

            return rs;
        } else throw new NullTaggedStringException();
    }

    /**
     * Main entry point: content is normalised and tagged. For non-Japanese input, or when no
     * Japanese tagger is loaded, each sentence contributes index, filtered-index and sentiment
     * lines under INDEX and chunk variants under CHUNK. Japanese input with a loaded tagger takes
     * the rule-based chunk path at the end, whatever the option.
     */
    public RawStream getRawStream(String content, int option, String lang) throws NullTaggedStringException, ContentIsNullException {

        if (content == null || content.trim().length() == 0) {
            throw new ContentIsNullException();
        }

        // 전각문자 -> 반각문자 변환
        content = toHalfChar(content);

        // Unlike the four-argument variant, spaces go on both sides of the token and every '.' is
        // split, not only ". ". For example, "a(b)" becomes "a ( b)", "3.5" becomes "3 . 5", and
        // "…" is also split off.
        try {
            content = content.replaceAll("\\(", " \\( ")
                    .replaceAll("\"", " \" ")
                    .replaceAll("'", " ' ")
                    .replaceAll("\\[", " \\[ ")
                    .replaceAll("\\{", " \\{ ");

            content = content.replaceAll("<", " < ")
            				.replaceAll(">", " > ")
            				.replaceAll("\\.", " \\. ")
                            .replaceAll(", ", " , ")
                            .replaceAll("; ", " ; ");

            content = content.replaceAll("…", " … ");

        } catch (Exception e) {
            e.printStackTrace();
        }

        double tagexTime = System.currentTimeMillis();
        String taggedString = getTaggedString(content, lang);

        if (taggedString == null || taggedString.trim().length() == 0)
            return null;

        if (taggedString != null && taggedString.length() > 0) {

            RawStream rs = null;
            // Only the exact code "KOR" gets nouns pre-estimated from the normalised content;
            // other languages get a stream with no pre-analysis.
            if (lang.equals("KOR")) {
                HashMap<String, String> estim_nouns = tNE.preEstimateNouns(content);
                rs = new RawStream(taggedString, estim_nouns);
            } else {
                rs = new RawStream(taggedString);
            }

            StringBuffer strIndex = new StringBuffer();
            StringBuffer strStopwordsIndex = new StringBuffer();
            StringBuffer strSentiment = new StringBuffer();
            StringBuffer strChunk = new StringBuffer();
            StringBuffer strNewChunk = new StringBuffer();
            StringBuffer strCPLX = new StringBuffer();
            StringBuffer strLong = new StringBuffer();
            StringBuffer strNBest = new StringBuffer();

            rs.setOption(option);

            // Upper-casing makes this test case-insensitive, so "jpn" and "JAP" take the Japanese
            // path when its tagger is loaded. When no Japanese tagger is loaded, even Japanese
            // text is walked through the analyzer.
            if ((!lang.toUpperCase().equals("JPN") && !lang.toUpperCase().equals("JAP")) || taggerJpn == null) {

                if (((option & Tagger.INDEX) != 0) || ((option & Tagger.CHUNK) != 0)) {
                    int sentenceNum = 0;

                    while (rs.hasNextSentence()) {
                        Sentence sentence = rs.nextSentence();
                        sentenceNum++;
                        // A null sentence ends the walk, even if more sentences might follow.
                        if (sentence == null) {
                            break;
                        }

                        if ((option & Tagger.INDEX) != 0 && sentence != null) {

                            String idxString = tsAnalyzer.getIndexString(sentence, sentence.getLang());
                            String idxStopwordsString = tsAnalyzer.getFilteredIndexString(sentence, sentence.getLang());
                            // Sentiment lines are gathered only in this variant, and only under
                            // INDEX.
                            String sentiString = tsAnalyzer.getSentimentString(sentence, sentence.getLang());

                            if (idxString != null && idxString.trim().length() > 0)
                                strIndex.append(idxString).append("\n");

                            if (idxStopwordsString != null && idxStopwordsString.trim().length() > 0)
                                strStopwordsIndex.append(idxStopwordsString).append("\n");

                            if (sentiString != null && sentiString.trim().length() > 0) {
                                strSentiment.append(sentiString).append("\n");
                            }
                        }

                        if ((option & Tagger.CHUNK) != 0 && sentence != null) {
                            tsAnalyzer.initCache(sentence, lang);
                            String chkString = tsAnalyzer.getChunkedString(sentence);
                            if (chkString != null && chkString.trim().length() > 0) {
                                strChunk.append(chkString.trim()).append("\n");
                            }

                            String newChkString = tsAnalyzer.getNewChunkedString(sentence);
                            if (newChkString != null && newChkString.trim().length() > 0) {
                        	// a chunk containing '#' is written joined, followed by its non-stopword parts
                        	StringBuffer temp = new StringBuffer();
                        	// Each line is handled on its own. "data#base" becomes "database data
                        	// base", while for "x#ray" the one-char part fails isStopword, giving
                        	// "xray ray". Lines without '#' are copied unchanged.
                        	String[] newCS = newChkString.trim().split("\n");
                			for(String s : newCS) {
                				if(s.indexOf("#") >=0) {
                					String full = s;
                					full = full.replaceAll("#", "");
                					temp.append(full +" ");
                					String[] subs = s.split("#");
                					StringBuffer tempChunk = new StringBuffer();
                					for(String sub : subs) {
                						if(!Tagger.isStopword(sub) && !KORChunker.isStopChunk(sub)) {
                							tempChunk.append(sub +" ");
                						}
                					}
                					temp.append(tempChunk.toString().trim());
                				}
                				else temp.append(s);
                				temp.append("\n");
            				}
                			// Only the two ends of the rebuilt block are trimmed, and then one
                			// newline separates it from the next sentence's block.
                			strNewChunk.append(temp.toString().trim()).append("\n");

                        	}

                            String CPLXString = tsAnalyzer.getCPLXString(sentence);
                            if (CPLXString != null && CPLXString.trim().length() > 0)
                                strCPLX.append(CPLXString.trim()).append("\n");

                            String LongString = tsAnalyzer.getLongestString(sentence);
                            if (LongString != null && LongString.trim().length() > 0)
                                strLong.append(LongString.trim()).append("\n");

                            String NBestString = tsAnalyzer.getNBestString(sentence);
                            if (NBestString != null && NBestString.trim().length() > 0)
                                strNBest.append(NBestString.trim()).append("\n");

                        }
                    }
                }

      
                // As in the other variant, every slot receives its buffer even when empty.
                rs.setIndexString(strIndex.toString());
                rs.setIndexWithStopwordsString(strStopwordsIndex.toString());
                rs.setSentimentString(strSentiment.toString());
                rs.setChunkedString(strChunk.toString());
                rs.setNewChunkedString(strNewChunk.toString());
                rs.setCPLXString(strCPLX.toString());
                rs.setLongestString(strLong.toString());
                rs.setnBestString(strNBest.toString());
                
                rs.setOrginalText(content);

                return rs;
            }

// JPN Parsing
            String indexString = this.taggerJpn.getIndexString(content);

            // Same chunk tagging as in the four-argument variant: stopword filter first, then the
            // first accepting script test picks /NC, /NCU or /FW. The option bits are not
            // consulted on this path.
            String chunksString = this.taggerJpn.getIndexRuleBaseString(content);
            StringTokenizer st = new StringTokenizer(chunksString, "\n");
            StringBuffer buff = new StringBuffer();

            FindSimilarNoun fLib = new FindSimilarNoun();
            while (st.hasMoreTokens()) {

                String chunk = st.nextToken();
                if (!Tagger.stopwords.contains(chunk)) {
                    if (fLib.isKatakana(chunk)) {
                        buff.append(chunk).append("/NC").append("\n");
                    } else if (fLib.isCJK(chunk)) {
                        if (3 < chunk.length()) {
                            buff.append(chunk).append("/NCU").append("\n");
                        } else {
                            buff.append(chunk).append("/NC").append("\n");
                        }
                    } else if (fLib.isHiragana(chunk)) {
                        buff.append(chunk).append("/NC").append("\n");
                    } else if (ENG.matcher(chunk).matches()) {
                        buff.append(chunk).append("/FW").append("\n");
                    } else if (fLib.isCJK(chunk) && fLib.isHiragana(chunk) && fLib.isKatakana(chunk)) {
                        buff.append(chunk).append("/NC").append("\n");
                    } else {
                        if (4 < chunk.length()) {
                            buff.append(chunk).append("/NCU").append("\n");
                        } else {
                            buff.append(chunk).append("/NC").append("\n");
                        }
                    }
                }
            }
            // One list fills all five chunk slots; no sentiment string or filtered index is set on
            // this path.
            chunksString = buff.toString().trim();
            rs.setIndexString(indexString);
            rs.setChunkedString(chunksString);
            rs.setCPLXString(chunksString);
            rs.setLongestString(chunksString);
            rs.setnBestString(chunksString);
            rs.setOrginalText(content);
            rs.setNewChunkedString(chunksString);
            return rs;

        } else throw new NullTaggedStringException();
    }

 
    /**
     * Reads the whole file through getBinary and decodes it with the given charset. A missing
     * file, a read error or an unknown encoding is printed and gives null.
     */
    public static String load(String filename, String encoding) {
        String content = null;

        try {
            content = new String(getBinary(filename), encoding);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Writes content in the given encoding, replacing any existing file; failures are printed, not
     * thrown.
     */
    public static void save(String content, String filename, String encoding) {
        try (FileOutputStream fos = new FileOutputStream(filename);
             BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, encoding))) {
            bw.write(content);
            bw.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unloads the Korean and Japanese dictionaries and drops ref, so the next getInstance reloads
     * everything. The English tagger, analyzer, map and stopword set stay in their static fields.
     * Until getInstance runs again, Korean or Japanese requests on a held instance get null from
     * getTaggedString.
     */
    public void release() {
        System.out.println("release Tagger");

        if (taggerKor != null) {

            taggerKor.unloadDictionary();
            taggerKor = null;
        }

        if (taggerJpn != null) {
            taggerJpn.unloadDictionary();
            taggerJpn = null;
        }

        ref = null;

        System.gc();


        System.out.println("release done");
    }

    /**
     * Reads a UTF-8 file of tab-separated lines into the shared map, using the first column as key
     * and the second as value. A line of term, NC and extra separated by tabs stores term mapped
     * to NC, a line without a tab is skipped, and a repeated key keeps its last value. A user key
     * such as KOR would replace that language's recorded path. A missing file does nothing, and
     * Dic must already exist.
     */
    public static void loadUserDic(String filename) {
        System.out.println("loadUserDic");

        if (new File(filename).exists()) {
            try (FileInputStream fis = new FileInputStream(filename);
                 BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"))) {

                String buf;
                String[] terms = null;

                while ((buf = br.readLine()) != null) {
                    terms = buf.split("\t");

                    if (terms.length < 2) continue;

                    Dic.put(terms[0], terms[1]);
                }
                br.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        System.out.println("loadUserDic done ...");

    }

    /**
     * Reads the file into one array sized from File.length. A single read may return fewer bytes
     * than requested, so the loop advances offset until the array is full or read returns -1.
     * Files larger than Integer.MAX_VALUE bytes, or ones that end early, raise an IOException that
     * is caught here, so every failure returns null.
     */
    private static byte[] getBinary(String filepath) {
        File iDir = new File(filepath);
        byte[] binary = null;
        try (InputStream is = new FileInputStream(iDir)) {
            long length = iDir.length();

            if (length > Integer.MAX_VALUE) {
                throw new IOException("Could not completely read file " + iDir.getName());
            }

            binary = new byte[(int) length];

            int offset = 0;
            int numRead = 0;
            while (offset < binary.length && (numRead = is.read(binary, offset, binary.length - offset)) >= 0) {
                offset += numRead;
            }

            if (offset < binary.length) {
                throw new IOException("Could not completely read file " + iDir.getName());
            }

            is.close();

            return binary;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
