/*
 * Robolectric tests for the lands flow: Home opens the lands screen, whose cards are filtered by
 * chips or replaced by a place search, and a card leads to that land's plots and then to one
 * plot's screen with call and payment actions. Before each test a stub server is signed in and a
 * stored device location decides which lands the screen loads. The helpers waitFor, openFromHome
 * and openPlot drive the asynchronous screens by idling the main looper. openPlot also keeps the
 * plots intent and the plot screen's controller in fields, so a test can later return a result to
 * the lands screen or destroy the plot screen. EnquiryTest reuses waitFor and openFromHome.
 */
package com.velvaro.lands;

import static com.velvaro.testing.Screens.mapOf;
import static com.velvaro.testing.Screens.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.gson.Gson;
import com.velvaro.R;
import com.velvaro.activities.views.HomeActivity;
import com.velvaro.activities.views.WelcomeActivity;
import com.velvaro.activities.views.lands.ClientPlotsActivity;
import com.velvaro.activities.views.lands.LandsActivity;
import com.velvaro.activities.views.lands.PlotActivity;
import com.velvaro.dialog.PaymentDialog;
import com.velvaro.model.Land;
import com.velvaro.stub.StubServer;
import com.velvaro.testing.StubBackend;
import com.velvaro.utils.Constants;
import com.velvaro.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** A wide screen, so that every land card of the map's horizontal list is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class LandsTest {

    private StubServer server;
    /**
     * Intent that started the plots screen in the latest openPlot; it is passed back as the
     * request when a result is delivered to the lands screen.
     */
    private Intent toPlots;
    /**
     * Controller of the latest plot screen, kept so a test can take it through pause, stop and
     * destroy.
     */
    private ActivityController<PlotActivity> plotScreen;

    @Before
    public void signIn() {
        // A fresh stub server for every test; the admin test replaces it by signing in again.
        server = StubBackend.signIn(StubBackend.USER_PHONE);
        // Nairobi, where the seed's lands are: UH/101 (1/8 acre), NG/202 and KA/303 lie within the
        // screen's bounds, KT/404 outside them.
        new PrefsManager(RuntimeEnvironment.getApplication()).setMyLocationDetails(-1.2921, 36.8219);
    }

    /**
     * Polls at most 500 times, idling the main looper and then sleeping 20 ms each round, about
     * ten seconds in all. The sleep gives work running off the main thread time to post its
     * results. A last idle and check then fail with "timed out" if the condition still does not
     * hold.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps the Home entry and starts the screen it asks for. */
    static <T extends Activity> T openFromHome(int entry, Class<T> screen) {
        // setup creates, starts and resumes Home before its entry is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(entry).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The started intent must target the requested class; the screen is then built from that
        // same intent, so whatever extras Home put in reach it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static LandsActivity openLands() {
        return openFromHome(R.id.home_lands, LandsActivity.class);
    }

    /**
     * Reads the text view with the given id in each child currently laid out, in child order. Only
     * attached children count, which is why the class asks for a wide screen.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static RecyclerView cards(Activity lands) {
        return lands.findViewById(R.id.list);
    }

    private static void tap(RecyclerView list, int position) {
        View child = list.getChildAt(position);
        // Sends a down and an up event at the child's centre to the list itself. The chip is
        // therefore selected through the list's touch handling rather than through a click on the
        // child view.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the land's card, then the first plot in the list the app opens. */
    private PlotActivity openPlot(LandsActivity lands, String landNumber) {
        // The card is found by its title, so landNumber must be one of the cards laid out once
        // loading ends.
        waitFor(() -> cards(lands).getChildCount() > 0);
        RecyclerView list = cards(lands);
        list.getChildAt(texts(list, R.id.title).indexOf(landNumber)).performClick();
        // Kept in toPlots for a later receiveResult on the lands screen.
        toPlots = shadowOf(lands).getNextStartedActivity();
        ClientPlotsActivity plots = Robolectric.buildActivity(ClientPlotsActivity.class, toPlots).setup().get();
        RecyclerView plotList = plots.findViewById(R.id.recycler_view);
        waitFor(() -> plotList.getChildCount() > 0);
        plotList.getChildAt(0).performClick();
        // The controller is kept in plotScreen so the screen's lifecycle can be driven after this
        // returns.
        plotScreen = Robolectric.buildActivity(PlotActivity.class, shadowOf(plots).getNextStartedActivity()).setup();
        PlotActivity plot = plotScreen.get();
        // The call button appearing is what marks the plot screen as loaded.
        waitFor(() -> plot.findViewById(R.id.call) != null);
        return plot;
    }

    @Test
    public void landsListedAndFilteredByChip() {
        LandsActivity lands = openLands();
        // With the seeded location three lands fall in the screen's bounds, listed in seed order.
        waitFor(() -> cards(lands).getChildCount() == 3);
        assertEquals(Arrays.asList("UH/101", "NG/202", "KA/303"), texts(cards(lands), R.id.title));

        RecyclerView chips = lands.findViewById(R.id.list_chips);
        // The first chip is UH/101's size. Tapping it leaves only that card and gives the chip the
        // selected background.
        assertEquals("1/8 ACRE", texts(chips, R.id.chip_text).get(0));
        tap(chips, 0);
        waitFor(() -> cards(lands).getChildCount() == 1);
        assertEquals(Arrays.asList("UH/101"), texts(cards(lands), R.id.title));
        assertEquals(R.drawable.bg_chip_selected,
                shadowOf(chips.getChildAt(0).getBackground()).getCreatedFromResId());

        // A second tap on the same chip clears the filter and brings back all three cards.
        tap(chips, 0);
        waitFor(() -> cards(lands).getChildCount() == 3);
    }

    @Test
    public void placeSearchListsEachLandOnce() throws Exception {
        LandsActivity lands = openLands();
        waitFor(() -> cards(lands).getChildCount() == 3);
        // what the device's geocoder finds for the typed name: Kitengela, where KT/404 lies
        Address kitengela = new Address(Locale.US);
        kitengela.setCountryCode("KE");
        kitengela.setLatitude(-1.4730);
        kitengela.setLongitude(36.9600);
        // The search fragment's private geocoder is read by reflection, so its shadow can be told
        // which address to return for the typed name.
        Fragment search = lands.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        Field geocoder = search.getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(search)).setFromLocation(Arrays.asList(kitengela));

        EditText box = lands.findViewById(R.id.places_autocomplete_search_input);
        box.setText("Kitengela");
        // Fires the search action as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the place loads both its nearby lands and its search results: let both replies land
        waitFor(() -> texts(cards(lands), R.id.title).contains("KT/404"));
        // Another 500 ms after KT/404 first shows up lets the second reply arrive. The list must
        // then hold KT/404 exactly once and nothing else.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(Arrays.asList("KT/404"), texts(cards(lands), R.id.title));
    }

    @Test
    public void landWithBadCoordinatesGetsNoMarkerAndTheOthersDo() throws Exception {
        LandsActivity lands = openLands();
        waitFor(() -> cards(lands).getChildCount() == 3);
        // mapOf is handed the fragment's getMapAsync and gives back the GoogleMap it delivers.
        GoogleMap map = mapOf(((MapFragment) lands.getFragmentManager().findFragmentById(R.id.map))::getMapAsync);
        Land unplaced = new Gson().fromJson(server.table("lands").get(0), Land.class);
        Land placed = new Gson().fromJson(server.table("lands").get(1), Land.class);
        // A latitude that does not parse as a number.
        unplaced.latitude = "1.2921 S";
        // The private showResultOnMap is called by reflection with one unparseable land and one
        // valid land. Only the valid land gets a marker, at its own latitude.
        Method show = LandsActivity.class.getDeclaredMethod("showResultOnMap", ArrayList.class, boolean.class);
        show.setAccessible(true);
        show.invoke(lands, new ArrayList<>(Arrays.asList(unplaced, placed)), false);
        assertEquals(1, map.getMarkers().size());
        assertEquals(Double.parseDouble(placed.latitude), map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void noLandsNearbySaysSo() {
        // The location is moved far from the seeded lands before the screen opens, so the screen
        // shows its error text instead of cards.
        new PrefsManager(RuntimeEnvironment.getApplication()).setMyLocationDetails(-4.0435, 39.6682);
        LandsActivity lands = openLands();
        waitFor(() -> lands.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals("No lands found within the search location",
                ((TextView) lands.findViewById(R.id.error)).getText().toString());
    }

    @Test
    public void expiredSessionLogsOut() {
        // With the session stored as "expired", loading the lands ends with the welcome screen
        // being started.
        new PrefsManager(RuntimeEnvironment.getApplication()).setSession("expired");
        LandsActivity lands = openLands();
        waitFor(() -> shadowOf(lands).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(lands).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plotsOfLandListed() {
        LandsActivity lands = openLands();
        waitFor(() -> cards(lands).getChildCount() == 3);
        // The first card is UH/101. Its plots screen lists that land's two plots and takes the
        // land number as its title.
        cards(lands).getChildAt(0).performClick();
        ClientPlotsActivity plots = Robolectric.buildActivity(ClientPlotsActivity.class,
                shadowOf(lands).getNextStartedActivity()).setup().get();
        RecyclerView list = plots.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("UH/101/1", "UH/101/2"), texts(list, R.id.apartment_name));
        assertEquals("UH/101", plots.getTitle().toString());
    }

    @Test
    public void unpaidPlotCallOpensPaymentAndGatewayAnswersUnpaid() {
        // openPlot clicks the first plot, UH/101/1.
        PlotActivity plot = openPlot(openLands(), "UH/101");
        assertEquals("Plot No: UH/101/1", ((TextView) plot.findViewById(R.id.title)).getText().toString());
        plot.findViewById(R.id.call).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        Dialog payment = ShadowDialog.getLatestDialog();
        EditText phone = payment.findViewById(R.id.phone);
        // The payment phone is prefilled from the signed-in user's number. Non-digits are stripped
        // and only its ending is compared, so prefix and spacing don't matter. No dialer has been
        // started yet.
        assertTrue(phone.getText().toString().replaceAll("\\D", "").endsWith("722000002"));
        assertNull(shadowOf(plot).getNextStartedActivity());

        // An empty phone is refused inside the dialog: the field gets an error and no new dialog
        // replaces the payment dialog.
        phone.setText("");
        payment.findViewById(R.id.process).performClick();
        assertEquals("Phone number is required!", phone.getError().toString());
        assertSame(payment, ShadowDialog.getLatestDialog());

        phone.setText("722000002");
        // By default the stub gateway answers with the message Constants.ResponseCode gives for
        // 100000. The payment dialog stays open and no payment row is stored.
        payment.findViewById(R.id.process).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals(Constants.ResponseCode.errorMsg(100000), message(ShadowDialog.getLatestDialog()));
        assertTrue(payment.isShowing());
        assertEquals(0, server.table("payments").size());
    }

    @Test
    public void paidPlotCallStartsDialer() {
        // acceptPayments(true) makes the stub gateway succeed, so the plot counts as paid for.
        server.acceptPayments(true);
        LandsActivity lands = openLands();
        PlotActivity plot = openPlot(lands, "UH/101");
        plot.findViewById(R.id.call).performClick();
        Dialog payment = ShadowDialog.getLatestDialog();
        payment.findViewById(R.id.process).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertEquals("Payment of Ksh. 500 for account LND-001 received. Thank you.", message(receipt));
        ((androidx.appcompat.app.AlertDialog) receipt).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !payment.isShowing());

        // Back on the map, which reloads its lands, and to the same plot again.
        RecyclerView.Adapter<?> before = cards(lands).getAdapter();
        // Delivering a cancelled result for the plots request makes the lands screen reload; a new
        // adapter instance is what marks the reload. Calling from the same plot again now starts
        // the dialer with the caretaker's number.
        shadowOf(lands).receiveResult(toPlots, Activity.RESULT_CANCELED, null);
        waitFor(() -> cards(lands).getAdapter() != before);
        plot = openPlot(lands, "UH/101");
        plot.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(plot).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+254755100100", dial.getDataString());
    }

    /** An admin who opens a plot from the map, not as its agent, may add images; its slides stop with the screen. */
    @Test
    public void adminMayAddPlotImagesAndSlidesStopWithTheScreen() {
        // Signs in again as an admin, replacing the server set up in signIn.
        server = StubBackend.signIn(StubBackend.ADMIN_PHONE);
        PlotActivity plot = openPlot(openLands(), "UH/101");
        assertEquals(View.VISIBLE, plot.findViewById(R.id.add_image).getVisibility());
        ViewPager pager = plot.findViewById(R.id.view_pager);
        // After the screen is destroyed, six seconds of main-looper time run. The pager must still
        // be on item 0, so no slide advance fires after destroy.
        plotScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void plotWithoutCaretakerPhoneSaysSo() {
        // KA/303's first plot has no caretaker phone, so calling shows a message and starts no
        // activity.
        PlotActivity plot = openPlot(openLands(), "KA/303");
        plot.findViewById(R.id.call).performClick();
        assertEquals("No phone number has been supplied for this property.", message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(plot).getNextStartedActivity());
    }
}
