/*
 * Builds a GermanTagger from an optional dictionary-path argument. It chunks a fixed two-sentence
 * German text with the compound flag off and prints each resulting entry on its own line.
 */
package com.syrovia.tms3.languageanalyzer.german;

import java.io.IOException;
import java.util.ArrayList;

public class GermanTaggerTest {
	public static void main(String[] args) throws IOException {
		GermanTagger germanTagger = new GermanTagger(args.length > 0 ? args[0] : "/home/tagger/tms3_test");
		String content = "Ich bin ein Hochschullehrer. Sie ist ein attraktives Mädchen.";
		ArrayList<String> chunk = germanTagger.getChunkStringList(content, false);
		for(int i=0; i<chunk.size(); i++)
		{
			System.out.println(chunk.get(i));
		}
	}
}
