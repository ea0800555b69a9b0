/*
 * Keeps a named, serializable collection as two sets of strings: document ids and child category
 * names. Adding an existing id or name changes nothing. getDocumentList and getChildCategoryList
 * return the live sets, so changes made through them alter the collection.
 */
package com.syrovia.tms3.common;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DocumentCollection implements Serializable {
	protected String name = "";
	protected HashSet<String> docList = null;
	protected HashSet<String> childCategoryList = null; // list of child category 


	public DocumentCollection(String collectionName) {
		name = collectionName;
		docList = new HashSet<String>();
		childCategoryList = new HashSet<String>();

	}

	public void addDocument(String documentId) {
		docList.add(documentId);
	}

	public void removeDocument(String documentId) {
		docList.remove(documentId);
	}

	public HashSet<String> getDocumentList() {
		return docList;
	}

	public long getDocumentCount() {
		return docList.size();
	}

	public String getName() {
		return name;
	}

	public Set<String> getChildCategoryList() {
		return childCategoryList;
	}
	
	public void addCategory(String catName) {
		childCategoryList.add(catName);
	}
}
