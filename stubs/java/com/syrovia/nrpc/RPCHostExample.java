/*
 * Stand-in example of the maker's RPC host (not obtainable): in the started server's process (ServerMain's own
 * start, settings from $IN2_HOME/conf/Tmsanalyzer.ini) it creates TMSActionFactory, hands it one request given on
 * the command line and prints the reply. No transport.
 *   RPCHostExample getRawStream SOURCE MODE   (MODE a TYPE mode, e.g. 0x100000802 = KOR | NE 0x800 | index 2)
 *   RPCHostExample SocketLogSwitch true|false | ReloadResource | TerminateServer
 */
package com.syrovia.nrpc;

import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzerWorkDataInput;
import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzerWorkDataOutput;
import com.syrovia.tms.server.ServerMain;
import com.syrovia.tms.server.TMSActionFactory;

import java.util.TreeMap;

public class RPCHostExample {
	public static void main(String[] args) {
		new ServerMain().run();
		TMSAnalyzerWorkDataInput in = new TMSAnalyzerWorkDataInput();
		in.setFunctionName(args[0]);
		if (args[0].equals("getRawStream"))
			in.setgetRawStream(args[1], Long.decode(args[2]));
		else if (args[0].equals("SocketLogSwitch"))
			in.setSocketLogSwitch(Boolean.parseBoolean(args[1]));
		new TMSActionFactory().handle(args[0], in, new AbstractResponser<TMSAnalyzerWorkDataOutput>(1L) {
			public void onResponse(TMSAnalyzerWorkDataOutput out) {
				if (out.isOK())
					System.out.println("reply: " + (out.getRawStream() == null ? "OK" : new TreeMap<Long, String>(out.getRawStream())));
			}

			public void onFailure(int errorCode, String errorMessage) {
				System.out.println("failure: " + errorCode + " " + errorMessage);
			}
		});
		// TerminateServer ends the process itself
		if (!args[0].equals("TerminateServer"))
			System.exit(0);
	}
}
