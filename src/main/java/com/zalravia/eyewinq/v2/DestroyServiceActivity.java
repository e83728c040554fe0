/*
 * Invisible activity opened from the service notification that stops AnimationService and closes
 * at once. A launch from recent tasks starts SplashActivity instead and leaves the service
 * running.
 */
package com.zalravia.eyewinq.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.zalravia.eyewinq.v2.utils.Log;

public class DestroyServiceActivity extends Activity {
    private static final String TAG = DestroyServiceActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int flags = getIntent().getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            // started this activity from recent tasks -> start SplashActivity instead
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        } else {
            Log.i(TAG, ".onCreate: Stopping Service");
            Intent intent = new Intent(this, AnimationService.class);
            // Stopping the service runs AnimationService.onDestroy, which cancels the notification
            // and the pending tick.
            stopService(intent);
        }

        // Finishes in both branches, so this screen never stays on top.
        finish();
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
}
