// Stand-in for Basis Technology RLP's com.basistech.util.LanguageCode (not served by any
// registry): the languages the project's European taggers ask for, looked up by ISO 639 code.
package com.basistech.util;

public enum LanguageCode {
	UNKNOWN("xx"), GERMAN("de"), FRENCH("fr"), SPANISH("es");

	private final String iso639;

	LanguageCode(String iso639) {
		this.iso639 = iso639;
	}

	public String ISO639() {
		return iso639;
	}

	public static LanguageCode lookupByISO639(String code) {
		for (LanguageCode l : values())
			if (l.iso639.equalsIgnoreCase(code)) return l;
		return UNKNOWN;
	}
}
