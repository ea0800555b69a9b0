/*
 * Segments Chinese text with a CRF segmenter, tags the segments with a maximum-entropy tagger, and
 * writes each sentence as one line in the bracketed form that ChineseSentence parses. loadResource
 * must run first, because both models are null until it does. Offsets count characters across the
 * whole input.
 */
package com.syrovia.tms3.languageanalyzer.chinese;

import edu.stanford.nlp.ie.crf.CRFClassifier;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class ChineseTagger {
	private CRFClassifier<CoreLabel> m_segmenter;
	private MaxentTagger m_tagger;

	/**
	 * Expects baseDir to hold segmenter/ with ctb.gz and dict-chris6.ser.gz, plus
	 * models/chinese-nodistsim.tagger.
	 */
	void loadResource(String baseDir) throws Exception {
		System.out.println("===============================");
		System.out.println("Loading 'Chinese Tagger'");
		System.out.println("===============================");

		String segmenterBasePath = baseDir+"/segmenter";

		Properties props = new Properties();
		props.setProperty("sighanCorporaDict", segmenterBasePath);
		props.setProperty("serDictionary", segmenterBasePath + "/dict-chris6.ser.gz");
		props.setProperty("inputEncoding", "UTF-8");
		props.setProperty("sighanPostProcessing", "true");

		m_segmenter = new CRFClassifier<CoreLabel>(props);
		m_segmenter.loadClassifierNoExceptions(segmenterBasePath + "/ctb.gz", props);

		m_tagger = new MaxentTagger(baseDir+"/models/chinese-nodistsim.tagger");
	}

	/**
	 * Lets the tagger take segments directly while each keeps its offset within the sentence.
	 */
	class Token implements HasWord {
		private static final long serialVersionUID = 1L;
		String term;
		final int offset;

		public Token(String term, int offset) {
			this.term = term;
			this.offset = offset;
		}

		public String word() {
			return term;
		}

		public void setWord(String word) {
			this.term = word;
		}
	}

	/**
	 * Offsets are running sums of segment lengths, so the segments 中国 and 人 start at 0 and 2.
	 */
	private List<Token> tokenizeSentence(String sentence) {
		List<String> terms = m_segmenter.segmentString(sentence);
		List<Token> list = new ArrayList<Token>();
		int offset = 0;

		for (String term : terms) {
			list.add(new Token(term, offset));
			offset += term.length();
		}
		return list;
	}

	private String getTaggedString(String sentence, int offset) {
		List<Token> tokens = tokenizeSentence(sentence);

		List<TaggedWord> tagged = m_tagger.tagSentence(tokens);
		int taggedCount = tagged.size();

		StringBuilder result = new StringBuilder();

		for(int i=0;i<taggedCount;i++) {
			TaggedWord t = tagged.get(i);
			String tag = t.tag();
			String token = t.word();

			// A JJ token longer than two characters with an apostrophe after its first character
			// becomes NN. Single characters in SYMBOL_CHAR, and '|' tagged NN, become SYM.
			if (token.length() > 2 && token.indexOf("'") > 0 && tag.equals("JJ")) {
				tag = "NN";
			}
			else if (token.length() == 1) {
				final String SYMBOL_CHAR = ":!#,~%‰…$*()[]\"“@";
				if (token.equals(".") && tag.equals("NNP")) {
					tag = ".";
				}
				else if (token.equals("|") && tag.equals("NN")) {
					tag = "SYM";
				}
				else if (token.equals("[") && tag.equals("NNP")) {
					tag = "SYM";
				}
				else if (token.equals("%") && tag.equals("NN")) {
					tag = "SYM";
				}
				else if (SYMBOL_CHAR.indexOf(token) >= 0) {
					tag = "SYM";
				}
			}

			// The i-th tagged word takes the i-th token's offset, shifted by the sentence's start
			// in the whole text.
			int start = offset + tokens.get(i).offset;
			int end = start + token.length();

			// This writes, for example, `中国`[`中国`/NR:0:2], using the same token as both surface
			// and lexical text.
			result.append('`').append(token).append("`[`").append(token).append("`/").append(tag).append(":").append(start).append(":").append(end).append("] ");
		}

		return result.toString();
	}

	public String getTaggedString(String content) {
		String[] sentences = content.split("。");
		int start = 0;
		StringBuffer result = new StringBuffer();
		StringBuffer taggedSent = new StringBuffer();

		for (int i=0;i<sentences.length;i++)
		{
			String gts = "";
			// The delimiter is put back on every piece, including a last piece that had none, so
			// start advances by each piece's length plus one.
			String sentence = sentences[i] + "。";

			gts = getTaggedString(sentence, start);
			start += sentence.length();

			// A sentence that tags to nothing adds no line; any other sentence gets the 'CHI '
			// prefix that ChineseSentence reads.
			if(gts.trim().length() > 0) taggedSent.append("CHI ").append(gts.trim()).append("\n");

			result.append(taggedSent);
			taggedSent.setLength(0);
		}

		return result.toString();
	}
}
