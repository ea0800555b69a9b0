/*
 * Dumps one stored field from several on-disk Lucene indexes into text files in a target folder.
 * Each index gets one UTF-8 file, named after the index directory plus ".txt". main reads its
 * arguments in this order: target folder, field name, then index paths. create walks every
 * document id, loads only that field, and passes it through TermMaker.MakeRawStreamNewFormat. The
 * converted text is appended with no separator between documents. Missing directories are skipped,
 * and an exception on one index is printed before moving on to the next.
 */
package com.syrovia.tms.test.cases;

import com.syrovia.tms3.util.FileDirUtil;
import com.syrovia.tms3.word2vec.TermMaker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.FSDirectory;

public class CreateWVSourceFromIndex {

	public static void create(String indexes[] , String fieldname, String targetPath) {
		// Passing this set to document() makes the reader load only the requested stored field.
		Set<String> fields = new HashSet<String>();
		fields.add(fieldname);
		
		for(int i = 0; i < indexes.length ; i++){
			File f = new File(indexes[i]);
			
			if(!f.exists()) {
				System.out.println("Skip dir " + indexes[i]);
				continue;
			}
			
			IndexReader reader = null;
			BufferedWriter writer = null;
			try {
				reader = DirectoryReader.open(FSDirectory.open(f)); 
				File outf = new File(targetPath, f.getName() + ".txt");
				
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outf), "UTF-8"));
				int mx = reader.maxDoc();

				long time = System.currentTimeMillis();
				System.out.println("Dump Start " + f.getName() + " TotalDocument " + mx);
				for (int id = 0; id < mx; id++) {
					Document doc = reader.document(id, fields);
					String raw_stream = doc.get(fieldname);
					
					// Documents that lack the stored field are skipped and add nothing to the
					// output.
					if (raw_stream != null) {
						String source = TermMaker.MakeRawStreamNewFormat(raw_stream);
						writer.write(source);
					}
					
				} // end iter lucene
				System.out.println("Dump End " + f.getName() + " " + (System.currentTimeMillis() - time));
				// Closing here flushes the output on success; the finally block closes both again
				// quietly to cover the exception path.
				writer.close();
				reader.close();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				FileDirUtil.closeQuietly(writer);
				FileDirUtil.closeQuietly(reader);
			}
		}
	}

	public static void main(String args[]) {
		String targetPath = args[0];
		String fieldname = args[1];
		// For example, args "out body idx1 idx2" give target "out", field "body" and indexes
		// {idx1, idx2}.
		String indexes[] = new String[args.length - 2];
		
		for(int i = 2; i < args.length ; i++) {
			indexes[i - 2] = args[i];
		}
		
		create(indexes, fieldname, targetPath);
	}
}
