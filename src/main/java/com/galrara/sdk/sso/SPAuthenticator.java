/*
 * Answers account requests for the SDK's account type from state held by SSOUtil and
 * AccountManager. addAccount creates nothing and only reports the account that SSOUtil marks as
 * logged in. getAuthToken reads the token from the JSON kept in the account's user data. Both
 * return a result bundle holding either the account's name and type or an error code and message.
 * Every other authenticator operation throws UnsupportedOperationException.
 */
package com.galrara.sdk.sso;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;

/**
 * Authenticator of the "com.galrara.account" accounts that SSOUtil keeps, so other SP apps can
 * ask for the logged-in account and its token.
 */
public class SPAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Kept to reach AccountManager when a token is asked for.
     */
    private final Context mContext;

    public SPAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Answers the account SSOUtil holds as logged in, or an error when nobody is logged in.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Bundle result = new Bundle();
        // Reads SSOUtil's logged-in account at the moment of the request; null means no account is
        // logged in.
        Account account = SSOUtil.get().getLoginedAccount();
        if (account == null) {
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_REQUEST);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "No SP account is logged in");
        } else {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        }
        return result;
    }

    /**
     * Answers the token kept in the account's user data.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // The user data under AccountGeneral.USER_DATA is parsed as AccountInfoAssemble JSON.
        String userData = AccountManager.get(mContext).getUserData(account, AccountGeneral.USER_DATA);
        AccountInfoAssemble accountInfo = new Gson().fromJson(userData, AccountInfoAssemble.class);
        Bundle result = new Bundle();
        // Gson returns null for null or empty input, so an account with no user data falls into
        // this error branch.
        if (accountInfo == null) {
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "The account is logged out");
        } else {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            // The token comes from the stored login user, not from AccountManager's token cache.
            result.putString(AccountManager.KEY_AUTHTOKEN, accountInfo.getLoginUserDO().getTokenId());
        }
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Editing properties, confirming and updating credentials, token labels and feature checks
        // are not supported.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }
}
