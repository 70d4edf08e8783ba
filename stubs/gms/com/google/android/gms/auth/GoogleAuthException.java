/*
 * Stand-in for Google Play services auth (not served by any registry): the failure GoogleAuthUtil
 * reports when no token can be given.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    private static final long serialVersionUID = 1L;

    public GoogleAuthException(String message) {
        super(message);
    }
}
