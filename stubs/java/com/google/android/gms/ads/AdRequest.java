// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads). No ad is ever served
// here, so test devices change nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
