/*
 * Stand-in for the maker's socket-work library interface com.syrovia.WorkDefine.Socket.SocketAcceptable (not obtainable).
 * A socket server that can be started.
 */
package com.syrovia.WorkDefine.Socket;

public interface SocketAcceptable {
	void start();
}
