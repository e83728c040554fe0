/*
 * Runs in the background and periodically decides whether to show the reminder animation. Each
 * start command rereads the frequency and reschedules the triggerAnimation runnable on a Handler.
 * Each run checks whether the service may run and keeps an ongoing notification in step with that.
 * If the screen is interactive and the foreground app is not excluded, it fires the show-animation
 * action as an implicit intent. The runnable then reschedules itself, so the loop continues until
 * onDestroy removes it and cancels the notification, whose tap opens DestroyServiceActivity to
 * stop the service.
 */
package com.zalravia.eyewinq.v2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zalravia.eyewinq.v2.utils.AndroidSettings;
import com.zalravia.eyewinq.v2.utils.Log;
import com.zalravia.eyewinq.v2.utils.PackageHelper;

public class AnimationService extends Service {
    private static final String TAG = AnimationService.class.getName();
    /**
     * Static and reassigned from settings on every command and tick, so it always holds the latest
     * frequency; it starts at the default.
     */
    private static int TIMEOUT = Defaults.DISPLAY_FREQUENCY_MSEC;

    private final Handler handler = new Handler();
    private AndroidSettings settings;
    private NotificationManager nfManager;
    /**
     * Notification id for both notify and cancel; a string resource id is reused here as a fixed
     * integer.
     */
    private int NOTIFICATION = R.string.service_stop;
    /**
     * Tracks whether the ongoing notification is posted, so showNotification only posts or cancels
     * when the wanted state changes.
     */
    private boolean isNotificationOn;

    private Runnable triggerAnimation = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "triggerAnimation: Service Trigger running every "
                    + TIMEOUT / (60 * 1000) + " mins");

            EyeWinqApplication app = EyeWinqApplication.getInstance();
            // From Android N on this is false while usage access is still needed; the notification
            // is then removed, but the loop keeps rescheduling itself.
            boolean startService = app.canStartAnimationService(AnimationService.this);

            showNotification(startService);
            if (startService) {
                String currentApp = PackageHelper.getCurrentApplication(getApplicationContext());
                Log.d(TAG, "triggerAnimation: Current app = " + currentApp);

                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                // isInteractive exists from API 20; older versions fall back to isScreenOn.
                boolean showAnimation = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) ? powerManager.isInteractive() : powerManager.isScreenOn();

                if (showAnimation) {
                    // The animation is suppressed for an empty current app, a package name
                    // containing googlequicksearchbox, any package in the disabled list, or the
                    // home launcher.
                    if (TextUtils.isEmpty(currentApp)
                            || currentApp.contains("googlequicksearchbox") || isPackageDisabled(currentApp)
                            || isLauncherApp(currentApp)) {
                        Log.d(TAG, "triggerAnimation: Current app `" + currentApp + "' is disabled -> don't show animation");
                        showAnimation = false;
                    }
                } else {
                    Log.d(TAG, "triggerAnimation: Screen is off -> don't show animation");
                }

                if (showAnimation) {
                    Log.d(TAG, "triggerAnimation: Show Animation");

                    // show animation through an implicit intent
                    Intent intent = new Intent();
                    intent.setAction(Const.ACTION_SHOW_ANIMATION);
                    // NEW_TASK is required when starting an activity from a service context rather
                    // than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            // Rereading the frequency on every tick lets a changed setting apply after the current
            // delay; the default 120000 ms gives one check every 2 minutes.
            TIMEOUT = settings.getInt(Const.DISPLAY_FREQUENCY, Defaults.DISPLAY_FREQUENCY_MSEC);
            handler.postDelayed(this, TIMEOUT);
        }
    };

    /**
     * The service is only started, never bound; returning null refuses any bind request.
     */
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, ".onCreate");
        settings = AndroidSettings
                .getInstance(getSharedPreferences(Const.PREFERENCES_XML, MODE_PRIVATE));
        nfManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        EyeWinqApplication app = EyeWinqApplication.getInstance();
        // Posts the notification at creation when allowed, before the first command schedules a
        // tick.
        showNotification(app.canStartAnimationService(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, ".onStartCommand");

        handleCommand(intent);
        // START_STICKY asks the system to recreate the service after it is killed; handleCommand
        // does not read the intent, so a null intent on restart is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, ".onDestroy");
        showNotification(false);
        handler.removeCallbacks(triggerAnimation);
        isNotificationOn = false;
    }

    /**
     * The notification is ongoing, so it cannot be swiped away, and its tap opens
     * DestroyServiceActivity; FLAG_UPDATE_CURRENT reuses a matching pending intent, replacing its
     * extras.
     */
    private void showNotification(boolean show) {
        if (show && !isNotificationOn) {
            Intent resultIntent = new Intent(this, DestroyServiceActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                    0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_notify)
                    .setContentTitle(getText(R.string.app_name))
                    .setContentText(getText(R.string.service_stop))
                    .setOngoing(true)
                    .setContentIntent(resultPendingIntent);

            nfManager.notify(NOTIFICATION, builder.build());

            isNotificationOn = true;
        } else if (!show && isNotificationOn) {
            isNotificationOn = false;
            nfManager.cancel(NOTIFICATION);
        }
    }

    private void handleCommand(Intent intent) {
        Log.d(TAG, ".handleCommand");

        TIMEOUT = settings.getInt(Const.DISPLAY_FREQUENCY, Defaults.DISPLAY_FREQUENCY_MSEC);
        // Removing first keeps only one pending tick when repeated start commands arrive.
        handler.removeCallbacks(triggerAnimation);
        handler.postDelayed(triggerAnimation, TIMEOUT);
    }

    /**
     * True only when the launcher package is known and equals currentApp; a null launcher package
     * gives false.
     */
    private boolean isLauncherApp(String currentApp) {
        boolean isLauncher = false;
        String launcherApp = PackageHelper.getLauncherPackage(this);
        if (launcherApp != null) {
            isLauncher = launcherApp.equals(currentApp);
            Log.d(TAG, ".isLauncherApp: " + currentApp + (isLauncher ? " is " : " not ")
                    + "launcher app, i.e. " + launcherApp);
        }
        return isLauncher;
    }

    private boolean isPackageDisabled(String packageName) {
        boolean isDisabled = false;
        String disabledApps = settings.get(Const.DISABLED_APPS, Defaults.DISABLED_APPS);
        // Each entry must equal the whole package name; a prefix or substring of an entry does not
        // count as a match.
        String[] disabledAppsArray = disabledApps.split(";");

        for (String app : disabledAppsArray) {
            if (packageName.equals(app)) {
                isDisabled = true;
                break;
            }
        }

        return isDisabled;
    }
}
