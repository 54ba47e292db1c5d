// Stand-in for Fabric (io.fabric.sdk.android): accepts its kits and does nothing with them; no
// reports leave this machine.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
