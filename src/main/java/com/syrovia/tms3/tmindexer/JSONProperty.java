/*
 * Loads one JSON configuration file and offers typed lookups that return defaults instead of
 * throwing. The one-argument constructor builds the path from the conf.dir system property and the
 * tmindexer.domain.name setting, then hands it to the two-argument constructor. That constructor
 * reads the whole file line by line and parses it; any read or parse failure becomes an
 * InvalidPropertyException carrying the cause's message.
 */
package com.syrovia.tms3.tmindexer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JSONProperty {
    protected JSONObject jobj;
    
    public JSONProperty(String fileName, boolean isFilePath) throws InvalidPropertyException {
        String propString = "";
        try (BufferedReader reader = 
                new BufferedReader(new InputStreamReader(new FileInputStream(fileName)))) {
            propString = "";
            String line = "";
            while ( (line = reader.readLine()) != null ) {
                propString = propString + line + "\n";
            }
            jobj = new JSONObject(propString);
            
        }
        catch (Exception e) {
            throw new InvalidPropertyException(e.getMessage());
        }
    }
    
    /**
     * For a fileName of "jobs", the path is <conf.dir>/tmindexer/<domain name>/jobs.json.
     */
    public JSONProperty(String fileName) throws InvalidPropertyException {
        this(   System.getProperty("conf.dir") + "/tmindexer/" +
                TMIndexerConf.getProperty( "tmindexer.domain.name" ) + "/" +
                fileName + ".json", true );
    }

    
    /**
     * Each getter catches only JSONException and returns "", 0, false or an empty array when the
     * key is missing or holds the wrong type.
     */
    public String getString(String key) {
        String val = "";
        try {
            val = jobj.getString(key);
        }
        catch (JSONException e) { }
        return val;
    }

    public int getInt(String key) {
        int val = 0;
        try {
            val = jobj.getInt(key);
        }
        catch (JSONException e) { }
        return val;
    }

    public boolean getBoolean(String key) {
        boolean val = false;
        try {
            val = jobj.getBoolean(key);
        }
        catch (JSONException e) { }
        return val;
    }
    
    public JSONArray getJSONArray(String key) {
        JSONArray val = new JSONArray();
        try {
            val = jobj.getJSONArray(key);
        }
        catch (JSONException e) { }
        return val;
    }
}
