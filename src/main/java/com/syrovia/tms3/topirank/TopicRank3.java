/*
 * Ranks features related to a query, using a Lucene index and a table of document frequencies held
 * in static fields. init must run first: it fills termFreq and vocabSize through loadDF and opens
 * the shared searcher that getRelatedTopics queries. getRelatedTopics turns the query into word,
 * bigram and trigram clauses. It scores the co-occurring features stored with the top hits against
 * those frequencies and boosts features seen on several lines. It then passes the result to
 * removeSub, which uses the substring helpers to fold candidates that are character substrings of
 * others into the longer ones.
 */
package com.syrovia.tms3.topirank;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;

public class TopicRank3{
	
	/**
	 * Maps each feature to its document frequency. Only loadDF fills it, and only with frequencies
	 * above 1; it is never cleared, so repeated loads merge.
	 */
	static HashMap<String, Double> termFreq = new HashMap<String, Double>();
	/**
	 * Set to the size of termFreq after a completed load, and used as the corpus size in
	 * getRelatedTopics scoring.
	 */
	static double vocabSize = 0;
	static IndexSearcher searcher=null;
	/**
	 * The frequency file is loaded before the index is opened. A failure to open the index is only
	 * printed, and searcher keeps its previous value.
	 */
	public static void init(String indexDir, String dfFile) {
		System.out.println("initialization ... ");
		loadDF(dfFile);
		try {
			searcher = new IndexSearcher(FSDirectory.getDirectory(indexDir,false));
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("initialization done!!! ");
		
	}
	
	/**
	 * Counts the documents whose feats field holds the exact term, using the searcher passed in.
	 * An IOException yields 0.
	 */
	public static int getDFFromIndex(IndexSearcher searcherDF, String feat){
		try {
			Hits hits = searcherDF.search(new TermQuery(new Term("feats", feat)));
			return hits.length();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Unknown features report 0.0, so a caller that adds 1 gets a smoothed frequency of 1.
	 */
	public static double getDF(String feat){
		Double d = termFreq.get(feat);
		if(d == null){
			return 0.0;
		}else{
			return d.doubleValue();
		}
	}
	
	public static void loadDF(String dicPath){
		FileInputStream fis = null;
		BufferedReader bis = null;
		System.out.println("loadDF "+dicPath);
				
			double start = System.currentTimeMillis();
		
			
	
			try {
				
				fis = new FileInputStream(dicPath);
				bis = new BufferedReader(new InputStreamReader(fis,"UTF-8"));
				
				String line = "";
				int nbLine = 0;
				while((line=bis.readLine())!=null){
					nbLine++;					
					if(nbLine % 1000 == 0)
						System.out.println("read "+nbLine+" lines");
					// Splitting at the last colon lets the key contain colons: a:b:3 gives key a:b
					// and frequency 3.
					int sep = line.lastIndexOf(":");
					String key = line.substring(0, sep);
					double freq = Double.parseDouble(line.substring(sep+1));
					// Frequencies of 1 or less are dropped, so they do not count toward vocabSize
					// either.
					if(freq > 1){
						termFreq.put(key, freq);
					}
				}
				System.out.println("read "+nbLine+" lines");
				bis.close();
				fis.close();
				
				vocabSize = termFreq.size();
				System.out.println("N = "+vocabSize);
				
				double end = System.currentTimeMillis();
				System.out.println("Done in: "+(end-start)/1000.0+" s");
				
				
			} catch (Exception e) {
				// A parse or read failure ends the load here. Entries read so far stay in
				// termFreq, but vocabSize is not updated, because it is set after the loop.
				e.printStackTrace();
			} finally {
				try {
					// Closing the reader also closes the stream it wraps, so the stream is closed
					// directly only if the reader was never created.
					if(bis != null) bis.close(); else if(fis != null) fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	}
	
	
	/**
	 * Returns the whole string first, then its proper prefixes from shortest up: ABC gives [ABC,
	 * A, AB]. A string of length 0 or 1 yields only itself.
	 */
	public static Vector<String> getPrefixes(String candidate){
		Vector<String> prefixes = new Vector<String>();
		prefixes.add(candidate);
		int length = candidate.length();
		if(length<=1)
			return prefixes;
		for(int i =0; i < length-1; i++){
			String suff = candidate.substring(0,i+1);
			prefixes.add(suff);
		
		}
		return prefixes;
	}
	
	
	/**
	 * Returns the whole string, then its suffixes from longest down: ABC gives [ABC, BC, C].
	 */
	public static Vector<String> getSuffixes(String candidate){
		Vector<String> suffixes = new Vector<String>();
		suffixes.add(candidate);
		int length = candidate.length();
		if(length<=1)
			return suffixes;
		for(int i =1; i < length; i++){
			String suff = candidate.substring(i,length);
			suffixes.add(suff);
		
		}
		return suffixes;
	}
	
	/**
	 * Collects the prefixes of every suffix, which gives each contiguous substring once per
	 * position: ABC yields [ABC, A, AB, BC, B, C], which is n(n+1)/2 entries. Repeated text
	 * repeats, so AA gives [AA, A, A].
	 */
	public static Vector<String> getSubstrings(String candidate){
	
		
		Vector<String> substrings = new Vector<String>();
		
		Vector<String> suffixes = getSuffixes(candidate);
		
		for(String suffix : suffixes){
			Vector<String> prefixes = getPrefixes(suffix);
			for(String prefix : prefixes){
				substrings.add(prefix);
			}
		
		}
		return substrings;
	}
	
	/**
	 * Gives each candidate the summed getWeight of all its character substrings, itself included,
	 * then drops any candidate that is a proper substring of another. With {new york:2, york:1},
	 * new york gets 2 plus 1 and york is removed. A substring that occurs twice in a key is summed
	 * twice.
	 */
	public static DocVector removeSub(DocVector candidates){
		DocVector subSummed = new DocVector();
		TreeSet<String> subsToRemoved = new TreeSet<String>();
		
		Feature[] features = candidates.sortByWeight();
		
		for(int f = 0 ; f < features.length ; f++){
			String key = features[f]._string;
			Vector<String> substrings =getSubstrings(key);
			double sumWeightSub = 0;
			
			for(String sub : substrings){
				sumWeightSub+=candidates.getWeight(sub);
				
				// Only the key itself has full length, so this marks just the proper substrings.
				if(sub.length()!=key.length()){
					if(candidates.contains(sub)){
						subsToRemoved.add(sub);
					}
				}
				
			}
			subSummed.setWeight(key, sumWeightSub);
		}
		
		DocVector filtered = new DocVector();
		features = subSummed.sortByWeight();
		
		for(int f = 0 ; f < features.length ; f++){
			String key = features[f]._string;
			if(!subsToRemoved.contains(key)){
				filtered.setWeight(key, features[f]._d);
			}
			
		}
		
		
		return filtered;
	}
	
		
	/**
	 * Accumulates weights in seens under each key's lower-cased form. The first case variant seen
	 * in weight order keeps its key, and later variants go into sames. A key whose space-separated
	 * words repeat is dropped. Otherwise each candidate that is a prefix or suffix of the key is
	 * dropped, and the key's seens entry is overwritten with that candidate's weight plus w.
	 */
	public static DocVector removeSubOld(DocVector candidates){
		HashMap<String, Double> seens = new HashMap<String, Double>();
		TreeSet<String> sames = new TreeSet<String>();
		
		Feature[] features = candidates.sortByWeight();
		
		for(int f = 0 ; f < features.length ; f++){
			String key = features[f]._string;
			String feat = key.toLowerCase();
			double w = features[f]._d;
			if(seens.get(feat)==null){
				seens.put(feat,w);
			}else{
				seens.put(feat,seens.get(feat)+w);
				sames.add(key);
			}
			feat = key;
			String[] subKeys = key.split(" ");
			TreeSet<String> prevElements = new TreeSet<String>();
			boolean toBefilter = false;
			for(int i = 0 ; i < subKeys.length && !toBefilter;i++){
				if(prevElements.contains(subKeys[i])){
					toBefilter=true;
				}
				prevElements.add(subKeys[i]);
			}
			if(!toBefilter){
				
				// Prefix lengths run from 2 to the key length minus 1, and suffixes start after
				// the first character, so the key itself is never matched.
				for(int i = 2 ; i < feat.length() ; i++){
					String substring = feat.substring(0, i);
					if(candidates.contains(substring)){
						sames.add(substring);
						seens.put(feat,candidates.getWeight(substring)+w);
					}				
				}
				for(int i = 1 ; i < feat.length()-1 ; i++){
					String substring = feat.substring(i, feat.length());
					if(candidates.contains(substring)){
						sames.add(substring);
						seens.put(feat,candidates.getWeight(substring)+w);
					}				
				}
		
			}else{
				sames.add(feat);
			}
		}
		DocVector result = new DocVector();
		for(String key : candidates.keySet()){
			if(!sames.contains(key)){
				String feat = key.toLowerCase();
				// The first loop put every key's lower-cased form into seens, so this lookup finds
				// a value.
				double w = seens.get(feat).doubleValue();
				result.setWeight(key,w );
			}
		}
		
		return result;
	}
	
	
	/**
	 * Searches the index for the query's words, bigrams and trigrams (with lower and upper case variants)
	 * and ranks the features co-occurring in the matching documents.
	 * @param query
	 * @return the ranked related features, or null if the search fails
	 */
	public static DocVector getRelatedTopics(String query){
		
		// A MUST wrapped around a group of SHOULD clauses means a document matches if any one term
		// does.
		try {
			System.out.println("Looking for : "+query);
			int totalDocCount=0;
			BooleanQuery bq = new BooleanQuery();
			
			BooleanQuery queryCaseSensitive = new BooleanQuery();
			
			String[] subqueries = query.split(" ");
			String prev1 = "";
			String prev2 = "";
			// prev1 and prev2 hold the previous one and two words, so the query a b c adds bigrams
			// a_b and b_c and trigram a_b_c.
			for(String sq : subqueries){
				if(prev2.length()>0){
					String tri = prev2+"_"+prev1+"_"+sq;
					TermQuery tq = new TermQuery(new Term("term",tri));
					queryCaseSensitive.add(tq, Occur.SHOULD);
					
					String toLower = tri.toLowerCase();
					String toUpper = tri.toUpperCase();
					if(!toLower.equals(tri)){
						tq = new TermQuery(new Term("term",toLower));
						queryCaseSensitive.add(tq, Occur.SHOULD);
					}
					if(!toUpper.equals(tri)){
						tq = new TermQuery(new Term("term",toUpper));
						queryCaseSensitive.add(tq, Occur.SHOULD);
					}
				}
				if(prev1.length()>0){
					String bi = prev1+"_"+sq;
					TermQuery tq = new TermQuery(new Term("term",bi));
					queryCaseSensitive.add(tq, Occur.SHOULD);
					String toLower = bi.toLowerCase();
					String toUpper = bi.toUpperCase();
					if(!toLower.equals(bi)){
						tq = new TermQuery(new Term("term",toLower));
						queryCaseSensitive.add(tq, Occur.SHOULD);
					}
					if(!toUpper.equals(bi)){
						tq = new TermQuery(new Term("term",toUpper));
						queryCaseSensitive.add(tq, Occur.SHOULD);
					}
				}
				prev2 = prev1;
				prev1 = sq;
			}
			
			
			
			StringTokenizer st = new StringTokenizer(query);
			while(st.hasMoreTokens()){
				TermQuery tq = null;
				String t = st.nextToken();
				boolean ulcase=false;
				String toLower = t.toLowerCase();
				String toUpper = t.toUpperCase();
				if(!toLower.equals(t)){
					tq = new TermQuery(new Term("term",toLower));
					queryCaseSensitive.add(tq, Occur.SHOULD);
					ulcase=true;
				}
				if(!toUpper.equals(t)){
					tq = new TermQuery(new Term("term",toUpper));
					queryCaseSensitive.add(tq, Occur.SHOULD);
					ulcase=true;
				}
				// Both branches add the token as written, so each word is queried in its own form
				// plus any differing lower or upper case form.
				if(!ulcase){
					tq = new TermQuery(new Term("term",t));
					queryCaseSensitive.add(tq, Occur.SHOULD);
				}else{
					tq = new TermQuery(new Term("term",t));
					queryCaseSensitive.add(tq, Occur.SHOULD);
				}
			}
			
			bq.add(new BooleanClause(queryCaseSensitive, Occur.MUST));
			
			
			System.out.println("Query submitted: "+bq);
			long start = System.currentTimeMillis();
			TopDocs topDocs = searcher.search(bq, 100);
			if(topDocs!=null){
				
				totalDocCount=topDocs.totalHits;
				System.out.println("There are "+totalDocCount+" documents for query:"+query);
				ScoreDoc[] hits = topDocs.scoreDocs;
				DocVector candidates = new DocVector();
				//number of doc matching cooc_i;
				DocVector featNumberDocs = new DocVector();
				
				for(int i = 0 ; i  < hits.length ; i++){
					Document luceneDoc = searcher.doc(hits[i].doc);
						String coocs = luceneDoc.get("coocs");
					if(coocs!=null){
						DocVector dv = new DocVector();
						StringTokenizer coocsToken = new StringTokenizer(coocs,"\n");
						while(coocsToken.hasMoreTokens()){
							String token = coocsToken.nextToken();		
							// Counts the underscore-separated parts of the whole line and scores
							// 4-(parts-3)^2: 3 parts give 4, 2 or 4 give 3, 1 or 5 give 0, and 6
							// give -5. The 0.2 added below keeps one- and five-part features above
							// zero.
							double nbTokens = 4-Math.pow(token.split("_").length-3,2);
							int sep = token.lastIndexOf(":");
							String feat = token.substring(0, sep);
							
							// Counted once per cooc line across all hits.
							featNumberDocs.increment(feat);
							
							
							double weight = Double.parseDouble(token.substring(sep+1));
							
							double df = 1 + getDF(feat);
							
							// The weight is divided by the smoothed frequency df and multiplied by
							// -p ln p, with p = df/vocabSize. With a DF of 9 and vocabSize 1000,
							// df is 10 and p is 0.01, so the factor is about 0.046, and a trigram
							// of weight 2 scores 4.2*2/10*0.046, about 0.039.
							dv.setWeight(feat,(nbTokens+0.2)*weight/df*(-df/vocabSize*Math.log(df/vocabSize)));
						}
						dv.normalize();
						candidates.add(dv);
					}
				}
				
				
				DocVector finalcandidates = new DocVector();
				System.out.println("Before: "+candidates);
				
				for(Iterator<String> featsIter = featNumberDocs.iterator(); featsIter.hasNext(); ){
					String f = featsIter.next();
					double w = featNumberDocs.getWeight(f);
					// Multiplies the score by 10 to the power of count minus one: a feature from
					// one line keeps its score, two lines give times 10, three give times 100.
					finalcandidates.setWeight(f, candidates.getWeight(f)*Math.pow(10, w-1));
				}
				
				finalcandidates = removeSub(finalcandidates);
				
				System.out.println("After: "+candidates);
				long end = System.currentTimeMillis();
				System.out.println("done in:"+(end-start)+" ms");
				return finalcandidates;
			}
			// Returns null when the search gives no TopDocs; an IOException also yields null.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
  /**
   * Prints the 15 substrings of ABCDE.
   */
  public static void main(String[] args) {
	System.out.println(getSubstrings("ABCDE"));
	
}
}
