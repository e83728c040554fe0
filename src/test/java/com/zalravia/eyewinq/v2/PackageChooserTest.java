/*
 * Tests the app-choosing screen and the helper behind it against a stored "disabled_apps" value.
 * The first test seeds that value and opens the screen. It checks that the rows come out in order
 * with the stored package checked, and that ticking and unticking a checkbox rewrites the value at
 * once. The second test stores nothing and checks what the helper reports: every installed app is
 * unmarked, the YouTube package counts as disabled anyway, and removing it leaves an empty string
 * stored.
 */
package com.zalravia.eyewinq.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravia.eyewinq.v2.utils.MyAppInfo;
import com.zalravia.eyewinq.v2.utils.PackageHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PackageChooserTest extends DeviceSetup {

    /**
     * The packages go in out of order, so the expected list proves the screen reorders them. Two
     * share the label Camera, and the expected order puts com.c before com.d.
     */
    private void installApps() throws Exception {
        installApp("com.a", "Alpha");
        installApp("com.e", "Echo");
        installApp("com.c", "Camera");
        installApp("com.d", "Camera");
        installApp("com.b", "Beta");
    }

    /** Each listed app as "package label checked", in the list's order. */
    private List<String> rows(ListView list) {
        // Rows are read from the list's items, where the isDisabled field is what a row's checkbox
        // shows, rather than from child views.
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            MyAppInfo app = (MyAppInfo) list.getItemAtPosition(i);
            rows.add(app.packageName + " " + app.appLabel + " " + app.isDisabled);
        }
        return rows;
    }

    @Test
    public void checkingAnAppStoresItAndUncheckingRemovesIt() throws Exception {
        installApps();
        // Stored before the activity is built, so the list loads with com.d already checked.
        settings().put("disabled_apps", "com.d");
        PackageChooserActivity chooser = Robolectric.buildActivity(PackageChooserActivity.class).setup().get();
        idle();
        assertEquals(app.getString(R.string.appearance_control),
                ((TextView) chooser.findViewById(R.id.title)).getText().toString());
        ListView list = chooser.findViewById(R.id.list);
        // The test app itself appears as the last row, labelled eyeWinq, and com.d is the only
        // checked row.
        assertEquals("[com.a Alpha false, com.b Beta false, com.c Camera false, com.d Camera true, "
                + "com.e Echo false, " + app.getPackageName() + " eyeWinq false]", rows(list).toString());

        CheckBox beta = list.getChildAt(1).findViewById(R.id.cbDisable);
        // Checking the title confirms that child 1 really is the Beta row before its checkbox is
        // clicked.
        assertEquals("Beta", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        beta.performClick();
        // com.b comes before com.d although com.d was stored first, so the new package is not
        // simply appended to the value.
        assertEquals("com.b;com.d", settings().get("disabled_apps", null));
        ((CheckBox) list.getChildAt(3).findViewById(R.id.cbDisable)).performClick();
        assertEquals("com.b", settings().get("disabled_apps", null));
    }

    @Test
    public void defaultListWithNoneOfItsAppsInstalledMarksNoApp() throws Exception {
        installApps();
        PackageHelper helper = PackageHelper.getInstance(app);
        for (MyAppInfo info : helper.getApps().values()) {
            assertFalse(info.packageName, info.isDisabled);
            assertFalse(helper.isAppDisabled(info.packageName));
        }
        // YouTube is not installed, yet it counts as disabled when no value has been stored.
        assertTrue(helper.isAppDisabled("com.google.android.youtube"));
        helper.disableApp("com.google.android.youtube", false);
        // Removing the only listed package stores an empty string, not null.
        assertEquals("", settings().get("disabled_apps", null));
    }
}
