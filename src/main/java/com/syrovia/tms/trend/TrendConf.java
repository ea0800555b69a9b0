/*
 * Loads the trend analyzer's settings from an XML file into static fields that the rest of the
 * program reads, with built-in defaults used until a load succeeds. load(String) parses the file
 * with JDOM and hands the root to load(Element), which reads the PROPERTY entries first, then the
 * BATCH, INCREMENTAL, ANALYZER and SVC_DB_CONNECTION blocks, then SOURCES, and last TASK. getPV
 * turns a whole "${name}" text into the value of the PROPERTY with that name. Sources must be
 * registered before collections are built, because each collection finds its sources by id in
 * hmapSource.
 */
package com.syrovia.tms.trend;

import com.syrovia.tms.trend.data.DataCollection;
import com.syrovia.tms.trend.data.DataSource;
import com.syrovia.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TrendConf {
	
	/**
	 * Keys are stored wrapped as "${name}" so getPV can look up the raw config text directly; load
	 * never clears this map, so properties from an earlier load stay unless a later one redefines
	 * them.
	 */
	public static HashMap<String, String> hmapProeprtyValue = new HashMap<String, String>();
	
	public static boolean TRACE_MODE = false;
	
	//----------------------------------------------------------- BATCH
	public static boolean BATCH_INDEX_DUMP = true;
	public static String BATCH_START_DATE = "";
	public static String BATCH_END_DATE = "";
	
	//----------------------------------------------------------- INCREMENTAL
	public static boolean INCREMENTAL_INDEX_DUMP = false;
	public static String INCREMENTAL_BEFORE_DATE = "";
	public static String INCREMENTAL_BEFORE_TIME = "";
	
	//----------------------------------------------------------- ANALYZER
	public static String TREND_METHOD = "com.syrovia.tms.trend.SimpleTrendAnalyzer";
	public static String TREND_SCORER = "com.syrovia.tms.trend.scorer.SimpleTrendScorer";
	public static int BUNCH_OF_EXTRACT = 5;
	public static int MIN_DF_COUNT = 2;
	public static int MIN_CHUNK_COUNT = 2;
	public static String CHUNK_DELIMITER = "_";
	public static String WORDS_FILTER = "../data/wordstofilter.txt";
	public static String BASE_WORK_DIR = "../trend/";
	public static String BASE_TIMELINE_DIR = BASE_WORK_DIR+"timelines/";
	public static String BASE_INDEX_DIR = BASE_WORK_DIR+"index/";
	public static int MAX_STORE_TREND_TERM = 500;
	public static String PERIOD_TASK = "MONTHLY|HALF_YEARLY|YEARLY";
	
	//----------------------------------------------------------- RISING
	public static int DEPEND_PERIOD_HOUR = 3;
	public static int DEPEND_PERIOD_DAY = 3;
	public static int DEPEND_PERIOD_WEEK = 3;
	public static int DEPEND_PERIOD_MONTH = 3;
	public static int DEPEND_PERIOD_QUARTERLY = 3;
	public static int DEPEND_PERIOD_HALFYEAR = 3;
	public static int DEPEND_PERIOD_YEAR = 3;
	
	//----------------------------------------------------------- STEADY
	public static boolean IS_BOOST_FOR_LENGTH = false;

	//----------------------------------------------------------- DB_CONNECTION
	public static String SVC_DB_CONNECTION_CLASSNAME = "sun.jdbc.odbc.JdbcOdbcDriver11";
	public static String SVC_DB_CONNECTION_URL = "jdbc:odbc:dbtest";
	public static String SVC_DB_CONNECTION_USER = "user";
	public static String SVC_DB_CONNECTION_PASSWORD = "password";
	public static String SVC_DB_TABLENAME = "IN2_TREND";
	
	//----------------------------------------------------------- SOURCE
	public static HashMap<String, DataSource> hmapSource = new HashMap<String, DataSource>();
	
	//----------------------------------------------------------- COLLECTION(TASK)
	public static HashMap<String, DataCollection> hmapCollection = new HashMap<String, DataCollection>();
	
	/**
	 * Matches only when the entire text is one "${...}" token: "${HOME}" matches, "${HOME}/idx"
	 * does not and is used literally.
	 */
	private static Pattern globalPropertyPattern = Pattern.compile("^\\$\\{.+\\}$");
	
	/**
	 * Only the source and collection maps are cleared here; if parsing fails, they stay empty
	 * while the scalar settings keep their previous values.
	 */
	public static void load(String xmlFileName) throws Exception {
		hmapSource.clear();
		hmapCollection.clear();
		Document doc = null;
		try {
			SAXBuilder builder = new SAXBuilder();
			doc = builder.build(new File(xmlFileName));
		}catch(Exception e){
			// 파일을 찾지 못한경우 or parsing error
			e.printStackTrace();
			throw e;	// 프로세스 종료상태로 func caller 에게 return
		}
		Element eleRoot = doc.getRootElement();
		load(eleRoot);
	}
	
	/**
	 * A missing required block or child makes getChild or getChildTextTrim yield null, which
	 * surfaces as a NullPointerException or NumberFormatException; it is printed and rethrown,
	 * leaving the fields assigned before the failure already updated.
	 */
	public static void load(Element root) throws Exception {
		try {
			// PROPERTY (전역 변수 처리)
			for( int i=0; i<root.getChildren("PROPERTY").size(); i++ ){
				Element element = (Element)root.getChildren("PROPERTY").get(i);
				String key = element.getAttributeValue("name").trim();
				String vlaue = element.getAttributeValue("value").trim();
				// A repeated PROPERTY name overwrites the earlier value, so the last one in the
				// file wins.
				hmapProeprtyValue.put("${"+key+"}", vlaue);
			}
			// BATCH
			Element eleBatch = root.getChild("BATCH");
			// Boolean.parseBoolean gives false for null or any text other than "true" (case
			// ignored), so a missing or misspelled flag turns the dump off rather than failing.
			BATCH_INDEX_DUMP = Boolean.parseBoolean(getPV(eleBatch.getChildTextTrim("INDEX_DUMP")));
			BATCH_START_DATE = getPV(eleBatch.getChildTextTrim("START_DATE"));
			BATCH_END_DATE = getPV(eleBatch.getChildTextTrim("END_DATE"));
			//INCREMENTAL
			Element eleIncremental = root.getChild("INCREMENTAL");
			INCREMENTAL_INDEX_DUMP = Boolean.parseBoolean(getPV(eleIncremental.getChildTextTrim("INDEX_DUMP")));
			INCREMENTAL_BEFORE_DATE = getPV(eleIncremental.getChildTextTrim("BEFORE_DATE"));
			INCREMENTAL_BEFORE_TIME = getPV(eleIncremental.getChildTextTrim("BEFORE_TIME"));
			// ANALYZER
			Element eleAnalyzer = root.getChild("ANALYZER");
			TRACE_MODE = Boolean.parseBoolean(getPV(eleAnalyzer.getChildTextTrim("TRACE_MODE")));
			TREND_METHOD = getPV(eleAnalyzer.getChildTextTrim("TREND_METHOD"));
			TREND_SCORER = getPV(eleAnalyzer.getChildTextTrim("TREND_SCORER"));
			BUNCH_OF_EXTRACT = Integer.parseInt(getPV(eleAnalyzer.getChildTextTrim("BUNCH_OF_EXTRACT")));
			MIN_DF_COUNT = Integer.parseInt(getPV(eleAnalyzer.getChildTextTrim("MIN_DF_COUNT")));
			MIN_CHUNK_COUNT = Integer.parseInt(getPV(eleAnalyzer.getChildTextTrim("MIN_CHUNK_COUNT")));
			CHUNK_DELIMITER = getPV(eleAnalyzer.getChildTextTrim("CHUNK_DELIMITER"));
			WORDS_FILTER = getPV(eleAnalyzer.getChildTextTrim("WORDS_FILTER"));
			BASE_WORK_DIR = getPV(eleAnalyzer.getChildTextTrim("BASE_WORK_DIR"));
			// Guarantees a trailing separator so the subdirectory names can be appended directly:
			// "/work" becomes "/work/" on Unix, while "C:\\work\\" is left as is.
			if(!(BASE_WORK_DIR.endsWith("/") || BASE_WORK_DIR.endsWith("\\"))) {
				BASE_WORK_DIR = BASE_WORK_DIR + File.separatorChar;
			}
			BASE_TIMELINE_DIR = BASE_WORK_DIR+"timelines"+File.separatorChar;
			BASE_INDEX_DIR = BASE_WORK_DIR+"index"+File.separatorChar;
			
			// The timeline and index directories are created here, before the remaining settings
			// are parsed, so they exist even if a later value fails to load.
			if(!(new File(BASE_TIMELINE_DIR)).exists()) (new File(BASE_TIMELINE_DIR)).mkdirs();
			if(!(new File(BASE_INDEX_DIR)).exists()) (new File(BASE_INDEX_DIR)).mkdirs();

			MAX_STORE_TREND_TERM = Integer.parseInt(getPV(eleAnalyzer.getChildTextTrim("MAX_STORE_TREND_TERM")));
			// PERIOD_TASK
			PERIOD_TASK = getPV(eleAnalyzer.getChildTextTrim("PERIOD_TASK"));
			// RISING
			Element eleRising = eleAnalyzer.getChild("RISING");
			DEPEND_PERIOD_HOUR = Integer.parseInt(getPV(eleRising.getChildTextTrim("DEPEND_PERIOD_HOUR")));
			DEPEND_PERIOD_DAY = Integer.parseInt(getPV(eleRising.getChildTextTrim("DEPEND_PERIOD_DAY")));
			DEPEND_PERIOD_WEEK = Integer.parseInt(getPV(eleRising.getChildTextTrim("DEPEND_PERIOD_WEEK")));
			DEPEND_PERIOD_MONTH = Integer.parseInt(getPV(eleRising.getChildTextTrim("DEPEND_PERIOD_MONTH")));
			// The XML element is DEPEND_PERIOD_QUARTER, not DEPEND_PERIOD_QUARTERLY like the
			// field.
			DEPEND_PERIOD_QUARTERLY = Integer.parseInt(getPV(eleRising.getChildTextTrim("DEPEND_PERIOD_QUARTER")));
			DEPEND_PERIOD_HALFYEAR = Integer.parseInt(getPV(eleRising.getChildTextTrim("DEPEND_PERIOD_HALFYEAR")));
			DEPEND_PERIOD_YEAR = Integer.parseInt(getPV(eleRising.getChildTextTrim("DEPEND_PERIOD_YEAR")));
			// STEADY
			Element eleSteady = eleAnalyzer.getChild("STEADY");
			IS_BOOST_FOR_LENGTH = Boolean.parseBoolean(getPV(eleSteady.getChildTextTrim("IS_BOOST_FOR_LENGTH")));
			
			// SVC_DB_CONNECTION
			Element eleSVCDBConnection = root.getChild("SVC_DB_CONNECTION");
			SVC_DB_CONNECTION_CLASSNAME = getPV(eleSVCDBConnection.getChildTextTrim("CLASSNAME"));
			SVC_DB_CONNECTION_URL = getPV(eleSVCDBConnection.getChildTextTrim("URL"));
			SVC_DB_CONNECTION_USER = getPV(eleSVCDBConnection.getChildTextTrim("USER"));
			SVC_DB_CONNECTION_PASSWORD = getPV(eleSVCDBConnection.getChildTextTrim("PASSWORD"));
			SVC_DB_TABLENAME = getPV(eleSVCDBConnection.getChildTextTrim("TABLENAME"));
			
		    // SOURCE
			Element eleSources = root.getChild("SOURCES");
			// Sources are keyed by their id attribute; a repeated id replaces the earlier source.
			List<Element> listSources = eleSources.getChildren("SOURCE");
			for(int i=0; i<listSources.size(); i++){
				Element eleSource = listSources.get(i);
				DataSource dataSource = getDataSourceFromElement(eleSource);
				hmapSource.put(dataSource.getID(), dataSource);
			}
			
			// COLLECTION(TASK)
			Element eleTask = root.getChild("TASK");
			List<Element> listCollections = eleTask.getChildren("COLLECTION");
			for(int i=0; i<listCollections.size(); i++){
				Element eleCollection = listCollections.get(i);
				DataCollection dataCollection = getDataCollectionFromElement(eleCollection);
				hmapCollection.put(dataCollection.getCollectionID(), dataCollection);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Builds one DataSource from a SOURCE element. PATH, QUERY and PRIMARY_FIELDNAME are read
	 * untrimmed, and a missing one becomes null through getPV. Every FIELD under CONTENTS adds a
	 * name with its word_split_pattern. The DATE field is required, but TIME is optional.
	 */
	private static DataSource getDataSourceFromElement(Element element	){
		DataSource dataSource = new DataSource();
		dataSource.setID(getPV(element.getAttributeValue("id").trim()));
		dataSource.setPath(getPV(element.getChild("INDEX").getChildText("PATH")));
		dataSource.setQuery(getPV(element.getChild("INDEX").getChildText("QUERY")));
		dataSource.setPrimaryFieldName(getPV(element.getChild("INDEX").getChildText("PRIMARY_FIELDNAME")));
		
		Element eleContents = element.getChild("INDEX").getChild("CONTENTS");
		for(int i=0; i<eleContents.getChildren("FIELD").size(); i++){
			Element eleField = (Element)eleContents.getChildren("FIELD").get(i);
			dataSource.addContent(getPV(eleField.getAttributeValue("name").trim()), getPV(eleField.getAttributeValue("word_split_pattern").trim()));
		}
		
		dataSource.setDate(
				getPV(element.getChild("INDEX").getChild("DATE").getChild("FIELD").getAttributeValue("name").trim()),
				getPV(element.getChild("INDEX").getChild("DATE").getChild("FIELD").getAttributeValue("format").trim()) );
		
		// Any exception while reading TIME, including a missing TIME element, sets the time name
		// and format to null instead of failing the load.
		try{		// TIME 필드가 없으면 null로 설정
			dataSource.setTime(
					getPV(element.getChild("INDEX").getChild("TIME").getChild("FIELD").getAttributeValue("name").trim()),
					getPV(element.getChild("INDEX").getChild("TIME").getChild("FIELD").getAttributeValue("format").trim()) );
		}catch (Exception e) {
			dataSource.setTime(null, null);
		}
		return dataSource;
	}
	
	/**
	 * Each SOURCE child's text is looked up in hmapSource. An id that was not registered passes a
	 * null source to addCollectionSource. The weight attribute must parse as a float, or the whole
	 * load fails.
	 */
	private static DataCollection getDataCollectionFromElement(Element element	){
		DataCollection dataCollection = new DataCollection();
		dataCollection.setCollectionID(getPV(element.getAttributeValue("id").trim()));
		for(int i=0; i<element.getChildren("SOURCE").size(); i++){
			Element eleSource = (Element)element.getChildren("SOURCE").get(i);
			
			dataCollection.addCollectionSource(
					hmapSource.get(getPV(eleSource.getTextTrim())), 
					Float.parseFloat( getPV(eleSource.getAttributeValue("weight").trim()) ) );
		}
		return dataCollection;
	}
	
	/**
	 * Returns non-token text unchanged. For a full "${name}" token it returns the mapped value, or
	 * null if no PROPERTY defined it. A null key makes the matcher throw; this is logged, and null
	 * is returned. Example: with PROPERTY name="HOME" value="/data", getPV("${HOME}") gives
	 * "/data", but "${A}_${B}" also matches the pattern and, having no such key, gives null.
	 */
	public static String getPV(String key) {
		String value = key;
		try{
			Matcher matcher = globalPropertyPattern.matcher(key);
			if(!matcher.find()){
				return key;
			}else{
				value = hmapProeprtyValue.get(key);
			}
		}catch(Exception e){
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
		}
		return value;
	}
}
