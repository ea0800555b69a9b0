/*
 * Builds chunk-based strings from a tagged Sentence. Each chunk getter turns the sentence's tagged
 * elements into three parallel lists of tokens, tags and spans, blanking null elements and stop
 * words. It passes them to SimpleChunker and formats the returned chunk list with one private make
 * helper. Once initCache has stored a chunk list, those getters format the cached list and never
 * read their sentence argument, so initCache must be given the sentence that is then queried. The
 * stop-word set and case flag are static, fixed by the first getInstance call, and shared by the
 * single instance.
 */
package com.syrovia.tms3.languageanalyzer.english;

import com.syrovia.tms3.languageanalyzer.Sentence;
import com.syrovia.tms3.languageanalyzer.TaggedElement;

import java.util.ArrayList;
import java.util.TreeSet;

import opennlp.tools.chunker.Chunk;
import opennlp.tools.chunker.SimpleChunker;
import opennlp.tools.util.Span;

/**
 * <p><b>use cache system</b></p>
 * <p>
 * chunkList가 널이면 sentence로부터 직접 연어 목록을 만들어 사용하고,
 * <code> if (chunkList == null) {</code>
 * ...
 * <code>}</code>
 * <p>
 * 널이 아니면 initCache로 저장해 둔 chunkList를 사용함.
 * <code>} else {</code>
 * <code>...</code>
 * <code>}</code>
 * </p>
 */
public class EnglishTaggedStringAnalyzer {
    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static EnglishTaggedStringAnalyzer singleton = null;
    /**
     * Holds the caller's own set object, so the punctuation entries added in the constructor also
     * appear in the caller's set.
     */
    private static TreeSet<String> stopwords_;
    /**
     * When true the word is lowercased before lookup, so only lowercase entries in the set can
     * match.
     */
    private static boolean ignoreCase_ = false;
    /**
     * Null until initCache runs. After that it is never null again, and getChunkedString,
     * getNewChunkedString, getNBestString, getCPLXString and getLongestString format it instead of
     * their argument.
     */
    private ArrayList<Chunk> chunkList = null;

    /**
     * Returns false for every word while no set is stored. Otherwise a '+' or '=' anywhere after
     * the first character marks the word: "a+b" is a stop word, but "+a" goes on to the set
     * lookup. The word must not be null, because indexOf is called on it directly.
     */
    private static boolean isStopWords(String word) {
        if (stopwords_ == null) {
            return false;
        }
        if (word.indexOf("+") > 0 || word.indexOf("=") > 0) {
            return true;
        }
        // A word whose first hyphen starts or ends it is a stop word.
        int posBar = word.indexOf("-");
        // A lone "-" is caught, since 0 equals length minus 1. "a-b-" is not caught here, because
        // its first hyphen is at 1 and not at the last index, 3.
        if (posBar == 0 || posBar == word.length() - 1) {
            return true;
        }
        if (ignoreCase_) {
            // Trimming happens only inside the lookup, so " of " matches an entry "of".
            return stopwords_.contains(word.toLowerCase().trim());
        } else {
            return stopwords_.contains(word.trim());
        }
    }

    /**
     * The set must be non-null: the punctuation entries are added to it right after it is stored.
     */
    private EnglishTaggedStringAnalyzer(TreeSet<String> stopwords, String dicPath, boolean ignoreCase) {
        stopwords_ = stopwords;
        stopwords_.add("/");
        stopwords_.add("{");
        stopwords_.add("}");
        stopwords_.add("<");
        stopwords_.add(">");
        stopwords_.add("|");
        stopwords_.add("+");
        ignoreCase_ = ignoreCase;
    }

    /**
     * The arguments only count on the first call; a different set or case flag passed later is
     * silently ignored.
     */
    public static EnglishTaggedStringAnalyzer getInstance(TreeSet<String> stopwords, String dicPath, boolean ignoreCase) {
        if (singleton == null) {
            singleton = new EnglishTaggedStringAnalyzer(stopwords, dicPath, ignoreCase);
        }
        return singleton;
    }

