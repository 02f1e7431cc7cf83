/*
 * Robolectric tests for the enquiry screen, which is opened from Home after each test signs in
 * against a stub server. Setup reuses LandsTest.openFromHome. Each test fills the message field
 * and clicks submit. It then checks what the user sees, a dialog or a field error, and what the
 * stub server's "enquiries" table holds afterwards.
 */
package com.velvaro.lands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvaro.R;
import com.velvaro.activities.EnquiryActivity;
import com.velvaro.stub.StubServer;
import com.velvaro.testing.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    /**
     * Server returned by sign-in; its "enquiries" table shows what a submit actually sent.
     */
    private StubServer server;
    private EnquiryActivity enquiry;

    @Before
    public void open() {
        server = StubBackend.signIn(StubBackend.USER_PHONE);
        enquiry = LandsTest.openFromHome(R.id.home_enquiry, EnquiryActivity.class);
    }

    private EditText field(int id) {
        return enquiry.findViewById(id);
    }

    @Test
    public void enquirySentAndConfirmed() {
        // The signed-in user's name, email and phone are filled in before anything is typed, and
        // the name field is disabled.
        assertEquals("Peter Otieno", field(R.id.edt_Name).getText().toString());
        assertEquals("peter.otieno@example.com", field(R.id.edt_Email).getText().toString());
        assertEquals("254722000002", field(R.id.edt_Phone).getText().toString());
        assertFalse(field(R.id.edt_Name).isEnabled());

        field(R.id.edt_message).setText("Is plot UH/101/1 still for sale?");
        enquiry.findViewById(R.id.btn_help_submit).performClick();
        // The reply arrives asynchronously, so the main looper is polled until an AlertDialog is
        // the latest dialog shown.
        LandsTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Your enquiry has been received. We will get back to you as soon as possible. ",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // After success the first stored row holds the typed message and the signed-in user's id,
        // and the message field is cleared for a new enquiry.
        JsonObject stored = server.table("enquiries").get(0).getAsJsonObject();
        assertEquals("Is plot UH/101/1 still for sale?", stored.get("message").getAsString());
        assertEquals("2", stored.get("userid").getAsString());
        assertEquals("", field(R.id.edt_message).getText().toString());
    }

    @Test
    public void emptyMessageRefused() {
        // Whitespace alone counts as blank: the field gets an error, no dialog appears and nothing
        // reaches the server.
        field(R.id.edt_message).setText("   ");
        enquiry.findViewById(R.id.btn_help_submit).performClick();
        assertEquals("Can't be blank", field(R.id.edt_message).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.table("enquiries").size() == 0);
    }
}
