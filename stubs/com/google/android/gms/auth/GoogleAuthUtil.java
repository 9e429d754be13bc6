// Stand-in for Google auth: hands out a token derived from the account name and scope.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return UUID.nameUUIDFromBytes((accountName + "|" + scope).getBytes("UTF-8")).toString();
    }
}
