/*
 * Robolectric tests of taking, picking and uploading photos against StubBackend. setUp signs an
 * admin in, clears FileProvider's cached roots, grants location and simulates a GPS location, and
 * registers an outside camera activity so capture intents resolve. Each test then drives
 * ImagesActivity, PlotActivity or FullScreenImage through real clicks and answers the camera or
 * gallery request itself with a 64 by 48 JPEG. It confirms dialogs with tap and waits with
 * StubBackend.await. Seed images are 96 px wide, so reopening a screen and measuring a shown
 * bitmap's width tells new photos from old.
 */
package com.velvaro.images;

import static com.velvaro.testing.Screens.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvaro.R;
import com.velvaro.activities.views.ImagesActivity;
import com.velvaro.activities.views.ProjectDetailsActivity;
import com.velvaro.activities.views.lands.PlotActivity;
import com.velvaro.dialog.UploadImageDialog;
import com.velvaro.fragments.FullScreenImage;
import com.velvaro.model.Land;
import com.velvaro.model.Project;
import com.velvaro.stub.StubServer;
import com.velvaro.testing.StubBackend;
import com.velvaro.utils.PrefsManager;
import com.velvaro.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

/** Job 13: photos taken and uploaded from ImagesActivity, one image replaced from FullScreenImage. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    /**
     * The results arrays given to onRequestPermissionsResult have one entry per name, in this
     * order, so entry 0 is the storage write.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * A fresh stub from signIn for each test; the tests read seed rows from its tables.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.signIn(StubBackend.ADMIN_PHONE);
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots for the process, and each test has its own files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The static cache is cleared in place, so getUriForFile rebuilds the roots from this
        // test's own files directory.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Location is granted and a GPS location is simulated, so any location request made during
        // the test gets this point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-1.2895);
        here.setLongitude(36.786);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(here);
        // the camera is another app
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity and its ACTION_IMAGE_CAPTURE filter with CATEGORY_DEFAULT are both added,
        // because implicit activity starts only match filters that carry CATEGORY_DEFAULT.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    @Test
    public void sixProjectPhotosAreUploadedAndShownByDetails() throws Exception {
        // The first seeded project, parsed from the stub's projects table into the app's model
        // with Gson.
        Project project = new Gson().fromJson(server.table("projects").get(0), Project.class);
        Intent open = new Intent(app, ProjectDetailsActivity.class).putExtra("projectId", project.project_id)
                .putExtra("project", project).putExtra("isAgent", false);
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class, open).setup().get();
        // add_image starts ImagesActivity, and the test builds that screen from the very intent it
        // queued.
        details.findViewById(R.id.add_image).performClick();
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        TextView hint = images.findViewById(R.id.image_number);
        TextView button = images.findViewById(R.id.select_image);
        final TextView count = images.findViewById(R.id.count);

        button.performClick();
        // Request code 7 covers the camera and storage request; grant answers it with all three
        // permissions granted.
        assertEquals(7, shadowOf(images).getLastRequestedPermission().requestCode);
        grant(images, 7);
        // Six rounds. Each round checks the hint for the next image, takes a photo and waits until
        // the count reads i+1/6, for example 3/6 after the third. In the first round the click
        // that asked for permission also starts the camera.
        for (int i = 0; i < 6; i++) {
            assertEquals(Utils.getImageDescription(false, i), hint.getText().toString());
            if (i > 0) button.performClick();
            answerCamera(images);
            final String taken = (i + 1) + "/6";
            StubBackend.await(() -> taken.equals(count.getText().toString()));
        }
        // After the sixth photo the same button becomes the upload button, and the bottom strip
        // holds all six images.
        assertEquals("Upload Images", button.getText().toString());
        assertEquals(6, ((RecyclerView) images.findViewById(R.id.bottom_images)).getAdapter().getItemCount());

        // with an expired session every image fails; signed in again, the retry succeeds
        PrefsManager prefs = new PrefsManager(app);
        String session = prefs.getSession();
        // The real session is kept so it can be restored after the failing attempt.
        prefs.setSession("expired");
        button.performClick();
        // Confirms the upload question.
        tap(DialogInterface.BUTTON_POSITIVE);
        // String.valueOf guards against a null message while the newest dialog has no text.
        StubBackend.await(() -> String.valueOf(message(ShadowDialog.getLatestDialog())).startsWith("There was an error uploading"));
        // Closes the error message.
        tap(DialogInterface.BUTTON_POSITIVE);
        prefs.setSession(session);
        // With the real session restored, the same six images are sent again, and upload also
        // checks that the screen finishes.
        upload(images, button, "All six images have been uploaded successfully.");
        // the progress dialog was wide enough for its title
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UploadImageDialog).findFirst().get();
        TextView uploading = progress.findViewById(R.id.title);
        // measureText gives the title's full width in pixels; a narrower view would cut or wrap
        // the title.
        assertTrue(uploading.getWidth() >= uploading.getPaint().measureText(uploading.getText().toString()));

        // the details screen, opened again, shows the six new photos (64 px wide) where the seed's were 96 px
        ViewPager shown = slider(Robolectric.buildActivity(ProjectDetailsActivity.class, open).setup().get());
        assertEquals(6, shown.getAdapter().getCount());
        // Every page must show a 64 px bitmap, the width writeJpeg produces, not the seed's 96 px.
        for (int page = 0; page < 6; page++) assertEquals(64, shownWidth(shown, page));
    }

    @Test
    public void refusedPermissionIsAskedAgainThenDenyCloses() {
        // A Land holding the first land's fields, overlaid with its first plot's fields.
        Land land = plot();
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class,
                new Intent(app, ImagesActivity.class).putExtra("lands", land)).setup().get();
        // storage alone is not enough: the camera is asked for too
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        images.findViewById(R.id.select_image).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(images).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        // Entry 0, the storage write, is denied and the other two are granted; the positive button
        // must then ask again.
        images.onRequestPermissionsResult(7, CAMERA_PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        tap(DialogInterface.BUTTON_POSITIVE);
        // assertNotSame shows that a new request was made, rather than the old one being read
        // again.
        assertNotSame(asked, shadowOf(images).getLastRequestedPermission());
        assertEquals(7, shadowOf(images).getLastRequestedPermission().requestCode);
        images.onRequestPermissionsResult(7, CAMERA_PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        // On the second refusal, the negative button closes the screen.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(images.isFinishing());
    }

    @Test
    public void plotImageIsReplacedFromFullScreenGallery() throws Exception {
        Land land = plot();
        Intent open = new Intent(app, PlotActivity.class).putExtra("isAgent", false).putExtra("lands", land);
        PlotActivity plotScreen = Robolectric.buildActivity(PlotActivity.class, open).setup().get();
        // Tapping the first slider image opens FullScreenImage for this plot.
        slider(plotScreen).getChildAt(0).findViewById(R.id.image_display).performClick();
        FullScreenImage full = Robolectric.buildActivity(FullScreenImage.class,
                shadowOf(plotScreen).getNextStartedActivity()).setup().get();
        // The replace controls must be visible. Page 1 is then selected without animation, so only
        // the second image is replaced, as the end of the test checks.
        assertEquals(View.VISIBLE, full.findViewById(R.id.new_image_layout).getVisibility());
        ((ViewPager) full.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(app).grantPermissions(CAMERA_PERMISSIONS);
        // With the permissions already granted, the gallery button goes straight to an ACTION_PICK
        // request.
        full.findViewById(R.id.gallery).performClick();

        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/plot.jpg");
        picked.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picked)) {
            writeJpeg(out);
        }
        ShadowActivity.IntentForResult pick = shadowOf(full).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result carries a content URI for the file from the app's FileProvider authority, in
        // the form a gallery returns.
        shadowOf(full).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app, "com.velvaro.fileprovider", picked)));
        final View upload = full.findViewById(R.id.upload);
        // The upload control shows once the picked image has been handled.
        StubBackend.await(() -> upload.getVisibility() == View.VISIBLE);

        upload(full, upload, "Image has been uploaded successfully.");

        // the plot screen, opened again, shows the new photo (64 px wide) as the second image only
        ViewPager shown = slider(Robolectric.buildActivity(PlotActivity.class, open).setup().get());
        // Page 0 still shows a 96 px seed image and page 1 the new 64 px photo.
        assertEquals(96, shownWidth(shown, 0));
        assertEquals(64, shownWidth(shown, 1));
    }

    @Test
    public void aPhotoTakenWhileFullScreenIsRecreatedIsShown() throws Exception {
        ActivityController<FullScreenImage> screen = Robolectric.buildActivity(FullScreenImage.class,
                new Intent(app, FullScreenImage.class).putExtra("lands", plot())).setup();
        shadowOf(app).grantPermissions(CAMERA_PERMISSIONS);
        // The camera click starts a capture intent for result, and its EXTRA_OUTPUT URI is where
        // the photo must go.
        screen.get().findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // the system recreates the screen while the camera app is in front
        FullScreenImage full = screen.recreate().get();
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            writeJpeg(out);
        }
        // The result goes straight to the new instance with request code 111 and no data, so the
        // screen can only use the output location it kept.
        full.onActivityResult(111, Activity.RESULT_OK, null);
        View upload = full.findViewById(R.id.upload);
        StubBackend.await(() -> upload.getVisibility() == View.VISIBLE);
    }

    /** The details screen's image slider, once its images have come. */
    private static ViewPager slider(Activity details) {
        // The pager and its adapter can both be missing until the images reply arrives, so the
        // wait checks both.
        StubBackend.await(() -> details.findViewById(R.id.view_pager) != null
                && ((ViewPager) details.findViewById(R.id.view_pager)).getAdapter() != null);
        return details.findViewById(R.id.view_pager);
    }

    /** Width of the image a slider page shows once loaded (the seed's images are 96 px wide). */
    private static int shownWidth(ViewPager pager, int page) {
        // Child views are taken in the order the pager added them, and that order is read as the
        // page order.
        View item = pager.getChildAt(page);
        // The page's load has ended once progress is GONE; the image view's drawable is then read
        // as the shown bitmap.
        StubBackend.await(() -> item.findViewById(R.id.progress).getVisibility() == View.GONE);
        // A drawable that is not a BitmapDrawable would make the cast throw.
        return ((BitmapDrawable) ((ImageView) item.findViewById(R.id.image_display)).getDrawable()).getBitmap().getWidth();
    }

    /** The seed's first plot, as the plot lists hand it to PlotActivity: its land's fields with the plot's over them. */
    private Land plot() {
        JsonObject row = server.table("lands").get(0).getAsJsonObject();
        // remove takes the plots array out of the land row, so the list itself never goes into the
        // Land.
        JsonObject plot = row.remove("plots").getAsJsonArray().get(0).getAsJsonObject();
        // For any key both objects share, the plot's value replaces the land's.
        for (String key : plot.keySet()) row.add(key, plot.get(key));
        return new Gson().fromJson(row, Land.class);
    }

    private static void grant(Activity activity, int requestCode) {
        // Grants in the shadow app first, so later permission checks pass, then delivers an
        // all-granted result (0 is PERMISSION_GRANTED) for the three names.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA_PERMISSIONS);
        activity.onRequestPermissionsResult(requestCode, CAMERA_PERMISSIONS, new int[]{0, 0, 0});
    }

    /** What the camera app does: writes a JPEG where EXTRA_OUTPUT points and returns RESULT_OK. */
    private static void answerCamera(Activity activity) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent must be a camera capture, and its EXTRA_OUTPUT holds the URI the app
        // prepared.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri target = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written through the content resolver to the app's own URI, as a camera app
        // would write it.
        try (OutputStream out = activity.getContentResolver().openOutputStream(target)) {
            writeJpeg(out);
        }
        // RESULT_OK with no data reaches the screen through onActivityResult.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    private static void writeJpeg(OutputStream out) throws Exception {
        // A 64 by 48 image with one pixel set; 64 is the width the tests look for in new photos.
        BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        photo.setRGB(10, 10, 0x336699);
        // Robolectric runs on the JVM, so the JDK's ImageIO JPEG writer is available.
        ImageIO.write(photo, "jpg", out);
    }

    /** Taps upload, confirms, waits for the reply's message and closes it: the screen is done. */
    private static void upload(Activity screen, View button, String done) {
        // The first click opens the confirmation, and the first tap accepts it. The test then
        // waits until the newest dialog's text equals done.
        button.performClick();
        tap(DialogInterface.BUTTON_POSITIVE);
        StubBackend.await(() -> done.equals(message(ShadowDialog.getLatestDialog())));
        tap(DialogInterface.BUTTON_POSITIVE);
        // Closing the success message must finish the screen.
        assertTrue(screen.isFinishing());
    }

    /** Taps a button of the newest dialog; the dialog hands the tap on through the main looper. */
    private static void tap(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Without idling, the dialog's click listener has not run yet when the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
