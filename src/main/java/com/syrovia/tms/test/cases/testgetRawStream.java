/*
 * Fetches a raw analysis stream for one text from a local analyzer service. Over RMI the server
 * returns a serialized string that is rebuilt into a RawStream before printing, while the socket
 * client returns a RawStream directly, or null with an error message. main runs only the socket
 * route.
 */
package com.syrovia.tms.test.cases;

import com.syrovia.tms.analysis.DORAnalyzerable;
import com.syrovia.tms.analysis.RMIConnector;
import com.syrovia.tms.api.IN2TMSAnalyzer;
import com.syrovia.tms3.languageanalyzer.RawStream;

public class testgetRawStream {
	public static void RMITest(String source, String Lang)
	{
		try
		{
			DORAnalyzerable analyzer = RMIConnector.connect("rmi://127.0.0.1:19801/dorm_rmi_mns_analyzer",100,100);
			String RawStreamString = analyzer.getRawStream(source, Lang);
			RawStream rs = RawStream.deserialze(RawStreamString);
			System.out.println(rs.toString());
		}catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	public static void SocketTest(String source, String Lang)
	{
		IN2TMSAnalyzer command = new IN2TMSAnalyzer();
		command.setServer("127.0.0.1", 10100);
		RawStream rs = command.getRawStream(source, Lang);
		if ( rs == null )
			System.out.println(command.getLastErrorMessage());
		else
			System.out.println(rs.toString());
	}	
	
	

	public static void main(String[] args) {
		String szSource = "발열저감에방열판을부탁하지않은상태에서50℃이하가되도록개발";
		String Lang = "KOR";
		SocketTest(szSource, Lang);
		System.out.println("Test Socket----------------------");
	}

}
