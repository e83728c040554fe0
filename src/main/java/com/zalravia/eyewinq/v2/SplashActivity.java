package com.zalravia.eyewinq.v2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalravia.eyewinq.v2.utils.PackageHelper;

public class SplashActivity extends BaseActivity {
	// Splash screen timer
	private static final int SPLASH_DISPLAY_LENGTH = 1000;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set here so it shows for the whole delay scheduled in onStart.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	}

	@Override
	public void onStart(){
		// All work runs on every start, not only the first creation. A return to this screen
		// restarts the service, reloads packages and schedules the jump to MainActivity anew;
		// onStop cancels a jump still pending.
		super.onStart();

		//start the animation service
		startService(new Intent(this, AnimationService.class));

		// load the packages
		new PackageLoaderTask().execute();


		//delay so that can see animations
		handler.postDelayed(new Runnable() {

			/*
			 * Showing splash screen with a timer. This will be useful when you
	 * want to show case your app logo / company
			 */

			@Override
			public void run() {
				// Check how many times the app was started
				int startCount = 0;
				// While "show_popup" reads as true, each launch adds one to "start_count". The
				// popup flag turns on from the tenth launch onward, for example on stored count 9
				// becoming 10.
				boolean showPopup = false;
				// The first read stores "true" as the default, so the counter runs until something
				// writes a false value to "show_popup".
				if (getAndroidSettings().getBool(Const.SHOW_POPUP, Defaults.SHOW_POPUP)) {
					startCount = getAndroidSettings().getInt(Const.START_COUNT, Defaults.START_COUNT);
					startCount++;
					showPopup = startCount >= Defaults.POPUP_TRIGGER_LIMIT;
					// Save the new start count
					getAndroidSettings().put(Const.START_COUNT, String.valueOf(startCount));
				}

				// close this activity
				Intent mainIntent = new Intent(SplashActivity.this,
						MainActivity.class);
				mainIntent.putExtra(Const.SHOW_POPUP, showPopup);
				SplashActivity.this.startActivity(mainIntent);


				// Finishing takes the splash screen off the back stack, so Back from MainActivity
				// does not return here.
				SplashActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacksAndMessages(null);
	}

	//asynchronous task that loads the list of packages
	private class PackageLoaderTask extends AsyncTask<Void, Float, Void> {

		/**
		 * Building the helper queries the package manager, so it runs off the main thread. The
		 * helper is a shared instance, so later callers reuse the loaded list until it expires.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			//the packages are loaded inside the package helper constructor
			PackageHelper.getInstance(SplashActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {

		}

	}



}
