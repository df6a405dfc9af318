package com.galrara.sdk.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Keeps the language the user chose.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * The chosen language, or the device's when none was chosen.
     */
    public static String getLanguage(Context context) {
        String language = new SharedPrefUtil(context).getString(SELECTED_LANGUAGE);
        return language.isEmpty() ? Locale.getDefault().getLanguage() : language;
    }

    public static void persist(Context context, String language) {
        new SharedPrefUtil(context).setString(SELECTED_LANGUAGE, language);
    }
}
