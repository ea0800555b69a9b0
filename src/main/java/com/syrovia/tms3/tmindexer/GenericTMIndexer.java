/*
 * Builds one GenericIndexAction per name in the JSON "index.list" property and indexes them one
 * after another. When an action reports a partial size and a positive total count, its query
 * template is run in numbered ranges. In each range <%startno%> and <%endno%> are replaced, and
 * prepare and action are called per range with a progress estimate. Otherwise a single prepare and
 * action pass is used. Each index is closed once all its ranges are done.
 */
package com.syrovia.tms3.tmindexer;

import org.json.JSONArray;

public class GenericTMIndexer extends AbstractTMIndexer {
	public GenericTMIndexer() throws TMIndexerException {
		super();
		try {
			JSONProperty prop = new JSONProperty("index.list");
			JSONArray array = prop.getJSONArray("index.list");
			for (int i = 0; i < array.length(); i++) {
				System.out.println("index: " + array.getString(i));
				actions.add(new GenericIndexAction(array.getString(i)));
			}
		} catch (Exception e) {
			throw new TMIndexerException(e.getMessage());
		}
	}

	public void execute() throws TMIndexerException {
		System.out.println("GenericTMIndexer running...");
		try {
			for (int i = 0; i < actions.size(); i++) {
				long indexStart = System.currentTimeMillis();
				
				IndexAction ia = actions.get(i);				
				
				// partial indexing in chunks of index.partial.size records
				int indexPartialSize = 0;			
				int indexedCount = 0;			
				int totalCount = 0;
				
				if((indexPartialSize = ia.getIndexPartialSize())>0 && 
					(totalCount = ia.getTotalIndexCount())>0) {
					
					// With a total of 2500 and a size of 1000 this gives 3 ranges: 1-1000,
					// 1001-2000 and 2001-3000. A total of 2000 also gives 3, with the last range
					// past the end.
					int setSize = (totalCount/indexPartialSize) + 1;
					
					// Captured once so that each range substitutes into the template rather than
					// into the previous range's SQL.
					String orgSql = ia.getSql();
					for(int j=0; j<setSize; j++) {
						
						System.out.println(ia.getIndexName() + " partial indexing: " + (j+1) + " of " + setSize);
						String tmpSql = orgSql.replaceAll("<%startno%>", ""+(j*indexPartialSize+1));
						tmpSql = tmpSql.replaceAll("<%endno%>", ""+(j*indexPartialSize+indexPartialSize));
						ia.setSql(tmpSql);
						
						long start = System.currentTimeMillis();
						ia.prepare();
						long read = System.currentTimeMillis();
						System.out.println("read: " + (read - start) + " ms");
						
						int idxCount = ia.action();
						indexedCount += idxCount;
						long end = System.currentTimeMillis();
						int speed = 1;
						try {
							System.out.println("index: " + (end - read) + " ms");
							System.out.println(ia.getIndexName() + ": " + indexedCount + "/" + totalCount + " indexing completed.");
							int elps = (int)((end - start)/1000);
							speed = (elps != 0)? idxCount/elps : idxCount/1;
							
							// At 250 rec/s with 2500 total and 1000 done, this prints a total of
							// 0m 10s and 0m 6s remaining; a speed of 0 prints 1s for both.
							int totalTime = (speed > 0)? totalCount / speed : 1;
							int remainingTime = (speed > 0)? (totalCount - indexedCount) / speed : 1;
							
							System.out.println("Elapsed: " + (end - start) + " ms" + ", Total: " + 
									(totalTime / 60) + "m " + (totalTime % 60) + "s, Remaining: " +
									(remainingTime / 60) + "m " + (remainingTime % 60) + "s, " + 
									"speed: " + speed + " rec/s\n");
						} catch (Exception ee) {
							System.out.println("Error in estimation: " + ee.getMessage()
									+ ", speed value: " + speed);
						}
					}
				} else {
					// Used when the partial size is 0 or the count query gives 0, including when
					// that query fails.
					ia.prepare();
					ia.action();
				}
				
				ia.closeIndex();
				long indexEnd = System.currentTimeMillis();
				System.out.println(ia.getIndexName()
						+ " has been indexed. Elapsed: "
						+ (indexEnd - indexStart) + "ms\n");
			}
		} catch (Exception e) {
			// The first exception stops all remaining indexes and keeps only its message.
			throw new TMIndexerException(e.getMessage());
		}
	}
}
