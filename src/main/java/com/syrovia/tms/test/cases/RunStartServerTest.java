/*
 * Starts the server in-process by calling ServerMain.main with a null argument array.
 */
package com.syrovia.tms.test.cases;

import com.syrovia.tms.server.ServerMain;

public class RunStartServerTest {

	public static void main(String args[]) throws Exception {
		ServerMain.main(null);
	}
	
}
