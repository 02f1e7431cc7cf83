package com.velvaro.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvaro.R;

/**
 * The terms of service and privacy policy, linked from the terms screen.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setTitle(R.string.privacy_policy_title);
    }
}
