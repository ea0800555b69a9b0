/*
 * Sparse vector of string features with double weights, all held in one HashMap that every method
 * reads or writes. divide, multiply, add and remove(String) change this vector in place and return
 * it for chaining, and normalize also changes it in place. The filtering methods build a new
 * vector and leave this one unchanged. Absent features read as weight 0 through getWeight, which
 * cosine, add and increment rely on.
 */
package com.syrovia.tms3.sensing;

import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.common.PairStringDoubleCompByString;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class DocVector {
	
	public void clear(){
		this.featWeightList.clear();
	}
	
	public String j2k;

	public double mLength;
	public HashMap<String,Double> featWeightList=null;
	
	public int maxDisplay=50;

	public DocVector(){
		j2k="";
		featWeightList =new HashMap<String,Double>();
	}

	/**
	 * Gets this vector's norm in one pass, then the other's norm and the dot product together over
	 * the other's keys, using 0 for features this vector lacks. E.g. {a:3,b:4} against {a:1} gives
	 * dot 3, norms 5 and 1, result 0.6. It returns 0 when either vector is empty or all zero,
	 * rather than dividing by zero.
	 */
	public double cosine(DocVector thatDoc){
		double norm1=0,norm2=0,cos=0;
		for(String token:featWeightList.keySet()){
			Double count=featWeightList.get(token);
			double w=count;
			norm1+=w*w;
		}
		norm1=Math.sqrt(norm1);
		for(String token:thatDoc.featWeightList.keySet()){
			Double count=thatDoc.featWeightList.get(token);
			double w=count;
			double w2=count;
			norm2+=w2*w2;
			cos+=w*this.getWeight(token);
		}
		norm2=Math.sqrt(norm2);
		if(norm1!=0&&norm2!=0)
			return cos/(norm1*norm2);
		else
			return 0;
	}
	
	public Iterator<String> iterator(){
		return featWeightList.keySet().iterator();
	}
	
	public int size() {
		return featWeightList.keySet().size();
	}
	
	public DocVector divide(double value){
		// Putting a value under an existing key does not change the key set, so updating while
		// iterating over keySet is allowed here.
		for(String token:featWeightList.keySet()){
			Double count=featWeightList.get(token);
			double w=count;
			double neww=w/value;
			this.setWeight(token, neww);
		}
		return this;
	}
	
	public DocVector multiply(double value){
		for(String token:featWeightList.keySet()){
			Double count=featWeightList.get(token);
			double w=count;
			double neww=w*value;
			this.setWeight(token, neww);
		}
		return this;
	}
	
	public DocVector add(DocVector thatDoc){
		// getWeight gives 0 for features only in thatDoc, so they are created. E.g. {a:1} plus
		// {a:2,b:5} gives {a:3,b:5}.
		for(String token:thatDoc.keySet()){
			Double count=thatDoc.featWeightList.get(token);
			double w=count;
			double old=this.getWeight(token);
			this.setWeight(token, old+w);
		}
		return this;
	}
	
	/**
	 * Sums the square root of the product of the two weights over features present in both
	 * vectors, e.g. {a:4,b:1} with {a:9} gives sqrt(36)=6.
	 */
	public double product(DocVector thatDoc){
		double sum=0;
		for(String token:this.featWeightList.keySet()){
			Double count=thatDoc.featWeightList.get(token);
			if(count==null) continue;
			sum+=Math.sqrt(count*this.getWeight(token));
		}
		return sum;
	}
	
	/**
	 * Scales to unit Euclidean length, e.g. {a:3,b:4} becomes {a:0.6,b:0.8}. An empty or all-zero
	 * vector stays unchanged because its norm is 0.
	 */
	public void normalize(){
		double sum=0;
		for(String token:featWeightList.keySet()){
			Double count=featWeightList.get(token);
			double w=count;
			sum+=w*w;
		}
		double norm=Math.sqrt(sum);
		if(norm>0){
			for(String token:featWeightList.keySet()){
				Double count=featWeightList.get(token);
				this.setWeight(token, count/norm);
			}
		}
	}
	
	public void setWeight(String feat,double weight){
		featWeightList.put(feat, new Double(weight));
	}

	public void setWeight(Feature psd){
		featWeightList.put(psd._string, new Double(psd._d));
	}

	
	public boolean exists(String feat){
		if(featWeightList.get(feat)!=null){
			return true;
		}
		return false;
	}
	
	public boolean contains(String o) {
		return featWeightList.keySet().contains(o);
	}

	
	public double getWeight(String feat){
		Double weight=featWeightList.get(feat);
		if(weight==null) return 0;
		return (double) weight;
	}
	
	public int getNbKeys() {
		return featWeightList.size();
	}
	
	@Override
	public String toString(){
		// Prints the feature count, then at most maxDisplay token:weight pairs in comparator
		// order.
		StringBuffer buffer=new StringBuffer();
		Feature[] result=new Feature[getNbKeys()];
		int i=0;
		for(String feat:keySet()){
			double weight=this.getWeight(feat);
			Feature psd=new Feature(feat,weight);
			result[i++]=psd;
		}
		Arrays.sort(result, new PairStringDoubleCompByWeight());
		buffer.append("nb feats="+result.length+":\n");
		for(i=0;i<Math.min(maxDisplay, result.length);i++){
			String token=result[i]._string;
			double weight=result[i]._d;
			buffer.append(token+":"+weight+", ");
		}
		buffer.append("\n");
		return buffer.toString();
	}

	public Set<String> keySet() {
		return featWeightList.keySet();
	}

	public void increment(String feat){
		double freq=this.getWeight(feat);
		this.setWeight(feat,freq+1); //add 1
	}

	/**
	 * Keeps weights at or above d, while removeMoreThanWeight keeps those strictly below d, so the
	 * two results split a vector without overlap.
	 */
	public DocVector removeLessThanWeight(double d) {
		DocVector result=new DocVector();
		for(String key:this.keySet()){
			if(this.getWeight(key)>=d){
				result.setWeight(key, this.getWeight(key));
			}
		}
		return result;
	}
	public DocVector removeMoreThanWeight(double d) {
		DocVector result=new DocVector();
		for(String key:this.keySet()){
			if(this.getWeight(key)<d){
				result.setWeight(key, this.getWeight(key));
			}
		}
		return result;
	}
	
	public Feature[] sortByWeight() {
		Feature[] result=new Feature[getNbKeys()];
		int i=0;
		for(String feat:keySet()){
			double weight=this.getWeight(feat);
			Feature psd=new Feature(feat,weight);
			result[i++]=psd;
		}
		Arrays.sort(result, new PairStringDoubleCompByWeight());
		return result;
	}
	public Feature[] sortByWeight(boolean desc) {
		Feature[] result=new Feature[getNbKeys()];
		int i=0;
		for(String feat:keySet()){
			double weight=this.getWeight(feat);
			Feature psd=new Feature(feat,weight);
			result[i++]=psd;
		}
		Arrays.sort(result, new PairStringDoubleCompByWeight(desc));
		return result;
	}
	
	public Feature[] sortByFeature() {
		Feature[] result=new Feature[getNbKeys()];
		int i=0;
		for(String feat:keySet()){
			double weight=this.getWeight(feat);
			Feature psd=new Feature(feat,weight);
			result[i++]=psd;
		}
		Arrays.sort(result, new PairStringDoubleCompByString());
		return result;
	}
	
	
	/**
	 * Keep the heaviest features while their cumulative length stays within
	 * the given fraction d of the total length of the vector
	 */
	public DocVector keep(double d) {
		// The first pass collects the features and the total norm. The second walks them in
		// comparator order and stops before the first feature that pushes the running norm above d
		// times the total. E.g. weights 4 then 3 (norm 5) with d=0.9: 4 gives 0.8 and is kept, and
		// adding 3 gives 1.0, which stops the walk. With d>=1 every feature is kept. An all-zero
		// vector makes the ratio NaN, which never breaks.
		Feature[] result=new Feature[getNbKeys()];
		int i=0;
		double sum=0,w=0;
		for(String feat:keySet()){
			w=this.getWeight(feat);
			sum+=w*w;
			Feature psd=new Feature(feat,w);
			result[i++]=psd;
		}
		double norm=Math.sqrt(sum);
		Arrays.sort(result, new PairStringDoubleCompByWeight());
		DocVector mostImportant =new DocVector();
		sum=0;
		for(i=0;i<result.length;i++){
			String feat=result[i]._string;
			w=result[i]._d;
			sum+=w*w;
			if(Math.sqrt(sum)/norm>d)
				break;
			mostImportant.setWeight(feat, w);
		}
		return mostImportant;
		
	}

	/**
	 * This returns a new vector, unlike remove(String), which edits in place.
	 */
	public DocVector remove(TreeSet<String> set) {
		DocVector remain=new DocVector();
		for(String feat:keySet()){
			if(!set.contains(feat)){
				remain.setWeight(feat,getWeight(feat));
			}
		}
		return remain;
	}
	
	/**
	 * remove given token from the list of tokens
	 */
	public DocVector remove(String feat) {
		featWeightList.remove(feat);
		return this;
	}

	/**
	 * This is the plain sum of the weights, not the Euclidean norm, e.g. {a:3,b:4} gives 7.
	 */
	public double getSumWeight() {
		double norm1=0;
		for(String token:featWeightList.keySet()){
			Double count=featWeightList.get(token);
			double w=count;
			norm1+=w;
		}
		return norm1;
	}

	public DocVector keepInList(TreeSet<String> toKeep) {
		DocVector remain=new DocVector();
		for(String feat:keySet()){
			if(toKeep.contains(feat)){
				remain.setWeight(feat,this.getWeight(feat));
			}
		}
		return remain;
	}

}
