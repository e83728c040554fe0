package com.zalravia.eyewinq.v2.utils;

import android.content.SharedPreferences;

/**
 * Manages settings with shared preference
 *
 */
public class AndroidSettings {

    /**
     * One instance per process. The first non-null SharedPreferences passed to getInstance becomes
     * the backing store.
     */
    private static AndroidSettings mInstance = null;
    protected SharedPreferences mPrefs;

    private AndroidSettings(SharedPreferences pref) {
        this.mPrefs = pref;
    }

    /**
     * Get the instance of AndroidSettings
     *
     * @return
     */
    public static synchronized AndroidSettings getInstance() {
        // Returns an instance whose preferences may still be null. Any read or write then fails
        // until getInstance has been given preferences.
        return getInstance(null);
    }

    public static synchronized AndroidSettings getInstance(SharedPreferences pref) {
        if (mInstance == null) {
            mInstance = new AndroidSettings(pref);
        }
        // Covers an instance first made through getInstance() with no preferences. The first later
        // call that supplies preferences attaches them.
        if (mInstance.mPrefs == null) {
            mInstance.mPrefs = pref;
        }
        return mInstance;
    }

    /**
     * Loads the value for a specific key
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public String get(String key, String defaultValue) {

        // Every value is stored as a String. The typed getters below parse this string.
        String retVal = mPrefs.getString(key, null);
        // A missing key is written back with the default, so the first read persists the default.
        // A null default leaves the key missing and returns null.
        if (retVal == null && defaultValue != null) {
            this.put(key, defaultValue);
            retVal = defaultValue;
        }

        return retVal;
    }

    /**
     * Get the integer value of a key
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public int getInt(String key, int defaultValue) {
        int retVal = defaultValue;

        // The default goes through String form, so a missing key is saved as, for example, "0".
        String strVal = get(key, defaultValue + "");
        try {
            // Stored text that is not a number, such as "abc", makes this return the default
            // instead of failing.
            retVal = Integer.parseInt(strVal);
        } catch (NumberFormatException ignore) {
        }

        return retVal;
    }

    /**
     * Get the long value for the key
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public long getLong(String key, long defaultValue) {
        long retVal = defaultValue;

        String strVal = get(key, defaultValue + "");

        try {
            retVal = Long.parseLong(strVal);
        } catch (NumberFormatException ignore) {
        }

        return retVal;
    }

    /**
     * Get a bool value for the key
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public boolean getBool(String key, boolean defaultValue) {
        boolean retVal = defaultValue;

        String strVal = get(key, defaultValue + "");
        // Only "1", "yes" or "true" (any case) count as true. Any other stored text reads as
        // false, even when the default is true.
        retVal = "1".equals(strVal) || ("yes".equalsIgnoreCase(strVal)) || ("true".equalsIgnoreCase(strVal));

        return retVal;
    }

    /**
     * Sets a value for a key
     */
    public void put(String key, String value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is saved.
        editor.commit();
    }

}
