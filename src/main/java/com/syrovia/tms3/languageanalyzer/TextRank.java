/*
 * Ranks the nodes of a KeysGraph with a PageRank-style update and returns each node's final weight
 * in a DocVector keyed by node name. getKeyRanks overwrites each node's weight in place. The new
 * weight comes from in-neighbours found through g.reversed and their out-degree in g.nodes. The
 * loop stops once the summed absolute change in a pass is at most tolerance or after maxIteration
 * passes. main builds a small undirected keyword graph and prints its ranks.
 */
package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.common.DocVector;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class TextRank {

    int iter = 0;
    /**
     * Sum of absolute weight changes in the last pass; getKeyRanks resets it to 1.0 so at least
     * one pass runs.
     */
    double error=1.0;
    double tolerance =0.0001;
    int maxIteration =40;
    double damping = 0.85;
    double initWeight=1d;
    
    public TextRank(){
    }

    public void setInitWeight(double weigth)
    {
      this.initWeight = weigth;
    }

    public void setDampingWeight(double weigth)
    {
      this.damping = weigth;
    }

    public DocVector getKeyRanks( KeysGraph g ){
      iter=0;
      error=1.0;
      DocVector ranks = new DocVector();

      double nbNodes = g.getNodesNumber();

      // A one-node graph returns an empty DocVector without updating any weight; an empty graph
      // runs one pass over no nodes and also returns empty.
      if( g.nodes.keySet().size() == 1) {
        return ranks;
      }

      // iterate the TextRank update until the ranks converge
      while ((error> tolerance) && iter < maxIteration) {
        error =0;
        Iterator<Map.Entry<String,KeysGraph.NodeInfo>> nodeIterator = g.nodes.entrySet().iterator();
        while( nodeIterator.hasNext() ){
          Map.Entry<String,KeysGraph.NodeInfo> entry = nodeIterator.next();
          double rank = entry.getValue().weight;
          // Every key in g.nodes must also be in g.reversed, or node.connect throws
          // NullPointerException.
          KeysGraph.NodeInfo node = g.reversed.get(entry.getKey());
     	  Vector<String> inEdges = node.connect;

     	  int inSize = inEdges!=null ? inEdges.size(): 0;

          double r = 0;
          for (int j = 0; j < inSize; j++) {
        	  String vertexJ = inEdges.get(j);
        	  KeysGraph.NodeInfo neighbour = g.nodes.get(vertexJ);
            double rankVertexJ = neighbour.weight;

				Vector<String> outEdges = neighbour.connect;

				// Dividing by 1 + outSize means a neighbour with two out-edges passes on a third
				// of its rank; the +1 also keeps a neighbour with no out-edges from dividing by
				// zero.
				double outSize = (outEdges!=null ? outEdges.size() : 0);

				r += (rankVertexJ / (1 + outSize));
			}

			// Example: 4 nodes, damping 0.85 and r = 0.3 give 0.15/4 + 0.255 = 0.2925.
			double newRank = (1 - damping) / nbNodes + damping * r;

			// Weights change in place, so nodes visited later in the same pass already see this
			// pass's values; results therefore depend on map iteration order.
			entry.getValue().weight = newRank;

			error += Math.abs(rank - newRank);
		}
		iter++;
	}


    // Copies the converged weights out of the graph, which keeps them for later calls.
    Iterator<Map.Entry<String,KeysGraph.NodeInfo>> nodeIterator = g.nodes.entrySet().iterator();
    while( nodeIterator.hasNext() )
    {
      Map.Entry<String,KeysGraph.NodeInfo> entry = nodeIterator.next();
      KeysGraph.NodeInfo tt = entry.getValue();
      ranks.setWeight(entry.getKey(),tt.weight);
    }
    return ranks;
	}

  public static void main(String[] args) {

    KeysGraph graph = new KeysGraph();
    graph.setDirected(false);

    TextRank tr = new TextRank();
    tr.setDampingWeight(0.85d);

    
    graph.addVertex("natural","numbers");
    graph.addVertex("criteria","natural");
    graph.addVertex("criteria","numbers");
    graph.addVertex("criteria","compability");
    graph.addVertex("compability", "systems");
    graph.addVertex("systems", "linear");
    graph.addVertex("linear", "diophantine");
    graph.addVertex("linear", "equations");
    graph.addVertex("equations", "strict");
    graph.addVertex("strict", "inequations");
    graph.addVertex("inequations", "nonstrict");
    graph.addVertex("linear", "constraints");
    graph.addVertex("linear", "system");
    graph.addVertex("systems", "types");
    graph.addVertex("types", "solutions");
    graph.addVertex("solutions", "algorithms");
    graph.addVertex("solutions", "sets");
    graph.addVertex("sets", "minimal");
    graph.addVertex("construction", "minimal");
    graph.addVertex("components", "minimal");
    graph.addVertex("components", "bounds");
    graph.addVertex("bounds", "upper");

    DocVector ranks = tr.getKeyRanks( graph );
    System.out.println(ranks);
  }

}
