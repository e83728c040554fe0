/*
 * Stand-in for the support library's AppCompatActivity, which no registry here serves. The app
 * uses nothing beyond android.app.Activity's members, so it is a plain Activity.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Empty body: no action bar and no AppCompat theme check, unlike the library.
 */
public class AppCompatActivity extends Activity {
}
