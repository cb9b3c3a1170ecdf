/*
 * Stand-in for Google Maps (Google Play services), which cannot run here: only what MapActivity
 * calls. See README.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        // Works before any map exists; the real factory throws until the maps library is
        // initialized.
        return new BitmapDescriptor(resourceId);
    }
}
