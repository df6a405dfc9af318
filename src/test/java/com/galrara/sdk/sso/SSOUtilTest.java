/*
 * Tests SSOUtil as the account store. downloadAccount mirrors the logged-in account and its
 * settings into preferences, the players file and the locale. Updates change both the account's
 * user and the local user. After logout the account stays but setters do nothing. Offline child
 * activities queue in order under an index and are cleared together.
 */
package com.galrara.sdk.sso;

import static com.galrara.sdk.TestSupport.forgetSingletons;
import static com.galrara.sdk.TestSupport.login;
import static com.galrara.sdk.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.content.Context;

import com.galrara.sdk.beans.ChildActivityDO;
import com.galrara.sdk.beans.PlayerDO;
import com.galrara.sdk.utils.LocaleHelper;
import com.galrara.sdk.utils.SharedPrefUtil;
import com.galrara.sdk.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SSOUtilTest {

    private static ChildActivityDO activity(String word) {
        ChildActivityDO activity = new ChildActivityDO();
        activity.setWord(word);
        return activity;
    }

    @Test
    public void aLoggedInAccountIsMirroredIntoPreferencesPlayersFileAndLanguage() throws Exception {
        login("parent-1", "token-1", false);
        SSOUtil sso = SSOUtil.get();
        // The setters change the account; downloadAccount, called afterwards, copies their values
        // out.
        sso.setLanguage("fr");
        sso.setPlayers(Arrays.asList(new PlayerDO(), new PlayerDO()));
        sso.setRememberedPlaysets(Collections.singleton("AA:BB"));
        sso.setBatterySaver(true);
        sso.setLostCharacters(Collections.emptyList());
        sso.downloadAccount();

        SharedPrefUtil prefs = prefs();
        assertTrue(sso.hasLoginAccount());
        assertEquals("parent-1@example.com", sso.getLoginedAccount().name);
        assertEquals("parent-1", prefs.getString("LOGIN_USER_ID"));
        assertEquals("token-1", prefs.getString("LOGIN_USER_TOKEN"));
        // PLAYERS_LIMIT is read straight from the preferences file as an int, since it is stored
        // as an int.
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("galrara_sdk_prefs",
                Context.MODE_PRIVATE).getInt("PLAYERS_LIMIT", 0));
        assertEquals("bucket/parent-1", prefs.getString("LOGIN_USER_BUCKET_URL"));
        assertFalse(prefs.getBoolean("LOGIN_USER_QR_STATUS"));
        JsonObject parent = new Gson().fromJson(prefs.getString("LOGIN_USER_INFO"), JsonObject.class);
        assertEquals("parent-1", parent.get("id").getAsString());
        // The stored user info leaves the token out; the token is kept under LOGIN_USER_TOKEN.
        assertFalse(parent.has("tokenId"));
        assertEquals(Collections.singleton("AA:BB"), prefs.getStringSet("REMEMBER_PLAYSET"));
        assertTrue(prefs.getBoolean("BATTER_SAVER"));
        // An empty lost-letters list is stored as "[]".
        assertEquals("[]", prefs.getString("lost_letters"));
        assertEquals("fr", LocaleHelper.getLanguage(RuntimeEnvironment.getApplication()));
        try (FileInputStream players = RuntimeEnvironment.getApplication().openFileInput(Util.PLAYERS_FILE)) {
            // Two empty PlayerDO objects serialize as "[{},{}]".
            assertEquals("[{},{}]", new String(players.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("parent-1", sso.getLocalUser().getId());
    }

    @Test
    public void tokenQrStatusAndRoleChangeBothTheAccountAndTheLocalUser() throws Exception {
        login("parent-2", "token-2", false);
        SSOUtil sso = SSOUtil.get();
        sso.updateToken("token-3");
        sso.updateQRCodeStatus("true");
        sso.updateRole("teacher");
        Gson gson = new Gson();
        // The same three checks run on both serialized users, the account's and the local one.
        for (String json : Arrays.asList(gson.toJson(sso.getAccountInfo().getLoginUserDO()), gson.toJson(sso.getLocalUser()))) {
            JsonObject user = gson.fromJson(json, JsonObject.class);
            assertEquals("token-3", user.get("tokenId").getAsString());
            assertEquals("true", user.getAsJsonObject("settings").get("qrCodeStatus").getAsString());
            assertEquals("teacher", user.get("role").getAsString());
        }
        sso.downloadAccount();
        // The string "true" in settings becomes a true preference boolean once downloaded.
        assertTrue(prefs().getBoolean("LOGIN_USER_QR_STATUS"));
    }

    @Test
    public void afterLogoutTheAccountStaysButNobodyIsLoggedInAndSettersDoNothing() throws Exception {
        login("parent-3", "token-3", false);
        SSOUtil sso = SSOUtil.get();
        sso.logoutClear();
        assertFalse(sso.hasLoginAccount());
        // isAnyExists is still true because logout keeps the account while clearing the login.
        assertTrue(sso.isAnyExists());
        assertNull(sso.getLoginedAccount());
        assertNull(sso.getLocalUser());
        sso.setLanguage("de");
        sso.setActivityState(true);
        // With nobody logged in, setLanguage and setActivityState change nothing: the account info
        // is null and the uploading flag stays false.
        assertNull(sso.getAccountInfo());
        assertFalse(sso.isActivityBeenUploading());

        sso.addAccount(new Gson().fromJson("{\"id\":\"parent-3\",\"username\":\"parent-3@example.com\"}",
                com.galrara.sdk.beans.LoginUserDO.class));
        assertTrue(sso.hasLoginAccount());
        // Adding the same user again leaves one account of this type, not two.
        assertEquals(1, android.accounts.AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType(AccountGeneral.ACCOUNT_TYPE).length);
    }

    @Test
    public void offlineActivitiesQueueInOrderUntilDeleted() throws Exception {
        forgetSingletons();
        SSOUtil sso = SSOUtil.get();
        // With no account, addActivity is ignored and nothing is queued.
        sso.addActivity(Collections.singletonList(activity("ignored")));
        assertFalse(sso.hasOfflineActivity());

        login("parent-4", "token-4", false);
        // login replaced the singleton, so the earlier reference points at an old instance and is
        // fetched again.
        sso = SSOUtil.get();
        sso.addActivity(Arrays.asList(activity("cat"), activity("dog")));
        sso.addActivity(Collections.singletonList(activity("sun")));
        assertTrue(sso.hasOfflineActivity());
        List<ChildActivityDO> queued = sso.getListOfChildActivitiesFromAccount();
        assertEquals(3, queued.size());
        // Separate calls append in order, so "sun" from the second call ends up last.
        assertEquals("sun", queued.get(2).getWord());

        sso.setActivityState(true);
        assertTrue(sso.isActivityBeenUploading());
        sso.deleteActivities();
        assertFalse(sso.hasOfflineActivity());
        // deleteActivities empties the queue and also clears the uploading flag.
        assertFalse(sso.isActivityBeenUploading());
        assertTrue(sso.getListOfChildActivitiesFromAccount().isEmpty());

        // The index names a block that is not written yet, as between addActivity's two writes.
        AccountManager.get(RuntimeEnvironment.getApplication()).setUserData(sso.getLoginedAccount(),
                SSOUtil.USER_ACTIVITY_KEY, "[\"1234\"]");
        // An index entry whose block is missing gives an empty list rather than an exception.
        assertTrue(sso.getListOfChildActivitiesFromAccount().isEmpty());
    }
}
