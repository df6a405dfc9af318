/*
 * Holds the fixed string keys for the sign-on code: an intent action and extras, the JSON field
 * names that AccountInfoAssemble binds through its SerializedName annotations, the account type,
 * and preference names. Changing a value changes every place that reads or writes that key, and
 * JSON already stored under the old string will no longer match it.
 */
package com.galrara.sdk.sso;

/**
 * The main class to hold the account-related final strings
 */
public class AccountGeneral {
    //action
    public final static String ACTION_LANGUAGE_CHANGED = "GalraRa_language_changed";

    //param
    public final static String EXTRA_FROM = "SP_extra_from";
    public final static String EXTRA_LANGUAGE = "SP_extra_language";

    public final static String ACCOUNT_NAME = "account_name";

    public final static String LANGUAGE = "language";

    public final static String BATTERY_SAVER = "battery_saver";

    public final static String LOGIN_USER_INFO = "login_user_info";

    public final static String ACCOUNT_TYPE = "com.galrara.account";

    public final static String PLAYER_LIST = "player_list";

    public final static String SELECTED_PLAYER = "selected_player";

    public static final String OMITTED_WORDS = "omitted_words";
    public static final String PRIVATE_WORDS = "private_words";

    public static final String LOST_CHARACTERS = "lost_characters";

    public static final String REMEMBERED_PLAYSETS = "remembered_playset";

    public static final String GENERIC_AVATARS = "generic_avatars";


    public final static String PREF_LOGIN_UER = "sso_login_user";
    public final static String PREF_LOST_LETTERS = "lost_letters";
    /**
     * PREF_OMITTED_WORDS, PREF_PRIVATE_WORDS and PREF_GENERIC_AVATARS reuse the JSON keys, so each
     * preference name and its field name stay one string; PREF_LOST_LETTERS holds a different
     * string from LOST_CHARACTERS.
     */
    public final static String PREF_OMITTED_WORDS = OMITTED_WORDS;
    public final static String PREF_PRIVATE_WORDS = PRIVATE_WORDS;
    public final static String PREF_GENERIC_AVATARS = GENERIC_AVATARS;
    public final static String USER_DATA = "user_data";
}
