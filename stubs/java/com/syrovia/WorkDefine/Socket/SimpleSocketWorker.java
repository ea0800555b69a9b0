/*
 * Stand-in for the maker's socket-work library class com.syrovia.WorkDefine.Socket.SimpleSocketWorker (not obtainable).
 * Serves one accepted connection: reads one request, lets the XML wrapper serve it, writes the reply.
 * Wire frame, both ways: a 4-byte big-endian length, then that many bytes of UTF-8 text.
 */
package com.syrovia.WorkDefine.Socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.syrovia.WorkDefine.XmlWorkAdapterWrapper;
import com.syrovia.dor.etc.SocketLogger;
import com.syrovia.util.LogUtil;

public class SimpleSocketWorker implements Runnable {
	/** Largest frame accepted. */
	public static final int MAX_MESSAGE = 64 * 1024 * 1024;

	private final Socket socket;
	private final XmlWorkAdapterWrapper wrapper;

	public SimpleSocketWorker(Socket socket, XmlWorkAdapterWrapper wrapper) {
		this.socket = socket;
		this.wrapper = wrapper;
	}

	public static void writeMessage(OutputStream os, String message) throws IOException {
		byte[] data = message.getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(os);
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}

	/** Returns null when the peer closed before a frame began. */
	public static String readMessage(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		int length;
		try {
			length = in.readInt();
		} catch (EOFException e) {
			return null;
		}
		if (length < 0 || length > MAX_MESSAGE)
			throw new IOException("Bad message length " + length);
		byte[] data = new byte[length];
		in.readFully(data);
		return new String(data, StandardCharsets.UTF_8);
	}

	public void run() {
		try {
			String request = readMessage(socket.getInputStream());
			if (request == null) return;
			SocketLogger.write("REQUEST from " + socket.getRemoteSocketAddress() + "\n" + request);
			String reply = wrapper.process(request);
			SocketLogger.write("REPLY to " + socket.getRemoteSocketAddress() + "\n" + reply);
			writeMessage(socket.getOutputStream(), reply);
		} catch (IOException e) {
			LogUtil.log(LogUtil.WARN, "Socket " + socket.getRemoteSocketAddress() + ": " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
