/*
 * Stand-in for the document-to-text filter com.sysmeta.docfilter.DocFilter (not obtainable), with
 * only the members that the project calls. docToText gives the text of a file: Office Open XML
 * files (docx, xlsx, pptx: zip archives of XML) give the text of their XML parts; other files with
 * a NUL byte in their head (binary formats such as doc, xls, ppt, hwp) give their runs of four or
 * more UTF-16LE letters; any other file is read as text in the "charset" of the configuration file
 * (a properties file; default UTF-8).
 */
package com.sysmeta.docfilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DocFilter {
	private static String charset = "UTF-8";

	public static void setConfigFile(File file) throws IOException {
		Properties p = new Properties();
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			p.load(in);
			in.close();
		}
		charset = p.getProperty("charset", "UTF-8").trim();
	}

	public static String docToText(File file) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		if (data.length > 3 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4)
			return zipXmlText(data);
		for (int i = 0; i < Math.min(data.length, 512); i++)
			if (data[i] == 0)
				return utf16Runs(data);
		return new String(data, charset);
	}

	private static String zipXmlText(byte[] data) throws IOException {
		StringBuilder sb = new StringBuilder();
		ZipInputStream zin = new ZipInputStream(new java.io.ByteArrayInputStream(data));
		for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
			String n = e.getName();
			if (!n.endsWith(".xml") || !(n.startsWith("word/document") || n.startsWith("xl/sharedStrings")
					|| n.startsWith("ppt/slides/slide")))
				continue;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int r; (r = zin.read(buf)) > 0;)
				bout.write(buf, 0, r);
			String xml = bout.toString("UTF-8").replaceAll("</(w:p|a:p|si)>", "\n");
			sb.append(xml.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
					.replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&")).append("\n");
		}
		zin.close();
		return sb.toString();
	}

	private static String utf16Runs(byte[] data) {
		StringBuilder sb = new StringBuilder();
		StringBuilder run = new StringBuilder();
		for (int i = 0; i + 1 < data.length; i += 2) {
			char c = (char) ((data[i] & 0xff) | ((data[i + 1] & 0xff) << 8));
			if (Character.isLetterOrDigit(c) || (c == ' ' && run.length() > 0) || (run.length() > 0 && ".,!?-".indexOf(c) >= 0)) {
				run.append(c);
			} else {
				if (run.toString().trim().length() >= 4)
					sb.append(run.toString().trim()).append("\n");
				run.setLength(0);
			}
		}
		if (run.toString().trim().length() >= 4)
			sb.append(run.toString().trim()).append("\n");
		return sb.toString();
	}
}
