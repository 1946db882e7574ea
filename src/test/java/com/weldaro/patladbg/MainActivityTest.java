/*
 * Drives MainActivity through Robolectric against the mock server and shadowed system services.
 * The tests cover starting from a saved login and the portal pages that tiles and drawer entries
 * load, with the chosen student's query. They also cover the WebView's link, download, error and
 * file-upload handling, the stored message list, student switching, the drawer's share and rate
 * entries, and parseBase64. Most tests reach the WebView through clickTile and simulate a lost
 * connection with goOffline.
 */
package com.weldaro.patladbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTest {

    @Test
    public void startOpensTheDashboard() {
        // Withdrawing overlay permission makes MainActivity ask for it, which the last assertion
        // checks.
        ShadowSettings.setCanDrawOverlays(false);
        asetting.edit().putBoolean("login_success", true).putString("school_name", "Green Valley School").commit();
        // With login_success saved, LoginActivity forwards at once, and MainActivity is started
        // from that same intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The grid holds 16 tiles, and the saved school name becomes both the title and the drawer
        // header text.
        assertEquals(16, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals("Green Valley School", main.getTitle().toString());
        TextView header = main.navigationView.getHeaderView(0).findViewById(R.id.menutitle);
        assertEquals("Green Valley School", header.getText().toString());
        assertNotNull(main.getSystemService(NotificationManager.class).getNotificationChannel("school_messages"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
    }

    /**
     * The base address MainActivity is expected to put before every portal page; the offline page
     * is the bundled asset shown when there is no connection.
     */
    static final String PORTAL = "https://school.schoolportal.example/appdata/";
    static final String OFFLINE_PAGE = "file:///android_asset/index.html";

    static WebView clickTile(MainActivity main, int position) {
        // The click goes through the grid's item-click listener, as a tap would; the WebView is
        // then looked up in the layout.
        shadowOf((GridView) main.findViewById(R.id.gridview)).performItemClick(position);
        return main.findViewById(R.id.ThisIsWeb);
    }

    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes CheckNetwork.isInternetAvailable return false for the rest
        // of the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void tilesAndDrawerEntriesLoadTheirPortalPage() {
        // The saved member, student and token appear in that order in each page's query.
        asetting.edit().putString("memid", "M7").putInt("idstud", 12).putString("token", "tk").commit();
        MainActivity main = startMain();
        WebView web = clickTile(main, 0);
        assertEquals(PORTAL + "att.php?memid=M7&idstud=12&token=tk", shadowOf(web).getLastLoadedUrl());
        assertEquals("Attendance", main.getTitle().toString());
        // Opening a page swaps the dashboard content for the WebView container.
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_webview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.content_main).getVisibility());

        // Drawer entries and tiles share the page loading, and the title follows the last page
        // opened.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_appBookTest, 0);
        assertEquals(PORTAL + "appbook-test.php?memid=M7&idstud=12&token=tk", shadowOf(web).getLastLoadedUrl());
        assertEquals("AppBook Test", main.getTitle().toString());
        clickTile(main, 6);
        assertEquals(PORTAL + "notice.php?memid=M7&idstud=12&token=tk", shadowOf(web).getLastLoadedUrl());
        assertEquals("Notice", main.getTitle().toString());

        // Offline, a tile loads the bundled page instead of the portal and shows a toast.
        goOffline();
        clickTile(main, 2);
        assertEquals(OFFLINE_PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void portalLinksFollowTheLinkRules() {
        MainActivity main = startMain();
        WebView web = clickTile(main, 0);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // tel links are handed to the dialer and consumed.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0123456"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456", dial.getDataString());
        // Portal addresses stay in the WebView: returning false lets it load them, and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(web, PORTAL + "task.php"));
        assertNull(nextStarted());
        // Any other address opens in an outside app.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/story"));
        assertEquals("https://news.example/story", nextStarted().getDataString());

        // checkActivities makes startActivity fail when no activity matches, which the client must
        // catch and report with a toast; it is switched off again for the steps below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/story"));
        assertEquals("No application found to open this link", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // A download is passed to a viewing app, with the file's address as the data.
        shadowOf(web).getDownloadListener().onDownloadStart(PORTAL + "notes.pdf", "", "", "application/pdf", 10);
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(PORTAL + "notes.pdf", download.getDataString());

        // A failed page load falls back to the bundled offline page.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "lookup failed", PORTAL + "att.php");
        assertEquals(OFFLINE_PAGE, shadowOf(web).getLastLoadedUrl());

        goOffline();
        // Offline, even a portal link is consumed with a toast, and nothing starts.
        assertTrue(client.shouldOverrideUrlLoading(web, PORTAL + "task.php"));
        assertNull(nextStarted());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadAnswersTheWebViewOnceWithTheChosenFile() {
        MainActivity main = startMain();
        WebView web = clickTile(main, 0);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Records up to two answers in call order, so the test can tell one answer from two.
        final Uri[][] answers = new Uri[2][];
        final int[] calls = new int[1];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers[calls[0]++] = value;
            }
        };

        // Returning true tells the WebView the app will deliver the result through the callback.
        assertTrue(chrome.onShowFileChooser(web, callback, null));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser offers exactly one extra intent besides its main one.
        assertEquals(1, chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Delivering the same result twice checks that the callback is answered only once.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, calls[0]);
        assertEquals(picked, answers[0][0]);

        chrome.onShowFileChooser(web, callback, null);
        chooser = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled pick still answers the callback, with null, so the WebView can offer the
        // chooser again.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, calls[0]);
        assertNull(answers[1]);
    }

    @Test
    public void messagesAreListedNewestFirst() {
        // Two rows are written straight into msg. The second changes only the title and picture,
        // so newest-first order can come only from insertion order.
        LocalDatabase database = new LocalDatabase(RuntimeEnvironment.getApplication());
        ContentValues first = new ContentValues();
        first.put("msgdate", "01-Dec-2026");
        first.put("msgtitle", "Sports day");
        first.put("msgdata", "Friday on the field");
        first.put("picpath", "");
        database.getWritableDatabase().insert("msg", null, first);
        ContentValues second = new ContentValues(first);
        second.put("msgtitle", "Exam timetable");
        // The picture address points at the mock server, which has no reply for it and answers
        // 404.
        second.put("picpath", server.url("/timetable.png").toString());
        database.getWritableDatabase().insert("msg", null, second);

        MainActivity main = startMain();
        // The floating action button opens the message list.
        main.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_msg).getVisibility());
        ListView list = main.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Exam timetable", ((TextView) newest.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("01-Dec-2026", ((TextView) newest.findViewById(R.id.txtDate)).getText().toString());
        // A row with a picture shows the cover image, while an empty picpath hides it.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.coverimage).getVisibility());
        View oldest = list.getAdapter().getView(1, null, list);
        assertEquals("Friday on the field", ((TextView) oldest.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(View.GONE, oldest.findViewById(R.id.coverimage).getVisibility());
    }

    @Test
    public void pickedStudentIsUsedForTheNextPage() {
        asetting.edit().putString("memid", "M7").putString("token", "tk")
                .putInt("idstud", 12).putString("sname", "Asha")
                .putInt("idstud2", 34).putString("sname2", "Ravi").putString("gender2", "F").commit();
        MainActivity main = startMain();
        // Picking the second student toasts its name, switches the header picture to the
        // placeholder for its gender, and sets the idstud that later pages send.
        shadowOf(main).clickMenuItem(R.id.action_student2);
        assertEquals("Ravi Selected", ShadowToast.getTextOfLatestToast());
        ImageView picture = main.navigationView.getHeaderView(0).findViewById(R.id.imgpic);
        assertEquals(R.drawable.fnopic, shadowOf(picture.getDrawable()).getCreatedFromResId());
        WebView web = clickTile(main, 1);
        assertEquals(PORTAL + "result.php?memid=M7&idstud=34&token=tk", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void drawerExtrasShareAndRateThenClose() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Share sends a chooser wrapping a text that includes the app's store page id.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.weldaro.patladbg"));
        // Robolectric draws no frames: the draw pass's computeScroll settles the closing drawer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Rate opens the app's store page through the market scheme.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=com.weldaro.patladbg", nextStarted().getDataString());
    }

    @Test
    public void parseBase64KeepsWhatFollowsTheFirstMarker() {
        // Only the text after the base64 marker is kept; without a marker the result is empty.
        assertEquals("SGVsbG8=", MainActivity.parseBase64("data:text/plain;base64,SGVsbG8="));
        assertEquals("", MainActivity.parseBase64("SGVsbG8="));
    }
}
