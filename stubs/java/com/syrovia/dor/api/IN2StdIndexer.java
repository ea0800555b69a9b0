/*
 * Stand-in for the maker's client com.syrovia.dor.api.IN2StdIndexer (not obtainable). The project
 * only creates it and names its server; the indexes it would feed are the local ones of LocalEngine.
 */
package com.syrovia.dor.api;

public class IN2StdIndexer {
	private String host;
	private int port;

	public void setServer(String ip, int port) {
		this.host = ip;
		this.port = port;
	}
}
