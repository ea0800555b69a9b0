/*
 * Stand-in for the maker's class com.syrovia.util.ServerInfoMap (not obtainable).
 * Reads a server map file: one [NAME] section a server, each with lines key=value out of
 * ip, port, rmi_name, socket_queue, socket_sotimeout, socket_thread ('#' starts a comment).
 * A number that is missing reads as -1.
 */
package com.syrovia.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ServerInfoMap {
	public static class Server {
		public String m_name;
		public String m_ip = null;
		public int m_port = -1;
		public String m_rmiName = null;
		public int m_socketQueue = -1;
		public int m_socketSoTimeout = -1;
		public int m_socketThread = -1;
	}

	private final Map<String, Server> servers = new HashMap<String, Server>();

	public void load(File file) throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			Server cur = null;
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				if (line.startsWith("[") && line.endsWith("]")) {
					cur = new Server();
					cur.m_name = line.substring(1, line.length() - 1).trim();
					servers.put(cur.m_name.toUpperCase(), cur);
					continue;
				}
				int eq = line.indexOf('=');
				if (cur == null || eq < 0) throw new Exception("Bad line in " + file + ": " + line);
				String key = line.substring(0, eq).trim().toLowerCase(), value = line.substring(eq + 1).trim();
				if (key.equals("ip")) cur.m_ip = value;
				else if (key.equals("port")) cur.m_port = Integer.parseInt(value);
				else if (key.equals("rmi_name")) cur.m_rmiName = value;
				else if (key.equals("socket_queue")) cur.m_socketQueue = Integer.parseInt(value);
				else if (key.equals("socket_sotimeout")) cur.m_socketSoTimeout = Integer.parseInt(value);
				else if (key.equals("socket_thread")) cur.m_socketThread = Integer.parseInt(value);
			}
		}
	}

	public Server getServerByName(String name) {
		return servers.get(name.toUpperCase());
	}
}
