/*
 * Shows a floating dialog that asks for usage access and lists the choices from the
 * usage_permissions array. Row 0 opens the system usage access screen, row 1 only logs, and row 2
 * stores SHOW_USAGE_ALERT as false so MainActivity stops opening this dialog; every tap then
 * dismisses it. PermissionsAdapter draws the rows and highlights the first one.
 */
package com.zalravia.eyewinq.v2;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PermissionsDialogFragment extends DialogFragment {

	final static int DIALOG_ID = 0;

	/**
	 * These values are list positions, so they must follow the order of the usage_permissions
	 * array.
	 */
	private final static int OPEN_SECURITY_SETTINGS = 0;
	private final static int REMIND_LATER = 1;
	private final static int NO_REMINDER = 2;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set in onCreate because it must be in place before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentFloating);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView =  View.inflate(getActivity(), R.layout.dialog_fragment, container);
		
		TextView title = (TextView)rootView.findViewById(R.id.dialog_title);
		title.setText(R.string.usage_stats_dialog_title);
		TextView msg = (TextView)rootView.findViewById(R.id.dialog_msg);
		msg.setText(R.string.usage_stats_dialog_msg);
		
		final ArrayList<String> strings = new ArrayList<String>();
		for (String s : getResources().getStringArray(R.array.usage_permissions)) {
			strings.add(s);
		}
		
		PermissionsAdapter adapter = new PermissionsAdapter(getActivity(), strings);

		ListView list = (ListView)rootView.findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				BaseActivity activity = (BaseActivity) getActivity();
				switch (position) {
				case OPEN_SECURITY_SETTINGS:
					Intent openSettings = new Intent();
					// The settings screen is named by an explicit component; if the device has no
					// such activity, resolveActivity returns null and the tap only dismisses the
					// dialog.
					openSettings.setComponent(
							new ComponentName("com.android.settings", 
									"com.android.settings.Settings$UsageAccessSettingsActivity"));
					openSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (openSettings.resolveActivity(getActivity().getPackageManager()) != null) {
						startActivity(openSettings);
					} 
					break;
				case REMIND_LATER:
					// Track the action
					activity.logAnalyticsEvent(Const.ANALYTICS_EVENT_RATE, "usage_permissions", "remind later");	
					break;
				case NO_REMINDER:
					// Stored as the string "false"; MainActivity reads it with getBool and from
					// then on skips this dialog.
					activity.getAndroidSettings().put(Const.SHOW_USAGE_ALERT, String.valueOf(false));
					activity.logAnalyticsEvent(Const.ANALYTICS_EVENT_RATE, "usage_permissions", "no reminder");	
					break;
				}
				// The state-loss variant is used because, after startActivity, the host may
				// already have saved its state, and a plain dismiss would then throw.
				dismissAllowingStateLoss();
			}
		});
		list.setAdapter(adapter);
		
		return rootView;
	}

	/**
	 * Adapter class for the dialog
	 *
	 */
	private class PermissionsAdapter extends ArrayAdapter<String> {

		private List<String> _objects;

		public PermissionsAdapter(Context context, List<String> objects) {
			super(context, R.layout.list_item, R.id.list_item_title, objects);
			_objects = objects;
		}

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {            
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item, null);
			}
			TextView title = (TextView)v.findViewById(R.id.list_item_title);

			// Positions past the list are skipped, which leaves a recycled row's old text in
			// place.
			if (position < _objects.size()) {
				String s = _objects.get(position);
				title.setText(s);
			}

			// The background is set for every row because a recycled view may still carry the
			// highlight from row 0.
			v.setBackgroundResource(position==0 ? R.drawable.list_item_highlighted : R.drawable.list_selector);

			return v;
		}
	}
}
