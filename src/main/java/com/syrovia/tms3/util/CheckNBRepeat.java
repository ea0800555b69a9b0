/*
 * Collapses an immediately repeated one- or two-character substring into a single copy when that
 * substring is in a fixed word set. The static TreeSet is filled by loadNBdata from the static
 * initializer when the class loads, so it is ready before check or the constructor runs. check
 * walks the input position by position, looks for a doubled pair, and rewrites its result string
 * with replaceAll. main feeds a few sample strings through check.
 */
package com.syrovia.tms3.util;

import java.util.TreeSet;

public class CheckNBRepeat {
	/**
	 * Shared by every caller and filled once at class load; check only ever looks up one- or
	 * two-character substrings, so longer entries or entries with extra leading characters can
	 * match only when exactly that text is doubled in the input.
	 */
	private static TreeSet<String> nbWords = null;
	
	/**
	 * Does nothing, because the set is already filled by the static block, which runs before any
	 * constructor.
	 */
	public CheckNBRepeat() {
	}
	static{
		// Runs once per class load, so check can assume nbWords is already populated.
		loadNBdata();
	}
	
	/**
	 * Each sample holds a doubled set entry, and the results are returned by check without being
	 * printed.
	 */
	public static void main(String[] args) {
		new CheckNBRepeat();
		String[] str = {
				"아파트_107동동_1604호/NC 아파트_107동/NC 동_1604호/NC",
				"군 3938 부대부대",
				"이전 13일자일자",
				"Show알캡150월월1회회"
		};
		
		for (int i = 0; i < str.length; i++) {
			// For example, "군 3938 부대부대" becomes "군 3938 부대", and "Show알캡150월월1회회" becomes
			// "Show알캡150월1회" because both 월 and 회 are in the set.
			check(str[i]);
		}
	}
	/**
	 * Creates the set only when it is still null, then adds every entry; calling it again leaves
	 * the contents unchanged, because a TreeSet ignores duplicates.
	 */
	protected static void loadNBdata() {
		if ( nbWords == null ) {
			// The null check keeps an existing set and its entries rather than replacing it.
			nbWords = new TreeSet<String>();
		}
		nbWords.add("억'");
		nbWords.add(";;가");
		nbWords.add("가락");
		nbWords.add("가량");
		nbWords.add("가마");
		nbWords.add("가지");
		nbWords.add("가치");
		nbWords.add("간");
		nbWords.add("갑");
		nbWords.add("강");
		nbWords.add("개");
		nbWords.add("개국");
		nbWords.add("개년");
		nbWords.add("개비");
		nbWords.add("개소");
		nbWords.add("개월");
		nbWords.add("개입");
		nbWords.add("개피");
		nbWords.add("개항");
		nbWords.add("갤런");
		nbWords.add("거");
		nbWords.add("거리");
		nbWords.add("건");
		nbWords.add("걸");
		nbWords.add("것");
		nbWords.add("것쯤");
		nbWords.add("게");
		nbWords.add("겨를");
		nbWords.add("격");
		nbWords.add("결");
		nbWords.add("겸");
		nbWords.add("겹");
		nbWords.add(";경");
		nbWords.add("계");
		nbWords.add("고");
		nbWords.add("곡");
		nbWords.add("골");
		nbWords.add("곱");
		nbWords.add("곳");
		nbWords.add("곳당");
		nbWords.add("공");
		nbWords.add("공기");
		nbWords.add("과장");
		nbWords.add("관");
		nbWords.add("광년");
		nbWords.add("광주");
		nbWords.add("교");
		nbWords.add("교시");
		nbWords.add("구");
		nbWords.add("국");
		nbWords.add("군");
		nbWords.add("군데");
		nbWords.add("권"); 
		nbWords.add("그램");
		nbWords.add("그루");
		nbWords.add("그릇");
		nbWords.add("근");
		nbWords.add("급");
		nbWords.add(";기");
		nbWords.add("기가");
		nbWords.add("길");			
		nbWords.add("길더");
		nbWords.add("김");
		nbWords.add("깐");
		nbWords.add("꼭지");
		nbWords.add("꼴");
		nbWords.add("끗");
		nbWords.add("끼");
		nbWords.add("나름");
		nbWords.add("나위");
		nbWords.add("나절");
		nbWords.add("날");
		nbWords.add("남짓");
		nbWords.add("내");
		nbWords.add("냥");
		nbWords.add("년");
		nbWords.add("년간");
		nbWords.add("년경");
		nbWords.add("년대");
		nbWords.add("년도");
		nbWords.add("년쯤");
		nbWords.add("년형");
		nbWords.add("녘");
		nbWords.add("노릇");
		nbWords.add("노트");
		nbWords.add("놈");
		nbWords.add("닢");
		nbWords.add("다발");
		nbWords.add("다스");
		nbWords.add("다음");
		nbWords.add("단");
		nbWords.add("단보");
		nbWords.add("달");
		nbWords.add("달라");
		nbWords.add("달러");
		nbWords.add("달치");
		nbWords.add("당");
		nbWords.add("대");
		nbWords.add("대로");
		nbWords.add("대리");
		nbWords.add("대손");
		nbWords.add("대접");
		nbWords.add("대치");
		nbWords.add("덕");
		nbWords.add("데");
		nbWords.add("도");
		nbWords.add("도막");
		nbWords.add("돈");
		nbWords.add("돌"); 
		nbWords.add("동");
		nbWords.add("동강");
		nbWords.add("동안");
		nbWords.add("되");
		nbWords.add("두");
		nbWords.add("두름");
		nbWords.add("둥");
		nbWords.add("들");
		nbWords.add("듯");
		nbWords.add("등");
		nbWords.add("등등");
		nbWords.add("등속");
		nbWords.add("등지");
		nbWords.add("따름");
		nbWords.add("따위");
		nbWords.add("딴");
		nbWords.add("때문");
		nbWords.add("뙈기");
		nbWords.add("량");
		nbWords.add("롤");
		nbWords.add("루블");
		nbWords.add("류");
		nbWords.add("륜");
		nbWords.add("리");
		nbWords.add("리터");
		nbWords.add("마");
		nbWords.add("마당");
		nbWords.add("마디");
		nbWords.add("마력");
		nbWords.add("마련");
		nbWords.add("마리");
		nbWords.add("마일");
		nbWords.add("마장");
		nbWords.add("막");
		nbWords.add("만");
		nbWords.add("만대");
		nbWords.add("만명");
		nbWords.add("만엔");
		nbWords.add("만원");
		nbWords.add("만큼");
		nbWords.add("말");
		nbWords.add("망정");
		nbWords.add(";매");
		nbWords.add("메가");
		nbWords.add("명");
		nbWords.add("명쯤");
		nbWords.add("모");
		nbWords.add("모금");
		nbWords.add("모양");
		nbWords.add("몰");
		nbWords.add("무");
		nbWords.add("무렵");
		nbWords.add("묶음");
		nbWords.add(";문");
		nbWords.add("뭇");
		nbWords.add("뭉치");
		nbWords.add("미터");
		nbWords.add("밀리");
		nbWords.add("바");
		nbWords.add("바람");
		nbWords.add("바퀴");
		nbWords.add("바탕");
		nbWords.add("박");
		nbWords.add("밖");
		nbWords.add("반");
		nbWords.add("발");
		nbWords.add("발짝");
		nbWords.add("방");
		nbWords.add("방면");
		nbWords.add("배");
		nbWords.add("배럴");
		nbWords.add("배속");
		nbWords.add("배수");
		nbWords.add("백");
		nbWords.add("백명");
		nbWords.add("백원");
		nbWords.add("번");
		nbWords.add("번씩");
		nbWords.add("번지");
		nbWords.add("번째");
		nbWords.add("벌");
		nbWords.add("범");
		nbWords.add("법");
		nbWords.add("병");
		nbWords.add(";보");
		nbWords.add("본");
		nbWords.add("볼트");
		nbWords.add("봉");
		nbWords.add("봉지");
		nbWords.add("부");
		nbWords.add("부대");
		nbWords.add("부작");
		nbWords.add("부장");
		nbWords.add("분");
		nbWords.add("분간");
		nbWords.add("분기");
		nbWords.add("분당");
		nbWords.add("분들");
		nbWords.add("분쯤");
		nbWords.add(";불");
		nbWords.add("비트");
		nbWords.add("뻔");
		nbWords.add("뿐");
		nbWords.add(";사");
		nbWords.add("사리");
		nbWords.add("사원");
		nbWords.add("사장");
		nbWords.add("삭");
		nbWords.add("살");
		nbWords.add("살쯤");
		nbWords.add("상당");
		nbWords.add("석");
		nbWords.add("섬");
		nbWords.add("세");
		nbWords.add("세기");
		nbWords.add("세대");
		nbWords.add("섹터");
		nbWords.add("센치");
		nbWords.add("센트");
		nbWords.add("센티");
		nbWords.add("셈");
		nbWords.add("속");
		nbWords.add("손");
		nbWords.add("송이");
		nbWords.add(";수");
		nbWords.add("순배");
		nbWords.add("술");
		nbWords.add("승");
		nbWords.add("시");
		nbWords.add("시간");
		nbWords.add("식");
		nbWords.add("실");
		nbWords.add("십명");
		nbWords.add("쌍");
		nbWords.add("씨");
		nbWords.add("아르");
		nbWords.add("아름");
		nbWords.add("알");
		nbWords.add("야드");
		nbWords.add("양");
		nbWords.add("억弗");
		nbWords.add("억엔");
		nbWords.add("엔");
		nbWords.add("여개");
		nbWords.add("여건");
		nbWords.add("여곳");
		nbWords.add("여명");
		nbWords.add("여일");
		nbWords.add("역");
		nbWords.add("연후");
		nbWords.add("염");
		nbWords.add("오리");
		nbWords.add("온스");
		nbWords.add("올");
		nbWords.add("옹");
		nbWords.add("외");
		nbWords.add("움큼");
		nbWords.add("원");
		nbWords.add("원대");
		nbWords.add("원씩");
		nbWords.add("월");
		nbWords.add("위");
		nbWords.add("유로");
		nbWords.add("이");
		nbWords.add("이닝");
		nbWords.add("이래");
		nbWords.add("이상");
		nbWords.add(";인");
		nbWords.add("인방");
		nbWords.add("인승");
		nbWords.add("인조");
		nbWords.add("인치");
		nbWords.add("일");
		nbWords.add("일간");
		nbWords.add("일경");
		nbWords.add("일씩");
		nbWords.add("일자");
		nbWords.add("자");
		nbWords.add("자루");
		nbWords.add("작");
		nbWords.add("잔");
		nbWords.add("장");
		nbWords.add("저");
		nbWords.add("적");
		nbWords.add("전");
		nbWords.add("절");
		nbWords.add("절지");
		nbWords.add("점");
		nbWords.add("점씩");
		nbWords.add("접");
		nbWords.add(";정");
		nbWords.add("제");
		nbWords.add("조");
		nbWords.add("조원");
		nbWords.add("족");
		nbWords.add("족족");
		nbWords.add("졸");
		nbWords.add("종");
		nbWords.add("주");
		nbWords.add("주간");
		nbWords.add("주년");
		nbWords.add("주일");
		nbWords.add("주째");
		nbWords.add("죽");
		nbWords.add("줄");
		nbWords.add("줌");
		nbWords.add("중");
		nbWords.add("즈음");
		nbWords.add("지");
		nbWords.add("지경");
		nbWords.add("진");
		nbWords.add("질");
		nbWords.add("짐");
		nbWords.add("집");
		nbWords.add("짓");
		nbWords.add("짝");
		nbWords.add("쪽");
		nbWords.add("차");
		nbWords.add("차례");
		nbWords.add("차선");
		nbWords.add("차장");
		nbWords.add("차전");
		nbWords.add("착");
		nbWords.add("참");
		nbWords.add("채");
		nbWords.add("척");
		nbWords.add("천");
		nbWords.add("천대");
		nbWords.add("천만");
		nbWords.add("천명");
		nbWords.add("천원");
		nbWords.add("첩");
		nbWords.add("체");
		nbWords.add("초");
		nbWords.add("촉");
		nbWords.add("촌");
		nbWords.add("축");
		nbWords.add("측");
		nbWords.add("층");
		nbWords.add("치");
		nbWords.add("칸");
		nbWords.add("캐럿");
		nbWords.add("케이");
		nbWords.add("켜");
		nbWords.add("켠");
		nbWords.add("켤레");
		nbWords.add("쾌");
		nbWords.add("키로");
		nbWords.add("킬로");
		nbWords.add("타");
		nbWords.add("탄");
		nbWords.add("탕");
		nbWords.add("터");
		nbWords.add("턱");
		nbWords.add("토막");
		nbWords.add("톤");
		nbWords.add("톨");
		nbWords.add("톳");
		nbWords.add("통");
		nbWords.add("통속");
		nbWords.add("통씩");
		nbWords.add("투");
		nbWords.add("티");
		nbWords.add("팀");
		nbWords.add("판");
		nbWords.add("패");
		nbWords.add("편");
		nbWords.add("평");
		nbWords.add("평방");
		nbWords.add("포");
		nbWords.add("포기");
		nbWords.add("폭");
		nbWords.add("푼");
		nbWords.add("품");
		nbWords.add("프랑");
		nbWords.add("프로");
		nbWords.add("피트");
		nbWords.add("필");
		nbWords.add("필지");
		nbWords.add(";한");
		nbWords.add("할");
		nbWords.add("항");
		nbWords.add(";해");
		nbWords.add("해리");
		nbWords.add("행");
		nbWords.add("형");
		nbWords.add("호");
		nbWords.add("호선");
		nbWords.add("홉");
		nbWords.add("환");
		nbWords.add("회");
		nbWords.add("회장");
		nbWords.add("획");
		
	}
	
