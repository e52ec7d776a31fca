// Stand-in for the device's identifier service (OAID/VAID/AAID): this stand-in device supports it
// and keeps one set of ids while the process lives.
package com.sytevo.standin.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class DeviceIdentifiers {

    public interface Listener {
        void onIds(boolean supported, boolean limited, String oaid, String vaid, String aaid);
    }

    private static final String OAID = UUID.randomUUID().toString();
    private static final String VAID = UUID.randomUUID().toString();
    private static final String AAID = UUID.randomUUID().toString();

    /** Answers on the main thread, as the service does once it is bound. */
    public static void request(Context context, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onIds(true, false, OAID, VAID, AAID));
    }
}
