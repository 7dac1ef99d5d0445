package net.zenvevia.god.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5 of a file's content, in hex.
 */
public class FileDigest {

	/** null when the file cannot be read */
	public static String digestFile(String path) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				md5.update(buffer, 0, length);
			}
			in.close();
			// BigInteger(1, ...) reads the digest as a positive number, and %032x pads with
			// leading zeros, so the hex is always 32 characters.
			return String.format("%032x", new BigInteger(1, md5.digest()));
		} catch (Exception e) {
			return null;
		}
	}
}
