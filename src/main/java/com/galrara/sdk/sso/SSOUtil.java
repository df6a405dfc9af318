/*
 * Persists the signed-in user's state as one Gson-serialized AccountInfoAssemble in Android
 * AccountManager user data, and copies parts of it into shared preferences and a players file.
 * Each setter reads the whole record with getAccountInfo, changes one field and writes the whole
 * record back through commitAccountInfo, so the setter does nothing when no account of the type
 * holds user data. A second copy of the login user is kept as JSON in a preference; token, role
 * and QR status updates change both copies separately. downloadAccount and the narrower download
 * methods copy from the account record into preferences. Offline child activities are stored as
 * JSON blocks in extra user-data keys on the same account, listed by an index key, with a text
 * flag marking an upload in progress.
 */
package com.galrara.sdk.sso;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrara.sdk.SPApplication;
import com.galrara.sdk.beans.AppUpdateSettingsDO;
import com.galrara.sdk.beans.AvatarsDO;
import com.galrara.sdk.beans.ChildActivityDO;
import com.galrara.sdk.beans.LoginUserDO;
import com.galrara.sdk.beans.LostCharacterDO;
import com.galrara.sdk.beans.OmittedWordsDO;
import com.galrara.sdk.beans.ParentInfoDO;
import com.galrara.sdk.beans.PlayerDO;
import com.galrara.sdk.beans.PrivateWordsDO;
import com.galrara.sdk.utils.LocaleHelper;
import com.galrara.sdk.utils.SharedPrefUtil;
import com.galrara.sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Keeps the logged-in user as JSON of AccountInfoAssemble under "user_data" on an AccountManager
 * account of type "com.galrara.account", and mirrors parts of it into shared preferences.
 * Offline child activities are stored on the same account.
 */
public class SSOUtil {

    /**
     * Store user activity into {@link AccountManager}.
     * <pre>
     * We use a timestamp as the key of a activity block.
     * We use "USER_ACTIVITY_KEY" as the list of keys for the activities.
     * </pre>
     */
    public static final String USER_ACTIVITY_KEY = "USER_ACTIVITY_KEY";
    /**
     * User-data key holding "true" or "false" as text; deleteActivities sets it to the empty
     * string, which isActivityBeenUploading reads as false.
     */
    public static final String USER_ACTIVITY_STATE = "USER_ACTIVITY_STATE";

    /**
     * volatile makes the double-checked locking in get() publish a fully constructed instance to
     * other threads.
     */
    private static volatile SSOUtil INSTANCE;

    SharedPrefUtil mSharedPrefUtil;
    AccountManager mAccountManager;

    /**
     * Uses the application object from SPApplication.getInstance(), so that object must exist
     * before the first call to get().
     */
    private SSOUtil() {
        mSharedPrefUtil = new SharedPrefUtil(SPApplication.getInstance());
        mAccountManager = AccountManager.get(SPApplication.getInstance());
    }

