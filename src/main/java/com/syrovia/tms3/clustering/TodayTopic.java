/*
 * Finds hot topics among indexed documents in a date range and returns them as a JSON string. init
 * must run first: it loads the static stopword and dictionary sets and reads the searcher address
 * and output directory from XML, all of which getTodayTopics and isStopword use. getTodayTopics
 * fetches up to 2000 hits through IN2StdSearcher and builds term co-occurrence maps per document
 * with getCoocurrences, which filters terms with isStopword. It then groups terms that appear in
 * titles into clusters, merges overlapping clusters, and picks a label, main article and main
 * image for each cluster. Last, it drops near-duplicate topics and passes the ordered list to
 * getJSONFormat.
 */
package com.syrovia.tms3.clustering;

import com.syrovia.dor.api.IN2StdSearcher;
import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.util.ResourceManager;
import com.syrovia.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TodayTopic {

	/**
	 * Terms in this set are rejected as features unless they occur in the document title; filled
	 * by init.
	 */
	private static TreeSet<String> ncDic;
	/**
	 * Read by isStopword; stays null until init runs, so every filter call depends on init having
	 * been called first.
	 */
	private static TreeSet<String> stopwords;

	/**
	 * One detected topic. Its compareTo orders topics by descending score, then by descending
	 * document count, which is the order the PriorityQueue in getTodayTopics polls them.
	 */
	public class HotTopic implements Comparable<HotTopic> {

		/**
		 * Number of URLs left in relatedURLs after the filter that keeps only titles containing at
		 * least 3 cluster terms.
		 */
		public int numberOfDocuments;
		public String topicLabel;
		public O2Document mainArticle;
		/**
		 * Key of the document whose title gave the winning label; this is the url field, or DOC_ID
		 * when url is null.
		 */
		public String mainURL="";
		public String mainIMG="";
		/**
		 * Keyed by URL; each weight is how many cluster terms were found in that URL's title.
		 */
		public DocVector relatedURLs;
		public Vector<O2Document> relatedDocuments;
		/**
		 * Cluster terms weighted by their mean title position, merged with the in-title keyword
		 * counts; the final duplicate removal compares topics by these keys.
		 */
		public DocVector topics;
		public double score;
		public Vector<String> imagesURL;
		/**
		 * Height and width are kept as the raw strings parsed from the IMG entry of the largest
		 * qualifying image.
		 */
		public String mainIMG_H ;
		public String mainIMG_W ;
		
		
		/**
		 * A result of -1 puts this topic first, so a higher score wins; document count breaks
		 * ties, and a 0 leaves the queue order of equal topics unspecified.
		 */
		@Override
		public int compareTo(HotTopic o) { 
			if (score > o.score) return -1;
			if (score < o.score) return 1;
			if (numberOfDocuments > o.numberOfDocuments) return -1;
			if (numberOfDocuments < o.numberOfDocuments) return 1; 
			
			return 0;
		}
		
		@Override
	    public String toString() {
	    	StringBuffer tmp = new StringBuffer();
	    	// Summary for logging: label, score and document count, then the main URL and the
	    	// first image if any.
	    	tmp.append(topicLabel).append(" score=").append(score).append(" related news:").append(numberOfDocuments) .append("\n");
	    	tmp.append(mainURL).append("\n");
	    	if(imagesURL !=null && imagesURL.size() > 0)
	    		tmp.append(imagesURL.get(0)).append("\n");
	    	return tmp.toString();
	    }
		
	}

	/**
	 * Raw field values copied from one search hit; url may be null, while every map in
	 * getTodayTopics is keyed by DOC_ID in that case.
	 */
	public class O2Document {

		public String docid;
		public String title;
		public String author;
		public String date;
		public String url;
		public String content;
		public String imgurls;
		public String vdourls;

	}

	/**
	 * Used with matches(), so the whole term must be a digit run with optional separators and
	 * optional listed suffix characters, or exactly one ASCII letter; e.g. "12" and "b" both
	 * match.
	 */
	private static final Pattern numPattern = Pattern.compile("([0-9]+(\\.|,|-|/)*([0-9]+)*(\\.|,|-|/)*(\ub144|\uac1c|\uc77c|\uba85|\uc6d4|\ud3c9|\ubc18|\uc2dc|\ubd84|\ucd08|\uce35|\ubc88\uc9c0|\ud1b5|\ud3b8|\ub2ec|\ub9ac|\uce78)*)|[A-Z]|[a-z]");

	/**
	 * A whole-lowercase ASCII term fails the length/dictionary branch of the feature filter, so it
	 * is kept only through the title branch.
	 */
	private static Pattern eng = Pattern.compile("[a-z]+");
	
	/**
	 * Checked with find(), so a term containing any one of these characters anywhere is a
	 * stopword.
	 */
	private static Pattern pdfGarbage = Pattern.compile("\ub8d5|\ub8d6|\ub9b2|\uad5b|\ubdd0|\uae3f|\ub8cf|\uc802|\uac14|\ub3f4|\ub3f3|\ub9ab|\ucd97|\ud55a|\ub9c0");
	/**
	 * Also checked with find(): a partial match is enough, and entries anchored with ^ or $ only
	 * match at the start or end of the term.
	 */
	private static Pattern othersGarbage = Pattern.compile("\ud55c\ud3b8_|\uc9c0\ub09c|\uc548\ub155\ud558|\uc62c\ud574_|\uc774\uc81c_|\ud37c\uac00\uc2e4|\ub313\uae00|\ub0b4\ub9d8|_\uc774\uc81c|_\uc5bc\ub9c8|\ud574\ub3c4_|_\ub450|_\uc54a|\ub450_|\uace0_|\ub098\uc120_|_\uc624\ud6c4|\uc624\ud6c4_|\ud2b9\ud30c\uc6d0|\ub85c_|\uad00\ub828_|\ub300\ud55c_|\ub300\ud574_|\uc774\ud558_|\ubc18\uba74_|\uac00_|\uc758_|\ub97c_|\uc744_|\uc774\ubc88_|\ud604\uc9c0\uc2dc\uac04|\uc624\ub298|\uac00\uc6b4\ub370|\uc704\ud574|\uc548\ud0c0\uae4c\uc6b4|\uc5f4\ub9b0|\uc624\uc804|_\ub0b4\ub144|\uc774\ub0a0_|\ud300_|topRising_|const_|bool_|int_|_\uc2dc\uac04|_\uc2dc\uc7a5|\uc8fc\uac04_\u2502|\u00b7|\u25b6|\uff09|`|\u0010|\u0018|@|\u300e|\u318d|\u00d7|,|~|\u2026|\u201c|\\{|\\}|\\[|\\]|\uff1e|-|-|\\\"|\\(|\\$|!|#|'|%|&|=|\\+|\\?|/|\\*|<|>|:|\\.|;|\u2019|\\)|\u2018|\ud1b5\ud574|\ub294\ub2e4|\uc5d0\ub3c4|\uc544\uc9c1|\ud14c\ub2c8\uae4c|\ud150\ub370|\ub2e4\ub97c|\ubb50|\uc774\ub780|\ub77c\ub294|\uc774\ub77c\ub294|\ub420|\ucbe4|\ub838|\uc654|\uac19|\ub54c\ubb38\uc5d0|\ub294\ub370|\uc5d0\uc11c|\uc5d0\uac8c|\ucce4|\uc92c|\uc788|\uc5c6|\uc600|\uc5c8|\uc558|\uaca0|\uc54a|\uc796|\uc2b5\ub2c8|_\ucd08$|_\ud558$|_\ud574$|\uc744\ub54c|\ub54c|\uba87|\uc744\uae4c|^\ub450_|_\uac8c$|_\uac74$|\uac83|\ubc16|\ud55c\ub54c|\ubcf4\ub0b4|\ub4dc\ub9b4|\ub2c8\uae4c|\ub9ce");
	
	/**
	 * The bracketed part is a character class, so a digit run followed by a single listed
	 * character matches; the other alternatives are whole fragments found anywhere in the term.
	 */
	private static Pattern date = Pattern.compile("[0-9]+[\ub144|\uc6d4|\uc77c|\uc2dc|\ubd84|\ucd08|\ub9d0]|\uc774\ud2c0\uc9f8|\uc9c0\ub09c|\ucd08|\uc0c8\ubcbd|\uc9c0\ub09c\ubc88|\uc624\ud6c4|\ucd5c\uadfc|\uc624\uc804|\ub0ae|\uc800\ub141|\ubc24|\ud604\uc9c0\uc2dc\uac04|\uc2dc\uae30|\ucc98\uc74c");
	
	private static String searcherIP;
	private static int searcherPort;
	private static String outputDir;

	/**
	 * Must run before any other call; it sets the static sets and searcher settings that the
	 * static fields start without.
	 */
	public static void init() {
		stopwords = ResourceManager.getInstance().getResourceStopwords();
		ncDic = ResourceManager.getInstance().getResourceNcDic();
		// Relative path, resolved against the process working directory.
		String confString = "../conf/TodayTopic.xml";
		loadXMLProp(confString);
	}
	
	/**
	 * Reads the SearcherIP, SearcherPort and OutputDir children of the root element. Any failure
	 * is only logged; because the port is parsed before OutputDir is read, a missing or
	 * non-numeric port also leaves outputDir unset.
	 */
	public static void loadXMLProp(String resXMLPropFile) {
		try {
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(new File(resXMLPropFile));
			Element root = doc.getRootElement();
			searcherIP = root.getChildTextTrim("SearcherIP");
			searcherPort = Integer.parseInt(root.getChildTextTrim("SearcherPort"));
			outputDir = root.getChildTextTrim("OutputDir");
		} catch (Exception e) {

			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
	}

	/**
	 * Treats each non-empty line as one chunk whose first space-separated token is "term/POS". It
	 * keeps the term, and for compounds with underscores each part, when the filter passes. It
	 * then pairs the line's features with those of the 10 lines before it and counts each pair in
	 * both directions. The result maps each feature to its neighbour counts; on any exception it
	 * returns null.
	 */
	private static HashMap<String, DocVector> getCoocurrences(String newChunkedString, String title) {
		
		// With the current line already appended at index size-1, l=1 addresses the previous line;
		// e.g. at size 12, l=1..10 reaches indices 10 down to 1.
		int windowsize = 10;
		// Counts every token read, including lines of only spaces that add no features, so at most
		// 5000 lines are examined.
		int maxLines = 5000;
		try {
			Vector<Vector<String>> linesFeats = new Vector<Vector<String>>();
			HashMap<String, DocVector> coocsDoc = new HashMap<String, DocVector>();
			StringTokenizer linestoken = new StringTokenizer(newChunkedString, "\n");
			
			int nbLines = 0;	
			while (linestoken.hasMoreTokens() && nbLines < maxLines) {
				nbLines++;
				String wordline = linestoken.nextToken();
				if (wordline.trim().length() > 0) {
					String[] chunkElemnts = wordline.split(" ");
					Vector<String> feats = new Vector<String>();					
					String feat = chunkElemnts[0];
					String pos = "";
					String longest = "";
					// Only the first slash splits; pos is empty when no slash exists.
					int pospos = feat.indexOf("/");
					
					if (pospos > -1) {
						pos = feat.substring(pospos + 1);
						feat = feat.substring(0, pospos);
					}
					longest = feat;
					// Two conditions must both hold. First: the term is in the title and not a
					// stopword, or it is 1 to 33 characters, not a stopword, not in ncDic and not
					// all-lowercase ASCII. Second: it is in the title, or contains "_", or its POS
					// is neither NC nor UW and contains no NN. E.g. an out-of-title term tagged
					// NNG without "_" is dropped.
					if ((((title.indexOf(longest) > -1) && !isStopword(longest)) || 
							(((longest.length() > 0) && (longest.length() < 34))	&& !isStopword(longest) 
								&& (!ncDic.contains(longest)) && !eng.matcher(longest).matches())
							) && 
							((title.indexOf(longest) > -1 && (!isStopword(longest)))
									
										||
										
										(longest.indexOf("_") > -1)
									
										||
										
									((longest.indexOf("_") < 0)
										&&
									(
										(!pos.equals("NC")) && (!pos.equals("UW")) && (pos.indexOf("NN") <= -1)
									)
											 	
								
							   )
							)
							)
							{
					
						feats.add(longest);						
					}

					// Only compounds are split. The parts inherit the whole chunk's POS and never
					// contain "_", so they pass only through title presence or a non-NC/UW/NN tag.
					String[] sfeats = feat.split("_");
					if (sfeats.length > 1) {
						for (String sf : sfeats) {							
							longest = sf;
							
							if ((((title.indexOf(longest) > -1) && !isStopword(longest)) || (((longest.length() > 0)
	
									&& (longest.length() < 34))	&& !isStopword(longest) 
									
									&& (!ncDic.contains(longest)) 
									
									&& !eng.matcher(longest).matches())) && 
										(
											(		
													(title.indexOf(longest) > -1 && (!isStopword(longest)))
												
													||
													
													(longest.indexOf("_") > -1)
												
													||
													
												((longest.indexOf("_") < 0)
													&&
												(
													(!pos.equals("NC")) && (!pos.equals("UW")) && (pos.indexOf("NN") <= -1)
												))
													))
											){ 
								// adding compound words
								feats.add(sf);
							}
						}

					} 
					// Appended even when empty, so window distances count chunk lines rather than
					// lines that had features.
					linesFeats.add(feats);

					// build cooccurrences with the previous lines inside the window
					for (int l = 1; l <= windowsize; l++) {

						int prevLine = (linesFeats.size() - l - 1);

						if (prevLine >= 0) {

							Vector<String> featsPrevLine = linesFeats.get(prevLine);

							for (int k = 0; k < feats.size(); k++) {
								// cooccurrences between x1,x2,x3 and
								// A(x-i-1),B(x-i-1),C(x-i-1)
								String f1 = feats.get(k);

								for (int c = 0; c < featsPrevLine.size(); c++) {
									String f2 = featsPrevLine.get(c); 

									// Identical terms are not paired; a term appearing twice in
									// range is counted once per occurrence pair.
									if (!f1.equals(f2)) {

										DocVector f1coocs = coocsDoc.get(f1);
										if (f1coocs == null) {
											f1coocs = new DocVector();
										}
										f1coocs.increment(f2);
										coocsDoc.put(f1, f1coocs);

										DocVector f2coocs = coocsDoc.get(f2);
										if (f2coocs == null) {
											f2coocs = new DocVector();
										}
										f2coocs.increment(f1);
										coocsDoc.put(f2, f2coocs);
									}
								}
							}

						}

					}
				}
			}
			return coocsDoc;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * A term is a stopword when the date pattern is found in it, numPattern matches it fully, it
	 * is in the stopword set, a garbage pattern is found in it, or it is shorter than 2
	 * characters; e.g. "12" fails at numPattern.
	 */
	public static boolean isStopword(String keyword) {
		
		if (date.matcher(keyword).find())
			return true;

		if (numPattern.matcher(keyword).matches())
			return true;

		boolean isstop = false;
		
		isstop = (keyword == null || stopwords.contains(keyword)|| pdfGarbage.matcher(keyword).find() || othersGarbage.matcher(keyword).find() || keyword.length()<2);

		return isstop;
	}

	/**
	 * Reads characters 0-3 as year, 4-5 as a 1-based month (Calendar wants 0-based, hence -1), 6-7
	 * as day; time-of-day fields keep the current clock values. Returns null when parsing fails.
	 */
	public static Calendar getCal(String yyyyMMdd) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, Integer.parseInt(yyyyMMdd.substring(0, 4)));
			cal.set(Calendar.MONTH, Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(yyyyMMdd.substring(6, 8)));
			return cal;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Passing a null query makes the search match documents by their DATE token instead of by
	 * text.
	 */
	public String getTodayTopics(String sources, String from, String to, int maxTopics) {
		return getTodayTopics(null, sources, from, to, maxTopics);
		
	}
	
	/**
	 * Pipeline: search and collect per-document features, titles and media; build clusters of
	 * frequent title terms; merge clusters that share terms; for each large cluster pick related
	 * URLs, a label and images; sort, drop overlapping topics and format as JSON. Returns null if
	 * any step throws.
	 */
	public String getTodayTopics(String query, String sources, String from, String to, int maxTopics) { // sources=NEWS/BLOG
																			// with
																			// no
																			// space!
																			// from=YYYYMMDD
																			// to=YYYYMMDD
		OutputStream ostream = null;
		try {
			
			// Caps the hits returned through setReturnPositionCount, whatever the total match
			// count.
			int maxdocs = 2000;
			
			
			// logging
			File contentFile = new File(outputDir+"/TodayTopic_"+to+".log");
			// Overwritten on each call for the same end date; it receives the candidate labels and
			// the chosen best labels.
			ostream = new FileOutputStream(contentFile, false);
			OutputStreamWriter writer = new OutputStreamWriter(ostream, "UTF-8");
			
			HashMap<String, DocVector> contextsIndex = new HashMap<String, DocVector>();
			HashMap<String, O2Document> documents = new HashMap<String, O2Document>();

			// Document frequency: each feature is incremented once per document, because it comes
			// from the key set of that document's co-occurrence map.
			DocVector df = new DocVector();

			IN2StdSearcher in2Searcher = new IN2StdSearcher();
			in2Searcher.setServer(searcherIP, searcherPort);

			// E.g. "NEWS/BLOG" searches two indexes.
			String[] sourcesArray = sources.split("/");

			for (String s : sourcesArray)
				in2Searcher.addIndex(s);

			// With a query, the text must match in TMS_RAW_STREAM and DATE must fall within the
			// range. Without one, hits are those whose DATE token equals either endpoint, so only
			// the from and to days are covered.
			if (query != null) {
				in2Searcher.addQueryEx(query, "TOKENS", "TMS_RAW_STREAM", "AND");
				in2Searcher.addRangeField("DATE", from, to);	
			} else {
				in2Searcher.addQueryEx(from, "TOKENS", "DATE", "OR");
				in2Searcher.addQueryEx(to, "TOKENS", "DATE", "OR");	
			}
			// Newest first, by date and then by time.
			in2Searcher.addSortField("DATE", false);
			in2Searcher.addSortField("TIME", false);
			in2Searcher.addReturnField("DOC_ID/url/TITLE/AUTHOR/DATE/TIME/TMS_CATEGORY/CONTENT/IMG/VIDEO/TMS_RAW_STREAM", false);
			in2Searcher.setReturnPositionCount(0, maxdocs);

			// A failed search is only printed; processing continues with whatever getDocumentCount
			// reports.
			if (!in2Searcher.searchDocument()) {
				System.out.println("some error");
				System.out.println(in2Searcher.getLastErrorMessage());
			} else {
				long SearchCount = in2Searcher.getTotalDocumentCount();
				System.out.println("Total docs = " + SearchCount);
			}


			long returnCount = in2Searcher.getDocumentCount();

			// For a title feature, counts the co-occurring features that also occur in the same
			// title.
			HashMap<String, DocVector> coocsInTitle = new HashMap<String, DocVector>();
			// Feature -> (URL -> index of the feature's first occurrence in that URL's normalized
			// title).
			HashMap<String, DocVector> positionsInTitle = new HashMap<String, DocVector>();

			HashMap<String, Vector<String>> imgs = new HashMap<String, Vector<String>>();
			HashMap<String, Vector<String>> vdos = new HashMap<String, Vector<String>>();
			HashMap<String, String> titles = new HashMap<String, String>();
			HashMap<String, String> descriptions = new HashMap<String, String>();
			
			// URL -> that document's features, each with weight 1; used later to find keywords
			// shared by several titles.
			HashMap<String, DocVector> urlsToDocVec = new HashMap<String, DocVector>();

			DocVector titlesWords = new DocVector();

			for (int i = 0; i < returnCount; i++) {

				O2Document document = new O2Document();

				String author = in2Searcher.getValueInDocument(i, "AUTHOR");
				document.author=author;
				String date = in2Searcher.getValueInDocument(i, "DATE");
				document.date=date;
				
				String title = in2Searcher.getValueInDocument(i, "TITLE");
				document.title=title;
				// Spaces become underscores so compound features, which use "_" between parts, can
				// be found in the title with indexOf.
				if (title == null) title = "";
				title = title.replaceAll(" ", "_");
				 
				// Cuts the title at the first "-", then "|", then "::"; e.g. "Big news - Site"
				// becomes "Big_news_".
				int minus = title.indexOf("-");
				if (minus > -1)
					title = title.substring(0, minus);
				minus = title.indexOf("|");
				if (minus > -1) title = title.substring(0, minus);

				minus = title.indexOf("::");
				if (minus > -1) title = title.substring(0, minus);

				
				String url = in2Searcher.getValueInDocument(i, "url");
				document.url=url;
				document.docid= in2Searcher.getValueInDocument(i, "DOC_ID");

				// Maps are keyed by this value; a repeated key overwrites the earlier document's
				// entries everywhere.
				if (url == null) {
					url = in2Searcher.getValueInDocument(i, "DOC_ID");
				}
				
				titles.put(url, title);

				String content = in2Searcher.getValueInDocument(i, "CONTENT");
				document.content=content;
				String desc = content.substring(0, Math.min(100, content.length()));
				descriptions.put(url, desc);
				
				// Handles a title that the cutting emptied, e.g. one starting with "-", by using
				// the first 150 content characters instead.
				if ((title == null) || (title.length() == 0)) {
				//get first 150 chars and replace spaces by _ for recognition of the label
					title = content.substring(0, Math.min(150, content.length())); 
					title = title.replaceAll(" ", "_");
					
					titles.put(url, title);
				}

				String imgsurls = in2Searcher.getValueInDocument(i, "IMG");
				document.imgurls=imgsurls;
				if (imgsurls != null) {
					Vector<String> imgsurlsvect = new Vector<String>();
					// Entries are split on ")", so each piece keeps its "(H=..,W=..,S=.." suffix
					// for the parsing done when images are chosen.
					String[] imgsurlsarray = imgsurls.split("\\)");
					
					for (String imgurl : imgsurlsarray) {
						if (imgurl.trim().length() > 0) {
							imgsurlsvect.add(imgurl);
						}
					}
					imgs.put(url, imgsurlsvect);

				}
				
				String vdosurls = in2Searcher.getValueInDocument(i, "VIDEO");
				document.vdourls=vdosurls;

				if (vdosurls != null) {
					Vector<String> vdosurlsvect = new Vector<String>();
					String[] vdosurlsarray = vdosurls.split("\\)");
					
					for (String vdourl : vdosurlsarray) {
						if (vdourl.trim().length() > 0) {
							vdosurlsvect.add(vdourl);
							System.out.println(vdourl+" => "+url);
						}
					}
					vdos.put(url, vdosurlsvect);

				}
				


				documents.put(url, document);
				String rawstream = in2Searcher.getValueInDocument(i, "TMS_RAW_STREAM");				 
				 				 
				// Receives the normalized title, so the title tests inside match on underscores.
				HashMap<String, DocVector> cooccurences = getCoocurrences(rawstream, title);
				if (cooccurences == null) cooccurences = new HashMap<String, DocVector>();
								
				DocVector docvec = new DocVector();
				Iterator<String> coocsIter = cooccurences.keySet().iterator();
								
				while (coocsIter.hasNext()) {
					String feat = coocsIter.next();

					df.increment(feat);
					docvec.increment(feat);
					
					DocVector coocs = cooccurences.get(feat);

					// A substring test, so a feature inside a longer title word also counts as
					// being in the title.
					if (title.indexOf(feat) > -1) {					
						
						titlesWords.increment(feat);
						
						DocVector titlespositions = positionsInTitle.get(feat);
						if (titlespositions == null) {
							titlespositions = new DocVector();
						}
												
						titlespositions.setWeight(url, (double) title.indexOf(feat));
						positionsInTitle.put(feat, titlespositions);
										
						Iterator<String> coocsOfFeatIter = coocs.iterator();
						while (coocsOfFeatIter.hasNext()) {
							String cInTitle = coocsOfFeatIter.next(); //a feature co-occuring with feat
						
														
							int posInTitle = title.indexOf(cInTitle);
							
							// The pair counts only when both terms are in the title; the partner's
							// title position is recorded as well.
							if (posInTitle > -1) {
								DocVector titlecooc = coocsInTitle.get(feat);
								if (titlecooc == null) {
									titlecooc = new DocVector();
								}
								
								titlecooc.increment(cInTitle);
								coocsInTitle.put(feat, titlecooc);
						
								titlespositions = positionsInTitle.get(cInTitle);
								if (titlespositions == null) {
									titlespositions = new DocVector();
								}
								titlespositions.setWeight(url, (double) posInTitle);
															 
								positionsInTitle.put(cInTitle, titlespositions);
							}
						}
					}

					DocVector oldContext = contextsIndex.get(feat);
					if (oldContext == null) {
						oldContext = new DocVector();
					}

					oldContext.add(coocs);
								
					contextsIndex.put(feat, oldContext);
					
				}
				urlsToDocVec.put(url, docvec);
								
			}
						
			Feature[] highDF = df.sortByWeight();			
			HashMap<String, TreeSet<String>> clusters = new HashMap<String, TreeSet<String>>();
			DocVector selectedFeatures = new DocVector();
			for (Feature f : highDF) {
				// Keeps features found in at least 3 documents.
				if (f._d > 2) {
					System.out.println(f);
					DocVector coocTitle = coocsInTitle.get(f._string);
					if (coocTitle != null) {
						DocVector filtered = coocTitle;
						
						Feature[] filts = filtered.sortByWeight();
						TreeSet<String> clust = new TreeSet<String>();
						clust.add(f._string);
						for (Feature filt : filts)
							clust.add(filt._string);
						
						// A cluster is the feature plus every term that co-occurred with it in a
						// title; only sizes 2 to 8 are kept.
						if (clust.size() > 1 && clust.size() < 9) {
							clusters.put(f._string, clust);
							selectedFeatures.setWeight(f);
						}
					}
				}
			}

			Vector<TreeSet<String>> mergedClusters = new Vector<TreeSet<String>>();

			Feature[] selectFeats = selectedFeatures.sortByWeight();
			// Each selected cluster is compared with every merged cluster so far and unioned into
			// each one it shares at least 2 terms with; e.g. {a,b,c} and {a,b,d} give {a,b,c,d}. A
			// union reaching 9 terms is replaced by an empty set, and a cluster that overlaps none
			// is appended as new.
			for (Feature f : selectFeats) {
				// merge similar
				TreeSet<String> cluster = clusters.get(f._string);
				boolean merged = false;
				for (int i = 0; i < mergedClusters.size(); i++) {
					TreeSet<String> prevClust = mergedClusters.get(i);
					Set<String> tmp = new TreeSet<String>();					
					for(String x:cluster) {
						if(prevClust.contains(x)) tmp.add(x);
					}
					
					if (tmp.size() > 1) {
						merged = true;
						prevClust.addAll(cluster);
						if(prevClust.size()<9)
							mergedClusters.set(i,prevClust);
						else mergedClusters.set(i, new TreeSet<String> ()); // avoid too big clusters
					}
				}

				if (!merged) {
					mergedClusters.add(cluster);
				}
			}

			Vector<HotTopic> todayTopics = new Vector<HotTopic>();

			for (TreeSet<String> clust : mergedClusters) {
				// Clusters of 4 or more terms become topic candidates; emptied oversized clusters
				// fall out here.
				if (clust.size() > 3) {
										
					
					DocVector clustInOrder = new DocVector();
					
					Iterator<String> clustIter = clust.iterator();
					DocVector urls = new DocVector();
					while (clustIter.hasNext()) {
						String clustItem = clustIter.next();
						
						// Every cluster term has an entry, because terms enter clusters only after
						// their title position was recorded.
						DocVector urlsandPos = positionsInTitle.get(clustItem);
																		
						Iterator<String> urlsIter = urlsandPos.iterator();
						while (urlsIter.hasNext()) {
							String url = urlsIter.next();
							urls.increment(url);							
						}

						// Mean title position across URLs; e.g. positions 0 and 10 give 5.
						clustInOrder.setWeight(clustItem, positionsInTitle.get(clustItem).getSumWeight() / (double) positionsInTitle.get(clustItem).size());
					}
					System.out.println(clustInOrder);
					// Keeps URLs whose titles contain at least 3 cluster terms; a topic needs at
					// least two such URLs.
					urls.removeLessThanWeight(3); 
								
					if (urls.size() > 1) {

						// Counts document features found in each related title; those present in
						// at least 2 titles are added to the cluster terms.
						DocVector keywordsInTitle = new DocVector();

						Iterator<String> docsIter = urls.iterator();
						while (docsIter.hasNext()) {
							String url = docsIter.next();

							String title = titles.get(url);
													
							DocVector dv = urlsToDocVec.get(url);
						
							Iterator<String> dvIter = dv.iterator();
							while (dvIter.hasNext()) {
								String keyword = dvIter.next();
								int posTitle = title.indexOf(keyword);
								
								if (posTitle > -1) {
									keywordsInTitle.increment(keyword);
								}																		
							}							
						}
						
						keywordsInTitle.removeLessThanWeight(2); 

						clustInOrder.add(keywordsInTitle); // add with number of occurrencies
						 					

						// find main label
						
						HashMap<String, String> labelsCandidates = new HashMap<String, String> ();
						
						// For each related URL, builds a label from the cluster terms found in its
						// title, with underscores shown as spaces. Words repeated by a substring
						// check are dropped, e.g. "ab cd ab" gives "ab cd"; each kept word is
						// counted in localDF once per title.
						docsIter = urls.iterator();
						
						DocVector localDF = new DocVector();
						
						while (docsIter.hasNext()) {
							
							DocVector bestTitleComponents = new DocVector();

							String url = docsIter.next();
							String title = titles.get(url);

							Iterator<String> clusterIter = clustInOrder.iterator();
							StringBuffer bestLabelTopics = new StringBuffer();
							
							while (clusterIter.hasNext()) {
								String label = clusterIter.next();
								
								int pos = title.indexOf(label);
								if (pos > -1) {									
									bestTitleComponents.setWeight(label.replaceAll("_", " "), pos);
								}
							}
							Feature[] labels = bestTitleComponents.sortByWeight();
							// Builds the label by walking the sorted terms from the last to the
							// first.
							for (int k=(labels.length-1); k>=0; k--){
	    						bestLabelTopics.append(labels[k]._string).append(" ");
	    					}

							String label = bestLabelTopics.toString().trim();
							
							// remove duplicates
							
							String seens = "";
							bestLabelTopics = new StringBuffer();
							
							for (String s:label.split(" ")){
								if (seens.indexOf(s)<0){
									seens +=s+" ";
									bestLabelTopics.append(s).append(" ");
									localDF.increment(s); 
								}
							}
							
							label = bestLabelTopics.toString().trim();
		    											    						
		    				System.out.println(title+"/"+label+"/"+localDF);
		    				
		    				writer.write(title+"/"+label+"/"+localDF+"\n");
		    				
		    				// Only non-empty labels compete.
		    				if(label.length()>0) labelsCandidates.put(url, label);
						}
						String maxURL="";
						
						String maxLabel="";
						double maxScore = 0;
						double sumScore = 0;
						Vector<String> maxImgs = null;
						int maxSIZE =0;
						
						DocVector labels = new DocVector();
						
						Iterator<String> labelsIter = labelsCandidates.keySet().iterator();
						while(labelsIter.hasNext()) {
							
							String url = labelsIter.next();
							String label = labelsCandidates.get(url);
							
							for (String single :label.split(" ")) {
								labels.increment(single);
							}
						}
						
						// Scores each label: 3 or 5 words cost 6, 2 or 6 words cost 20, more than
						// 6 cost 100. Each word adds its localDF and loses 10 if that count is
						// below 3. E.g. 4 words with counts 5,4,3,2 score 14-10=4. The best score
						// must exceed 0 to win.
						labelsIter = labelsCandidates.keySet().iterator();
						while(labelsIter.hasNext()) {
							
							String url = labelsIter.next();
							String label = labelsCandidates.get(url);
														
							String[] singles = label.split(" ");
							
							double score = 0;
							
							if (singles.length ==5 || singles.length ==3) score 	= score - 6;
							if (singles.length ==6 || singles.length ==2 ) score 	= score - 20;							
							if (singles.length>6) score-= 100;
														
							for (String single : singles) {
								score += localDF.getWeight(single);
								
								if (localDF.getWeight(single)<3){
									score = score - 10;
								}
							}
							
							if (score>maxScore){
								maxScore = score;
								maxLabel = label;
								maxURL = url;
							}
						}
						
						// The winning label must contain at least two words.
						if(maxLabel.length()>0 && maxLabel.indexOf(" ")>-1) {
						
							System.out.println("Best label = "+maxLabel+" with score:"+maxScore+" for url:"+maxURL+" ("+urls.size()+") related news / score="+(sumScore));
							writer.write("Best label = "+maxLabel+" with score:"+maxScore+" for url:"+maxURL+" ("+urls.size()+") related news / score="+(sumScore)+"\n");
						
							HotTopic todaytopic = new HotTopic();
							todaytopic.topicLabel = maxLabel;
							todaytopic.relatedURLs = urls;
							
							Vector<O2Document> relatedArticles = new Vector<O2Document>();
							Iterator<String> documentsIter = urls.iterator();
							while (documentsIter.hasNext()) {
								String url = documentsIter.next();
								O2Document o2doc = documents.get(url);
								relatedArticles.add(o2doc);
							}

							todaytopic.relatedDocuments = relatedArticles;							
							
							todaytopic.topics = clustInOrder;
							todaytopic.numberOfDocuments = urls.size();					 
							todaytopic.score = sumScore;
												
							todaytopic.mainURL = maxURL;
							O2Document mainArticle = documents.get(maxURL);
							todaytopic.mainArticle = mainArticle;
							
							todaytopic.imagesURL = new Vector<String>();							
							
							// Images from all related URLs qualify when the entry parses, the size
							// exceeds 25, both sides exceed 150 and the URL starts with http; the
							// largest size becomes mainIMG. E.g. "u(H=300,W=400,S=80" yields
							// height 300, width 400, size 80.
							Iterator<String>urlsIter = urls.iterator();
							
							while(urlsIter.hasNext()) {
									
									String url = urlsIter.next();
									
									Vector<String> imgsURL = imgs.get(url);
									if(imgsURL !=null && imgsURL.size()>0) { // set images URL							
																				
										if((imgs.get(url) != null) && imgs.get(url).size() >0) {															
											maxImgs = imgs.get(url);
										} else continue;
										
										for(int j=0;j<maxImgs.size();j++) {																					
												
												String imgURLWithSize =  maxImgs.get(j);
												String imgURL= "";
												String size="";
												String height="";
												String width="";
												int sepH = imgURLWithSize.indexOf("(H=");
												int sepW = imgURLWithSize.indexOf(",W=");
												int sepS = imgURLWithSize.indexOf(",S=");
												
												// Parsing needs all three markers; an entry lacking
												// any of them is skipped.
												if((sepH >-1) &(sepW>-1) & (sepS>-1)) { // correct format
													imgURL= imgURLWithSize.substring(0,sepH);
													height= imgURLWithSize.substring(sepH+3,sepW);
													width= imgURLWithSize.substring(sepW+3,sepS);
													size= imgURLWithSize.substring(sepS+3);												
													int imgsize = Integer.parseInt(size);
													int h = Integer.parseInt(height);
													int w = Integer.parseInt(width);
																									
													if(imgsize>25 && h>150 && w>150 && imgURL.startsWith("http") ) {														
														todaytopic.imagesURL.add(imgURL);
														if(imgsize>maxSIZE) {
															maxSIZE=imgsize;
															todaytopic.mainIMG= imgURL;
															todaytopic.mainIMG_H= height;
															todaytopic.mainIMG_W= width;
														}
													}															
												}
												
										}															
										
								}
								
							}						
							todayTopics.add(todaytopic);
						}
					}
				}
			}
			//remove duplicates from todayTopics (same article for two distinct topics
			
			//but first make the todayTopics sorted
			 
			PriorityQueue<HotTopic> temp = new PriorityQueue<HotTopic>();
			for (HotTopic hot: todayTopics)
				temp.add(hot);
			
			Vector<HotTopic> result = new Vector<HotTopic>();
			// A topic is dropped when its topic keys share more than 3 terms with any topic
			// already kept; e.g. 4 shared terms cause a skip.
			while (temp.size() != 0) {

				HotTopic topic = temp.poll();
				
				DocVector currentTopic = topic.topics; //topics-based comparison (instead of relatedURLs)

				Set<String> featsVect = currentTopic.keySet();
				boolean toSkip = false;
				for (int j = 0; j < result.size(); j++) {
					
					DocVector prevtopics = result.get(j).topics;					
					
					Set<String> topicsCluster = prevtopics.keySet();
					
					Set<String> tmp = new TreeSet<String>();					
					for(String x:topicsCluster) {
						if(featsVect.contains(x)) tmp.add(x);
					}
					if (tmp.size()>3) toSkip = true;
					
					if (toSkip) {
						break;
					}
				}
				if (!toSkip) {
					result.add(topic);
				} 
			}
			System.out.println("Found " + result.size() + " hot topics.");
			// Closed before formatting; the finally block closes the stream again, and any error
			// from that close is ignored.
			writer.close();
			ostream.close();
			
			// Only the first maxTopics kept topics are formatted.
			return getJSONFormat(result,maxTopics);
			

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ostream != null) {
				try {
					ostream.close();
				} catch (Exception e) {
				}
			}
		}

		return null;
	}
	
	public static String removeXMLSpecialChar(String xml) {
		
		return xml;
		
	}
	
	/**
	 * Formats the first min(maxTopics, size) topics, each with its label, document count, main
	 * article fields and an array of related articles. Any exception is swallowed and returns the
	 * text built so far, which is the empty string.
	 */
	public static String getJSONFormat(Vector<HotTopic> todayTopics, int maxTopics) {
		String todayHotTopics="";
		try {
		JSONArray todayTopicsJSON = new JSONArray();
		 	
		
		for (int i=0; i<Math.min(maxTopics, todayTopics.size());i++) {
			HotTopic topic = todayTopics.get(i);
			
			JSONObject hottopicJSON = new JSONObject();
			 hottopicJSON.put("label", topic.topicLabel);
			 hottopicJSON.put("nbOfDocuments", topic.numberOfDocuments);
			 System.out.println("label:"+topic.topicLabel+"("+topic.numberOfDocuments+")");
			 JSONObject mainArticle = new JSONObject();
			 O2Document main = topic.mainArticle;

			 mainArticle.put("docid", main.docid);
			 mainArticle.put("author", main.author);
			 mainArticle.put("title", main.title);
			 mainArticle.put("date", main.date);
			 mainArticle.put("url", main.url);
			 mainArticle.put("content", main.content);
			 mainArticle.put("imgurls", main.imgurls);
			 mainArticle.put("vdourls", main.vdourls);		 
			 
			 hottopicJSON.put("mainArticle", mainArticle);

			 JSONArray relatedArticles = new JSONArray();
			 
			 Vector<O2Document> relatedDocuments = topic.relatedDocuments;
			
			 for (O2Document doc: relatedDocuments) {
				 
				 JSONObject o2doc = new JSONObject();

				 o2doc.put("docid", doc.docid);
				 o2doc.put("author", doc.author);
				 o2doc.put("title", doc.title);
				 o2doc.put("date", doc.date);
				 o2doc.put("url", doc.url);
				 o2doc.put("content", doc.content);
				 o2doc.put("imgurls", doc.imgurls);
				 o2doc.put("vdourls", doc.vdourls);
				 
				 relatedArticles.put(o2doc);
			 }
			 

			 hottopicJSON.put("relatedArticles", relatedArticles);
			 todayTopicsJSON.put(hottopicJSON);
		}
		todayHotTopics = todayTopicsJSON.toString();
		return todayHotTopics;
		
		} catch(Exception e) {
		}
		return todayHotTopics;
	}

	/**
	 * Runs init, computes topics for the NEWS source over a fixed two-day range, and writes the
	 * JSON next to the log file in the output directory.
	 */
	public static void main(String[] args) {
		init();
		TodayTopic today = new TodayTopic();
		
		String to = "20111225"; 
		String from = "20111224";
		int maxTopics = 30;
		 
		try { 
			
			String json = today.getTodayTopics("NEWS",from,to,maxTopics);  
			
			
			File contentFile = new File(outputDir+"/TodayTopic_"+to+".json");
			OutputStream ostream = new FileOutputStream(contentFile, false);
			OutputStreamWriter writer = new OutputStreamWriter(ostream, "UTF-8");
			
			if (json != null) writer.write(json);
			writer.close();
			ostream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("TodayTopic done!");
	}
}
