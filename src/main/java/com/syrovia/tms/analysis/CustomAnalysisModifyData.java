/*
 * Holds a rewritten sentence plus extra string parameters.
 */
package com.syrovia.tms.analysis;

import java.util.HashMap;
import java.util.Map;

public class CustomAnalysisModifyData {
    public String changedSentence;
    public Map<String, String> customParams = new HashMap<>();
}
