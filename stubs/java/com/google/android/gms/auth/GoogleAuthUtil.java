/*
 * Stand-in for Google sign-in (GoogleAuthUtil of Google Play services), which needs Google Play
 * services on the device and cannot be had here. GoogleAccountCredential (google-api-client-android)
 * asks it for the token of the chosen account; the token is "stub-token:" + the account name, from
 * which the backend stand-in (stubs/backend, StubBackendServer) reads the account.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final String TOKEN_PREFIX = "stub-token:";

    /**
     * The scope is ignored here, whereas the Play services GoogleAuthUtil asks Google for a token
     * of that scope.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return TOKEN_PREFIX + accountName;
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    public static void invalidateToken(Context context, String token) {
        // The tokens are made from the account name and kept nowhere: there is nothing to drop.
    }
}