    /**
     * 检测本地是否有保存账户信息
     */
    public boolean hasLoginAccount() {
        // Returns true only when some account of the type has non-empty user data that parses to a
        // record; accounts emptied by clearAllUserData count as logged out here, though
        // isAnyExists still sees them.
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble == null) {
            return false;
        }
        return true;
    }

    /**
     * The first null check skips the lock once the instance exists; the second, under the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static SSOUtil get() {
        if (INSTANCE == null) {
            synchronized (SSOUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SSOUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Copies the user into a ParentInfoDO by a JSON round trip, so only fields whose JSON names
     * match are carried over. It then mirrors the id, token, player limit, bucket URL and QR
     * status into separate preference keys.
     */
    private ParentInfoDO fillLocalUserPrefs(LoginUserDO userDO) {
        Gson gson = new Gson();
        ParentInfoDO loggedInUserResponseDO =
                gson.fromJson(gson.toJson(userDO), ParentInfoDO.class);
        mSharedPrefUtil.setString(
                "LOGIN_USER_INFO", gson.toJson(loggedInUserResponseDO));
        mSharedPrefUtil.setBoolean(
                "LOGIN_USER_STATUS", true);
        mSharedPrefUtil.setString(
                "LOGIN_USER_ID", userDO.getId());
        mSharedPrefUtil.setString(
                "LOGIN_USER_TOKEN", userDO.getTokenId());
        mSharedPrefUtil.setInteger(
                "PLAYERS_LIMIT", userDO.getPlayerLimit());
        mSharedPrefUtil.setString(
                "LOGIN_USER_BUCKET_URL", userDO.getBucketUrl());
        // getSettings() must be non-null here. Boolean.valueOf(String) gives true only for "true"
        // in any letter case, so a null or other status stores false.
        mSharedPrefUtil.setBoolean(
                "LOGIN_USER_QR_STATUS",
                Boolean.valueOf(userDO.getSettings().getQrCodeStatus()));
        return loggedInUserResponseDO;
    }

    /**
     * 添加账户信息
     */
    public void addAccount(LoginUserDO user) {
        // A new record holds only the user and account name, so players, language, playsets and
        // the other fields already stored for this user are replaced by their defaults.
        AccountInfoAssemble accountInfoAssemble = new AccountInfoAssemble();
        accountInfoAssemble.setLoginUserDO(user);
        accountInfoAssemble.setAccountName(user.getUsername());
        Account[] accounts = mAccountManager.getAccountsByType(
                AccountGeneral.ACCOUNT_TYPE);
        boolean isExist = false;
        // The match is by exact, case-sensitive name. When an account with that name exists, only
        // its user data is overwritten; otherwise a new account is added with no password and the
        // record as its initial user data.
        for (Account account : accounts) {
            if (account.name.equals(user.getUsername())) {
                isExist = true;
                break;
            }
        }
        Gson gson = new Gson();
        Account account = new Account(user.getUsername(),
                AccountGeneral.ACCOUNT_TYPE);
        if (isExist) {
            mAccountManager.setUserData(account, AccountGeneral.USER_DATA,
                    gson.toJson(accountInfoAssemble));
        } else {
            Bundle userData = new Bundle();
            userData.putString(AccountGeneral.USER_DATA,
                    gson.toJson(accountInfoAssemble));
            mAccountManager.addAccountExplicitly(account, null, userData);
        }
        // Writes the preference copy that getLocalUser reads; the account record and this copy are
        // updated independently from here on.
        mSharedPrefUtil.setString(AccountGeneral.PREF_LOGIN_UER,
                gson.toJson(user));
    }

    private void updateLocalUser(LoginUserDO user) {
        mSharedPrefUtil.setString(AccountGeneral.PREF_LOGIN_UER,
                new Gson().toJson(user));
    }

    /**
     * Returns null when the preference is missing or empty.
     */
    public LoginUserDO getLocalUser() {
        LoginUserDO user = null;
        String userJson = mSharedPrefUtil.getString(
                AccountGeneral.PREF_LOGIN_UER);
        if (!TextUtils.isEmpty(userJson)) {
            user = new Gson().fromJson(userJson, LoginUserDO.class);
        }
        return user;
    }

    /**
     * 保存用户选择的语言信息到账户
     */
    public void setLanguage(String language) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            accountInfoAssemble.setLanguage(language);
            commitAccountInfo(accountInfoAssemble);
        }
    }

    /**
     * 更新账户和本地保存的用户token
     */
    public void updateToken(String token) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            // Assumes the stored record has a login user; updateRole checks for null here, but
            // this method does not.
            accountInfoAssemble.getLoginUserDO().setTokenId(token);
            commitAccountInfo(accountInfoAssemble);
        }
        // The preference copy is updated even when no account record exists, and the reverse also
        // holds.
        LoginUserDO userDO = getLocalUser();
        if (userDO != null) {
            userDO.setTokenId(token);
            updateLocalUser(userDO);
        }
    }

    /**
     * 保存用户的玩家信息到账户
     */
    public void setPlayers(List<PlayerDO> players) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            accountInfoAssemble.setPlayers(players);
            commitAccountInfo(accountInfoAssemble);
        }
    }

    /**
     * 保存用户选择的玩家到账户
     */
    public void setSelectedPlayer(PlayerDO playerDO) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            accountInfoAssemble.setSelectedPlayer(playerDO);
            commitAccountInfo(accountInfoAssemble);
        }
    }

    /**
     * 保存用户选择的Playsets信息到账户
     */
    public void setRememberedPlaysets(Set<String> playsets) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            accountInfoAssemble.setRememberedPlaysets(playsets);
            commitAccountInfo(accountInfoAssemble);
        }
    }

    /**
     * 保存用户选择的省电模式信息到账户
     */
    public void setBatterySaver(boolean batterySaver) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            accountInfoAssemble.setBatterySaver(batterySaver);
            commitAccountInfo(accountInfoAssemble);
        }
    }

    /**
     * 保存用户选择的lost characters到账户
     */
    public void setLostCharacters(List<LostCharacterDO> characters) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            accountInfoAssemble.setLostCharacters(characters);
            commitAccountInfo(accountInfoAssemble);
        }
    }

    /**
     * 保存用户的private words到账户
     */
    public void setPrivateWords(List<PrivateWordsDO> privateWords) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            accountInfoAssemble.setPrivateWords(privateWords);
            commitAccountInfo(accountInfoAssemble);
        }
    }

    /**
     * 保存用户的omitted words到账户
     */
    public void setOmittedWords(OmittedWordsDO omittedWords) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            accountInfoAssemble.setOmittedWords(omittedWords);
            commitAccountInfo(accountInfoAssemble);
        }
    }

    /**
     * 保存用户选择的generic avatars到账户
     */
    public void setGenericAvatars(List<AvatarsDO> avatars) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            accountInfoAssemble.setGenericAvatars(avatars);
            commitAccountInfo(accountInfoAssemble);
        }
    }

    /**
     * Each copy is written only when its settings object is non-null. The LOGIN_USER_QR_STATUS
     * preference set in fillLocalUserPrefs is not changed here; it is refreshed only by
     * downloadAccount.
     */
    public void updateQRCodeStatus(String qrCodeStatus) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            AppUpdateSettingsDO settingsDO = accountInfoAssemble.getLoginUserDO().getSettings();
            if (settingsDO != null) {
                settingsDO.setQrCodeStatus(qrCodeStatus);
                commitAccountInfo(accountInfoAssemble);
            }
        }
        LoginUserDO userDO = getLocalUser();
        if (userDO != null) {
            AppUpdateSettingsDO settingsDO = userDO.getSettings();
            if (settingsDO != null) {
                settingsDO.setQrCodeStatus(qrCodeStatus);
                updateLocalUser(userDO);
            }
        }
    }

    /**
     * Changes the role in both the account record and the preference copy; either step is skipped
     * when its user is missing.
     */
    public void updateRole(String role) {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            LoginUserDO userDO = accountInfoAssemble.getLoginUserDO();
            if (userDO != null) {
                userDO.setRole(role);
                commitAccountInfo(accountInfoAssemble);
            }
        }
        LoginUserDO userDO = getLocalUser();
        if (userDO != null) {
            userDO.setRole(role);
            updateLocalUser(userDO);
        }
    }

    /**
     * Accounts are kept but their user data is emptied. Afterwards getLoginedAccount returns null,
     * so the activity blocks and upload flag on those accounts are not read until user data is
     * written again. Preference keys written by fillLocalUserPrefs and downloadAllData, other than
     * the ones deleted below, are left as they are.
     */
    public void logoutClear() {
        clearAllUserData();
        mSharedPrefUtil.deleteFromSP(AccountGeneral.PREF_LOST_LETTERS);
        mSharedPrefUtil.deleteFromSP(AccountGeneral.PREF_PRIVATE_WORDS);
        mSharedPrefUtil.deleteFromSP(AccountGeneral.PREF_OMITTED_WORDS);
        mSharedPrefUtil.deleteFromSP(AccountGeneral.PREF_GENERIC_AVATARS);
        mSharedPrefUtil.deleteFromSP(AccountGeneral.PREF_LOGIN_UER);
    }

    public void downloadAccount() {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            // The stored user must have non-null settings, because fillLocalUserPrefs reads the QR
            // status from them.
            fillLocalUserPrefs(accountInfoAssemble.getLoginUserDO());
            // Runs after the preference mirror so that the whole record is copied only when the
            // record exists.
            downloadAllData(accountInfoAssemble);
        }
    }

    /**
     * Gson writes a null players list as the text "null" into the players file. The selected
     * player is written only when non-null, so an earlier selection in preferences remains when
     * the record has none.
     */
    private void downloadAllData(AccountInfoAssemble accountInfoAssemble) {
        Util.savePlayersListToFile(SPApplication.getInstance(),
                new Gson().toJson(accountInfoAssemble.getPlayers()));
        PlayerDO playerDO =accountInfoAssemble.getSelectedPlayer();
        if (playerDO != null) {
            mSharedPrefUtil.setString(
                    "SELECTED_PLAYER",
                    new Gson().toJson(playerDO));
        }
        mSharedPrefUtil.setStringSet("REMEMBER_PLAYSET",
                accountInfoAssemble.getRememberedPlaysets());
        mSharedPrefUtil.setBoolean("BATTER_SAVER",
                accountInfoAssemble.isBatterySaver());
        Gson gson = new Gson();
        mSharedPrefUtil.setString(AccountGeneral.PREF_LOST_LETTERS,
                gson.toJson(accountInfoAssemble.getLostCharacters()));
        mSharedPrefUtil.setString(AccountGeneral.PREF_PRIVATE_WORDS,
                gson.toJson(accountInfoAssemble.getPrivateWords()));
        mSharedPrefUtil.setString(AccountGeneral.PREF_OMITTED_WORDS,
                gson.toJson(accountInfoAssemble.getOmittedWords()));
        mSharedPrefUtil.setString(AccountGeneral.PREF_GENERIC_AVATARS,
                gson.toJson(accountInfoAssemble.getGenericAvatars()));
        // Language is applied last and only changes the saved locale when it differs from the
        // current one.
        updateLocalLanguage(accountInfoAssemble.getLanguage());
    }

    /**
     * Copies only the playset and battery-saver settings, leaving the other preferences untouched.
     */
    public void downloadPlaysetSettings() {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            mSharedPrefUtil.setStringSet("REMEMBER_PLAYSET",
                    accountInfoAssemble.getRememberedPlaysets());
            mSharedPrefUtil.setBoolean("BATTER_SAVER",
                    accountInfoAssemble.isBatterySaver());
        }
    }

    /**
     * A null language leaves the saved locale as it is, and an equal one skips the persist call.
     */
    private void updateLocalLanguage(String language) {
        if (language != null) {
            if (!language.equals(LocaleHelper.getLanguage(SPApplication.getInstance()))) {
                LocaleHelper.persist(SPApplication.getInstance(), language);
            }
        }
    }

    public void downloadLostLetters() {
        AccountInfoAssemble accountInfoAssemble = getAccountInfo();
        if (accountInfoAssemble != null) {
            mSharedPrefUtil.setString(AccountGeneral.PREF_LOST_LETTERS,
                    new Gson().toJson(accountInfoAssemble.getLostCharacters()));
        }
    }

    /**
     * 将账户信息保存到账户
     */
    private void commitAccountInfo(AccountInfoAssemble accountInfoAssemble) {
        // An Account is identified by name and type, so rebuilding it from the stored name
        // addresses the account that addAccount created for that user.
        Account account = new Account(accountInfoAssemble.getAccountName(),
                AccountGeneral.ACCOUNT_TYPE);
        mAccountManager.setUserData(account, AccountGeneral.USER_DATA,
                new Gson().toJson(accountInfoAssemble));
    }

    /**
     * 获取Account信息
     */
    public AccountInfoAssemble getAccountInfo() {
        // Takes the first account, in getAccountsByType order, whose user data is non-empty, and
        // stops there. With several such accounts, the others are ignored. It returns null when
        // there is none.
        AccountInfoAssemble accountInfoAssemble = null;
        Account[] accounts = mAccountManager.getAccountsByType(
                AccountGeneral.ACCOUNT_TYPE);
        for (Account account : accounts) {
            String userData = mAccountManager.getUserData(account,
                    AccountGeneral.USER_DATA);
            if (!TextUtils.isEmpty(userData)) {
                accountInfoAssemble = new Gson().fromJson(userData, AccountInfoAssemble.class);
                break;
            }
        }
        return accountInfoAssemble;
    }

    /**
     * Writes an empty string instead of removing the account, which is what getAccountInfo and
     * getLoginedAccount treat as no data.
     */
    public void clearAllUserData() {
        Account[] accounts = mAccountManager.getAccountsByType(
                AccountGeneral.ACCOUNT_TYPE);
        for (Account account : accounts) {
            mAccountManager.setUserData(account, AccountGeneral.USER_DATA, "");
        }
    }

    /**
     * Counts accounts of the type whether or not they hold user data.
     */
    public boolean isAnyExists() {
        boolean isAnyExists = false;
        Account[] accounts = mAccountManager.getAccountsByType(AccountGeneral.ACCOUNT_TYPE);
        if (accounts != null && accounts.length > 0) {
            isAnyExists = true;
        }
        return isAnyExists;
    }

    /**
     * Uses the same rule as getAccountInfo, so activities are stored on the account whose record
     * is being read.
     */
    public Account getLoginedAccount() {
        Account[] accounts = mAccountManager.getAccountsByType(AccountGeneral.ACCOUNT_TYPE);
        for (Account account : accounts) {
            String userData = mAccountManager.getUserData(account, AccountGeneral.USER_DATA);
            if (!TextUtils.isEmpty(userData)) {
                return account;
            }
        }

        return null;
    }


    /**
     * Get whether child activity has been uploading. To protect concurrent uploading, we
     * using the "state" to check whether the request should be proceed.
     * <pre>
     * If it returns <b>false</b>, current request could be proceed;
     * If it returns <b>true</b>, current request should be canceled.
     * </pre>
     * <p>
     * {@link #setActivityState(boolean)} should be called when upload finished.
     */
    public boolean isActivityBeenUploading() {
        // Returns false when there is no account or the flag is empty; otherwise it returns true
        // only for "true" in any letter case.
        Account account = getLoginedAccount();
        if (account != null) {
            String state = mAccountManager.getUserData(account, USER_ACTIVITY_STATE);
            if (!TextUtils.isEmpty(state)) {
                return Boolean.valueOf(state);
            }
        }
        return false;
    }


    /**
     * Manually set the uploading state. Make sure to update the state when upload finished.
     */
    public void setActivityState(boolean isUploading) {
        Account account = getLoginedAccount();
        if (account != null) {
            mAccountManager.setUserData(account, USER_ACTIVITY_STATE, String.valueOf(isUploading));
        }
    }

    /**
     * Retrieve all child activities from the {@link AccountManager}.
     *
     * @return a list of activities, return a empty list if no activities found.
     */
    public List<ChildActivityDO> getListOfChildActivitiesFromAccount() {
        // Blocks are read in index order, which is the order addActivity appended them in.
        List<ChildActivityDO> activities = new ArrayList<>();
        Account account = getLoginedAccount();
        if (account != null) {
            Gson gson = new Gson();
            // The index lists one key per block, and each block holds a JSON list of activities.
            // A block that is missing or empty (not written yet, or its write failed) is skipped.
            List<String> keys = getActivityKeys(account);
            for (String key : keys) {
                List<ChildActivityDO> activityList = gson.fromJson(mAccountManager.getUserData(account,
                        key), new TypeToken<List<ChildActivityDO>>() {
                }.getType());
                if (activityList != null) {
                    activities.addAll(activityList);
                }
            }
        }
        return activities;
    }

    /**
     * Check whether has offline activity, true for it has.
     */
    public boolean hasOfflineActivity() {
        // A null account gives an empty key list and so false. Any key in the index counts, even
        // if its block is empty.
        Account account = getLoginedAccount();
        return !getActivityKeys(account).isEmpty();
    }

    /**
     * Never returns null: a null account, an empty index or JSON that parses to null all give a
     * new empty list.
     */
    private List<String> getActivityKeys(Account account) {
        List<String> keys = null;
        if (account != null) {
            String keyJson = mAccountManager.getUserData(account, USER_ACTIVITY_KEY);
            if (!TextUtils.isEmpty(keyJson)) {
                keys = new Gson().fromJson(keyJson, new TypeToken<List<String>>() {
                }.getType());
            }
        }
        if (keys == null) {
            keys = new ArrayList<>();
        }
        return keys;
    }

    /**
     * Replaces the whole index with the given list.
     */
    private void setActivityKeys(Account account, List<String> keys) {
        if (account != null && keys != null) {
            mAccountManager.setUserData(account, USER_ACTIVITY_KEY, new Gson().toJson(keys));
        }
    }

    /**
     * Re-reads the index before appending, and writes it back even when the key is empty and
     * nothing was added.
     */
    private void addActivityKey(Account account, String key) {
        List<String> keys = getActivityKeys(account);
        if (!TextUtils.isEmpty(key) && keys != null) {
            keys.add(key);
        }
        setActivityKeys(account, keys);
    }

    /**
     * Add a list of activities to {@link Account} with a timestamp as its key.
     */
    public void addActivity(List<ChildActivityDO> activity) {
        Account account = getLoginedAccount();
        if (account != null && activity != null) {
            // The key is the wall-clock time in milliseconds as decimal text, so 1234 ms gives the
            // key "1234", or the next number that no block has yet when a call in the same
            // millisecond took it. It is also the name of the user-data entry that holds this block.
            List<String> keys = getActivityKeys(account);
            long time = System.currentTimeMillis();
            // Example: if the index holds "1000" and "1001" and the clock reads 1000, the loop
            // stops at 1002.
            while (keys.contains(Long.toString(time))) {
                time++;
            }
            String key = Long.toString(time);
            // The index entry is written before the block itself.
            addActivityKey(account, key);
            mAccountManager.setUserData(account, key, new Gson().toJson(activity));
        }
    }

    /**
     * Clean all child activities.
     */
    public void deleteActivities() {
        // Each listed block, the index and the flag are set to empty strings rather than removed.
        // Readers treat those entries as absent, so hasOfflineActivity then returns false.
        Account account = getLoginedAccount();
        List<String> keys = getActivityKeys(account);
        if (account != null && keys != null) {
            for(String key : keys) {
                mAccountManager.setUserData(account, key, "");
            }
            mAccountManager.setUserData(account, USER_ACTIVITY_KEY, "");
            mAccountManager.setUserData(account, USER_ACTIVITY_STATE, "");
        }
    }
}
