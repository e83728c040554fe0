/*
 * Tests the reminder settings screen, which writes each choice to settings as soon as it is made.
 * The first test covers animation type and index, size, position, display duration and vibration,
 * and also the button that opens PackageChooserActivity. The second checks the lower bounds of
 * both sliders, and that only a frequency change starts AnimationService again. The last checks
 * that the vibration row is hidden on a device without a vibrator.
 */
package com.zalravia.eyewinq.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReminderSettingsTest extends DeviceSetup {

    private ReminderDisplayActivity open() {
        ReminderDisplayActivity screen = Robolectric.buildActivity(ReminderDisplayActivity.class,
                new Intent(app, ReminderDisplayActivity.class).putExtra(Const.TITLE, "Reminder settings")).setup().get();
        idle();
        return screen;
    }

    private static void slide(ReminderDisplayActivity screen, int id, int progress) {
        SeekBar bar = screen.findViewById(id);
        bar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so it is called by hand, as releasing the
        // thumb would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static int checkedBackground(GridView grid, int position) {
        // Which drawable a cell's background was created from shows whether that cell is
        // highlighted or plain.
        return shadowOf(grid.getChildAt(position).getBackground()).getCreatedFromResId();
    }

    @Test
    public void everyChoiceIsStoredAtOnce() {
        ReminderDisplayActivity screen = open();
        assertEquals("Reminder settings", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        GridView animations = screen.findViewById(R.id.animation_grid);
        // With no animation stored, the first cell starts highlighted.
        assertEquals(R.drawable.list_item_highlighted, checkedBackground(animations, 0));
        tap(animations, animations.getItemAtPosition(2));
        // Position 2 stores both the animation's name and its index.
        assertEquals("mad_giraffe", settings().get("animation_type", null));
        assertEquals(2, settings().getInt("reminder_index", -1));
        assertEquals(R.drawable.list_item_highlighted, checkedBackground(animations, 2));
        // The old cell goes back to list_selector, so only one cell is highlighted at a time.
        assertEquals(R.drawable.list_selector, checkedBackground(animations, 0));

        GridView sizes = screen.findViewById(R.id.size_grid);
        tap(sizes, sizes.getItemAtPosition(0));
        assertEquals("small", settings().get("reminder_size", null));

        screen.findViewById(R.id.position_top).performClick();
        // The read default is true, so this passes only if false was actually written.
        assertFalse(settings().getBool("center_animation", true));

        slide(screen, R.id.seekbarSeconds, 5);
        // The slider counts seconds while the value is stored in milliseconds: 5 becomes 5000, and
        // the label shows 5.
        assertEquals(5000, settings().getInt("display_duration", -1));
        assertEquals("5", ((TextView) screen.findViewById(R.id.curSeconds)).getText().toString());

        screen.findViewById(R.id.cbVibrate).performClick();
        assertTrue(settings().getBool("vibration_enabled", false));

        screen.findViewById(R.id.btnAppearanceCtrl).performClick();
        assertEquals(PackageChooserActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewFrequencyIsNeverZeroAndRestartsTheService() {
        ReminderDisplayActivity screen = open();
        // Services started while the screen opened are cleared, so only starts caused by the
        // slider are seen.
        shadowOf(app).clearStartedServices();
        slide(screen, R.id.seekbarMinutes, 0);
        // A frequency of 0 minutes is raised to 1: 60000 ms is stored and the slider itself moves
        // back to 1.
        assertEquals(60000, settings().getInt("display_frequency", -1));
        assertEquals(1, ((SeekBar) screen.findViewById(R.id.seekbarMinutes)).getProgress());
        assertEquals(AnimationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        slide(screen, R.id.seekbarSeconds, 0);
        // A duration of 0 seconds is stored as 1000 ms, and unlike a frequency change it starts no
        // service.
        assertEquals(1000, settings().getInt("display_duration", -1));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void vibrationRowHiddenWithoutAVibrator() {
        // The device is made vibrator-less before the screen opens, so the row is hidden as it is
        // built.
        shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
        assertEquals(View.GONE, open().findViewById(R.id.vibration_container).getVisibility());
    }
}
