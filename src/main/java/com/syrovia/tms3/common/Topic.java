/*
 * Names a topic with a weight and a feature vector; sorting puts heavier topics first and breaks
 * ties by ascending name.
 */
package com.syrovia.tms3.common;

public class Topic implements Comparable<Topic>{
	public String name;
	public double weight;
	public DocVector features;

	public Topic(String name, DocVector features) {
		super();
		this.name = name;
		this.weight = 0;
		this.features = features;
	}

	public Topic(String name, double w, DocVector features) {
		super();
		this.name = name;
		this.weight = w;
		this.features = features;
	}

	public String toString() {
		// Side effect: caps this topic's feature vector at 10 entries in any later
		// DocVector.toString call.
		this.features.maxDisplay = 10;
		return name + " " + weight;
	}

  @Override
  public int compareTo(Topic o) {
    if (weight<o.weight) return 1;
    if (weight>o.weight) return -1;
    return (name.compareTo(o.name));
  }

}
