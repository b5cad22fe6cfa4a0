package com.pelrimex.sdk.finacesdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA side of the finance envelope (EncryptedHttp): the random DES key is encrypted with the
 * finance server's public key and sent Base64-encoded as the "key" field.
 */
public class RsaUtil {

    /**
     * Public key of the finance server (X509, Base64): the key pair of the stand-in server
     * (stubs/server/java/standin/FinanceApi), to be replaced by the real server's public key.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmNdhKVeJewEve2W6FYCJcHM4ha6jFQiD1Pg6TKT5/vX9bJgc0UNVXFlOrBlnwJwSp9jkpdVC2HR2YgeNH1TDNTowNthzDgT18UJKOwLIBziruUz1WmnKWqKsfoyDr6JOoYw1k1MRm9AuYnL+TYmpOypVTTIno+j5KVdj3TfB1nwIDAQAB";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String encryptByPublicKey(String data) throws Exception {
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
