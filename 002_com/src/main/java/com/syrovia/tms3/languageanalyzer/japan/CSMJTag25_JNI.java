/*
 * Wraps a native Japanese morphological analyzer whose methods all live in the native library
 * loaded when the class is initialized. main loads a dictionary from a relative path and times one
 * index call. It then prints the index, tagged, detailed and rule-based outputs for the same
 * sample text.
 */
package com.syrovia.tms3.languageanalyzer.japan;

public class CSMJTag25_JNI {
    static {
        // Runs once, on class initialization; if the library cannot be found, loading throws
        // UnsatisfiedLinkError and no method of this class can be used.
        System.loadLibrary("smjma25_jni");
    }

    public native void initialize();

    public native boolean loadDictionary(String dicPath);

    public native boolean unloadDictionary();

    public native String getIndexString(String strInput);
    public native String getIndexDetail(String strInput);
    public native String getIndexRuleBaseString(String strInput);
    public native String getTaggedString(String strInput);
    public native void functionTraceOn();

    public native void setTransWordUse(boolean bTransWord);
    public native boolean getTransWordUse();

    public static void main(String[] args){
        String strInput = "お笑いコンビ・COWCOWの多田健二（36）が11日、東京・ルミネtheよしもとの9周年キャンペーン発表会見で、かねてより同棲していた岐阜出身の女性・花子さん（24）と、7月7日に入籍したことを報告した。2年前、同劇場の客席から多田に手を振った花子さんを「自分のタイプの女性」と確信した多田はその後、スタッフ経由で連絡先を交換するなどしてアタック。1年の同棲期間を経て見事ゴールインした。挙式・披露宴は身内のみで、入籍日と同じゾロ目の2010年10月10日に名古屋で行う";
        System.out.println("[input string ] :\n" +  strInput);
        CSMJTag25_JNI Tag = new CSMJTag25_JNI();
        Tag.loadDictionary("../data/jdic");

        long nStart;
        long nEnd;

        nStart = System.currentTimeMillis();


        // Only this first call falls between the two timestamps, so the printed time covers one
        // index pass and none of the later printing calls.
        Tag.getIndexString(strInput);
        nEnd = System.currentTimeMillis();


        System.out.println("\n[Index string ] :\n" +  Tag.getIndexString(strInput));
        System.out.println("\n[Tagged string ] :\n" +  Tag.getTaggedString(strInput));
        System.out.println("\n[IndexDetail string ] :\n" +  Tag.getIndexDetail(strInput));
        System.out.println("\n[IndexRuleBaseString string ] :\n" +  Tag.getIndexRuleBaseString(strInput));
        System.out.println("Total Time(mil) = " +  (nEnd - nStart) );
    }
}
