/*
 * Represents a sparse weighted vector as a map from feature string to weight, where getWeight
 * counts an absent feature as zero. Scaling, addition, normalization and single-key removal change
 * the vector in place and return it for chaining. The threshold, list and ratio filters build and
 * return new vectors instead. Similarity comes from cosine or from product, and the sort helpers
 * copy entries into Feature arrays ordered by a comparator. removeSub merges case variants and
 * substring features of a keyword vector into longer, heavier forms.
 */
package com.syrovia.tms3.common;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class DocVector {
	public double mLength;
	public String j2k = "";
	/**
	 * Upper bound on the entries toString prints; Topic.toString lowers it to 10.
	 */
	public int maxDisplay = 50;
	/**
	 * Within this class, entries go in only through setWeight, which always stores a non-null
	 * Double.
	 */
	public HashMap<String, Double> featWeightList = null;

	public void clear(){
		featWeightList.clear();
	}
	public DocVector() {
		featWeightList =  new HashMap<String, Double>();
	}

	/**
	 * Compute the cosine of this vector with the vector d = this*d/(||this||*||d||)
	 * 
	 * @param d
	 *            the vector for which the cosine measure is computed
	 */
	public double cosine(DocVector d) {
		Double current1, current2;
		double mod1 = 0;
		double mod2 = 0;
		double cos = 0;
		// The first loop gives this vector's norm. The second gives d's norm and the dot product,
		// reading this vector through getWeight, so features missing here add zero.
		for (String feat : featWeightList.keySet()) {
			current1 = featWeightList.get(feat);
			mod1 += current1 * current1;
		}
		mod1 = Math.sqrt(mod1);
		for (String feat : d.featWeightList.keySet()) {
			current2 = d.featWeightList.get(feat);
			mod2 += current2 * current2;
			cos += current2 * getWeight(feat);
		}
		mod2 = Math.sqrt(mod2);
		// An empty or all-zero vector on either side returns 0 instead of dividing by zero.
		// Example: {a:1,b:1} and {a:1} give 1/(sqrt2*1), about 0.707.
		if (mod1 == 0 || mod2 == 0) {
			return (0);
		} else{
			return (cos / (mod1 * mod2));}
	}

	public Iterator<String> iterator(){
		return featWeightList.keySet().iterator();
	}

	public int size(){
		return featWeightList.keySet().size();
	}




	/**
	 * Division de ce vecteur par un scalaire.
	 */
	public DocVector divide(double n) {
		Double currentVal;
		double weight;
		// Replacing the value of an existing key is not a structural change to the HashMap, so
		// writing back while iterating its key set is allowed. Dividing by 0 yields infinities or
		// NaN under double arithmetic.
		for (String feat:featWeightList.keySet()) {
			currentVal = featWeightList.get(feat);
			weight = currentVal / n;
			this.setWeight(feat, weight);
		}
		return this;
	}

	/**
	 * Multiplication de ce vecteur par un scalaire.
	 */
	public DocVector multiply(double n) {
		Double currentVal;
		double weight;
		// Same in-place write-back as divide; multiply(0) keeps every key with weight 0 rather
		// than removing it.
		for (String feat : featWeightList.keySet()) {
			currentVal = featWeightList.get(feat);
			weight = currentVal * n;
			this.setWeight(feat, weight);
		}
		return this;
	}

	/**
	 * Addition de d dans ce vecteur.
	 */
	public DocVector add(DocVector d) {
		Double otherWeight;
		double oldWeight;
		// Each weight of d is added to this vector's weight, and missing keys start from 0, so
		// {a:1} plus {a:2,b:3} becomes {a:3,b:3}; d is only read.
		for (String feat:d.keySet()) {
			otherWeight = d.featWeightList.get(feat);
			oldWeight = this.getWeight(feat);
			this.setWeight(feat, oldWeight + otherWeight);
		}
		return this;
	}

	/**
	 * Somme des racines des produits des poids communs avec d.
	 */
	public double product(DocVector d) {
		Double otherWeight;
		double oldWeight;
		double norm = 0;
		// Only features present in both vectors contribute, each adding the square root of the
		// product of its two weights: {a:4,b:1} with {a:1} gives sqrt(4)=2.
		for (String feat : this.featWeightList.keySet()) {
			otherWeight = d.featWeightList.get(feat);
			if(otherWeight==null) continue;
			oldWeight = this.getWeight(feat);
			norm +=Math.sqrt( otherWeight*oldWeight);
		}
		return norm;
	}

	/**
	 * Normalisation de ce vecteur.
	 */
	public void normalize() {
		Double currentVal;
		double weight;

		// Compute norm
		double norm = 0;
		for (String feat : featWeightList.keySet()) {
			currentVal = featWeightList.get(feat);
			norm += currentVal * currentVal;
		}
		norm = Math.sqrt(norm);


		// A zero norm, from an empty or all-zero vector, leaves the weights unchanged. Otherwise
		// the Euclidean length becomes 1, so {a:3,b:4} becomes {a:0.6,b:0.8}.
		if (norm > 0) {
			for (String feat:featWeightList.keySet()) {
				currentVal = featWeightList.get(feat);
				weight = currentVal / norm;
				this.setWeight(feat, weight);
			}
		}
	}

	/**
	 * Set the weight of an attribute.
	 * 
	 * @param att
	 *            the attribute name.
	 * @param w
	 *            the weight to set.
	 */
	public void setWeight(String att, double w) {
		featWeightList.put(att, new Double(w));
	}
	public void setWeight(Feature p) {
		featWeightList.put(p._string, new Double(p._d));
	}
	/**
	 * Differs from contains only for a key mapped to null, which setWeight never stores.
	 */
	public boolean exists(String att){
		if (featWeightList.get(att)!=null){
			return true;
		}
		return false;
	}

	public boolean contains(String keyword) {
		return featWeightList.keySet().contains(keyword);
	}
	
	/**
	 * Gets the weight of an attribute
	 * 
	 * @param att
	 *            the word to weight
	 * @return the weight of the attribute
	 */
	public double getWeight(String att) {
		// Returning 0.0 for absent keys lets cosine, add and increment treat missing features as
		// zero weight.
		Double d = featWeightList.get(att);
		if (d == null) {
			return 0.0;
		}
		else
			return d.doubleValue();
	}
	public int getNbKeys() {
		return featWeightList.size();
	}
	
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Feature[] reponse = new Feature[getNbKeys()];
		int i = 0;
		double weight;
		String attribute = null;

		for (String feat:keySet()) {
			weight = this.getWeight(feat);
			Feature p = new Feature(feat, weight);
			reponse[i++] = p;
		}

		// Entries print by descending weight, equal weights by name. After the total count, only
		// the first maxDisplay entries follow.
		Arrays.sort(reponse, new PairStringDoubleCompByWeight());

		sb.append(" nb feats=").append(reponse.length).append(":");
		for (i = 0; i < Math.min(this.maxDisplay, reponse.length); i++) {
			attribute = reponse[i]._string;
			weight = reponse[i]._d;
			sb.append(attribute).append(":").append(weight).append(", ");
		}

		return sb.toString();
	}

	public Set<String> keySet() {
		return featWeightList.keySet();
	}

	/**
	 * Absent keys start at 0, so repeated calls count occurrences: two calls on a new key give
	 * 2.0.
	 */
	public void increment(String string) {
		double freq = getWeight(string);
		setWeight(string, freq+1);
	}

	/**
	 * Returns a new vector with the weights at or above the threshold. removeMoreThanWeight keeps
	 * the rest, strictly below it, so the two split the vector with no overlap.
	 */
	public DocVector removeLessThanWeight(double weight){
		DocVector result = new DocVector();
		Iterator<String> keys = keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			if (getWeight(key) >= weight)
				result.setWeight(key, (double) getWeight(key));
		}
		return result;
	}

	public DocVector removeMoreThanWeight(double weight){
		DocVector result = new DocVector();
		Iterator<String> keys = keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			if (getWeight(key) < weight)
				result.setWeight(key, (double) getWeight(key));
		}
		return result;
	}
	
	public Feature[] sortByWeight(){
		Feature[] toReturn = new Feature[getNbKeys()];
		int i = 0;
		double weight;

		for (String feat:keySet()) {
			weight = this.getWeight(feat);
			Feature p = new Feature(feat, weight);
			toReturn[i++] = p;
		}

		// Default comparator: heaviest first, equal weights by ascending name.
		Arrays.sort(toReturn, new PairStringDoubleCompByWeight());
		return toReturn;
	}

  public Feature[] sortByWeight(boolean asc){
  	Feature[] toReturn = new Feature[getNbKeys()];
  	int i = 0;
  	double weight;

  	for (String feat : keySet()) {
  		weight = this.getWeight(feat);
  		Feature p = new Feature(feat, weight);
  		toReturn[i++] = p;
  	}

  	// With asc true the order is fully reversed: lightest first, equal weights by descending name.
  	Arrays.sort(toReturn, new PairStringDoubleCompByWeight(asc));
  	return toReturn;
  }

	public Feature[] sortByFeature(){
		Feature[] toReturn = new Feature[getNbKeys()];
		int i = 0;
		double weight;

		for (String feat:keySet()) {
			weight = this.getWeight(feat);
			Feature p = new Feature(feat, weight);
			toReturn[i++] = p;
		}

		Arrays.sort(toReturn, new PairStringDoubleCompByString());
		return toReturn;
	}

	/**
	 * Keeps the heaviest features while their cumulative Euclidean length stays within ratio of
	 * the full length. The feature that pushes it over is dropped, and the scan stops there.
	 */
	public DocVector keep(double ratio){
		Feature[] reponse = new Feature[getNbKeys()];
		int i = 0;
		double sum2 = 0;
		double weight;
		String attribute = null;

		for (String feat : keySet()) {
			weight = this.getWeight(feat);
			sum2+=weight*weight;
			Feature p = new Feature(feat, weight);
			reponse[i++] = p;
		}
		double modEntry = Math.sqrt(sum2);

		Arrays.sort(reponse, new PairStringDoubleCompByWeight());
		// Generate features vector
		DocVector mostImportant = new DocVector();
		sum2 = 0;
		for (i = 0; i < reponse.length; i++) {
			attribute = reponse[i]._string;
			weight = reponse[i]._d;
			sum2+=weight*weight;
			// Example: weights 4 and 3 give a full length of 5. With ratio 0.9, 4/5=0.8 keeps the
			// 4; then 5/5=1 exceeds the ratio and stops the scan, so only the 4 remains. When the
			// full length is 0, the quotient is NaN, the test is false and every entry is kept.
			if ((Math.sqrt(sum2)/modEntry)>ratio) break;
			// Keep most important
			mostImportant.setWeight(attribute, weight);
		}

		return mostImportant;
	}

	/**
	 * Returns a new vector without the keys in seenKeywords; unlike remove(String), this vector is
	 * untouched.
	 */
	public DocVector remove(TreeSet<String> seenKeywords) {
		DocVector remain = new DocVector();
		for (String feat : keySet()) {
			if (!seenKeywords.contains(feat))
				remain.setWeight(feat, (double) getWeight(feat));
		}
		return remain;
	}

	/**
	 * Mutates this vector and returns it for chaining.
	 */
	public DocVector remove(String feat) {
		featWeightList.remove(feat);
		return this;
	}

	/**
	 * Plain sum of weights, not a norm, so negative weights reduce it.
	 */
	public double getSumWeight() {
		Double current1;
		double mod1 = 0;

		for (String feat : featWeightList.keySet()) {
			current1 = featWeightList.get(feat);
			mod1 += current1;
		}
		return mod1;
	}

	/**
	 * keepInList keeps only the listed keys and removeInList drops them; both write into new
	 * vectors.
	 */
	public DocVector keepInList(TreeSet<String> keep) {
		DocVector remain = new DocVector();
		for (String feat : keySet()) {
			if (keep.contains(feat))
				remain.setWeight(feat, getWeight(feat));
		}
		return remain;
	}

	public DocVector removeInList(HashSet<String> remove) {
		DocVector remain = new DocVector();
		for (String feat : keySet()) {
			if (!remove.contains(feat))
				remain.setWeight(feat, (double) getWeight(feat));
		}
		return remain;
	}
	
	// filter out prefix/suffix substrings, adding their weights to the longer feature
	public static DocVector removeSub(DocVector  subKeywords){
	HashMap<String, Double>sum = new HashMap();
	TreeSet<String> subAll = new TreeSet();

  // Walking features from heaviest to lightest makes the first-seen case variant the heaviest one.
  // Its weight seeds the total kept under the lowercase form.
  Feature[] list = subKeywords.sortByWeight();
  for (int z = 0;z<list.length;z++){
  	String temp = list[z]._string;
  	String lower = temp.toLowerCase();
  	double w1 = list[z]._d;
  	
  	if (sum.get(lower)==null){
  		sum.put(lower,w1);
  	}
  	else{
  		// A later case variant of a lowercase form already seen is dropped, and its own weight is
  		// not added: "Ab"=3 and "ab"=2 leave only "Ab"=3.
  		subAll.add(temp);
  	}
  	
  	String feat = temp;
  	
  	//filter out phrases containing a repeated word
  	String sses[] = temp.split(" ");
  	// Words are compared exactly as split on single spaces, so "a b a" is dropped while "a b A" is
  	// not.
  	TreeSet<String> words = new TreeSet();
  	boolean filter = false;
  	for (int k = 0;k<sses.length && !filter;k++){
  		if (words.contains(sses[k])){
  			filter = true;
  		}
  		words.add(sses[k]);
  	}
  	
  	if (!filter)
  	{
  	// Prefixes of length 2 to length-1, and suffixes of two or more characters, are matched
  	// case-sensitively against keys. Each matched substring is dropped, and each match adds the
  	// substring's weight to the longer feature's sum. Example: "ab"=5, "ab c"=2 leave "ab c"=7.
  	for (int k = 2;k<feat.length();k++){
  		String substring = feat.substring(0, k);
  		if (subKeywords.contains(substring))
  		{
      // A feature can both absorb shorter keys and be absorbed by a longer one. In that case it is
      // dropped, and the longer feature gains only its raw weight, not the total it gathered.
      subAll.add(substring);
      
      if (sum.get(feat.toLowerCase())==null){
   	    sum.put(feat.toLowerCase(),subKeywords.getWeight(feat));
      }
      sum.put(feat.toLowerCase(),sum.get(feat.toLowerCase())+subKeywords.getWeight(substring));
  		}
  	}
  	for (int k = 1;k<feat.length()-1;k++){
      String substring = feat.substring(k, feat.length());
      if (subKeywords.contains(substring))
      {
      subAll.add(substring);
      
      if (sum.get(feat.toLowerCase())==null){
   	    sum.put(feat.toLowerCase(),subKeywords.getWeight(feat));
      }
      sum.put(feat.toLowerCase(),sum.get(feat.toLowerCase())+subKeywords.getWeight(substring));
      }
    }
  	}
  	if (filter){
  		subAll.add(feat);
  		System.out.println(" found to be filtered:"+feat);
  	}
  }
  DocVector result = new DocVector();
  for (String t:subKeywords.keySet()){
  	// Every key was visited above, so its lowercase form has a total. Keys in subAll are left out,
  	// and the rest take the merged total of their lowercase form.
  	if (!subAll.contains(t)){
  	String lower = t.toLowerCase();
  		double freq = sum.get(lower);
  		result.setWeight(t, freq);
  	}
  }
		
	return result;
}
  
}
