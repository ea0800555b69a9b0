// Stand-in for Basis Technology RLP's com.basistech.rlp.RLPEnvironment (not served by any
// registry). initialize() reads the environment definition, a properties file whose "languages"
// key lists the ISO 639 codes served; getContext builds an RLPContext from a context definition.
// Messages go to the LogCallback: channel 0 warning, 1 error, 2 info, filtered by the log level
// ("none", "error", "warning", "info" or "all").
package com.basistech.rlp;

import com.basistech.util.Pathnames;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class RLPEnvironment {

	public interface LogCallback {
		void message(int channel, String message);
	}

	private final EnvironmentParameters params;
	private final Set<String> languages = new HashSet<String>();

	public RLPEnvironment(EnvironmentParameters params) {
		this.params = params;
	}

	public void initialize() throws Exception {
		File env = Pathnames.resolve(params.environmentDefinition);
		Properties p = new Properties();
		InputStream in = new FileInputStream(env);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		languages.addAll(Arrays.asList(p.getProperty("languages", "").trim().split("[\\s,]+")));
		log(2, "environment " + env + " languages " + languages + "\n");
	}

	public RLPContext getContext(ContextParameters cp) throws Exception {
		File ctx = Pathnames.resolve(cp.contextDefinition);
		log(2, "context " + ctx + "\n");
		return new RLPContext(ctx, languages, this);
	}

	void log(int channel, String message) {
		if (params.logCallback == null) return;
		String level = params.logLevel == null ? "error" : params.logLevel.toLowerCase();
		int allowed = level.equals("none") ? 0 : level.equals("error") ? 1 : level.equals("warning") ? 2 : 3;
		int rank = channel == 1 ? 1 : channel == 0 ? 2 : 3;
		if (rank <= allowed) params.logCallback.message(channel, message);
	}
}
