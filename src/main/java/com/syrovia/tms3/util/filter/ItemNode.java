/*
 * Forms one node of a character trie. Each node holds one lowercased character in body, links to
 * its children and parent, and sets isTerminal where a stored pattern ends. childSet answers
 * whether a character is present, childList is scanned to fetch the node, and addChild updates
 * both.
 */
package com.syrovia.tms3.util.filter;

import java.util.TreeSet;
import java.util.Vector;

/**
* 패턴 트리에서 한 글자를 나타내는 노드.
*/
public class ItemNode {

	public boolean isTerminal = false;
	public boolean hasChild = false;
	public String body="";

	Vector<ItemNode> childList = null;
	TreeSet<String> childSet = null;

	private ItemNode parent = null;

	/**
	 * Lowercases and trims its argument before testing, while getChild compares body exactly.
	 */
	boolean childexists(String str)	{
		str = str.toLowerCase().trim();
		if(childSet==null) return false;
		return childSet.contains(str);
	}

	ItemNode getChild(String str) {
		if(childList == null || childList.size()==0) {
			return null;
		}

		for(int i=0;i<childList.size();i++){
			ItemNode node = childList.get(i);
			if(node.body.equals(str)){
				return node;
			}
		}
		return null;
	}
	public ItemNode addChild(String str){
		if(childList==null) {
			childList = new Vector<ItemNode>();
		}
		if(this.childSet==null){
			this.childSet = new TreeSet<String>();
		}
		ItemNode child = new ItemNode();
		str = str.toLowerCase().trim();
		child.body = str;
		this.childSet.add(str);

		childList.add(child);
		this.hasChild = true;
		child.parent = this;
		return child;
	}

	public String getParentBody(){
		StringBuffer buf = new StringBuffer();
		ItemNode node = parent;
		buf.append(body);
		while(node!=null){
			buf.append(node.body);
			node = node.parent;
		}

		// The node's own body comes first and then each ancestor's, so reversing the buffer gives
		// the characters from the root down.
		return buf.reverse().toString().trim();
	}

	public ItemNode(){  
		this.childSet = null;
	}
}
