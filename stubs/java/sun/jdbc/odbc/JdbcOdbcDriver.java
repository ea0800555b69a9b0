/*
 * Stand-in for the JDK 1.x JDBC-ODBC bridge driver sun.jdbc.odbc.JdbcOdbcDriver (gone since JDK 8;
 * no ODBC or Microsoft Access driver here). It accepts the bridge's Access URLs,
 *   jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=<file>
 * and hands the connection on to UCanAccess (a served JDBC driver reading .mdb/.accdb files),
 * jdbc:ucanaccess://<file>. As the bridge did on a Korean Windows, ResultSet.getBytes of a text
 * column gives its text in the ANSI code page (EUC-KR/CP949).
 */
package sun.jdbc.odbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {
	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:odbc:") && url.toUpperCase().contains("DBQ=");
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		int at = url.toUpperCase().indexOf("DBQ=") + 4;
		int end = url.indexOf(';', at);
		String file = (end < 0 ? url.substring(at) : url.substring(at, end)).trim();
		return wrap(Connection.class, DriverManager.getConnection("jdbc:ucanaccess://" + file, info));
	}

	/** Hands every call on; Statements and ResultSets it returns are wrapped the same way. */
	private static <T> T wrap(Class<T> type, Object target) {
		InvocationHandler h = (proxy, m, args) -> {
			if (type == ResultSet.class && m.getName().equals("getBytes") && isText((ResultSet) target, args[0]))
				return textBytes((ResultSet) target, args[0]);
			Object result;
			try {
				result = m.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (result instanceof ResultSet && m.getReturnType() == ResultSet.class)
				return wrap(ResultSet.class, result);
			if (result instanceof Statement && m.getReturnType() == Statement.class)
				return wrap(Statement.class, result);
			return result;
		};
		return type.cast(Proxy.newProxyInstance(JdbcOdbcDriver.class.getClassLoader(), new Class<?>[] { type }, h));
	}

	private static boolean isText(ResultSet rs, Object column) throws SQLException {
		int i = column instanceof String ? rs.findColumn((String) column) : (Integer) column;
		int t = rs.getMetaData().getColumnType(i);
		return t == Types.VARCHAR || t == Types.CHAR || t == Types.LONGVARCHAR || t == Types.NVARCHAR
				|| t == Types.NCHAR || t == Types.LONGNVARCHAR || t == Types.CLOB || t == Types.NCLOB;
	}

	private static byte[] textBytes(ResultSet rs, Object column) throws Exception {
		String s = column instanceof String ? rs.getString((String) column) : rs.getString((Integer) column);
		return s == null ? null : s.getBytes("EUC-KR");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 1;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
