/*
 * Stand-in for Google Maps (Google Play services), which cannot run here: only what MapActivity
 * calls. See README.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** The position that GoogleMap.moveCamera goes to. */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