    /**
     * 구현되어 있지 않으며 항상 null을 반환함.
     *
     * @param sentence
     * @return
     */
    public String getFilteredIndexString(Sentence sentence) {
        return null;
    }

    /**
     * ArrayList<Chunk> 를 얻어서 연어의 내용을 모두 찍고 연어를 포함한 전체문장을 만들어 반환 함.
     *
     * @param sentence
     * @return
     */
    public String getChunkedString(Sentence sentence) {
        // Without a cache, each tagged element adds exactly one entry to every list, so index i
        // matches across tokens, tags and spans and follows the sentence's element order.
        if (chunkList == null) {
            ArrayList<String> tokens = new ArrayList<String>();
            ArrayList<String> tags = new ArrayList<String>();
            ArrayList<Span> spans = new ArrayList<Span>();

            TaggedElement[] te = sentence.getTaggedElements();
            for (int i = 0; i < te.length; i++) {
                // A skipped element still adds an empty token, an empty tag and a zero-width span
                // instead of being dropped. For elements [data, +, base] the tokens are ["data",
                // "", "base"], and position 2 still lines up with the third element.
                if (te[i] == null || isStopWords(te[i].getLexicalString())) {
                    tokens.add("");
                    tags.add("");
                    spans.add(new Span(0, 0));
                    continue;
                }
                // The stored token is trimmed, while the stop-word test above saw the untrimmed
                // string.
                tokens.add(te[i].getLexicalString().trim());
                tags.add(te[i].getPOS());
                spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
            }
            ArrayList<Chunk> c = SimpleChunker.getChunkList(tokens, tags, spans);
            return makeChunkString(c);
        } else {
            // Cached path: the sentence argument is not read at all.
            return makeChunkString(chunkList);
        }
    }

    /**
     * getChunkedString과 같은 결과를 반환함.
     *
     * @param sentence
     * @return
     */
    public String getNewChunkedString(Sentence sentence) {
        return getChunkedString(sentence);
    }


    /**
     * ArrayList<Chunk> 를 얻어서 각 연어를 _ 기준으로 나눈 뒤,
     * 최대 3개 단어 조합까지의 n-gram을 연어별로 한 줄씩 반환한다.
     *
     * @param sentence
     * @return
     */
    public String getNBestString(Sentence sentence) {
        // Same list building as getChunkedString; only the formatter differs.
        if (chunkList == null) {
            ArrayList<String> tokens = new ArrayList<String>();
            ArrayList<String> tags = new ArrayList<String>();
            ArrayList<Span> spans = new ArrayList<Span>();

            TaggedElement[] te = sentence.getTaggedElements();
            for (int i = 0; i < te.length; i++) {
                if (te[i] == null || isStopWords(te[i].getLexicalString())) {
                    tokens.add("");
                    tags.add("");
                    spans.add(new Span(0, 0));
                    continue;
                }
                tokens.add(te[i].getLexicalString().trim());
                tags.add(te[i].getPOS());
                spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
            }
            ArrayList<Chunk> c = SimpleChunker.getChunkList(tokens, tags, spans);
            return makeNBestString(c);
        } else {
            return makeNBestString(chunkList);
        }
    }

    /**
     * 각 연어 전체와 최대 3개 단어 조합까지의 복합명사 문자열을 연어별로 한 줄씩 반환한다.
     *
     * @param sentence
     * @return
     */
    public String getCPLXString(Sentence sentence) {
        // Same list building as getChunkedString; makeCPLXtString additionally writes each whole
        // chunk first.
        if (chunkList == null) {
            ArrayList<String> tokens = new ArrayList<String>();
            ArrayList<String> tags = new ArrayList<String>();
            ArrayList<Span> spans = new ArrayList<Span>();

            TaggedElement[] te = sentence.getTaggedElements();
            for (int i = 0; i < te.length; i++) {
                if (te[i] == null || isStopWords(te[i].getLexicalString())) {
                    tokens.add("");
                    tags.add("");
                    spans.add(new Span(0, 0));
                    continue;
                }
                tokens.add(te[i].getLexicalString().trim());
                tags.add(te[i].getPOS());
                spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
            }
            ArrayList<Chunk> c = SimpleChunker.getChunkList(tokens, tags, spans);
            return makeCPLXtString(c);
        } else {
            return makeCPLXtString(chunkList);
        }
    }

