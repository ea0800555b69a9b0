package com.syrovia.tms3.ie.fst;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

/**
 * DictBuilder reads the ALLLIST table of an Access database through the ODBC bridge stand-in
 * (UCanAccess). The database is made at the path the code names, relative to the working folder
 * bin/, and removed afterwards with the output file.
 */
public class DictBuilderTest {
	@Test
	public void subLexiconsOfTheAccessTableAreWritten() throws Exception {
		File mdb = new File("D:/javaworkspace/2010_0724-TMS3_CORE/data/LEA_baseData/smktag30_0826.mdb");
		File out = new File("SMKTAG_SUBLEXICON.txt");
		mdb.getParentFile().mkdirs();
		try {
			try (Connection c = DriverManager.getConnection("jdbc:ucanaccess://" + mdb.getPath() + ";newdatabaseversion=V2003")) {
				c.createStatement().execute("CREATE TABLE ALLLIST (ORIGIN TEXT(50), SUBLEXICON TEXT(100))");
				PreparedStatement p = c.prepareStatement("INSERT INTO ALLLIST VALUES (?, ?)");
				String[][] rows = { { "대학생", "대학/NC+생/XSN" }, { "사과", "" }, { "먹었다", "먹/PV+었/EP+다/EF" }, { "학교", null } };
				for (String[] r : rows) {
					p.setString(1, r[0]);
					p.setString(2, r[1]);
					p.executeUpdate();
				}
			}
			DictBuilder.main(new String[0]);
			assertEquals("대학생:대학/NC+생/XSN\n먹었다:먹/PV+었/EP+다/EF\n",
					new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
		} finally {
			out.delete();
			for (File f = mdb; f != null && f.delete(); f = f.getParentFile());
		}
	}
}
