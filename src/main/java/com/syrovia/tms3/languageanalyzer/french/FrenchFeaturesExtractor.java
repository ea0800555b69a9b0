/*
 * Works on a multi-line tagged string, one sentence per line, with each line's first four
 * characters dropped. Each sentence is parsed into ETaggedElem tokens, whose stems, tags and spans
 * feed SimpleChunker. From these it builds space-joined chunk lines, which getTF counts, and a
 * noun index string. It also builds TextRank results: consecutive noun stems go into a KeysGraph,
 * multi-word chunks become counted key phrases, and each graph batch is ranked and merged with
 * phrase scores into one result vector. No state outlives a call apart from the lazily created
 * instance.
 */
package com.syrovia.tms3.languageanalyzer.french;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.languageanalyzer.KeysGraph;
import com.syrovia.tms3.languageanalyzer.Tagger;
import com.syrovia.tms3.languageanalyzer.TextRank;
import com.syrovia.tms3.languageanalyzer.english.ETaggedElem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import opennlp.tools.chunker.Chunk;
import opennlp.tools.chunker.SimpleChunker;
import opennlp.tools.util.Span;

public class FrenchFeaturesExtractor {
	private static final Pattern numPattern = Pattern.compile("[0-9]+");
	private static FrenchFeaturesExtractor freFE = null;
	public static FrenchFeaturesExtractor getInstance() {
		if(freFE == null) freFE = new FrenchFeaturesExtractor();
		return freFE;
	}

	public String getChunkedString(String taggedString) {
		StringBuffer result = new StringBuffer();
		String[] sentence = taggedString.split("\n");

		for(int i=0; i<sentence.length; i++) {
			// Lines of four characters or fewer are skipped; longer lines lose their first four
			// characters before parsing.
			if(sentence[i].length()<=4) continue;
			String sent = sentence[i].substring(4);
			
			ArrayList<String> tokens = new ArrayList<String>();
			ArrayList<String> tags = new ArrayList<String>();
			ArrayList<Span> spans = new ArrayList<Span>();

			ArrayList<ETaggedElem> taggedElemList = chunkTaggedSentence(sent);
			for(int j=0; j<taggedElemList.size(); j++) {
				tokens.add(taggedElemList.get(j).sStem);
				tags.add(taggedElemList.get(j).sTag);
				spans.add(new Span(taggedElemList.get(j).nStart, taggedElemList.get(j).nEnd));
			}
			ArrayList<Chunk> chunkset = SimpleChunker.npChunk(tokens, tags, spans);

			// Chunk values are joined by spaces, with a newline after the last one. A sentence
			// with no chunks adds nothing, not even a newline.
			for(int k=0; k<chunkset.size()-1; k++) {
				result.append(chunkset.get(k).getValue()).append(" ");
			}
			if(chunkset.size()>0) 
				result.append(chunkset.get(chunkset.size()-1).getValue()).append("\n");
		}
		return result.toString();
	}
	public String getIndexString(String taggedString) {
		StringBuffer buffer  = new StringBuffer();
		String[] sentence = taggedString.split("\n");

		for(int i=0; i<sentence.length; i++) {
			if(sentence[i].length()<=4) continue;
			String sent = sentence[i].substring(4);

			ArrayList<ETaggedElem> taggedElemList = chunkTaggedSentence(sent);
			for(int j=0; j<taggedElemList.size(); j++) {
				String currentNoun = taggedElemList.get(j).sStem;
				String currentTag = taggedElemList.get(j).sTag;
				// Keeps stems longer than one character whose tag starts with "NOUN". Each
				// processed line gets a newline, even with no match, and only the final trim
				// removes the trailing one.
				if(currentNoun.length()> 1 && ( currentTag.startsWith("NOUN")))
					buffer.append(currentNoun).append(" ");
			}
			buffer.append("\n");
		}
		return buffer.toString().trim();
	}

