/*
 * Describes one indexing source: the field list and topic-rank field names taken from jobj, plus
 * the main SQL query and an optional count query read from files named after the source.
 * Everything is loaded in the constructor. The getters then read by field index and fall back to
 * empty, zero or false defaults instead of throwing.
 */
package com.syrovia.tms3.tmindexer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmiProperty extends JSONProperty {
    private JSONArray fields;
    private String sqlString;
    private String countSqlString;

    /**
     * Used as a set: each name maps to itself, so isTopicRankField only tests presence, and
     * duplicate names collapse.
     */
    private HashMap<String, String> trFields = null;

    public TmiProperty(String fileName) throws InvalidPropertyException {
        super(fileName);

        String propString = "";

        try {
            // org.json throws JSONException for a missing or non-array key, which becomes
            // InvalidPropertyException, so both keys are required.
            fields = jobj.getJSONArray("data.fields");
            JSONArray array = jobj.getJSONArray("topicrank.fields");
            if (array!=null) {
                trFields = new HashMap<String, String>();
                for (int i=0; i<array.length(); i++) {
                    trFields.put(array.getString(i), array.getString(i));
                }
            }
           
            sqlString = "";
            // The path is conf.dir + "/tmindexer/" + domain name + "/" + fileName + ".sql", e.g.
            // "/c/tmindexer/d/f.sql". A missing file fails construction, and each line is kept
            // with a trailing newline.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(System.getProperty("conf.dir")+"/tmindexer/"+TMIndexerConf.getProperty("tmindexer.domain.name")+"/"+fileName+".sql")));
            sqlString = "";
            String line = "";
            try {
                while ((line = reader.readLine()) != null) {
                    sqlString += line+"\n";
                }
            } finally {
                reader.close();
            }

            // The count query is optional. Any failure here is swallowed, and countSqlString keeps
            // whatever was read, or "" if the file could not be opened.
            try {
                countSqlString = "";
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(System.getProperty("conf.dir")+"/tmindexer/"+TMIndexerConf.getProperty("tmindexer.domain.name")+"/"+fileName+".count.sql")));
                countSqlString = "";
                line = "";
                try {
                    while ((line = reader.readLine()) != null) {
                        countSqlString += line+"\n";
                    }
                } finally {
                    reader.close();
                }
            } catch(Exception e) {}

        } catch (JSONException e) {
            throw new InvalidPropertyException(e.getMessage());
        } catch (Exception e) {
            throw new InvalidPropertyException(e.getMessage());
        }
     }

    public String getString(int i, String key) {
        String val = "";
        try {
            // Returns "" whenever the lookup throws, e.g. for an index outside the array or an
            // absent key.
            val = fields.getJSONObject(i).getString(key);
        } catch (JSONException e) {} 
        return val;
    }

    public int getInt(int i, String key) {
        int val = 0;
        try {
            val = fields.getJSONObject(i).getInt(key);
        } catch (JSONException e) {}
        return val;
    }

    public boolean getBoolean(int i, String key) {
        boolean val = false;
        try {
            val = fields.getJSONObject(i).getBoolean(key);
        } catch (JSONException e) {}
        return val;
    }

    public int getFieldSize() {
        return fields.length();
    }

    public JSONObject getField(int i) {
        // An out-of-range index yields a fresh empty object rather than an exception.
        JSONObject val = new JSONObject();
        try {
            val = fields.getJSONObject(i);
        } catch (JSONException e) {}
        return val;
    }

    public String getSql() {
        return sqlString;
    }

    /**
     * Replaces only the main query; the count query is unchanged.
     */
    public void setSql(String sql) {
        sqlString = sql;
    }

    public String getCountSql() {
        return countSqlString;
    }

    public boolean isTopicRankField(String key) {
        boolean val = false;
        if (trFields!=null) val = trFields.get(key)!=null;
        return val;
    }
}
