package com.syrovia.tms.test.cases;

import com.syrovia.tms.api.IN2TMSAnalyzer;

public class ReloadResourceTest {

	
	public static void main(String args[]) {
		
		IN2TMSAnalyzer tms = new IN2TMSAnalyzer();
		// The host and port must match the server this test talks to.
		tms.setServer("203.0.113.10",10101);
		tms.ReloadResource();
	}
	
}
