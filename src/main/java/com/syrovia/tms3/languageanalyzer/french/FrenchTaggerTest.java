/*
 * Builds a FrenchTagger from an optional dictionary-path argument. It chunks the optional second
 * argument (empty when absent) with the compound flag off and prints each result on its own line.
 */
package com.syrovia.tms3.languageanalyzer.french;

import java.io.IOException;
import java.util.ArrayList;

public class FrenchTaggerTest {
	public static void main(String[] args) throws IOException {
		FrenchTagger frenchTagger = new FrenchTagger(args.length > 0 ? args[0] : "/home/tagger/tms3_test");
		String content = args.length > 1 ? args[1] : "";
		ArrayList<String> chunk = frenchTagger.getChunkStringList(content, false);
		for(int i=0; i<chunk.size(); i++)
		{
			System.out.println(chunk.get(i));
		}
	}
}
