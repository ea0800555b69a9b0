/*
 * Splits text into tokens by character class, using a shared table built once by the first
 * constructor. The table marks Hangul syllables, ASCII letters and digits with nonzero codes and
 * every other character, whitespace included, with 0. Each nextToken call skips leading whitespace
 * and takes a maximal run of characters from one side of that divide. A run of class-0 characters
 * becomes a "SYM" token. A run of nonzero characters is typed by trying a series of regular
 * expressions in order. Returns null at the end of the content.
 */
package com.syrovia.tms3.languageanalyzer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleTokenizer {
	/**
	 * Indexed by char value; entries are 0, enKOR, enENG or enNUMERIC.
	 */
	static int[] autoMataTable;
	static int enKOR = 1;
	static int enENG = 2;
	static int enNUMERIC = 3;
	static int enCJK = -1;

	static boolean isInit = false;
	
	private String content = "";
	private int currentPos = 0;

	public SimpleTokenizer(String content) {
		this.content = content;
		init();
		this.currentPos = 0;
	}

	private static void init() {
		if (!isInit) {
			autoMataTable = new int[65535];

			for (int i = 0; i < 65535; i++)
				autoMataTable[i] = 0;
			for (int c = 0xAC00; c <= 0xD7A3; c++)
				autoMataTable[c] = enKOR;
			for (int c = 0x41; c <= 0x5A; c++)
				autoMataTable[c] = enENG;
			for (int c = 0x61; c <= 0x7A; c++)
				autoMataTable[c] = enENG;
			for (int c = 0x30; c <= 0x39; c++)
				autoMataTable[c] = enNUMERIC;
			isInit = true;
		}
	}

	static Pattern patternNUM = Pattern.compile("[0-9]+"); 
	static Pattern patternKOR = Pattern.compile("[가-힝]+"); 
	static Pattern patternKORENG = Pattern.compile("[가-힝]+[A-Z]+"); 
	static Pattern patternENGKOR = Pattern.compile("[A-Z]+[가-힝]+"); 
	static Pattern patternENG = Pattern.compile("[A-Z]+"); 
	static Pattern patterneng = Pattern.compile("[a-z]+"); 
	static Pattern patternengENG = Pattern.compile("[a-z][A-Z]+"); 
	static Pattern patternEng = Pattern.compile("[A-Z][a-z]+");
	
	static Pattern patternENGNUM = Pattern.compile("(([A-Z]|[a-z])+\\d+)");
	static Pattern patternNUMENG = Pattern.compile("(\\d+([A-Z]|[a-z])+)");
	static Pattern patternNUMKOR = Pattern.compile("\\d+[가-힝]+");
 
	/**
	 * The class of the current character picks the branch. For example, in "3.75V" the "." is
	 * class 0, so the tokens are "3" NUM, "." SYM and "75V" NUMENG.
	 */
	public Token nextToken() {

		if (currentPos >= content.length()) {
			// Returns null on every call once the end is reached, so a loop that stops on null
			// ends.
			currentPos++;
			return null;
		}

		if (currentPos < content.length() && autoMataTable[content.charAt(currentPos)] == 0) {
			while (currentPos < content.length() && Character.isWhitespace(content.charAt(currentPos))) {
				currentPos++;
			}
			StringBuffer strBuf = new StringBuffer();

			Token token = new Token();
			token.setStartPosition(currentPos);

			// Whitespace is class 0 too, so a symbol run can take in spaces. For "a, b" the run at
			// position 1 is ", ", which is trimmed to "," while keeping the span 1..2.
			while (currentPos < content.length() && autoMataTable[content.charAt(currentPos)] == 0) {
				strBuf.append(content.charAt(currentPos));
				currentPos++;
			}
			token.setEndPosition(currentPos - 1);
			token.setType("SYM");

			String temp = strBuf.toString().trim();
			if (temp.length()>0){
				token.setOriginalString(temp);
				return token;
			}else{
				// Only whitespace was collected, either at the end or right before a letter, digit
				// or Hangul run, so the recursive call moves on to that run or returns null.
				return nextToken();
			}
		} else {
			while (currentPos < content.length() && Character.isWhitespace(content.charAt(currentPos))) {
				currentPos++;
			}
			StringBuffer strBuf = new StringBuffer();

			Token token = new Token();
			token.setStartPosition(currentPos);
			// Hangul, letters and digits can mix within one run. For example, "LG디스플레이가" is a
			// single run, typed ENGKOR.
			while (currentPos < content.length() && autoMataTable[content.charAt(currentPos)] != 0) {
				strBuf.append(content.charAt(currentPos));
				currentPos++;
			}
			token.setEndPosition(currentPos - 1);
			String temp = strBuf.toString().trim();
			Matcher matcher = patternKOR.matcher(temp);
            
			// The first pattern that matches the whole run sets the type. A run that fits none of
			// them, such as "iFixit", is returned with no type set.
			if(matcher.matches()){
				token.setType("KOR");
			}else{

				matcher = patternENG .matcher(temp);
	           
				if(matcher.matches()){
					token.setType("ENG");
				}else{

					matcher = patternNUM .matcher(temp);
		            
					if(matcher.matches()){
						token.setType("NUM");
					}else{
		            
						matcher = patterneng .matcher(temp);
			            
						if(matcher.matches()){
							token.setType("eng");
						}else{
			            
							matcher = patternEng .matcher(temp);
				            
							if(matcher.matches()){
								token.setType("Eng");
							}else{
								matcher = patternENGNUM.matcher(temp);
				                
								if(matcher.matches()){
									token.setType("engnum");
								}else{
									matcher = patternKORENG.matcher(temp);
									if(matcher.matches()){
										token.setType("KORENG");
									}else{
										matcher = patternENGKOR.matcher(temp);
										if(matcher.matches()){
											token.setType("ENGKOR");
										}else{
											matcher = patternNUMENG.matcher(temp);
											if(matcher.matches()){
												token.setType("NUMENG");
											}else{
												matcher = patternNUMKOR.matcher(temp);
												if(matcher.matches()){
													token.setType("NUMKOR");
												}	
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			
			
			if (temp.length()>0){
				token.setOriginalString(temp);
				return token;
			}else{
				return nextToken();
			}
		}
	}

	/**
	 * Prints each token of a sample Korean news paragraph.
	 */
	public static void main(String[] args) {
		String content = "아이패드 출시에 맞춰 미국연방통신위원회(FCC)가 애플 아이패드 내부 사진과 이용자 매뉴얼을 공개했다고 외신이 3일(현지시간) 보도했다.  이들 사진은 애플이 승인을 받기 위해 FCC에 사전 제출한 것. 애플 제품의 분석 사진과 해설을 올리는 사이트 아이픽스잇(iFixit)은 이 사진을 토대로 분석 글을 게재했다. 아이픽스잇에 따르면, 아이패드 플래시 메모리는 삼성과 도시바, 통신관련 칩은 브로드콤, 디스플레이는 LG디스플레이가 공급한 것으로 분석됐다. 또, 배터리는 3.75V 리튬 전지가 ";
		SimpleTokenizer st = new SimpleTokenizer(content);
		Token token = null;
		while ((token = st.nextToken()) != null) {
			System.out.println(token);
		}

	}

}
