/*
 * Stores a graph over string keys as adjacency lists: nodes holds each key's outgoing neighbours
 * and reversed its incoming ones. In the default undirected mode, addVertex records an edge in
 * both directions in both maps. After setDirected(true) only node1's outgoing list and node2's
 * incoming list change. cooc maps "key1|key2" strings to counts, and removeDF deletes edges whose
 * count is below a threshold.
 */
package com.syrovia.tms3.languageanalyzer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class KeysGraph {
	/**
	 * weight starts at 1. connect holds neighbour keys and stays free of duplicates when filled
	 * through addVertex.
	 */
	public class NodeInfo {
		double weight = 0.;
		Vector<String> connect = null;

		public NodeInfo() {
			weight = 1.;
			connect = new Vector<String>();
		}
	}

	public HashMap<String, NodeInfo> nodes = null;
	public HashMap<String, NodeInfo> reversed = null;
	boolean directed = false;
	public HashMap<String, Double> cooc = null;

	public KeysGraph() {
		nodes = new HashMap<String, KeysGraph.NodeInfo>();
		reversed = new HashMap<String, KeysGraph.NodeInfo>();
		cooc = new HashMap<String, Double>();
	}

	public void clear() {
		nodes.clear();
		reversed.clear();
		cooc.clear();
	}

	public int getNodesNumber() {
		return nodes.size();
	}

	public void setDirected(boolean directed) {
		this.directed = directed;
	}

	/**
	 * Each key is split at its first '|', and both keys must already be in nodes and reversed.
	 * Example: with cooc {"a|b"=1,"a|c"=3} and minDF 2, edge a-b is removed from both maps in both
	 * directions and cooc becomes {"a|c"=3}.
	 */
	public void removeDF(int minDF) {
		HashMap<String, Double> coocdup = new HashMap<String, Double>();
		Iterator<String> featsIter = cooc.keySet().iterator();
		while (featsIter.hasNext()) {
			String coocfeat = featsIter.next();
			double freq = cooc.get(coocfeat);
			if (freq < minDF) {
				int sepIdx = coocfeat.indexOf("|");
				String k1 = coocfeat.substring(0, sepIdx);
				String k2 = coocfeat.substring(sepIdx + 1);

				Vector<String> links1 = nodes.get(k1).connect;
				Vector<String> links2 = nodes.get(k2).connect;

				links1.remove(k2);
				links2.remove(k1);

				Vector<String> rlinks1 = reversed.get(k2).connect;
				rlinks1.remove(k1);

				Vector<String> rlinks2 = reversed.get(k1).connect;
				rlinks2.remove(k2);
				continue;
			}
			// Surviving counts go into a new map that replaces cooc; anyone holding the old map
			// sees it cleared.
			coocdup.put(coocfeat, new Double(freq));
		}

		cooc.clear();
		cooc = null;
		cooc = coocdup;
	}

	/**
	 * HashMap.put replaces an existing entry, so re-adding a node drops its outgoing links;
	 * reversed is untouched.
	 */
	public void addNode(String node) {
		nodes.put(node, new NodeInfo());
	}

	/**
	 * The contains checks keep each neighbour list free of duplicates when the same edge is added
	 * twice.
	 */
	public void addVertex(String node1, String node2) {
		// check for outgoing edges(1st node)
		NodeInfo links = nodes.get(node1);
		if (links == null) {
			links = new NodeInfo();
			links.connect.add(node2);
			nodes.put(node1, links);
		} else if (links.connect.contains(node2) == false) {
			links.connect.add(node2);
		}

		links = nodes.get(node2);
		if (links == null) {
			if (directed == false) {
				links = new NodeInfo();
				links.connect.add(node1);
				nodes.put(node2, links);
			}
		} else if (links.connect.contains(node1) == false) {
			if (directed == false)
				links.connect.add(node1);
		}

		// check for reversed edge(2nd node)
		links = reversed.get(node2);
		if (links == null) {
			links = new NodeInfo();
			links.connect.add(node1);
			reversed.put(node2, links);
		} else if (links.connect.contains(node1) == false) {
			links.connect.add(node1);
		}

		if (directed == false) {
			links = reversed.get(node1);
			if (links == null) {
				links = new NodeInfo();
				links.connect.add(node2);
				reversed.put(node1, links);
			} else if (links.connect.contains(node2) == false) {
				links.connect.add(node2);
			}
		}
	}

	/**
	 * Returns the live list. A key with no incoming entry makes get return null, and dereferencing
	 * it throws NullPointerException.
	 */
	public Vector<String> getIn(String node1) {
		return reversed.get(node1).connect;
	}

	public Vector<String> getOut(String node1) {
		return nodes.get(node1).connect;
	}

}
