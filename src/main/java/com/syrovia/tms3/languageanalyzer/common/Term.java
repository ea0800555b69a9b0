/*
 * Collects the tagged elements of one analyzed term in insertion order, with its source text, an
 * id and a type string that only the package or subclasses can set. getTaggedElements returns a
 * new array each call, reverse flips the stored order in place, and toString prints the source
 * text followed by the elements joined with '+' inside brackets.
 */
package com.syrovia.tms3.languageanalyzer.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 입력 문자열이 Analyzing된 결과로서 형성된 하나의 Term (词汇)
 *
 */
public class Term implements Serializable {

	private ArrayList<TaggedElement> teList = new ArrayList<TaggedElement>();
	private String originalString;
	private int id;
	private String NEType;

	public TaggedElement[] getTaggedElements() {
		return teList.toArray(new TaggedElement[0]);
	}

	public void addTaggedElement(TaggedElement te) {
		teList.add(te);
	}

	/**
	 * @return the originalString
	 */
	public String getOriginalString() {
		return originalString;
	}

	/**
	 * @param originalString
	 *            the originalString to set
	 */
	public void setOriginalString(String originalString) {
		this.originalString = originalString;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNEType() {
		return NEType;
	}

	protected void setNEType(String type) {
		this.NEType = type;
	}

	public void reverse() {
		Collections.reverse(teList);
	}

	@Override
	public String toString() {
		// A null original string prints as "null" because string concatenation renders null that
		// way.
		String str = originalString;
		str += ("[");
		for (int i = 0; i < teList.size(); i++) {
			if (i > 0) {
				str += "+";
			}
			str += teList.get(i);
		}
		str += "]";
		return str;
	}
}
