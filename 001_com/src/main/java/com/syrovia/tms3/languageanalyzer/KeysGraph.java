/*
 * Stores an undirected word graph. addVertex links two words both ways in nodes and mirrors the
 * same links in reversed, so getOut and getIn return lists with equal contents for any word that
 * took part in an edge. Duplicate links are skipped. Each NodeInfo starts with weight 1.0. cooc is
 * created empty.
 */
package com.syrovia.tms3.languageanalyzer;

import java.util.HashMap;
import java.util.Vector;

public class KeysGraph {
	
	public class NodeInfo {
		
		double weight = 0.0;
		Vector<String> connect = null;
		
		public NodeInfo()
		{
			weight = 1.0;
			connect = new Vector<String>();
		}
	}
	
	public HashMap<String, NodeInfo> nodes = null;
	public HashMap<String, NodeInfo> reversed = null;
	public HashMap<String, Double> cooc = null;
	
	public KeysGraph()
	{
		nodes = new HashMap<String, NodeInfo>();
		reversed = new HashMap<String, NodeInfo>();
		cooc = new HashMap<String, Double>();
	}
	
	public int getNodesNumber()
	{
		return nodes.size();
	}
	
	/**
	 * Replaces any existing entry, dropping its links, and writes only to nodes, not to reversed.
	 */
	public void addNode(String node)
	{
		nodes.put(node, new NodeInfo());
	}
	
	public void addVertex(String node1, String node2)
	{
		NodeInfo links = nodes.get(node1);
		if (links == null) { links = new NodeInfo(); links.connect.add(node2); nodes.put(node1, links); }
		else if (!links.connect.contains(node2)) links.connect.add(node2);
		
		links = nodes.get(node2);
		if (links == null) { links = new NodeInfo(); links.connect.add(node1); nodes.put(node2, links); }
		else if (!links.connect.contains(node1)) links.connect.add(node1);
		
		links = reversed.get(node2);
		if (links == null) { links = new NodeInfo(); links.connect.add(node1); reversed.put(node2, links); }
		else if (!links.connect.contains(node1)) links.connect.add(node1);
		
		links = reversed.get(node1);
		if (links == null) { links = new NodeInfo(); links.connect.add(node2); reversed.put(node1, links); }
		else if (!links.connect.contains(node2)) links.connect.add(node2);
	}
	
	/**
	 * The word must already be part of an edge; a word added only by addNode has no entry in
	 * reversed.
	 */
	public Vector<String> getIn(String node1)
	{
		return reversed.get(node1).connect;
	}
	
	public Vector<String> getOut(String node1)
	{
		return nodes.get(node1).connect;
	}
}
