/*
 * Application class that keeps a static reference to itself, set in onCreate, and configures and
 * starts Flurry analytics with error-level logging. It also decides whether the reminder service
 * may run.
 */
package com.zalravia.eyewinq.v2;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.flurry.android.FlurryAgent;
import com.zalravia.eyewinq.v2.utils.Log;
import com.zalravia.eyewinq.v2.utils.PackageHelper;

public class EyeWinqApplication extends Application {

    private static EyeWinqApplication sInstance;
    private static final String TAG = EyeWinqApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        // Configure Flurry
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogLevel(android.util.Log.ERROR);

        FlurryAgent.setLogEvents(true);
        FlurryAgent.init(this, Const.FLURRY_API_KEY);
        Log.i(TAG, "Initialized FLurry Agent");
    }

    /**
     * Returns null until onCreate has run; the synchronization guards only this read.
     */
    public static synchronized EyeWinqApplication getInstance() {
        return sInstance;
    }

    public boolean canStartAnimationService(Context context) {
        boolean result = true;
        // Before Android N the result is always true; from N on it is false while
        // PackageHelper.needPermissionForBlocking reports that a permission is still needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = !PackageHelper.needPermissionForBlocking(context);
        }
        return result;
    }
}
