/*
 * Builds one DistributedIndexAction per name in the semicolon-separated tmindexer.index.list
 * setting. Each action is then run over every direct entry of data.dir/indexName in turn. For each
 * entry, setCurrentPath, prepare and action are called in that order, and counts and per-entry
 * timing are logged. closeIndex runs once per index, after its last entry. Failures inside one
 * entry are logged and skipped, but any other exception ends the run as a TMIndexerException.
 */
package com.syrovia.tms3.tmindexer;

import java.io.File;

public class DistributedTMIndexer extends AbstractTMIndexer {
	public DistributedTMIndexer() throws TMIndexerException {
		super();
		try {
			// String.split drops trailing empty parts, so "news;blog;" gives two actions.
			String[] list = TMIndexerConf.getProperty("tmindexer.index.list")
					.split(";");
			for (int i = 0; i < list.length; i++) {
				System.out.println("index: " + list[i]);
				actions.add(new DistributedIndexAction(list[i]));
			}

			Runtime rt = Runtime.getRuntime();
			long free = rt.freeMemory();
			System.out.println("free: " + (free / 1024 / 1024) + "MB");
		} catch (Exception e) {
			throw new TMIndexerException(e.getMessage());
		}
	}

	public void execute() throws TMIndexerException {
		System.out.println("DistributedTMIndexer running...");		
		try {
			System.out.println("actions size=" + actions.size());
			for (int i = 0; i < actions.size(); i++) {
				long indexStart = System.currentTimeMillis();
				IndexAction ia = actions.get(i);
				int indexedCount = 0;
				
				String dataPath = System.getProperty("data.dir");
				System.out.println("dataPath=" + dataPath);
				int speed = 1;
				
				// each entry under the index's data directory is prepared and indexed separately
				File[] list = (new File(dataPath + "/"
						+ ia.getIndexName())).listFiles();
				// If data.dir/indexName is not a readable directory, list is null and no
				// entries of this index are indexed.
				for (int k = 0; list != null && k < list.length; k++) {
					try {	
						long start = System.currentTimeMillis();
						System.out.println("current: " + list[k].getPath());
						((DistributedIndexer)ia).setCurrentPath(list[k].getPath());
						ia.prepare();
						long read = System.currentTimeMillis();
						System.out.println("read: " + (read - start) + " ms");

						int idxCount = ia.action();
						indexedCount += idxCount;
						long end = System.currentTimeMillis();
						System.out.println("index: " + (end - read) + " ms ("
								+ indexedCount + ")");

						int elps = (int) ((end - start) / 1000);
						// Uses whole seconds: 900 records in 3200 ms gives elps 3 and speed 300,
						// and under one second speed equals the record count. The reported speed
						// comes from the last entry that succeeded.
						speed = (elps != 0) ? idxCount / elps : idxCount / 1;
					} catch (Exception ee) {
						System.out.println("Error in estimation: "
								+ ee.getMessage() + ", speed value: " + speed);
					}
				}

				long indexEnd = System.currentTimeMillis();
				System.out.println(ia.getIndexName()
						+ " has been indexed. Elapsed: "
						+ (indexEnd - indexStart) + "ms, speed: " + speed + "rec/s\n");
				
				// Runs only after the loop over entries; an exception thrown elsewhere in this
				// method leaves this and later indexes unclosed.
				ia.closeIndex();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new TMIndexerException(e.getMessage());
		}
	}

}