	public DocVector getTextRank(String taggedString) {
		DocVector result = new DocVector();
		DocVector ranks = new DocVector();
		KeysGraph graph = new KeysGraph();

		// get KeyPhrases data
		DocVector keyphrases = new DocVector();
		HashMap stringVectorPhrases = new HashMap();
		// Survives across sentences, so the last noun of one sentence is paired with the first
		// noun of the next.
		String prevNoun ="";
		int prevPos = 0;
		String currentNoun = "";
		Vector<String> keyphrase = new Vector<String>();
		StringBuffer phrase = new StringBuffer();

		String[] sentence = taggedString.split("\n");
		System.out.println("Number of sentence : " + sentence.length);
		for(int i=0; i<sentence.length; i++) {
			if(sentence[i].length() <=4) continue;
			String sent = sentence[i].substring(4);

			ArrayList<String> tokens = new ArrayList<String>();
			ArrayList<String> tags = new ArrayList<String>();
			ArrayList<Span> spans = new ArrayList<Span>();

			ArrayList<ETaggedElem> taggedElemList = chunkTaggedSentence(sent);
			for(int j=0; j<taggedElemList.size(); j++) {
				tokens.add(taggedElemList.get(j).sStem);
				tags.add(taggedElemList.get(j).sTag);
				spans.add(new Span(taggedElemList.get(j).nStart, taggedElemList.get(j).nEnd));
                
				currentNoun = taggedElemList.get(j).sStem;
				String currentTag = taggedElemList.get(j).sTag;
				if(currentNoun.length()> 1 && (  currentTag.startsWith("NOUN") ) ) {
					if(prevNoun !=null && prevNoun.length()>0) {
						// Each qualifying noun is passed to addVertex together with the qualifying
						// noun before it.
						graph.addVertex(prevNoun, currentNoun);
					}
					prevNoun = currentNoun;
				}
			}

			// Only for single-line input of fewer than four tokens that added no nodes: every
			// stem, whatever its tag, is added as a node.
			if(sentence.length == 1 && taggedElemList.size() < 4 && graph.getNodesNumber() == 0) {
				for(int q =0; q<taggedElemList.size(); q++) {
					currentNoun  = taggedElemList.get(q).sStem;
					graph.addNode(currentNoun);
				}
			}
			ArrayList<Chunk> chunkset = SimpleChunker.npChunk(tokens, tags, spans);
			for(int c=0; c<chunkset.size(); c++) {
				String[] toks = chunkset.get(c).getValue().split("_");
			
				// Only chunks of two or more words become key phrases. A repeated phrase raises
				// its count, and its word list is replaced by an equal one.
				if(toks.length>1) {
					for(int k=0; k<toks.length; k++) {
						keyphrase.add(toks[k]);
					}
					phrase.append(chunkset.get(c).getValue());
					keyphrases.increment(phrase.toString());
					stringVectorPhrases.put(phrase.toString(), keyphrase);
				}
				// A fresh buffer and vector for every chunk keep words from carrying over into the
				// next phrase.
				phrase = new StringBuffer();
				keyphrase = new Vector<String>();
			}    

			// Once the graph holds more than 100 nodes it is ranked into result and replaced.
			// keyphrases is not reset, so every later batch scores all phrases seen so far again.
			if(graph.getNodesNumber() >100) {
				getRank(result,graph, keyphrases,stringVectorPhrases);
				graph = new KeysGraph();
			}
		}

		// Ranks the nodes left after the last batch, if any.
		if (graph.nodes.size() > 0) {
			getRank(result,graph, keyphrases,stringVectorPhrases);
		}

		return result;
	}

