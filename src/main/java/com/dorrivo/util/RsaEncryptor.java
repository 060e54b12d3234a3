/*
 * Encrypts text with an RSA public key that is stored as a Base64 X.509 string, and returns the
 * ciphertext as Base64. encrypt rebuilds the key through generatePublicKey on every call. Both
 * methods catch every exception and return null instead of throwing.
 */
package com.dorrivo.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaEncryptor {
    private static RsaEncryptor instance;
    private String publicKeyString = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3RDNfLBlHxar2U88XpnRsTsxeO9bsFmt\n"
            + "YenQ0lyDxJOXS9LqhJpRi+dvTIJUm3yyvPBwDdJJVPPIIFjDA5hLjnqSwsgBWsdjMbvHjcImIPn0\n"
            + "3jfCOBCtovoor+x3NhI7+Mv6HCmZiP/qJ2gK8MSWbF/gVmAf5I1A9m2XVjful69E/6MMNfqAoUiI\n"
            + "PJLr71ZLpEauDdPv2H20xTpO39PghFfoxX6ibu9WFy4blXVfibzO8vfcLoSyxlJrYPMY2sdvw74V\n"
            + "CORWXWssUMW7jxMARpXRgvEcUdTVUk83VOPWflLZ8Bw2UI8t0k2hOWLt0OYaJHJf8uLL9S1O935e\n"
            + "wHhuXwIDAQAB";

    private RsaEncryptor() {

    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static RsaEncryptor getInstance() {
        if (instance == null) {
            instance = new RsaEncryptor();
        }
        return instance;
    }

    public String encrypt(String message) {
        String encryptedBase64 = null;
        try {
            PublicKey publicKey = generatePublicKey(this.publicKeyString);
            // PKCS#1 v1.5 padding fits one block, so a UTF-8 message longer than the key size
            // minus 11 bytes makes doFinal throw, and encrypt then returns null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // base64 encode the encrypted bytes
            encryptedBase64 = Base64.encodeToString(cipher.doFinal(message.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception ignore) {
        }
        // Null when any step fails, including a null message, or a null key from
        // generatePublicKey, which makes cipher.init throw.
        return encryptedBase64;
    }

    public PublicKey generatePublicKey(String publicKeyString) {
        PublicKey publicKey = null;
        try {
            byte[] keyBytes = Base64.decode(publicKeyString.getBytes("UTF-8"), Base64.DEFAULT);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(spec);
        } catch (Exception ignore) {
        }
        return publicKey;
    }
}
