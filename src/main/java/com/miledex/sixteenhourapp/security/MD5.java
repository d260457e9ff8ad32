/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the 16-byte digest.
 */
package com.miledex.sixteenhourapp.security;

import java.security.MessageDigest;

/**
 * MD5摘要，返回32位小写十六进制字符串（UTF-8编码）
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String MD5Encode(String origin) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null input hashes the same as an empty string.
			byte[] digest = md.digest((origin == null ? "" : origin).getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The high nibble comes first. The & 0x0f drops the sign bits that >> copies in
				// from negative bytes; e.g. byte 0xAB gives 'a' then 'b'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			// Checked exceptions from a missing algorithm or charset are rethrown as unchecked.
			throw new IllegalStateException(e);
		}
	}
}
