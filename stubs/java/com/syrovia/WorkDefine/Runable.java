/*
 * Stand-in for the maker's socket-work library class com.syrovia.WorkDefine.Runable (not obtainable).
 * Client side of the socket server: Excute builds the request with the data generator, sends it
 * to the server set by setServer (or, in direct mode, serves it in this process with the given
 * worker, the same way the server does), and parses the reply. A failed reply or a connection
 * error throws and leaves its text in getLastErrorMessage.
 */
package com.syrovia.WorkDefine;

import java.net.InetSocketAddress;
import java.net.Socket;

import com.syrovia.WorkDefine.Socket.SimpleSocketWorker;

public class Runable {
	private String serverIp = null;
	private int serverPort = -1;
	private int connectTimeout = 10000;
	private int readTimeout = 180000;
	private WorkDataHandler DataHandler = null;
	private WorkAdapter directWorker = null;
	private String requestXML = null;
	private String lastErrorMessage = null;

	public void setServer(String ip, int port) {
		serverIp = ip;
		serverPort = port;
		directWorker = null;
	}

	public void setDirectCommand(WorkAdapter worker) {
		directWorker = worker;
	}

	protected void initDataHandler(WorkDataHandler handler) {
		DataHandler = handler;
	}

	public String getRequestXML() {
		return requestXML;
	}

	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	public boolean Excute() throws Exception {
		lastErrorMessage = null;
		DataGenerator generator = DataHandler.getDataGenerator();
		String reply;
		try {
			requestXML = generator.client_build();
			if (directWorker != null)
				reply = serveDirect(requestXML);
			else
				reply = send(requestXML);
			generator.client_parse(reply);
		} catch (Exception e) {
			lastErrorMessage = e.toString();
			throw e;
		}
		WorkDataSet output = DataHandler.getOutputData();
		if (!output.getReturnFlag()) {
			lastErrorMessage = output.getErrorMessage() != null ? output.getErrorMessage()
					: "Function " + DataHandler.getInputData().getFunctionName() + " failed";
			throw new Exception(lastErrorMessage);
		}
		return true;
	}

	private String serveDirect(String request) {
		final WorkAdapter worker = directWorker;
		return new XmlWorkAdapterWrapper() {
			public WorkerFromNameFactory getWokerFromNameFactory() {
				return new WorkerFromNameFactory() {
					public boolean isMyFunction(String FunctionName, String category) {
						return true;
					}

					public WorkAdapter getWorkerFromName(String functionName) {
						return worker;
					}
				};
			}
		}.process(request);
	}

	private String send(String request) throws Exception {
		if (serverIp == null || serverPort < 0)
			throw new Exception("No server set");
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(serverIp, serverPort), connectTimeout);
			socket.setSoTimeout(readTimeout);
			SimpleSocketWorker.writeMessage(socket.getOutputStream(), request);
			String reply = SimpleSocketWorker.readMessage(socket.getInputStream());
			if (reply == null)
				throw new Exception("Connection closed by " + serverIp + ":" + serverPort);
			return reply;
		}
	}
}
