/*
 * Tests the reminder animation screen and the service that shows it. The screen closes after the
 * stored display duration or on a tap, and vibrates only when vibration is enabled in settings.
 * Every animation type needs a drawable for each size in Const.ANIMATION_SIZES. The service's
 * notification, when tapped, opens DestroyServiceActivity, which finishes and stops
 * AnimationService. Launching either activity from the recent-tasks list instead finishes it and
 * starts SplashActivity without stopping the service.
 */
package com.zalravia.eyewinq.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ReminderAnimationTest extends DeviceSetup {

    private Activity show(Intent intent) {
        // setup() drives the activity through create, start and resume with the given intent, so
        // its animation is already running when this returns.
        return Robolectric.buildActivity(AnimationActivity.class, intent).setup().get();
    }

    private Activity show() {
        return show(new Intent(Const.ACTION_SHOW_ANIMATION).setClass(app, AnimationActivity.class));
    }

    @Test
    public void playsForTheSetDurationWithVibration() {
        // Settings hold strings, so the duration of 3000 milliseconds is stored as text.
        settings().put(Const.DISPLAY_DURATION, "3000");
        settings().put(Const.VIBRATION_ENABLED, "true");
        Activity animation = show();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The main looper's clock is moved forward by hand. At 2900 ms the screen is still open,
        // and after 100 ms more, 3000 ms in all, it is finishing, so the close fires at the stored
        // duration and not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(animation.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(animation.isFinishing());
    }

    @Test
    public void aTapClosesItWithoutVibrationWhenOff() {
        // No vibration setting is stored here, and the test expects no vibration in that case.
        Activity animation = show();
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        animation.findViewById(R.id.gifView).performClick();
        idle();
        assertTrue(animation.isFinishing());
    }

    @Test
    public void everyAnimationHasADrawableForEverySize() {
        for (AnimationTypeEnum type : AnimationTypeEnum.values()) {
            for (String size : Const.ANIMATION_SIZES) {
                // Names are built as type name, underscore, size. getIdentifier returns 0 when no
                // drawable has that name, and the message names the missing one.
                assertNotEquals(type.getName() + "_" + size, 0, app.getResources()
                        .getIdentifier("drawable/" + type.getName() + "_" + size, null, app.getPackageName()));
            }
        }
    }

    @Test
    public void theNotificationTapStopsTheService() {
        // startCommand passes flags 0 and start id 1, after which the service has posted at least
        // one notification.
        Robolectric.buildService(AnimationService.class).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The intent wrapped by the notification's PendingIntent is recovered so the test can
        // launch what a tap would launch.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // Only create() is run, so the screen must finish inside onCreate.
        Activity stop = Robolectric.buildActivity(DestroyServiceActivity.class, tapped).create().get();
        assertTrue(stop.isFinishing());
        assertEquals(AnimationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void fromRecentTasksBothOpenTheSplashScreenInstead() {
        Class<?>[] screens = {AnimationActivity.class, DestroyServiceActivity.class};
        for (Class<?> screen : screens) {
            // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is the flag Android sets on a launch from the
            // recent-tasks list.
            Intent intent = new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).create().get();
            assertTrue(activity.isFinishing());
            assertEquals(SplashActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Neither launch stopped the service, so DestroyServiceActivity skips stopping it on this
        // path.
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
