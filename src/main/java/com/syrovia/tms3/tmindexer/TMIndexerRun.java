/*
 * Launches one indexing job: the single argument names a class implementing TMIndexer with a
 * no-arg constructor, which is created and run.
 */
package com.syrovia.tms3.tmindexer;

public class TMIndexerRun {
    public static void main (String args[]) {
        if (args.length != 1) {
            System.out.println("USAGE: TMIndexerRun sec.SecTMIndexer");
            System.exit(0);
        }

        try {
            Class className = Class.forName(args[0]);
            TMIndexer tmindexer = (TMIndexer) className.newInstance();
            tmindexer.run();
        } catch (Exception e) {   
            e.printStackTrace();	
        }   
    }
}
