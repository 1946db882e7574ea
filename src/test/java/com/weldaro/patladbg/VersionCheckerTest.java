/*
 * Checks the update prompt MainActivity shows at start-up from the version string that
 * /appdata/version.php returns. A newer version opens a dialog whose positive button starts the
 * store page for this package. An equal version, or a lookup that fails, shows no dialog at all.
 */
package com.weldaro.patladbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.mockwebserver.MockResponse;

public class VersionCheckerTest extends AppTest {

    @Test
    public void newerVersionOffersTheStorePage() {
        // The body is a quoted JSON string, so the app has to strip the quotes before comparing
        // versions.
        reply("/appdata/version.php", "\"2.0\"");
        MainActivity main = startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.weldaro.patladbg", nextStarted().getDataString());
    }

    @Test
    public void sameVersionOrFailedLookupSaysNothing() {
        reply("/appdata/version.php", "\"1.0\"");
        startMain();
        assertEquals(1, server.getRequestCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A 500 response stands for a failed lookup, which must be ignored silently.
        replies.put("/appdata/version.php", new MockResponse().setResponseCode(500));
        startMain();
        // The server's request count is cumulative, so the second start brings it to two.
        assertEquals(2, server.getRequestCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
