/*
 * One node of the character trie that ParserTree builds from keywords. Each node holds one
 * character in body, the frequency added to it and the particle suffixes seen after it, with links
 * to its children and its parent; the parent link lets getParentBody rebuild the prefix from the
 * root down to the node.
 */
package com.syrovia.tms3.util.nounestimate;

import java.util.Vector;

public class ItemNode {

	public String body="";
	public double freq=0.0;
	/**
	 * Index of this node's character within its keyword; the first character has depth 0.
	 */
	public int depth;

	public boolean isTerminal=false;
	public boolean hasChild=false;

	Vector<ItemNode> childList=null;
	/**
	 * First character of each particle seen after this node's prefix; ParserTree compares these
	 * against child bodies when it decides whether to descend.
	 */
	Vector<String> suffixList=null;

	/**
	 * Entries of the form suffix/frequency, e.g. "를/3.0", or "/3.0" when a keyword ends here with
	 * no particle.
	 */
	Vector<String> suffList=null;

	private ItemNode parent=null;

	boolean childexists(String text){
		if(childList==null||childList.size()==0)return false;
		for(int i=0;i<childList.size();i++){
			ItemNode t=(ItemNode)childList.get(i);
			if(t.body.equals(text)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Linear search by exact body match; returns the first matching child, or null.
	 */
	ItemNode getChild(String text){
		if(childList==null||childList.size()==0)return null;
		for(int i=0;i<childList.size();i++){
			ItemNode t=(ItemNode)childList.get(i);
			if(t.body.equals(text)){
				return t;
			}
		}
		return null;
	}

	public ItemNode addChild(String text,int depth){
		if(childList==null)childList=new Vector<ItemNode>();
		ItemNode child=new ItemNode();
		child.body=text;
		child.suffixList=new Vector<String>();
		child.suffixList=new Vector<String>();
		child.depth=depth;
		childList.add(child);
		this.hasChild=true;
		child.parent=this;
		return child;
	}

	/**
	 * Returns the prefix joined with each recorded suffix character, or null when none are
	 * recorded.
	 */
	public String[] getCandidate(){
		if(this.suffixList!=null&&this.suffixList.size()>0){
			String body=this.getParentBody();
			String []result=new String[suffixList.size()];
			for(int i=0;i<suffixList.size();i++){
				result[i]=body+suffixList.get(i);
			}
			return result;
		}
		return null;
	}

	/**
	 * Appends this body and then each ancestor's, then reverses the whole buffer. Each body is one
	 * character, so this gives root-to-node order: node "과" under "사" builds "과사", which reverses
	 * to "사과". The root's empty body adds nothing.
	 */
	public String getParentBody(){
		StringBuffer buf=new StringBuffer();

		ItemNode p=this.parent;
		buf.append(this.body);
		for(;p!=null;){
			buf.append(p.body);
			p=p.parent;
		}
		return buf.reverse().toString().trim();
	}
}
