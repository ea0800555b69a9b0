/*
 * Decides whether a candidate trend word should be discarded, using a regex of banned fragments, a
 * shared stopword set and a dictionary Filter built from TrendConf.WORDS_FILTER. One instance is
 * held in a static field that getInstance returns; newInstance replaces it with a fresh object
 * that fetches the stopword set and rebuilds the filter.
 */
package com.syrovia.tms.trend;

import com.syrovia.tms3.util.ResourceManager;
import com.syrovia.tms3.util.filter.Filter;
import com.syrovia.util.LogUtil;

import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrendWordFilter 
{

	/**
	 * Created when the class loads, so getInstance's null check normally finds it already set.
	 */
	private static TrendWordFilter twFilter = new TrendWordFilter();
	
	//금지어  패턴
	private Pattern garbagePattern = Pattern.compile(
			""
			+ "\u201d|\ud300_|topRising_|const_|bool_|int_|_\uc2dc\uac04|_\uc2dc\uc7a5|\uc8fc\uac04_\u2502|\u00b7|\u25b6|\uff09|`|\u0010|\u0018|@|\u300e|\u318d|\u00d7|,|~|\u2026|\u201c|\\{|\\}|\\[|\\]|\uff1e|-|-|\\\"|\\(|\\$|!|#|'|%|&|=|\\+|\\?|/|\\*|<|>|:|\\.|;|\u2019|\\)|\u2018|"					//문장부호
			+ "통해|는다|에도|아직|테니까|텐데|다를|뭐|이란|라는|이라는|될|쯤|"	//조사
			+ "렸|왔|같|때문에|는데|에서|에게|쳤|줬|있|없|였|었|았|겠|않|잖|습니|"	//격조사
			+ "_초$|_하$|_해$|을때|때|몇|을까|"
			+ "^두_|_게$|_건$|것|밖|한때|보내|드릴|니까|많"
			+ "");
	
	private TreeSet<String> stopwords = null;
	private Filter filter = null;
	
	private TrendWordFilter()
	{
		this.stopwords = ResourceManager.getInstance().getResourceStopwords();
		this.filter = new Filter();
		// loadFilter builds its own Filter, so the one assigned on the line above is replaced.
		this.loadFilter(TrendConf.WORDS_FILTER);
	}
	
	/**
	 * Singleton	 
	 * @return
	 */
	public static TrendWordFilter getInstance() 
	{
		if(twFilter == null) {
			synchronized (TrendWordFilter.class)
			{
				if(twFilter == null) {
					twFilter = new TrendWordFilter();
				}
			}
		}
		
		return twFilter;
	}
	
	/**
	 * Return the new instance
	 * @return
	 */
	public synchronized static TrendWordFilter newInstance()
	{
		LogUtil.log(LogUtil.INFO, "TrendWordFilter is reloading");
		
		twFilter = new TrendWordFilter();
		return twFilter;
	}
	
	/**
	 * Read Filter file & Set filter object
	 * @param filterfile
	 */
	public void loadFilter(String filterfile)
	{
		// Each call starts from a new Filter object, so loading another file replaces the rules
		// instead of adding to them.
		this.filter = new Filter();
		this.filter.buildDic(filterfile);		
	}
	
	/**
	 * Reject the word if be filtered out
	 * @param key
	 * @return
	 */
	public boolean toRejected(String key)
	{
		return this.filter.isFilter(key);
	}
	
	/**
	 * Return if the key is a stopword 
	 * @param key
	 * @return
	 */
	public boolean isStopword(String key)
	{
		// Checks run in order and stop at the first hit: null, empty or 45 or more chars, a
		// leading ASCII digit (e.g. "3d"), any garbage-pattern match (e.g. "a.b" via the dot),
		// then the lowercased stopword set and edge punctuation.
		boolean isStopword = false;
		if(key == null) {
			isStopword = true;
			
		}else if(key.length()==0 || key.length() >= 45) {
			isStopword = true;
		
		}else {
			Character first = key.charAt(0);
			if(first >= '0' && first <='9'){
				isStopword = true;	
			}else {
				Matcher matcher = this.garbagePattern.matcher(key);
				if (matcher.find()) {
						isStopword = true;
				}else {
					// The non-short-circuit | evaluates every test, and the result is true if any
					// one holds, e.g. "_abc" via startsWith("_").
					isStopword = stopwords.contains(key.toLowerCase()) |
							       key.startsWith("_")  |
							       key.startsWith("[")  |
							       key.endsWith(",")    |
							       key.endsWith("-")    |
							       key.startsWith("-")  |
							       key.startsWith(",")  |
							       key.endsWith("??") |
							       key.endsWith("??") |
							       key.endsWith("??") |
							       key.startsWith("??_") |
							       key.endsWith("_??")  ;
				}
			}
			
		}
		return isStopword;			
	}
}
