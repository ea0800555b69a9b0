/*
 * Groups topics into k clusters by cosine distance. cluster() seeds each mean with a random
 * topic's features. It then alternates two steps: assigning every topic to its nearest mean, and
 * recomputing each mean from its members. It stops once no mean moves by more than 0.0001, or
 * after 50 passes. topicToCluster is the shared state: it is written during assignment and read
 * when the means are rebuilt and when the result is built.
 */
package com.syrovia.tms3.clustering;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.common.Topic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class KMeans {

	private KMeanCluster[] clusters;
	private int k;
	private Vector<Topic> kMeansPoints;
	private int nIterations;

	/**
	 * Every topic starts mapped to cluster 0. For that reason k must be at least 1 whenever there
	 * are topics, because the first assignment reads clusters[0].
	 */
	private HashMap<Topic, Integer> topicToCluster=new HashMap<Topic, Integer>();

	public KMeans(Vector<Topic> kMeansPoints, int k) {
		this.k = k;
		clusters = new KMeanCluster[this.k];
		this.nIterations = 0;
		// The copy keeps duplicate topics, which updateMeans then counts once per occurrence,
		// while the map holds each topic once.
		this.kMeansPoints = new Vector<Topic>(kMeansPoints);
		Iterator<Topic> iter = kMeansPoints.iterator();
		while (iter.hasNext()) {
			Topic topic = iter.next();
			topicToCluster.put(topic, 0);
		}
	}

	public  Set<Set<Topic>> cluster() {

		for (int i = 0; i < k; i++) {
			clusters[i] = new KMeanCluster(i);
			// Seeds are drawn only from the first min(4k, n) topics; with k=3 and n=100 that is
			// indices 0 to 11. Two clusters may get the same seed, and an empty topic list makes
			// get(0) throw.
			int randomIndex = (int) (Math.random() * Math.min(4*k, kMeansPoints.size()));
			clusters[i].setMean(kMeansPoints.get(randomIndex).features);
		}

		// The means are updated after every assignment pass. The loop ends when updateMeans
		// reports no movement or when nIterations reaches 50; nIterations is not reset, so a
		// second call runs fewer passes.
		do {
			System.out.println("Iter no "+nIterations);
			Iterator<Topic> i = kMeansPoints.iterator();
			while (i.hasNext()) {
				assignToCluster(i.next());
			}
			for (int c = 0; c < k; c++) {
				System.out.println("cluster:"+c);
				DocVector mean = clusters[c].getMean();
				Feature[] topValues = mean.sortByWeight();
				for (int j = 0; j < topValues.length; j++) {
					if(j>=10) break;
					System.out.println(topValues[j]);
				}
				System.out.println("---------------------");
			}

			System.out.println("---------------------\n---------------------");
			nIterations++;

		} while (updateMeans() && nIterations < 50);
		
		System.out.println("finished.... ");

		// Groups topics by their final cluster number, so clusters with no members produce no set.
		Set<Set<Topic>> result = new HashSet();
		HashMap<Integer, Set<Topic>> members = new HashMap<Integer, Set<Topic>>();
		
		Iterator<Topic> topicsIter = topicToCluster.keySet().iterator();
		while(topicsIter.hasNext()) {
			Topic t = topicsIter.next();
			
			System.out.println(t+":"+getCurrentCluster(t));
			members.computeIfAbsent(getCurrentCluster(t), c -> new HashSet<Topic>()).add(t);
		}
		// one set of topics per non-empty cluster
		result.addAll(members.values());

		return result;
	}

	private void assignToCluster(Topic dp) {
		int currentCluster = getCurrentCluster(dp);
		// check for its proper cluster
		double minDistance = 1 - dp.features.cosine(clusters[currentCluster].getMean());
		for (int i = 0; i < k; i++) {
			double dist = 1 - dp.features.cosine(clusters[i].getMean());
			if (dist < minDistance) {
				minDistance = dist;
				currentCluster = i;
			}
		}
		assignToCluster(dp, currentCluster);
	}

	private void assignToCluster(Topic dp, int currentCluster) {
		topicToCluster.put(dp, currentCluster);
	}

	private int getCurrentCluster(Topic dp) {
		return topicToCluster.get(dp);
	}

	/**
	 * Returns true if any non-empty cluster's mean changed by more than 0.0001 according to diff.
	 * Empty clusters keep their previous mean.
	 */
	private boolean updateMeans() {
		// update means
		boolean reply = false;

		int size[] = new int[k];
		DocVector[] pastMeans = new DocVector[k];
		DocVector[] newMeans = new DocVector[k];

		for (int i = 0; i < k; i++) {
			size[i] = 0;
			pastMeans[i] = clusters[i].getMean();
			newMeans[i] = new DocVector();
		}

		Iterator<Topic> iter = kMeansPoints.iterator();
		while (iter.hasNext()) {
			Topic dp = iter.next();
			int currentCluster = getCurrentCluster(dp);
			size[currentCluster]++;
			// add returns the summed vector, so the result is stored back into the array.
			newMeans[currentCluster] = newMeans[currentCluster].add(dp.features);
		}

		for (int i = 0; i < k; i++) {
			long sizeCluster = size[i];
			DocVector mean = newMeans[i];
			for (Iterator<String> featIter = mean.featWeightList.keySet().iterator(); featIter.hasNext();) {
				String feat = featIter.next();
				double weight = mean.getWeight(feat);
				// Turns the sum into an average; weights 0.4 and 0.2 from two members sum to 0.6
				// and become 0.3. A cluster with no members has an empty sum, so this loop never
				// divides by zero.
				mean.setWeight(feat, weight / sizeCluster);
			}
			newMeans[i] = mean;
		}

		for (int j = 0; j < k; j++) {
			if (size[j] == 0)
				continue;
			clusters[j].setMean(newMeans[j]);
			double error = diff(pastMeans[j], newMeans[j]);
			System.out.println("error: "+error);
			if (error > 0.0001) {
				System.out.println("error: "+error);
				reply = true;
			}

		}
		return reply;
	}


	/**
	 * Sums the absolute weight differences over the union of both vectors' keys, then divides by
	 * the key count plus one, because nbKey starts at 1.
	 */
	private double diff(DocVector docVector, DocVector docVector2) {
		
		TreeSet<String> allKeys = new TreeSet<String>();
		allKeys.addAll(docVector.keySet());
		allKeys.addAll(docVector2.keySet());
		
		Iterator<String> keysIter = allKeys.iterator();
		
		double diff = 0;
		int nbKey = 1;
		while(keysIter.hasNext()) {
			String key = keysIter.next();
			double w1 = docVector.getWeight(key);
			double w2 = docVector2.getWeight(key);
			diff += Math.abs(w1-w2);
			nbKey++;
		}
		
		return diff/nbKey;
	}


	public int getK() {
		return this.k;
	}


	public KMeanCluster getCluster(int index) {
		return this.clusters[index];
	}


	public String toString() {
		return this.kMeansPoints.toString();
	}

	public Vector getDataPoints() {
		return this.kMeansPoints;
	}

	public static void main(String[] args) {
	}

}
