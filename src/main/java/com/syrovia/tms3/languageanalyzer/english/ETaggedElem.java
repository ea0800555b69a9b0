/*
 * Mutable holder for one tagged token: its original text, stem, tag, and start and end positions.
 * All are public fields, filled through the five-argument constructor or the setters.
 */
package com.syrovia.tms3.languageanalyzer.english;

public class ETaggedElem {
    public String sOriginal = null;
    public String sStem = null;
    public String sTag = null;
    public int nStart = 0;
    public int nEnd = 0;

    public ETaggedElem(String sOriginal, String sStem, String sTag, int nStart, int nEnd) {
        this.sOriginal = sOriginal;
        this.sStem = sStem;
        this.sTag = sTag;
        this.nStart = nStart;
        this.nEnd = nEnd;
    }

    /**
     * Leaves the strings null and both positions 0 until the setters run.
     */
    public ETaggedElem() {
    }

    public void setOriginString(String sOriginal) {
        this.sOriginal = sOriginal;
    }

    public void setStemString(String sStem) {
        this.sStem = sStem;
    }

    public void setTag(String sTag) {
        this.sTag = sTag;
    }

    public void setPosition(int start, int end) {
        this.nStart = start;
        this.nEnd = end;
    }
}
