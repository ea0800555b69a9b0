package com.syrovia.tms.trend.data;

import java.util.ArrayList;

public class DataSource 
{
	/**
	 * One content field to read and the regex used to split its text into words.
	 */
	public class ContentField
	{
		private String fieldName = "";
		private String wordSplitPatter = "\\s";
		
		/**
		 * The constructor always overwrites both fields, so the "\\s" default never remains and a
		 * null pattern is kept as given.
		 */
		protected ContentField(String fieldName, String wordSplitPatter) {
			this.fieldName = fieldName;
			this.wordSplitPatter = wordSplitPatter;
		}

		public String getFieldName() {
			return fieldName;
		}

		public String getWordSplitPatter() {
			return wordSplitPatter;
		}
		
		public String toString()
		{
			String ret = "";
			ret += "fieldName=" + this.fieldName + ", ";
			ret += "wordSplitPatter=" + this.wordSplitPatter + ", ";
			return ret;
		}

	}
	
	/**
	 * All settings default to the empty string rather than null.
	 */
	private String id      = "";         // source 정보(작업 데이터 등록 사이트/테이블)
	private String path    = "";         // source 의 path
	private String query   = "";         // 수집대상 데이터셋/인덱스/테이블 명
	private String primaryFieldName = "";
	private String dateFieldName    = "";
	private String dateFieldFormat  = "";
	private String timeFieldName    = "";
	private String timeFieldFormat  = "";

	/**
	 * Content fields keep the order in which addContent was called; duplicates are allowed.
	 */
	private ArrayList<ContentField> arrListContents = new ArrayList<ContentField>();
	
	/**
	 * constructor
	 */
	public DataSource() {		
	}
	
	/**
	 * = id를 설정 = 
	 * @param id
	 */
	public void setID(String id) {		
		this.id = id;
	}
	
	/**
	 * = id를 반환 =
	 * @return
	 */
	public String getID() {	return id;	}

	/**
	 * = path를 설정 =
	 * @param path
	 */
	public void setPath(String path) {this.path = path;}

	/**
	 * = path를 반환 =
	 * @return
	 */
	public String getPath() {	return path;	}

	/**
	 * = query를 설정 =
	 * @param query
	 */
	public void setQuery(String query) {this.query = query;}

	/**
	 * = query를 반환 =
	 * @return
	 */
	public String getQuery() {return query;	}
	
	/**
	 *  = primary field name 을 반환 = 
	 * @return
	 */
    public String getPrimaryFieldName() { return primaryFieldName; }
	
    /**
     * = primary field name 을 설정 =
     * @param primaryFieldName
     */
	public void setPrimaryFieldName(String primaryFieldName) { this.primaryFieldName = primaryFieldName; }
	
	/**
	 * = 날짜정보 추출을 위한 필드, 추출패턴을 설정 =
	 * @param dateFieldName
	 * @param dateFieldFormat
	 */
	public void setDate(String dateFieldName, String dateFieldFormat)
	{
		// Name and format are always set together, so neither can be changed alone.
		this.dateFieldName = dateFieldName;
		this.dateFieldFormat = dateFieldFormat;
	}

	/**
	 * = 시간정보 추출을 위한 필드, 추출패턴 설정 =
	 * @param timeFieldName
	 * @param timeFieldFormat
	 */
	public void setTime(String timeFieldName, String timeFieldFormat)
	{
		this.timeFieldName = timeFieldName;
		this.timeFieldFormat = timeFieldFormat;
	}
	/** = 날짜필드명 추출 =	 */
	public String getDateFieldName() 	{ return dateFieldName; }

	/** = 시간필드명 추출 = */
	public String getTimeFieldName(){ return timeFieldName;	}

	
	/** = 날짜 format 추출 =  */
	public String getDateFieldFormat() 	{ return dateFieldFormat; }

	/**
	 * = Content field 를 추가
	 * @param fieldName       필드명
	 * @param wordSplitPatter 단어분리패턴
	 */
	public void addContent(String fieldName, String wordSplitPatter)
	{
		this.arrListContents.add(new ContentField(fieldName, wordSplitPatter));
	}
	
	/**
	 * = 여러 Content 필드, 분리패턴을 반환 = 
	 * @return
	 */
	public ArrayList<ContentField> getContents()
	{
		// Returns the internal list, not a copy.
		return arrListContents;
	}
	
	/**
	 * = DataSource의 정보를 문자열로 반환 =
	 */
	public String toString()
	{
		// The primary field and the time settings are not included in this text.
		String ret = "";
		ret += "id=" + this.id +"\n";
		ret += "path=" + this.path +"\n";
		ret += "query=" + this.query +"\n";
		ret += "dateFieldName=" + this.dateFieldName +"\n";
		ret += "dateFieldFormat=" + this.dateFieldFormat +"\n";
		for(int i=0; i<this.arrListContents.size(); i++)
		{
			ContentField cf = this.arrListContents.get(i);
			ret +=cf.toString();
		}
		return ret;
	}
}
