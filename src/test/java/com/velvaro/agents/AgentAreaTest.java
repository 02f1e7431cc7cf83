/*
 * Robolectric tests that drive the agents' screens against StubBackend. Each test signs a phone
 * in, opens AgentActivity the way Home's entry does, waits for replies with StubBackend.await and
 * checks titles, started intents and views. The helpers follow the app's flow: open builds Home
 * and then AgentActivity from the intent Home started; loaded idles, waits for a filled adapter
 * and lays the list out; row then reads holders from that layout. Started intents come from
 * Robolectric's queue, so each call to started consumes the next one.
 */
package com.velvaro.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvaro.R;
import com.velvaro.activities.AgentActivity;
import com.velvaro.activities.views.HomeActivity;
import com.velvaro.activities.views.ProjectDetailsActivity;
import com.velvaro.activities.views.WelcomeActivity;
import com.velvaro.activities.views.accomodation.OccupancyActivity;
import com.velvaro.activities.views.lands.PlotActivity;
import com.velvaro.model.Land;
import com.velvaro.model.Occupancy;
import com.velvaro.stub.StubServer;
import com.velvaro.testing.StubBackend;
import com.velvaro.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 12: the agents' area, reached from Home's agents' entries. */
@RunWith(RobolectricTestRunner.class)
public class AgentAreaTest {

