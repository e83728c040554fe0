package com.zalravia.eyewinq.v2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.AbsListView;

import com.zalravia.eyewinq.v2.utils.AndroidSettings;
import com.zalravia.eyewinq.v2.utils.PackageHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * The device's part for the tests: installed apps, activities that take an intent, usage access.
 * The app's own singletons outlive a test in Robolectric's sandbox, so each test starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceSetup {
    protected Application app;
    protected ShadowPackageManager packages;

    @Before
    public void startDevice() throws Exception {
        // Clears each static field whose type is the class itself, so getInstance builds a new
        // instance for this test's application.
        for (Class<?> type : new Class<?>[] {AndroidSettings.class, PackageHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    // set with a null target works only on static fields; an instance field of
                    // that type would make it throw.
                    field.set(null, null);
                }
            }
        }
        // The splash screen's background loading runs at once, so no test sees it late.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        packages = shadowOf(app.getPackageManager());
        // Every test starts with usage access granted; tests revoke it where they need to.
        grantUsageAccess(true);
    }

    protected AndroidSettings settings() {
        // Goes through getInstance, so after the reset it is built on this test's preferences.
        return AndroidSettings.getInstance(app.getSharedPreferences(Const.PREFERENCES_XML, Context.MODE_PRIVATE));
    }

    protected void grantUsageAccess(boolean granted) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid,
                app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** An activity of package pkg that takes intents matching filter. */
    protected ComponentName addActivity(String pkg, String name, IntentFilter filter) throws Exception {
        ComponentName component = new ComponentName(pkg, name);
        packages.addActivityIfNotPresent(component);
        // Implicit intents passed to startActivity are resolved only against filters with
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(component, filter);
        return component;
    }

    /** An installed app with a launcher activity. */
    protected void installApp(String pkg, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Used as the app's name wherever its label is shown.
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher activity is named after the package, for example com.reader.Main.
        addActivity(pkg, pkg + ".Main", filter);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell or row that shows item, as a user would pick it by its text. */
    protected static void tap(AbsListView view, Object item) {
        // Searches all adapter positions, not only those shown on screen.
        for (int position = 0; position < view.getCount(); position++) {
            if (item.equals(view.getItemAtPosition(position))) {
                // Fails on a disabled item rather than clicking it.
                assertTrue(view.getAdapter().isEnabled(position));
                // getChildAt counts from the first visible position, so the item must be on
                // screen: position 7 with 4 first visible is child 3.
                view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()),
                        position, view.getItemIdAtPosition(position));
                // Lets work the click posts to the main looper run before the caller checks its
                // results.
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }
}
