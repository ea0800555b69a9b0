/*
 * Holds the indexer settings, loaded once from ../conf/tmindexer.conf relative to the working
 * directory when the class is first used. Values are read through three typed getters, and the
 * constants are the key names.
 */
package com.syrovia.tms3.tmindexer;

import java.io.FileInputStream;
import java.util.Properties;

public class TMIndexerConf {
    public static final String IN2SERVER_IP = "tmindexer.in2server.ip";
    public static final String IN2SERVER_PORT = "tmindexer.in2server.port";
    public static final String DOMAIN_NAME = "tmindexer.domain.name";
    public static final String INDEX_CLASS = "tmindexer.index.class";
    public static final String FILEFILTER_EXT = "tmindexer.filefilter.ext";
    public static final String DUMP_LIST = "tmindexer.dump.list";
    public static final String DUMP_MAXSIZE = "tmindexer.dump.maxsize";
    public static final String INDEX_LIST = "tmindexer.index.list";
    public static final String FILEFILTER_STOREPATH = "tmindexer.filefilter.storepath";
    public static final String INDEX_STARTDATE = "tmindexer.index.startdate";
    public static final String INDEX_ENDDATE = "tmindexer.index.enddate";
    public static final String INDEX_MAXCHAR = "tmindexer.index.maxchar";
    public static final String DB_HOST = "tmindexer.db.host";
    public static final String DB_USERID = "tmindexer.db.userid";
    public static final String DB_PASSWORD = "tmindexer.db.password";
    public static final String DB_SID = "tmindexer.db.sid";
    public static final String TOPICRANK_CACHEPATH = "tmindexer.topicrank.cachepath";

    private static Properties _prop = null;
    
    static {
        _prop = new Properties();
        try (FileInputStream in = new FileInputStream("../conf/tmindexer.conf")) {
            _prop.load(in);
        } catch (Exception e) {   
            // A missing or unreadable file only prints the trace. The properties stay empty, so
            // every getter returns its default.
            e.printStackTrace();	
        }   
    }

    public static String getProperty(String key) {
        return _prop.getProperty(key, "").trim();
    }

    public static String[] getPropertyArray(String key) {
        // A missing key yields [""] rather than an empty array. Parts are not trimmed, so "a; b"
        // gives "a" and " b".
        String val = _prop.getProperty(key, "").trim();
        String[] retVal = val.split(";");
        return retVal;
    }

    public static int getPropertyInt(String key) {
        String str = _prop.getProperty(key, "").trim();
        int retVal = 0;
        // Missing or non-numeric values become 0, e.g. "12k" gives 0, while " 12 " gives 12 after
        // the trim.
        try{retVal = Integer.parseInt(str);} catch(Exception e) {}
        return retVal;
    }
}
