/*
 * Shows a floating rating prompt whose list starts with one rating string, followed by the
 * rateus_popup array entries. Row 0 calls the activity's rateUs, row 1 stores SHOW_POPUP as false,
 * and row 2 resets START_COUNT to its default; rows 1 and 2 are also logged, and any tap dismisses
 * the dialog. MainActivity shows it when it is started with a true SHOW_POPUP extra.
 */
package com.zalravia.eyewinq.v2;

import android.app.DialogFragment;
import android.content.Context;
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

public class RateUsDialogFragment extends DialogFragment {

	/**
	 * These are list positions: the single rating string is row 0, so the two array entries become
	 * rows 1 and 2 in array order.
	 */
	private final static int RATE_ON_STORE = 0;
	private final static int NO_RATING = 1;
	private final static int REMIND_LATER = 2;

	static final int DIALOG_ID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the dialog exists, because the style applies only to a dialog created after
		// this call.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentFloating);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView =  View.inflate(getActivity(), R.layout.dialog_fragment, container);

		TextView tv = (TextView)rootView.findViewById(R.id.dialog_title);
		tv.setText(R.string.rateus_dialog_title);

		List<String> strings = new ArrayList<String>();
		strings.add(getResources().getString(R.string.rate_on_google));
		for (String s : getResources().getStringArray(R.array.rateus_popup)) {
			strings.add(s);
		}

		RateAdapter adapter = new RateAdapter(getActivity(), strings);

		ListView list = (ListView)rootView.findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				BaseActivity activity = (BaseActivity) getActivity();
				switch (position) {
				case RATE_ON_STORE:
					activity.rateUs();
					break;
				case NO_RATING:
					activity.getAndroidSettings().put(Const.SHOW_POPUP, String.valueOf(false));
					activity.logAnalyticsEvent(Const.ANALYTICS_EVENT_RATE, "popup", "no rating");
					break;
				case REMIND_LATER:
					// Puts Defaults.START_COUNT back, instead of turning the prompt off as row 1
					// does.
					activity.getAndroidSettings().put(Const.START_COUNT, String.valueOf(Defaults.START_COUNT));
					activity.logAnalyticsEvent(Const.ANALYTICS_EVENT_RATE, "popup", "remind later");
					break;
				}
				// Runs for every row, including positions outside the three cases; the state-loss
				// variant avoids an exception if the host has already saved its state.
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
	private class RateAdapter extends ArrayAdapter<String> {

		private List<String> _objects;

		public RateAdapter(Context context, List<String> objects) {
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

			if (position < _objects.size()) {
				String s = _objects.get(position);
				title.setText(s);
			}

			// Row 0, the rating choice, gets the highlighted background; setting it on every row
			// clears a highlight left on a recycled view.
			v.setBackgroundResource(position==0 ? R.drawable.list_item_highlighted : R.drawable.list_selector);

			return v;
		}
	}
}
