/*
 * Stand-in for Oracle's JDBC thin driver class oracle.jdbc.driver.OracleDriver (no Oracle server or
 * driver can be had here). It takes the thin URLs that sensing/db and topnservice build,
 * "jdbc:oracle:thin:@HOST:PORT:SID", and hands the connection on to an embedded H2 database in
 * Oracle mode, one database file per SID under the folder named by the system property
 * "oracle.stub.dir" (default ../data/oracle). On every connect H2 runs the schema script named by
 * "oracle.stub.schema" (default ../conf/oracle-schema.sql) when it exists, so the tables and
 * sequences that the given SQL uses are there. Only this machine is served: another HOST fails as
 * an unreachable server would.
 */
package oracle.jdbc.driver;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

	private static final String PREFIX = "jdbc:oracle:thin:@";

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String[] parts = url.substring(PREFIX.length()).split(":");
		if (parts.length != 3 || parts[2].length() == 0)
			throw new SQLException("Invalid Oracle URL specified: " + url);
		String host = parts[0];
		if (!(host.equals("127.0.0.1") || host.equalsIgnoreCase("localhost") || host.equals("::1")))
			throw new SQLException("IO Error: The Network Adapter could not establish the connection (" + host + ")");
		String dir = System.getProperty("oracle.stub.dir", "../data/oracle");
		File schema = new File(System.getProperty("oracle.stub.schema", "../conf/oracle-schema.sql"));
		String h2Url = "jdbc:h2:" + new File(dir, parts[2]).getAbsolutePath() + ";MODE=Oracle;TRACE_LEVEL_FILE=0";
		if (schema.exists())
			h2Url += ";INIT=RUNSCRIPT FROM '" + schema.getAbsolutePath().replace("'", "''") + "'";
		return DriverManager.getConnection(h2Url, info);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 11;
	}

	public int getMinorVersion() {
		return 2;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
