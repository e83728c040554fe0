/*
 * Opens the About and dry-eyes information screens with a title extra and checks the texts they
 * show. It then taps a dry-eyes topic and builds the details screen from the intent that tap
 * started.
 */
package com.zalravia.eyewinq.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalravia.eyewinq.v2.view.HeaderGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InformationScreensTest extends DeviceSetup {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTitleAndBothTextsAsHtml() {
        Intent intent = new Intent(app, AboutEyeWinqActivity.class).putExtra(Const.TITLE, "About eyeWinq");
        Activity about = Robolectric.buildActivity(AboutEyeWinqActivity.class, intent).setup().get();
        assertEquals("About eyeWinq", text(about, R.id.title));
        for (int id : new int[] {R.id.details1, R.id.details2}) {
            assertTrue(text(about, id).length() > 0);
            // No "<" left in the text means the HTML was rendered, not shown with its tags.
            assertTrue(!text(about, id).contains("<"));
        }
    }

    @Test
    public void dryEyesTopicOpensItsDetails() {
        Intent intent = new Intent(app, DryEyesInformationActivity.class).putExtra(Const.TITLE, "Dry eyes");
        Activity info = Robolectric.buildActivity(DryEyesInformationActivity.class, intent).setup().get();
        // Runs work the screen posted while it was set up, before the grid is read.
        idle();
        assertEquals("Dry eyes", text(info, R.id.title));
        assertEquals(app.getString(R.string.dry_eyes_intro), text(info, R.id.intro));

        String[] topics = app.getResources().getStringArray(R.array.dry_eyes_topics);
        // tap matches positions by item equality, so the grid's items must be the topic strings
        // themselves. Header positions come first and are skipped as long as their data differ.
        tap((HeaderGridView) info.findViewById(R.id.grid), topics[1]);
        Intent details = shadowOf(info).getNextStartedActivity();
        assertEquals(DryEyesDetailsActivity.class.getName(), details.getComponent().getClassName());

        // The intent started by the tap builds the details screen, which must show topic 1 and the
        // matching contents entry.
        Activity shown = Robolectric.buildActivity(DryEyesDetailsActivity.class, details).setup().get();
        assertEquals(topics[1], text(shown, R.id.title));
        assertEquals(app.getResources().getStringArray(R.array.dry_eyes_contents)[1], text(shown, R.id.details));
    }
}
