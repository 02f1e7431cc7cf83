package com.velvaro.activities.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.velvaro.R;
import com.velvaro.deprecated.views.SplashPolicies;
import com.velvaro.model.User;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;

/**
 * The launcher. A registered user goes on to Home (through the terms screen until they are
 * agreed); anyone else signs in with Google and then registers a phone number.
 */
public class WelcomeActivity extends AppCompatActivity {

    private static final int RC_SIGN_IN = 9001;
    private static String TAG = "WelcomeActivity";

    PrefsManager prefsManager;
    FirebaseAuth mAuth;
    GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefsManager = new PrefsManager(this);

        if (prefsManager.isRegistered()) {
            startActivity(new Intent(this, prefsManager.isTermsAgreed() ? HomeActivity.class : SplashPolicies.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_welcome);
        mAuth = FirebaseAuth.getInstance();
        mGoogleSignInClient = GoogleSignIn.getClient(this, signInOptions(this));

        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    static GoogleSignInOptions signInOptions(AppCompatActivity activity) {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            firebaseAuthWithGoogle(account);
        } catch (ApiException e) {
            LogCS.e(TAG, "Google sign in failed " + e.getStatusCode());
            Toast.makeText(this, "Sign in failed. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    Toast.makeText(WelcomeActivity.this, "Sign in failed. Please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                FirebaseUser firebaseUser = mAuth.getCurrentUser();
                String[] names = (firebaseUser.getDisplayName() != null ? firebaseUser.getDisplayName() : "").split(" ");
                User user = new User();
                user.user_first_name = names[0];
                user.user_last_name = names.length > 1 ? names[1] : "";
                user.user_display_name = firebaseUser.getDisplayName();
                user.user_email = firebaseUser.getEmail();
                user.user_avatar = firebaseUser.getPhotoUrl() != null ? firebaseUser.getPhotoUrl().toString() : "";
                user.user_uid = firebaseUser.getUid();
                prefsManager.saveUserInfo(user);

                startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
                finish();
            }
        });
    }
}
