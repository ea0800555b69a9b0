/*
 * Scores underscore-joined terms by how much more often they occur in a positive frequency
 * dictionary than in a negative one, and writes them best first. State is shared through static
 * fields. loadFilter fills the rejection filter, and loadDic fills the two frequency maps, the
 * term set and the line counts. sortBestMi reads all of these, so both loaders must run before it.
 * main chooses between dumping document frequencies from an index and running this scoring, with
 * paths taken from configuration.
 */
package com.syrovia.tms3.sensing;

import com.syrovia.tms3.tmindexer.TMIndexerConf;
import com.syrovia.tms3.util.filter.Filter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomainDetector {

	 /**
	  * Orders by descending freq, so a PriorityQueue of these polls the highest score first. Equal
	  * scores come out in no set order.
	  */
	 static public class TermFreq implements Comparable<TermFreq>{
			String term="";
			double freq=0;
			public TermFreq(String term,double freq) {
				this.term=term;
				this.freq=freq;
			}
			@Override
			public int compareTo(TermFreq o) {
				if(freq>o.freq)
					return -1;
				else if(freq<o.freq)
					return 1;
				else 
					return 0;
			}
			public String toString(){
				return term+":"+freq;
			}
		}
	
	
	// symbols, punctuation and Korean fragments that mark a term as garbage
	static Pattern garbagePattern =Pattern.compile("\u201d|\ud300_|topRising_|const_|bool_|int_|_\uc2dc\uac04|_\uc2dc\uc7a5|\uc8fc\uac04_\u2502|\u00b7|\u25b6|\uff09|`|\u0010|\u0018|@|\u300e|\u318d|\u00d7|,|~|\u2026|\u201c|\\{|\\}|\\[|\\]|\uff1e|-|-|\\\"|\\(|\\$|!|#|'|%|&|=|\\+|\\?|/|\\*|<|>|:|\\.|;|\u2019|\\)|\u2018|\ud1b5\ud574|\ub294\ub2e4|\uc5d0\ub3c4|\uc544\uc9c1|\ud14c\ub2c8\uae4c|\ud150\ub370|\ub2e4\ub97c|\ubb50|\uc774\ub780|\ub77c\ub294|\uc774\ub77c\ub294|\ub420|\ucbe4|\ub838|\uc654|\uac19|\ub54c\ubb38\uc5d0|\ub294\ub370|\uc5d0\uc11c|\uc5d0\uac8c|\ucce4|\uc92c|\uc788|\uc5c6|\uc600|\uc5c8|\uc558|\uaca0|\uc54a|\uc796|\uc2b5\ub2c8|_\ucd08$|_\ud558$|_\ud574$|\uc744\ub54c|\ub54c|\uba87|\uc744\uae4c|^\ub450_|_\uac8c$|_\uac74$|\uac83|\ubc16|\ud55c\ub54c|\ubcf4\ub0b4|\ub4dc\ub9b4|\ub2c8\uae4c|\ub9ce");
	static Filter filter=new Filter();
	static HashMap<String,Double> termFreqPos=new HashMap<String,Double>();
	static HashMap<String,Double> termFreqNeg=new HashMap<String,Double>();
	static HashMap<String,Double> termFreqTitle=new HashMap<String,Double>();
	static TreeSet<String> terms=new TreeSet<String>();
	static int N=0;
	static int NPos=0;
	static int NNeg=0;
	static int NTitle=0;

	
	
	/**
	 * Read the positive and negative dictionary files into hash maps
	 */
	public static void loadDic(String dicPathPos,String dicPathNeg) {
		// Each line is key:freq split at the last colon, so keys may themselves contain colons. A
		// line without a colon throws, and the run stops there. NPos and NNeg count
		// lines, not distinct keys. The maps and terms keep growing across calls.
		FileInputStream fis=null;
		BufferedReader bis=null;

		try{
			fis=new FileInputStream(dicPathPos);
			bis=new BufferedReader(new InputStreamReader(fis,"UTF-8"));
			String line="";
			int nbLine=0;
			while((line=bis.readLine())!=null){
				nbLine++;
				int sep=line.lastIndexOf(":");
				String key=line.substring(0,sep);
				double freq=Double.parseDouble(line.substring(sep+1));
				termFreqPos.put(key, freq);
				terms.add(key);
			}
			System.out.println("read "+nbLine+" lines");
			bis.close();
			fis.close();

			// NPos and NNeg later serve as divisors in sortBestMi, turning raw frequencies into
			// relative ones.
			NPos=nbLine;
			System.out.println("NPos="+NPos);
			
			nbLine=0;
			fis=new FileInputStream(dicPathNeg);
			bis=new BufferedReader(new InputStreamReader(fis,"UTF-8"));
			while((line=bis.readLine())!=null){
				nbLine++;
				int sep=line.lastIndexOf(":");
				String key=line.substring(0,sep);
				double freq=Double.parseDouble(line.substring(sep+1));
				termFreqNeg.put(key, freq);
				terms.add(key);
			}
			System.out.println("read "+nbLine+" lines");
			bis.close();
			fis.close();
			
			NNeg=nbLine;

		}catch(Exception e){
			throw new RuntimeException(e);
		}finally{
			try{ if(bis!=null) bis.close(); }catch(Exception ignored){}
			try{ if(fis!=null) fis.close(); }catch(Exception ignored){}
		}
	}

	/**
	 * A key is rejected when it is null, empty, 45 or more characters long, starts with an ASCII
	 * digit, or contains any match of the garbage pattern, since find() searches substrings rather
	 * than the whole key.
	 */
	public static boolean isStopword(String key){
		if(key==null) return true;
		if(key.length()==0) return true;
		if(key.length()>=45){
			return true;
		}
		Character first=key.charAt(0);
		if(first>='0'&&first<='9') return true;
		Matcher matcher=garbagePattern.matcher(key);
		if(matcher.find()) return true;
		return false;
	}
	
	public static boolean toRejected(String key) {
		return filter.isFilter(key);
	}
	
	public static void loadFilter(String filterfile) {
		filter.buildDic(filterfile);
	}
	
	
	/**
	 * Overwrites the output file with one term:score line per scored term. A term is scored only
	 * if it contains an underscore, passes isStopword and the filter, and has a positive frequency
	 * in the positive map.
	 */
	public static void sortBestMi(String filename) {
		PriorityQueue<TermFreq> tempQueue=new PriorityQueue<TermFreq>();
		OutputStream ostream = null;
		OutputStreamWriter writer = null;
		try {
			File contentFile = new File(filename);
			ostream = new FileOutputStream(contentFile,false);
			writer =new OutputStreamWriter(ostream,"UTF-8");
			
			Iterator<String> termsIter=terms.iterator();
			
			while(termsIter.hasNext()) {
				String term=termsIter.next();
				if(term.indexOf("_")<0) continue;
				if(isStopword(term)) continue;
				if(toRejected(term)) continue;

				double freqNeg=0;
				double freqPos=0;
				double freqTitle=0;

				if(termFreqNeg.containsKey(term))
					freqNeg=termFreqNeg.get(term);
				if(termFreqTitle.containsKey(term))
					freqTitle=termFreqTitle.get(term);
				if(termFreqPos.containsKey(term))
					freqPos=termFreqPos.get(term);
				
				double score=0;
				if(freqPos>0){
					double pNeg=freqNeg/(double)NNeg;
					double pPos=freqPos/(double)NPos;
					if(termFreqTitle.size()>0){//if exists
						// With title frequencies present, (2/pi)*atan squeezes the log ratio into
						// the range -1 to 1. The large exponents let title frequency raise the
						// score and negative frequency lower it sharply.
						score=(2/Math.PI)*Math.atan(Math.log((1+Math.pow(freqTitle, 10))*(1+pPos)/Math.pow(1+pNeg,100)));
						System.out.println("score using title");
					}
					else{
						// E.g. freqPos 50 of NPos 100 and freqNeg 20 of NNeg 40 give 1.5/2.25 ≈
						// 0.667, so a term common in the negative dictionary is pushed down.
						score=(1+pPos)/Math.pow(1+pNeg,2);
					}
					tempQueue.add(new TermFreq(term,score));
				}
			}
			// Draining the queue with poll yields descending score order, which iterating over the
			// queue directly would not.
			while(!tempQueue.isEmpty()){
				TermFreq termFreq=tempQueue.poll();
				writer.write(termFreq+"\n");
			}
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{ if(writer!=null) writer.close(); }catch(Exception ignored){}
			try{ if(ostream!=null) ostream.close(); }catch(Exception ignored){}
		}
	}
	/**
	 * Returns the Gaussian density of x for the given mean and sd, multiplied by atan(skew*x/sd).
	 */
	private static double skewNormal(double x,double mean,double sd,double skew){
		return Math.exp(-Math.pow((x-mean)/sd,2)/2.0)*Math.atan(skew*x/sd)/(sd*Math.sqrt(2*Math.PI));
	}
	
	public static void main(String args[]) {
		// Exactly one argument, the command, is required. The filter is loaded before either
		// command, and any other command does nothing more.
		if(args.length!=1){
			System.out.println("wrong argument");
			System.exit(1);
		}
		String cmd=args[0];
		
		String indexPath=TMIndexerConf.getProperty("termhood.indexpath");
		String dfdumpPath=TMIndexerConf.getProperty("termhood.dfdumppath");
		String targetPath=TMIndexerConf.getProperty("termhood.targetpath");
		
		loadFilter(TMIndexerConf.getProperty("wordsfilter"));

		if("dfdump".equals(cmd)){
			IndexDumper.dumpDF(indexPath, "IN2_INTEGRATION_CPLX", dfdumpPath,null,2);
			System.out.println(indexPath+" dfdump completed.");
		}
		else if("termhood".equals(cmd)){
			// The index's DF dump serves as the positive dictionary and a fixed relative file as
			// the negative one.
			loadDic(dfdumpPath,"../data/googlenews_DF.txt");
			sortBestMi(targetPath);
			System.out.println(dfdumpPath+" termhood completed.");
		}
	}

}
