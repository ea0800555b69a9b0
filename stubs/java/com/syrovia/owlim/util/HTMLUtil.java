/*
 * Stand-in for the maker's com.syrovia.owlim.util.HTMLUtil (not obtainable), with only the members
 * that the project calls: removeScriptCommentStyle drops script and style elements and comments;
 * getOnlyText drops the remaining tags and decodes character references, so a text escaped twice
 * needs two calls.
 */
package com.syrovia.owlim.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLUtil {
	private static final Pattern SCRIPT_COMMENT_STYLE = Pattern.compile(
			"<script\\b.*?</script\\s*>|<style\\b.*?</style\\s*>|<!--.*?-->", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern TAG = Pattern.compile("<[a-zA-Z/!][^>]*>");
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

	public static String removeScriptCommentStyle(String html) {
		return html == null ? null : SCRIPT_COMMENT_STYLE.matcher(html).replaceAll(" ");
	}

	public static String getOnlyText(String html) {
		if (html == null)
			return null;
		String text = TAG.matcher(html).replaceAll(" ");
		Matcher m = ENTITY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String c;
			if (e.startsWith("#x") || e.startsWith("#X")) c = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
			else if (e.startsWith("#")) c = new String(Character.toChars(Integer.parseInt(e.substring(1))));
			else if (e.equals("nbsp")) c = " ";
			else if (e.equals("lt")) c = "<";
			else if (e.equals("gt")) c = ">";
			else if (e.equals("amp")) c = "&";
			else if (e.equals("quot")) c = "\"";
			else if (e.equals("apos")) c = "'";
			else c = m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(c));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
