/*
 * Runs incremental indexing for each index named in the ";"-separated tmindexer.index.list, with
 * one IncrementalIndexAction per name, in list order. For each index scheduled today, execute
 * first deletes removed records and then counts the new ones. It then pages through them with
 * row-numbered SQL, calling setSql, prepare and action for each page and printing timing
 * estimates.
 */
package com.syrovia.tms3.tmindexer;

public class IncrementalTMIndexer extends AbstractTMIndexer {
	
	public IncrementalTMIndexer() throws TMIndexerException {
		String[] list = TMIndexerConf.getProperty("tmindexer.index.list").split(";");		

		for (int i = 0; i < list.length; i++) {
			System.out.println("index: " + list[i]);
			actions.add(new IncrementalIndexAction(list[i]));
		}
		
		Runtime rt = Runtime.getRuntime();
		long free = rt.freeMemory();
		System.out.println("free: " + (free/1024/1024) + "MB");
	}	

	@Override
	public void execute() throws TMIndexerException {		
		System.out.println("IncrementalTMIndexer running...");
		int i = 0;
		long indexStart, indexEnd;
		try {
			for (i = 0; i < actions.size(); i++) {				
				indexStart = System.currentTimeMillis();
				IndexAction ia = actions.get(i);
				
				// These casts work because this constructor adds only IncrementalIndexAction
				// objects; any other type throws and ends the whole run.
				if( !((IncrementalIndexAction)ia).isScheduleDay() ) {
					System.out.println(ia.getIndexName() + " skip.");
					continue;
				}
				
				int indexPartialSize = 0, setSize = 0, indexedCount = 0, totalCount = 0;
				
				((IncrementalIndexAction)ia).deleteDocuments();
				
				if( (indexPartialSize = ia.getIndexPartialSize()) > 0 
						&& (totalCount = ia.getTotalIndexCount()) > 0 ) {
					// With 2500 rows and a partial size of 1000, setSize is 3, and the pages cover
					// rows 1-1000, 1001-2000 and 2001-3000. An exact multiple such as 2000 also
					// yields 3, and the last page is then empty.
					setSize = (totalCount/indexPartialSize) + 1;
					// Built from the template before the loop's setSql calls, which hand prepare
					// the paged query.
					String orgSql = ia.getSql("db.create.condition");
					String tmpStr = "SELECT * FROM (\n";
					tmpStr += "    SELECT ROWNUM AS RNUM, B.* FROM (\n";
					tmpStr += orgSql + "\n";
					tmpStr += "    ) B WHERE ROWNUM <= <%endno%>\n";
					tmpStr += ") WHERE RNUM >= <%startno%>";
					orgSql = tmpStr;
					for(int j = 0; j < setSize; j++) {
						System.out.println(ia.getIndexName() + " partial indexing: " + (j+1) + " of " + setSize);
						String tmpSql = orgSql.replaceAll("<%startno%>", (j*indexPartialSize+1) + "");
						tmpSql = tmpSql.replaceAll("<%endno%>", (j*indexPartialSize+indexPartialSize) + "");
						ia.setSql(tmpSql);
	
						long start = System.currentTimeMillis();
						ia.prepare();
						long read = System.currentTimeMillis();
						System.out.println("read: " + (read-start) + " ms");
						int idxCount = ia.action();
						indexedCount += idxCount;
						long end = System.currentTimeMillis();
						int speed = 1;
						try {
							System.out.println("index: " + (end-read) + " ms");
							System.out.println(ia.getIndexName() + ": " + indexedCount + "/" + totalCount + " indexing completed.");
							// Speed uses whole seconds: 1000 records in 4 s gives 250 rec/s, so
							// with 2500 in total the estimate is 10 s total and 6 s remaining. A
							// page under one second divides by one, and a zero speed reports 1 s.
							int elps = (int)((end - start) / 1000);
							speed = (elps != 0) ? (idxCount / elps) : (idxCount / 1);
							int totalTime = (speed > 0) ? (totalCount / speed) : 1;
							int remainingTime = (speed > 0) ? ((totalCount - indexedCount) / speed) : 1;
							System.out.println("Elapsed: " + (end - start)
									+ " ms, "
									+ "Total: " + (totalTime/60) + "m " + (totalTime%60) + "s, "
									+ "Remaining: " + (remainingTime/60) + "m " + (remainingTime%60) + "s, "
									+ "speed: " + speed + " rec/s\n");
						} catch (Exception ee) {
							System.out.println("Error in estimation: " 
											+ ee.getMessage() 
											+", speed value: " + speed);
						}
					}
				}

				ia.closeIndex();
				indexEnd = System.currentTimeMillis();
				System.out.println(ia.getIndexName() + " has been indexed. Elapsed: "
						+ (indexEnd - indexStart) + "ms\n");
			}
		} catch (Exception e) {
		    // Any failure aborts the remaining indexes and passes on only the message.
		    throw new TMIndexerException(e.getMessage());
		}
	}

}
