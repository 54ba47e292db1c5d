// Stand-in for Google Play services' LocationSettingsRequest (com.google.android.gms.location):
// the stand-in settings check looks at Android's GPS provider alone, whatever the requests.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
