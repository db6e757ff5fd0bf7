/*
 * Holds one RSA private key, decoded from a Base64 PKCS#8 string, and uses it to sign text as
 * SHA1withRSA, returning Base64.
 */
package net.cylalix.app.eyu.recast.module.api.converter;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Rsa签名代理
 */
public final class CryptoServer {

    /**
     * Set by the first successful getInstance and returned from then on; later calls ignore their
     * appSecret argument.
     */
    private static CryptoServer instance = null;

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA1withRSA";

    private PrivateKey privateKey;

    private CryptoServer(String appSecret) throws Exception {

        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

        // A malformed secret makes the decode or generatePrivate throw, and getInstance rethrows
        // that as a RuntimeException.
        KeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(appSecret.getBytes(), Base64.NO_WRAP));

        privateKey = keyFactory.generatePrivate(keySpec);
    }

    public static CryptoServer getInstance(String appSecret) {
        try {
            if (instance != null) {
                return instance;
            } else {
                instance = new CryptoServer(appSecret);
                return instance;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }


    public String signature(String key) {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(privateKey);
            // getBytes uses the default charset. The result is single-line Base64, because NO_WRAP
            // adds no line breaks.
            signature.update(key.getBytes());
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
