/*
 * Checks where the launcher leads, depending on the registered and terms flags in PrefsManager. It
 * also covers the terms screen's link and agree button, and Home's logout and admin-only entries.
 * Robolectric gives each test a fresh application, so the flags start unset. next reads the class
 * name of the activity an activity last started.
 */
package com.velvaro.start;

import static com.velvaro.testing.Screens.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velvaro.R;
import com.velvaro.activities.PrivacyPolicyActivity;
import com.velvaro.activities.views.HomeActivity;
import com.velvaro.activities.views.WelcomeActivity;
import com.velvaro.deprecated.views.SplashPolicies;
import com.velvaro.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 2 and 11: where the launcher leads, the terms screen, and log out from Home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Application app;
    private PrefsManager prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefsManager(app);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls give successive
     * starts. When nothing was started it gives null, and this line then throws.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newUserIsAskedToSignIn() throws Exception {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        // A new user stays on the welcome screen instead of being forwarded.
        assertFalse(welcome.isFinishing());
        assertEquals("Sign in with Google", ((TextView) welcome.findViewById(R.id.sign_in)).getText().toString());
    }

    @Test
    public void registeredUserGoesStraightHome() throws Exception {
        prefs.setRegistered(true);
        prefs.setIsTermsAgreed(true);
        Activity welcome = launch();
        // With both flags set, the welcome screen finishes and starts Home.
        assertTrue(welcome.isFinishing());
        assertEquals(HomeActivity.class.getName(), next(welcome));
    }

    @Test
    public void registeredUserAgreesToTermsThenReachesHome() throws Exception {
        prefs.setRegistered(true);
        Activity welcome = launch();
        // Registered without agreeing to the terms leads to SplashPolicies.
        assertEquals(SplashPolicies.class.getName(), next(welcome));

        // SplashPolicies is built directly, without the launcher's intent.
        SplashPolicies terms = Robolectric.buildActivity(SplashPolicies.class).setup().get();
        TextView link = terms.findViewById(R.id.agreeNContinueTV);
        Spanned text = (Spanned) link.getText();
        // The first ClickableSpan is invoked with the TextView, as a tap on the link would be. It
        // must start PrivacyPolicyActivity.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        assertEquals(PrivacyPolicyActivity.class.getName(), next(terms));

        terms.findViewById(R.id.agreeNContinueTVBtn).performClick();
        assertTrue(prefs.isTermsAgreed());
        assertEquals(HomeActivity.class.getName(), next(terms));
    }

    @Test
    public void homeShowsAgentEntriesOnlyToAdminsAndLogsOut() throws Exception {
        prefs.setRegistered(true);
        // A session is set so that logout's clearing can be seen: the session becomes an empty
        // string and registered becomes false.
        prefs.setSession("a-session");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.agent_entries).getVisibility());

        home.findViewById(R.id.home_logout).performClick();
        assertTrue(home.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), next(home));
        assertFalse(prefs.isRegistered());
        assertEquals("", prefs.getSession());

        // The admin flag is set after logout. A new Home must then show the agent entries even
        // though registered is false.
        prefs.setIsAdmin(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.agent_entries).getVisibility());
    }
}
