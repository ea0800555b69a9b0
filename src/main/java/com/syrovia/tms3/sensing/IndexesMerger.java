package com.syrovia.tms3.sensing;

import java.io.File;
import java.util.Vector;

import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * This class is used to merge several indexes into one
 *
 */
public class IndexesMerger {
    /**
     * This function takes in parameter a list of indexes' paths to merge those indexes
     * into a new one that is going to be created at the target location
     */
    public static void mergeIndexes(String target,Vector<String> indexesToMerge){

        IndexWriter writer = null;
        Directory[] indexes = null;
        try {
            File mergedIndex = new File(target);
            // true creates the target index, replacing any existing index at that path.
            writer = new IndexWriter(mergedIndex, new SimpleAnalyzer(), true);

            indexes=new Directory[indexesToMerge.size()];
            for (int i=0;i<indexesToMerge.size();i++)
                indexes[i]=FSDirectory.getDirectory(indexesToMerge.get(i),false);//second parameter: do not create the index again

            System.out.println("Merging...");
            // Copies every document of the source indexes into the writer. The sources are opened
            // without the create flag, so their content stays intact.
            writer.addIndexes(indexes);
            System.out.println("Optimizing...");
            // Merges the result into a single segment. close then commits it.
            writer.optimize();
            writer.close();
            writer = null;
            System.out.println("Done.");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try { writer.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            if (indexes != null) {
                for (int i=0;i<indexes.length;i++) {
                    if (indexes[i] != null) {
                        try { indexes[i].close(); } catch (Exception e) { e.printStackTrace(); }
                    }
                }
            }
        }


    }
    public static void main(String[] args) {
        String baseDir="C:/[IN2] Discovery 1.0/index/";
        Vector<String> indexes=new Vector<String>();
        indexes.add(baseDir+"patentsKOR");
        mergeIndexes(baseDir+"patentsKOROPT",indexes);
    }
}