	private void getRank(DocVector totalResult,KeysGraph graph, DocVector keyphrases,HashMap stringVectorPhrases) { 
		TextRank tr = new TextRank();
		DocVector ranks =tr.getKeyRanks(graph);
		DocVector phrasesRank = new DocVector();

		Iterator iter = keyphrases.keySet().iterator();
		while(iter.hasNext()) {
			String keysString =(String)iter.next();
			double freqPhrase = keyphrases.getWeight(keysString);
			double phraseRank =0;
			int length  = 0;
			Vector tokensPhrase = (Vector)stringVectorPhrases.get(keysString);
			Iterator iterTokenPhrase = tokensPhrase.iterator();
			while(iterTokenPhrase.hasNext()) {
				String key =(String)iterTokenPhrase.next();
				// Adds up the inverse ranks of the phrase's words; the 1E-8 term keeps a zero rank
				// from dividing by zero.
				double rank = 1/(1E-8+ranks.getWeight(key));
				phraseRank +=  rank;
				length++;
			}
			// Score = frequency × word count / sum of inverse ranks, so frequency times the
			// harmonic mean of the word ranks. With frequency 2 and ranks 0.5 and 0.25: 2 × 2 / (2
			// + 4) ≈ 0.667.
			phrasesRank.setWeight(keysString,(freqPhrase*length)/phraseRank);
		}
		Iterator iterator = ranks.keySet().iterator();
        while(iterator.hasNext()){
            String key = (String)iterator.next();
            // Copies word ranks for keys longer than one character, overwriting any phrase score
            // stored under the same key.
            if(key.length()>1)
            phrasesRank.setWeight(key,ranks.getWeight(key));
        }

		phrasesRank = phrasesRank.removeLessThanWeight(0.0);
		totalResult.add(phrasesRank);
	}
	private ArrayList<ETaggedElem> chunkTaggedSentence(String taggedSentence) {
		ArrayList<ETaggedElem> element = new ArrayList<ETaggedElem>();
		// A normal item splits on [ ] : / into original, stem, tag, start and end. Fewer than five
		// fields throws ArrayIndexOutOfBoundsException, and non-numeric positions throw
		// NumberFormatException.
		String[] eleStr = taggedSentence.split(" ");
		for(int i=0; i<eleStr.length; i++) {

			ETaggedElem tagEle = new ETaggedElem();
			if(!eleStr[i].startsWith("[") && !eleStr[i].startsWith("]") &&
			   !eleStr[i].startsWith(":") && !eleStr[i].startsWith("/")) {
				String[] ele = eleStr[i].split("[\\[\\]:/]");
				tagEle.setOriginString(ele[0]);
				tagEle.setStemString(ele[1]);
				tagEle.setTag(ele[2]);
				tagEle.setPosition(Integer.parseInt(ele[3]), Integer.parseInt(ele[4]));
				element.add(tagEle);
			}
			else if(eleStr[i].charAt(1)=='[' && eleStr[i].charAt(0) == eleStr[i].charAt(2)) {
				tagEle.setOriginString(eleStr[i].substring(0,1));
				tagEle.setStemString(eleStr[i].substring(0,1));
				String[] ele = eleStr[i].substring(4).split("[\\]:/]");
				tagEle.setTag(ele[0]);
				tagEle.setPosition(Integer.parseInt(ele[1]), Integer.parseInt(ele[2]));
				element.add(tagEle);
			}
			else {
				// Items matching neither form are reported and skipped.
				System.err.println("English chunkTaggedSentence function: Error in tagged string");
				System.out.println(eleStr[i]);
			}
		}
		return element;
	}

	public Feature[] getTF(String taggedString){
		DocVector freqCounter = new DocVector();
		String chunkString = getChunkedString(taggedString);
		// Splits the chunk lines back into single chunk strings on spaces and newlines; each one
		// not flagged by Tagger.isStopword is counted.
		String[] chunkset = chunkString.split("[ \n]");

		for(int j=0; j<chunkset.length; j++) {
			String currentNoun = chunkset[j];

			if(!Tagger.isStopword(currentNoun))
				freqCounter.increment(currentNoun);
		}
		return freqCounter.sortByWeight();

	}
}
