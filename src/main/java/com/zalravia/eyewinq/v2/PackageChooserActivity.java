/*
 * Lists the apps that PackageHelper knows about, each with a checkbox, and turns each checkbox
 * change into a disable or enable call for that app's package. The activity is its own checkbox
 * listener, and PackageDisplayAdapter tags each box with its row position in the shared apps list.
 */
package com.zalravia.eyewinq.v2;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.zalravia.eyewinq.v2.utils.MyAppInfo;
import com.zalravia.eyewinq.v2.utils.PackageHelper;

import java.util.ArrayList;

public class PackageChooserActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

	private static final String TAG = PackageChooserActivity.class.getSimpleName();
	private ArrayList<MyAppInfo> apps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_chooser);
		setTitle(R.string.appearance_control);

		apps = new ArrayList<MyAppInfo>(PackageHelper.getInstance(this).getApps().values());

		PackageDisplayAdapter adapter = new PackageDisplayAdapter(this, apps, this);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag is the row position set by PackageDisplayAdapter, so it indexes the same apps
		// list the adapter shows; only a check is logged, never an uncheck.
		Integer index = (Integer) buttonView.getTag();
		PackageHelper.getInstance(this).disableApp(apps.get(index).packageName, isChecked);
		if (isChecked) {
			logAnalyticsEvent(Const.ANALYTICS_EVENT_ANIMATION, "disableApp", apps.get(index).packageName);
		}
	}
}
