/*
 * Carries one analysed text: its tagged form, original and modified text, an option value,
 * analysis results keyed by integer type, and a list of sentences read through a cursor.
 * hasNextSentence and nextSentence walk that list, parsing the tagged string into sentences when
 * first needed. serialize and deserialze convert the whole object to and from a Base64 string of
 * gzip-compressed Java serialization. Deserialization accepts only classes from the analyzer
 * package and a short list of JDK types.
 */
package com.syrovia.tms3.languageanalyzer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;


public class RawStream implements Serializable {

	private static final String ANALYZER_PACKAGE_PREFIX = "com.syrovia.tms3.languageanalyzer.";
	/**
	 * Number is listed alongside Integer because Java serialization also resolves each
	 * superclass's descriptor. Boolean covers the dirty field of Sentence.
	 */
	private static final Set<String> ALLOWED_JDK_CLASSES = new HashSet<String>(Arrays.asList(
			"java.lang.String", "java.lang.Integer", "java.lang.Number", "java.lang.Boolean",
			"java.lang.Enum", "java.util.ArrayList", "java.util.Hashtable"));

	/**
	 * The getters below use the type codes 2, 4 and 32; a type that was never set returns null.
	 */
	private Hashtable<Integer, String> AnalyzedStrMap = new Hashtable<Integer, String>();
	private String OriginalString;
	private String ModifyString;
	private String TaggedString;
	private int option_;
	private ArrayList<Sentence> sentenceList = null;
	/**
	 * Cursor into sentenceList. setSentenceList does not reset it, so a replacement list continues
	 * from the old position.
	 */
	private int nextSentenceIndex = 0;
	
	public RawStream(String TaggedString) {
		init(TaggedString);
	}
	
	/**
	 * OriginalString starts empty rather than null; ModifyString stays null until setModifyText is
	 * called.
	 */
	private void init(String TaggedString) {
		this.TaggedString = TaggedString;
		this.OriginalString = "";
	}

	public String getAnalyzedString(int Type) {
		return this.AnalyzedStrMap.get(Type);
	}

	public void setAnalyzedString(int Type, String Str) {
		this.AnalyzedStrMap.put(Type, Str);
	}
	
	protected void setOrginalText(String str) {
		this.OriginalString = str;
	}
	public String getOriginalText() {
		return this.OriginalString;
	}
		
	protected void setModifyText(String str) {
		this.ModifyString = str;
	}

	public String getModifyText() {
		return this.ModifyString;
	}
	
	protected void setOption(int option) {
		this.option_ = option;
	}
	public int getOption() {
		return this.option_;
	}
	
	
	public ArrayList<Sentence> getSentenceList() {
		return sentenceList;
	}

	protected void setSentenceList(ArrayList<Sentence> sentList) {
		sentenceList = sentList;
	}

	/** Index string (type 2), chunked string (type 4) and complex-noun string (type 32). */
	public String getIndexString() {
		return getAnalyzedString(2);
	}

	public String getChunkedString() {
		return getAnalyzedString(4);
	}

	public String getCPLXString() {
		return getAnalyzedString(32);
	}

	/**
	 * Walks the sentences one by one; a stream made from a tagged string alone parses it into
	 * sentences on the first call.
	 */
	public boolean hasNextSentence() {
		if (sentenceList == null && TaggedString != null)
			sentenceList = new Sentences(TaggedString).getSentenceList();
		return sentenceList != null && nextSentenceIndex < sentenceList.size();
	}

	public Sentence nextSentence() {
		// Advances the cursor only when it returns a sentence; past the end it returns null.
		return hasNextSentence() ? sentenceList.get(nextSentenceIndex++) : null;
	}
	
	public String toString() {
		return TaggedString;
	}

	// gzip-compressed Java serialization, Base64-encoded
	public String serialize() {
		
		String retVal = "";
		// The MIME encoder breaks the output into lines, which the MIME decoder in deserialze
		// accepts.
		java.util.Base64.Encoder enc = java.util.Base64.getMimeEncoder();
		try {
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    GZIPOutputStream gos = new GZIPOutputStream(baos);
		    ObjectOutputStream oos = new ObjectOutputStream(gos);
		    oos.writeObject(this);
		    // Closing oos also finishes and closes the gzip stream, which writes its trailer
		    // before toByteArray is read.
		    oos.close();
		    gos.close();
		    baos.close();
		    retVal = enc.encodeToString(baos.toByteArray());
		} catch (Exception e) {
			// On any failure the stack trace is printed and an empty string is returned instead of
			// an exception.
			e.printStackTrace();
			System.out.println("RawStream has been failed to serialize itself.");
		}
		return retVal;
		
	}
	
	/**
	 * Returns null for null input, or when decoding, decompression or class resolution fails. Each
	 * class descriptor in the stream is checked by isAllowedClass before it is loaded. A rejected
	 * class raises InvalidClassException, which is caught as an IOException.
	 */
	public static RawStream deserialze(String base64String) {
		
		RawStream rs = null;
		java.util.Base64.Decoder dec = java.util.Base64.getMimeDecoder();
		try {
			 if (base64String != null) {
		        ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(dec.decode(base64String)))) {
		        	@Override
		        	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		        		if (!isAllowedClass(desc.getName())) {
		        			throw new InvalidClassException(desc.getName(), "unexpected class in RawStream data");
		        		}
		        		return super.resolveClass(desc);
		        	}
		        };
		        rs = (RawStream) ois.readObject();
		        ois.close();
			 }
		 } catch (IOException e) {
			 System.out.println("deserialization failed.");
		 } catch (ClassNotFoundException f) {
			 System.out.println("deserialization failed: class not found.");
		 } catch (IllegalArgumentException g) {
			 System.out.println("deserialization failed.");
		 }

		return rs;
		 
	}

	/**
	 * Array names are unwrapped first. "[[I" reduces to one primitive letter and is accepted,
	 * "[Ljava.lang.String;" is checked as java.lang.String, and any other array form is refused.
	 * Plain names must start with the analyzer package prefix or appear in the JDK list.
	 */
	private static boolean isAllowedClass(String name) {
		String n = name;
		if (n.startsWith("[")) {
			while (n.startsWith("[")) n = n.substring(1);
			if (n.length() == 1) return true;
			if (n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
			else return false;
		}
		return n.startsWith(ANALYZER_PACKAGE_PREFIX) || ALLOWED_JDK_CLASSES.contains(n);
	}

}
