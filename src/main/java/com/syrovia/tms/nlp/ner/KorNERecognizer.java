/*
 * Wraps a native named-entity tagger and turns its tagged output into a list of "word:category"
 * strings. The caller constructs the object, calls loadResources to create the JNI object and load
 * both dictionaries, passes text to getNETaggedString, then passes that result to getNEList.
 * getNEList maps each detailed tag to a coarse category through the static etriNEType table, which
 * the constructor fills once and all instances share. Every method that uses the native object
 * does nothing while jni is null, and release closes the native side and sets jni back to null.
 */
package com.syrovia.tms.nlp.ner;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

public class KorNERecognizer {
	/**
	 * Stays null until loadResources runs and goes back to null after release. Because each use
	 * checks for null, calls made before loading do nothing, and getNETaggedString returns null.
	 */
	private ETRI_NER_JNI jni = null;
	
	/**
	 * Static, so the first constructor fills it and every later instance reuses the same map.
	 * Looking up a tag that is not a key gives null, and getNEList relies on that to skip unknown
	 * tags.
	 */
	static HashMap<String, String> etriNEType = null;
	
	/**
	 * Builds only the tag table. The native tagger is not available until loadResources is called.
	 */
	public KorNERecognizer(){
		loadNEBasicType();
	}
	
	/**
	 * Gives null for any tag that is not in the table.
	 */
	private String getNEBasicType(String netype){
		return etriNEType.get(netype);
	}
	
