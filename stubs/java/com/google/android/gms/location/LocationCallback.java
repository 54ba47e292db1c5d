// Stand-in for Google Play services' LocationCallback (com.google.android.gms.location).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
