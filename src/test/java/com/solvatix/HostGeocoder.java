package com.solvatix;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's geocoding service (robolectric.properties): every Geocoder answers the addresses a
 * test puts here. Robolectric's own shadow answers only per Geocoder instance.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    public static final List<Address> ADDRESSES = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(ADDRESSES.subList(0, Math.min(maxResults, ADDRESSES.size())));
    }
}
