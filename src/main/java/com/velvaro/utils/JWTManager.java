/*
 * Converts strings to and from compact JWE using direct encryption with one AES key built from a
 * constant, so the key itself encrypts the content. encrypt and decrypt are inverses: text sent
 * through encrypt comes back unchanged from decrypt. Neither method throws; both log the failure
 * and return null.
 */
package com.velvaro.utils;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps the finders-fee payment request and the gateway's reply as compact JWE (alg "dir",
 * enc "A256GCM") under the key shared with the payment gateway.
 */
public class JWTManager {

    private static final String TAG = "JWTManager";
    private static final String SHARED_KEY = "velvaro-finders-fee-shared-key-3";

    /**
     * A256GCM with "dir" needs exactly 32 key bytes, so the constant must stay 32 ASCII
     * characters. With any other length the encrypter or decrypter throws, and both methods return
     * null.
     */
    private static SecretKey key() {
        return new SecretKeySpec(SHARED_KEY.getBytes(StandardCharsets.US_ASCII), "AES");
    }

    public static String encrypt(String data) {
        try {
            // The library draws a new random IV for each encryption, so the same input gives
            // different output on every call.
            JWEObject jwe = new JWEObject(new JWEHeader(JWEAlgorithm.DIR, EncryptionMethod.A256GCM),
                    new Payload(data));
            jwe.encrypt(new DirectEncrypter(key()));
            // Compact serialization has five dot-separated parts; under "dir" the encrypted-key
            // part is empty.
            return jwe.serialize();
        } catch (Exception e) {
            LogCS.e(TAG, "Unable to encrypt: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns null when the text is no JWE made with the shared key.
     */
    public static String decrypt(String data) {
        try {
            // parse throws on text that is not a compact JWE. decrypt throws on a different key or
            // on altered text, because the GCM tag check fails. Both cases end in the catch.
            JWEObject jwe = JWEObject.parse(data);
            jwe.decrypt(new DirectDecrypter(key()));
            // The payload is read back as the UTF-8 text that the Payload(String) constructor
            // stored.
            return jwe.getPayload().toString();
        } catch (Exception e) {
            LogCS.e(TAG, "Unable to decrypt: " + e.getMessage());
            return null;
        }
    }
}
