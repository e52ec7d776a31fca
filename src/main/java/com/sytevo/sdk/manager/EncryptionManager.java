/*
 * Gathers the SDK's crypto helpers: md5 passes the text on to CryptogramUtils, and decrypt turns
 * an encrypted file's bytes back into plain text.
 */
package com.sytevo.sdk.manager;

import android.util.Base64;

import com.sytevo.sdk.config.Config;
import com.sytevo.sdk.util.CryptogramUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing and decryption of the SDK's encrypted files (the local config and the pConfig
 * file): Base64 text of AES/ECB/PKCS5Padding ciphertext keyed by the bytes of Config.KEY.
 */
public class EncryptionManager {

    public static String md5(String text) {
        return CryptogramUtils.md5(text);
    }

    /**
     * Throws when the bytes are not such ciphertext.
     */
    public static String decrypt(byte[] data) {
        try {
            // The file bytes are read as UTF-8 Base64 text; trim drops leading and trailing
            // whitespace, such as a final newline, before decoding.
            byte[] cipherBytes = Base64.decode(new String(data, StandardCharsets.UTF_8).trim(), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES needs the key bytes to number 16, 24 or 32; any other length makes init fail,
            // which surfaces as the IllegalStateException below.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Config.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure, whether bad Base64, a wrong key or bad padding, is wrapped the same
            // way with its cause kept.
            throw new IllegalStateException("decrypt failed", e);
        }
    }
}
