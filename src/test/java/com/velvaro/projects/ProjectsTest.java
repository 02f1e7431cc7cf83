/*
 * Robolectric tests for the projects map, project details, the full-screen map and the location
 * service. Each test signs in against a stub server and compares the screens with the server's
 * "projects" table. Screens are reached by clicking through from Home and building each next
 * activity from the intent the previous one started. Waits use StubBackend.await, and the main
 * looper is advanced by fixed durations to run delayed work. Private map methods are called by
 * reflection to feed coordinates that can't be parsed.
 */
package com.velvaro.projects;

import static com.velvaro.testing.Screens.mapOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvaro.R;
import com.velvaro.activities.ProjectsActivity;
import com.velvaro.activities.views.FullScreenMapActivity;
import com.velvaro.activities.views.HomeActivity;
import com.velvaro.activities.views.ProjectDetailsActivity;
import com.velvaro.activities.views.WelcomeActivity;
import com.velvaro.model.Project;
import com.velvaro.services.LocationService;
import com.velvaro.stub.StubServer;
import com.velvaro.testing.StubBackend;
import com.velvaro.utils.Constants;
import com.velvaro.utils.CurrencyFormat;
import com.velvaro.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    /**
     * Application context used for preferences and for registering the broadcast receiver.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void signIn() {
        server = StubBackend.signIn(StubBackend.USER_PHONE);
    }

    /**
     * Coordinates are doubles, so each is compared within 1e-9 degrees.
     */
    private static void assertAt(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    /** The stub server's image (96 px wide), not the placeholder, is shown once the spinner goes. */
    private static void assertImageLoaded(View item, int imageId, int progressId) {
        // Waits for the spinner to be GONE, then requires a 96 px wide bitmap, which a placeholder
        // would not match.
        StubBackend.await(() -> item.findViewById(progressId).getVisibility() == View.GONE);
        assertEquals(96, ((BitmapDrawable) ((ImageView) item.findViewById(imageId)).getDrawable()).getBitmap().getWidth());
    }

    /** Home's "Projects" entry opens the projects map. */
    private ProjectsActivity openProjects() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_projects).performClick();
        return Robolectric.buildActivity(ProjectsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Job 3: the projects map; its first card's tap is handed back for job 4. */
    private Intent openFirstProject() {
        ProjectsActivity activity = openProjects();
        RecyclerView list = activity.findViewById(R.id.list);
        StubBackend.await(() -> list.getChildCount() > 0);
        // Runs a further second of scheduled main-looper work after the first card appears, so
        // tasks posted with a delay have run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void projectsListedWithTheirMarkers() {
        ProjectsActivity activity = openProjects();
        RecyclerView list = activity.findViewById(R.id.list);
        StubBackend.await(() -> list.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<JsonObject> projects = new ArrayList<>();
        server.table("projects").forEach(p -> projects.add(p.getAsJsonObject()));
        // At least two rows are needed for the index-by-index checks. The adapter count must equal
        // the table size, and marker i must sit at row i's coordinates, so markers follow table
        // order.
        assertTrue(projects.size() >= 2);
        assertEquals(projects.size(), list.getAdapter().getItemCount());
        assertEquals(projects.get(0).get("projectname").getAsString(),
                ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(projects.get(0).get("projectdescription").getAsString(),
                ((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString());
        assertImageLoaded(list.getChildAt(0), R.id.image, R.id.progress);

        List<Marker> markers = mapOf(((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map))::getMapAsync).getMarkers();
        assertEquals(projects.size(), markers.size());
        for (int i = 0; i < projects.size(); i++) {
            assertAt(new LatLng(projects.get(i).get("latitude").getAsDouble(), projects.get(i).get("longitude").getAsDouble()),
                    markers.get(i).getPosition());
        }
    }

    @Test
    public void cardOpensDetailsWithSliderAndMap() {
        Intent details = openFirstProject();
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The Project parcelled into the intent is read back before the screen is built, as the
        // reference for every field checked.
        Project project = details.getParcelableExtra("project");
        ProjectDetailsActivity activity = Robolectric.buildActivity(ProjectDetailsActivity.class, details).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        StubBackend.await(() -> recycler.getChildCount() == 2);

        assertEquals(project.project_name, ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The amount is compared with CurrencyFormat's output for the parsed amount string.
        assertEquals(CurrencyFormat.formatCurrency(Double.parseDouble(project.amount)),
                ((TextView) activity.findViewById(R.id.amount)).getText().toString());
        assertEquals(project.projectdescription, ((TextView) activity.findViewById(R.id.description)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Six slides. Moving to index 2 shows "3/6", so the counter is one-based.
        assertEquals(6, pager.getAdapter().getCount());
        assertImageLoaded(pager.getChildAt(0), R.id.image_display, R.id.progress);
        pager.setCurrentItem(2, false);
        assertEquals("3/6", ((TextView) activity.findViewById(R.id.count)).getText().toString());

        LatLng position = new LatLng(Double.parseDouble(project.latitude), Double.parseDouble(project.longitude));
        GoogleMap small = mapOf(((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))::getMapAsync);
        // The small map's marker is added asynchronously, so the test waits for it before
        // comparing positions.
        StubBackend.await(() -> !small.getMarkers().isEmpty());
        assertAt(position, small.getMarkers().get(0).getPosition());

        activity.findViewById(R.id.expand).performClick();
        // Expand starts the full-screen map. It is built from that intent, and its marker and
        // location label both show project_location.
        Activity full = Robolectric.buildActivity(FullScreenMapActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Marker marker = mapOf(((MapFragment) full.getFragmentManager().findFragmentById(R.id.map))::getMapAsync).getMarkers().get(0);
        assertAt(position, marker.getPosition());
        assertEquals(project.project_location, marker.getTitle());
        assertEquals(project.project_location, ((TextView) full.findViewById(R.id.location)).getText().toString());
    }

    /** None placed: no bounds and no crash; one placed: its marker only. */
    @Test
    public void projectsWithBadCoordinatesGetNoMarker() throws Exception {
        ProjectsActivity activity = openProjects();
        RecyclerView list = activity.findViewById(R.id.list);
        StubBackend.await(() -> list.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GoogleMap map = mapOf(((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map))::getMapAsync);
        Project unplaced = new Gson().fromJson(server.table("projects").get(0), Project.class);
        Project placed = new Gson().fromJson(server.table("projects").get(1), Project.class);
        Method show = ProjectsActivity.class.getDeclaredMethod("setProjectsOnMap", ArrayList.class);
        show.setAccessible(true);
        // With only an empty latitude there is nothing to place. The call must leave no markers
        // and must not throw on bounds built from no points.
        unplaced.latitude = "";
        show.invoke(activity, new ArrayList<>(Arrays.asList(unplaced)));
        // Next an unparseable latitude goes in beside a valid project, and only the valid one gets
        // a marker.
        unplaced.latitude = "1.2921 S";
        show.invoke(activity, new ArrayList<>(Arrays.asList(unplaced, placed)));
        assertEquals(1, map.getMarkers().size());
        assertAt(new LatLng(Double.parseDouble(placed.latitude), Double.parseDouble(placed.longitude)),
                map.getMarkers().get(0).getPosition());
    }

    @Test
    public void detailsSlidesStopWhenTheScreenCloses() {
        ActivityController<ProjectDetailsActivity> details = Robolectric.buildActivity(ProjectDetailsActivity.class, openFirstProject()).setup();
        StubBackend.await(() -> details.get().findViewById(R.id.view_pager) != null);
        ViewPager pager = details.get().findViewById(R.id.view_pager);
        // Destroying the screen and then running six seconds of looper time must leave the pager
        // on item 0.
        details.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void detailsErrorShownAndRetryReloads() {
        Intent details = openFirstProject();
        // failNext(1) makes only the next request fail. The error layout shows the service
        // message, and retry reloads the two items and hides the error.
        server.failNext(1);
        ProjectDetailsActivity activity = Robolectric.buildActivity(ProjectDetailsActivity.class, details).setup().get();
        View errorLayout = activity.findViewById(R.id.error_layout);
        StubBackend.await(() -> errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("The service is unavailable. Please try again.",
                ((TextView) activity.findViewById(R.id.error)).getText().toString());

        activity.findViewById(R.id.retry).performClick();
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        StubBackend.await(() -> recycler.getChildCount() == 2);
        assertEquals(View.GONE, errorLayout.getVisibility());
    }

    @Test
    public void projectsErrorShownAndExpiredSessionLogsOut() {
        // The first projects request fails and shows the error. Opening again with an expired
        // session starts the welcome screen and empties the stored session.
        server.failNext(1);
        ProjectsActivity activity = openProjects();
        TextView error = activity.findViewById(R.id.error);
        StubBackend.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The service is unavailable. Please try again.", error.getText().toString());

        new PrefsManager(app).setSession("expired");
        ProjectsActivity expired = openProjects();
        StubBackend.await(() -> shadowOf(expired).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new PrefsManager(app).getSession().isEmpty());
    }

    @Test
    public void locationServiceStoresAndBroadcastsTheLocation() {
        // The permission is granted so the service may ask for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(Constants.IntentFilter.NEW_LOCATION), Context.RECEIVER_NOT_EXPORTED);

        // No location known yet: the service waits for the next fix.
        Robolectric.buildService(LocationService.class, new Intent(app, LocationService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-4.0435);
        fix.setLongitude(39.6682);
        fix.setTime(System.currentTimeMillis());
        // A simulated GPS fix is delivered; idling the looper lets the service handle it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one broadcast carries the fix's latitude and longitude, which are also saved as
        // the stored location. A delta of 0 holds because the doubles pass through unchanged.
        assertEquals(1, received.size());
        assertEquals(-4.0435, received.get(0).getDoubleExtra(Constants.Extras.LATITUDE, 0), 0);
        assertEquals(39.6682, received.get(0).getDoubleExtra(Constants.Extras.LONGITUDE, 0), 0);
        assertAt(new LatLng(-4.0435, 39.6682), new PrefsManager(app).getMyLocation());
    }
}
