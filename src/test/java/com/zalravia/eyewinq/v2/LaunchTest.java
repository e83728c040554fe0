/*
 * Tests the launch sequence. launch() checks that the launcher intent names SplashActivity and
 * that the splash shows the app name and starts AnimationService at once. It also checks that the
 * splash opens nothing until a second of looper time has passed, then finishes and returns the
 * next intent. The tests check the start counter in settings and the show_popup extra: the counter
 * rises on each launch, the tenth launch asks for the popup, and the counter stays put once the
 * popup is turned off.
 */
package com.zalravia.eyewinq.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends DeviceSetup {

    /** Launches as the launcher does and returns the intent that opens the next screen. */
    private Intent launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The content view's first child is a TextView holding the app name.
        assertEquals(app.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(AnimationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Nothing yet: the next screen opens only after the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchShowsSplashThenOpensMainAndCountsTheStart() {
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("show_popup", true));
        // With no saved count, the first launch stores 1 and asks for no popup.
        assertEquals(1, settings().getInt("start_count", -1));
    }

    @Test
    public void tenthLaunchAsksForTheRatePopup() {
        // Settings hold strings; getInt reads "9", the launch makes it 10, and that tenth launch
        // asks for the popup.
        settings().put("start_count", "9");
        assertTrue(launch().getBooleanExtra("show_popup", false));
        assertEquals(10, settings().getInt("start_count", -1));
    }

    @Test
    public void noCountingOnceThePopupIsTurnedOff() {
        settings().put("start_count", "12");
        // With show_popup set to "false", the count stays at 12 and no popup is asked for.
        settings().put("show_popup", "false");
        assertFalse(launch().getBooleanExtra("show_popup", true));
        assertEquals(12, settings().getInt("start_count", -1));
    }
}
