/*
 * Signs data with HmacSHA1, taking both key and data as UTF-8, and writes that 20-byte result, or
 * any other bytes, as lowercase hex. Security exceptions are rethrown as unchecked
 * IllegalStateException.
 */
package com.cylalix.apigateway.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 开放网关签名：HmacSHA1与十六进制转换
 */
public class EncryptionUtils {

    public static byte[] getHmacSHA1(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The 0xff mask maps each signed byte to 0–255, so 0x0A prints as "0a" and -16 prints
            // as "f0".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
