/*
 * Activity that asks the user to accept the terms before going on. A phrase inside the notice text
 * opens PrivacyPolicyActivity, and the button stores the agreement in PrefsManager and then calls
 * nextActivity. nextActivity moves to HomeActivity only when the user is already registered.
 */
package com.velvaro.deprecated.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.velvaro.R;
import com.velvaro.activities.PrivacyPolicyActivity;
import com.velvaro.activities.views.HomeActivity;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Utils;

public class SplashPolicies extends AppCompatActivity {
    PrefsManager prefsManager;
    TextView agreeNContinueTV, agreeNContinueTVBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_policies);
        prefsManager = new PrefsManager(this);
        agreeNContinueTV = findViewById(R.id.agreeNContinueTV);
        agreeNContinueTVBtn = findViewById(R.id.agreeNContinueTVBtn);
        Utils.createLink(agreeNContinueTV, "By continuing, you agree to Velvaro Agency Limited Terms of Service and Privacy Policy.",
                "Terms of Service and Privacy Policy", new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The policy screen is started without finishing this one, so pressing
                        // back returns to the agreement.
                        startActivity(new Intent(SplashPolicies.this, PrivacyPolicyActivity.class));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws the linked phrase in the accent colour with no underline, so it
                        // looks unlike plain text without the default link styling.
                        ds.setColor(ContextCompat.getColor(SplashPolicies.this, R.color.colorAccent));
                        ds.setUnderlineText(false);
                    }
                });
        agreeNContinueTVBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is saved before navigation, so it is stored even when nextActivity
                // does not leave this screen.
                prefsManager.setIsTermsAgreed(true);
                nextActivity();
            }
        });
    }

    private void nextActivity() {

        // When the user is not registered the tap saves the flag and nothing else happens; this
        // activity stays open.
        if (prefsManager.isRegistered()) {
            startActivity(new Intent(SplashPolicies.this, HomeActivity.class));
            // Finishing removes this screen from the back stack, so back from HomeActivity does
            // not return here.
            finish();
        }
    }
}
