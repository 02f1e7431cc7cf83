/*
 * Stand-in for Google Play services' GoogleSignIn: Google sign-in can't be had on these machines.
 * Reads the account the stand-in picker (SignInPickerActivity) put in its result intent; a result
 * without one (the user went back) fails with ApiException 12501, sign-in cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Any intent without an account id counts as a cancel here, whereas Play services reports
        // the status the sign-in flow actually ended with.
        if (data == null || data.getStringExtra(SignInPickerActivity.EXTRA_ACCOUNT_ID) == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        String photo = data.getStringExtra(SignInPickerActivity.EXTRA_PHOTO_URL);
        return Tasks.forResult(new GoogleSignInAccount(
                data.getStringExtra(SignInPickerActivity.EXTRA_ACCOUNT_ID),
                data.getStringExtra(SignInPickerActivity.EXTRA_ID_TOKEN),
                data.getStringExtra(SignInPickerActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInPickerActivity.EXTRA_DISPLAY_NAME),
                photo == null ? null : Uri.parse(photo)));
    }
}
