/*
 * Walks sign-up end to end against the stub server. The launcher's welcome screen is driven
 * through the Google sign-in picker, whose result is fed back by hand. The register screen then
 * takes a phone number, requests an OTP, reads that code from the server's SMS outbox and submits
 * it. Other tests cover the permissions asked for at submit, a wrong code and resend, and form
 * validation. setUp resets the server's seed data and grants phone state and location, and the
 * permissions test undoes those grants first.
 */
package com.velvaro.start;

import static com.velvaro.testing.Screens.launch;
import static com.velvaro.testing.Screens.message;
import static com.velvaro.testing.StubBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.auth.api.signin.SignInPickerActivity;
import com.velvaro.R;
import com.velvaro.activities.views.HomeActivity;
import com.velvaro.activities.views.RegisterActivity;
import com.velvaro.activities.views.WelcomeActivity;
import com.velvaro.stub.StubServer;
import com.velvaro.testing.StubBackend;
import com.velvaro.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 1: from the launcher, Google sign-in, then the phone number and its OTP, then Home. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Held in full form. The form is given PHONE.substring(3), and the server's outbox and the
     * saved prefs are keyed by the full value.
     */
    private static final String PHONE = "254733000003";

    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubBackend.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Launches the manifest's launcher, signs in with the Google stand-in and returns the register screen. */
    private RegisterActivity signInWithGoogle() throws Exception {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        welcome.findViewById(R.id.sign_in).performClick();

        // The sign-in click starts the picker for a result. Its fields are found by view tag, and
        // its result code and intent are handed back through receiveResult. Idling then lets
        // WelcomeActivity start RegisterActivity.
        Intent pick = shadowOf(welcome).getNextStartedActivityForResult().intent;
        SignInPickerActivity picker = Robolectric.buildActivity(SignInPickerActivity.class, pick).setup().get();
        View form = picker.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("name")).setText("Wanjiru Kamau");
        ((EditText) form.findViewWithTag("email")).setText("wanjiru@example.com");
        form.findViewWithTag("sign_in").performClick();
        shadowOf(welcome).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String requestCode(final RegisterActivity register) {
        ((EditText) register.findViewById(R.id.phone_number)).setText(PHONE.substring(3));
        register.findViewById(R.id.submit).performClick();
        final ViewFlipper flipper = register.findViewById(R.id.flipper);
        // Child 1 is the OTP page. The flip happens only after the HTTP reply, so the test waits
        // for it.
        await(() -> flipper.getDisplayedChild() == 1);
        // Takes the first run of four or more digits in the last SMS sent to PHONE. For example, a
        // text "code 4821, valid 5 min" gives "4821".
        Matcher code = Pattern.compile("\\d{4,}").matcher(server.lastSmsTo(PHONE));
        assertTrue(code.find());
        return code.group();
    }

    @Test
    public void newUserSignsUpWithOtpAndReachesHome() throws Exception {
        final RegisterActivity register = signInWithGoogle();
        // The Google display name is split into the first and last name fields.
        assertEquals("Wanjiru", text(register, R.id.first_name));
        assertEquals("Kamau", text(register, R.id.last_name));

        ((EditText) register.findViewById(R.id.otp)).setText(requestCode(register));
        register.findViewById(R.id.submit_otp).performClick();
        // The screen finishes only once verification succeeds. Home must be the activity it
        // started.
        await(() -> register.isFinishing());

        assertEquals(HomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        PrefsManager prefs = new PrefsManager(app);
        assertTrue(prefs.isRegistered());
        assertEquals(PHONE, prefs.getPhoneNumber());
        assertEquals("wanjiru@example.com", prefs.getEmail());
        assertFalse(prefs.getSession().isEmpty());
        assertFalse(prefs.getUserToken().isEmpty());
        assertFalse(prefs.isAdmin());
    }

    @Test
    public void phoneStateAndLocationGrantedAtSubmitSendTheCode() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        RegisterActivity register = signInWithGoogle();
        ((EditText) register.findViewById(R.id.phone_number)).setText(PHONE.substring(3));
        register.findViewById(R.id.submit).performClick();
        // Submit must ask first for phone state with request code 8. Robolectric shows no dialog,
        // so the grant and its result are given by hand, where 0 is PERMISSION_GRANTED.
        assertEquals(8, shadowOf(register).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        register.onRequestPermissionsResult(8, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});

        // The location request code is not fixed by the test; it is read from the last request
        // instead.
        int locationRequest = shadowOf(register).getLastRequestedPermission().requestCode;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        register.onRequestPermissionsResult(locationRequest, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        // The SMS must go out only after both permissions are granted.
        await(() -> server.lastSmsTo(PHONE) != null);
    }

    @Test
    public void wrongOtpIsRefusedAndResendSendsANewCode() throws Exception {
        final RegisterActivity register = signInWithGoogle();
        String first = requestCode(register);

        ((EditText) register.findViewById(R.id.otp)).setText(first.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.submit_otp).performClick();
        // String.valueOf turns a missing message into "null", so the wait keeps going until a
        // dialog shows this text.
        await(() -> String.valueOf(message(ShadowDialog.getLatestDialog())).startsWith("Incorrect OTP"));
        assertFalse(new PrefsManager(app).isRegistered());

        // The outbox size is taken before resend, which must add exactly one message.
        int sent = server.outbox().size();
        register.findViewById(R.id.resend_otp).performClick();
        await(() -> String.valueOf(message(ShadowDialog.getLatestDialog())).startsWith("An OTP code has been sent"));
        assertEquals(sent + 1, server.outbox().size());
    }

    @Test
    public void formRefusesEmptyPhoneShortNamesAndEmptyOtp() throws Exception {
        RegisterActivity register = signInWithGoogle();
        EditText phone = register.findViewById(R.id.phone_number);
        EditText firstName = register.findViewById(R.id.first_name);
        EditText lastName = register.findViewById(R.id.last_name);

        // With every field empty, only the phone error is checked.
        register.findViewById(R.id.submit).performClick();
        assertEquals("Phone number is required", String.valueOf(phone.getError()));

        phone.setText("733000003");
        // A two-letter first name is refused. Below, a one-letter last name padded with spaces is
        // refused as well.
        firstName.setText("Wa");
        register.findViewById(R.id.submit).performClick();
        assertEquals("First name too short", String.valueOf(firstName.getError()));

        firstName.setText("Wanjiru");
        lastName.setText(" K ");
        register.findViewById(R.id.submit).performClick();
        assertEquals("Last name too short", String.valueOf(lastName.getError()));
        // No SMS may go out while validation fails.
        assertNull(server.lastSmsTo(PHONE));

        // Submitting with an empty OTP field must set an error on that field.
        register.findViewById(R.id.submit_otp).performClick();
        EditText otp = register.findViewById(R.id.otp);
        assertEquals("Otp code is required", String.valueOf(otp.getError()));
    }
}
