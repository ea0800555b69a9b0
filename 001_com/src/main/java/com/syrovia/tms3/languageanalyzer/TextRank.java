package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.common.DocVector;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class TextRank
{

  int iter = 0;
  double error = 1.0;
  double tolerance = 1e-4;
  int maxIteration = 40;
  double damping = 0.85;
  double initWeight = 1;

  public TextRank()
  {

  }

  public void setInitWeight(double weigth)
  {
    initWeight = weigth;
  }

  public void setDampingWeight(double weigth)
  {
    damping = weigth;
  }

  /**
   * Ranks the keys of a KeysGraph object.
   *
   * @param g the keys graph
   * @return the ranks of the keys
   */
  public DocVector getKeyRanks(KeysGraph g)
  {
    iter = 0;
    error = 1.0;
    DocVector ranks = new DocVector();
    double rank = 0;
    double nbNodes = g.getNodesNumber();
    // A graph with exactly one node returns an empty vector rather than a single ranked entry.
    if( g.nodes.keySet().size() == 1 )
    {
      return ranks;
    }
    int Insize, Outsize;

    // Passes repeat until the summed absolute rank change falls to the tolerance or maxIteration
    // passes have run.
    while ( error > tolerance && iter < maxIteration )
    {
      error = 0;
      // this function calculate the new rank for each node
      Iterator<Map.Entry<String, KeysGraph.NodeInfo>> _Nodes = g.nodes.entrySet().iterator();
      while ( _Nodes.hasNext() )
      {
        Map.Entry<String, KeysGraph.NodeInfo> entry = _Nodes.next();
        // Weights are overwritten in place, so nodes visited later in the same pass already read
        // this pass's new ranks.
        rank = entry.getValue().weight;
        // re-ranking of ti for node vi
        double newRank = 0;
        // calculate the summation of ranks of the nodes pointing to this one,
        // using the reversed graph for the incoming edges
        // we use ranks in the initial graph
        KeysGraph.NodeInfo __tn = g.reversed.get(entry.getKey());
        // Every key of nodes must also be a key of reversed, or __tn is null and the next line
        // throws.
        Vector<String> in = __tn.connect;
        Insize = (in != null) ? in.size() : 0;
        double r = 0;
        for ( int j = 0; j < Insize; j++ )
        {
          String Vj = in.get(j);
          KeysGraph.NodeInfo _tn = g.nodes.get(Vj);
          double rankVj = _tn.weight;
          Vector<String> outj = _tn.connect;
          Outsize = (outj != null) ? outj.size() : 0;
          // Each neighbour's rank is split over its out-degree plus one; with two outgoing links
          // it contributes rankVj / 3.
          r += rankVj / (Outsize + 1);

        }
        // apply the formula
        newRank = (1 - damping) / nbNodes + damping * r;
        // set new rank for node ti
        entry.getValue().weight = newRank;
        // calculate the error
        error += Math.abs(rank - newRank);
      }
      // update iteration number
      iter++;
    }
    // add ranks to DocVector
    Iterator<Map.Entry<String, KeysGraph.NodeInfo>> _Nodes = g.nodes.entrySet().iterator();
    while ( _Nodes.hasNext() )
    {
      Map.Entry<String, KeysGraph.NodeInfo> entry = _Nodes.next();
      KeysGraph.NodeInfo tt = (entry.getValue());
      ranks.setWeight(entry.getKey(), tt.weight);
    }
    return ranks;
  }
}
