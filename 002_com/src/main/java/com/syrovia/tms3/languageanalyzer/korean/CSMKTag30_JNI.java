/*
 * Wraps a native Korean tagger library. main loads a dictionary, initializes the tagger, tags one
 * sample sentence, prints the result with its elapsed time and then unloads the dictionary.
 */
package com.syrovia.tms3.languageanalyzer.korean;

import java.io.IOException;

public class CSMKTag30_JNI {

    static {
        System.out.println("load: smktag32_jni");
        System.loadLibrary("smktag32_jni");
    }

    public CSMKTag30_JNI(){
		System.out.println("Constructor of CSMKTag30_JNI");
    }

    public native void initialize();

    public native boolean loadDictionary(String dicPath);
    public native boolean unloadDictionary();

    public native String getTaggedString(String strInput) ;

    public native void functionTraceOn();

    public static void main(String[] args) throws IOException{
    	String strInput = "이것은 韓國語 형태소 분석기 테스트 예제 문장 입니다.";

    	CSMKTag30_JNI Tag = new CSMKTag30_JNI();
    	Tag.loadDictionary("../data/kdic");

    	long nStart, nEnd;
		nStart = System.currentTimeMillis();
		// initialize runs after loadDictionary here, and the timed span covers both initialize and
		// the tagging call.
		Tag.initialize();
		System.out.println( "TaggedString : " + Tag.getTaggedString(strInput));
		nEnd = System.currentTimeMillis();
		System.out.println("Total Time(mil) = " + (nEnd - nStart));
		Tag.unloadDictionary();
	}
}
