/*
 * Runs SpanishTagger on two sample sentences, with the dictionary path taken from the first
 * argument or a fixed default, and prints each single noun on its own line.
 */
package com.syrovia.tms3.languageanalyzer.spanish;

import java.io.IOException;
import java.util.ArrayList;

public class SpanishTaggerTest {
    public static void main(String args[]) throws IOException {
        SpanishTagger spanishTagger = new SpanishTagger(args.length > 0 ? args[0] : "/home/user/tms3_test");
        String content  = "Soy un tipo de profesor. Ella es una atractiva chica.";
		ArrayList<String> chunk = spanishTagger.getChunkStringList(content, false);
		for(int i=0;i<chunk.size();i++){
			System.out.println(chunk.get(i));
        }
    }
}
