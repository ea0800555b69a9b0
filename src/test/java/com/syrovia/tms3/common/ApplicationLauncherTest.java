package com.syrovia.tms3.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * ApplicationLauncher runs a program in the given folder and gathers its output and error
 * streams through StreamGobbler, as TMFileFilter waits on it.
 */
public class ApplicationLauncherTest {

	@Test
	public void collectsOutputAndErrors() throws Exception {
		ApplicationLauncher launcher = new ApplicationLauncher();
		launcher.setArgs(new String[] { "sh", "-c", "pwd; echo two; echo oops >&2" });
		launcher.setStartDir("/");
		launcher.start();
		while (launcher.isAlive()) Thread.sleep(10);
		assertEquals("/\ntwo\n", launcher.outmsg);
		assertEquals("oops\n", launcher.errmsg);
	}
}
