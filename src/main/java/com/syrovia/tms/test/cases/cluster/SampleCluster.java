package com.syrovia.tms.test.cases.cluster;

import com.google.gson.Gson;
import com.syrovia.tms3.cluster.ClusterEngine;
import com.syrovia.tms3.cluster.HierarchicalClusterOption;
import com.syrovia.tms3.cluster.Similarity;
import com.syrovia.tms3.common.Term;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * hierarchical clustering API에 대한 샘플 클래스
 * 
 *
 */
public class SampleCluster {

	public void run() {
	    final List<MyDocument> docs = new ArrayList<>();

	    // make sample documents
	    for(int i = 0; i < 50; i++) {
	      final MyDocument doc = new MyDocument("doc_" + i);

	      final List<Term> terms = new ArrayList<>();
	      // An unseeded Random is created per document, so each run gives different terms and
	      // clusters.
	      final Random rand = new Random();

	      for(int j = 0; j < 20; j++) {
	        // Names come from only 20 values, so one document can hold the same feature name more
	        // than once.
	        terms.add(new Term("ft_" + rand.nextInt(20), rand.nextDouble()));
	      }

	      doc.setTerms(terms);
	      docs.add(doc);
	    }

	    // you need to specify the type of cluster using template.
	    final HierarchicalClusterOption option = new HierarchicalClusterOption();
	    
	    //Simple Clustering only
	    option.setAlgorithm(ClusterEngine.Algorithm.SIMPLE);
	    
	    option.setDistance(Similarity.Method.COSINE);
	    option.setMinThreshold(0.5);
	    
	    List<MyCluster> clusters = 
	        (new ClusterEngine<>(MyCluster.class).generate(docs, option));

	    System.out.println("one level cluster result==================");
	    clusters.forEach(k-> System.out.println((new Gson()).toJson(k)));

	    // The same option object is reused, so the first run's settings carry over. These lines
	    // only restate them.
	    option.setAlgorithm(ClusterEngine.Algorithm.SIMPLE);
	    option.setDistance(Similarity.Method.COSINE);
	    option.setMinThreshold(0.5);
	    
	    // If you want to check similarity between cluster to document with preclustering clusters, set this value
	    option.setPreClusterThreshold(0.8);
	    
	    
	    // using average or best match for get preclustering best matching.
	    // see above option 'preClusterThreadhold'
	    
	    option.setUseAverage(true);
	    // This run differs from the first only by the pre-cluster threshold 0.8 and averaging.
	    clusters = (new ClusterEngine<>(MyCluster.class).generate(docs, option));
	    System.out.println("hac result==================");
	    clusters.forEach(k-> System.out.println((new Gson()).toJson(k)));
	}
	
	public static void main(String args[]) {
		new SampleCluster().run();
	}
}
