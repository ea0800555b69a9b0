package com.syrovia.tms3.util.nounestimate;

/**
 * Converts between precomposed Hangul syllables and compatibility jamo.
 */
public class UnicodeAssembler {

	/**
	 * Table order must follow the syllable index order: 19 initials, 21 medials, and 28 finals
	 * with index 0 meaning no final.
	 */
	final static char[] ChoSung = {
	// ㄱ , ㄲ , ㄴ , ㄷ , ㄸ , ㄹ , ㅁ , ㅂ , ㅃ , ㅅ , ㅆ , ㅇ , ㅈ ,
			0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145
			// ㅉ , ㅊ , ㅋ , ㅌ , ㅍ , ㅎ ,
			, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E };

	final static char[] JwungSung = {
	// ㅏ , ㅐ , ㅑ , ㅒ , ㅓ , ㅔ , ㅕ , ㅖ , ㅗ ,
			0x314F, 0x3150, 0x3151, 0x3152, 0x3153, 0x3154, 0x3155, 0x3156, 0x3157, 0x3158
			// ㅘ , ㅙ , ㅚ , ㅛ , ㅜ , ㅝ , ㅞ , ㅟ , ㅠ , ㅡ ,
			, 0x3159, 0x315A, 0x315B, 0x315C, 0x315D, 0x315E, 0x315F, 0x3160, 0x3161, 0x3162
			// ㅢ , ㅣ
			, 0x3163 };

	final static char[] JongSung = {
	// 없음 ,ㄱ , ㄲ , ㄳ , ㄴ , ㄵ , ㄶ , ㄷ , ㄹ
			0x0000, 0x3131, 0x3132, 0x3133, 0x3134, 0x3135, 0x3136, 0x3137, 0x3139
			// ㄺ , ㄻ , ㄼ , ㄽ , ㄾ , ㄿ , ㅀ , ㅁ , ㅂ , ㅄ ,
			, 0x313A, 0x313B, 0x313C, 0x313D, 0x313E, 0x313F, 0x3140, 0x3141, 0x3142, 0x3144
			// ㅅ , ㅆ , ㅇ , ㅈ , ㅊ , ㅋ , ㅌ , ㅍ , ㅎ
			, 0x3145, 0x3146, 0x3147, 0x3148, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E };

	/**
	 * 한글에서 자소로
	 * 
	 * @param s 변환할 문자열
	 * @return 자소로 풀어 쓴 문자열
	 */
	public static String hangulToJaso(String s) {
		String res = "";
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// Characters outside the syllable block U+AC00–U+D7A3 are copied unchanged.
			if (ch < 0xAC00 || ch > 0xD7A3) {
				res += ch;
				continue;
			}

			// Example 할 (U+D560): offset 10592, 10592 / 588 = 18 (ㅎ), remainder 8, 8 / 28 = 0 (ㅏ),
			// final 8 (ㄹ).
			int c = ch - 0xAC00;

			int a = c / (21 * 28);
			c = c % (21 * 28);
			int b = c / 28;
			c = c % 28;

			res += (ChoSung[a]);
			res += (JwungSung[b]);

			// With no final a syllable yields two jamo, otherwise three.
			if (c != 0)
				res += (JongSung[c]);
		}
		return res;
	}

	/**
	 * 자소에서 한글로
	 * 
	 * @param chosung 초성
	 * @param jungsung 중성
	 * @param jongsung 종성 (없으면 빈 문자열)
	 * @return 조합된 한 글자
	 */
	public static String jasoTohangul(String chosung, String jungsung, String jongsung) {
		String res = "";
		int i = 0;
		int ch = 0x0000;
		int jh = 0x0000;
		int jo = 0x0000;
		int a = 0;
		// Only the first character of each argument is read. An unmatched jamo leaves index 0, and
		// an empty chosung or jungsung throws from charAt(0).
		for (i = 0; i < ChoSung.length; i++) {
			if (chosung.charAt(0) == ChoSung[i]) {
				ch = i;
				break;
			}
		}
		for (i = 0; i < JwungSung.length; i++) {
			if (jungsung.charAt(0) == JwungSung[i]) {
				jh = i;
				break;
			}
		}
		if (jongsung.length() > 0) {
			for (i = 0; i < JongSung.length; i++) {
				if (jongsung.charAt(0) == JongSung[i]) {
					jo = i;
					break;
				}
			}
		}
		// Example ㄱ ㅗ ㅁ: 0xAC00 + 0*588 + 8*28 + 16 = U+ACF0, 곰.
		a = 0xAC00;
		a = a + (ch * (21 * 28));
		a = a + (jh * 28);
		a = a + jo;
		res += (char) a;

		return res;
	}

	public static void main(String[] args) {

		System.out.println("한글에서 자소로: 할 -> " + new UnicodeAssembler().hangulToJaso("할").length());

		System.out.println("자소에서 한글로: ㄱ ㅗ ㅁ -> " + new UnicodeAssembler().jasoTohangul("ㄱ", "ㅗ", "ㅁ"));
	}

}
