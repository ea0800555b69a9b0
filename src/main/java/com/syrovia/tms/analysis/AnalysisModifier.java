package com.syrovia.tms.analysis;

import com.knu.lea.api.MultiAnalyzer;
import com.knu.lea.api.util.Tag.Analysis;

import java.util.List;
import java.util.Map;

public abstract class AnalysisModifier {
    protected final List<String> params;

    public AnalysisModifier(List<String> params) {
        this.params = params;
    }

    /**
     * Whether this modifier applies to the given opMode
     */
    public abstract boolean checkAccept(long opMode);

    /**
     * initialize this analysis modifier
     */
    public abstract void init();

    /**
     * unprocessed String modifier
     */
    public abstract CustomAnalysisModifyData modifySentence(MultiAnalyzer analyzer, String source);

    /**
     * Analysis class modifier
     */
    public abstract Analysis modifyAnalysis(MultiAnalyzer analyzer, Analysis analysis, Map<String, String> customParams);
}
