/*
 * Empties the TopicRank cache folder named by tmindexer.topicrank.cachepath, deleting each entry
 * directly inside it and keeping the folder itself.
 */
package com.syrovia.tms3.tmindexer;

import java.io.File;

public class DeleteTopicRankCache {

	public static void main(String[] arg) {
		String cachePath = TMIndexerConf.getProperty("tmindexer.topicrank.cachepath");
		File cacheFolder = new File(cachePath);

		if (cacheFolder.exists()) {
			File[] list = cacheFolder.listFiles();

			// File.delete removes only files and empty folders, so subfolders that still hold
			// files remain.
			for (int i = 0; i < list.length; i++) {
				list[i].delete();
			}

			System.out.println("TopicRank path: " + cachePath + " has been deleted.");
		} else {
			System.out.println("TopicRank cache doesn't exist: " + cachePath);
		}
	}
}
