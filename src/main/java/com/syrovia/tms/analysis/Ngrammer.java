/*
 * Splits strings into character n-grams separated by spaces. The variants differ in how they
 * handle spaces, single-character tokens and token-final characters. All methods are static and
 * keep no state; main only prints one bigramEx2 sample.
 */
package com.syrovia.tms.analysis;

import com.syrovia.util.StrUtil;

public class Ngrammer
{
  /**
   * Marker that bigramEx3 writes, padded by spaces, in place of every space of the input, so word
   * boundaries stay visible.
   */
  private static final char SP = '\u00A4';

  public static String bigramEx(String s)
  {
    s = s.trim();
    if (s.length() == 1) return s; 

    StringBuilder bi_s = new StringBuilder();StringBuilder st_s = new StringBuilder();
    // Each pair of adjacent non-space characters goes to bi_s. The last character of a longer
    // token and the last input character go to st_s, which is appended after one extra space, so
    // "ab c" gives "ab  b c".
    for (int i = 0; i < s.length(); i++)
    {
      if (s.charAt(i) == ' ') continue;

      if (i == s.length() - 1) st_s.append(s.charAt(i));
      else if (s.charAt(i + 1) == ' ')
      {
        if ((i == 0) || (s.charAt(i - 1) == ' ')) {
          bi_s.append(s.charAt(i)).append(" ");
        } else {
          st_s.append(s.charAt(i)).append(" ");
        }
      }
      else {
        bi_s.append(s.charAt(i)).append(s.charAt(i + 1)).append(" ");
      }
    }
    return new StringBuilder().append(bi_s.toString()).append(" ").append(st_s.toString()).toString();
  }

  public static String bigram(String s) {
    s = s.trim();
    if (s.length() == 1) return s;

    // Counts the characters of the current token. A bigram is emitted from the second character
    // on, and a one-character token is emitted alone when the next space or the end is reached, so
    // "abc d" gives "ab bc d".
    int tokenLen = 0;
    StringBuilder stringbuffer = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      if (s.charAt(i) == ' ')
      {
        if (tokenLen == 1)
        {
          stringbuffer.append(s.charAt(i - 1)).append(" ");
        }
        tokenLen = 0;
      }
      else {
        ++tokenLen;
        if (tokenLen > 1) {
          stringbuffer.append(s.charAt(i - 1)).append(s.charAt(i)).append(" ");
        }
      }
    }
    if (tokenLen == 1) {
      stringbuffer.append(s.charAt(s.length() - 1));
    }

    return stringbuffer.toString();
  }

  /**
   * Three-character windows of each space-separated token; a token shorter than three
   * characters is kept whole. "abcd ef" gives "abc bcd ef".
   */
  public static String trigram(String s) {
    StringBuilder stringbuffer = new StringBuilder();
    // Runs of spaces count as one separator, and an empty or blank input yields an empty string.
    for (String token : s.trim().split(" +")) {
      if (token.length() < 3) stringbuffer.append(token).append(" ");
      else for (int i = 0; i + 3 <= token.length(); i++) stringbuffer.append(token, i, i + 3).append(" ");
    }
    return stringbuffer.toString().trim();
  }

  public static String bigramEx2_old(String s) {
	  StringBuilder result = new StringBuilder();
	  String tmp;
	  // All spaces are removed first, so bigrams cross word boundaries and "a bc" gives "ab bc c".
	  // At least one non-space character is needed, because the final append reads the last
	  // character.
	  tmp = StrUtil.replaceStr(s, " ", "");
	  for (int i= 0; i < tmp.length() - 1; i++) {
		  result.append(tmp.charAt(i));
		  result.append(tmp.charAt(i+1));
		  result.append(" ");
	  }
	  result.append(tmp.charAt(tmp.length()-1));
	  return result.toString();
  }

  /**
   * 공백 문자를 건너뛰고 인접한 문자끼리 묶어 bigram을 만든다.
   * 한 글자뿐이면 그 글자를 그대로 돌려준다.
   * @param S 입력 문자열
   * @return 이중 문법 분석된 스트링버퍼
   */
  public static StringBuilder bigramEx2Buffer(String S)
  {
    StringBuilder R = new StringBuilder("");
    if (S == null) return R;

    int i = 0;
    int l = S.length();
    if (l == 1) { R.append(S); return R; }
    // Skips leading characters at or below the space code, which covers control characters as well
    // as spaces.
    for (; (i < l) && (S.charAt(i) <= ' '); i++);
    if (i == l) return R;
    char pch = S.charAt(i);
    for (i++; i < l; i++)
    {
      if (S.charAt(i) <= ' ') continue;
      // Pairs each non-space character with the previous one across any whitespace, so "ab c"
      // gives "ab bc " with a trailing space.
      R.append(pch).append(S.charAt(i)).append(' ');
      pch = S.charAt(i);
    }
    // Only an input with exactly one visible character surrounded by whitespace reaches here with
    // nothing appended, and that character is returned alone.
    if (R.length() == 0) {
      R.append(pch);
    }

    return R;
  }
  
  /**
   * 공백 문자를 건너뛰고 인접한 문자끼리 묶어 bigram을 만든다.
   * 한 글자뿐이면 그 글자를 그대로 돌려준다.
   * @param S 입력 문자열
   * @return 이중 문법 분석된 스트링
   */
  public static String bigramEx2(String S)
  {
    StringBuilder buf = bigramEx2Buffer(S);
    return buf.toString();
  }

  public static String bigramEx3(String s) {
    s = s.trim();
    if (s.length() == 1) return s; 

    StringBuilder bi_s = new StringBuilder();StringBuilder st_s = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      // Unlike bigramEx, each space writes the SP marker into bi_s instead of being skipped; all
      // other characters follow the bigramEx rules.
      if (s.charAt(i) == ' ') {
        bi_s.append(' ');
        bi_s.append(SP);
        bi_s.append(' ');
      } else if (i == s.length() - 1) st_s.append(s.charAt(i));
      else if (s.charAt(i + 1) == ' ')
      {
        if ((i == 0) || (s.charAt(i - 1) == ' ')) {
          bi_s.append(s.charAt(i)).append(" ");
        } else {
          st_s.append(s.charAt(i)).append(" ");
        }
      }
      else {
        bi_s.append(s.charAt(i)).append(s.charAt(i + 1)).append(" ");
      }
    }
    return new StringBuilder().append(bi_s.toString()).append(" ").append(st_s.toString()).toString();
  }

  public static String unigram(String s)
  {
    s = s.trim();
    if (s.length() == 1) { return s;
    }

    StringBuilder stringbuffer = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      // Spaces are dropped and every other character becomes its own token.
      if (s.charAt(i) != ' ')
        stringbuffer.append(s.charAt(i)).append(" ");
    }
    return stringbuffer.toString().trim();
  }
  
  public static void main(String[] args) {
	String res = bigramEx2("바이오 에");
	System.out.println(res);
  }
}
