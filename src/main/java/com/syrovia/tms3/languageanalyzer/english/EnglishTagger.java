/*
 * Tags English text with part-of-speech labels and word stems, giving one line per sentence of the
 * form "ENG token[stem/TAG:start:end] ...". loadResource must succeed first: it reads a properties
 * file naming an optional sentence model, an optional tokenizer model, a required POS model and an
 * optional stem dictionary, all resolved against that file's directory. getTaggedString(String)
 * cuts the content into sentences, and the two-argument overload tokenizes each one, tags the
 * tokens, corrects some tags and stems nouns and verbs through the dictionary or suffix rules. The
 * loaded models and dictionary are instance fields shared by every call on the same tagger.
 */
package com.syrovia.tms3.languageanalyzer.english;

import com.syrovia.util.UTF8Properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import opennlp.tools.cmdline.ModelLoader;
import opennlp.tools.cmdline.postag.POSModelLoader;
import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.sentdetect.SentenceModel;
import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;
import opennlp.tools.tokenize.WhitespaceTokenizer;
import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.Span;

public class EnglishTagger {
    /**
     * Stays null unless loadResource finds a "sentence.model" entry; getTaggedString(String) then
     * uses it instead of splitting on newlines.
     */
    SentenceDetectorME m_sentenceDetector;

    /**
     * Adapts OpenNLP's ModelLoader so a sentence model file can be read with load(File).
     */
    final class SentenceModelLoader extends ModelLoader<SentenceModel> {
        SentenceModelLoader() {
            super("Sentence");
        }

        @Override
        protected SentenceModel loadModel(InputStream modelIn) throws IOException, InvalidFormatException {
            return new SentenceModel(modelIn);
        }
    }

    /**
     * Same adapter as above, for tokenizer model files.
     */
    final class TokenizerModelLoader extends ModelLoader<TokenizerModel> {
        TokenizerModelLoader() {
            super("Tokenizer");
        }

        @Override
        protected TokenizerModel loadModel(InputStream modelIn) throws IOException, InvalidFormatException {
            return new TokenizerModel(modelIn);
        }
    }

    /**
     * When this stays null, getTaggedString falls back to whiteSpaceTokenizePos.
     */
    TokenizerME m_tokenizer = null;
    /**
     * Set only by loadResource, and getTaggedString calls it for every sentence, so loadResource
     * has to succeed before any tagging.
     */
    POSTaggerME m_tagger = null;
    /**
     * Maps an exact token to its raw dictionary entry, the ':'-separated X/stem items that
     * parseStemString reads.
     */
    HashMap<String, String> m_stemmerDic = new HashMap<String, String>();

    /**
     * getWordStem stems these tags whatever bTagged is.
     */
    static final Set<String> NOUN_TAG = new HashSet<String>();

    /**
     * getWordStem stems these tags only when bTagged is true, which getTaggedString always passes.
     */
    static final Set<String> VERB_TAG = new HashSet<String>();

    static {
        NOUN_TAG.add("NN");
        NOUN_TAG.add("NNS");
        NOUN_TAG.add("NNP");
        NOUN_TAG.add("NNPS");

        VERB_TAG.add("MD");
        VERB_TAG.add("VB");
        VERB_TAG.add("VBD");
        VERB_TAG.add("VBG");
        VERB_TAG.add("VBN");
        VERB_TAG.add("VBZ");
        VERB_TAG.add("VBP");
    }

    private void loadStemmerDic(File oFile) {
        // Loads only once. A non-empty dictionary makes later calls do nothing, even with a
        // different file.
        if (m_stemmerDic.size() > 0)
            return;

        try {
            m_stemmerDic.clear();

            // The dictionary is read with the platform default charset, while the ini file is read
            // as UTF-8.
            InputStreamReader is = new InputStreamReader(new FileInputStream(oFile));
            BufferedReader br = new BufferedReader(is);
            String line = null;

            while ((line = br.readLine()) != null) {
                if (line.startsWith("#"))
                    continue;

                String[] element = line.split("\t");
                // Lines need exactly two tab-separated fields (word, stem entry); a repeated word
                // keeps the last entry read.
                if (element.length != 2)
                    continue;

                m_stemmerDic.put(element[0], element[1]);
            }

            br.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the partial map leaves it empty, so a later call is not blocked by the
            // loads-only-once check above.
            m_stemmerDic.clear();
            throw new IllegalStateException("Can't read file:" + oFile.getAbsolutePath(), e);
        }

    }

