/*
 * Drives MyFirebaseMessagingService under Robolectric with hand-built RemoteMessage objects and
 * checks what each delivery leaves behind: rows in the msg table of LocalDatabase, the posted
 * notification, toasts, saved preferences and started services. data builds a data-only message
 * from alternating key/value arguments, and receive hands it to a newly set-up service on the
 * calling thread. storedMessages and onlyNotification then read the results back. Picture
 * downloads are answered by the mock web server inherited as server and replies.
 */
package com.weldaro.patladbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class MessagingTest extends AppTest {
    /** A 1x1 PNG. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Arguments are read as key, value, key, value, so data("title", "A", "body", "B") adds two
     * entries; an odd count makes pairs[i + 1] throw ArrayIndexOutOfBoundsException on the last
     * key.
     */
    static RemoteMessage data(String... pairs) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("x@gcm.googleapis.com");
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addData(pairs[i], pairs[i + 1]);
        }
        return builder.build();
    }

    static void receive(RemoteMessage message) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
    }

    /**
     * Columns are read back by index in SELECT order: 0 date, 1 title, 2 body, 3 picture path, so
     * reordering this list shifts every getString index in the tests.
     */
    Cursor storedMessages() {
        return new LocalDatabase(app).getReadableDatabase().rawQuery("SELECT msgdate, msgtitle, msgdata, picpath FROM msg", null);
    }

    /**
     * Fails unless exactly one notification was posted, so a service that posts none or several is
     * caught here before any extras are read.
     */
    Notification onlyNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void notificationPayloadIsStoredAndPosted() {
        // Built from a raw Bundle instead of the builder so the message carries notification title
        // and body fields rather than only data entries.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.notification.e", "1");
        bundle.putString("gcm.notification.title", "Holiday");
        bundle.putString("gcm.notification.body", "School is closed on Monday");
        receive(new RemoteMessage(bundle));

        Cursor row = storedMessages();
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // Both sides format today's date as dd-MMM-yyyy in the default locale; a run that crosses
        // midnight between receive and this line would fail.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), row.getString(0));
        assertEquals("Holiday", row.getString(1));
        assertEquals("School is closed on Monday", row.getString(2));
        // With no picture the path column holds an empty string, not null.
        assertEquals("", row.getString(3));
        assertEquals("Holiday", onlyNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pictureMessageIsStoredAndPostedWithItsPicture() throws Exception {
        // The PNG bytes are served at /notice.png so the service downloads a real image and the
        // notification can carry it as its picture extra.
        replies.put("/notice.png", new MockResponse().setBody(new Buffer().write(PNG)));
        String picture = server.url("/notice.png").toString();
        receive(data("title", "Annual day", "body", "Photos", "noti_type", "P", "pic_path", picture, "important", "N"));

        Cursor row = storedMessages();
        row.moveToFirst();
        assertEquals(picture, row.getString(3));
        assertNotNull(onlyNotification().extras.getParcelable(Notification.EXTRA_PICTURE));
        // Confirms the picture URL was actually fetched from the mock server.
        assertEquals("/notice.png", server.takeRequest().getPath());
    }

    @Test
    public void importantMessageOpensTheOverlayOnlyWithThePermission() throws Exception {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        RemoteMessage important = data("title", "Exam moved", "body", "Maths exam is on Tuesday",
                "noti_type", "D", "pic_path", "", "important", "Y");
        // With overlay permission denied, the important message must end in the permission toast
        // instead of starting FloatingViewService.
        ShadowSettings.setCanDrawOverlays(false);
        // Messages arrive on a thread without a looper.
        final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Thread delivery = new Thread(() -> service.onMessageReceived(important));
        delivery.start();
        delivery.join();
        // After join, pending main-thread work is run so a toast handed over from the delivery
        // thread is shown before it is read.
        idle();
        assertEquals("You need System Alert Window Permission to do this", ShadowToast.getTextOfLatestToast());
        // Passes when no service was started at all, so it only proves that nothing other than
        // MyJobService, such as the overlay, was started.
        for (Intent started : application.getAllStartedServices()) {
            assertEquals(MyJobService.class.getName(), started.getComponent().getClassName());
        }

        // Cleared so that getNextStartedService below returns a service started by the second
        // delivery only.
        application.clearStartedServices();
        ShadowSettings.setCanDrawOverlays(true);
        receive(important);
        Intent start = application.getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), start.getComponent().getClassName());
        // The recorded start intent is replayed through create and onStartCommand (flags 0,
        // startId 1), so the overlay builds its window from what the messaging service put in that
        // intent.
        FloatingViewService overlay = Robolectric.buildService(FloatingViewService.class, start).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windowManager = Shadow.extract(overlay.getSystemService(Context.WINDOW_SERVICE));
        // The overlay window is taken as the first view added to the window manager.
        View window = windowManager.getViews().get(0);
        assertEquals("Exam moved", ((TextView) window.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Maths exam is on Tuesday", ((TextView) window.findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void dataMessageWithoutTypeIsStoredAsTextAndSchedulesTheJob() {
        // With no noti_type the message is handled as text: the body appears as big text, and the
        // job is scheduled.
        receive(data("title", "Bus late", "body", "Route 4 is 20 minutes late"));
        assertEquals(1, storedMessages().getCount());
        assertEquals("Route 4 is 20 minutes late", onlyNotification().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Scheduling through FirebaseJobDispatcher starts the JobService at once with the job's
        // tag, so the job shows up as a started service.
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
    }

    @Test
    public void newTokenIsSaved() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-42");
        // The token is written to the preferences exposed as asetting under the key "token".
        assertEquals("token-42", asetting.getString("token", ""));
    }
}
