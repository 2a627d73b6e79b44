// Stand-in for Fabric, the crash-reporting host: with() accepts the kits and reports nowhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