    /** Home's agents' entry, tapped; the AgentActivity it starts. */
    private static AgentActivity open(int entry) {
        // setup runs create through resume, so Home's views and click handlers exist before the
        // tap.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(entry).performClick();
        // Builds the agents' screen from the exact intent Home queued, so its extras arrive as
        // they would in the app.
        return Robolectric.buildActivity(AgentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The list the current screen shows, once its reply has filled it, laid out. */
    private static RecyclerView loaded(Activity activity, int id) {
        // Idling first runs the fragment and UI work the click posted before the list is looked
        // up.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(id);
        // The wait is for a filled adapter, not just an attached one, because an empty adapter
        // leaves no row to tap.
        StubBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // An explicit measure and layout at 1080 by 10000 px creates holders for the rows. Without
        // it findViewHolderForAdapterPosition can return null and row would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // A position with no bound holder gives null and so throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue, so a second check of the same
        // start finds nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tapFirst(Activity activity, int id) {
        row(loaded(activity, id), 0).performClick();
        // Idling after the click lets the screen's reaction, a new page or a started activity,
        // happen before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void adminOpensAProjectFromTheProjectsListing() {
        StubBackend.signIn(StubBackend.ADMIN_PHONE);
        AgentActivity agent = open(R.id.home_agent_projects);
        assertEquals("Projects", agent.getTitle().toString());

        tapFirst(agent, R.id.property_list);
        Intent details = started(agent, ProjectDetailsActivity.class);
        assertEquals("1", details.getStringExtra("projectId"));
    }

    @Test
    public void adminGoesFromALandToItsPlotsAndOpensAPlotAsAgent() {
        StubBackend.signIn(StubBackend.ADMIN_PHONE);
        AgentActivity agent = open(R.id.home_agent_lands);

        // Tapping a land swaps the listing for that land's plots inside the same AgentActivity, in
        // a different list (recycler_view) under a new title.
        tapFirst(agent, R.id.property_list);
        assertEquals("Land - UH/101", agent.getTitle().toString());
        int plots = loaded(agent, R.id.recycler_view).getAdapter().getItemCount();
        // the plots page, its view made again, loads each plot once
        FragmentManager fragments = agent.getSupportFragmentManager();
        Fragment page = fragments.findFragmentById(R.id.bottom_sheet_fragment);
        // commitNow runs each step at once: detach destroys the page's view and attach builds it
        // again. A count that grew would mean the plots were loaded a second time and appended.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        assertEquals(plots, loaded(agent, R.id.recycler_view).getAdapter().getItemCount());
        tapFirst(agent, R.id.recycler_view);
        Intent plot = started(agent, PlotActivity.class);
        // The plot reaches PlotActivity as a parcelled Land, with isAgent set and the first plot's
        // id.
        assertTrue(plot.getBooleanExtra("isAgent", false));
        assertEquals("11", ((Land) plot.getParcelableExtra("lands")).plotId);

        // back returns to the lands listing and its title
        agent.getOnBackPressedDispatcher().onBackPressed();
        // Idling lets the back-stack pop and its title change finish before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("Lands", agent.getTitle().toString());
        assertNotNull(agent.findViewById(R.id.property_list));
    }

    @Test
    public void adminGoesFromAnApartmentToAnOccupancyWithItsLandlordAndTenant() {
        StubBackend.signIn(StubBackend.ADMIN_PHONE);
        AgentActivity agent = open(R.id.home_agent_apartments);

        // The first tap opens that apartment's occupancies in the same screen; the second tap
        // opens the first occupancy.
        tapFirst(agent, R.id.property_list);
        assertEquals("Occupancies", agent.getTitle().toString());
        tapFirst(agent, R.id.property_list);
        Intent house = started(agent, OccupancyActivity.class);
        Occupancy sent = house.getParcelableExtra("occupancy");
        assertEquals("101", sent.house_number);
        // the house's image travels with it when the intent is parcelled
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end, so it is reset before reading. The
        // round trip only returns occupancy_img1 if writing and reading follow the same field
        // order.
        parcel.setDataPosition(0);
        assertEquals("lav101_1.png", Occupancy.CREATOR.createFromParcel(parcel).occupancy_img1);

        ActivityController<OccupancyActivity> screen = Robolectric.buildActivity(OccupancyActivity.class, house).setup();
        RecyclerView details = loaded(screen.get(), R.id.recycler_view);
        // Two rows: row 0 holds the image slider and row 1 the house details with landlord and
        // tenant.
        assertEquals(2, details.getAdapter().getItemCount());
        View body = row(details, 1);
        assertEquals("House - 101", ((TextView) body.findViewById(R.id.house_number)).getText().toString());
        assertEquals(View.VISIBLE, body.findViewById(R.id.land_lord).getVisibility());
        assertEquals(View.VISIBLE, body.findViewById(R.id.tenant).getVisibility());

        // the image row rebound while a tick is pending keeps one sliding loop, one page per tick;
        // closing the screen ends it
        ViewPager slider = row(details, 0).findViewById(R.id.view_pager);
        // A payload rebind reuses row 0's holder while its slide tick is already posted.
        details.getAdapter().notifyItemChanged(0, "rebind");
        loaded(screen.get(), R.id.recycler_view);
        // After five seconds of main-looper time the slider has moved exactly one page.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, slider.getCurrentItem());
        // With the screen destroyed, fifteen more seconds of looper time leave the slider still on
        // page 1.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void aBackendErrorShowsItsMessageOnTheApartmentsAndOccupanciesListings() {
        StubServer server = StubBackend.signIn(StubBackend.ADMIN_PHONE);
        // The apartments listing is the request made right after failNext(1); the listing must
        // show its error text.
        server.failNext(1);
        AgentActivity agent = open(R.id.home_agent_apartments);
        TextView error = agent.findViewById(R.id.error);
        // Waits for the error text to arrive, then checks that it is actually visible on screen.
        StubBackend.await(() -> error.getText().length() > 0);
        assertTrue(error.isShown());

        // A second AgentActivity, opened after the failure, loads the apartments normally.
        agent = open(R.id.home_agent_apartments);
        RecyclerView apartments = loaded(agent, R.id.property_list);
        // This time the failure hits the tapped apartment's occupancies request, and the retry
        // control must show.
        server.failNext(1);
        row(apartments, 0).performClick();
        ShadowLooper.idleMainLooper();
        TextView occupanciesError = agent.findViewById(R.id.error);
        StubBackend.await(() -> occupanciesError.getText().length() > 0);
        assertTrue(agent.findViewById(R.id.retry).isShown());
    }

    @Test
    public void theStubRefusesANonAdminsSessionAndEachListingDropsTheAdminFlag() {
        // Signs in a non-admin phone instead of the admin one.
        StubBackend.signIn(StubBackend.USER_PHONE);
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        for (int entry : new int[]{R.id.home_agent_projects, R.id.home_agent_lands, R.id.home_agent_apartments}) {
            // The flag is set again before each entry, so each listing must clear it on its own.
            prefs.setIsAdmin(true);
            AgentActivity agent = open(entry);
            // Polls until the screen has finished itself after the refused reply.
            StubBackend.await(agent::isFinishing);
            assertFalse(prefs.isAdmin());
        }
    }

    @Test
    public void anExpiredSessionLogsTheAgentOut() {
        StubBackend.signIn(StubBackend.ADMIN_PHONE);
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        // With this session value, opening the lands listing must send the agent to
        // WelcomeActivity and clear the registration.
        prefs.setSession("expired");
        AgentActivity agent = open(R.id.home_agent_lands);
        // peek leaves the intent in the queue, so started can still read and check it.
        StubBackend.await(() -> shadowOf(agent).peekNextStartedActivity() != null);
        started(agent, WelcomeActivity.class);
        assertFalse(prefs.isRegistered());
    }
}