	// Maps the detailed ETRI NE tags to their basic NE category names.
	private void loadNEBasicType(){
		
		// The null check means the table is filled only once, even though both the constructor and
		// loadResources call this method. Keys are matched exactly, not by prefix, so "LCP_CITY"
		// maps to "location" and a tag such as "LCP_TOWN" maps to nothing.
		if (etriNEType == null) {
			etriNEType = new HashMap<String, String>();
			etriNEType.put("PS_OTHERS", "person");
			etriNEType.put("PS_NAME", "person");
			etriNEType.put("PS_MYTH", "person");
			etriNEType.put("PS_CHARACTER", "person");
			etriNEType.put("PS_SINGER", "person");
			etriNEType.put("PS_ACTOR", "person");
			etriNEType.put("PS_DIRECTOR", "person");
			
			etriNEType.put("FD_OTHERS", "study_field");
			etriNEType.put("FD_SCIENCE", "study_field");
			etriNEType.put("FD_SOCIAL_SCIENCE", "study_field");
			etriNEType.put("FD_MEDICINE", "study_field");
			etriNEType.put("FD_ART", "study_field");
			etriNEType.put("FD_PHILOSOPHY", "study_field");
			
			etriNEType.put("TR_OTHERS", "theory");
			etriNEType.put("TR_SOCIAL_SCIENCE", "theory");
			etriNEType.put("TR_ART", "theory");
			etriNEType.put("TR_MEDICINE", "theory");
			etriNEType.put("TR_PHILOSOPHY", "theory");
			etriNEType.put("TR_SCIENCE", "theory");
			etriNEType.put("TR_TECHNOLOGY", "theory");
			
			etriNEType.put("AF_OTHERS", "artifact");
			etriNEType.put("AF_CULTURAL_ASSET", "artifact");
			etriNEType.put("AF_BUILDING", "artifact");
			etriNEType.put("AF_MUSICAL_INSTRUMENT", "artifact");
			etriNEType.put("AF_ROAD", "artifact");
			etriNEType.put("AF_WEAPON", "artifact");
			etriNEType.put("AF_TRANSPORT", "artifact");
			etriNEType.put("AF_WORKS", "artifact");
			etriNEType.put("AFW_GEOGRAPHY", "artifact");
			etriNEType.put("AFW_MEDICAL_SCIENCE", "artifact");
			etriNEType.put("AFW_RELIGION", "artifact");
			etriNEType.put("AFW_PHILOSOPHY", "artifact");
			etriNEType.put("AFW_ART", "artifact");
			// The AFWA_ tags map to "entertainment", while the other AF_ and AFW_ tags map to
			// "artifact". Exact-key lookup keeps the two groups apart.
			etriNEType.put("AFWA_DANCE", "entertainment");
			etriNEType.put("AFWA_MOVIE", "entertainment");
			etriNEType.put("AFWA_LITERATURE", "entertainment");
			etriNEType.put("AFWA_ART_CRAFT", "entertainment");
			etriNEType.put("AFWA_THEATRICALS", "entertainment");
			etriNEType.put("AFWA_MUSIC", "entertainment");
			etriNEType.put("AFWA_PROGRAM", "entertainment");
			
			etriNEType.put("OG_OTHERS", "organization");
			etriNEType.put("OGG_ECONOMY", "organization");
			etriNEType.put("OGG_EDUCATION", "organization");
			etriNEType.put("OGG_MILITARY", "organization");
			etriNEType.put("OGG_MEDIA", "organization");
			etriNEType.put("OGG_SPORTS", "organization");
			etriNEType.put("OGG_ART", "organization");
			etriNEType.put("OGG_SOCIETY", "organization");
			etriNEType.put("OGG_MEDICINE", "organization");
			etriNEType.put("OGG_RELIGION", "organization");
			etriNEType.put("OGG_SCIENCE", "organization");
			etriNEType.put("OGG_BUSINESS", "organization");
			etriNEType.put("OGG_LIBRARY", "organization");
			etriNEType.put("OGG_LAW", "organization");
			etriNEType.put("OGG_POLITICS", "organization");
			etriNEType.put("OGG_GAME", "organization");
			etriNEType.put("OGG_FOOD", "organization");
			etriNEType.put("OGG_HOTEL", "organization");
			
			etriNEType.put("LC_OTHERS", "location");
			etriNEType.put("LCP_COUNTRY", "location");
			etriNEType.put("LCP_PROVINCE", "location");
			etriNEType.put("LCP_COUNTY", "location");
			etriNEType.put("LCP_CITY", "location");
			etriNEType.put("LCP_CAPITALCITY", "location");
			etriNEType.put("LCG_RIVER", "location");
			etriNEType.put("LCG_OCEAN", "location");
			etriNEType.put("LCG_BAY", "location");
			etriNEType.put("LCG_MOUNTAIN", "location");
			etriNEType.put("LCG_ISLAND", "location");
			etriNEType.put("LCG_TOPOGRAPHY", "location");
			etriNEType.put("LCG_CONTINENT", "location");
			etriNEType.put("LC_TOUR", "location");
			etriNEType.put("LC_SPACE", "location");
			etriNEType.put("LC_GAME", "location");
			
			etriNEType.put("CV_OTHERS", "civilization");
			etriNEType.put("CV_NAME", "civilization");
			etriNEType.put("CV_TRIBE", "civilization");
			etriNEType.put("CV_SPORTS", "civilization");
			etriNEType.put("CV_SPORTS_INST", "civilization");
			etriNEType.put("CV_POLICY", "civilization");
			etriNEType.put("CV_TAX", "civilization");
			etriNEType.put("CV_FUNDS", "civilization");
			etriNEType.put("CV_LANGUAGE", "civilization");
			etriNEType.put("CV_BUILDING_TYPE", "civilization");
			etriNEType.put("CV_FOOD", "civilization");
			etriNEType.put("CV_DRINK", "civilization");
			etriNEType.put("CV_CLOTHING", "civilization");
			etriNEType.put("CV_POSITION", "civilization");
			etriNEType.put("CV_RELATION", "civilization");
			etriNEType.put("CV_OCCUPATION", "civilization");
			etriNEType.put("CV_CURRENCY", "civilization");
			etriNEType.put("CV_PRIZE", "civilization");
			etriNEType.put("CV_LAW", "civilization");
			etriNEType.put("CVL_RIGHT", "civilization");
			etriNEType.put("CVL_CRIME", "civilization");
			etriNEType.put("CVL_PENALTY", "civilization");
			etriNEType.put("CV_FOOD_STYLE", "civilization");
			
			etriNEType.put("DT_OTHERS", "date");
			etriNEType.put("DT_DURATION", "date");
			etriNEType.put("DT_DAY", "date");
			etriNEType.put("DT_MONTH", "date");
			etriNEType.put("DT_YEAR", "date");
			etriNEType.put("DT_SEASON", "date");
			etriNEType.put("DT_GEOAGE", "date");
			etriNEType.put("DT_DYNASTY", "date");
			
			etriNEType.put("TI_OTHERS", "time");
			etriNEType.put("TI_DURATION", "time");
			etriNEType.put("TI_HOUR", "time");
			etriNEType.put("TI_MINUTE", "time");
			etriNEType.put("TI_SECOND", "time");
			
			etriNEType.put("QT_OTHERS", "quantity");
			etriNEType.put("QT_AGE", "quantity");
			etriNEType.put("QT_SIZE", "quantity");
			etriNEType.put("QT_LENGTH", "quantity");
			etriNEType.put("QT_COUNT", "quantity");
			etriNEType.put("QT_MAN_COUNT", "quantity");
			etriNEType.put("QT_WEIGHT", "quantity");
			etriNEType.put("QT_PERCENTAGE", "quantity");
			etriNEType.put("QT_SPEED", "quantity");
			etriNEType.put("QT_TEMPERATURE", "quantity");
			etriNEType.put("QT_VOLUME", "quantity");
			etriNEType.put("QT_ORDER", "quantity");
			etriNEType.put("QT_PRICE", "quantity");
			etriNEType.put("QT_PHONE", "quantity");
			etriNEType.put("QT_SPORTS", "quantity");
			etriNEType.put("QT_CHANNEL", "quantity");
			etriNEType.put("QT_ALBUM", "quantity");
			etriNEType.put("QT_ZIPCODE", "quantity");
			
			etriNEType.put("EV_OTHERS", "event");
			etriNEType.put("EV_ACTIVITY", "event");
			etriNEType.put("EV_WAR_REVOLUTION", "event");
			etriNEType.put("EV_SPORTS", "event");
			etriNEType.put("EV_FESTIVAL", "event");
			etriNEType.put("EV_GAME", "event");
			
			etriNEType.put("AM_OTHERS", "animal");
			etriNEType.put("AM_INSECT", "animal");
			etriNEType.put("AM_BIRD", "animal");
			etriNEType.put("AM_FISH", "animal");
			etriNEType.put("AM_MAMMALIA", "animal");
			etriNEType.put("AM_AMPHIBIA", "animal");
			etriNEType.put("AM_REPTILIA", "animal");
			etriNEType.put("AM_TYPE", "animal");
			// AM_PART maps to its own category, "animal_part". PT_PART, by contrast, stays in
			// "plant".
			etriNEType.put("AM_PART", "animal_part");
			
			etriNEType.put("PT_OTHERS", "plant");
			etriNEType.put("PT_FRUIT", "plant");
			etriNEType.put("PT_FLOWER", "plant");
			etriNEType.put("PT_TREE", "plant");
			etriNEType.put("PT_GRASS", "plant");
			etriNEType.put("PT_TYPE", "plant");
			etriNEType.put("PT_PART", "plant");
			
			etriNEType.put("MT_OTHERS", "material");
			etriNEType.put("MT_ELEMENT", "material");
			etriNEType.put("MT_METAL", "material");
			etriNEType.put("MT_ROCK", "material");
			etriNEType.put("MT_CHEMICAL", "material");
			etriNEType.put("MTC_LIQUID", "material");
			etriNEType.put("MTC_GAS", "material");
			
			etriNEType.put("TM_OTHERS", "term");
			etriNEType.put("TM_COLOR", "term");
			etriNEType.put("TM_DIRECTION", "term");
			etriNEType.put("TM_CLIMATE", "term");
			etriNEType.put("TM_SHAPE", "term");
			etriNEType.put("TM_CELL_TISSUE", "term");
			etriNEType.put("TMM_DISEASE", "term");
			etriNEType.put("TMM_DRUG", "term");
			
			// The TMI_ and TMIG_ tags continue the "term" category alongside the TM_ and TMM_ tags
			// above.
			etriNEType.put("TMI_HW", "term");
			etriNEType.put("TMI_SW", "term");
			etriNEType.put("TMI_MODEL", "term");
			etriNEType.put("TMI_SERVICE", "term");
			etriNEType.put("TMI_PROJECT", "term");
			etriNEType.put("TMIG_HW", "term");
			etriNEType.put("TMIG_SW", "term");
			etriNEType.put("TMI_SITE", "term");
			etriNEType.put("TMI_EMAIL", "term");
			etriNEType.put("TMIG_GENRE", "term");
			etriNEType.put("TMIG_UNIT", "term");
			etriNEType.put("TMIG_ITEM", "term");
			etriNEType.put("TMIG_SKILL", "term");
			etriNEType.put("TMIG_QUEST", "term");
			etriNEType.put("TMIG_LEVEL", "term");
		}
	}
	
	
	/**
	 * Reinitialises the morphology dictionary on an already created native object. Before
	 * loadResources this call has no effect.
	 */
	public void loadMorphDic(String rscPath) {
		if (jni != null) {
			jni.initMorph(rscPath);
		}
	}
	
