/*
 * Result record for one clustered topic: its label, score, related documents and URLs, and the
 * main article and image. Instances sort by importance through compareTo.
 */
package com.syrovia.tms3.clustering;

import com.syrovia.tms3.common.DocVector;

import java.util.Vector;

public class HotTopic implements Comparable<HotTopic> {

	public String topicLabel;
	public DocVector relatedURLs;
	public Vector<O2Document> relatedDocuments;
	public DocVector topics;
	public int numberOfDocuments;
	public double score;
	public String mainURL;
	public Vector<String> imagesURL;
	public String mainIMG_W;
	public String mainIMG_H;
	public O2Document mainArticle;
	public String mainIMG;

	public HotTopic() {
		mainURL = "";
		mainIMG ="";
			
	}
					
	/**
	 * Sorts in descending order: higher score first, then more documents. Two topics with equal
	 * score and equal document count compare as 0.
	 */
	public int compareTo(HotTopic o) {
		if(this.score >o.score)
			return -1;
		else if(this.score <o.score)
			return 1;
		else {
			if(this.numberOfDocuments > o.numberOfDocuments)
				return -1;
			else if(this.numberOfDocuments < o.numberOfDocuments)
				return 1;			
			else 
				return 0;
		}
	}

	/**
	 * Writes the label, score and count on one line, then the main URL, then the first image URL
	 * if there is one.
	 */
	public String toString() {
		StringBuffer tmp = new StringBuffer();
		tmp.append(topicLabel).append(" score=").append(score).append(" related news:").append(numberOfDocuments).append("\n");
		
		tmp.append(mainURL).append("\n");
		if(imagesURL != null && imagesURL.size()>0)
			tmp.append(imagesURL.get(0)).append("\n");
		
		return tmp.toString();
	}
}
