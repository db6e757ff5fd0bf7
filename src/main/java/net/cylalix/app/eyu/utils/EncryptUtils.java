/*
 * Encrypts and decrypts strings through one shared, stateless instance. The key text is hashed
 * into an AES key on every call, a fresh Cipher processes the UTF-8 bytes, and Base64 wraps the
 * result. decode reverses encode only with the same key text. Both methods answer "" instead of
 * throwing.
 */
package net.cylalix.app.eyu.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible text encryption for passwords sent to the server: AES/ECB/PKCS5 with a 128-bit key
 * taken from the MD5 of the key text; the cipher text travels as Base64 (no line breaks).
 */
public class EncryptUtils {
	private static final EncryptUtils INSTANCE = new EncryptUtils();

	public static EncryptUtils getInstance() {
		return INSTANCE;
	}

	private static SecretKeySpec key(String key) throws Exception {
		// MD5 yields 16 bytes, exactly an AES-128 key; the same key text always gives the same
		// key.
		return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
	}

	/** The encrypted text, "" when text is null or encryption fails. */
	public String encode(String text, String key) {
		// A null key also gives "" without an attempt.
		if (text == null || key == null) {
			return "";
		}
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, key(key));
			// ECB uses no IV, so the same text and key always encode to the same string.
			return Base64.encodeToString(c.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The plain text, "" when the input is not a text encrypted with this key. */
	public String decode(String text, String key) {
		if (text == null || key == null) {
			return "";
		}
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, key(key));
			// A wrong key usually fails the padding check and lands in the catch, but it can also
			// yield garbled text without an exception.
			return new String(c.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
