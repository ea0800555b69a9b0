package com.syrovia.tms3.util;

/**
 * Splits a 64-bit analyze mode into its parts: the low 32 bits are the analysis type bits
 * (2 index, 4 chunk, 0x800 NE, 0x1000 POS, ...), bits 32-47 the language (KOR = 1L<<32) and
 * bits 48-63 the options (e.g. 0x2000000000000000L, JSON input).
 */
public class TYPE {
	public static final long TYPE_MASK = 0x00000000FFFFFFFFL;
	public static final long LANG_MASK = 0x0000FFFF00000000L;
	public static final long OPTION_MASK = 0xFFFF000000000000L;

	/** Language codes in bit order: KOR is 1L<<32, ENG 1L<<33, ... */
	private static final String[] LANGS = { "KOR", "ENG", "JPN", "CHI" };

	public static long getType(long mode) {
		return mode & TYPE_MASK;
	}

	public static long getLang(long mode) {
		return mode & LANG_MASK;
	}

	public static long getOption(long mode) {
		return mode & OPTION_MASK;
	}

	public static long omitCurrStatus(long mode, long status) {
		return mode & ~status;
	}

	/** "KOR" gives 1L<<32; an unknown code gives 0. */
	public static long getLangNum(String lang) {
		for (int i = 0; i < LANGS.length; i++) {
			if (LANGS[i].equals(lang))
				return 1L << (32 + i);
		}
		return 0L;
	}

	/** The code of the lowest language bit set, or null when none is known. */
	public static String getLangStr(long lang) {
		for (int i = 0; i < LANGS.length; i++) {
			if ((lang & (1L << (32 + i))) != 0)
				return LANGS[i];
		}
		return null;
	}

	public static String toString(long mode) {
		return "LANG=" + getLangStr(mode) + " TYPE=0x" + Long.toHexString(getType(mode)) + " OPTION=0x"
				+ Long.toHexString(getOption(mode));
	}
}
