/*
 * Shows one reminder animation and then closes itself. onCreate reads animation type, size,
 * display duration, centering and vibration from the private preferences, picks a drawable by name
 * and schedules a runnable on a Handler that finishes the activity after the duration. A tap on
 * the animation posts the same runnable at once. When launched from recent tasks it hands off to
 * SplashActivity instead, and analytics sessions follow onStart and onStop.
 */
package com.zalravia.eyewinq.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.zalravia.eyewinq.v2.utils.AndroidSettings;
import com.zalravia.eyewinq.v2.utils.Log;
import com.zalravia.eyewinq.v2.view.GIFView;

public class AnimationActivity extends Activity {
    private static final String TAG = AnimationActivity.class.getName();
    private Handler timeHandler = new Handler();

    /**
     * Removing its own pending callbacks first means that after a tap posts this runnable early,
     * the delayed copy no longer runs finish a second time.
     */
    private Runnable _stopTimer = new Runnable() {
        public void run() {
            timeHandler.removeCallbacks(_stopTimer);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, ".onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animation);

        int flags = getIntent().getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) ==
                Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            // started this activity from recent tasks -> start SplashActivity instead
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            // normal flow
            AndroidSettings settings = AndroidSettings
                    .getInstance(getSharedPreferences(Const.PREFERENCES_XML, MODE_PRIVATE));
            String type = settings.get(Const.ANIMATION_TYPE, Defaults.ANIMATION_TYPE);
            String size = settings.get(Const.REMINDER_SIZE, Defaults.REMINDER_SIZE);
            int duration = settings.getInt(Const.DISPLAY_DURATION,
                    Defaults.DISPLAY_DURATION_MSEC);

            boolean isCenterAnimation = settings.getBool(Const.CENTER_ANIMATION,
                    Defaults.CENTER_ANIMATION);
            boolean vibrationEnabled = settings.getBool(Const.VIBRATION_ENABLED,
                    Defaults.VIBRATION_ENABLED);

            // Drawable names join type and size with an underscore; with the defaults this gives
            // crazy_frog_regular.
            int drawableId = getDrawableId(type + "_" + size);

            final GIFView gifView = (GIFView) findViewById(R.id.gifView);
            gifView.setGIFResource(drawableId, isCenterAnimation);

            if (vibrationEnabled) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // Vibrates once for 300 ms as the animation appears, only when the setting is on.
                vibrator.vibrate(300);
            }

            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeHandler.post(_stopTimer);
                }
            });

            // Auto-close after the configured duration, 2000 ms with the default setting.
            timeHandler.postDelayed(_stopTimer, duration);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Const.FLURRY_API_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Resolves the resource id from its name at run time; getIdentifier returns 0 when no drawable
     * has that name.
     */
    private int getDrawableId(String name) {
        return getResources().getIdentifier("drawable/" + name, null,
                getPackageName());
    }
}
