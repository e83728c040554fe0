/*
 * Fallback values used when a preference is missing; times are in milliseconds, and the
 * disabled-apps list is matched whole against the foreground package by AnimationService.
 */
package com.zalravia.eyewinq.v2;

public class Defaults {
    public static final String ANIMATION_TYPE = "crazy_frog";
    public static final String REMINDER_SIZE = "regular";
    public static final int DISPLAY_DURATION_MSEC = 2 * 1000;
    /**
     * Two minutes: 2 * 60 * 1000 = 120000 ms between checks.
     */
    public static final int DISPLAY_FREQUENCY_MSEC = 2 * 60 * 1000;
    public static final int REMINDER_INDEX = 0;
    public static final int PADDING_PERCENTAGE = 5;
    public static final boolean CENTER_ANIMATION = true;
    public static final boolean VIBRATION_ENABLED = false;
    public static final int START_COUNT = 0;
    public static final boolean SHOW_POPUP = true;
    public static final int POPUP_TRIGGER_LIMIT = 10;

    // package names separated by ;
    public static final String DISABLED_APPS = "com.google.android.youtube;com.sec.android.app.camera;com.google.android.gm";
    public static final boolean IS_GOOGLE_STORE = true;
    public static final boolean USE_CUSTOM_FONT = false;
}
