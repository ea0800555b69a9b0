/*
 * Holds one document's tagged text together with several derived strings (index, sentiment,
 * chunked, complex, longest, n-best) that are set through the protected setters, and hands out its
 * sentences one at a time through a Sentences cursor built from the tagged text. getTRIndexString
 * and getNewTRIndexString turn a chunked string into a space-separated list of "feature|weight"
 * pairs, scored by how often features occur near each other. serialize packs the string fields and
 * the option into a gzipped, Base64-encoded HashMap. deserialze rebuilds an instance from that by
 * calling the one-argument constructor and then the setters, so the preAnalysis map is not
 * restored.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class RawStream {
	
	private String taggedString;
	private String indexString;
	private String indexStringWithStopwords;
	private String sentimentString ;
	private String chunkedString;
	private String newChunkedString;
	private String cplxString;
	private String longestString;
	private String nBestString ;
	
	private Vector<ChunkedElement> ceList;
	/**
	 * Cursor over the sentences of taggedString; nextSentence consumes it and initIteration
	 * replaces it with a fresh one.
	 */
	private Sentences sentences;
	private String originalText ;
	/**
	 * Stored and serialized as a decimal string; its meaning is not interpreted anywhere in this
	 * class.
	 */
	private int option_;
	
	private Vector<Vector<MorphemeElement>> chunkList = null;
	/**
	 * Only the two-argument constructor sets this; it is kept so initIteration can rebuild
	 * sentences with the same map.
	 */
	private HashMap<String, String> preAnalysis = null;
	
	/**
	 * Input that is null or shorter than 4 characters after trimming prints a message and returns
	 * early, leaving every field null (originalText included), so hasNextSentence then returns
	 * false.
	 */
	public RawStream(String taggedString, HashMap<String, String> preAnalysis) {
		if(taggedString == null || taggedString.trim().length() < 4){
			System.out.println("Error taggedString is null ");
			return;
		}
		
		this.taggedString = taggedString;
		sentences = new Sentences(taggedString, preAnalysis);
		this.preAnalysis = preAnalysis;
		ceList = new Vector<ChunkedElement>();
		originalText = "";
	}
	
	/**
	 * Same length check as above, but no preAnalysis map is kept, so preAnalysis stays null and
	 * initIteration uses the one-argument Sentences constructor.
	 */
	public RawStream(String taggedString) {
		if(taggedString == null || taggedString.trim().length() < 4){
			System.out.println("Error taggedString is null ");
			return;
		}
		
		this.taggedString = taggedString;
		sentences = new Sentences(taggedString);
		ceList = new Vector<ChunkedElement>();
		originalText = "";
	}
	protected void setChunkedElements(Vector<ChunkedElement> ceList) {
		this.ceList = ceList;
	}
	protected void setIndexString(String indexString) {
		this.indexString = indexString;
	}
	
	protected void setSentimentString(String sentimentString) {
		this.sentimentString = sentimentString;
	}
	protected void setIndexWithStopwordsString(String indexStringWithStopwords) {
		this.indexStringWithStopwords = indexStringWithStopwords;
	}	
	public void setChunkedString(String chunkedString) {
		this.chunkedString = chunkedString;
	}
	public void setNewChunkedString(String newChunkedString) {
		this.newChunkedString = newChunkedString;
	}

	protected void setLongestString(String longestString) {
		this.longestString = longestString;
	}
	
	protected void setCPLXString(String cplxString) {
		this.cplxString = cplxString;
	}
	
	protected void setnBestString(String nBestString) {
		this.nBestString = nBestString;
	}
	
	protected void setOrginalText(String originalText) {
		this.originalText = originalText;
	}
	protected void setOption(int option) {
		this.option_ = option;
	}
	public int getOption() {
		return this.option_;
	}
	
	public String getIndexString() {
		return this.indexString;
	}
	
	/**
	 * true selects the string set through setIndexWithStopwordsString, false the plain
	 * indexString; either may be null if it was never set.
	 */
	public String getIndexString(boolean useStopwords) {
		if(useStopwords)
			return this.indexStringWithStopwords;
		else 
			return this.indexString;
	}
	
	public String getSentimentString() {
		
		return this.sentimentString;
		
	}	
	
	public String getCPLXString() {
		
		return this.cplxString;
		
	}
	
	public String getLongestString() {
		return this.longestString;
	}
	
	public String getNBestString() {
		return this.nBestString;
	}
	
	// Resets the sentence iterator.
	public void initIteration(){
		// Reapplies any preAnalysis map given to the other constructor on restart.
		this.sentences = (preAnalysis == null) ? new Sentences(taggedString) : new Sentences(taggedString, preAnalysis);
	}
	
	// Create tf-Idf representation of words and co-occurrences of chunked document
	public String getTRIndexString() {
		int windowsize = 5; // co-occurrence window size +/- 5. 
		// Caps how many newline-separated lines are scanned for co-occurrences; blank lines also
		// count toward it because nbLines is incremented before the blank check.
		int maxLines = 5000;
		
		// Any exception, including one from a null chunkedString, is printed and the method
		// returns null.
		try {
			// Lines with features in it
			Vector<Vector<String>> linesFeats = new Vector<Vector<String>>();
			// hashMap of co-occurrence vector for each token feature.
			HashMap<String, DocVector> coocsDoc = new HashMap<String, DocVector>();
			// Term frequency over every whitespace token of the whole chunked string, not limited
			// by maxLines; it decides which features are output and damps partner counts in the
			// weight formula.
			DocVector tf = new DocVector();
			
			String tfidfString = chunkedString.replaceAll("/[A-Z]+", ""); // remove POS tags to get only words.
			StringTokenizer linestoken = new StringTokenizer(tfidfString, " \n");
			while(linestoken.hasMoreTokens()){
				// Compute tf for terms : must be counted on each token, not on each line.
				tf.increment(linestoken.nextToken());
			}
			linestoken = new StringTokenizer(chunkedString, "\n");
			int nbLines = 0;
			while(linestoken.hasMoreTokens() && nbLines < maxLines){
				nbLines++;
				String wordline = linestoken.nextToken();
				if(wordline.trim().length() > 0){
					String[] chunkElemnts = wordline.split(" ");
					Vector<String> feats = new Vector<String>();
					// The first element of a line is kept even when it is an underscore compound,
					// as long as it has fewer than 5 parts: a_b_c_d (4 parts) is kept, a_b_c_d_e
					// is dropped.
					String feat = chunkElemnts[0];
					if(feat.indexOf("/") > -1){
						feat = feat.substring(0, feat.indexOf("/")); // remove tag part
					}
					// limit the post combination length to less than 5.
					if(feat.split("_").length < 5){
						feats.add(feat);
					}
					for(int i=1; i < chunkElemnts.length; i++){
						feat = chunkElemnts[i];
						if(feat.indexOf("/") > -1){
							feat = feat.substring(0, feat.indexOf("/")); // remove tag part
						}
						if(feat.indexOf("_") < 0){
							// skip post combinations
							feats.add(feat);
						}
					}
					linesFeats.add(feats);
					// Pairs this line's features with those of each of up to 5 preceding non-blank
					// lines and counts every pair in both directions; on the 3rd line, prevLine is
					// 1 and then 0, and the remaining offsets are negative and skipped.
					for(int l=1; l <= windowsize; l++){
						int prevLine = linesFeats.size() - 1 - l;
						if(prevLine >= 0){
							Vector<String> featsPrevLine = linesFeats.get(prevLine);
							// Put co-occurrences into the co-occurrence vector
							for(int k=0; k < feats.size(); k++){
								String f1 = feats.get(k);
								for(int c=0; c < featsPrevLine.size(); c++){
									String f2 = featsPrevLine.get(c);
									// Identical strings are not paired, so a word repeated on
									// nearby lines adds no co-occurrence with itself.
									if(f1.equals(f2) == false){
										DocVector f1coocs = coocsDoc.get(f1); // co-occurrence for feature f1
										if(f1coocs == null)
											f1coocs = new DocVector();
										f1coocs.increment(f2);
										// The put is what stores a newly created vector in the
										// map; for an existing vector it re-stores the same
										// object.
										coocsDoc.put(f1, f1coocs);
										
										DocVector f2coocs = coocsDoc.get(f2); // co-occurrence for feature f2
										if(f2coocs == null)
											f2coocs = new DocVector();
										f2coocs.increment(f1);
										coocsDoc.put(f2, f2coocs);
									}
								}
							}
						}
					}
				}
			}
			StringBuffer featsDocString = new StringBuffer();
			DocVector coocsRanked = new DocVector();
			// Only features present in tf are ranked, so a co-occurrence key that never appeared
			// as a whole token gets no entry in the output.
			Iterator<String> featsIter = tf.iterator();
			while(featsIter.hasNext()){
				String feat = featsIter.next();
				// Score is 1 plus, for each partner, freq²/sqrt(1+tf(partner)); one partner seen
				// twice with tf 3 gives 1 + 4/2 = 3, and a feature with no partners stays at 1.
				double weight = 1;
				DocVector coocs = coocsDoc.get(feat);
				if(coocs != null){
					Iterator<String> coocFeatsIter = coocs.iterator();
					while(coocFeatsIter.hasNext()){
						String coocfeat = coocFeatsIter.next();
						double coocFreq = coocs.getWeight(coocfeat);
						weight = weight + (coocFreq * coocFreq) / Math.sqrt(1.0 + tf.getWeight(coocfeat)) ;
					}
				}
				coocsRanked.setWeight(feat, weight);
			}
							
			// Pairs are written in the order sortByWeight returns them, each with the square root
			// of its score, so a score of 3 prints as about 1.732 and an unpaired feature prints
			// as 1.0.
			Feature[] featsRanked = coocsRanked.sortByWeight();
			for (Feature feat : featsRanked){
				double weight = Math.sqrt(feat._d) ;
				featsDocString.append(feat._string).append("|").append(weight).append(" ");
			}
			return featsDocString.toString().trim();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Works like getTRIndexString but reads newChunkedString. Both passes split on spaces and
	 * newlines, so every "line" here is a single token and the window covers the 5 previous
	 * tokens. Scoring and output format are the same.
	 */
	public String getNewTRIndexString() {
		int windowsize = 5; // co-occurrence window size +/- 5. 
		int maxLines = 5000;
		
		try {
			// Lines with features in it
			Vector<Vector<String>> linesFeats = new Vector<Vector<String>>();
			// hashMap of co-occurrence vector for each token feature.
			HashMap<String, DocVector> coocsDoc = new HashMap<String, DocVector>();
			DocVector tf = new DocVector();
			StringTokenizer linestoken = new StringTokenizer(newChunkedString, " \n");
			while(linestoken.hasMoreTokens()){
				// Compute tf for terms : must be counted on each token, not on each line.
				String token = linestoken.nextToken();
				// A token containing "/NN_" keeps only the text after that marker: x/NN_a_b
				// becomes a_b, and a_b, a and b are each counted.
				int pospos = token.indexOf("/NN_"); 
				if (pospos > -1) {
					token = token.substring(pospos+4);
					tf.increment(token);
					
					//다른 term들도 카운트
					if (token.indexOf("_") > -1) {
						String[] simples = token.split("_");
						for (String simple : simples) tf.increment(simple);						
					}
				}
				else {
					// Otherwise a word/TAG token counts its word only when the tag does not
					// contain NN, so NN tags without the _ suffix are dropped; a token with no
					// slash is counted whole.
					pospos = token.indexOf("/");
					if (pospos > -1) {
						String pos = token.substring(pospos+1);
						token = token.substring(0, pospos);
						if(pos.indexOf("NN") <= -1){
							tf.increment(token);
							if(token.indexOf("_") > -1) {
								String[] simples = token.split("_");
								for (String simple : simples) tf.increment(simple);						
							}
						}						
					}					
					else {
						tf.increment(token);
						if (token.indexOf("_") > -1) {
							String[] simples = token.split("_");
							for (String simple : simples) tf.increment(simple);						
						}
					}					
				}
			}
			linestoken = new StringTokenizer(newChunkedString, " \n");
			int nbLines = 0;
			DocVector singleTokens = new DocVector();
			
			while(linestoken.hasMoreTokens() && nbLines < maxLines){
				nbLines++;
				String wordline = linestoken.nextToken();
				if(wordline.trim().length() > 0){
					// Because the tokenizer already split on spaces, this split yields just the
					// one token.
					String[] chunkElemnts = wordline.split(" ");
					Vector<String> feats = new Vector<String>();
					// Features are chosen by the same rules as in the tf pass above, so the parts
					// of a compound also enter the co-occurrence window.
					String token = chunkElemnts[0];					
					int pospos = token.indexOf("/NN_"); 
					if (pospos > -1) {						
						token = token.substring(pospos+4);
						feats.add(token);
						if (token.indexOf("_")>-1) {
							String[] simples = token.split("_");
							for (String simple : simples) feats.add(simple);							
						}
					}
					else {
						pospos = token.indexOf("/");
						if (pospos > -1) {
							String pos = token.substring(pospos+1);
							token = token.substring(0, pospos);
							if(pos.indexOf("NN") <= -1){
								feats.add(token);
								if(token.indexOf("_") > -1) {
									String[] simples = token.split("_");
									for (String simple : simples) feats.add(simple);						
								}
							}						
						}
						else {
							feats.add(token);
							if(token.indexOf("_") >-1){
								String[] simples = token.split("_");
								for (String simple : simples) feats.add(simple);
							}						
						}
					}
					
					linesFeats.add(feats);
					for(int l=1; l <= windowsize; l++){						
						int prevLine = linesFeats.size() - 1 - l;
						if(prevLine >= 0){
							Vector<String> featsPrevLine = linesFeats.get(prevLine);
							// Put co-occurrences into the co-occurrence vector
							for(int k=0; k < feats.size(); k++){
								String f1 = feats.get(k);
								for(int c=0; c < featsPrevLine.size(); c++){
									String f2 = featsPrevLine.get(c);
									if(f1.equals(f2) == false){
										DocVector f1coocs = coocsDoc.get(f1); // co-occurrence for feature f1
										if(f1coocs == null)
											f1coocs = new DocVector();
										f1coocs.increment(f2);
										coocsDoc.put(f1, f1coocs);
										
										DocVector f2coocs = coocsDoc.get(f2); // co-occurrence for feature f2
										if(f2coocs == null)
											f2coocs = new DocVector();
										f2coocs.increment(f1);
										coocsDoc.put(f2, f2coocs);
									}
								}
							}
						}
					}
				}
			}
			StringBuffer featsDocString = new StringBuffer();
			DocVector coocsRanked = new DocVector();
			Iterator<String> featsIter = tf.iterator();
			while(featsIter.hasNext()){
				String feat = featsIter.next();
				double weight = 1;
				DocVector coocs = coocsDoc.get(feat);
				if(coocs != null){
					Iterator<String> coocFeatsIter = coocs.iterator();
					while(coocFeatsIter.hasNext()){
						String coocfeat = coocFeatsIter.next();
						double coocFreq = coocs.getWeight(coocfeat);
						weight = weight + (coocFreq * coocFreq) / Math.sqrt(1.0 + tf.getWeight(coocfeat)) ;
					}
				}
				coocsRanked.setWeight(feat, weight);
			}
							
			Feature[] featsRanked = coocsRanked.sortByWeight();
			for (Feature feat : featsRanked){
				double weight = Math.sqrt(feat._d) ;
				featsDocString.append(feat._string).append("|").append(weight).append(" ");
			}
			Iterator<String> sfIter = singleTokens.iterator();
			while (sfIter.hasNext()) {
				String sf = sfIter.next();
				if (!coocsRanked.contains(sf))
					featsDocString.append(sf).append("|").append(singleTokens.getWeight(sf)).append(" ");
			}
			
			return featsDocString.toString().trim();
		}
		catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oome) {
			System.gc();
		}
		
		return null;
	}
	
	public String getChunkedString() {
		return this.chunkedString;
	}
	public String getNewChunkedString() {
		return this.newChunkedString;
	}
	@Override
	public String toString() {
		return this.taggedString;
	}
	public String getOriginalText() {
		return originalText;
	}
	/**
	 * Enumerates ceList, which the constructor leaves empty until setChunkedElements replaces it.
	 */
	public Enumeration<ChunkedElement> chunkedElements() {
		return ceList.elements();
	}
	public boolean hasNextSentence(){
		if (sentences == null) return false;
		return sentences.hasNextSentence();
	}
	/**
	 * Advances the shared sentences cursor; call initIteration to read the sentences again from
	 * the start.
	 */
	public Sentence nextSentence() {
		return sentences.nextSentence();
	}
	/**
	 * 객체를 직렬화한다. deserialze()를 이용하여 원래의 상태로 되돌릴 수 있다.
	 * @return String
	 */
	public String serialize() {
		// On any exception, a stack trace and a message are printed and the empty string is
		// returned.
		String retVal = "";
		
		sun.misc.BASE64Encoder enc = new sun.misc.BASE64Encoder();
			
		try {
			
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			java.util.zip.GZIPOutputStream gos = new java.util.zip.GZIPOutputStream(baos);
			java.io.ObjectOutputStream oos = new java.io.ObjectOutputStream(gos);
			HashMap<String, String> data = new HashMap<String, String>();
			// Keys must match deserialze exactly, including "cplxstring" and "orginalText".
			data.put("sentimentString", this.sentimentString);
			data.put("taggedString", this.taggedString);
			data.put("indexString", this.indexString);
			data.put("indexStringWithStopwords", this.indexStringWithStopwords);
			data.put("chunkedString", this.chunkedString);
			data.put("newChunkedString", this.newChunkedString);
			data.put("cplxstring", this.cplxString);
			data.put("longestString", this.longestString);
			data.put("nBestString", this.nBestString);
			data.put("orginalText", this.originalText);
			// The option is stored as a decimal string because the map holds only String values.
			data.put("option", this.option_+"");
			oos.writeObject(data);
			// Closing oos also closes the GZIP stream beneath it, which writes the gzip trailer
			// before toByteArray reads the buffer.
			oos.close();
			gos.close();
			baos.close();
			retVal = enc.encode(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("RawStream has been failed to serialize itself.");
		}
		
		return retVal;
	}
	
	/**
	 * 직렬화된 rawstream 객체를 원래의 rawstream 객체로 바꾼다. 
	 * @param base64String
	 * @return RawStream
	 */
	public static RawStream deserialze(String base64String) {
		// rs stays null when the input is null or when an IOException or ClassNotFoundException is
		// thrown before the constructor call; in those cases only a message is printed.
		RawStream rs = null;
		
		sun.misc.BASE64Decoder dec = new sun.misc.BASE64Decoder();
			
		try {
			if(base64String != null) {
				java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(dec.decodeBuffer(base64String));
				java.util.zip.GZIPInputStream gis = new java.util.zip.GZIPInputStream(bais);
				try {
				java.io.ObjectInputStream ois = new java.io.ObjectInputStream(gis) {
					@Override
					protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws java.io.IOException, ClassNotFoundException {
						String name = desc.getName();
						// Every class name other than HashMap and String is rejected, so a stream
						// holding any other object type fails with InvalidClassException, which is
						// an IOException and takes the first catch.
						if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
							throw new java.io.InvalidClassException(name, "unexpected class in RawStream data");
						}
						return super.resolveClass(desc);
					}
				};
				HashMap<String, String> data = (HashMap<String, String>) ois.readObject();
				// The one-argument constructor re-splits taggedString into sentences, and
				// preAnalysis is not part of the data, so it is null in the rebuilt object.
				rs = new RawStream(data.get("taggedString"));
				rs.setIndexString(data.get("indexString"));
				rs.setIndexWithStopwordsString(data.get("indexStringWithStopwords"));
				rs.setSentimentString(data.get("sentimentString"));
				rs.setChunkedString(data.get("chunkedString"));
				rs.setNewChunkedString(data.get("newChunkedString"));
				rs.setOrginalText(data.get("orginalText"));
				rs.setCPLXString(data.get("cplxstring"));
				rs.setLongestString(data.get("longestString"));
				rs.setnBestString(data.get("nBestString"));
				// parseInt needs the option entry written by serialize; a missing or non-numeric
				// value throws NumberFormatException, which the catch clauses below do not handle.
				rs.setOption(Integer.parseInt(data.get("option")));
				ois.close();
				gis.close();
				bais.close();
				} finally {
					// The finally closes gis on every path, including when readObject or a setter
					// throws.
					gis.close();
				}
			}
		} catch (java.io.IOException e) {
			System.out.println("deserialization failed.");
		} catch (ClassNotFoundException e) {
			System.out.println("deserialization failed: class not found.");
		}
		
		return rs;
	}	
}
