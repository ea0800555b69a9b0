/*
 * Holds five resource paths from an XML file in a static map. The map is filled once when the
 * class is loaded and can later be refilled through loadXML or edited through setProperty.
 */
package com.syrovia.tms3.util;

import java.io.File;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ResourceProperty {

	public static String resourceFile = "../conf/TMS3_Resource.xml";

	public static HashMap<String, String> hmapProperty = new HashMap<String, String>();

	static {
		// Runs on first use of the class, so reading a different file requires a later call to
		// loadXML.
		loadXML(resourceFile);
	}

	public ResourceProperty() {
	}

	public static String getProperty(String key) {
		return (hmapProperty.get(key));
	}

	public static void setProperty(String key, String value) {
		hmapProperty.put(key, value);
	}

	/**
	 * Each of the five keys is stored even when its element is absent, with a null value. A
	 * missing or unparsable file leaves the map unchanged, yet the "was loaded" line is printed
	 * either way.
	 */
	public static void loadXML(String resource) {
		File configfile = new File(resource);

		if (configfile.exists()) {
			SAXBuilder builder = new SAXBuilder();
			try {
				Document doc = builder.build(configfile);
				Element root = doc.getRootElement();
				hmapProperty.put("STOPWORDSFILE", root.getChildTextTrim("STOPWORDSFILE"));
				hmapProperty.put("GLOBALCORETERMS", root.getChildTextTrim("GLOBALCORETERMS"));
				hmapProperty.put("STOPWORDSBYTOPICS", root.getChildTextTrim("STOPWORDSBYTOPICS"));
				hmapProperty.put("REPLACEDIC", root.getChildTextTrim("REPLACEDIC"));
				hmapProperty.put("KORENGDIC", root.getChildTextTrim("KORENGDIC"));
			}
			catch (Exception e) {
				System.err.println("Check your xml file");
			}
		}
		else {
			System.err.println("XML file not exists. Please check path of your xml file");
		}

		try {
			System.out.println("Resource XML was loaded : " + configfile.getCanonicalPath());
		}
		catch (Exception e) {
		}
	}
}
