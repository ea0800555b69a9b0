/*
 * Holds one named-entity match: its text, normalized key, category name and id, start and end
 * positions, and a weight. The constructor starts strings as empty and numbers as zero, so getters
 * never return null until a setter stores null.
 */
package com.syrovia.tms3.languageanalyzer;

/**
 * 개체명 한단위에 대한 정보를 가진 클래스
 */

public class NEElem {
    /** NE String */
    private String strNE;
    /** 정규화된 키  */
    private String strKey;  
    private int nCategoryid;
    /** category coarse */
    private String strCategory;  
    /** 개체명 시작 위치 */
    private int start;
    /** 개체명 끝 위치 */
    private int end;
    /** 가중치 */
    private double weight;
    
    public NEElem() {
    	strNE = "";
    	strKey = "";  
	    nCategoryid = 0;
	    strCategory = "";  
	    start = 0;
	    end = 0;
	    weight = 0.0;
    }

    public String getNE() {
        return strNE;
    }

    public void setNE(String aNE) {
        this.strNE = aNE;
    }
    
    public String getKey() {
        return strKey;
    }

    public void setKey(String aKey) {
        this.strKey = aKey;
    }
    
    public String getCategory() {
    	return this.strCategory;
    }

    public void setCategory(String aCategory) {
        this.strCategory = aCategory;
    }
    
    public void setCategoryid(int aCategoryId)
    {
    	this.nCategoryid = aCategoryId;
    }
    public int getCategoryid()
    {
    	return this.nCategoryid;
    }

    public int getStart() {
		return start;
	}
	public void setStart(int aStart) {
		this.start = aStart;
	}
	public int getEnd() {
		return end;
	}
	public void setEnd(int aEnd) {
		this.end = aEnd;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double aWeight) {
		this.weight = aWeight;
	}    
    /**
     * Overwrites every field of this object with the values from elem instead of creating a new
     * object; a null elem leaves this unchanged.
     */
    public void clone(NEElem elem)
    {
    	if(elem == null)
    		return;
    	
    	this.strNE = elem.strNE;
    	this.strKey = elem.strKey;  
  	    this.strCategory = elem.strCategory;
  	    this.nCategoryid = elem.nCategoryid;
  	    this.start = elem.start;
  	    this.end = elem.end;
  	    this.weight = elem.weight;
    }
    
    @Override
    public String toString() {
        // Lists the text, key, category, category id, start, end and weight in that order, each
        // followed by a tab, including the last.
        String result = "";
        result += this.strNE + "\t";
        result += this.strKey+ "\t";
        result += this.strCategory + "\t"; 
        result += this.nCategoryid + "\t";
        result += this.start+ "\t"+ this.end+ "\t"+ this.weight+ "\t";
       
        
        return result;
    }
}
