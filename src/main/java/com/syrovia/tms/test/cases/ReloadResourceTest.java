package com.syrovia.tms.test.cases;

import com.syrovia.tms.api.IN2TMSAnalyzer;

public class ReloadResourceTest {

	
	public static void main(String args[]) {
		
		IN2TMSAnalyzer tms = new IN2TMSAnalyzer();
		// The host and port must match the server this test talks to.
		tms.setServer(System.getProperty("tms.host", "127.0.0.1"), Integer.getInteger("tms.port", 10100));
		tms.ReloadResource();
	}
	
}
