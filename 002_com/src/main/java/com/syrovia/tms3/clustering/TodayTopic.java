/*
 * Finds the day's news topics from a search index and returns them as JSON. init loads the
 * stopword set, the ncdic dictionary and the searcher and output settings into static fields, so
 * it must run before getTodayTopics. getTodayTopics queries the search server and turns each hit's
 * chunked TMS_RAW_STREAM into features with getCoocurrences and isStopword. It then groups
 * features that co-occur in titles into clusters, merges overlapping clusters and picks a label,
 * main article and images for each. Finally it drops topics that overlap ones already kept and
 * serializes the rest with getJSONFormat, also writing a trace log to outputDir.
 */
package com.syrovia.tms3.clustering;

import com.syrovia.dor.api.IN2StdSearcher;
import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.util.ResourceManager;
import com.syrovia.tms3.util.TMSLogger;
import com.syrovia.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class TodayTopic
{
	/**
	 * Entries loaded by loadNCDic; getCoocurrences rejects any feature found here unless the
	 * feature appears in the document title.
	 */
	private static TreeSet<String> ncDic = new TreeSet<String>();
	/**
	 * Replaced in init by the ResourceManager set; when it is null, isStopword skips both the set
	 * lookup and the length rule.
	 */
	private static TreeSet<String> stopwords = new TreeSet<String>();
	
	
	/**
	 * Used with matches(), so the whole keyword must be digits with optional separators and
	 * suffixes from the listed set, or a single ASCII letter; "2011.12" and "X" both match.
	 */
	private static final Pattern numPattern = Pattern.compile("([0-9]+(\\.|,|-|/)*([0-9]+)*(\\.|,|-|/)*(년|개|일|명|월|평|반|시|분|초|층|번지|통|편|달|리|칸)*)|[A-Z]|[a-z]");
	/**
	 * Used with matches(), so only features made entirely of lowercase ASCII letters are rejected,
	 * and only on the non-title path.
	 */
	private static Pattern eng = Pattern.compile("[a-z]+");
	/**
	 * Checked with find(), so one occurrence of any listed character anywhere marks the keyword as
	 * a stopword.
	 */
	private static Pattern pdfGarbage = Pattern.compile("\ub8d5|\ub8d6|\ub9b2|\uad5b|\ubdd0|\uae3f|\ub8cf|\uc802|\uac14|\ub3f4|\ub3f3|\ub9ab|\ucd97|\ud55a|\ub9c0");
	
	/**
	 * Checked with find(); alternatives anchored with ^ or $ only hit at the start or end, the
	 * rest hit anywhere. Punctuation such as commas, brackets and dots is included, so any feature
	 * containing them is rejected.
	 */
	private static Pattern othersGarbage = Pattern.compile("\ud55c\ud3b8_|\uc9c0\ub09c|\uc548\ub155\ud558|\uc62c\ud574_|\uc774\uc81c_|\ud37c\uac00\uc2e4|\ub313\uae00|\ub0b4\ub9d8|_\uc774\uc81c|_\uc5bc\ub9c8|\ud574\ub3c4_|_\ub450|_\uc54a|\ub450_|\uace0_|\ub098\uc120_|_\uc624\ud6c4|\uc624\ud6c4_|\ud2b9\ud30c\uc6d0|\ub85c_|\uad00\ub828_|\ub300\ud55c_|\ub300\ud574_|\uc774\ud558_|\ubc18\uba74_|\uac00_|\uc758_|\ub97c_|\uc744_|\uc774\ubc88_|\ud604\uc9c0\uc2dc\uac04|\uc624\ub298|\uac00\uc6b4\ub370|\uc704\ud574|\uc548\ud0c0\uae4c\uc6b4|\uc5f4\ub9b0|\uc624\uc804|_\ub0b4\ub144|\uc774\ub0a0_|\ud300_|topRising_|const_|bool_|int_|_\uc2dc\uac04|_\uc2dc\uc7a5|\uc8fc\uac04_\u2502|\u00b7|\u25b6|\uff09|`|\u0010|\u0018|@|\u300e|\u318d|\u00d7|,|~|\u2026|\u201c|\\{|\\}|\\[|\\]|\uff1e|-|-|\\\"|\\(|\\$|!|#|'|%|&|=|\\+|\\?|/|\\*|<|>|:|\\.|;|\u2019|\\)|\u2018|\ud1b5\ud574|\ub294\ub2e4|\uc5d0\ub3c4|\uc544\uc9c1|\ud14c\ub2c8\uae4c|\ud150\ub370|\ub2e4\ub97c|\ubb50|\uc774\ub780|\ub77c\ub294|\uc774\ub77c\ub294|\ub420|\ucbe4|\ub838|\uc654|\uac19|\ub54c\ubb38\uc5d0|\ub294\ub370|\uc5d0\uc11c|\uc5d0\uac8c|\ucce4|\uc92c|\uc788|\uc5c6|\uc600|\uc5c8|\uc558|\uaca0|\uc54a|\uc796|\uc2b5\ub2c8|_\ucd08$|_\ud558$|_\ud574$|\uc744\ub54c|\ub54c|\uba87|\uc744\uae4c|^\ub450_|_\uac8c$|_\uac74$|\uac83|\ubc16|\ud55c\ub54c|\ubcf4\ub0b4|\ub4dc\ub9b4|\ub2c8\uae4c|\ub9ce");
	
	
	/**
	 * Checked first in isStopword, with find(), so a match anywhere in the keyword rejects it.
	 */
	private static Pattern date = Pattern.compile("[0-9]+[년|월|일|시|분|초|말]|이틀째|지난|초|새벽|지난번|오후|최근|오전|낮|저녁|밤|현지시간|시기|처음");
	
	
	/**
	 * The three settings below are set by loadXMLProp; if the config cannot be read they stay null
	 * or 0.
	 */
	private static String searcherIP;
	private static int searcherPort;
	private static String outputDir;

	/**
	 * Paths are relative to the working directory; the order matters only because getTodayTopics
	 * needs all three results.
	 */
	public static void init()
	{
		stopwords = ResourceManager.getInstance().getResourceStopwords();
		loadNCDic("../data/kdic");
		loadXMLProp("../conf/TodayTopic.xml");
	}
	
	/**
	 * XML 설정 파일에서 프로퍼티를 가져 온다.
	 * 
	 * @param resXMLPropFile
	 *            설정 XML 파일 경로
	 */
	@SuppressWarnings("unchecked")
	public static void loadXMLProp(String resXMLPropFile)
	{
		// Any failure (missing file or element, non-numeric port) is only logged; fields after the
		// failing line keep their old values, so a bad SearcherPort leaves outputDir unset.
		try
		{
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(new File(resXMLPropFile));
			Element root = doc.getRootElement();
			searcherIP = root.getChildTextTrim("SearcherIP");
			searcherPort = Integer.parseInt(root.getChildTextTrim("SearcherPort"));
			outputDir = root.getChildTextTrim("OutputDir");
			
		}
		catch (Exception e)
		{
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
	}

	@SuppressWarnings("resource")
	public static void loadNCDic(String dicLoc)
	{
		BufferedReader br;
		try
		{
			// The set is replaced before the file is opened, so a failed load leaves an empty
			// dictionary rather than the previous one.
			ncDic = new TreeSet<String>();
			br = new BufferedReader(
									new InputStreamReader(
															new FileInputStream(dicLoc + "/ncdic.txt"),
															"UTF8"));
			String temp = "";
			while ((temp = br.readLine()) != null)
			{
				// indexOf(";") <= 0 keeps lines with no ';' or with ';' as the first character:
				// ";abc" is kept, while "abc;x" is dropped.
				if (temp.trim().length() > 0 && temp.trim().indexOf(";") <= 0)
				{
					ncDic.add(temp.trim());
				}
			}
			br.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Input is newline-separated lines whose first space-separated token looks like "feature/POS".
	 * Each line yields features, and every feature is paired with the features of up to 10 earlier
	 * non-blank lines. The result maps each feature to a DocVector of co-occurring features with
	 * their counts. Only features with at least one co-occurrence become keys; the caller treats
	 * these keys as the document's features. Returns null on any exception.
	 */
	private static HashMap<String, DocVector> getCoocurrences(
																String newChunkedString,
																String title)
	{
		int windowsize = 10;
		int maxLines = 5000;

		try
		{
			Vector<Vector<String>> linesFeats = new Vector<Vector<String>>();
			HashMap<String, DocVector> coocsDoc = new HashMap<String, DocVector>();
			StringTokenizer linestoken = new StringTokenizer(
																newChunkedString,
																"\n");

			int nbLines = 0;
			while (linestoken.hasMoreTokens() && nbLines < maxLines)
			{
				// Counted before the blank check, so blank lines use up the 5000-line budget but
				// never enter linesFeats or the window.
				nbLines++;
				String wordline = linestoken.nextToken();

				if (wordline.trim().length() > 0)
				{
					// Only the first token of the line is used; the rest of the line is ignored.
					String[] chunkElemnts = wordline.split(" ");
					Vector<String> feats = new Vector<String>();
					String feat = chunkElemnts[0];
					String pos = "";
					// Splits at the first '/': "a_b/NC" gives feat "a_b" and pos "NC"; with no
					// '/', pos stays empty.
					int pospos = feat.indexOf("/");   
					if (pospos > -1)
					{
						pos = feat.substring(pospos + 1);
						feat = feat.substring(0, pospos);
					}
					
					String longest = feat;
					// First gate: the feature either appears in the title and is not a stopword,
					// or is 1 to 33 characters long, not a stopword, not in ncDic and not all
					// lowercase ASCII.
					if (
							(title.indexOf(longest) > -1 && !isStopword(longest)) 
							||
							((longest.length() > 0 && longest.length() < 34 && !isStopword(longest)) && !ncDic.contains(longest) && !eng.matcher(longest).matches())
						)
					{
						// Second gate: title features pass again. Compounds containing '_' pass
						// regardless of POS. Single words pass only if pos is not NC, not UW and
						// does not contain NN. So a non-title "x/NC" is dropped while "x_y/NC" is
						// kept.
						if (
								(title.indexOf(longest) > -1 && !isStopword(longest)) 
								||
								(
									(
										longest.indexOf("_") > -1
										||
										((longest.indexOf("_") < 0) && (!pos.equals("NC") && !pos.equals("UW") && pos.indexOf("NN") <= -1))
									)
								)
							)
						{
							feats.add(longest);
						}
					}
					
					
					// Each part of a compound is tested with the same two gates and the whole
					// token's pos. Parts never contain '_', so for "x_y/NC" a part survives only
					// if it appears in the title.
					String[] sfeats = feat.split("_");
					if (sfeats.length > 1)
					{
						for (String sf : sfeats)
						{
							longest = sf;
							if (
								(title.indexOf(longest) > -1 && !isStopword(longest)) 
								||
								((longest.length() > 0 && longest.length() < 34 && !isStopword(longest)) && !ncDic.contains(longest) && !eng.matcher(longest).matches())
							)
							{
								if (
										(title.indexOf(longest) > -1 && !isStopword(longest)) 
										||
										(
										(
											longest.indexOf("_") > -1
											||
											((longest.indexOf("_") < 0) && (!pos.equals("NC") && !pos.equals("UW") && pos.indexOf("NN") <= -1))
										)
									)
									)
								{
									feats.add(sf);
								}
							}
						}
					}

					// Added even when empty, so a line with no features still occupies one slot of
					// the 10-line window.
					linesFeats.add(feats);
					// The current line sits at size-1, so l=1..10 reaches back 1 to 10 lines and
					// same-line pairs are never counted; on the third line, only indexes 1 and 0
					// exist.
					for (int l = 1; l <= windowsize; l++)
					{
						int prevLine = linesFeats.size() - 1 - l;
						if (prevLine >= 0)
						{
							Vector<String> featsPrevLine = linesFeats.get(prevLine);

							for (int k = 0; k < feats.size(); k++)
							{
								String f1 = feats.get(k);
								for (int c = 0; c < featsPrevLine.size(); c++)
								{
									String f2 = featsPrevLine.get(c);

									// c est la cooc de k
									if (!f1.equals(f2))
									{
										DocVector f1coocs = coocsDoc.get(f1);
										if (f1coocs == null)
										{
											f1coocs = new DocVector();
										}
										f1coocs.increment(f2);
										coocsDoc.put(f1, f1coocs);

										DocVector f2coocs = coocsDoc.get(f2);
										if (f2coocs == null)
										{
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
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only after an exception; getTodayTopics replaces null with an empty map.
		return null;
	}

	/**
	 * Rules apply in order: date find, full numeric match, then the set lookup, the garbage
	 * patterns and length < 2. The length rule is applied only when stopwords is non-null.
	 */
	public static boolean isStopword(String keyword)
	{
		
		if (date.matcher(keyword).find())
		{
			return true;
		}
		// 숫자 필터링

		if (numPattern.matcher(keyword).matches())
		{
			return true;
		}
		
		boolean isstop = false;
		if (stopwords != null)
		{
			isstop = keyword == null || (stopwords.contains(keyword)) || pdfGarbage.matcher(keyword).find() || othersGarbage.matcher(keyword).find() || keyword.length() < 2;
		}
		else
			isstop = keyword == null || pdfGarbage.matcher(keyword).find() || othersGarbage.matcher(keyword).find();

		return isstop;
	}
	
	/**
	 * "20111225" gives YEAR 2011, MONTH 11 (Calendar months are zero-based) and DAY_OF_MONTH 25;
	 * time fields keep the current time. Short, null or non-numeric input ends in the catch and
	 * returns null.
	 */
	public static Calendar getCal(String yyyyMMdd){
		try
		{
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, Integer.parseInt(yyyyMMdd.substring(0, 4)));
			cal.set(Calendar.MONTH, Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(yyyyMMdd.substring(6, 8)));
			
			return cal;
			
		}
		catch (Exception e)
		{
			return null;
		}

	}
	
	
	public TodayTopic()
	{

	}

	/**
	 * Without a query, documents are selected only by the from and to DATE values.
	 */
	public String getTodayTopics(
									String sources,
									String from,
									String to,
									int maxTopics)
	{
		return getTodayTopics(null, sources, from, to, maxTopics);
	}
	

	/**
	 * Returns a JSON array of at most maxTopics topics, or null if any step throws. sources is a
	 * '/'-separated list of index names; from and to are DATE values.
	 */
	public String getTodayTopics(
									String query,
									String sources,
									String from,
									String to,
									int maxTopics)
	{

		OutputStream ostream = null;
		OutputStreamWriter writer = null;
		try
		{
			
			// At most 2000 hits are requested and processed.
			int maxdocs = 2000;
			
			// One log per to date, overwritten on each run.
			File contentFile = new File(outputDir + "/TodayTopic_" + to + ".log");
			ostream = new FileOutputStream(contentFile, false);
			writer = new OutputStreamWriter(ostream, "UTF-8");
			
			
			
			// Per-feature sum of co-occurrence vectors across all documents.
			HashMap<String, DocVector> contextsIndex = new HashMap<String, DocVector>();

			// Keyed by url, or DOC_ID when url is missing; a later hit with the same key
			// overwrites an earlier one here and in the other url maps.
			HashMap<String, O2Document> documents = new HashMap<String, O2Document>();

			// Each feature gains 1 per document whose co-occurrence map contains it.
			DocVector df = new DocVector();

			IN2StdSearcher in2Searcher = new IN2StdSearcher();
			in2Searcher.setServer(searcherIP, searcherPort);
			

			// Index querying
			String[] sourcesArray = sources.split("/");
			for (String s : sourcesArray){
				in2Searcher.addIndex(s);
			}
			
			// With a query, TMS_RAW_STREAM must match it and DATE must fall in from..to. Without
			// one, DATE must equal from or to, so dates lying strictly between them are not
			// searched.
			if(query != null){
				in2Searcher.addQueryEx(query, "TOKENS", "TMS_RAW_STREAM", "AND");
				in2Searcher.addRangeField("DATE", from, to);
				
			} else {
				in2Searcher.addQueryEx(from, "TOKENS", "DATE", "OR");
				in2Searcher.addQueryEx(to, "TOKENS", "DATE", "OR");
			}
			
			
			// Newest first by DATE, then TIME.
			in2Searcher.addSortField("DATE", false);
			in2Searcher.addSortField("TIME", false);
			in2Searcher
					.addReturnField(
									"DOC_ID/url/TITLE/AUTHOR/DATE/TIME/TMS_CATEGORY/CONTENT/IMG/VIDEO/TMS_RAW_STREAM",
									false);
			in2Searcher.setReturnPositionCount(0, maxdocs);

			// A failed search is only printed; processing continues with whatever getDocumentCount
			// reports.
			if (!in2Searcher.searchDocument()){
				System.out.println("some error");
				System.out.println(in2Searcher.getLastErrorMessage());
			}
			else
			{				
				
				long SearchCount = in2Searcher.getTotalDocumentCount();
				System.out.println("Total docs = "+SearchCount);
			}

			long returnCount = in2Searcher
					.getDocumentCount();

			// Title feature mapped to counts of its co-occurring features that also appear in the
			// same title.
			HashMap<String, DocVector> coocsInTitle = new HashMap<String, DocVector>();

			// Feature mapped to url and the character offset of the feature in that url's title; a
			// later setWeight for the same url overwrites the earlier one.
			HashMap<String, DocVector> positionsInTitle = new HashMap<String, DocVector>();

			HashMap<String, Vector<String>> imgs = new HashMap<String, Vector<String>>(); // url/list
																		// of
																		// the
																		// images
																		// url

			HashMap<String, Vector<String>> vdos = new HashMap<String, Vector<String>>(); // url/list
																		// of
																		// the
																		// vdos
																		// url

			HashMap<String, String> titles = new HashMap<String, String>(); // url/title
			HashMap<String, String> descriptions = new HashMap<String, String>(); // url/description
			HashMap<String, DocVector> urlsToDocVec = new HashMap<String, DocVector>(); // url/docvec

			DocVector titlesWords = new DocVector(); // docv/in title

			for (int i = 0; i < returnCount; i++)
			{
				O2Document document = new O2Document();

				String author = in2Searcher.getValueInDocument(	i,
																"AUTHOR");
				document.author = author;

				String date = in2Searcher.getValueInDocument(	i,
																"DATE");
				document.date = date;

				String title = in2Searcher.getValueInDocument(	i,
																"TITLE");
				document.title = title;
				// Spaces become '_' so that compound features can match titles with indexOf. The
				// title is then cut at the first '-', '|' and "::": "A B - Site" becomes
				// "A_B_-_Site" and then "A_B_".
				title = (title == null) ? "" : title.replaceAll(" ", "_");

				int minus = title.indexOf("-");
				if (minus > -1)
				{
					title = title.substring(0, minus);
				}
				minus = title.indexOf("|");
				if (minus > -1)
				{
					title = title.substring(0, minus);
				}
				
				minus = title.indexOf("::");
				if (minus > -1)
				{
					title = title.substring(0, minus);
				}
				

				String url = in2Searcher
						.getValueInDocument(i, "url");
				document.url = url;
				document.docid = in2Searcher
						.getValueInDocument(i, "DOC_ID");
				
				// document.url stays null here; only the map key falls back to DOC_ID.
				if(url == null){
					url = in2Searcher
							.getValueInDocument(i, "DOC_ID");
				}

				titles.put(url, title);

				String content = in2Searcher
						.getValueInDocument(i, "CONTENT");
				document.content = content;

				// The first 100 characters of the content serve as the description.
				String desc = content.substring(
												0,
												Math.min(100, content.length()));
				descriptions.put(url, desc);
				// When cutting leaves nothing (for example a title starting with '-'), the first
				// 150 content characters with '_' for spaces become the title.
				if (title == null || title.length() == 0)
				{
					title = content.substring(
												0,
												Math.min(	150,
															content.length()));
					title = title.replaceAll(" ", "_");
					titles.put(url, title);
				}

				String imgsurls = in2Searcher
						.getValueInDocument(i, "IMG");
				document.imgurls = imgsurls;
				if (imgsurls != null)
				{
					Vector<String> imgsurlsvect = new Vector<String>();
					// Splitting on ')' leaves entries shaped like "url(H=h,W=w,S=s", which the
					// image filter below parses.
					String[] imgsurlsarray = imgsurls.split("\\)");
					for (String imgurl : imgsurlsarray)
					{
						if (imgurl.trim().length() > 0)
						{
							imgsurlsvect.add(imgurl);
						}
					}
					imgs.put(url, imgsurlsvect);
				}

				String vdosurls = in2Searcher
						.getValueInDocument(i, "VIDEO");
				document.vdourls = vdosurls;
				if (vdosurls != null)
				{
					Vector<String> vdosurlsvect = new Vector<String>();
					String[] vdosurlsarray = vdosurls.split("\\)");
					for (String vdourl : vdosurlsarray)
					{
						if (vdourl.trim().length() > 0)
						{
							vdosurlsvect.add(vdourl);
							System.out.println(vdourl+" => "+url);
						}
					}
					vdos.put(url, vdosurlsvect);
				}

				documents.put(url, document);

				String rawstream = in2Searcher
						.getValueInDocument(i, "TMS_RAW_STREAM");

				// The cut, underscore form of the title is passed, so title checks inside
				// getCoocurrences use it.
				HashMap<String, DocVector> cooccurences = getCoocurrences(	rawstream,
																			title);
				if (cooccurences == null) cooccurences = new HashMap<String, DocVector>();

				DocVector docvec = new DocVector();

				for (Iterator<String> coocsIter = cooccurences.keySet().iterator(); coocsIter.hasNext();)
				{
					String feat = coocsIter.next();
					// Keys are unique per document, so df and docvec each gain exactly 1 per
					// feature per document.
					df.increment(feat); // feature DF
					docvec.increment(feat);
					DocVector coocs = cooccurences.get(feat);

					// For a feature present in the title, its title offset is recorded. Every
					// co-occurring feature also present in the title is counted in coocsInTitle
					// and gets its own offset recorded.
					if (title.indexOf(feat) > -1)
					{	
						titlesWords.increment(feat);
						DocVector titlespositions = positionsInTitle.get(feat);
						if (titlespositions == null)
						{
							titlespositions = new DocVector();
						}
						titlespositions.setWeight(url, title.indexOf(feat));
						positionsInTitle.put(feat, titlespositions);
						
						for (Iterator<String> coocsOfFeatIter = coocs.iterator(); coocsOfFeatIter.hasNext();)
						{
							String cInTitle = coocsOfFeatIter.next();
							int posInTitle = title.indexOf(cInTitle);
							if (posInTitle > -1)
							{

								DocVector titlecooc = coocsInTitle.get(feat);
								if (titlecooc == null)
								{
									titlecooc = new DocVector();
								}
								titlecooc.increment(cInTitle);
								coocsInTitle.put(feat, titlecooc);
								
								titlespositions = positionsInTitle.get(cInTitle);
								if (titlespositions == null)
								{
									titlespositions = new DocVector();
								}
								titlespositions.setWeight(url, posInTitle);
								positionsInTitle.put(cInTitle, titlespositions);
								
							}
						}
					}

					DocVector oldContext = contextsIndex.get(feat);
					if (oldContext == null)
					{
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
			// Only features whose _d exceeds 2 and that have title co-occurrences can seed a
			// cluster.
			for (Feature f : highDF)
			{
				if (f._d > 2)
				{
					System.out.println(f);
					DocVector coocTitle = coocsInTitle.get(f._string);

					if (coocTitle != null)
					{
						DocVector filtered = coocTitle;

						Feature[] filts = filtered.sortByWeight();
						TreeSet<String> clust = new TreeSet<String>();
						clust.add(f._string);
						for (Feature filt : filts)
						{
							clust.add(filt._string);
						}
						// The cluster is the feature plus all its title co-occurrents; only sizes
						// 2 through 8 are kept and their seed features recorded for ordering.
						if (clust.size() > 1 && clust.size() < 9)
						{
							clusters.put(f._string, clust);
							selectedFeatures.setWeight(f);
						}
					}
				}
			}

			Vector<TreeSet<String>> mergedClusters = new Vector<TreeSet<String>>();

			Feature[] selectFeats = selectedFeatures.sortByWeight();
			// A cluster is merged into every existing cluster with which it shares at least 2
			// terms. Merging {a,b,c} with {b,c,d} gives {a,b,c,d}, while a union reaching 9 terms
			// empties that slot. addAll changes the stored set in place; a cluster that merges
			// nowhere is appended.
			for (Feature f : selectFeats)
			{
				TreeSet<String> cluster = clusters.get(f._string);
				boolean merged = false;
				for (int m = 0; m < mergedClusters.size(); m++)
				{
					TreeSet<String> prevClust = mergedClusters.get(m);

					Set<String> tmp = new TreeSet<String>();
					for (Iterator<String> i = cluster.iterator(); i.hasNext();)
					{
						String x = i.next();

						if (prevClust.contains(x))
						{
							tmp.add(x);
						}
					}

					if (tmp.size() > 1)
					{
						merged = true;
						prevClust.addAll(cluster);
						if (prevClust.size() < 9)
						{
							mergedClusters.set(m, prevClust); // merge
						}
						else // too big
						{
							mergedClusters.set(	m,
												new TreeSet<String>());
						}
					}
				}
				if (!merged)
				{
					mergedClusters.add(cluster);
				}
			}

			Vector<HotTopic> todayTopics = new Vector<HotTopic>();

			for (TreeSet<String> clust : mergedClusters)
			{
				// Only merged clusters of 4 or more terms become topics, so emptied slots are
				// skipped.
				if (clust.size() > 3)
				{
					DocVector clustInOrder = new DocVector();
					DocVector urls = new DocVector();
					for (Iterator<String> clustIter = clust.iterator(); clustIter.hasNext();)
					{
						String clustItem = clustIter.next();

						// Never null: every cluster term was either a title feature or a title
						// co-occurrent, and both got positions recorded.
						DocVector urlsandPos = positionsInTitle
								.get(clustItem);

						for (Iterator<String> urlsIter = urlsandPos.iterator(); urlsIter.hasNext();)
						{
							String url = urlsIter.next();
							// Each url is counted once per cluster term found in its title.
							urls.increment(url);
						}
						// The weight is the term's summed title offsets divided by the number of
						// titles: offsets 0 and 10 give 5.
						clustInOrder.setWeight(	clustItem,
												positionsInTitle
														.get(clustItem)
														.getSumWeight()
														/ positionsInTitle
																.get(clustItem)
																.size());

					}
					System.out.println(clustInOrder);

					// get documents
					DocVector documentsAssociated = urls
							.removeLessThanWeight(3);

					// A topic needs at least two associated documents.
					if (documentsAssociated.size() > 1)
					{
						// get keyword in title with highest data scoring
						DocVector keywordsInTitle = new DocVector();
						// The features of each associated document that occur in its own title are
						// counted. Those passing removeLessThanWeight(2) are added to
						// clustInOrder, so shared title words also become label candidates.
						for (Iterator<String> docsIter = documentsAssociated
								.iterator(); docsIter.hasNext();)
						{
							String url = docsIter.next();
							String title = titles.get(url);

							DocVector dv = urlsToDocVec.get(url);

							for (Iterator<String> dvIter = dv.iterator(); dvIter
									.hasNext();)
							{
								String keyword = dvIter.next();
								int posTitle = title.indexOf(keyword);
								if (posTitle > -1)
								{
									keywordsInTitle.increment(keyword);
								}
							}
						}

						keywordsInTitle = keywordsInTitle
								.removeLessThanWeight(2);
						clustInOrder.add(keywordsInTitle);

						// get main document
						HashMap<String, String> labelsCandidates = new HashMap<String, String>();

						Iterator<String> docsIter = documentsAssociated.iterator();
						DocVector localDF = new DocVector();
						while (docsIter.hasNext())
						{
							// For each document, candidate terms found in its title are keyed with
							// spaces for '_' and weighted by first offset, then sorted by those
							// offsets to form a label.
							DocVector bestTitleComponents = new DocVector();

							String url = docsIter.next();
							String title = titles.get(url);

							for (Iterator<String> clusterIter = clustInOrder
										.iterator(); clusterIter.hasNext();)
							{
								String label = clusterIter.next();

								int pos = title.indexOf(label); // first occurrence
								if (pos > -1)
								{
									bestTitleComponents.setWeight(	label.replaceAll("_", " "),
																	pos);
								}
							}

							Feature[] labels = bestTitleComponents
									.sortByWeight(true);

							StringBuffer bestLabelTopics = new StringBuffer();

							for (Feature l : labels)
							{
								bestLabelTopics.append(l._string).append(" ");
							}

							String label = bestLabelTopics.toString().trim();

							// removing redundant words
							String seens = "";
							bestLabelTopics = new StringBuffer();
							for (String s : label.split(" "))
							{
								if (seens.indexOf(s) < 0)
								{
									seens += s + " ";
									bestLabelTopics.append(s).append(" ");
									localDF.increment(s);
								}
							}
							label = bestLabelTopics.toString().trim();

							TMSLogger.log(
									TMSLogger.INFO,
									title + "/" + label + "/" + localDF);
							writer.write(title + "/" + label + "/" + localDF+"\n");

							if (label.length() > 0)
							{
								labelsCandidates.put(url, label);
							}
						}

						DocVector labels = new DocVector();

						// split labels
						for (Iterator<String> labelsIter = labelsCandidates
								.keySet().iterator(); labelsIter.hasNext();)
						{
							String url = labelsIter.next();
							String label = labelsCandidates.get(url);
							for (String single : label.split(" "))
							{
								labels.increment(single);
							}
						}

						String maxURL = "";
						String maxLabel = "";
						double maxScore = 0;
						double sumScore = 0;
						Vector<String> maxImgs = null;
						String maxIMG = "";
						int maxSIZE = 0;

						// Scoring: 2 or 6 words cost 20, 3 or 5 words cost 6, more than 6 cost
						// 100, and 1 or 4 words cost nothing. Each word adds its localDF and loses
						// 10 if that is below 3. Words with localDF 5,4,3,2 score 14-10=4; three
						// words at 5 score 15-6=9. Only scores above 0 can win, and ties keep the
						// earlier label in HashMap order.
						for (Iterator<String> labelsIter = labelsCandidates.keySet().iterator(); labelsIter.hasNext();)
						{
							String url = labelsIter.next();
							String label = labelsCandidates.get(url);
							String[] singles = label.split(" ");

							double score = 0;
							if (singles.length == 5 || singles.length == 3)
							{
								score -= 6;
							}

							if (singles.length == 6 || singles.length == 2)
							{
								score -= 20;
							}

							if (singles.length > 6)
							{
								score -= 100;
							}

							for (String single : singles)
							{
								score += localDF.getWeight(single);
								if (localDF.getWeight(single) < 3)
								{
									score -= 10;
								}
							}
							
							if (score > maxScore)
							{
								maxScore = score;
								maxLabel = label;
								maxURL = url;
							}

						}

						// A topic is built only when some label scored above 0 and has at least
						// two words.
						if (maxLabel.length() > 0
								&& maxLabel.indexOf(" ") > -1)
						{

							TMSLogger.log(TMSLogger.INFO,
											"Best label = " + maxLabel
													+ " with score:"
													+ maxScore
													+ " for url:" + maxURL
													+ " ("
													+ documentsAssociated
															.size()
													+ ") related news / score="
													+ sumScore);
							
							writer.write("Best label = " + maxLabel
									+ " with score:"
									+ maxScore
									+ " for url:" + maxURL
									+ " ("
									+ documentsAssociated
											.size()
									+ ") related news / score="
									+ sumScore+"\n");

							HotTopic todaytopic = new HotTopic();
							todaytopic.topicLabel = maxLabel;
							todaytopic.relatedURLs = documentsAssociated;
							Vector<O2Document> relatedArticles = new Vector<O2Document>();
							for (Iterator<String> documentsIter = documentsAssociated
									.iterator(); documentsIter.hasNext();)
							{
								String url = documentsIter.next();
								O2Document o2doc = documents.get(url);
								relatedArticles.add(o2doc);
							}
							todaytopic.relatedDocuments = relatedArticles;
							todaytopic.topics = clustInOrder;
							todaytopic.numberOfDocuments = documentsAssociated
									.size();
							todaytopic.score = sumScore;
							todaytopic.mainURL = maxURL;
							O2Document mainArticle = documents.get(maxURL);
							todaytopic.mainArticle = mainArticle;

							// images
							todaytopic.imagesURL = new Vector<String>();
							// Images come from every associated document, not only the main one;
							// maxSIZE starts at 0 for each topic.
							for (Iterator<String> urlsIter = documentsAssociated
									.iterator(); urlsIter.hasNext();)
							{
								String url = urlsIter.next();

								Vector<String> imgsURL = imgs.get(url);
								if (imgsURL != null && imgsURL.size() > 0)
								{
									if (imgs.get(url) != null
											&& imgs.get(url).size() > 0)
									{
										maxImgs = imgs.get(url);
										for (int p = 0; p < maxImgs.size(); p++)
										{
											String imgURLWithSize = maxImgs
													.get(p);

											// filter small images
											String imgURL = "";
											String size = "";
											String height = "";
											String width = "";
											// An entry passes only with all three markers: a part
											// before "(H=" starting with "http", H=300,W=400,S=50
											// would be kept, since S > 25, H > 150 and W > 150.
											// The largest S becomes mainIMG.
											int sepH = imgURLWithSize.indexOf("(H=");
											int sepW = imgURLWithSize
													.indexOf(",W=");
											int sepS = imgURLWithSize.indexOf(",S=");
											if (sepH > -1 & sepW > -1
													& sepS > -1)
											{
												imgURL = imgURLWithSize
														.substring(
																	0,
																	sepH);

												height = imgURLWithSize.substring(
																					sepH + 3,
																					sepW);
												width = imgURLWithSize.substring(
																					sepW + 3,
																					sepS);
												size = imgURLWithSize
														.substring(sepS + 3);

												int imgsize = Integer
														.parseInt(size);
												int h = Integer
														.parseInt(height);
												int w = Integer
														.parseInt(width);

												if ((imgsize > 25 && h > 150 && w > 150)
														&& imgURL
																.startsWith("http"))
												{

													todaytopic.imagesURL
															.add(imgURL);

													if (imgsize > maxSIZE)
													{
														maxSIZE = imgsize;
														todaytopic.mainIMG = imgURL;
														todaytopic.mainIMG_H = height;
														todaytopic.mainIMG_W = width;
													}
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

			// filter ordered topics
			PriorityQueue<HotTopic> temp = new PriorityQueue<HotTopic>();
			for (HotTopic hot : todayTopics)
			{
				temp.add(hot);
			}

			Vector<HotTopic> result = new Vector<HotTopic>();
			while (temp.size() != 0)
			{
				HotTopic topic = temp.poll(); //getting highest score
				DocVector currentTopic = topic.topics;

				Set<String> featsVect = currentTopic.keySet();

				// A topic is skipped if it shares 4 or more terms with any topic already kept, so
				// earlier-polled topics win overlaps.
				boolean toSkip = false;
				for (int r = 0; r < result.size(); r++)
				{
					DocVector prevtopics = result.get(r).topics;

					Set<String> topicsCluster = prevtopics.keySet();
					Set<String> tmp = new TreeSet<String>();
					for (Iterator<String> i = topicsCluster.iterator(); i.hasNext();)
					{
						String x = i.next();

						if (featsVect.contains(x))
						{
							tmp.add(x);
						}
					}

					if (tmp.size() > 3)
					{
						toSkip = true;
					} 
					

					if (toSkip)
					{
						break;
					}
				}

				if (!toSkip)
				{
					result.add(topic);
				}
			}
			
			TMSLogger.log(TMSLogger.INFO, "Found "+result.size()+" hot topics.");
			writer.close();
			ostream.close();

			// Only the first maxTopics of the filtered topics are serialized.
			return getJSONFormat(result, maxTopics);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (writer != null)
				{
					writer.close();
				}
				else if (ostream != null)
				{
					ostream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String removeXMLSpecialChar(String xml)
	{
		return xml;
	}

	/**
	 * Each topic becomes an object with label, document count, main article fields and related
	 * article fields. If serialization throws, the empty string is returned, and maxTopics <= 0
	 * yields "[]".
	 */
	public static String getJSONFormat(
										Vector<HotTopic> todayTopics,
										int maxTopics)
	{
		String todayHotTopics = "";
		try
		{
			JSONArray todayTopicsJSON = new JSONArray();

			for (int i = 0; i < Math.min(maxTopics, todayTopics.size()); i++)
			{
				HotTopic topic = todayTopics.get(i);
				JSONObject hottopicJSON = new JSONObject();
				hottopicJSON.put("label", topic.topicLabel);
				hottopicJSON.put("nbOfDocuments", topic.numberOfDocuments);
				System.out.println("label:" + topic.topicLabel + "("
						+ topic.numberOfDocuments + ")");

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
				for (O2Document doc : relatedDocuments)
				{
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
		}
		catch (Exception e)
		{

		}
		return todayHotTopics;

	}

	@SuppressWarnings("unused")
	private static String getYesterday()
	{
		long now = System.currentTimeMillis();
		// Subtracts 86,400,000 ms, then formats as yyyyMMdd in the default time zone.
		long yesterday = now - (1000 * 60 * 60 * 24);

		SimpleDateFormat formatter = new SimpleDateFormat(	"yyyyMMdd",
															Locale.KOREA);

		return formatter.format(yesterday);
	}

	@SuppressWarnings("unused")
	private static String getToday()
	{
		long now = System.currentTimeMillis();

		SimpleDateFormat formatter = new SimpleDateFormat(	"yyyyMMdd",
															Locale.KOREA);

		return formatter.format(now);
	}

	/**
	 * Runs the query-less search on the NEWS index for two fixed dates and writes the JSON to
	 * outputDir/TodayTopic_<to>.json. A null result leaves that file empty.
	 */
	public static void main(String args[])
	{
		TodayTopic.init();
		TodayTopic today = new TodayTopic();
		String to = "20111225";
		String from = "20111224";
		int maxTopics = 30;
		
		try
		{
			String json = today.getTodayTopics(	"NEWS",
												from,
												to,
												maxTopics);
			
			File contentFile = new File(outputDir + "/TodayTopic_" + to + ".json");
			OutputStream ostream = new FileOutputStream(contentFile, false);
			OutputStreamWriter writer = new OutputStreamWriter(ostream, "UTF-8");
			
			if (json != null)
			{
				writer.write(json);
			}
			
			writer.close();
			ostream.close();
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		System.out.println("TodayTopic done!");
	}

}
