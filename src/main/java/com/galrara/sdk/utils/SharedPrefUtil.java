/*
 * Wraps a single private preferences file that every instance opens by the same name, so
 * separately made instances see the same values.
 */
package com.galrara.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's one preferences file.
 */
public class SharedPrefUtil {

    private static final String PREF_NAME = "galrara_sdk_prefs";

    private final SharedPreferences preferences;

    public SharedPrefUtil(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null; LocaleHelper's emptiness test relies
        // on this.
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A copy that the caller may change; an empty set when the key is absent.
     */
    public Set<String> getStringSet(String key) {
        // Copying keeps callers from changing the set held inside the preferences.
        return new HashSet<>(preferences.getStringSet(key, new HashSet<String>()));
    }

    /**
     * A null set removes the key.
     */
    public void setStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    public void deleteFromSP(String key) {
        preferences.edit().remove(key).apply();
    }
}
