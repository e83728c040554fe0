/*
 * Builds the reminder settings screen. It reads each stored value through getAndroidSettings and
 * shows it in a grid, radio group, seek bar or checkbox, and only after that attaches listeners
 * that write changes back as strings and log an analytics event. The animation and size grids both
 * use GridViewAdapter, whose checked position moves on each tap and is redrawn with
 * notifyDataSetChanged. A frequency change also starts AnimationService again, and the appearance
 * button opens PackageChooserActivity. Times are stored in milliseconds but shown in seconds or
 * minutes.
 */
package com.zalravia.eyewinq.v2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalravia.eyewinq.v2.utils.GridViewAdapter;
import com.zalravia.eyewinq.v2.utils.LabelImage;
import com.zalravia.eyewinq.v2.utils.UiUtil;

import java.util.ArrayList;

/**
 * Activity for setting up the reminder animation
 *
 */
public class ReminderDisplayActivity extends BaseActivity{

	/**
	 * Filled in onCreate and read by getGridNumColumns, so it must be set before either grid is
	 * built.
	 */
	private DisplayMetrics displayMetrics;

	private GridView sizeGrid;

	private GridView animationGrid;

	/**
	 * Item width in pixels passed to both grid adapters; onCreate replaces the 150 before any grid
	 * uses it.
	 */
	private int defaultItemWidth = 150;	
	
    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            setContentView(R.layout.reminder_display);
            
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);            
            
            sizeGrid = (GridView) findViewById(R.id.size_grid);
            animationGrid = (GridView) findViewById(R.id.animation_grid);
            
            // Ten pixels are added to the item dimension, e.g. a 140 px dimension gives 150 px
            // items; the column count still uses the dimension without the extra pixels.
            defaultItemWidth = getResources().getDimensionPixelSize(R.dimen.grid_reminder_item_width) + 10;
            
            // Order matters here: the grids need displayMetrics and defaultItemWidth, and
            // initListeners runs after every control has its stored state, so restoring values
            // does not fire the save listeners.
            showAnimations();
            
            showReminderSize();
            
            showReminderPosition();
            
            showDisplayDuration();
            
            showDisplayFrequency();
            
            showVibrationState();
            
            initListeners();
    }
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean hasVibrator() {
        // Before Honeycomb, Vibrator has no hasVibrator method, so older devices are assumed to
        // have a vibrator.
        boolean result = true;
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			result = v.hasVibrator();
		}
		return result;
	}

	/**
     * Show the different animation types 
     */
    public void showAnimations() {
            
            final ArrayList<LabelImage> listItems = new ArrayList<LabelImage>();
            
            // Titles and images are parallel arrays read by the same index, so the image array
            // must be at least as long as the title array.
            for (int i = 0; i< Const.ANIMATION_TITLE_RES.length ; i++) {
            	listItems.add(new LabelImage(getString(Const.ANIMATION_TITLE_RES[i]), 
            			Const.ANIMATION_IMAGE_RES[i]));            	
            }

            // REMINDER_INDEX holds the grid position that the click handler below saves.
            int selectedIndex = getAndroidSettings().getInt(Const.REMINDER_INDEX, Defaults.REMINDER_INDEX);

            final GridViewAdapter adapter = new GridViewAdapter(this, listItems, R.layout.grid_item_animation, defaultItemWidth);
            adapter.setCheckedPosition(selectedIndex);
            animationGrid.setAdapter(adapter);
            animationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent,
	                            final View v, int position, long id) {

	                    // The position goes through AnimationTypeEnum.fromIndex, so the grid order
	                    // must match the enum's index order; the position is stored too, and this
	                    // screen reads it back to restore the check.
	                    String animationName = AnimationTypeEnum.fromIndex(position).getName();
	                    
	                    getAndroidSettings().put(Const.ANIMATION_TYPE, animationName);
	                    getAndroidSettings().put(Const.REMINDER_INDEX, String.valueOf(position));
	                    
	                    logAnalyticsEvent(Const.ANALYTICS_EVENT_ANIMATION, "type", animationName);
	                    adapter.setCheckedPosition(position);
	                    adapter.notifyDataSetChanged();
	            }
            });
            
            // Called after the adapter is set, with the vertical spacing and the column count from
            // getGridNumColumns.
            UiUtil.setGridViewHeightBasedOnChildren(animationGrid, 
            		getResources().getDimensionPixelSize(R.dimen.grid_reminder_vertical_spacing),
            		getGridNumColumns());
    }

	private int getGridNumColumns() {
		int itemSize = getResources().getDimensionPixelSize(R.dimen.grid_reminder_item_width);
        // Integer division gives whole columns, e.g. a 1080 px screen with 300 px items gives 3; a
        // screen narrower than one item gives 0.
        return displayMetrics.widthPixels / itemSize;
	}
    
    private void showVibrationState() {
    	if (hasVibrator()) {
    		CheckBox cb = (CheckBox)findViewById(R.id.cbVibrate);
        	cb.setChecked(getAndroidSettings().getBool(Const.VIBRATION_ENABLED, Defaults.VIBRATION_ENABLED));		
    	} else {
    		View container = findViewById(R.id.vibration_container);
    		container.setVisibility(View.GONE);
    	}
    }
    
    private void showDisplayDuration() {
    	// Stored milliseconds become whole seconds, e.g. 5000 becomes 5, and this one value sets
    	// both the seek bar and its label.
    	int duration = getAndroidSettings().getInt(Const.DISPLAY_DURATION, Defaults.DISPLAY_DURATION_MSEC) / 1000;
		SeekBar seekBar = (SeekBar)findViewById(R.id.seekbarSeconds);
		seekBar.setProgress(duration);
		final TextView timeHolder = (TextView)findViewById(R.id.curSeconds);
		timeHolder.setText(String.valueOf(duration));		
    }
    
    private void showDisplayFrequency() {    	
    	// Stored milliseconds become whole minutes, e.g. 300000 becomes 5; any value under a
    	// minute shows as 0.
    	int frequency = getAndroidSettings().getInt(Const.DISPLAY_FREQUENCY, Defaults.DISPLAY_FREQUENCY_MSEC) / 60000;
		SeekBar seekBar = (SeekBar)findViewById(R.id.seekbarMinutes);
		seekBar.setProgress(frequency);
		final TextView timeHolder = (TextView)findViewById(R.id.curMinutes);
		timeHolder.setText(String.valueOf(frequency));	
    }
   
    private void showReminderSize() {
            String[] sizes = getResources().getStringArray(R.array.reminder_sizes);

            ArrayList<LabelImage> listItems = new ArrayList<LabelImage>();
            for (String s : sizes) {
                    listItems.add(new LabelImage(s));	
            }
            
            String size = getAndroidSettings().get(Const.REMINDER_SIZE, Defaults.REMINDER_SIZE);

            // Any stored value that is neither SMALL nor BIG, including an unknown one, selects
            // the middle item.
            int selectedIndex = 1;
            if (Const.SMALL.equals(size)) {
                    selectedIndex = 0;
            } else if(Const.BIG.equals(size)) {
                    selectedIndex = 2;
            }

            final GridViewAdapter adapter = new GridViewAdapter(this, listItems, 
            		R.layout.grid_item_animation_size, defaultItemWidth);
            adapter.setCheckedPosition(selectedIndex);
            sizeGrid.setAdapter(adapter);
            sizeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,
                                    final View v, int position, long id) {

                            // The position indexes Const.ANIMATION_SIZES, so that array must
                            // follow the order of the reminder_sizes labels.
                            String type = Const.ANIMATION_SIZES[position];
                            getAndroidSettings().put(Const.REMINDER_SIZE, type);
                            
                            logAnalyticsEvent(Const.ANALYTICS_EVENT_ANIMATION, "size", type);
                            adapter.setCheckedPosition(position);
                            adapter.notifyDataSetChanged();
                    }
            });
            
			// This grid is measured with grid_vertical_spacing, not the
			// grid_reminder_vertical_spacing that the animation grid uses.
			UiUtil.setGridViewHeightBasedOnChildren
					(sizeGrid, getResources().getDimensionPixelSize(R.dimen.grid_vertical_spacing), getGridNumColumns());
    }
    
    /**
     * Shows the preferred screen position of the reminder animation.<br/>
     * A shared preference holds this value. If it is set to true the animations
     * should be displayed at the center of the screen, else they should be 
     * displayed at the top.
     */
    private void showReminderPosition() {
       
        boolean isCenter = getAndroidSettings().getBool(Const.CENTER_ANIMATION, Defaults.CENTER_ANIMATION);
        
        // Child 0 is taken as the center button and child 1 as the top button, so the layout order
        // must match; both are set, so exactly one ends up checked.
        RadioGroup rGroup = (RadioGroup) findViewById(R.id.screen_position);
        
        ((RadioButton)rGroup.getChildAt(0)).setChecked(isCenter);
        ((RadioButton)rGroup.getChildAt(1)).setChecked(!isCenter);
    }
    
    private void initListeners() {
        
        // Position listener
        
        RadioGroup rGroup = (RadioGroup) findViewById(R.id.screen_position);
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                        
                        boolean isCenter = false;
                        
                        // A checked id that matches neither button leaves isCenter false, which is
                        // stored as top.
                        switch(checkedId) {
                                
                                case R.id.position_center:
                                        isCenter = true;
                                        break;
                                case R.id.position_top:
                                        isCenter = false;
                                        break;
                        }
                        getAndroidSettings().put(Const.CENTER_ANIMATION, String.valueOf(isCenter));
                        
                        logAnalyticsEvent(Const.ANALYTICS_EVENT_ANIMATION, "position", isCenter ? "center" : "top");
                }
        });
        
        // Frequency and duration listener
        
        SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                    // Values are saved only when the drag ends, not on each progress step; a bar
                    // at 0 is saved as 1, e.g. 0 minutes is stored as 60000 ms, and the show
                    // method then moves the bar and its label to 1.
                    int progress = seekBar.getProgress();
                    if (progress == 0) progress = 1; // Don't let it be zero
                    
                    // One listener serves both bars; any bar other than the minutes bar is treated
                    // as the duration bar.
                    if (seekBar.getId() == R.id.seekbarMinutes) {                        	
                    	getAndroidSettings().put(Const.DISPLAY_FREQUENCY, String.valueOf(progress * 60000));
                    	
                    	showDisplayFrequency();

                    	//Restart the service
                        Intent intent = new Intent(ReminderDisplayActivity.this, AnimationService.class);
                        // AnimationService is started again once the new frequency is stored; a
                        // duration change does not do this.
                        startService(intent);
                    
                        logAnalyticsEvent(Const.ANALYTICS_EVENT_ANIMATION, "frequency", progress + " min");
                    	
                    } else { //Duration
                    	getAndroidSettings().put(Const.DISPLAY_DURATION, String.valueOf(progress * 1000));
                    	
                    	showDisplayDuration();

                    	logAnalyticsEvent(Const.ANALYTICS_EVENT_ANIMATION, "duration", progress + "s");
                    }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            	// Not Used
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
            		boolean fromUser) {
            	// Not Used
            }
        };
        
        ((SeekBar)findViewById(R.id.seekbarMinutes)).setOnSeekBarChangeListener(seekbarListener);
        ((SeekBar)findViewById(R.id.seekbarSeconds)).setOnSeekBarChangeListener(seekbarListener);

    	// The listener is attached even when showVibrationState has hidden this checkbox's
    	// container.
    	CheckBox cb = (CheckBox)findViewById(R.id.cbVibrate);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stored as "true" or "false", which showVibrationState reads back with getBool.
				getAndroidSettings().put(Const.VIBRATION_ENABLED, String.valueOf(isChecked));
				logAnalyticsEvent(Const.ANALYTICS_EVENT_ANIMATION, "vibration", isChecked ? "enable" : "disable");
			}
		});
        
        Button btnAppearance = (Button)findViewById(R.id.btnAppearanceCtrl);
        btnAppearance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ReminderDisplayActivity.this, PackageChooserActivity.class));
			}
		});
    }
}
