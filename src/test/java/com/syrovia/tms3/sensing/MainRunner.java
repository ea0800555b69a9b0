package com.syrovia.tms3.sensing;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Runs a program's main in its own JVM from a given working folder, as a user would start it. */
public class MainRunner {

	public static String run(File workDir, Class<?> main, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(main.getName());
		for (String a : args)
			cmd.add(a);
		workDir.mkdirs();
		Process p = new ProcessBuilder(cmd).directory(workDir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new AssertionError(main.getName() + " exited " + p.exitValue() + ":\n" + out);
		return out;
	}

	/** Copies a folder tree (an index) to another place. */
	public static void copyTree(File from, File to) throws Exception {
		Path src = from.toPath();
		try (Stream<Path> paths = Files.walk(src)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path q = to.toPath().resolve(src.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(q);
				else
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
