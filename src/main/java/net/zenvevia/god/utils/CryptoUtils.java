package net.zenvevia.god.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Installs the raw binaries, and encrypts the backup info file with AES (the key is 16
 * characters, so AES-128), written as Base64 text so that properties can read it.
 */
public class CryptoUtils {

	/**
	 * Copies a raw resource as it is into the app's files folder and makes it executable.
	 */
	public static void installBinary(Context context, int resourceId, String name) {
		try {
			File file = new File(context.getFilesDir(), name);
			FileOutputStream out = new FileOutputStream(file);
			try {
				// read closes the resource stream.
				out.write(read(context.getResources().openRawResource(resourceId)));
			} finally {
				out.close();
			}
			// ownerOnly false makes the file executable for every uid, including a root shell.
			file.setExecutable(true, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void encryptFile(String source, String key, String target) {
		cryptFile(Cipher.ENCRYPT_MODE, source, key, target);
	}

	public static void decryptFile(String source, String key, String target) {
		cryptFile(Cipher.DECRYPT_MODE, source, key, target);
	}

	/** Base64 of the AES encryption of text */
	public static String encryptAes(String text, String key) {
		try {
			// The key must be 16, 24 or 32 bytes in UTF-8, or init throws and "" is returned.
			// Base64.DEFAULT adds line breaks.
			return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The target is written only when the whole source was processed. */
	private static void cryptFile(int mode, String source, String key, String target) {
		try {
			byte[] data = read(new FileInputStream(source));
			// Decryption undoes the encryption in reverse order: Base64 first, then AES.
			if (mode == Cipher.DECRYPT_MODE) data = Base64.decode(data, Base64.DEFAULT);
			byte[] result = crypt(mode, data, key);
			if (mode == Cipher.ENCRYPT_MODE) result = Base64.encode(result, Base64.DEFAULT);
			// The target is opened only after crypt succeeds, so a bad key leaves an existing
			// target unchanged.
			FileOutputStream out = new FileOutputStream(target);
			try {
				out.write(result);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static byte[] crypt(int mode, byte[] data, String key) throws Exception {
		// PKCS5 padding makes the output a whole number of 16-byte blocks: 20 bytes become 32.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return cipher.doFinal(data);
	}

	/** The stream is closed, even when a read throws. */
	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		try {
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
