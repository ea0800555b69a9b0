/*
 * Wraps a native Japanese morphological analyzer whose methods are all implemented in the
 * smjma25_jni library. The static block loads that library the first time the class is used, so no
 * native method can run before it is loaded. main is a demo: it loads a dictionary, runs one
 * sample sentence through the four output forms and prints each result, then prints the elapsed
 * time.
 */
package com.syrovia.tms3.languageanalyzer.japan;

public class CSMJTag25_JNI {

	static {
		// The name is resolved against java.library.path; if the library cannot be found, class
		// initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("smjma25_jni");
	}

	public CSMJTag25_JNI() {
	}

	public native void initialize();
	public native boolean loadDictionary(String dicPath);
	public native boolean unloadDictionary();
	public native void functionTraceOn();
	public native void setTransWordUse(boolean bTransWordUse);
	public native boolean getTransWordUse();
	public native String getIndexString(String strIn);
	public native String getIndexDetail(String strIn);
	public native String getIndexRuleBaseString(String strIn);
	public native String getTaggedString(String strIn);

	public static void main(String[] args) {
		String strIn = "お笑いコンビ・COWCOWの多田健二（36）が11日、東京・ルミネtheよしもとの9周年キャンペーン発表会見で、かねてより同棲していた岐阜出身の女性・花子さん（24）と、7月7日に入籍したことを報告した。2年前、同劇場の客席から多田に手を振った花子さんを「自分のタイプの女性」と確信した多田はその後、スタッフ経由で連絡先を交換するなどしてアタック。1年の同棲期間を経て見事ゴールイン。挙式・披露宴は身内のみで、入籍日と同じゾロ目の2010年10月10日に名古屋で行う";

		System.out.println("[input string ] :\n" + strIn);

		CSMJTag25_JNI Tag = new CSMJTag25_JNI();
		// The path is relative to the process working directory.
		Tag.loadDictionary("../data/jdic");

		// The timer starts after the dictionary load, so the reported time covers only the four
		// analysis calls and their printing.
		long nStart = System.currentTimeMillis();

		System.out.println("\n[Index string ] :\n" + Tag.getIndexString(strIn));
		System.out.println("\n[Tagged string ] :\n" + Tag.getTaggedString( strIn));
		System.out.println("\n[IndexDetail string ] :\n" + Tag.getIndexDetail( strIn));
		System.out.println("\n[IndexRuleBaseString string ] :\n" + Tag.getIndexRuleBaseString( strIn));
		long nEnd = System.currentTimeMillis();
		System.out.println("Total Time(mil) = " + (nEnd-nStart));
	}
}
