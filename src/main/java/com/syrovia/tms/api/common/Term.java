/*
 * One unit of original text made up of an ordered list of TaggedElements; it prints as the
 * original string followed by its elements joined with "+" inside brackets.
 */
package com.syrovia.tms.api.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Term implements Serializable {
	private List<TaggedElement> teList = new ArrayList<TaggedElement>();
	private String originalString;
	private int id;

	public List<TaggedElement> getTaggedElements() {
		return teList;
	}
	public void addTaggedElement(TaggedElement te) {
		teList.add(te);
	}
	public String getOriginalString() {
		return originalString;
	}

	public void setOriginalString(String originalString) {
		this.originalString = originalString;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Reverses the list in place, so getTaggedElements and toString then see the new order.
	 */
	public void reverse() {
	   Collections.reverse(this.teList);
	}
	 /**
	  * Example: original "runs" with elements run/A:0:3 and s/B:3:4 gives
	  * "runs[run/A:0:3+s/B:3:4]"; an unset original prints as "null[...]".
	  */
	 public String toString() {
		   String str = this.originalString;
		    str = str + "[";
		    for (int i = 0; i < this.teList.size(); i++) {
		      if (i > 0) {
		        str = str + "+";
		      }
		      str = str + this.teList.get(i);
		    }
		    str = str + "]";
		    return str;
	}
	
}
