// Stand-in for Google Play services' SafetyNetClient (com.google.android.gms.safetynet): the
// attestation service is not available here, so every attest call fails.
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SafetyNetClient {
    SafetyNetClient() {
    }

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        return Tasks.forException(new IllegalStateException("SafetyNet is not available"));
    }
}
