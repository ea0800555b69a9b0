package com.syrovia.tms3.common;

import java.io.File;

/**
 * Runs an external program in its own thread: the command and its arguments from setArgs, in the
 * folder from setStartDir. Its standard output and error are collected into outmsg and errmsg
 * by StreamGobblers; the thread ends when the program has exited and both streams are read.
 */
public class ApplicationLauncher extends Thread {
	String[] args;
	String startDir;
	public String outmsg = "";
	public String errmsg = "";

	public void setArgs(String[] args) {
		this.args = args;
	}

	public void setStartDir(String startDir) {
		this.startDir = startDir;
	}

	public void run() {
		try {
			ProcessBuilder pb = new ProcessBuilder(args);
			if (startDir != null) pb.directory(new File(startDir));
			Process proc = pb.start();
			StreamGobbler out = new StreamGobbler(proc.getInputStream(), "OUT", this);
			StreamGobbler err = new StreamGobbler(proc.getErrorStream(), "ERR", this);
			out.start();
			err.start();
			proc.waitFor();
			out.join();
			err.join();
		} catch (Exception e) {
			errmsg += e.getMessage() + "\n";
			e.printStackTrace();
		}
	}
}
