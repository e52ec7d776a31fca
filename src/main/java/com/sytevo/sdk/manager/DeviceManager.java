/*
 * Collects device and app identifiers for event reporting, held as one eagerly created instance.
 * The device id and OAID are kept in fields and also in SpUtils storage under KEY_DEVICE_ID and
 * KEY_OAID, so once either value has been resolved, later processes read the stored copy. The
 * session id is created once per process, when the instance is constructed. Several getters reach
 * SyteVoCore for a context, so it must hold an application context (and, for the version name, a
 * main activity) before they are called. The OAID is filled only through getOaidAsync, so
 * getOaidSync returns null until that call or its callback stores a value.
 */
package com.sytevo.sdk.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sytevo.sdk.BuildConfig;
import com.sytevo.sdk.core.SyteVoCore;
import com.sytevo.sdk.entity.OaidEntity;
import com.sytevo.sdk.helper.GetOaidHelper;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class DeviceManager {
    /**
     * Key for the persisted OAID; getOaidAsyncInternal reads it first, so the helper is asked only
     * when nothing is stored yet.
     */
    public static final String KEY_OAID = "rr_oaid";
    private static final String TAG = "DeviceManager";

    public static final String KEY_DEVICE_ID = "deviceId";

    private static final DeviceManager sInstance = new DeviceManager();
    private String androidId;

    /**
     * tryGetAndroidId sets this before its lookup, so getAndroidId runs the Settings lookup at
     * most once per process, even when the result is null or empty.
     */
    private boolean hasGetAndroidId = false;
    private String deviceId;

    private String sessionId;
    private SimpleDateFormat simpleDateFormat
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String appVersionName;

    private String oaid;

    /**
     * The session id is a random UUID made here, when sInstance is built, so it stays the same for
     * the whole process.
     */
    private DeviceManager() {
        sessionId = UUID.randomUUID().toString();
    }

    public String getOaidSync() {
        return oaid;
    }

    // oaid 使用异步取得
    public void getOaidAsync(Context context) {
        try {
            getOaidAsyncInternal(context);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(TAG, "getOaidAsync failed: " + e);
        }
    }

    /**
     * A stored value is returned at once. Otherwise the helper answers asynchronously through
     * onIdsValid, and only an accepted value is written to the field and to storage. A null, empty
     * or rejected result leaves oaid unset, so the next call asks the helper again.
     */
    private void getOaidAsyncInternal(Context context) {
        String oaid = SpUtils.getString(KEY_OAID, "");
        if (!TextUtils.isEmpty(oaid)) {
            this.oaid = oaid;
            return;
        }
        GetOaidHelper getOaidHelper = new GetOaidHelper(new GetOaidHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(OaidEntity oaidEntity) {
                LogUtils.d("onIdsValid: " + oaidEntity);
                if (oaidEntity == null) {
                    return;
                }
                if (TextUtils.isEmpty(oaidEntity.oaid)) {
                    return;
                }
                if (oaidEntity.oaid.contains("0000")) {
                    // 含 0000 的 oaid 视为无效
                    return;
                }
                DeviceManager.this.oaid = oaidEntity.oaid;
                // Persisting here lets later calls, including those in new processes, return from
                // the stored value without querying the helper.
                SpUtils.putString(KEY_OAID, DeviceManager.this.oaid);
            }
        });
        getOaidHelper.getDeviceIds(context);
    }

    public static DeviceManager shared() {
        return sInstance;
    }

    // 进程运行期间共享的 session id
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the cached field. The lookup runs only while the field is empty and no lookup has
     * been attempted yet.
     */
    public String getAndroidId() {
        // android device id
        if (TextUtils.isEmpty(androidId) && !hasGetAndroidId) {
            androidId = tryGetAndroidId();
        }
        return androidId;
    }

    /**
     * Resolves in order: the field, then the stored value, then a fresh value that is stored. An
     * ANDROID_ID gives a name-based UUID, so the same ANDROID_ID always maps to the same device
     * id. Without one, a random UUID is used, and it stays stable only through its stored copy.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            // 先尝试从本地缓存中读取
            deviceId = SpUtils.getString(KEY_DEVICE_ID, "");
        }
        if (TextUtils.isEmpty(deviceId)) {
            // 使用 androidId 的 md5 值作为 device id
            String androidId = tryGetAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                this.deviceId = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            } else {
                this.deviceId = UUID.randomUUID().toString();
            }
            SpUtils.putString(KEY_DEVICE_ID, this.deviceId);
        }
        return deviceId;
    }

    /**
     * Any failure, including a null context from SyteVoCore, is caught and yields null. The flag
     * is set before the attempt, so a failed attempt still counts as done.
     */
    private String tryGetAndroidId() {
        hasGetAndroidId = true;
        String androidId = null;

        try {
            androidId = Settings.Secure.getString(SyteVoCore.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }

        return androidId;
    }

    public String getDevice() {
        return android.os.Build.DEVICE;
    }

    public String getPackageName() {
        return SyteVoCore.getInstance().getApplicationContext().getPackageName();
    }

    public String getClientTime() {
        return simpleDateFormat.format(new Date());
    }

    public Object getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * The version name is cached after the first successful lookup. A NameNotFoundException stores
     * an empty string, and a null versionName stores null; both fail the emptiness check, so the
     * lookup is retried on the next call. The context comes from getMainActivity, and only
     * NameNotFoundException is caught here.
     */
    public String getAppVersionName() {

        if (TextUtils.isEmpty(appVersionName)) {
            try {
                Context context = SyteVoCore.getInstance().getMainActivity();
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                appVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersionName = "";
            }
        }
        return appVersionName;
    }

    public int getOsVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public int getSource() {
        return 0;
    }

    public String getVersion() {
        return BuildConfig.CORE_VERSION;
    }

}
