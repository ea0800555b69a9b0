/*
 * Holder for two lists of string lists; both fields start null.
 */
package com.syrovia.tms3.common;

import java.util.ArrayList;

public class DocAnalysis {
    public ArrayList<ArrayList<String>> snippetsAllFeats;
    public ArrayList<ArrayList<String>> snippetsLabels;
}
