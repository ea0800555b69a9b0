/*
 * Streams a MediaWiki XML dump with a JDOM element scanner and turns each article into title,
 * property and value triples passed to index. Listeners for a page's title, id and text fill one
 * shared article object, and the page listener triggers its processing through toString. That
 * processing skips unwanted titles, looks up an image URL in the map loaded by loadImgURLS,
 * extracts a lead summary, then walks section headings to collect wiki links per section. main
 * loads the map, runs the scan, then only configures a server command object.
 */
package com.syrovia.tms3.util;

import com.syrovia.dor.api.IN2StdCommander;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jdom.contrib.input.scanner.ElementListener;
import org.jdom.contrib.input.scanner.ElementScanner;
import org.xml.sax.InputSource;

public class WikiParser {
	static MD5KeyGenerator md5 = MD5KeyGenerator.getInstance(); 
	static WikiArticle wa = null;
	static BufferedWriter writerKorJap = null;
	static BufferedWriter writerKorEng = null;
	
	static BufferedWriter writerMeta = null;
	static int indexCount = 0;
	
	/**
	 * Maps image file name, spaces as underscores, to a commons URL; loadImgURLS must run before
	 * any article is processed, or the lookup hits a null map.
	 */
	public static HashMap<String, String> imgURLS = null;
	
	private static HashMap<Vector<String>, String> contents = new HashMap<Vector<String>, String>();

	private static class WikiArticle {
		private String id;
		private String title;
		private String text;
		private String imageURL;

		Pattern gp = Pattern.compile("\\d+|(\\d+년)|(\\d+월)|(\\d+일)|(\\d+월 \\d+일)|(\\d+년 \\d+월)|(\\d+년 \\d+월 \\d+일)");
		
		/**
		 * Flags titles naming the wiki itself, MediaWiki, template, category or file namespaces,
		 * list pages, and titles that are wholly a number or date such as "1999년" or "6월 28일" (gp
		 * must match the entire title, so "1999년 일본" passes).
		 */
		private boolean isGarbage(String key) {


			if(key.indexOf("위키백과") > -1)
				return true;
			
			if(key.indexOf("미디어위키") > -1)
				return true;

			if(key.indexOf("날짜의 목록") > -1)
				return true;

			if(key.endsWith(" 목록"))
				return true;

			if(key.indexOf("사람 목록") > -1)
				return true;

			if(key.indexOf("틀:") > -1)
				return true;

			if(key.indexOf("분류:") > -1)
				return true;

			if(key.indexOf("파일:") > -1)
				return true;
			
			if(gp.matcher(key).matches())
				return true;
			
			return false;
		}

		public void index(String s, String p, String o) {
		}

