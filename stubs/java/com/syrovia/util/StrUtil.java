/*
 * Stand-in for the maker's class com.syrovia.util.StrUtil (not obtainable).
 * String replacement and the big-endian number coding of the word-vector binary files.
 */
package com.syrovia.util;

public class StrUtil {
	/** Replaces every occurrence of from by to. */
	public static String replaceStr(String s, String from, String to) {
		if (s == null || from == null || from.isEmpty()) return s;
		return s.replace(from, to);
	}

	public static int decodeInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	public static void encodeInt(int v, byte[] b, int off) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	/** Reads an unsigned 2-byte number. */
	public static int decodeShort(byte[] b, int off) {
		return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
	}

	public static void encodeShort(short v, byte[] b, int off) {
		b[off] = (byte) (v >>> 8);
		b[off + 1] = (byte) v;
	}

	public static float decodeFloat(byte[] b, int off) {
		return Float.intBitsToFloat(decodeInt(b, off));
	}

	public static void encodeFloat(float v, byte[] b, int off) {
		encodeInt(Float.floatToIntBits(v), b, off);
	}
}
