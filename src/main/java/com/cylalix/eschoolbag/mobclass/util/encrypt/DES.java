package com.cylalix.eschoolbag.mobclass.util.encrypt;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding of the command and upload packets. The key and the iv are the first 8
 * bytes of the strings the callers pass.
 */
public class DES {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] desCrypto(byte[] data, String key, String iv) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String key, String iv) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, factory.generateSecret(new DESKeySpec(Arrays.copyOf(key.getBytes(UTF8), 8))),
                new IvParameterSpec(Arrays.copyOf(iv.getBytes(UTF8), 8)));
        return cipher;
    }
}
