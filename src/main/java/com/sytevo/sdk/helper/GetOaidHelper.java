/*
 * Reads the device identifiers through DeviceIdentifiers.request and passes each answer, built
 * into one OaidEntity, to the AppIdsUpdater given at construction.
 */
package com.sytevo.sdk.helper;

import android.content.Context;
import android.os.SystemClock;

import com.sytevo.sdk.entity.OaidEntity;
import com.sytevo.standin.device.DeviceIdentifiers;

/**
 * Asks the device's identifier service for its ids and hands them on as an OaidEntity.
 */
public class GetOaidHelper {

    public interface AppIdsUpdater {
        void onIdsValid(OaidEntity oaidEntity);
    }

    private final AppIdsUpdater appIdsUpdater;

    public GetOaidHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        // timeConsume is the elapsed-realtime span from request to answer: a request at 1000 ms
        // answered at 1250 ms gives 250. elapsedRealtime keeps counting through wall-clock
        // changes.
        final long start = SystemClock.elapsedRealtime();
        DeviceIdentifiers.request(context, (supported, limited, oaid, vaid, aaid) -> {
            OaidEntity entity = new OaidEntity();
            entity.isSupported = supported;
            entity.isLimited = limited;
            entity.oaid = oaid;
            entity.vaid = vaid;
            entity.aaid = aaid;
            entity.timeConsume = SystemClock.elapsedRealtime() - start;
            appIdsUpdater.onIdsValid(entity);
        });
    }
}
