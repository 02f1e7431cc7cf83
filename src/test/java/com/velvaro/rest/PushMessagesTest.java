/*
 * Sends FCM data messages to MyFirebaseMessagingService through the same start intent FCM uses. It
 * then checks what NotificationManager holds and what NotificationsActivity lists when it is
 * reached from Home. Other tests cover a payment message reloading an open PlotActivity, a message
 * with no type, DateUtils' hour count and new-token handling. deliver and text are package-static
 * so MyAccountTest can reuse them. Each delivery idles the main looper, so the results can be
 * asserted at once.
 */
package com.velvaro.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velvaro.R;
import com.velvaro.activities.views.HomeActivity;
import com.velvaro.activities.views.lands.PlotActivity;
import com.velvaro.messaging.MyFirebaseMessagingService;
import com.velvaro.model.Land;
import com.velvaro.notifications.DateUtils;
import com.velvaro.notifications.NotificationsActivity;
import com.velvaro.testing.StubBackend;
import com.velvaro.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Job 8 (push messages) and job 9 (Notifications), delivered the way FCM starts the service. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * Fetched again in setUp for every test. Its Robolectric shadow records every notification
     * posted.
     */
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /**
     * The data arguments come in key/value pairs: even indexes are keys and odd indexes are
     * values. For example, deliver("message", "x") adds one extra. An odd count throws at data[i +
     * 1]. startCommand(0, 1) hands the intent to the created service, and idling lets its posted
     * work finish.
     */
    static void deliver(String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens Notifications the way a user does: tap the notification (Home), then Notifications. */
    private ActivityController<NotificationsActivity> openNotifications(Intent homeIntent) {
        // A null homeIntent gives a plain start. The intent Home records for the Notifications
        // click is replayed into NotificationsActivity, so any extras it carries reach that
        // screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        home.findViewById(R.id.home_notifications).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationsActivity.class, next).setup();
    }

    static String text(RecyclerView list, int position, int id) {
        // Throws a NullPointerException when the row at that position is not laid out or lacks the
        // id. Callers must idle or await before calling it.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    @Test
    public void projectMessageShowsNotificationAndIsListedNewestFirst() {
        deliver("notificationType", "7005", "message", "{\"message\":\"Welcome to Velvaro\"}");
        // Moving the shadow clock on five minutes stamps the second message later. The list must
        // then put it at position 0.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        deliver("notificationType", "7004", "message", "{\"message\":\"Phase 2 of Kitengela Gardens is open\"}");

        // The first notification the shadow reports must carry the later message's title and text.
        Notification shown = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Project", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Phase 2 of Kitengela Gardens is open", shown.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent inside the PendingIntent. Passing it to
        // openNotifications replays a user's tap on the notification.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());

        RecyclerView list = openNotifications(tap).get().findViewById(R.id.notifications);
        assertEquals(2, list.getAdapter().getItemCount());
        // The row title is lower case while the notification title is capitalised, though both
        // come from the same delivery.
        assertEquals("project", text(list, 0, R.id.title));
        assertEquals("Phase 2 of Kitengela Gardens is open", text(list, 0, R.id.message));
        // Both entries were stored moments ago on the shadow clock, so their date label starts
        // with today's prefix.
        assertTrue(text(list, 0, R.id.date).startsWith("Today, "));
        assertEquals("Welcome to Velvaro", text(list, 1, R.id.message));
    }

    @Test
    public void paymentMessageWithStatus1001ReloadsOpenPlot() {
        StubBackend.signIn(StubBackend.USER_PHONE);
        // The plot as ClientPlotsActivity hands it on.
        Land plotOfLand = new Land();
        plotOfLand.plotId = "11";
        plotOfLand.landId = "1";
        plotOfLand.landNumber = "UH/101/1";
        PlotActivity plot = Robolectric.buildActivity(PlotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlotActivity.class)
                        .putExtra("isAgent", false).putExtra("lands", plotOfLand)).setup().get();
        RecyclerView details = plot.findViewById(R.id.recycler_view);
        // The plot details load from the stub server on OkHttp's threads. The first adapter is
        // kept so that a later one can be told apart from it.
        StubBackend.await(() -> details.getAdapter() != null);
        RecyclerView.Adapter<?> loaded = details.getAdapter();

        deliver("notificationType", "7001", "message", "{\"message\":\"Payment received\",\"status\":1001}");

        // A reload is detected only by the adapter instance being replaced, not by a change in its
        // content.
        StubBackend.await(() -> details.getAdapter() != loaded);
        assertEquals("Finders Fee Payment", shadowOf(notificationManager).getAllNotifications().get(0)
                .extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void messageWithoutTypeStoresNothing() {
        // There is no notificationType key, so the service must post nothing and store nothing.
        deliver("message", "{\"message\":\"No type here\"}");

        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        // A null intent opens Home as a plain launch would.
        ActivityController<NotificationsActivity> screen = openNotifications(null);
        NotificationsActivity notifications = screen.get();
        assertEquals(0, ((RecyclerView) notifications.findViewById(R.id.notifications)).getAdapter().getItemCount());
        TextView error = notifications.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Nothing here", error.getText().toString());

        // a message comes while the screen is away: back on it, the row shows without the text
        screen.pause().stop();
        deliver("notificationType", "7005", "message", "{\"message\":\"Welcome to Velvaro\"}");
        screen.restart().resume();
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void hoursToARideCountFromNowUpToItsStart() {
        // Two times on the same day, two hours apart, with the later one first, must give 2.
        assertEquals(2, DateUtils.getHoursToRide("2024-05-01 12:00", "2024-05-01 10:00"));
    }

    @Test
    public void newTokenIsKeptForSignUpAndJoinsAll() {
        // The NEW_TOKEN action with a token extra is started the same way as deliver's messages,
        // but the looper is not idled afterwards.
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "device-token-1");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);

        assertEquals("device-token-1", new PrefsManager(RuntimeEnvironment.getApplication()).getFcmToken());
        // The token must be saved in PrefsManager, and the topic "all" must appear in
        // FirebaseMessaging's subscribed set.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("all"));
    }
}
