/*
 * Hex MD5 of the text's UTF-8 bytes, zero-padded to 32 digits; a missing MD5 or UTF-8 surfaces as
 * IllegalStateException.
 */
package net.zenvevia.god.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5 of a text, in hex.
 */
public class DigestHelper {

	public static String digest(String text) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
