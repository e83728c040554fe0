/*
 * Tests AnimationService under Robolectric. Each test starts the service through its
 * ServiceController, then moves the main looper's clock forward in minute steps and checks whether
 * an animation activity was launched meanwhile. Before each test, fake usage stats make an
 * installed reader app the app in front. The tests vary settings, screen state, the app in front
 * and usage access to check when the animation is skipped and whether the service's notification
 * is posted.
 */
package com.zalravia.eyewinq.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;
import java.util.List;

public class AnimationServiceTest extends DeviceSetup {

    private ServiceController<AnimationService> service;

    @Before
    public void inFront() throws Exception {
        // The reader is an ordinary launcher app, the case where the animation is allowed.
        installApp("com.reader", "Reader");
        inFront("com.reader");
    }

    private void inFront(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The record spans all time and was last used a second in the future, so it is no older
        // than any record added before it. A later call for another package therefore puts that
        // package in front.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE)
                .setLastTimeUsed(System.currentTimeMillis() + 1000).build());
    }

    private void start() {
        // create() and then startCommand with flags 0 and start id 1 run the service as a
        // startService call would.
        service = Robolectric.buildService(AnimationService.class).create().startCommand(0, 1);
    }

    /** Lets minutes pass and returns whether the animation was started meanwhile. */
    private boolean animatedAfter(int minutes) {
        // Cleared first so that only activities started during this wait are seen.
        shadowOf(app).clearNextStartedActivities();
        // idleFor runs every main-looper task due within these minutes, including delayed ticks
        // the service posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return false;
        }
        // An animation must use this action and resolve to AnimationActivity.
        assertEquals(Const.ACTION_SHOW_ANIMATION, started.getAction());
        assertEquals(AnimationActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        return true;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void showsTheAnimationEveryFewMinutesWithANotification() {
        start();
        assertEquals(1, notifications().size());
        assertEquals(app.getString(R.string.service_stop), notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // With default settings nothing comes by minute 1, one animation by minute 2 and another
        // by minute 4: a two-minute period.
        assertFalse(animatedAfter(1));
        assertTrue(animatedAfter(1));
        assertTrue(animatedAfter(2));
    }

    @Test
    public void theNextTickUsesAChangedFrequency() {
        // The frequency is in milliseconds: 60000 is one minute.
        settings().put(Const.DISPLAY_FREQUENCY, "60000");
        start();
        assertTrue(animatedAfter(1));
        // 180000 is three minutes. The tick already scheduled still fires after one minute; only
        // the wait after it uses the new value, so nothing comes for 2 minutes and one comes at
        // the third.
        settings().put(Const.DISPLAY_FREQUENCY, "180000");
        assertTrue(animatedAfter(1));
        assertFalse(animatedAfter(2));
        assertTrue(animatedAfter(1));
    }

    @Test
    public void noAnimationWhenTheScreenIsOff() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        start();
        assertFalse(animatedAfter(2));
    }

    @Test
    public void noAnimationOverADisabledAppTheLauncherOrTheSearchApp() throws Exception {
        // A semicolon-separated list that includes the reader.
        settings().put(Const.DISABLED_APPS, "com.x;com.reader");
        start();
        assertFalse(animatedAfter(2));

        settings().put(Const.DISABLED_APPS, "");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // A home activity makes the app in front count as the launcher.
        addActivity("com.reader", "com.reader.Home", home);
        assertFalse(animatedAfter(2));

        // A newer usage record puts the search app in front.
        inFront("com.google.android.googlequicksearchbox");
        assertFalse(animatedAfter(2));
    }

    @Test
    public void noAnimationWhenTheAppInFrontIsUnknown() {
        // With the fake usage stats cleared, no app is known to be in front.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).reset();
        start();
        assertFalse(animatedAfter(2));
    }

    @Test
    public void notificationFollowsUsageAccess() {
        // Without usage access the service posts no notification and shows nothing. Granting
        // access while it runs brings both back by its next tick, and revoking removes the
        // notification; the last wait only lets time pass.
        grantUsageAccess(false);
        start();
        assertEquals(0, notifications().size());
        assertFalse(animatedAfter(2));

        grantUsageAccess(true);
        assertTrue(animatedAfter(2));
        assertEquals(1, notifications().size());

        grantUsageAccess(false);
        animatedAfter(2);
        assertEquals(0, notifications().size());
    }
}
