/*
 * Checks the account authenticator. The bound service returns a binder that answers for the
 * IAccountAuthenticator interface. SPAuthenticator reports the logged-in account and its token, or
 * an error code when nobody is logged in.
 */
package com.galrara.sdk.sso;

import static com.galrara.sdk.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPAuthenticatorServiceTest {

    @Test
    public void boundServiceAnswersTheLoggedInAccountAndItsToken() throws Exception {
        IBinder binder = Robolectric.buildService(SPAuthenticatorService.class).create().get()
                .onBind(new Intent("android.accounts.AccountAuthenticator"));
        // A non-null local interface shows the binder is an in-process stub for that descriptor.
        assertNotNull(binder.queryLocalInterface("android.accounts.IAccountAuthenticator"));

        login("parent-5", "token-5", false);
        SPAuthenticator authenticator = new SPAuthenticator(RuntimeEnvironment.getApplication());
        // Every argument except the account type is null; the answer names the account after the
        // user's username.
        Bundle added = authenticator.addAccount(null, AccountGeneral.ACCOUNT_TYPE, null, null, null);
        assertEquals("parent-5@example.com", added.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(AccountGeneral.ACCOUNT_TYPE, added.getString(AccountManager.KEY_ACCOUNT_TYPE));
        Bundle token = authenticator.getAuthToken(null, SSOUtil.get().getLoginedAccount(), null, null);
        // The token must be the one passed to login.
        assertEquals("token-5", token.getString(AccountManager.KEY_AUTHTOKEN));
    }

    @Test
    public void withNobodyLoggedInAddAccountAnswersAnError() throws Exception {
        login("parent-6", "token-6", false);
        // After logoutClear the account is still stored but nobody is logged in, so addAccount
        // answers with KEY_ERROR_CODE.
        SSOUtil.get().logoutClear();
        Bundle added = new SPAuthenticator(RuntimeEnvironment.getApplication())
                .addAccount(null, AccountGeneral.ACCOUNT_TYPE, null, null, null);
        assertTrue(added.containsKey(AccountManager.KEY_ERROR_CODE));
    }
}
