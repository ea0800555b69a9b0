/*
 * Connects an analyzer client to a server on local port 10100, turns socket logging on, and prints
 * the last error on failure.
 */
package com.syrovia.tms.test.cases;

import com.syrovia.tms.api.IN2TMSAnalyzer;

public class testSocketLogSwitch {
	public static void main(String[] args){
		IN2TMSAnalyzer command = new IN2TMSAnalyzer();
		
		command.setServer( "127.0.0.1", 10100 );
		
		boolean istrue = command.SocketLogSwitch(true);
		if(!istrue) 
			System.out.println(command.getLastErrorMessage());
		
	}
		
}
