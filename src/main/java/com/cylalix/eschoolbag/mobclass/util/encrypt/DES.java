/*
 * Encrypts and decrypts byte arrays with a DES cipher in CBC mode. desCrypto and decrypt only
 * choose the mode for run, which builds a fresh key factory and cipher on every call. The class
 * therefore keeps no state between calls.
 */
package com.cylalix.eschoolbag.mobclass.util.encrypt;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding of the command and upload packets. The key and the iv are the first 8
 * bytes of the strings the callers pass. Data that cannot be decrypted (wrong key, not a whole
 * block, bad padding) throws IllegalArgumentException.
 */
public class DES {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] desCrypto(byte[] data, String key, String iv) {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decrypt(byte[] data, String key, String iv) {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] run(int mode, byte[] data, String key, String iv) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Arrays.copyOf cuts longer byte strings to 8 bytes and fills shorter ones with zero
            // bytes, so a 5-byte key gets 3 zero bytes; a multi-byte UTF-8 character can be split
            // at the cut.
            cipher.init(mode, factory.generateSecret(new DESKeySpec(Arrays.copyOf(key.getBytes(UTF8), 8))),
                    new IvParameterSpec(Arrays.copyOf(iv.getBytes(UTF8), 8)));
            // Encryption pads up to the next multiple of 8, so 13 bytes become 16 and 16 bytes
            // become 24; decryption removes that padding.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Checked failures, including a missing algorithm, become unchecked, so callers need
            // no throws clause.
            throw new IllegalArgumentException("DES failed: " + e.getMessage(), e);
        }
    }
}
