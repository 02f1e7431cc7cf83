/*
 * Drives Home's account entry in Robolectric and reads the account rows back through
 * PushMessagesTest.text. The first test stores a Google profile and signs in the stub backend's
 * seed user before HomeActivity is built, so the screen opens with a signed-in account. The second
 * test calls two Utils helpers directly, with no screen.
 */
package com.velvaro.rest;

import static com.velvaro.rest.PushMessagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvaro.R;
import com.velvaro.activities.views.HomeActivity;
import com.velvaro.model.User;
import com.velvaro.testing.StubBackend;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: My account, opened from Home. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    @Test
    public void accountShowsSignedInUserAndAddPhotoOpensPicker() {
        Application app = RuntimeEnvironment.getApplication();
        // What Google sign-in saves, then what sign-up saves after ver_otp.
        User google = new User();
        google.user_display_name = "Peter Otieno";
        google.user_email = "peter.otieno@example.com";
        // The Google profile is written first. StubBackend.signIn then writes the seed user's
        // details through PrefsManager, so the expected name and email below must agree with what
        // both calls store.
        new PrefsManager(app).saveUserInfo(google);
        StubBackend.signIn(StubBackend.USER_PHONE);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_account).performClick();
        // The click's work is queued on the main looper; idling runs it so the options list is
        // bound before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView options = home.findViewById(R.id.options);
        // Rows are read by adapter position: 0 holds the name and photo, 1 the phone with its
        // label, and 2 the email. findViewHolderForAdapterPosition gives null for a row that is
        // not laid out, and that would fail inside text.
        assertEquals("Peter Otieno", text(options, 0, R.id.name));
        assertEquals("+254 722 000002", text(options, 1, R.id.text));
        assertEquals("Phone Number", text(options, 1, R.id.text_desc));
        assertEquals("peter.otieno@example.com", text(options, 2, R.id.text));
        // no photo with the account: the placeholder stays
        ImageView photo = options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_photo);
        // getCreatedFromResId proves the drawable still comes from the placeholder resource rather
        // than from a loaded image.
        assertEquals(R.drawable.ic_account_circle_black_24dp, shadowOf(photo.getDrawable()).getCreatedFromResId());

        // Both storage permissions are granted before the click, because the test expects the
        // picker intent to be the next activity started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_profile_image).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
    }

    /** Two Utils helpers no screen calls yet: a check of several permissions, and endResult's random number. */
    @Test
    public void permissionsCheckNeedsEveryOneAndEndResultGivesText() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only one of the two named permissions is granted, so the check must be false. Every
        // permission has to be held for it to pass.
        assertFalse(Utils.checkMultiplePermissions(app, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
        // endResult is checked only to return non-empty text for an empty input.
        assertFalse(Utils.endResult("").isEmpty());
    }
}
