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
public class HomeActivity extends AppCompatActivity {

    PrefsManager prefsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        prefsManager = new PrefsManager(this);

        findViewById(R.id.home_projects).setOnClickListener(open(ProjectsActivity.class));
        findViewById(R.id.home_lands).setOnClickListener(open(LandsActivity.class));
        findViewById(R.id.home_notifications).setOnClickListener(open(NotificationsActivity.class));
        findViewById(R.id.home_enquiry).setOnClickListener(open(EnquiryActivity.class));
        findViewById(R.id.home_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.home_container, new MyAccountFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        findViewById(R.id.agent_entries).setVisibility(prefsManager.isAdmin() ? View.VISIBLE : View.GONE);
        findViewById(R.id.home_agent_projects).setOnClickListener(open(AgentActivity.class, Constants.Extras.FILTER, Constants.Extras.PROJECT));
        findViewById(R.id.home_agent_lands).setOnClickListener(open(AgentActivity.class, Constants.Extras.FILTER, Constants.Extras.LAND));
        findViewById(R.id.home_agent_apartments).setOnClickListener(open(AgentActivity.class, Constants.Extras.FILTER, Constants.Extras.APARTMENT));
        findViewById(R.id.home_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.logOut(HomeActivity.this, GoogleSignIn.getClient(HomeActivity.this,
                        WelcomeActivity.signInOptions(HomeActivity.this)), FirebaseAuth.getInstance(), prefsManager);
            }
        });
    }

    /** An entry that opens a screen; extras are name/value pairs. */
    private View.OnClickListener open(final Class<?> screen, final String... extras) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, screen);
                for (int i = 0; i + 1 < extras.length; i += 2) {
                    intent.putExtra(extras[i], extras[i + 1]);
                }
                startActivity(intent);
            }
        };
    }
}
