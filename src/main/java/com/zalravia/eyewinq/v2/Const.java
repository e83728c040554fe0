/*
 * Holds app-wide names and fixed values: the preference file and keys, size names, intent actions
 * and extra keys, analytics event names, and resource arrays for choosing an animation.
 */
package com.zalravia.eyewinq.v2;

public class Const {
    /**
     * File name passed to getSharedPreferences, opened with MODE_PRIVATE throughout.
     */
    public static final String PREFERENCES_XML = "preferences";

    public static final String SCREEN_STATE = "screen_state";
    public static final String TOPIC_INDEX = "topic_index";
    /**
     * Intent extra key that carries the header text between screens.
     */
    public static final String TITLE = "title";
    public static final String ANIMATION_TYPE = "animation_type";
    public static final String DISPLAY_DURATION = "display_duration";
    public static final String DISPLAY_FREQUENCY = "display_frequency";
    public static final String REMINDER_INDEX = "reminder_index";
    public static final String REMINDER_POSITION = "reminder_position";
    public static final String REMINDER_SIZE = "reminder_size";
    public static final String CENTER_ANIMATION = "center_animation";
    public static final String VIBRATION_ENABLED = "vibration_enabled";
    public static final String DISABLED_APPS = "disabled_apps";

    public static final String SHOW_USAGE_ALERT = "show_usage_alert";
    public static final String START_COUNT = "start_count";
    public static final String SHOW_POPUP = "show_popup";

    public static final String REGULAR = "regular";
    public static final String BIG = "big";
    public static final String SMALL = "small";

    /**
     * AnimationService fires ACTION_SHOW_ANIMATION as an implicit intent, so the receiving
     * activity must declare this action in its intent filter.
     */
    public static final String ACTION_ANIMATION_TRIGGERED = "com.zalravia.eyewinq.ANIMATION_TRIGGERED";
    public static final String ACTION_SHOW_ANIMATION = "com.zalravia.eyewinq.SHOW_ANIMATION";

    public static final String WEB_URL = "http://www.blinkreminder.example";
    public static final String WEB_ICON = "http://blinkreminder.example/icon.png";
    public static final String CONTACTUS_EMAIL = "info@blinkreminder.example";
    /**
     * Sizes in ascending order; REGULAR matches Defaults.REMINDER_SIZE.
     */
    public static final String[] ANIMATION_SIZES = {SMALL, REGULAR, BIG};

    /**
     * Entries follow AnimationTypeEnum's declared order, as does ANIMATION_TITLE_RES, so one index
     * picks both an image and its title.
     */
    public static int[] ANIMATION_IMAGE_RES = {
            R.drawable.crazy_frog,
            R.drawable.fluffy_pinky,
            R.drawable.mad_giraffe,
    };
    public static int [] ANIMATION_TITLE_RES = {
            R.string.crazy_frog,
            R.string.fluffy_pinky,
            R.string.mad_giraffe
    };


    /**
     * Both entries are equal, and BaseActivity.rateUs only reads index 0.
     */
    public static String[] APP_STORES_LOCATIONS = { "market://details?id=com.zalravia.eyewinq.v2",
                                                    "market://details?id=com.zalravia.eyewinq.v2",
                                                };

    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    public static final String ANALYTICS_EVENT_ANIMATION = "animation";
    public static final String ANALYTICS_EVENT_RATE = "rate";
    public static final String ANALYTICS_EVENT_INFORMATION = "information";
    public static final String ANALYTICS_EVENT_SHARE = "share";

    public static final String TWEET_MESSAGE = "tweet_msg";

}
