/*
 * Builds dictionary files for the transducer code. One static routine reads origin/sublexicon rows
 * from an Access database through the JDBC-ODBC bridge and writes them out as text. An instance
 * method joins two saved transducer files into one. The main method runs only the extraction.
 */
package com.syrovia.tms3.ie.fst;

import com.syrovia.tms3.util.FileWriter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class DictBuilder {

    /**
     * Writes one "ORIGIN:SUBLEXICON" line per row; any exception ends the whole run, and the rows
     * already written stay in the file.
     */
    public static void extractSubLexicon(){
        /* sublexicon 만 추출하는 임시부분 */
        FileWriter fw = null;
        Statement s = null;
        Connection con = null;
        try{

            fw = new FileWriter("SMKTAG_SUBLEXICON.txt");
            // Loads the JDBC-ODBC bridge driver by name, so this needs a runtime that still ships
            // it.
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            String filename="D:/javaworkspace/2010_0724-TMS3_CORE/data/LEA_baseData/smktag30_0826.mdb";
            String database = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)}" + ";DBQ="+ filename.trim();
            con = DriverManager.getConnection(database);
            String sql = "select ORIGIN, SUBLEXICON from ALLLIST";
            s = con.createStatement() ;
            s.execute(sql);
            ResultSet rs = s.getResultSet() ;
            if ( rs != null ) {
                while (rs.next()){
                    byte[] org = rs.getBytes("ORIGIN");
                    byte[] sub = rs.getBytes("SUBLEXICON");
                    // Rows whose SUBLEXICON is null or empty are skipped and produce no output
                    // line.
                    if ( sub!= null && sub.length > 0){
                        // The byte columns are decoded as EUC-KR before they are joined with a
                        // colon.
                        String ORIGIN = new String(org, "euc-kr");
                        String SUBLEXICON = new String(sub, "euc-kr");
                        fw.println(ORIGIN+":"+SUBLEXICON);
                    }
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("Error: " + e);
            e.printStackTrace();
        }
        finally
        {
            // Each resource is closed in its own try, so a failing close still lets the others
            // close.
            try { if (fw != null) fw.close(); } catch (Exception e) { e.printStackTrace(); }
            try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            try { if (con != null) con.close(); } catch (Exception e) { e.printStackTrace(); }
        }

    }


    public void buildNounsWithJosasDic() {
        pSubSeqFST nounsAndJosas = new pSubSeqFST();
        try {
            // Joins the two named transducer files with " + " as the separator and saves the
            // result; any failure is printed and NC.pfst is not written.
            nounsAndJosas = nounsAndJosas.concat("NCsimple.pfst", "NCJO.pfst", " + ");

            nounsAndJosas.save("NC.pfst");

        } catch (Exception except) {
            except.printStackTrace();
        }
    }


    public static void main(String[] args) {
        extractSubLexicon();
    }
}
