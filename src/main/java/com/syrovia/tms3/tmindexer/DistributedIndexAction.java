/*
 * Reads one index's records from JSON files on disk instead of from a database, then relies on the
 * inherited action to write them. currentPath starts as data.dir/indexName, and a driver replaces
 * it through setCurrentPath before each prepare call. Each prepare call resets result and
 * skipRecs, reads everything below currentPath, and prints the files it could not parse. It also
 * adds their count to a running total.
 */
package com.syrovia.tms3.tmindexer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistributedIndexAction extends GenericIndexAction implements DistributedIndexer {
    private String dataPath;
    protected String currentPath = "";
    protected ArrayList<String> skipRecs;

    /**
     * Adds up over every prepare call on this action, while skipRecs only holds the current call's
     * files.
     */
    protected int totalSkips = 0;

    public DistributedIndexAction(String indexName) throws TMIndexerException {
        super(indexName);
        dataPath = System.getProperty("data.dir");
        currentPath = dataPath + "/" + indexName;
    }

    /**
     * Resetting result is needed because action writes everything in result, so records from
     * earlier entries would be added again.
     */
    public void prepare() {
        result = new Vector<HashMap<String, JSONObject>>();
        skipRecs = new ArrayList<String>();
        readAll(currentPath);
        System.out.println("SKIP LIST=======(SIZE:" + skipRecs.size() + ")");
        totalSkips += skipRecs.size();
        System.out.println("TOTAL SKIP: " + totalSkips);
        for (int i = 0; i < skipRecs.size(); i++) {
            System.out.println(skipRecs.get(i));
        }
    }

    /**
     * Recursively reads every JSON record file below the given path into the result.
     */
    protected void readAll(String path) {
        File curFile = new File(path);
        System.out.println(curFile.getPath());
        if (curFile.isDirectory()) {
            File[] list = curFile.listFiles();
            for (int i = 0; i < list.length; i++) {
                File file = list[i];
                if (file.isDirectory()) {
                    readAll(list[i].getPath());
                } else {
                    try {
                        HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
                        // Each file must hold a "fields" array, and each element is keyed by its
                        // "name"; a later element with the same name replaces an earlier one.
                        JSONProperty prop = new JSONProperty(file.getPath(), true);
                        JSONArray array = prop.getJSONArray("fields");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject obj = array.getJSONObject(j);
                            map.put(obj.getString("name"), obj);
                        }

                        result.add(map);
                    } catch (Exception e) {
                        System.out.println("JSONProperty ERROR: " + e.getMessage());
                        // A parse error, a missing "fields" array or a missing name drops the
                        // whole file and logs its path, while files read before it stay in result.
                        skipRecs.add(file.getPath());
                    }
                }
            }
        }
    }

    public void setCurrentPath(String path) {
        currentPath = path;
    }
}
