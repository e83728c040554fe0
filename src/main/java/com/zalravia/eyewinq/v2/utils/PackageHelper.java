/*
 * Caches the apps that have a launcher activity, keyed by package name and iterated in label
 * order, and keeps the user's per-app disabled flags in preferences as one semicolon-separated
 * string of package names. getInstance shares one instance and builds a new one, with a fresh
 * query and flags read back from preferences, once more than ten minutes have passed since the
 * last build. disableApp changes a flag in the cache and rewrites the whole stored list, while
 * isAppDisabled answers from the cache alone. Static helpers, which do not use the cache, find the
 * foreground package by one of three routes chosen by platform version, resolve the home launcher
 * and test the system flag.
 */
package com.zalravia.eyewinq.v2.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Stat;
import com.zalravia.eyewinq.v2.Const;
import com.zalravia.eyewinq.v2.Defaults;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PackageHelper {

    private static final String TAG = PackageHelper.class.getName();

    /**
     * Iterates in ascending label order, ties broken by package name, because its comparator looks
     * up each key in the map the cache was built from.
     */
    private TreeMap<String, MyAppInfo> mSortedApps;
    private static PackageHelper mPackageHelper = null;
    private AndroidSettings mAndroidSettings;

    /**
     * Static and set only by the constructor; with EXPIRATION_TIME, which is 600,000 ms, it
     * decides when getInstance builds a new instance.
     */
    private static long lastrefresh = 0;
    private static long EXPIRATION_TIME = 10 * 60 * 1000;//expire 10 minutes

    /**
     * Private constructor that loads the list of installed apps (no need to reload them every single time
     *
     * @param context
     */
    private PackageHelper(Context context) {
        // The map must be complete before the TreeMap is filled, since the comparator reads labels
        // from this same map.
        HashMap<String, MyAppInfo> hashMyApps = getListOfApplications(context);
        Log.i(TAG, ".constructor: creating package helper app count = " + hashMyApps.size());

        // ValueComparator reverses MyAppInfo's descending order, so keys iterate ascending by
        // label; packages with equal labels are ordered by package name, so each is kept.
        mSortedApps = new TreeMap<String, MyAppInfo>(new ValueComparator(hashMyApps));
        mSortedApps.putAll(hashMyApps);

        // Preferences must be attached before markDisabledApps reads them; AndroidSettings only
        // takes these if it holds none yet.
        mAndroidSettings = AndroidSettings.getInstance(context.getSharedPreferences(Const.PREFERENCES_XML, Context.MODE_PRIVATE));

        markDisabledApps();

        // Set last, so the ten-minute window counts from the end of the build.
        lastrefresh = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Singleton method for all the calls
     *
     * @param context
     * @return
     */
    public synchronized static PackageHelper getInstance(Context context) {
        // Example: built at t=0, a call at t=600,000 ms reuses the instance and one at 600,001
        // builds a new one; callers still holding the old instance or its map keep the old list.
        if (mPackageHelper == null
                || (Calendar.getInstance().getTimeInMillis() > (lastrefresh + EXPIRATION_TIME))) {
            mPackageHelper = new PackageHelper(context);
        }
        return mPackageHelper;
    }

    private void markDisabledApps() {
        // mark the disabled apps stored in the preferences
        String disabledAppsValue = mAndroidSettings.get(Const.DISABLED_APPS, Defaults.DISABLED_APPS);
        // Example: "a;b" gives "a" and "b"; an empty stored value gives one empty entry that
        // matches no package, and names of packages not in the cache are skipped.
        String[] disabledApps = disabledAppsValue.split(";");
        for (int counter = 0; counter < disabledApps.length; counter++) {
            String pkg = disabledApps[counter];
            if (mSortedApps.containsKey(pkg)) {
                mSortedApps.get(pkg).isDisabled = true;
            }
        }
    }

    /**
     * Set a package as disabled
     *
     * @param pkgName
     * @param disabled
     */
    public void disableApp(String pkgName, boolean disabled) {
        // An unknown package changes no flag, yet the stored list below is still rewritten from
        // the cache.
        if (mSortedApps.containsKey(pkgName)) {
            mSortedApps.get(pkgName).isDisabled = disabled;
        }

        // Built from cached apps only, in label order, so stored names of packages no longer in
        // the cache are dropped; disabled "a" and "b" give "a;b;", trimmed below to "a;b".
        StringBuffer sb = new StringBuffer();
        for (MyAppInfo app : mSortedApps.values()) {
            if (app.isDisabled) {
                sb.append(app.packageName).append(";");
            }
        }

        // With nothing disabled the empty string is stored, which markDisabledApps reads back as
        // no disabled apps.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        // save it with the preferences
        mAndroidSettings.put(Const.DISABLED_APPS, sb.toString());
    }

    /**
     * Verify is the package is disabled
     *
     * @param pkgName
     * @return
     */
    public boolean isAppDisabled(String pkgName) {
        Log.d(TAG, ".isAppDisabled: apps count = " + mSortedApps.size());

        // A package missing from the cache, such as one installed after the last build or without
        // a launcher activity, counts as disabled.
        return mSortedApps.containsKey(pkgName) ? mSortedApps.get(pkgName).isDisabled : true;
    }

    public TreeMap<String, MyAppInfo> getApps() {
        return mSortedApps;
    }

    /**
     * Verify if the named process is running
     *
     * @param context
     * @param processName
     * @return
     */
    public static boolean isNamedProcessRunning(Context context, String processName) {
        boolean retVal = false;
        // A null name returns false without querying; otherwise the match is on the exact process
        // name, and the foreground test only logs.
        if (processName != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.d(TAG, ".isNamedProcessRunning: Found process running at foreground = " + processInfo.processName);
                }
                if (processName.equals(processInfo.processName)) {
                    retVal = true;
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * Get the current application running in the foreground
     *
     * @param ctx
     * @return
     */
    public static String getCurrentApplication(final Context ctx) {
        // Stays "" when the middle route finds no foreground process; the newest route can return
        // null instead.
        String retVal = "";
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        // Usage stats from API 24 on, foreground processes from the AndroidProcesses library on
        // API 21 to 23, and the top activity of the first running task before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            retVal = getTopPackage(ctx);
            Log.d(TAG, "getCurrentApplication: SDK 24,packageName = " + retVal);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // fix for Android 5
            final List<AndroidAppProcess> processes = AndroidProcesses.getRunningForegroundApps(ctx);

            if (processes.size() > 0) {
                Log.d(TAG, "----------------------------");
                // this is a simple test, verify if the process state is R
                // R - running state, other states are S and T, return the first process in that state
                // if no process has the R state, get the one with the biggest stime
                long stime = 0;
                int topIndex = 0;
                // The first process in state 'R' wins at once; otherwise the largest stime wins,
                // so stimes 5, 9 and 7 pick index 1, and when no stime exceeds 0 index 0 is kept.
                for (int counter = 0; counter < processes.size(); counter++) {
                    AndroidAppProcess processInfo = processes.get(counter);
                    try {
                        Stat stat = processInfo.stat();
                        if (stat.state() == 'R') {
                            topIndex = counter;
                            break;
                        }

                        Log.d(TAG, "getCurrentApplication: package = " + processInfo.getPackageName() + " state = " + stat.state() + " startTime = " + stat.stime());
                        if (stat.stime() > stime) {
                            topIndex = counter;
                            stime = stat.stime();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "getCurrentApplication: exception", e);
                    }
                }

                AndroidAppProcess appProcess = processes.get(topIndex);
                retVal = appProcess.getPackageName();
                Log.d(TAG, "getCurrentApplication: packageName = " + retVal + " ******");
            }
        } else {
            // Asks for at most one task and takes index 0 as the current one.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo task = tasks.get(0); // current task
            ComponentName rootActivity = task.topActivity;
            retVal = rootActivity.getPackageName();
        }

        return retVal;
    }

    /**
     * Get the applications installed
     *
     * @param context
     * @return
     */
    private HashMap<String, MyAppInfo> getListOfApplications(final Context context) {
        PackageManager pm = context.getPackageManager();
        HashMap<String, MyAppInfo> apps = new HashMap<String, MyAppInfo>();

        // Only activities with MAIN and LAUNCHER are returned; an app with several of them still
        // yields one entry, since the map is keyed by package name.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

        Iterator it = pkgAppsList.iterator();
        while (it.hasNext()) {
            ResolveInfo ri = (ResolveInfo) it.next();

            ApplicationInfo appInfo = ri.activityInfo.applicationInfo;
            Drawable icon = null;

            // A package whose icon lookup fails is still added, with a null icon.
            try {
                icon = pm.getApplicationIcon(appInfo.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, ".getListOfApplications: Could not obtain icon name for package " + appInfo.packageName);
            }


            MyAppInfo info = new MyAppInfo(appInfo.packageName,
                    pm.getApplicationLabel(appInfo).toString(),
                    icon,
                    PackageHelper.isSystemPackage(appInfo));
            apps.put(info.packageName, info);

        }

        return apps;
    }

    /**
     * Get the package of the launcher, or null if it cannot be resolved
     *
     * @return
     */
    public static String getLauncherPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);

        String retVal = null;
        if (resolveInfo == null) {
            Log.e(TAG, ".getLauncherPackage: The home package was not identified");
        } else {
            retVal = resolveInfo.activityInfo.packageName;
        }

        return retVal;
    }


    // most recently used package within the last hour, null without usage access
    @TargetApi(Build.VERSION_CODES.N)
    private static String getTopPackage(Context ctx) {
        // Needs usage access; otherwise the result stays null.
        String retVal = null;

        if (!needPermissionForBlocking(ctx)) {
            long ts = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
            // Daily-interval stats over the last hour (3,600,000 ms), sorted so the most recently
            // used package is first.
            List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    ts - 1000 * 60 * 60, ts);
            if (usageStats != null && usageStats.size() != 0) {
                Collections.sort(usageStats, new RecentUseComparator());
                retVal = usageStats.get(0).getPackageName();
            }
        }

        return retVal;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static boolean needPermissionForBlocking(Context context) {
        // True unless the usage-stats op mode is MODE_ALLOWED, so any other mode, or failing to
        // look up this app's own package, reports that permission is needed.
        boolean retVal = true;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            retVal = (mode != AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            retVal = true;
        }

        return retVal;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static class RecentUseComparator implements Comparator<UsageStats> {
        @Override
        public int compare(UsageStats lhs, UsageStats rhs) {
            // Descending by last use: a package last used at 200 ms sorts before one at 100 ms.
            return (lhs.getLastTimeUsed() > rhs.getLastTimeUsed()) ? -1 : (lhs.getLastTimeUsed() == rhs.getLastTimeUsed()) ? 0 : 1;
        }
    }

    public static boolean isSystemPackage(PackageInfo pkgInfo) {
        return (isSystemPackage(pkgInfo.applicationInfo));
    }

    public static boolean isSystemPackage(ResolveInfo ri) {
        return (isSystemPackage(ri.activityInfo.applicationInfo));
    }

    /**
     * Every overload reduces to this test of the FLAG_SYSTEM bit on the application flags.
     */
    public static boolean isSystemPackage(ApplicationInfo appInfo) {
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Orders keys by their values in the backing map, reversed; because MyAppInfo already reverses
     * labels, the two reversals give "Alpha" before "Beta".
     */
    private static class ValueComparator<K extends Comparable<K>, V extends Comparable<V>> implements Comparator<K> {

        private final Map<K, V> map;

        public ValueComparator(Map<K, V> map) {
            this.map = map;
        }

        @Override
        public int compare(K o1, K o2) {
            // Values are looked up on every comparison, so ordering follows the map given at
            // construction, not the values stored in the TreeMap.
            V v1 = map.get(o1), v2 = map.get(o2);
            // Equal values, or a key missing from the backing map, fall back to the keys' order,
            // so only the same key compares as 0.
            int result = ((v1 != null) && (v2 != null)) ? v2.compareTo(v1) : 0;
            return (result != 0) ? result : o1.compareTo(o2);
        }
    }
}
