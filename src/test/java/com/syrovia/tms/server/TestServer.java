package com.syrovia.tms.server;

import com.syrovia.tms.util.IN2TMSProperties;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the real server (ServerMain.run) once per test JVM, with the shipped ../conf/Tmsanalyzer.ini
 * copied to a temporary IN2_HOME whose socket and RMI ports are free ones of this machine.
 * The tests run from bin/, so that the analyzer's ../conf paths resolve.
 */
public class TestServer {
	public static int socketPort = -1;
	public static int rmiPort = -1;

	/** modeInis: settings files whose keys override the shipped ini (conf/lea/Tmsanalyzer.ini, ...). */
	public static synchronized void start(String... modeInis) throws Exception {
		if (socketPort > 0) return;
		int sp = freePort(), rp = freePort();
		File home = Files.createTempDirectory("in2home").toFile();
		File conf = new File(home, "conf");
		conf.mkdirs();
		List<String> lines = new ArrayList<String>();
		List<String> ini = new ArrayList<String>(Files.readAllLines(new File("../conf/Tmsanalyzer.ini").toPath(), StandardCharsets.UTF_8));
		for (String m : modeInis) ini.addAll(Files.readAllLines(new File(m).toPath(), StandardCharsets.UTF_8));
		for (String line : ini) {
			if (line.startsWith("SOCKETSERVER.PORT=")) line = "SOCKETSERVER.PORT=" + sp;
			else if (line.startsWith("MORPHSERVER.port=")) line = "MORPHSERVER.port=" + rp;
			lines.add(line);
		}
		Files.write(new File(conf, "Tmsanalyzer.ini").toPath(), lines, StandardCharsets.UTF_8);
		IN2TMSProperties.IN2_HOME = home.getAbsolutePath();
		new ServerMain().run();
		socketPort = IN2TMSProperties.m_Analyzer_socketPort;
		rmiPort = IN2TMSProperties.m_Tagger_rmiPort;
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
