package com.syrovia.tms3.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the MD5 key of a string: 32 lower-case hex digits of the MD5 digest of its UTF-8 bytes.
 * One shared instance.
 */
public class MD5KeyGenerator {
	private static MD5KeyGenerator instance = null;

	public static synchronized MD5KeyGenerator getInstance() {
		if (instance == null)
			instance = new MD5KeyGenerator();
		return instance;
	}

	public String getKey(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
