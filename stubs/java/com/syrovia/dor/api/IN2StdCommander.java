/*
 * Stand-in for the maker's client com.syrovia.dor.api.IN2StdCommander (not obtainable). The project
 * only creates it and names its server.
 */
package com.syrovia.dor.api;

public class IN2StdCommander {
	private String host;
	private int port;

	public void setServer(String ip, int port) {
		this.host = ip;
		this.port = port;
	}
}
