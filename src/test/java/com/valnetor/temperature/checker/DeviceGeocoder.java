/*
 * Shadows Geocoder.getFromLocation so every reverse lookup in the tests is answered from a static
 * address list that the tests fill.
 */
package com.valnetor.temperature.checker;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder in the tests (robolectric.properties): every Geocoder the app creates
 * answers with the addresses a test sets here, as the device would for its location.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    /**
     * Static, so it is shared by every Geocoder instance and carries over between tests until
     * reassigned.
     */
    public static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // A copy is returned, so a caller editing the result leaves the list intact; three
        // addresses with maxResults 5 return all three.
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }
}
