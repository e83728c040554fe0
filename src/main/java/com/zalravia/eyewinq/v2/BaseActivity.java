/*
 * Shared base for the app's screens: it loads the private preferences in onCreate, fills the title
 * view from the intent's title extra in onStart, and opens and closes an analytics session with
 * onStart and onStop. Subclasses get helpers to read settings, log analytics events, open an email
 * chooser and open the store page for rating. Subclasses must call super.onCreate before
 * getAndroidSettings, since prefs is only set there.
 */
package com.zalravia.eyewinq.v2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zalravia.eyewinq.v2.utils.AndroidSettings;
import com.zalravia.eyewinq.v2.utils.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    protected final Handler handler = new Handler();
    protected SharedPreferences prefs;

    private static final String TAG = BaseActivity.class.getSimpleName();


    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        prefs = this.getSharedPreferences(Const.PREFERENCES_XML, MODE_PRIVATE);
    }

    public void onStart() {
        super.onStart();
        // Runs in onStart, after subclasses have set their layout in onCreate, so the title view
        // can be found; a non-null extra overwrites any title set earlier.
        setTitle();
        FlurryAgent.onStartSession(this, Const.FLURRY_API_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private void setTitle() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(Const.TITLE);
        if (title != null) {
            TextView titleView = (TextView) findViewById(R.id.title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void setTitle(int id) {
        TextView titleView = (TextView) findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(id);
        }
    }

    protected AndroidSettings getAndroidSettings() {
        return AndroidSettings.getInstance(prefs);
    }

    /**
     * Sends one event with a single parameter, using eventName as the parameter key and param as
     * its value.
     */
    public void logAnalyticsEvent(String eventCategory, String eventName, String param) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(eventName, param);
        FlurryAgent.logEvent(eventCategory, params);
    }

    protected void sendEmail(Context context) {
        logAnalyticsEvent(Const.ANALYTICS_EVENT_SHARE, "type", "email");

        Intent send = new Intent(Intent.ACTION_SENDTO);

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Uri uri = Uri.fromParts("mailto",Const.CONTACTUS_EMAIL, null);

        send.setData(uri);
        send.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.email_subject));
        try {
            // If no app can take the chooser, a short toast reports that no email client exists
            // instead of the app crashing.
            startActivity(Intent.createChooser(send,
                    getResources().getString(R.string.email_prompt)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, R.string.no_email_clients, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    protected void rateUs() {

        Intent intent = null;

        // cardinal is fixed at 0, so the first store location is always the one logged and opened.
        int cardinal=0;
        logAnalyticsEvent(Const.ANALYTICS_EVENT_RATE, "store", Const.APP_STORES_LOCATIONS[cardinal]);

        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(Const.APP_STORES_LOCATIONS[cardinal]));
            // NO_HISTORY keeps the store screen off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            logAnalyticsEvent(Const.ANALYTICS_EVENT_RATE, "popup", Const.APP_STORES_LOCATIONS[cardinal]);

        } catch (Exception e) {
            Log.e("Exception", ".rateUs: Got exception " + e);
            intent = null;
        }


        if (intent != null) {
            // Starts the store link only when some app can resolve it; otherwise nothing happens.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }
}
