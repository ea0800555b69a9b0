/*
 * Stand-in for the maker's search engine server behind com.syrovia.dor.api (not obtainable): the
 * engine's indexes are local Lucene 2.9 index folders, one per index name, under the folder named
 * by the system property "index.dir" (default ../index), the same layout that tmindexer writes.
 * Only this machine is served: a client pointed at another host fails as an unreachable server would.
 */
package com.syrovia.dor.api;

import java.io.File;
import java.io.IOException;

class LocalEngine {

	static File indexFolder(String indexName) {
		return new File(System.getProperty("index.dir", "../index"), indexName);
	}

	static void checkServer(String host, int port) throws IOException {
		if (host == null || !(host.equals("127.0.0.1") || host.equalsIgnoreCase("localhost") || host.equals("::1")))
			throw new IOException("cannot connect to the search server " + host + ":" + port);
	}
}
