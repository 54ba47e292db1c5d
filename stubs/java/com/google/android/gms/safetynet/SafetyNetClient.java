// Stand-in for Google Play services' SafetyNetClient (com.google.android.gms.safetynet): the
// attestation service is not available here, so every attest call fails with an ApiException.
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SafetyNetClient {
    SafetyNetClient() {
    }

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        // 17: CommonStatusCodes.API_NOT_CONNECTED
        return Tasks.forException(new ApiException(new Status(17, "SafetyNet is not available", null)));
    }
}
