package com.solvatix.model;

/**
 * Answer of the attestation verification request, read with Gson.
 */
public class VerifyResult {
    boolean isValidSignature;

    public boolean isValidSignature() {
        return isValidSignature;
    }
}
