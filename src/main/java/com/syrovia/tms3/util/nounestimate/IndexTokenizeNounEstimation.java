/*
 * Dumps token counts from one stored field of a Lucene index into a UTF-8 text file, then runs
 * noun estimation on that file. main takes the index path, the output file, a configuration file
 * and the field name. doIndexDump writes the counts to the output name plus "_temp.txt".
 * NounEstimate.doEstimation runs on that file only when the dump returns true, and its lines use
 * the keyword:frequency format that NounEstimate.loadtext reads.
 */
package com.syrovia.tms3.util.nounestimate;

import com.syrovia.tms3.common.DocVector;
import com.syrovia.tms3.common.Feature;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;

public class IndexTokenizeNounEstimation {

	/**
	 * Set by doIndexDump and closed in its finally block whether or not the dump succeeds.
	 */
	IndexReader indexReader_=null;

	public static void useage(){
		System.out.println("IndexNounEstimation [IndexName] [output FileName] [configure File] [fieldName]");
	}

	public static void main(String []args){

		if(args.length<4){
			useage();
			return;
		}

		String indexName=args[0];
		String outputFilename=args[1];
		String tempFilename=args[1]+"_temp.txt";
		String configureFile=args[2];
		String fieldName=args[3];

		IndexTokenizeNounEstimation ine = new IndexTokenizeNounEstimation();
		if(ine.doIndexDump(indexName,tempFilename,fieldName)){
			NounEstimate ne=new NounEstimate();
			ne.doEstimation(configureFile, tempFilename, outputFilename);
		}
	}

	/**
	 * Counts the tokens of the named field across all live documents and writes one token:count
	 * line per distinct token. It returns false if opening, reading or writing throws, and main
	 * then skips estimation.
	 */
	private boolean doIndexDump(String indexName,String tempFileName,String field){


		try {
			indexReader_ = IndexReader.open(indexName);

			int nDocCount = indexReader_.maxDoc();
			DocVector docVector=new DocVector();
			// maxDoc includes deleted slots, so each number below it is checked with isDeleted
			// before the document is loaded.
			for(int docIdx=0;docIdx<nDocCount;docIdx++){
				if(indexReader_.isDeleted(docIdx)) continue;
				Document doc = indexReader_.document(docIdx);
				Field docField = doc.getField(field);
				if(docField==null) continue;
				// Progress is printed only when the document number is a multiple of 1000 and the
				// document has the field.
				if(docIdx%1000==0)System.out.println(docIdx+"Index Process");
				String content = docField.stringValue();
				if(content==null) continue;
				// Splitting on single spaces and newlines makes runs of spaces give empty tokens.
				// Trimming and the length test drop those and any token of 20 or more characters:
				// "a  b" gives "a", "", "b", and only "a" and "b" are counted.
				String []tokens=content.split(" |\n");
				int nTokenCount = tokens.length;
				for(int idx=0;idx<nTokenCount;idx++){
					String token = tokens[idx].trim();
					if(token.length()>0&&token.length()<20)docVector.increment(token);
				}
			}

			BufferedWriter bw=new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(tempFileName), "UTF-8"));

			// The line order is whatever sortByFeature returns; estimation flushes its tree
			// whenever the first character changes, so this order decides which keywords are
			// grouped.
			for (Feature f : docVector.sortByFeature()) {
				bw.write(f._string+":"+f._d+"\n");
			}
			bw.close();



		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(indexReader_!=null) try { indexReader_.close(); } catch (Exception e) { e.printStackTrace(); }
		}
		return true;
	}
}
