/*
 * Wraps a native named-entity recognizer loaded through JNI and turns its output into simple
 * entity:basicType strings. Text passed to getNE(String) goes to getNEXML, which encodes it as
 * KSC5601 bytes for the native getNE(byte[]) and decodes the returned bytes back into an XML
 * string. getNE(String) then parses that XML with JDOM and maps each entity's detailed tag to a
 * coarse category through the shared static etriNEType map. That map is filled only by
 * loadNEBasicType, which the constructor calls, so lookups return null until an instance exists or
 * the method has been called directly. main shows the order of calls: construct, initialize with a
 * resource path, analyse, then unInitialize.
 */
package com.syrovia.tms3.ie.ner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class NER_JNI {

	//ETRI NE TYPE  >>  Basic Type
	static HashMap<String, String> etriNEType = new HashMap<String, String>();

	/*
	 * 명시적으로 무조건 실행되서 DLL Loading
	 */
	static {
		// Runs once when the class is loaded, before any instance or static method can be used.
		System.out.println("loading ETRI NER");
		
		// Catching Throwable keeps class loading from failing when the library is missing; the
		// native methods then fail only when they are actually called.
		try {
			// loadLibrary maps the bare name to the platform file name, such as ner_jni.dll on
			// Windows, and searches java.library.path for it.
			System.loadLibrary("ner_jni");
		} catch (Throwable e) {
			// Lists the dependent libraries the native module needs, as a hint for fixing a failed
			// load; the caught error itself is neither printed nor rethrown.
			System.out.println("This library need next dll files");
			System.out.println("etri_lmi.dll");
			System.out.println("libdb42.dll");
			System.out.println("boost_regex-vc80-mt-1_38.dll");
			System.out.println("boost_regex-vc80-mt-gd-1_38.dll");
		}
		
	}

	public NER_JNI(){
		System.out.println("Create NER_JNI");
		// Every construction refills the shared static map; putting the same keys again leaves its
		// contents unchanged, so creating several instances gives the same mapping.
		loadNEBasicType();
	}

	public static String getNEBasicType(String netype){
		// Returns null for a tag that is not in the map, and for every tag if loadNEBasicType has
		// not run yet.
		return etriNEType.get(netype);
	}

	/*
	 * Basic Type 으로 아주 대충 Mapping 해준다.
	 */
	public static void loadNEBasicType(){
		//Person
		etriNEType.put("PS_OTHERS", "person");
		// Each detailed tag maps to exactly one coarse category, and many tags collapse to the
		// same value, e.g. PS_SINGER and PS_ACTOR both give person.
		etriNEType.put("PS_NAME", "person");
		etriNEType.put("PS_MYTH", "person");
		etriNEType.put("PS_CHARACTER", "person");
		etriNEType.put("PS_SINGER", "person");
		etriNEType.put("PS_ACTOR", "person");
		etriNEType.put("PS_DIRECTOR", "person");

		//Study
		etriNEType.put("FD_OTHERS", "etc");
		etriNEType.put("FD_SCIENCE", "etc");
		etriNEType.put("FD_SOCIAL_SCIENCE", "etc");
		etriNEType.put("FD_MEDICINE", "etc");
		etriNEType.put("FD_ART", "etc");
		etriNEType.put("FD_PHILOSOPHY", "etc");
		
		etriNEType.put("TR_OTHERS", "etc");
		etriNEType.put("TR_SOCIAL_SCIENCE", "etc");
		etriNEType.put("TR_ART", "etc");
		etriNEType.put("TR_MEDICINE", "etc");
		etriNEType.put("TR_PHILOSOPHY", "etc");
		// Science and technology get etc_ScienceTech instead of plain etc, so callers can tell
		// them apart from the other TR and FD fields.
		etriNEType.put("TR_SCIENCE", "etc_ScienceTech");
		etriNEType.put("TR_TECHNOLOGY", "etc_ScienceTech");
		
		//Artifact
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
		
		// Works such as movies, music and programs map to etc_entertainment rather than to
		// artifact like the other AF and AFW tags.
		etriNEType.put("AFWA_DANCE", "etc_entertainment");
		etriNEType.put("AFWA_MOVIE", "etc_entertainment");
		etriNEType.put("AFWA_LITERATURE", "etc_entertainment");
		etriNEType.put("AFWA_ART_CRAFT", "etc_entertainment");
		etriNEType.put("AFWA_THEATRICALS", "etc_entertainment");
		etriNEType.put("AFWA_MUSIC", "etc_entertainment");
		etriNEType.put("AFWA_PROGRAM", "etc_entertainment");
		
		//Organization
		etriNEType.put("OG_OTHERS", "organization");
		etriNEType.put("OGG_ECONOMY", "organization");		//Company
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
		
		//Location
		etriNEType.put("LC_OTHERS", "location");
		etriNEType.put("LCP_COUNTRY", "location");			//Country
		etriNEType.put("LCP_PROVINCE", "location");			//Province
		etriNEType.put("LCP_COUNTY", "location");			//County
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
		
		//Civilization
		etriNEType.put("CV_OTHERS", "etc");
		etriNEType.put("CV_NAME", "etc");
		etriNEType.put("CV_TRIBE", "etc");
		etriNEType.put("CV_SPORTS", "etc");
		etriNEType.put("CV_SPORTS_INST", "etc");
		etriNEType.put("CV_POLICY", "etc");
		etriNEType.put("CV_TAX", "etc");
		etriNEType.put("CV_FUNDS", "etc");
		etriNEType.put("CV_LANGUAGE", "etc");
		etriNEType.put("CV_BUILDING_TYPE", "etc");
		etriNEType.put("CV_FOOD", "etc");
		etriNEType.put("CV_DRINK", "etc");
		etriNEType.put("CV_CLOTHING", "etc");
		etriNEType.put("CV_POSITION", "etc");
		etriNEType.put("CV_RELATION", "etc");
		etriNEType.put("CV_OCCUPATION", "etc");
		etriNEType.put("CV_CURRENCY", "etc");
		etriNEType.put("CV_PRIZE", "etc");
		etriNEType.put("CV_LAW", "etc");
		etriNEType.put("CVL_RIGHT", "etc");
		etriNEType.put("CVL_CRIME", "etc");
		etriNEType.put("CVL_PENALTY", "etc");
		etriNEType.put("CV_FOOD_STYLE", "etc");
		
		//Date
		etriNEType.put("DT_OTHERS", "time");
		// Date tags here and the TI_ time tags below all collapse into the single time category.
		etriNEType.put("DT_DURATION", "time");
		etriNEType.put("DT_DAY", "time");
		etriNEType.put("DT_MONTH", "time");
		etriNEType.put("DT_YEAR", "time");
		etriNEType.put("DT_SEASON", "time");
		etriNEType.put("DT_GEOAGE", "time");
		etriNEType.put("DT_DYNASTY", "time");
		
		//Time
		etriNEType.put("TI_OTHERS", "time");
		etriNEType.put("TI_DURATION", "time");
		etriNEType.put("TI_HOUR", "time");
		etriNEType.put("TI_MINUTE", "time");
		etriNEType.put("TI_SECOND", "time");
		
		//Quantity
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
		
		//Event
		etriNEType.put("EV_OTHERS", "event");
		etriNEType.put("EV_ACTIVITY", "event");
		etriNEType.put("EV_WAR_REVOLUTION", "event");
		etriNEType.put("EV_SPORTS", "event");
		etriNEType.put("EV_FESTIVAL", "event");
		etriNEType.put("EV_GAME", "event");
		
		//Animal
		etriNEType.put("AM_OTHERS", "etc");
		etriNEType.put("AM_INSECT", "etc");
		etriNEType.put("AM_BIRD", "etc");
		etriNEType.put("AM_FISH", "etc");
		etriNEType.put("AM_MAMMALIA", "etc");
		etriNEType.put("AM_AMPHIBIA", "etc");
		etriNEType.put("AM_REPTILIA", "etc");
		etriNEType.put("AM_TYPE", "etc");
		etriNEType.put("AM_PART", "etc");
		
		//Plant
		etriNEType.put("PT_OTHERS", "etc");
		etriNEType.put("PT_FRUIT", "etc");
		etriNEType.put("PT_FLOWER", "etc");
		etriNEType.put("PT_TREE", "etc");
		etriNEType.put("PT_GRASS", "etc");
		etriNEType.put("PT_TYPE", "etc");
		etriNEType.put("PT_PART", "etc");
		
		//Material
		etriNEType.put("MT_OTHERS", "etc");
		etriNEType.put("MT_ELEMENT", "etc");
		etriNEType.put("MT_METAL", "etc");
		etriNEType.put("MT_ROCK", "etc");
		etriNEType.put("MT_CHEMICAL", "etc");
		etriNEType.put("MTC_LIQUID", "etc");
		etriNEType.put("MTC_GAS", "etc");
		
		//Term
		etriNEType.put("TM_OTHERS", "etc");
		etriNEType.put("TM_COLOR", "etc");
		etriNEType.put("TM_DIRECTION", "etc");
		etriNEType.put("TM_CLIMATE", "etc");
		etriNEType.put("TM_SHAPE", "etc");
		etriNEType.put("TM_CELL_TISSUE", "etc");
		etriNEType.put("TMM_DISEASE", "etc");				//Disease
		etriNEType.put("TMM_DRUG", "etc");
		
		//ETC(IT_Term)
		etriNEType.put("TMI_HW", "etc_IT_TMI_HW");			//IT_Term
		// Most IT tags keep their subtype in the value, as etc_IT_ followed by the tag, while
		// TMI_SITE and TMI_EMAIL fall back to plain etc.
		etriNEType.put("TMI_SW", "etc_IT_TMI_SW");
		etriNEType.put("TMI_MODEL", "etc_IT_TMI_MODEL");
		etriNEType.put("TMI_SERVICE", "etc_IT_TMI_SERVICE");
		etriNEType.put("TMI_PROJECT", "etc_IT-TMI_PROJECT");
		etriNEType.put("TMIG_HW", "etc_IT_TMIG_HW");
		etriNEType.put("TMIG_SW", "etc_IT_TMIG_SW");
		etriNEType.put("TMI_SITE", "etc");
		etriNEType.put("TMI_EMAIL", "etc");
		
		//ETC(Game_Term)
		etriNEType.put("TMIG_GENRE", "etc");
		// Game terms all become plain etc, unlike TMIG_HW and TMIG_SW above, which keep their
		// subtypes.
		etriNEType.put("TMIG_UNIT", "etc");
		etriNEType.put("TMIG_ITEM", "etc");
		etriNEType.put("TMIG_SKILL", "etc");
		etriNEType.put("TMIG_QUEST", "etc");
		etriNEType.put("TMIG_LEVEL", "etc");
	}
	/*
	 * NER 형태소를 Load 하여 분석기 사전을 만들때 불러준다.
	 */
	public native boolean initialize(String resourcePath);
	
	/**
	 * Native counterpart to initialize; main calls it once after analysis has finished.
	 */
	public native boolean  unInitialize();
	
	/*
	 * NER를 분석하여 XML형태로 넘어온다.
	 */
	public static String getNEXML(String strSource) throws UnsupportedEncodingException {
		// Encodes the text as KSC5601 for the native analyser and decodes its result bytes with
		// the same charset; a null argument throws NullPointerException before the native call.
		return new String(getNE(strSource.getBytes("KSC5601")), "KSC5601");
	}
	
	/*
	 * NER를 분석하여 XML형태로 넘어온다.
	 */
	private static native byte[] getNE(byte[] sourceBytes);

	/*
	 * NER을 분석하여 NE:Basic_NE_Type 형태의 String Vector를 넘겨준다.
	 * 오류가 발생하면 NULL 넘어온다.
	 */
	public static Vector <String> getNE(String puretext) {
		// Any Exception raised below, including parse failures and a missing type attribute, is
		// caught and turned into a null return, so callers must check for null and not just for an
		// empty vector.
		try {
			
			String xmlStr = NER_JNI.getNEXML(puretext);
			SAXBuilder builder = new SAXBuilder();
			// These three features stop the parser from resolving external general and parameter
			// entities and from loading an external DTD, so parsing depends only on the returned
			// string.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The XML is encoded again as EUC-KR bytes because the builder reads a byte stream;
			// the parser then decodes those bytes by the XML declaration or its own default.
			byte[] docByte = xmlStr.getBytes("EUC-KR");

			Document doc = builder.build(new ByteArrayInputStream(docByte));
			Element root = doc.getRootElement();

			Vector <String> nerList = new Vector<String>();
			// Expects a root whose sent children each may hold a ner element with ne children;
			// getChild returns only the first ner in each sentence.
			List<Element> sentencesElemts = root.getChildren("sent");

			for (Element sent : sentencesElemts) {
				Element nersElemt = sent.getChild("ner");
				
				// A sentence without entities has no ner element; it is logged and skipped, not
				// treated as an error.
				if (nersElemt != null) {
					List<Element> nerElemts = nersElemt.getChildren("ne");
					for (Element elner : nerElemts) {
						String netagged = elner.getText();			//NE
						// A ne element without a type attribute makes getAttribute return null, so
						// getValue throws and the whole call ends in the generic catch with a null
						// result.
						String netype = elner.getAttribute("type").getValue();		//NE Type
						String basicType = getNEBasicType(netype);
						// An unmapped tag yields the text null after the colon, e.g. an entity X
						// with an unknown tag becomes X:null.
						nerList.add(netagged+":"+basicType);
					}
				} else {
					System.out.println("nersElemt is null");
				}	
			}
			// The vector is empty when there are no sent elements or none of them contain
			// entities.
			return nerList;	
		
		} catch (JDOMException jde) {
			jde.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after one of the exceptions above has been caught and printed.
		return null;
	}

	public static void main(String[] args) {
		try {
			NER_JNI jni = new NER_JNI();
			// The relative resource path is resolved against the working directory; if
			// initialization fails the program stops before any analysis.
			if (!jni.initialize("../tools/windows-x86-32/etri_ner/rsc")) {
				System.out.println("Error Can not init NER");
				return;
			}
			// Sample input written with Unicode escapes, so the source file's own encoding does
			// not change the text passed to the analyser.
			String strSource = "\uc544\uc774\ud328\ub4dc \ucd9c\uc2dc\uc5d0 \ub9de\ucdb0 \ubbf8\uad6d\uc5f0\ubc29\ud1b5\uc2e0\uc704\uc704\uc6d0\ud68c(FCC)\uac00 \uc560\ud50c \uc544\uc774\ud328\ub4dc \ub0b4\ubd80 \uc0ac\uc9c4\uacfc \uc774\uc6a9\uc790 \ub9e4\ub274\uc5bc\uc744 \uacf5\uac1c\ud588\ub2e4\uace0 \uc678\uc2e0\uc774 3\uc77c(\ud604\uc9c0\uc2dc\uac04) \ubcf4\ub3c4\ud588\ub2e4.  \uc774\ub4e4 \uc0ac\uc9c4\uc740 \uc560\ud50c\uc774 \uc2b9\uc778\uc744 \ubc1b\uae30 \uc704\ud574 FCC\uc5d0 \uc0ac\uc804 \uc81c\ucd9c\ud55c \uac83. \uc560\ud50c \uc81c\ud488\uc758 \ubd84\uc11d \uc0ac\uc9c4\uacfc \ud574\uc124\uc744 \uc62c\ub9ac\ub294 \uc0ac\uc774\ud2b8 \uc544\uc774\ud53d\uc2a4\uc787(iFixit)\uc740 \uc774 \uc0ac\uc9c4\uc744 \ud1a0\ub300\ub85c \ubd84\uc11d \uae00\uc744 \uac8c\uc7ac\ud588\ub2e4. \uc544\uc774\ud53d\uc2a4\uc787\uc5d0 \ub530\ub974\uba74, \uc544\uc774\ud328\ub4dc \ud50c\ub798\uc2dc \uba54\ubaa8\ub9ac\ub294 \uc0bc\uc131\uacfc \ub3c4\uc2dc\ubc14, \ud1b5\uc2e0\uad00\ub828 \uce69\uc740 \ube0c\ub85c\ub4dc\ucf64, \ub514\uc2a4\ud50c\ub808\uc774\ub294 LG\ub514\uc2a4\ud50c\ub808\uc774\uac00 \uacf5\uae09\ud55c \uac83\uc73c\ub85c \ubd84\uc11d\ub410\ub2e4. \ub610, \ubc30\ud130\ub9ac\ub294 3.75V \ub9ac\ud2ac \uc804\uc9c0\uac00 ";
			// Prints the vector through its toString, or null if analysis failed.
			System.out.println(getNE(strSource));
			// Runs last; it is skipped if any earlier statement in the try block throws.
			jni.unInitialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
