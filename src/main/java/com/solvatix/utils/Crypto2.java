/*
 * Decrypts a string of three Base64 parts separated by ']': salt, IV and AES/CBC/PKCS5 ciphertext.
 * The key comes from the password and the salt through PBKDF2 with HMAC-SHA1, 1000 iterations and
 * 128 bits, and the plaintext is read as UTF-8. Crypto and encoding failures are rethrown as
 * RuntimeException.
 */
package com.solvatix.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto2 {
    private static final SecureRandom secureRandom = new SecureRandom();

    public static String decrypt(String password, String encrypedText) {
        final int ENC_PARTS = 3;
        // Exactly three parts are needed. split drops trailing empty strings, so "a]b]" yields two
        // parts and is rejected, like the four parts of "a]b]c]d".
        String[] parts = encrypedText.split("]");
        if (parts.length != ENC_PARTS) {
            throw new IllegalArgumentException("Invalid encypted text format");
        }

        byte[] salt = decodeBase64(parts[0]);
        byte[] iv = decodeBase64(parts[1]);
        byte[] encrypted = decodeBase64(parts[2]);

        SecretKey key = deriveKey(password, salt);


        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV must be the one used for encryption, and for AES in CBC mode it must be 16
            // bytes long.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            // A wrong password or altered data usually fails the padding check here and surfaces
            // as a RuntimeException.
            byte[] decrypted = cipher.doFinal(encrypted);
            String decryptedText = new String(decrypted, "UTF-8");
            return decryptedText;
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static SecretKey deriveKey(String password, byte[] salt) {
        final int KEY_LENGTH = 128; // bits
        final int ITERATION_COUNT = 1000;
        try {
            KeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt,
                    ITERATION_COUNT, KEY_LENGTH);
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("PBKDF2WithHmacSHA1");
            // 128 bits give 16 key bytes, so the key is an AES-128 key.
            byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
            return new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] decodeBase64(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }


}