		/**
		 * Returns null for skipped titles, for pages where a summary was found and on any
		 * exception; returns an empty string only for redirect pages and pages with no summary.
		 */
		@Override
		public String toString() {
			String ts = null;
			imageURL = null;			
			if(! isGarbage(title)) {
				numOfArticle++;
				System.out.println("=====================================================================================================");
				System.out.println("id:" + id + " title:" + title);

				try {
					int endimage1 = text.toLowerCase().indexOf(".jpg");
					
					if(endimage1 > -1)
						System.out.println("found an image ending at ..." + endimage1);

					
					int endimage2 = text.toLowerCase().indexOf(".png");
					
					if(endimage2 > -1)
						System.out.println("found an image ending at ..." + endimage2);
					
					int endimage3 = text.toLowerCase().indexOf(".svg");
					
					if(endimage3 > -1)
						System.out.println("found an image ending at ..." + endimage3);
										
					int endimage = endimage1;
					
					if(endimage2 > -1 && endimage > -1 && endimage2 < endimage) 
						endimage = endimage2;
					
					if(endimage3 > -1 && endimage > -1 && endimage3 < endimage) 
						endimage = endimage3;

					
					if(endimage > -1) {
						// Scans back from just before the extension to the nearest '=', ':' or
						// newline; e.g. "x:My pic.jpg" yields the name "My_pic.jpg".
						for (int i = endimage - 5; i > 0; i--) {
							if(text.charAt(i) == '=' || text.charAt(i) == ':' || text.charAt(i) == '\n') {
								String imgName = text.substring(i + 1, endimage + 4).trim();
								imgName = imgName.trim().replaceAll(" ", "_");
								
								if(imgURLS.containsKey(imgName)) {
									imageURL = imgURLS.get(imgName);

									index(title, "imgurl", imageURL);
								}
								break;
							}
						}
					}

					String summary = "";

					// The summary starts at the first bold marker or, failing that, at the first
					// occurrence of the title, and runs through the first character of the next
					// blank line or, failing that, of the next "{{".
					int startIdx1 = text.indexOf("'''");
					int startIdx2 = text.indexOf(title);

					int startIdx = startIdx1;

					if(startIdx < 0)
						startIdx = startIdx2;

					int endIdx1 = text.indexOf("\n\n", startIdx);
					int endIdx2 = text.indexOf("{{", startIdx);

					int endIdx = endIdx1;

					if(endIdx < 0)
						endIdx = endIdx2;

					if(startIdx >= 0 && endIdx > startIdx) {
						summary = text.substring(startIdx, endIdx + 1);
					}
					
					// E.g. "'''Foo''' (bar) is baz.\n\n" becomes "Foo (bar) is baz." and then "Foo
					// is baz."; only the first parenthesised span is cut.
					summary = summary.trim().replaceAll("'''", "");

					int stBracket = summary.indexOf("(");
					int enBracket = summary.indexOf(")", stBracket);

					if(stBracket > -1 && enBracket > stBracket) {
						summary = summary.substring(0, stBracket) + summary.substring(enBracket + 1);
					}

					if(summary.length() > 0) {
						index(title, "summary", summary);
	
						int i = 1;
	
						int prevStartMenu = -1;
						String prevContent = "";
						String prevMenu = "";
	
						// Each "\n==" starts a heading; the previous section's body, from its
						// closing "==" to here, is cleaned and its links indexed only when the
						// next heading is reached, so text after the last heading is never
						// indexed.
						for (; i < text.length() - 1; i++) {
							if(text.charAt(i-1) == '\n' && text.charAt(i) == '=' && text.charAt(i + 1) == '=') {
								if(prevStartMenu > -1) {
									prevContent = text.substring(prevStartMenu, i);
								}
	
								String menu = "";
								int endMenuIdx = text.indexOf("==", i + 2);
	
								if(prevContent.length() >= 3)
									prevContent = prevContent.substring(3);
	
								prevContent = prevContent.replaceAll("\n+", "\n").trim();
								prevMenu = prevMenu.trim();
	
								// For a level-3 heading "=== H ===" the heading slice is "= H ",
								// so this strip leaves "H".
								if(prevMenu.startsWith("= "))
									prevMenu = prevMenu.substring(2);
	
								if(prevMenu.length() > 0 && prevContent.length() > 0) {
	
									{
										StringBuffer cleaned = new StringBuffer();
	
										BufferedReader br = new BufferedReader(new StringReader(prevContent));
	
										String line = null;
	
										while((line = br.readLine()) != null) {
											// Lines starting with template, file, table or rule
											// markup are dropped before links are read.
											if(!(line.startsWith("{{") || line.startsWith("[[파일:") || line.startsWith("|") || line.startsWith("!") || line.startsWith("{|") || line.startsWith("<hr"))) {
												cleaned.append(line).append("\n");
											}
										}
	
										prevContent = cleaned.toString().trim();
	
										int linkStIdx = prevContent.indexOf("[[");
										int linkEndIdx = prevContent.indexOf("]]", linkStIdx);
	
										// Indexes the inner text of each [[...]] link under the
										// title and section heading, skipping links that are
										// wholly numbers or dates; a piped link keeps its whole
										// "target|label" text.
										while(linkStIdx > -1 && linkEndIdx > linkStIdx) {
											String value = prevContent.substring(linkStIdx + 2, linkEndIdx);
	
											linkStIdx = prevContent.indexOf("[[", linkEndIdx);
											linkEndIdx = prevContent.indexOf("]]", linkStIdx);	
	
											if(! gp.matcher(value).matches()) {
												System.out.println(title + " == " + prevMenu + " == " + value + "\n--------------------------");

												index(title, prevMenu, value);
											}
										}
									}
								}
	
								prevStartMenu = endMenuIdx;
								prevMenu = text.substring(i + 2, endMenuIdx);
	
								// Headings for external links, see-also or notes end the scan, so
								// nothing after them is indexed.
								if(prevMenu.indexOf("바깥 고리") > -1 || prevMenu.indexOf("같이보기") > -1 || prevMenu.indexOf("주석") > -1 || prevMenu.indexOf("같이 보기") > -1) {
									i = text.length() + 1;
									break;
								}
	
	
							}
						}
					} else if(text.indexOf("REDIRECT") > -1 || text.indexOf("redirect") > -1 || text.indexOf("#넘겨주기") > -1) {
						System.out.println(title + " is redirect:" + text);
						ts = "";
					} else {
						System.err.println(title + " == no found abstract\n--------------------------" + text);
						ts = "";
					}
				} catch (Exception e) {
					ts = null;
					e.printStackTrace();
				}
			}
			
			return ts;
		}
	}

