/*
 * Stores patterns in a trie of single-character ItemNodes and answers whether a word contains any
 * of them. hasWord tries each suffix of the word. hasPartialword walks the trie along that suffix
 * until it passes a terminal node.
 */
package com.syrovia.tms3.util.filter;

public class ParserTree {
	private ItemNode root = new ItemNode();
	
	public void appendNode(String keyword) {
		
		ItemNode node = null;		
		keyword = keyword.trim().toLowerCase();
		String firstChar = keyword.substring(0,1);
		
		if(root.childexists(firstChar)) {
			node = root.getChild(firstChar);
		}
		else {
			node = root.addChild(firstChar);
		}
		if(node == null ) {
			System.out.println("Error Cann't make node as : " + keyword);
		}
		// Each further character reuses a matching child or adds one, and the last node reached is
		// marked terminal.
		for(int i=1;i<keyword.length();i++) {
			String body = keyword.substring(i, i+1);
			if(node.childexists(body)) {
				node = node.getChild(body);
			}
			else {
				node = node.addChild(body);
			}
		}
		node.isTerminal = true;
	}
	
	public boolean hasPartialword(String word) {
		
		String firstChar = word.substring(0, 1);

		if(!root.childexists(firstChar))	{
			return false;
		}
		
		ItemNode node = root.getChild(firstChar);
		
		// Returns true as soon as a terminal node is passed, so any stored pattern that is a
		// prefix of word counts; for example, with ab stored, abz succeeds at i=2.
		for(int i = 1;i < word.length();i++) {
			if(node!=null && node.isTerminal) {
				return true;
			}
			String temp = word.substring(i,i+1);
			node = node.getChild(temp);
			if (node == null) {
				return false;
			}
		}
		
		if(node!=null && node.isTerminal){
			return true;
		}
		
		return false;
	}
	
	public boolean hasWord(String word)	{
		
		word = word.trim().toLowerCase();
		
		for(int i = 0;i < word.length(); i++) {	
			String body = word.substring(i);
			if (hasPartialword(body)) {
				return true;
			}
		}
		return false;
	}
}
