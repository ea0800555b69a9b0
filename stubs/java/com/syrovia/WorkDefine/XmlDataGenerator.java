/*
 * Stand-in for the maker's socket-work library class com.syrovia.WorkDefine.XmlDataGenerator (not obtainable).
 * XML side of DataGenerator on JDOM 1.x: the parser, the last parsed document, the encoding of
 * text put in CDATA, and the default return:
 *   <API_RESULT><VERSION/><FUNCTION/><RESULT>true|false</RESULT><RETURN>message</RETURN><ERROR>error</ERROR></API_RESULT>
 */
package com.syrovia.WorkDefine;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public abstract class XmlDataGenerator extends DataGenerator {
	protected SAXBuilder builder = new SAXBuilder();
	protected Document document = null;

	public XmlDataGenerator(WorkDataSet InputData, WorkDataSet OutputData) {
		super(InputData, OutputData);
	}

	/**
	 * Makes text safe inside CDATA and keeps characters XML would drop or change:
	 * '&', the CDATA end "]]>" and control characters other than tab and newline become "&#N;".
	 */
	public static String spCharEncode(String s) {
		if (s == null) return "";
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&' || (c < 0x20 && c != '\t' && c != '\n') || c == 0xFFFE || c == 0xFFFF
					|| (c == '>' && i >= 2 && s.charAt(i - 1) == ']' && s.charAt(i - 2) == ']'))
				sb.append("&#").append((int) c).append(';');
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/** Reverses spCharEncode. */
	public static String spCharDecode(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int end;
			if (c == '&' && i + 2 < s.length() && s.charAt(i + 1) == '#' && (end = s.indexOf(';', i)) > i + 2) {
				try {
					sb.append((char) Integer.parseInt(s.substring(i + 2, end)));
					i = end + 1;
					continue;
				} catch (NumberFormatException e) {
					// not a reference: keep the text as it is
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/** The default return for a function, a flag, a message and an error. */
	public static String defaultReturn(String functionName, boolean flag, String message, String error) {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<API_RESULT>\n");
		xml.append("\t<VERSION>1.0</VERSION>\n");
		xml.append("\t<FUNCTION>").append(functionName == null ? "" : spCharEncode(functionName)).append("</FUNCTION>\n");
		xml.append("\t<RESULT>").append(flag).append("</RESULT>\n");
		if (message != null)
			xml.append("\t<RETURN><![CDATA[").append(spCharEncode(message)).append("]]></RETURN>\n");
		if (error != null)
			xml.append("\t<ERROR><![CDATA[").append(spCharEncode(error)).append("]]></ERROR>\n");
		xml.append("</API_RESULT>\n");
		return xml.toString();
	}

	/** Builds the default return from the reply's flag, message and error. */
	protected String buildDefaultReturn() {
		return defaultReturn(InputData.getFunctionName(), OutputData.getReturnFlag(),
				OutputData.getReturnMessage(), OutputData.getErrorMessage());
	}

	/** Reads RESULT of a reply into the reply's flag and returns it. */
	protected boolean parseReturnFlag(String Contents) throws Exception {
		document = builder.build(new StringReader(Contents));
		boolean flag = Boolean.parseBoolean(document.getRootElement().getChildTextTrim("RESULT"));
		OutputData.setReturnFlag(flag);
		return flag;
	}

	/** Reads RESULT, RETURN and ERROR of a default return into the reply. */
	protected void parseDefaultReturn(String Contents) throws Exception {
		document = builder.build(new StringReader(Contents));
		Element root = document.getRootElement();
		OutputData.setReturnFlag(Boolean.parseBoolean(root.getChildTextTrim("RESULT")));
		OutputData.setReturnMessage(spCharDecode(root.getChildText("RETURN")));
		OutputData.setErrorMessage(spCharDecode(root.getChildText("ERROR")));
	}
}
