/*
 * Holds one morpheme from analysis: its lexical form, POS tag, start and end offsets, an id, a
 * named-entity type and the original surface text. All setters except setOriginalString are
 * protected, so these values are filled in only inside this package or by subclasses. toString
 * renders the element as "lex/POS:start:end".
 */
package com.syrovia.tms3.languageanalyzer;

/**
 * 형태소 분석 결과단위
 */
public class TaggedElement
{
  private String lexicalString;
  /**
   * Starts as "" and setOriginalString ignores null, so getOriginalString never returns null.
   */
  private String originalString = "";
  private String POS;
  private int startPosition;
  private int endPosition;
  private int id;
  private String NEType;
  
  /**
   * Protected, so instances come only from this package or subclasses.
   */
  protected TaggedElement()
  {}
  
  public String getOriginalString()
  {
    return originalString;
  }
  
  public void setOriginalString( String strOriginal )
  {
    if (strOriginal != null)
    {
      this.originalString = strOriginal;
    }
  }
  
  public String getLexicalString() {
    return lexicalString;
  }
  
  protected void setLexicalString(String lexicalString) {
    this.lexicalString = lexicalString;
  }
  
  public String getPOS() {
    return POS;
  }
  
  protected void setPOS(String POS) {
    this.POS = POS;
  }
  
  public int getStartPosition() {
    return startPosition;
  }
  
  protected void setStartPosition(int startPosition) {
    this.startPosition = startPosition;
  }
  
  public int getEndPosition() {
    return endPosition;
  }
  
  protected void setEndPosition(int endPosition) {
    this.endPosition = endPosition;
  }
  
  public int getId() {
    return id;
  }
  
  protected void setId(int id) {
    this.id = id;
  }

  /**
   * @return the nEType
   */
  public String getNEType() {
    return NEType;
  }

  /**
   * @param type the nEType to set
   */
  protected void setNEType(String type) {
    NEType = type;
  }
  
  public String toString()
  {
    // Example: lexical "run", POS "VB", offsets 4 and 7 give "run/VB:4:7"; unset strings print as
    // "null".
    return lexicalString +"/"+ POS +":"+ startPosition+":"+endPosition;
  }


}
