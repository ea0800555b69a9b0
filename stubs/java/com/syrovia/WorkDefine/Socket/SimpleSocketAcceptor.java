/*
 * Stand-in for the maker's socket-work library class com.syrovia.WorkDefine.Socket.SimpleSocketAcceptor (not obtainable).
 * A TCP server: binds the port when made, and once started accepts connections on its own thread
 * and hands each, with the socket timeout set, to a pool of threadCount workers through a queue of
 * queueSize. A connection that finds the queue full is answered "server busy" and closed.
 */
package com.syrovia.WorkDefine.Socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.syrovia.WorkDefine.XmlDataGenerator;
import com.syrovia.WorkDefine.XmlWorkAdapterWrapper;
import com.syrovia.util.LogUtil;

public class SimpleSocketAcceptor implements SocketAcceptable, Runnable {
	private final String name;
	private final int soTimeout;
	private final Class<? extends Runnable> workerClass;
	private final XmlWorkAdapterWrapper wrapper;
	private final ServerSocket serverSocket;
	private final ThreadPoolExecutor pool;

	public SimpleSocketAcceptor(String name, int port, int soTimeout, int threadCount, int queueSize,
			Class<? extends Runnable> workerClass, Class<? extends XmlWorkAdapterWrapper> wrapperClass) throws Exception {
		this.name = name;
		this.soTimeout = soTimeout;
		this.workerClass = workerClass;
		this.wrapper = wrapperClass.getDeclaredConstructor().newInstance();
		final AtomicInteger seq = new AtomicInteger();
		this.pool = new ThreadPoolExecutor(threadCount, threadCount, 60, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(Math.max(1, queueSize)),
				r -> new Thread(r, name + "-worker-" + seq.incrementAndGet()));
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(port));
		this.serverSocket = ss;
	}

	public void start() {
		Thread t = new Thread(this, name + "-acceptor");
		t.start();
	}

	public void run() {
		while (true) {
			Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				LogUtil.log(LogUtil.ERROR, name + " accept: " + e.getMessage());
				if (serverSocket.isClosed()) return;
				continue;
			}
			try {
				socket.setSoTimeout(soTimeout);
				pool.execute(workerClass.getConstructor(Socket.class, XmlWorkAdapterWrapper.class).newInstance(socket, wrapper));
			} catch (RejectedExecutionException e) {
				LogUtil.log(LogUtil.WARN, name + ": queue full, connection refused " + socket.getRemoteSocketAddress());
				try {
					SimpleSocketWorker.writeMessage(socket.getOutputStream(), XmlDataGenerator.defaultReturn(null, false, null, "server busy"));
					socket.close();
				} catch (IOException ioe) {
					// the client is gone
				}
			} catch (Exception e) {
				LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
				try {
					socket.close();
				} catch (IOException ioe) {
					// the client is gone
				}
			}
		}
	}

}
