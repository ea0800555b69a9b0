/*
 * Loads a native library and declares native entry points for morphological analysis and
 * named-entity tagging; main runs them once on a sample Korean text. It initialises morphology
 * then NER, feeds the encoded text, runs doATR, reads the tagged result as bytes and writes it to
 * a file, clears the document, and closes NER before morphology.
 */
package com.syrovia.tms.nlp.ner;

public class ETRI_NER_JNI  {
	
	static {
		System.out.println("loading ETRI NER");
		
		try {
			// The library name is mapped to a platform file name and searched on
			// java.library.path.
			System.loadLibrary("NER_JNI");
		}
		catch (Exception | UnsatisfiedLinkError e) {
			// A load failure is only printed, so the class still loads and each later native call
			// throws UnsatisfiedLinkError.
			System.out.println("Other libraries are needed ...");
		}
	}
	
	// jni function
	public native void initNER(String resource_path);
	public native void initMorph(String resource_path);
	public native void doPreNER(byte source[]);
	public native void doATR();
	public native void clearDoc();
	public native void closeNER();
	public native void closeMorph();
	public native byte[] getNERString();
	public native void  getNERToFile(String strPre);
	
	public ETRI_NER_JNI() {
		System.out.println("Create ETRI_NER_JNI");
	}
	
	public static void main(String[] args){
		
		try {
			String strSource = "펀드에 투자하기 위해 관련 상품을 알아보려는 신입사원이 늘고있다. 무조건 향후 최소 10~15년간 월급의 반은 투자’. 직장에서 첫 월급을 받은 사회 초년생들이 지켜야할 만고의 진리다. 저축이든 투자든 일찍 시작한 사람을 당해낼 도리가 없기 때문이다.\n만약 어떤 사람이 은퇴하는 시점에 맞춰 현금 5억원을 마련하겠다고 마음을 먹고, 연평균 12.5% 정도의 투자 수익(주식형 펀드의 평균 수익 정도)이 나올 만한 투자 대상에 투자를 시작했다고 가정하자. 40년 후를 미리 내다본 스무 살 청년은 매월 4만5000원 정도만 투자하면 은퇴하는 시점에 현금 5억원을 손에 쥘 수 있다. 반면 직장 생활 시작 후 10년쯤 후인 서른 살 즈음에 시작하는 사람은 10년 전에 시작한 사람보다 3배 이상의 돈을 투자해야 같은 금액을 마련할 수 있다.\n또 마흔 살 즈음에 정신을 차리고 투자를 시작하면 스무 살 청년 시절에 투자를 시작한 사람보다 10배 이상의 금액을 매월 불입해야 똑같이 5억원이라는 돈을 만질 수 있다. 그만큼 사회 초년 시절 투자를 시작하는 게 중요하다는 뜻이다. 일단 ‘무조건 월급의 반을 투자한다는 마음을 먹고 실천에 옮겨야 절반의 성공을 거뒀다고 할 수 있다.\n투자를 결정한 다음 중요한 일은 몇 년 후에 무엇을 할 것인지를 구체적으로 정리하는 일이다. 이것이 바로 재정설계의 개념이다. 즉, 직장 생활을 처음 하는 사회 초년생의 경우 내집 마련 내지는 결혼자금 마련이라는 중요한 재무적 사항을 먼저 고려할 것이다.\n그렇지만 여기에 덧붙여 결혼 후 아이를 몇 명, 언제 낳아 키울 것인지도 함께 고려해야 한다. 왜냐하면 자녀의 대학 자금은 어느 시절에나 거액이 필요하기 때문이다.\n연봉 2000만원 신입사원 포트폴리오.";
			System.out.println("Source String : " + strSource);
			
			ETRI_NER_JNI ner_jni = new ETRI_NER_JNI();
			ner_jni.initMorph("../data/rsc/");
			ner_jni.initNER("../data/rsc");

			// The text goes to native code as EUC-KR bytes, and the result is decoded with the
			// same charset.
			ner_jni.doPreNER(strSource.getBytes("EUC-KR"));
			ner_jni.doATR();				
			
			String strPre = new String(ner_jni.getNERString(),"EUC-KR");
			ner_jni.getNERToFile("test_result.txt");
			ner_jni.clearDoc();
			
			System.out.println("NE String : " + strPre);
			
			ner_jni.closeNER();
			ner_jni.closeMorph();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
