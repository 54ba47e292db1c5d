package com.solvatix.model;

/**
 * The payload of a SafetyNet attestation (JWS), read with Gson.
 */
public class AttestationToken {
    boolean basicIntegrity;
    boolean ctsProfileMatch;

    public boolean isBasicIntegrity() {
        return basicIntegrity;
    }

    public boolean isCtsProfileMatch() {
        return ctsProfileMatch;
    }
}