    /**
     * 각 연어 전체를 한 줄씩 출력한다.
     *
     * @param sentence
     * @return
     */
    public String getLongestString(Sentence sentence) {
        // Same list building as getChunkedString; only whole chunk values are written.
        if (chunkList == null) {
            ArrayList<String> tokens = new ArrayList<String>();
            ArrayList<String> tags = new ArrayList<String>();
            ArrayList<Span> spans = new ArrayList<Span>();

            TaggedElement[] te = sentence.getTaggedElements();
            for (int i = 0; i < te.length; i++) {
                if (te[i] == null || isStopWords(te[i].getLexicalString())) {
                    tokens.add("");
                    tags.add("");
                    spans.add(new Span(0, 0));
                    continue;
                }
                tokens.add(te[i].getLexicalString().trim());
                tags.add(te[i].getPOS());
                spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
            }
            ArrayList<Chunk> cList = SimpleChunker.getChunkList(tokens, tags, spans);
            return makeLongestString(cList);
        } else {
            return makeLongestString(chunkList);
        }
    }

    /**
     * 여기서 chunk는 ArrayList<Chunk> 인데 이를 순회하면서
     * 동시에 _를 이용한 n-gram까지의 결과를 문자열로 반환함.
     *
     * @param chunk
     */
    private String makeNBestString(ArrayList<Chunk> chunk) {
        // Writes, for each word position, the word, then its bigram and trigram when enough words
        // follow, one line per chunk. Chunk "a_b_c" gives "a a_b a_b_c b b_c c " and then a
        // newline.
        StringBuffer strBuf = new StringBuffer();
        String[] temp = null;
        for (int i = 0; i < chunk.size(); i++) {
            // A chunk without an underscore splits into one word, so its line is just that word
            // followed by a space.
            temp = chunk.get(i).getValue().split("_");
            for (int j = 0; j < temp.length; j++) {
                strBuf.append(temp[j]).append(" ");
                if (j + 1 < temp.length) {
                    strBuf.append(temp[j]).append("_").append(temp[j + 1]).append(" ");
                }
                if (j + 2 < temp.length) {
                    strBuf.append(temp[j]).append("_").append(temp[j + 1]).append("_").append(temp[j + 2]).append(" ");
                }
            }
            strBuf.append("\n");
        }
        return strBuf.toString();
    }

    /**
     * 여기서 chunk는 ArrayList<Chunk> 인데 이를 순회하면서
     * 동시에 _를 이용한 n-gram까지의 결과를 문자열로 반환함.
     *
     * @param chunk
     */
    private String makeChunkString(ArrayList<Chunk> chunk) {
        // The whole chunk value comes first with the suffix /NCU, and every n-gram follows with
        // /NC. For "a_b" the line is "a_b/NCU a/NC a_b/NC b/NC ", so a two- or three-word chunk
        // appears twice, under both suffixes.
        StringBuffer strBuf = new StringBuffer();
        String[] temp = null;

        int chunkLen = chunk.size();
        for (int i = 0; i < chunkLen; i++) {
            strBuf.append(chunk.get(i).getValue()).append("/NCU ");
            temp = chunk.get(i).getValue().split("_");
            int elementLen = temp.length;
            for (int j = 0; j < elementLen; j++) {
                strBuf.append(temp[j]).append("/NC ");
                if (j + 1 < temp.length) {
                    strBuf.append(temp[j]).append("_").append(temp[j + 1]).append("/NC ");
                }
                if (j + 2 < temp.length) {
                    strBuf.append(temp[j]).append("_").append(temp[j + 1]).append("_").append(temp[j + 2]).append("/NC ");
                }
            }
            strBuf.append("\n");
        }
        return strBuf.toString();
    }

