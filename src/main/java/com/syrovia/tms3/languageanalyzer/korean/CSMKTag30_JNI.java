/*
 * Wraps a native Korean tagger from the smktag32_jni library; the library is loaded once, when the
 * class is initialized. main shows the call order the demo uses: loadDictionary, initialize,
 * getTaggedString, then unloadDictionary last.
 */
package com.syrovia.tms3.languageanalyzer.korean;

public class CSMKTag30_JNI {
	static {
		System.out.println("load: smktag32_jni");
		System.loadLibrary("smktag32_jni");
	}
	
	public CSMKTag30_JNI() {
		System.out.println("Constructor of CSMKTag30_JNI");
	}	

	public native void initialize();
	public native boolean loadDictionary(String dicPath);
	public native boolean unloadDictionary();
	public native void functionTraceOn();
	public native String getTaggedString(String strIn);
	
	public static void main(String[] args) throws Exception
	{
		String strIn = "이것은 韓國語 형태소 분석기 테스트 예제 문장 입니다.";
		CSMKTag30_JNI Tag = new CSMKTag30_JNI();
		Tag.loadDictionary("../data/kdic");
	   	// The timer starts after loadDictionary, so the measured time covers initialize plus one
	   	// tagging call.
	   	long nStart = System.currentTimeMillis();
	   	Tag.initialize();
	   	System.out.println("TaggedString : " + Tag.getTaggedString(strIn));
	   	long nEnd = System.currentTimeMillis();
	   	System.out.println("Total Time(mil) = " + (nEnd - nStart));
	   	Tag.unloadDictionary();
	}
}