    /**
     * The path may name the ini file itself or a directory, in which case tagger.ini inside it is
     * read. Every model path resolves against the ini file's directory.
     */
    public void loadResource(String iniFilePath) throws Exception {
        String iniFileName = "tagger.ini";
        File oBasePath = new File(iniFilePath);

        // "/res/my.ini" (a file) gives base "/res" and name "my.ini"; "/res" (a directory) gives
        // "/res/tagger.ini".
        if (oBasePath.isFile() == true) {
            iniFileName = oBasePath.getName();
            oBasePath = oBasePath.getParentFile();
        }

        File oFile = new File(oBasePath, iniFileName);
        if (oFile.exists() == false) {
            throw new Exception("Can't find file:" + oFile.getAbsolutePath());
        }

        UTF8Properties oProp = new UTF8Properties();
        InputStream is = new FileInputStream(oFile);
        try {
            oProp.load(is, "UTF-8");
        } finally {
            is.close();
        }

        // sentence detector 초기화
        String fileName = oProp.getProperty("sentence.model", "");
        // An absent or empty key leaves the detector null rather than failing.
        if (fileName.length() > 0) {
            oFile = new File(oBasePath, fileName);
            if (oFile.exists() == false)
                throw new Exception("Can't find file:" + oFile.getAbsolutePath());

            SentenceModel model = new SentenceModelLoader().load(oFile);
            m_sentenceDetector = new SentenceDetectorME(model);
        }

        // tokenizer 초기화
        fileName = oProp.getProperty("tokenizer.model", "");
        if (fileName.length() > 0) {
            oFile = new File(oBasePath, fileName);
            if (oFile.exists() == false)
                throw new Exception("Can't find file:" + oFile.getAbsolutePath());

            TokenizerModel model = new TokenizerModelLoader().load(oFile);
            m_tokenizer = new TokenizerME(model);
        }

        // pos tagger 초기화
        fileName = oProp.getProperty("postagger.model", "");
        // Unlike the other three keys, this one has no empty-name check, so the POS model must be
        // configured and its file must exist.
        oFile = new File(oBasePath, fileName);
        if (oFile.exists() == false)
            throw new Exception("Can't find file:" + oFile.getAbsolutePath());

        POSModel posModel = new POSModelLoader().load(oFile);
        m_tagger = new POSTaggerME(posModel);

        // stemmer 초기화
        fileName = oProp.getProperty("stemming.dictionary", "");
        // Because loadStemmerDic keeps an already filled dictionary, a second loadResource on the
        // same tagger does not replace it.
        if (fileName.length() > 0) {
            loadStemmerDic(new File(oBasePath, fileName));
        }
    }

    private static String SPECIALCHAR = "\"'[]{}<>()\\!@#$%^&*+,./~;:?\ufffd\ufffd\uc48b\ufffd\ufffd";
    private static final String DEFAULT_ALPHANUMERIC = "^[A-Za-z0-9]+$";
    public static final Pattern alphaNumeric = Pattern.compile(DEFAULT_ALPHANUMERIC);

