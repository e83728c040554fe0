package com.zalravia.eyewinq.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zalravia.eyewinq.v2.utils.Log;
import com.zalravia.eyewinq.v2.view.HeaderGridView;

/**
 * Main activity of the eyeWinq application.<br/>
 * The activity displays a number of topics to the user
 * 
 */
public class MainActivity extends BaseActivity {
	/** Debug TAG for the MainActivity */
	private static final String TAG = MainActivity.class.getSimpleName();

	private boolean paused = false;

	/**
	 * These indexes must follow the order of the R.array.main_topics entries, because the click
	 * handler maps the adjusted grid position straight onto them.
	 */
	private static final int INDEX_REMINDER = 0;
	private static final int INDEX_ABOUT = 1;
	private static final int INDEX_INFO = 2;
	private static final int INDEX_SHARE = 3;
	private static final int INDEX_CONTACT = 4;
	private static final int INDEX_REVIEW = 5;

	@Override
	public void onCreate(Bundle icicle) {
		Log.d(TAG, "onCreate");
		super.onCreate(icicle);
		setContentView(R.layout.main);

		// The usage-access dialog is offered only while the service cannot start and the user has
		// not chosen "no reminder", which stores show_usage_alert as false.
		if (!EyeWinqApplication.getInstance().canStartAnimationService(this) && 
				getAndroidSettings().getBool(Const.SHOW_USAGE_ALERT, true)) {

			Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
			// Some devices have no usage-access settings screen; in that case no dialog is shown,
			// since it could not lead anywhere.
			if (intent.resolveActivity(getPackageManager()) != null) {
				// Open dialog
				PermissionsDialogFragment frag = new PermissionsDialogFragment();
				frag.setCancelable(true);
				frag.setShowsDialog(true);
				frag.show(getFragmentManager(), "permissions");
			} 
		}
		
		// Initialize the main grid
		final HeaderGridView grid = (HeaderGridView) findViewById(R.id.grid);

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View headerLayout = layoutInflater.inflate(R.layout.main_header, grid, false);

		// Passing false makes the header unselectable, so taps on it do not reach the item click
		// handler as a topic.
		grid.addHeaderView(headerLayout, null, false);

		// Set adapter
		final String[] titles = getResources().getStringArray(R.array.main_topics);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>
			(getApplicationContext(), R.layout.grid_item_main, titles);

		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					final View v, int position, long id) {
				Intent i = null;
				// The header row spans every column of the grid, so header rows times column count
				// are subtracted to turn the grid position into an index into titles; with one
				// header row and 2 columns, position 2 becomes 0 (INDEX_REMINDER).
				position = position - grid.getHeaderViewCount() * grid.getNumColumns();
				switch (position) {
				
				case INDEX_REMINDER:
					i = new Intent(MainActivity.this, ReminderDisplayActivity.class);
    				break;
    				
				case INDEX_ABOUT: // About eyeWinq
					i = new Intent(MainActivity.this, AboutEyeWinqActivity.class);
					break;
					
				case INDEX_INFO: // Dry eyes information
					i = new Intent(MainActivity.this, DryEyesInformationActivity.class);
					break;
					
				case INDEX_SHARE:
					i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				// Add the link
				i.putExtra(Intent.EXTRA_TEXT,
						String.format("%s  %s", "http://www.promo.example", 
								getResources().getString(R.string.facebook_subject)));
				// To be tweeted
				i.putExtra(Const.TWEET_MESSAGE,getResources().getString(R.string.twitter_content));
				// The chooser
				MainActivity.this.startActivity(Intent.createChooser(i, "Share via"));
				// The chooser is started here, so nothing is left for the generic start below.
				i = null;
				break;
				
				case INDEX_CONTACT: 
					sendEmail(MainActivity.this); 
					break;
								
				case INDEX_REVIEW:
					rateUs();
					break;
				}
				// Share, contact and review handle their own navigation and leave i null, so
				// nothing further is started for them.
				if (i != null) {
					i.putExtra(Const.TITLE, titles[position]);
					MainActivity.this.startActivity(i);
				}
			}
		});
		
		// The rate dialog opens only when the launching intent carries show_popup; when the extra
		// is present, a missing boolean value defaults to true.
		if (getIntent().hasExtra(Const.SHOW_POPUP)) {			
			boolean showPopup = getIntent().getBooleanExtra(Const.SHOW_POPUP, true);
			if (showPopup){
				RateUsDialogFragment frag = new RateUsDialogFragment();
				frag.setCancelable(true);
				frag.setShowsDialog(true);
				frag.show(getFragmentManager(), "dialog");
			}
		}
	}

}
