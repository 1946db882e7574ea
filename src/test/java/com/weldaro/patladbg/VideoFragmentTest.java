/*
 * Opens the video and live-class tiles on MainActivity's dashboard and checks the list fragment
 * tagged "home". The list is requested with the member id, student id and token from preferences.
 * Each item is shown as its title and date, and clicking one opens its link with ACTION_VIEW. A
 * failed load leaves the list without an adapter and shows a toast, and Back removes the fragment
 * and shows the grid again.
 */
package com.weldaro.patladbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class VideoFragmentTest extends AppTest {
    static final String TWO_ITEMS = "[{\"title\":\"Fractions\",\"date\":\"10-Dec-2026\",\"link\":\"https://videos.example/fractions\"},"
            + "{\"title\":\"Photosynthesis\",\"date\":\"12-Dec-2026\",\"link\":\"https://videos.example/leaf\"}]";

    /**
     * After the tile click, idle lets the fragment transaction and the list load finish before the
     * fragment's ListView is looked up.
     */
    ListView openTile(MainActivity main, int position) {
        MainActivityTest.clickTile(main, position);
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.list_view);
    }

    void assertListsTwoItems(String path, int tile) throws Exception {
        // commit writes synchronously, so the values are stored before MainActivity starts and
        // reads them.
        asetting.edit().putString("memid", "M7").putInt("idstud", 12).putString("token", "tk").commit();
        reply(path, TWO_ITEMS);
        MainActivity main = startMain();
        ListView list = openTile(main, tile);
        // The start-up version check comes first, so it is taken off the server queue before the
        // list request is checked.
        assertEquals("/appdata/version.php", server.takeRequest().getPath());
        RecordedRequest request = server.takeRequest();
        // Query values come from the preferences set above, in the order memid, idstud, token: M7,
        // 12 and tk.
        assertEquals(path + "?memid=M7&idstud=12&token=tk", request.getPath());
        assertEquals(2, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        // Each row joins title and date with a newline; index 1 is the second JSON item.
        assertEquals("Photosynthesis\n12-Dec-2026", row.getText().toString());
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://videos.example/leaf", open.getDataString());
    }

    @Test
    public void videoTileListsTheSchoolVideos() throws Exception {
        assertListsTwoItems("/appdata/video.php", 14);
    }

    @Test
    public void liveTileListsTheLiveClasses() throws Exception {
        assertListsTwoItems("/appdata/liveclass.php", 15);
    }

    @Test
    public void failedListSaysSoAndBackReturnsToTheDashboard() {
        // No reply is set for the video path here, so the list load fails.
        MainActivity main = startMain();
        ListView list = openTile(main, 14);
        assertNull(list.getAdapter());
        assertEquals("Could not load the list, please check network connectivity", ShadowToast.getTextOfLatestToast());

        // Back must pop the list fragment and make the dashboard grid visible again.
        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("home"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.gridview).getVisibility());
    }
}
