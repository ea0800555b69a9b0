/*
 * Drains one input stream on its own thread, echoing each line with a type prefix. Each line is
 * appended to the launcher's outmsg when the type is "OUT", or to errmsg for any other type.
 * Reading ends at end of stream, and an IOException prints its stack trace and ends the thread.
 */
package com.syrovia.tms3.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamGobbler extends Thread {
	InputStream is;
	String type;
	ApplicationLauncher launcher;

	StreamGobbler(InputStream is, String type, ApplicationLauncher launcher) {
				this.is = is;
				this.type = type;
				this.launcher = launcher;
			}

	public void run() {
				try {
					InputStreamReader isr = new InputStreamReader(is);
					BufferedReader br = new BufferedReader(isr);
					String line = null;
					while ((line = br.readLine()) != null) {
						System.out.println(type + ">" + line);
						if (type.equals("OUT")) {
							launcher.outmsg += line + "\n";
						} else {
							launcher.errmsg += line + "\n";
						}
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
}
