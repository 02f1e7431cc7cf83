/*
 * Stand-in for Google Play services' GoogleSignInClient: Google sign-in can't be had on these
 * machines. Its sign-in intent opens the stand-in account picker (SignInPickerActivity); no server
 * is asked, so signing out has nothing to undo.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInPickerActivity.class)
                .putExtra(SignInPickerActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(SignInPickerActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    public Task<Void> signOut() {
        // Does nothing and completes at once, whereas Play services' signOut clears the account
        // the app had signed in.
        return Tasks.forResult(null);
    }
}