    /**
     * Fallback tokenizer used when no tokenizer model is configured. Purely alphanumeric tokens
     * pass through. Others are cut so that each special character becomes its own token, and a
     * trailing hyphen is split off.
     */
    private Span[] whiteSpaceTokenizePos(String sentence) {
        Span[] tokens = WhitespaceTokenizer.INSTANCE.tokenizePos(sentence);

        ArrayList<Span> newTokens = new ArrayList<Span>();
        for (Span tokenSpan : tokens) {
            String tok = sentence.substring(tokenSpan.getStart(), tokenSpan.getEnd());
            if (!alphaNumeric.matcher(tok).matches()) {
                int start = tokenSpan.getStart();
                int end = tokenSpan.getEnd();
                // st is the token's start in the sentence, so st + j turns an index into tok into
                // a sentence index; origst marks the start of the piece not yet emitted.
                int st = start;
                int origst = st;
                for (int j = 0; j < end - start; j++) {
                    if (SPECIALCHAR.indexOf(tok.charAt(j)) >= 0) {
                        // An apostrophe after the first character ends the current piece and
                        // starts a new one at the apostrophe; a leading apostrophe goes to the
                        // else branch and becomes a one-character token.
                        if (tok.charAt(j) == '\'' && j > 0) {
                            newTokens.add(new Span(origst, st + j));
                            origst = st + j;
                            if (j < end - start - 1) {
                                // A final 's, 't or 'm stays one token: "John's" gives "John" and
                                // "'s", "don't" gives "don" and "'t".
                                if (tok.charAt(j + 1) == 's' || tok.charAt(j + 1) == 't' || tok.charAt(j + 1) == 'm') {
                                    if (j + 2 == end - start) {
                                        j = j + 1;
                                        newTokens.add(new Span(origst, st + j + 1));
                                        origst = st + j + 1;
                                    }
                                }
                            } else if (j < end - start - 2) {
                                if ((tok.charAt(j + 1) == 'l' && tok.charAt(j + 2) == 'l') || (tok.charAt(j + 1) == 'r' && tok.charAt(j + 2) == 'e') || (tok.charAt(j + 1) == 'v' && tok.charAt(j + 2) == 'e')) {
                                    if (j + 3 == end - start) {
                                        j = j + 2;
                                        newTokens.add(new Span(origst, st + j + 1));
                                        origst = st + j + 1;
                                    }
                                }
                            }
                        } else {
                            // Flushes the piece before the special character, then emits the
                            // character alone: "(a)" gives "(", "a", ")".
                            if (st + j > origst)
                                newTokens.add(new Span(origst, st + j));
                            newTokens.add(new Span(st + j, st + j + 1));
                            origst = st + j + 1;
                        }
                    } else if (tok.charAt(j) == '-') {
                        // Only a hyphen in the last position splits, so "well-known" stays one
                        // token while "pre-" gives "pre" and "-".
                        if (j + 1 == tok.length()) {
                            if (st + j > origst)
                                newTokens.add(new Span(origst, st + j));
                            newTokens.add(new Span(st + j, st + j + 1));
                            origst = st + j + 1;
                        }
                    }
                }
                // Emits the text after the last split, e.g. the "S" of "U.S", which gives "U", "."
                // and "S".
                if (origst < end) {
                    newTokens.add(new Span(origst, end));
                }
            } else {
                // Tokens matching alphaNumeric keep the whitespace tokenizer's own span.
                newTokens.add(tokenSpan);
            }
        }

        ArrayList<Span> updateTokens = new ArrayList<Span>();
        int len = sentence.length();
        for (int k = 0; k < newTokens.size(); k++) {
            // Drops empty or out-of-range spans so the substring calls in getTaggedString cannot
            // throw.
            if (newTokens.get(k).getStart() < 0 || newTokens.get(k).getEnd() > len || newTokens.get(k).getEnd() <= newTokens.get(k).getStart()) {
                continue;
            }
            updateTokens.add(newTokens.get(k));
        }

        Span[] spans = new Span[updateTokens.size()];
        updateTokens.toArray(spans);
        return spans;
    }

    private static String VOWEL = "aoiue";

    /**
     * Suffix rules used when the dictionary has no entry. "cities"/NNS becomes "city", "dogs"/NNS
     * becomes "dog", "glasses" stays. "CDs"/NN becomes "CD" because the letter before the s is
     * uppercase. Tokens shorter than 3 are never changed.
     */
    private String doStemmerRule(String token, String tag) {
        int len = token.length();
        if (token.endsWith("s") && token.length() >= 3) {
            if (tag.equals("NNS") || tag.equals("NNPS")) {
                // "dogs" has 'g' before the s, so it loses the s; "cities" has 'e', falls to the
                // check below, and gives "city"; "glasses" has 'e' after an 's', so it is returned
                // unchanged. VOWEL is lowercase only, so an uppercase letter before the s always
                // takes the first branch.
                if (VOWEL.indexOf(token.charAt(len - 2)) < 0 && token.charAt(len - 2) != 's') {
                    return token.substring(0, len - 1);
                } else if (token.charAt(len - 2) == 'e' && token.charAt(len - 3) == 'i') {
                    return new StringBuilder(token.substring(0, len - 2)).append("y").toString();
                }
                return token;
            } else if (tag.equals("NN") || tag.equals("NNP")) {
                // A singular-tagged word loses its s only after an uppercase letter, so "CDs"
                // gives "CD" and "bus" stays.
                if (token.charAt(len - 2) < 'A' || token.charAt(len - 2) > 'Z')
                    return token;
                else
                    return token.substring(0, len - 1);
            } else if (tag.equals(".")) {
                // Tokens tagged "." follow the same uppercase rule as NN and NNP.
                if ('A' <= token.charAt(len - 2) && token.charAt(len - 2) <= 'Z')
                    return token.substring(0, len - 1);
                else
                    return token;
            }

            return token;
        }
        return token;
    }

    /**
     * The entry is ':'-separated items of the form X/stem. The first item whose first letter
     * equals the tag's first letter wins, so "N/foo:V/bar" with tag NNS gives "foo". With no match
     * the token is returned unchanged.
     */
    private String parseStemString(String token, String tag, String stem) {
        // Each item that gets checked must hold text before a '/' and after it; otherwise
        // charAt(0) or parts[1] throws.
        String[] ele = stem.split(":");
        for (int i = 0; i < ele.length; i++) {
            String[] parts = ele[i].split("/");
            if (tag.charAt(0) == parts[0].charAt(0))
                return parts[1];
        }

        return token;
    }

