// Stand-in for Fresco's Fresco entry point (com.facebook.fresco): the app only calls initialize at
// start-up and shows no Fresco (Drawee) views, so there is no image pipeline to set up here.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public final class Fresco {
    private Fresco() {
    }

    public static void initialize(Context context) {
    }
}