	/**
	 * 연속으로 반복된 의존명사(1글자 또는 2글자)를 한 번으로 줄인다.
	 * 
	 * @param word
	 * @return
	 */

	public static String check (String word){
		// key accumulates the rewritten text, while all character tests read from the unchanged
		// word, so positions stay valid after replacements shorten key.
		String key = word;
		int endIndex = word.length();
		// Zero marks the look-ahead characters as not yet read; now3 and now4 keep their previous
		// value whenever position i+2 or i+3 falls past the end.
		char now1= 0;
		char now2 = 0;
		char now3 = 0;
		char now4 = 0;
		
		// An empty or one-character string cannot contain a repeat, and a string starting with "/"
		// is returned untouched.
		if ( word.length() <= 1 || word.startsWith("/") ) return key;
		// 01. iterating begin
		for (int i=0; i<(endIndex-1); i++) {
			// The loop stops at endIndex-1, so i+1 is always a valid index.
			now1 = word.charAt(i);
			now2 = word.charAt(i+1);
			
			// A stale now3 or now4 left over from an earlier position is harmless, because the
			// two-character test also requires start+3 < endIndex before it compares them.
			if (i + 2 < endIndex) now3 = word.charAt(i+2);
			
			if (i + 3 < endIndex) now4 = word.charAt(i+3);

			//02.01 1글자 반복
			int start = i;
			int end = start;
			String nb = "";
			// The start < endIndex part always holds inside the loop, so the single-character case
			// depends only on the two neighbouring characters being equal.
			if (now1 == now2 && start < endIndex) {
				end = start + 1;
				if ( nbWords != null) {
					nb = word.substring(start, end);
					if ( nbWords.contains(nb) ) {
						// replaceAll rewrites every doubled copy anywhere in key, not just the one
						// at i. A run of three collapses over successive positions: "월월월" becomes
						// "월월" at i=0 and then "월" at i=1. The doubled text is read as a regular
						// expression, so an entry containing characters such as . or * would match
						// more than itself.
						key = key.replaceAll(nb+nb, nb);
					}
				}
			}
			
			//02.02 2글자 반복
			if ((now1 == now3) && (now2 == now4) && (start+3 < endIndex)) {
				// For "일자일자" at i=0, now1='일', now2='자', now3='일', now4='자', so nb is "일자" and the
				// key becomes "일자".
				end = start + 2;
				nb = word.substring(start, end);
				// Unlike the single-character branch, this lookup does not test nbWords for null
				// and relies on the static initializer having created the set.
				if ( nbWords.contains(nb) ) {
					key = key.replaceAll(nb+nb, nb);
				}
			}
		}
		// When no doubled set entry is found, the input string itself is returned.
		return key;
	}
	
}
