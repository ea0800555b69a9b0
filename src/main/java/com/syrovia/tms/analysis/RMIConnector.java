/*
 * Starts the analyzer RMI service and connects clients to it. On the server side, loadRmiServer
 * creates a registry with custom socket factories, builds one LocalDORAnalyzer from the configured
 * path, wraps it in RMIDORAnalyzer, binds it under the configured name and hands the same analyzer
 * to TMSAnalyzerWorker. On the client side, connect builds or parses an rmi URL and looks up the
 * name through a registry whose sockets apply the given timeouts.
 */
package com.syrovia.tms.analysis;

import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzerWorker;
import com.syrovia.tms.util.IN2TMSProperties;
import com.syrovia.util.LogUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

public class RMIConnector {

	 private static RMIClientSocketFactory getClientSocketFactory(final int ConnTimeOut, final int ReadTimeOut) {
	   RMIClientSocketFactory csf = new RMIClientSocketFactory() {
	     public Socket createSocket(String host, int port) throws IOException
	     {
	       Socket socket = new Socket();
	       SocketAddress socketAddress = new InetSocketAddress(host, port);
	       // The read timeout is set before connect, so it already covers the first reply. Linger
	       // is off, so close does not block waiting for unsent data.
	       socket.setSoTimeout(ReadTimeOut);
	       socket.setSoLinger(false, 0);
	       socket.connect(socketAddress, ConnTimeOut);
	       return socket;
	     }
	   };
	   return csf;
	 }

	public static DORAnalyzerable connect(String ServerIp, int ServerPort, String FunctionName, int ConnTimeOut, int ReadTimeOut) throws Exception {
		String ConnectionString = new StringBuilder().append("rmi://")
					.append(ServerIp).append(":").append(Integer.toString(ServerPort)).append("/")
					.append(FunctionName).toString();
	
		return connect(ConnectionString, ConnTimeOut, ReadTimeOut);
	}

	 public static DORAnalyzerable connect(String ConnectionString, int ConnTimeOut, int ReadTimeOut) throws Exception {
	   // Any other scheme gives null rather than an exception.
	   if (!ConnectionString.startsWith("rmi://")) return null;

	   String ServerInfo = ConnectionString.substring(6);

	   // Expects host:port/name after the prefix. For example, "localhost:1099/Tagger" splits into
	   // the name "Tagger", the host "localhost" and the port 1099.
	   String[] splist = ServerInfo.split("\\/");
	   String FunctionName = splist[1];
	   splist = splist[0].split("\\:");
	   String ServerIp = splist[0];
	   int ServerPort = Integer.parseInt(splist[1]);
	
	   Registry registry = LocateRegistry.getRegistry(ServerIp, ServerPort, getClientSocketFactory(ConnTimeOut, ReadTimeOut));
	   return (DORAnalyzerable)registry.lookup(FunctionName);
 }
	
	 public static void loadRmiServer() throws Exception
	 {
	    try {
	      String serverName = IN2TMSProperties.m_Tagger_rmiName;
	      int serverPort = IN2TMSProperties.m_Tagger_rmiPort;
	      String serverIP = IN2TMSProperties.m_Tagger_rmiIp;
	      
	      // Set before the remote object is created and exported, so the stubs handed out by the
	      // registry point clients at this address.
	      System.setProperty("java.rmi.server.hostname", serverIP);
	      
	      RMIServerSocketFactory ssf = new RMIServerSocketFactory() {
	        public ServerSocket createServerSocket(int port) throws IOException
	        {
	          ServerSocket serverSocket = new ServerSocket(port);

	          return serverSocket;
	        }
	      };
	      RMIClientSocketFactory csf = new RMIClientSocketFactory() {
	        public Socket createSocket(String host, int port) throws IOException {
	          Socket socket = new Socket();
	          SocketAddress socketAddress = new InetSocketAddress(host, port);
	          // This factory is passed with the registry, so clients contacting the registry use
	          // 10000 ms to connect and 20000 ms to read.
	          socket.connect(socketAddress, 10000);
	          socket.setSoTimeout(20000);
	          return socket;
	        }
	      };
	      
	      Registry registry = LocateRegistry.createRegistry(serverPort, csf, ssf);

	      String Path = null;
	      
	      String NEConfPath = IN2TMSProperties.m_NEConfPath;
		  String NEDicPath = IN2TMSProperties.m_NEDicPath;
		  
		  String leaNEDicPath = IN2TMSProperties.leaNEDicPath;
		  int leaNEMaxThread = IN2TMSProperties.leaNeThreadCount;
		  
		  if(IN2TMSProperties.m_bTms3Enable) {
		      Path = IN2TMSProperties.m_szTms3ConfPath;
		  } else {
			  Path = IN2TMSProperties.m_szKLTAnalyzerDicPath;
		  }
 	      	     
		  LocalDORAnalyzer analyzer = new LocalDORAnalyzer(Path);
		  
		  // The NE configuration path wins. The LEA dictionary is used only when no NE
		  // configuration is set, and with neither set, nothing is initialised.
		  if(NEConfPath != null) {
			  analyzer.initNEObject(NEConfPath, NEDicPath);
		  }else if(leaNEDicPath != null) {
			  analyzer.initLEANE(leaNEDicPath, leaNEMaxThread);
		  }
		  
	      RMIDORAnalyzer rmi_analyzer = new RMIDORAnalyzer(analyzer);
	      
	      // rebind replaces any object already bound under this name instead of failing.
	      registry.rebind(serverName, rmi_analyzer);

	      LogUtil.log(LogUtil.STATUS, new StringBuilder().append("RMI Loaded : rmi://").append(serverIP).append(":").append(serverPort).append("/").append(serverName).toString());
	      LogUtil.log(LogUtil.STATUS, new StringBuilder().append("[IN2] MnS Analyzer server ready on Port ").append(serverPort).toString());
	      
	      //TMSAnalyzerWorker에 분석기 전달.
	      TMSAnalyzerWorker.setAnalyzerInstance(analyzer);
	    } catch (IOException ioe) {
	      // An IOException is logged with its message only, and any other exception with its full
	      // trace; both are then rethrown to the caller.
	      LogUtil.log(LogUtil.ERROR, ioe.getMessage());
	      throw ioe;
	    } catch (Exception e) {
	      LogUtil.log(LogUtil.STATUS, LogUtil.getTrace(e));
	      throw e;
	    }
	 }
}
