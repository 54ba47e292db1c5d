package com.solvatix.model;

/**
 * Body of the attestation verification request, written with Gson.
 */
public class VerifyRequest {
    String signedAttestation;

    public void setSignedAttestation(String signedAttestation) {
        this.signedAttestation = signedAttestation;
    }
}
