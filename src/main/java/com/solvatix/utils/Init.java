/*
 * Turns the app's own signing certificates into a key through a native method. Loading the class
 * loads the native library my-lib. getSignatureKey hashes the signatures with MD5 and SHA-1,
 * Base64-encodes both hashes and keeps only the ASCII letters of the joined text. It returns what
 * pKeyU gives for that text, or null on failure.
 */
package com.solvatix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Init {

    static {
        System.loadLibrary("my-lib");
    }

    private Context context;

    public Init(Context context) {
        this.context = context;
    }

    public static native String pKeyU(String input);

    public String getSignatureKey() {
        try {
            // getting signature
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            info.signatures[0].toByteArray();
            String hashKeyMD5 = null;
            String hashKeySHA1 = null;
            // Each loop overwrites its hash, so with several signatures only the last one counts.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                hashKeyMD5 = new String(Base64.encode(md.digest(), 0));
            }
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                hashKeySHA1 = new String(Base64.encode(md.digest(), 0));
            }
            // handling null value

            try {
                // Base64 flag 0 ends the output with a newline, which trim removes; the regex then
                // drops digits, '+', '/' and '=', so "Ab1+/c=" becomes "Abc". An exception from
                // pKeyU gives null.
                return pKeyU((hashKeyMD5.trim() + hashKeySHA1.trim()).replaceAll("[^A-Za-z]", ""));
            } catch (Exception e) {
                return null;
            }

        } catch (NoSuchAlgorithmException | PackageManager.NameNotFoundException e2) {
            return null;
        }

    }
}
