/*
 * Binds static native methods from the library "korner10" for named-entity tagging and tagged-text
 * output, all keyed by an instance id. If loading fails, a message is printed and the class still
 * initializes, so later native calls fail with UnsatisfiedLinkError. The two synchronized wrappers
 * always use instance 0.
 */
package com.syrovia.nlp.ner;

public class KORNERecognizerJNI {
    static{
        try {
            System.loadLibrary("korner10");
        } catch (Exception | UnsatisfiedLinkError e) {
            System.out.println("Other libraries are needed ...");
        }
    }

    public static native boolean loadResource(String resourcePath, String logPath);

    public static native boolean unloadResource();

    public static native int createInstance(String logKeyValue);

    public static native boolean destroyInstance(int posID);

    public static native boolean doTagging(int posID, String inputString, boolean isDisambiguation);

    public static native String getNamedEntity(int posID);

    public static native String getTaggedText(int posID, String inputString);

    public static native String dogetTaggedText(int posID, String inputString);

    public static native String getLastErrorMessage(int posID);

    /**
     * Holds the class lock across doTagging and getNamedEntity, so another call to this method
     * cannot tag between them and replace the result; returns null when doTagging reports false.
     */
    public static synchronized String getNamedEntity(String inputString, boolean isDisambiguation) {
        if ( !doTagging(0, inputString, isDisambiguation) ) return null;
        return getNamedEntity(0);
    }

    /**
     * Calls dogetTaggedText, not getTaggedText, on instance 0.
     */
    public static synchronized String getTaggedText(String text) {
        return dogetTaggedText(0,text);
    }
}
