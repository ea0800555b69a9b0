/*
 * Keeps a graph of string nodes as outgoing adjacency lists in nodes and incoming lists in
 * reversed, both filled by addVertex without duplicate entries. Undirected mode stores each edge
 * in both directions in both maps. The directed flag is read only while edges are added, so it
 * must be set before any addVertex call.
 */
package com.syrovia.tms3.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class TopicsGraph {
	HashMap nodes = null;
	public HashMap reversed = null;//the other way round
	boolean directed = false;

	public TopicsGraph() {
		nodes = new HashMap<String, Vector>();
		reversed = new HashMap<String, Vector>();
	}
	
	public Iterator<String> nodesIter(){
		return nodes.keySet().iterator();
	}
	
	public void clear(){
		nodes.clear();
		reversed.clear();
	}
	
	public int getNodesNumber(){
		return nodes.size();
	}

	public void setDirected(boolean directed) {
		this.directed = directed;		
	}
	
	/**
	 * On an existing node, this replaces its outgoing list with an empty one and leaves reversed
	 * as it was.
	 */
	public void addNode(String node1){
		nodes.put(node1, new Vector<String>());
	}
	
	/**
	 * Add an edge from node1 to node2 (both ways if the graph is undirected)
	 * @param node1 the source node
	 * @param node2 the target node
	 */
	public void addVertex(String node1, String node2) {
		// Example: a directed edge from a to b gives nodes a:[b], b:[] and reversed b:[a]. An
		// undirected edge also adds b:[a] to nodes and a:[b] to reversed.
		Vector links = (Vector) nodes.get(node1);
		if (links == null) {
			links = new Vector();
			links.add(node2);
			nodes.put(node1, links);
		} else if (!links.contains(node2)) {
			links.add(node2);	
			nodes.put(node1, links);
		}

		// create node2 if not yet
		links = (Vector) nodes.get(node2);
		if (links == null) {
			links = new Vector();
			if (!directed) links.add(node1);
			nodes.put(node2, links);
		} else if (!links.contains(node1) && !directed) {
			links.add(node1);	
			nodes.put(node2, links);
		}

		// create in lists (reversed)
		// node2
		links = (Vector) reversed.get(node2);
		if (links == null) {
			links = new Vector();
			links.add(node1);
			reversed.put(node2, links);
		} else if (!links.contains(node1)) {
			links.add(node1);	
			reversed.put(node2, links);
		}

		if (!directed) {
			// node1
			links = (Vector) reversed.get(node1);
			if (links == null) {
				links = new Vector();
				links.add(node2);
				reversed.put(node1, links);
			} else if (!links.contains(node2)) {
				links.add(node2);	
				reversed.put(node1, links);
			}
		}
	}

	/**
	 * Returns the live list, or null for a node with no recorded incoming edge, such as a source
	 * node in directed mode.
	 */
	public Vector getIn(String node1) {
		return (Vector)reversed.get(node1);
	}

	public Vector getOut(String node1) {
		return (Vector)nodes.get(node1);
	}

}
