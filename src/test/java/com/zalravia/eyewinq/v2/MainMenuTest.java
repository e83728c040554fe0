/*
 * Tests the main screen. Each entry of the header grid is tapped by its text and the started
 * intent is checked, including what happens when no app takes the mail or store intent. Also
 * tested are the rate-us dialog, which the show_popup extra brings up, and the usage-access
 * dialog, each with its choices and their effect on settings. Fake apps for a store and for the
 * usage access settings screen are added only in tests that need them.
 */
package com.zalravia.eyewinq.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravia.eyewinq.v2.view.HeaderGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends DeviceSetup {

    /**
     * setup() brings the activity to resumed; idle then runs tasks it posted before the test reads
     * its views or fragments.
     */
    private MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    private MainActivity open() {
        return open(new Intent(app, MainActivity.class));
    }

    /**
     * The second read must be null, so a tap starts at most one activity; the result is null when
     * nothing was started.
     */
    private Intent tapTopic(MainActivity main, int index) {
        HeaderGridView grid = main.findViewById(R.id.grid);
        tap(grid, app.getResources().getStringArray(R.array.main_topics)[index]);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNull(shadowOf(main).getNextStartedActivity());
        return started;
    }

    private void addStore() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // A VIEW handler for the market scheme, so store links resolve to an app.
        filter.addDataScheme("market");
        addActivity("com.store", "com.store.Details", filter);
    }

    private ComponentName addUsageSettings() throws Exception {
        // An activity for the usage access settings action, standing for the system settings
        // screen.
        return addActivity("com.android.settings", "com.android.settings.Settings$UsageAccessSettingsActivity",
                new IntentFilter("android.settings.USAGE_ACCESS_SETTINGS"));
    }

    @Test
    public void eachTopicOpensItsScreenOrIntent() throws Exception {
        addStore();
        MainActivity main = open();
        String[] topics = app.getResources().getStringArray(R.array.main_topics);
        // The first three topics open app screens, each given the topic's own text as its title.
        Class<?>[] screens = {ReminderDisplayActivity.class, AboutEyeWinqActivity.class, DryEyesInformationActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent screen = tapTopic(main, i);
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            assertEquals(topics[i], screen.getStringExtra(Const.TITLE));
        }

        // Topic 3 is a chooser wrapping a SEND intent whose text contains the share subject
        // string.
        Intent share = tapTopic(main, 3);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.facebook_subject)));

        Intent mail = tapTopic(main, 4);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent sendTo = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        // Topic 4 is a chooser wrapping an intent whose data's scheme-specific part is the contact
        // address, for a mailto URI the address itself.
        assertEquals(Const.CONTACTUS_EMAIL, sendTo.getData().getSchemeSpecificPart());

        Intent store = tapTopic(main, 5);
        // Topic 5 opens the first store location.
        assertEquals(Const.APP_STORES_LOCATIONS[0], store.getDataString());
    }

    @Test
    public void mailWithoutAnyAppThatTakesItShowsAToast() {
        // With activity checking on, starting an intent that no activity resolves fails as on a
        // device, and the screen must show the no-email toast and leave nothing started.
        shadowOf(app).checkActivities(true);
        MainActivity main = open();
        assertNull(tapTopic(main, 4));
        assertEquals(app.getString(R.string.no_email_clients), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeLinkDoesNothingWithoutAStore() {
        // Activity checking is off here, so the null result means the screen itself did not start
        // the store intent.
        assertNull(tapTopic(open(), 5));
    }

    private DialogFragment dialog(MainActivity main, String tag) {
        // Dialogs are found by fragment tag: "dialog" for rating, "permissions" for usage access.
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
    }

    private void choose(DialogFragment dialog, String choice) {
        tap((ListView) dialog.getDialog().findViewById(R.id.list), choice);
        // A choice must also dismiss the dialog.
        assertNull(dialog.getDialog());
    }

    @Test
    public void rateDialogRatesOrTurnsOffOrPutsOffThePopup() throws Exception {
        addStore();
        Intent intent = new Intent(app, MainActivity.class).putExtra("show_popup", true);
        String[] later = app.getResources().getStringArray(R.array.rateus_popup);

        MainActivity main = open(intent);
        // Rating opens the first store location.
        choose(dialog(main, "dialog"), app.getString(R.string.rate_on_google));
        assertEquals(Const.APP_STORES_LOCATIONS[0], shadowOf(main).getNextStartedActivity().getDataString());

        // Choice 1 of the popup resets the start count to 0 and removes show_popup, so counting
        // starts over.
        settings().put("start_count", "10");
        choose(dialog(open(intent), "dialog"), later[1]);
        assertEquals(0, settings().getInt("start_count", -1));
        assertNull(settings().get("show_popup", null));

        // Choice 0 stores show_popup as false, which turns the popup off.
        choose(dialog(open(intent), "dialog"), later[0]);
        assertFalse(settings().getBool("show_popup", true));
    }

    @Test
    public void ratePopupOnlyWithTheExtra() {
        // No rate dialog without the extra, or with it set to false.
        assertNull(dialog(open(), "dialog"));
        assertNull(dialog(open(new Intent(app, MainActivity.class).putExtra("show_popup", false)), "dialog"));
    }

    @Test
    public void usageDialogOpensSettingsOrStopsAsking() throws Exception {
        ComponentName settingsScreen = addUsageSettings();
        // Without access and with a settings screen present, the usage dialog appears with its
        // message.
        grantUsageAccess(false);
        String[] choices = app.getResources().getStringArray(R.array.usage_permissions);

        MainActivity main = open();
        DialogFragment dialog = dialog(main, "permissions");
        assertEquals(app.getString(R.string.usage_stats_dialog_msg),
                ((TextView) dialog.getDialog().findViewById(R.id.dialog_msg)).getText().toString());
        choose(dialog, choices[0]);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(settingsScreen, opened.getComponent());
        // Choice 0 opens the usage settings screen in a new task.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        choose(dialog(open(), "permissions"), choices[1]);
        // Choice 1 keeps asking, with show_usage_alert true; choice 2 stops asking, and the next
        // open shows no dialog.
        assertTrue(settings().getBool("show_usage_alert", false));
        choose(dialog(open(), "permissions"), choices[2]);
        assertFalse(settings().getBool("show_usage_alert", true));
        assertNull(dialog(open(), "permissions"));
    }

    @Test
    public void noUsageDialogWithAccessOrWithoutASettingsScreen() throws Exception {
        grantUsageAccess(false);
        // No usage dialog without a settings screen, nor once access is granted.
        assertNull(dialog(open(), "permissions"));
        addUsageSettings();
        grantUsageAccess(true);
        assertNull(dialog(open(), "permissions"));
    }
}