    /**
     * 여기서 chunk는 ArrayList<Chunk> 인데 이를 순회하면서
     * 동시에 _를 이용한 n-gram까지의 결과를 문자열로 반환함.
     *
     * @param chunk
     */
    private String makeCPLXtString(ArrayList<Chunk> chunk) {
        // Same n-grams as makeNBestString, preceded by the whole chunk value. "a_b" gives "a_b a
        // a_b b ", so a two- or three-word chunk is written twice on its line.
        StringBuffer strBuf = new StringBuffer();
        String[] temp = null;

        for (int i = 0; i < chunk.size(); i++) {
            strBuf.append(chunk.get(i).getValue()).append(" ");
            temp = chunk.get(i).getValue().split("_");
            for (int j = 0; j < temp.length; j++) {
                strBuf.append(temp[j]).append(" ");
                if (j + 1 < temp.length) {
                    strBuf.append(temp[j]).append("_").append(temp[j + 1]).append(" ");
                }
                if (j + 2 < temp.length) {
                    strBuf.append(temp[j]).append("_").append(temp[j + 1]).append("_").append(temp[j + 2]).append(" ");
                }
            }
            strBuf.append("\n");
        }

        return strBuf.toString();
    }

    /**
     * 각 연어 전체를 한 줄씩 이어 붙여 반환한다.
     *
     * @param chunk
     */
    private String makeLongestString(ArrayList<Chunk> chunk) {
        // Every chunk, the last one included, is followed by a newline; an empty list gives an
        // empty string.
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < chunk.size(); i++) {
            strBuf.append(chunk.get(i).getValue()).append("\n");
        }
        return strBuf.toString();
    }


    /**
     * 색인어 문자열을 반환한다.
     *
     * @param sentences
     * @return
     */
    public String getIndexString(Sentence sentences) {
        // Always rebuilds from the argument and ignores chunkList. Only the tokens and tags are
        // passed to SimpleChunker.getIndexString, and the result is trimmed.
        ArrayList<String> tokens = new ArrayList<String>();
        ArrayList<String> tags = new ArrayList<String>();
        ArrayList<Span> spans = new ArrayList<Span>();

        TaggedElement[] te = sentences.getTaggedElements();
        for (int i = 0; i < te.length; i++) {
            if (te[i] == null || isStopWords(te[i].getLexicalString())) {
                tokens.add("");
                tags.add("");
                spans.add(new Span(0, 0));
                continue;
            }
            tokens.add(te[i].getLexicalString().trim());
            tags.add(te[i].getPOS());
            spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
        }

        String indexString = SimpleChunker.getIndexString(tokens, tags);
        return indexString.trim();
    }

    /**
     * sentence의 String값을 케시를 시작하기 위해 ArrayList<Chunk> 객체에 담아 둔다.
     *
     * @param sentence
     */
    public void initCache(Sentence sentence) {
        // The old cache is cleared before building. If building then throws, for instance on a
        // null lexical string, chunkList stays null and the getters fall back to chunking their
        // own argument.
        if (chunkList != null) {
            chunkList = null;
        }
        ArrayList<String> tokens = new ArrayList<String>();
        ArrayList<String> tags = new ArrayList<String>();
        ArrayList<Span> spans = new ArrayList<Span>();
        TaggedElement[] te = sentence.getTaggedElements();
        for (int i = 0; i < te.length; i++) {
            if (te[i] == null || isStopWords(te[i].getLexicalString())) {
                tokens.add("");
                tags.add("");
                spans.add(new Span(0, 0));
                continue;
            }
            tokens.add(te[i].getLexicalString().trim());
            tags.add(te[i].getPOS());
            spans.add(new Span(te[i].getStartPosition(), te[i].getEndPosition()));
        }
        // From here on, every chunk getter reuses this list until initCache is called again.
        chunkList = SimpleChunker.getChunkList(tokens, tags, spans);
    }

    /**
     * 감성분석기 method. 구현되어 있지 않으며 항상 null을 반환함.
     *
     * @param sentence
     * @return
     */
    public String getSentimentString(Sentence sentence) {
        return null;
    }
}