	/**
	 * Reinitialises the NER dictionary on an existing native object. It is ignored while jni is
	 * null.
	 */
	public void loadNERDic(String rscPath) {
		if (jni != null) {
			jni.initNER(rscPath);
		}
	}
	
	/**
	 * The native side exchanges EUC-KR bytes, so text is encoded to EUC-KR before tagging and the
	 * result is decoded from it. Characters EUC-KR cannot hold are replaced by the charset's
	 * substitute during getBytes. Returns null if EUC-KR is not supported or loadResources has not
	 * run.
	 */
	public String getNETaggedString(String content) {
		String strPre = null;
		try {
			if (jni != null) {
				// A null content throws NullPointerException here. Only
				// UnsupportedEncodingException is caught, so that exception reaches the caller.
				// The native steps must run in this order: prepare the bytes, run doATR, and only
				// then read the tagged string.
				jni.doPreNER(content.getBytes("EUC-KR"));
				jni.doATR();
				strPre = new String(jni.getNERString(), "EUC-KR");
				// The document is cleared after its result has been read, so the next call starts
				// with an empty document. If decoding throws on the line above, this step is
				// skipped.
				jni.clearDoc();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return strPre;
	}
	
	// Collects "word:category" entries from the <word:TAG> spans of the tagged text.
	public Vector<String> getNEList(String netaggedtext) {
		// Every failure inside the parse, including a null argument, is caught and turned into a
		// null return instead of a list.
		try {
			
			Vector<String> fullList = new Vector<String>();
			
			int start = netaggedtext.indexOf("<");
			int end = netaggedtext.indexOf(">");
			String fullNE = "";
			String[] neList = null;
			
			// Each pass takes the text between a '<' and the first '>' after it, trims it and
			// splits it on ':'. For example, "<Seoul:LCP_CITY>" yields "Seoul:location". With "<x
			// <y:PS_NAME>", the span starts at the first '<', so the result is "x <y:person".
			while (start > -1) {
				end = netaggedtext.indexOf(">", start+1);
				// A '<' with no closing '>' after it ends the scan. Any later spans in the text
				// are not read.
				if (end < 0) {
					break;
				}
				
				if (end > -1) {
					fullNE = netaggedtext.substring(start+1, end).trim();
					if (fullNE != null) {
						
						// split drops trailing empty parts, so "<word:>" becomes one element and
						// is skipped. "<:PS_NAME>" keeps a leading empty part, has two elements,
						// and adds ":person". A span with a second colon, such as "<a:b:PS_NAME>",
						// has three parts and is dropped.
						neList = fullNE.split(":");
						if (neList != null) {
							if (neList.length == 2) {
								// Spans with an unknown tag are skipped. Repeated entities are
								// added again, and the list keeps the order in which entities
								// appear.
								if (etriNEType.get(neList[1]) != null) {
									fullList.add(neList[0]+":"+etriNEType.get(neList[1]));
								}
							}
						}
					}
				}
				
				// The search resumes after the '>' just used, so each span is read once and the
				// loop moves strictly forward.
				start = netaggedtext.indexOf("<", end+1);
			}
			
			return fullList;
		} catch (Exception e) {
			e.printStackTrace();
			
			return null;
		}
	}
	
	/**
	 * Only the first call does anything. Later calls are ignored, even with a different path,
	 * until release sets jni back to null. The morphology dictionary is initialised before the NER
	 * dictionary, and both come from the same path. The table reload is harmless because of its
	 * own null guard.
	 */
	public void loadResources(String resourcesPath) {
		if (jni == null) {
			jni = new ETRI_NER_JNI();
			jni.initMorph(resourcesPath);
			jni.initNER(resourcesPath);
			
			loadNEBasicType();
		}
	}
	
	/**
	 * Closes the native parts in the reverse order of initialisation, NER first and then
	 * morphology. Setting jni to null lets a later loadResources build a new native object.
	 */
	private void release() {
		if (jni != null) {
			jni.closeNER();
			jni.closeMorph();
			jni = null;
		}
	}
	
	/**
	 * Demonstrates the full sequence of loading, tagging, parsing and releasing. The resource path
	 * is relative to the working directory. If tagging returns null, getNEList catches the
	 * resulting exception and the program prints "NE Text: null".
	 */
	public static void main(String[] args) {
		try {
			KorNERecognizer ner = new KorNERecognizer();
			ner.loadResources("../data/rsc");
			// A fixed sample passage written as Unicode escapes, used only as input for the
			// demonstration.
			String strSource = "\uc544\uc774\ud328\ub4dc \ucd9c\uc2dc\uc5d0 \ub9de\ucdb0 \ubbf8\uad6d\uc5f0\ubc29\ud1b5\uc2e0\uc704\uc704\uc6d0\ud68c(FCC)\uac00 \uc560\ud50c \uc544\uc774\ud328\ub4dc \ub0b4\ubd80 \uc0ac\uc9c4\uacfc \uc774\uc6a9\uc790 \ub9e4\ub274\uc5bc\uc744 \uacf5\uac1c\ud588\ub2e4\uace0 \uc678\uc2e0\uc774 3\uc77c(\ud604\uc9c0\uc2dc\uac04) \ubcf4\ub3c4\ud588\ub2e4.  \uc774\ub4e4 \uc0ac\uc9c4\uc740 \uc560\ud50c\uc774 \uc2b9\uc778\uc744 \ubc1b\uae30 \uc704\ud574 FCC\uc5d0 \uc0ac\uc804 \uc81c\ucd9c\ud55c \uac83. \uc560\ud50c \uc81c\ud488\uc758 \ubd84\uc11d \uc0ac\uc9c4\uacfc \ud574\uc124\uc744 \uc62c\ub9ac\ub294 \uc0ac\uc774\ud2b8 \uc544\uc774\ud53d\uc2a4\uc787(iFixit)\uc740 \uc774 \uc0ac\uc9c4\uc744 \ud1a0\ub300\ub85c \ubd84\uc11d \uae00\uc744 \uac8c\uc7ac\ud588\ub2e4. \uc544\uc774\ud53d\uc2a4\uc787\uc5d0 \ub530\ub974\uba74, \uc544\uc774\ud328\ub4dc \ud50c\ub798\uc2dc \uba54\ubaa8\ub9ac\ub294 \uc0bc\uc131\uacfc \ub3c4\uc2dc\ubc14, \ud1b5\uc2e0\uad00\ub828 \uce69\uc740 \ube0c\ub85c\ub4dc\ucf64, \ub514\uc2a4\ud50c\ub808\uc774\ub294 LG\ub514\uc2a4\ud50c\ub808\uc774\uac00 \uacf5\uae09\ud55c \uac83\uc73c\ub85c \ubd84\uc11d\ub410\ub2e4. '\uc624\ub9c8\ud558\uc758 \ud604\uc778' \uc6cc\ub7f0 \ubc84\ud54f\uc774 \uc790\uc2e0\uc758 \ud22c\uc790\ud68c\uc0ac\uc778 \ubc84\ud06c\uc154 \ud574\uc11c\uc6e8\uc774\uc758 \ud22c\uc790\ucc45\uc784\uc790\ub85c 30\ub300 \ubb34\uba85 \ud380\ub4dc\ub9e4\ub2c8\uc800 \ud1a0\ub4dc \ucf64\uc2a4\ub97c \uae5c\uc9dd \uc9c0\uba85\ud588\ub2e4. \uc774\uc5d0 \ub530\ub77c \ubc84\ud54f\uc774 \ubb3c\ub7ec\ub0a0 \uacbd\uc6b0 39\uc0b4\uc758 \ud1a0\ub4dc \ucf64\uc2a4\uac00 1000\uc5b5\ub2ec\ub7ec \uc790\uc0b0\uc744 \uc6b4\uc6a9\ud558\ub294 \uac70\ub300\ud68c\uc0ac\uc758 \ud22c\uc790 \ucc45\uc784\uc744 \ub9e1\uc744 \uac00\ub2a5\uc131\uc774 \ub192\uc544\uc84c\ub2e4. \uc6d4\uc2a4\ud2b8\ub9ac\ud2b8\uc800\ub110(WSJ)\uc740 26\uc77c \ubc84\ud54f\uc774 \ucd5c\uadfc \uc8fc\uc8fc\ub4e4\uc5d0\uac8c \ubcf4\ub0b8 \uc131\uba85\uc744 \ud1b5\ud574 \ubc84\ud06c\uc154 \ud574\uc11c\uc6e8\uc774 \ubd80\ud68c\uc7a5\uacfc \ub17c\uc758\ud55c \uacb0\uacfc \ud1a0\ub4dc \ucf64\uc2a4\uac00 \ubc84\ud06c\uc154\uc758 \ud22c\uc790 \ud3ec\ud2b8\ud3f4\ub9ac\uc624\ub97c \ub2f4\ub2f9\ud560 \uc778\uc7ac\ub77c\ub294\ub370 \uc758\uacac\uc744 \ubaa8\uc558\ub2e4\uace0 \ubc1d\ud614\ub2e4. \ucf64\uc2a4\ub294 \ubcf4\uc720 \uc790\uc0b0 \uaddc\ubaa8\uac00 4\uc5b5\ub2ec\ub7ec\uc778 \ud5e4\uc9c0\ud380\ub4dc '\uce90\uc2ac\ud3ec\uc778\ud2b8'\uc5d0\uc11c 2005\ub144\ubd80\ud130 \uae08\uc735\ud68c\uc0ac \ud22c\uc790\uc6b4\uc6a9\uc744 \ud574\uc654\ub2e4. \ubc84\ud54f\uc740 \"\ub0b4\uac00 \uc77c\uc120\uc5d0\uc11c \uc77c\uc744 \ud558\ub294 \ud55c \ucf64\uc2a4\uac00 \ubc84\ud06c\uc154 \ud574\uc11c\uc6e8\uc774\uc758 \ubaa8\ub4e0 \ud22c\uc790 \ubd84\uc57c\ub97c \ub2f4\ub2f9\ud558\uc9c0\ub294 \uc54a\uc744 \uac83\"\uc774\ub77c\uba74\uc11c \"\uacbd\uc601\uc744 \ucd5c\uace0\uacbd\uc601\uc790(CEO)\uc640 \ud22c\uc790\ucc45\uc784\uc790(CIO) \ub458\ub85c \ub098\ub204\uc5b4 \uc774\ub04c\uc5b4\uac08 \uac83\"\uc774\ub77c\uace0 \ub9d0\ud588\ub2e4. \ucf64\uc2a4\uac00 \ubc84\ud06c\uc154 \ud574\uc11c\uc6e8\uc774\uc5d0\uc11c \uc911\ucc45\uc744 \ub9e1\uac8c \ub410\uc9c0\ub9cc \ubc84\ud54f\uc758 \ud6c4\uacc4\uc790\ub85c \ucd5c\uc885 \uacb0\uc815\ub410\ub2e4\uace0 \ubcf4\uae30\ub294 \ud798\ub4e4\ub2e4. \ubc84\ud54f\uc740 \uc911\uad6d\uacc4 \ud5e4\uc9c0\ud380\ub4dc \ub9e4\ub2c8\uc800\uc778 \ub9ac\ub8e8(44)\ub3c4 \uc720\ub825\ud55c \ud6c4\uacc4\uc790 \uc911 \ud55c \uba85\uc73c\ub85c \uace0\ubbfc\ud558\uace0 \uc788\ub294 \uac83\uc73c\ub85c \uc54c\ub824\uc84c\ub2e4.";
			System.out.println("NE Text: " + ner.getNEList(ner.getNETaggedString(strSource)));
			// This line is reached only if nothing above throws. Otherwise the catch block prints
			// the stack trace and the native side is left open.
			ner.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
