// Stand-in for the Google Maps SDK's CameraUpdate: a camera move (the stand-in map draws nothing, so
// it has nothing to apply it to).
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
