/*
 * Works in two steps: decrypt recovers the session key text from an RSA block, and encryptString
 * and decryptString then use that text as an AES key. decrypt must therefore run first, and its
 * result is passed unchanged as the key argument. All ciphertext and keys travel as Base64 without
 * line breaks, and text is UTF-8 on both sides. Nothing is cached: every call parses its key and
 * creates a new Cipher, so the methods share no state.
 */
package net.cylalix.app.eyu.recast.module.api.converter;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录网关加解密：网关下发的会话密钥（β）用客户端 RSA 私钥解开；请求体与响应数据用该会话密钥（AES）加解密。
 */
public final class RSAUtil {

    /**
     * A fixed charset keeps results the same whatever the device's default encoding is.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Base64 (NO_WRAP) PKCS#8 RSA private key of the client; the gateway encrypts the session key with its public half.
     */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgBOLeZUBSKGNK7xIzrKST6aY30sOC0igbSQ2XM+8blgWBXF2LVCBfQySISOUC1gi9IaQaVfRALuWHQlzL5gxN4ZCGeHclIWXgHDdVElfa+rSXYuFbzDqd4FpXovqQcRGNPURdD6x9zPuK6mYYc02y+SmiYVGQnaA9sR67tQD+mLDyW9X7bLZxFSWNAKlQGpCZt49D1Kli2jDEF9gaGdumuDtcaTM/Q+nS9K5ZcRAtyPzF0Tt28uaaYHEPpsZcfsnqQDEb2d2crpc96PqQBDDbfJB8yFhgZt6UY5b13HFpF2qqRAE9M3IjTlOouGoM2H8P0vKRvK2AjDuKrTnxjdr0UdMKC3creD1yQ8pXUI5VEJZSo+XLw242/1SZjVKWM71601dD48GOFGsEI6wLpi+lNWNExxC3PkQttgdg+2GOPrxuGoGb7v+C5Rx2Q7FirgWs1RIUMGY467zTuimzSD4K83+OtLhFltGuDluD4N+/eo8fDI6mA0LowKGbAk1LYheH08mzz0mzQwh5bXR0p2jUrYncU4ZpZOy0EAkXsyvoBh2xGt+iDE4cLX6W1SOvtgGO6rloWUWdvFxlF32dYt/mFH5f8hMhL6CQI6l/II/161Qbn74dNuoUSYeEYoupD2HslCcKdbaifgnGCnDQ3FIGFEcFff1Wh6GLBCRFNiDQ3o+6oL7gbEgIBfu4iiJaSTliHkLzLXZtb9kJMNEcn8dwJeG7bDT3gvqWeesgMmqyKvy0xH+6/tdOi64KpW8zkje47+3egZJKvdKIyzri2/Rc1JsNJZ8X1JX1k7UE==";

    private RSAUtil() {
    }

    /**
     * Decrypts a Base64 RSA (PKCS#1) block with the client key, e.g. the gateway's session key.
     */
    public static String decrypt(String s) throws Exception {
        // A single RSA block is decrypted, so s must decode to exactly one ciphertext block
        // produced with PKCS#1 v1.5 padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The private key is decoded and parsed again on every call.
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.NO_WRAP))));
        // The plaintext is read as UTF-8; for the session key that text is itself Base64, which
        // aes decodes again.
        return new String(cipher.doFinal(Base64.decode(s, Base64.NO_WRAP)), UTF_8);
    }

    /**
     * Encrypts text with the Base64 session key (AES/ECB/PKCS5Padding); returns Base64 without line breaks.
     */
    public static String encryptString(String key, String text) throws Exception {
        // With PKCS5 padding the ciphertext is the text's UTF-8 length rounded up to the next
        // multiple of 16, adding a full block when already aligned: 20 bytes give 32 and 16 bytes
        // give 32, before Base64.
        return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Reverses encryptString for data the gateway sent under the same session key.
     */
    public static String decryptString(String key, String data) throws Exception {
        // A wrong key or altered data usually fails on padding and throws instead of returning
        // garbled text.
        return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), UTF_8);
    }

    private static Cipher aes(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The decoded key must be 16, 24 or 32 bytes long; any other length makes init throw
        // InvalidKeyException.
        cipher.init(mode, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"));
        return cipher;
    }
}