    private String getWordStem(String token, String tag, boolean bTagged) {
        String result = token;

        // Only nouns, "." and, when bTagged, verbs are stemmed; all other tags keep the token as
        // is.
        if (NOUN_TAG.contains(tag) || tag.equals(".") || (bTagged && VERB_TAG.contains(tag))) {
            // The lookup uses the exact token, so "Dogs" and "dogs" are separate keys; the suffix
            // rules run only when the token has no entry.
            if (m_stemmerDic.containsKey(token)) {
                String stem = m_stemmerDic.get(token);
                result = parseStemString(token, tag, stem);
            } else
                result = doStemmerRule(token, tag);
        }

        return result;
    }

    public String getTaggedString(String sentence, int offset) {
        Span[] span = null;

        if (m_tokenizer != null) {
            span = m_tokenizer.tokenizePos(sentence);
        } else {
            span = whiteSpaceTokenizePos(sentence);
        }
        String[] tokens = new String[span.length];
        for (int i = 0; i < span.length; i++) {
            // Spans index into this sentence, so positions are local until offset is added when
            // the output is built.
            tokens[i] = sentence.substring(span[i].getStart(), span[i].getEnd());
        }

        // The tagger returns one tag per token, in token order, so tags[i] belongs to tokens[i].
        String[] tags = m_tagger.tag(tokens);

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            // A token longer than two characters with an inner apostrophe that the model tags JJ
            // is retagged NN.
            if (token.length() > 2 && token.indexOf("'") > 0 && tags[i].equals("JJ")) {
                tags[i] = "NN";
            } else if (token.length() == 1) {
                // Any one-character token from this set becomes SYM whatever the model said, e.g.
                // "," or "$"; the four checks before it apply only when the model gave the named
                // tag, e.g. "." tagged NNP becomes ".".
                final String SYMBOL_CHAR = ":!#,~%‰…$*()[]\"“@";
                if (token.equals(".") && tags[i].equals("NNP"))
                    tags[i] = ".";
                else if (token.equals("|") && tags[i].equals("NN"))
                    tags[i] = "SYM";
                else if (token.equals("[") && tags[i].equals("NNP"))
                    tags[i] = "SYM";
                else if (token.equals("%") && tags[i].equals("NN"))
                    tags[i] = "SYM";
                else if (SYMBOL_CHAR.indexOf(token) >= 0)
                    tags[i] = "SYM";
            }
            // Output per token is token[stem/TAG:start:end] with an inclusive end; "dogs" at local
            // 0..4 with offset 10 gives "dogs[dog/NNS:10:13] ".
            result.append(token).append("[").append(getWordStem(token, tags[i], true)).append("/").append(tags[i]).append(":").append(offset + span[i].getStart()).append(":").append(offset + span[i].getEnd() - 1).append("] ");
        }
        return result.toString();
    }

    public String getTaggedString(String content) {
        String[] sentences;
        Span[] sentSpans = null;
        if (m_sentenceDetector == null) {
            // split drops trailing empty strings, and a "\r" before a newline stays in the
            // sentence and counts in its length, so the offsets below still match the content.
            sentences = content.split("\n");
        } else {
            sentSpans = m_sentenceDetector.sentPosDetect(content);
            sentences = Span.spansToStrings(sentSpans, content);
        }

        // Running offset of the current sentence in the whole content; "ab\ncd" gives 0 for "ab"
        // and 0 + 2 + 1 = 3 for "cd", the index of 'c'.
        int start = 0;

        StringBuffer result = new StringBuffer();
        StringBuffer taggedSent = new StringBuffer();

        for (int i = 0; i < sentences.length; i++) {
            String gts = "";
            String sentence = sentences[i];
            // With a detector each start comes from its span, so the running sum below is
            // overwritten on the next pass.
            if (sentSpans != null)
                start = sentSpans[i].getStart();
            gts = getTaggedString(sentence, start);

            // Assumes exactly one separator character after each sentence, which holds for the
            // newline split.
            start += (sentence.length() + 1);

            if (gts.trim().length() > 0) {
                // trim removes the space that getTaggedString leaves after the last token, so each
                // line ends right after its final bracket.
                taggedSent.append("ENG ").append(gts.trim()).append("\n");
            }

            // Sentences whose tagged output is blank add nothing, but still advance the offset.
            result.append(taggedSent);

            // The buffer is reused for every sentence, so it must be emptied after each append to
            // avoid repeating earlier lines.
            taggedSent.setLength(0);
        }

        return result.toString();
    }
}