	private static class Spy implements ElementListener {
		private String name;

		public Spy(String name) {
			this.name = name;
		}

		public void elementMatched(String path, Element e) {
			// A title starts a fresh shared article, so id and text assigned after it land on that
			// one; this check calls toString and the concatenation calls it again, so its side
			// effects repeat for redirect and no-summary pages.
			if(path.equals("/mediawiki/page") && wa.toString() != null) {
				System.out.println("WikiArticle:\n" + wa);
			}

			if(path.equals("/mediawiki/page/title")) {
				wa = new WikiArticle();
				wa.title = e.getTextTrim();
			}

			if(path.equals("/mediawiki/page/id")) {
				wa.id = e.getTextTrim();
			}

			if(path.equals("/mediawiki/page/revision/text")) {
				wa.text = e.getTextTrim();
			}
		}
	}

	static int numOfArticle = 0;

	/**
	 * Builds the map afresh; a missing file leaves it empty, and a read error keeps the entries
	 * read so far.
	 */
	public static void loadImgURLS(String filename) {
		imgURLS = new HashMap<String, String>();
		
		System.out.println("Loading imgurls from " + filename);
		
		if(new File(filename).exists()) {
			try {
				BufferedReader breader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8")); 
				
				String cc = null;
				
				while((cc = breader.readLine()) != null) {
					int idxThumb = cc.indexOf("thumb");
					
					if(idxThumb > -1) {
						// E.g. "a/thumb/x/200px-Foo.jpg" gives key "Foo.jpg", the text after the
						// first '-' past "thumb", and the base plus "thumb/x/200px-Foo.jpg".
						int idxKey = cc.indexOf("-", idxThumb + 1);
						if(idxKey > -1) {
							String key = cc.substring(idxKey + 1);
							String imgurl = "http://upload.wikimedia.org/wikipedia/commons/" + cc.substring(idxThumb);
							
							imgURLS.put(key, imgurl);
						}
					}
					else {
						int idxShare = cc.indexOf("shared");
						if(idxShare > -1) {
							int idxKey = cc.lastIndexOf("/", idxShare + 7);
							if(idxKey > -1) {
								// The key is the text after the line's last '/'; the URL skips
								// "shared" and the one character after it.
								String key = cc.substring(cc.lastIndexOf("/") + 1);
								String imgurl = "http://upload.wikimedia.org/wikipedia/commons/" + cc.substring(idxShare + 7);
								
								imgURLS.put(key, imgurl);
							}
						}
					}
				}
				
				breader.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the dump and image list from under the data.dir system property; scan errors are
	 * printed and the method goes on.
	 */
	public static void main(String[] args) {

		try {
			String dataPath = System.getProperty("data.dir", "/Users/sampleuser/projects/data");
			String filename = dataPath + "/kowiki-20100628-pages-articles.xml";
			String imgurls = dataPath + "/data/wiki_images.lst";
			
			loadImgURLS(imgurls);
			
			ElementScanner scanner = new ElementScanner();

			scanner.addElementListener(new Spy("Listener page"), "page");
			scanner.addElementListener(new Spy("Listener title"), "page/title");
			scanner.addElementListener(new Spy("Listener id"), "page/id");
			scanner.addElementListener(new Spy("Listener text"), "page/revision/text");

			scanner.parse(new InputSource(filename));
		} catch (Exception e) {
			e.printStackTrace();
		}
		IN2StdCommander commander = new IN2StdCommander();
		commander.setServer(System.getProperty("in2server.ip", "127.0.0.1"), Integer.getInteger("in2server.port", 10003));

	}
}
