/*
 * Stand-in for Google Play services auth (not served by any registry): a plain stand-in, no real
 * Google. The token for an account is "gtoken-" + its email; the userinfo stand-in server maps it
 * back to the account.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * This ignores scope and context, unlike Play services.
     */
    public static String getToken(Context context, String accountEmail, String scope) throws IOException, GoogleAuthException {
        if (accountEmail == null || accountEmail.isEmpty())
            throw new GoogleAuthException("No Google account given");
        return "gtoken-" + accountEmail;
    }
}
