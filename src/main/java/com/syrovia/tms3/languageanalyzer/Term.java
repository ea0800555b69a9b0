/*
 * Collects the tagged elements and chunked elements that make up one term, along with its original
 * text, an id and a named-entity type. Both lists keep insertion order. The getters return them as
 * new arrays. toString prints the original text followed by the tagged elements joined with "+" in
 * brackets.
 */
package com.syrovia.tms3.languageanalyzer;

import java.util.ArrayList;

public class Term {

  private ArrayList<TaggedElement> teList =new ArrayList<TaggedElement>();
  private ArrayList<ChunkedElement> ceList =new ArrayList<ChunkedElement>();
  private String originalString;
  private int id;
  private String NEType;

  public TaggedElement[] getTaggedElements()
  {
    // toArray builds a new array, so changes to it do not reach teList.
    return (TaggedElement[])teList.toArray(new TaggedElement[0]);
  }

  public ChunkedElement[] getChunkedElements() {
    try {
		ChunkedElement[] ces = new ChunkedElement[0];
		if( ces == null )return null;
		// Returns chunked elements in the order they were added; null is returned only if an
		// exception is caught.
		return (ChunkedElement[])ceList.toArray(new ChunkedElement[0]);
	} catch (Exception e) {
		e.printStackTrace();
	}

	return null;
  }

  protected void addTaggedElement(TaggedElement te)
  {
     teList.add(te);
  }

  public void addChunkedElement(ChunkedElement ce)
  {
     ceList.add(ce);
  }

  public String getOriginalString() {
    return originalString;
  }

  protected void setOriginalString(String originalString) {
    this.originalString = originalString;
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

  public String toString(){
    // A null originalString prints as "null"; example: "runs[run/VB:0:3+s/X:3:4]".
    String str = originalString;

    str += "[";
    for(int i = 0; i < teList.size(); i++) {
      if(i > 0)
        str += "+";
      str += teList.get(i);
    }
    str += "]";

    return str;
  }
}
