package com.velvaro.activities.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.velvaro.R;
import com.velvaro.activities.AgentActivity;
import com.velvaro.activities.EnquiryActivity;
import com.velvaro.activities.ProjectsActivity;
import com.velvaro.activities.views.lands.LandsActivity;
import com.velvaro.fragments.MyAccountFragment;
import com.velvaro.notifications.NotificationsActivity;
import com.velvaro.utils.Constants;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Utils;

/**
 * The hub a registered user lands on: an entry to each screen, the agents' area for admins, and
 * log out.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    PrefsManager prefsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        prefsManager = new PrefsManager(this);

        int[] entries = {R.id.home_projects, R.id.home_lands, R.id.home_account, R.id.home_notifications,
                R.id.home_enquiry, R.id.home_agent_projects, R.id.home_agent_lands, R.id.home_agent_apartments,
                R.id.home_logout};
        for (int entry : entries) {
            findViewById(entry).setOnClickListener(this);
        }
        findViewById(R.id.agent_entries).setVisibility(prefsManager.isAdmin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_projects) {
            startActivity(new Intent(this, ProjectsActivity.class));
        } else if (id == R.id.home_lands) {
            startActivity(new Intent(this, LandsActivity.class));
        } else if (id == R.id.home_notifications) {
            startActivity(new Intent(this, NotificationsActivity.class));
        } else if (id == R.id.home_enquiry) {
            startActivity(new Intent(this, EnquiryActivity.class));
        } else if (id == R.id.home_account) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_container, new MyAccountFragment())
                    .addToBackStack("account")
                    .commit();
        } else if (id == R.id.home_agent_projects) {
            startAgentArea(Constants.Extras.PROJECT);
        } else if (id == R.id.home_agent_lands) {
            startAgentArea(Constants.Extras.LAND);
        } else if (id == R.id.home_agent_apartments) {
            startAgentArea(Constants.Extras.APARTMENT);
        } else if (id == R.id.home_logout) {
            Utils.logOut(this, GoogleSignIn.getClient(this, WelcomeActivity.signInOptions(this)),
                    FirebaseAuth.getInstance(), prefsManager);
        }
    }

    private void startAgentArea(String listing) {
        Intent intent = new Intent(this, AgentActivity.class);
        intent.putExtra(Constants.Extras.FILTER, listing);
        startActivity(intent);
    }
}
