/*
 * Checks the login flow against the mock server. An accepted answer is saved under the expected
 * preference keys and leads to MainActivity. A refused or unreachable answer saves nothing, and
 * blank fields send no request. Logging out of MainActivity clears the saved login, so the form
 * shows again.
 */
package com.weldaro.patladbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class LoginActivityTest extends AppTest {

    /**
     * Builds a fresh LoginActivity, fills the form and clicks; idle then runs the posted
     * onPostExecute, so the result is visible when this returns.
     */
    static LoginActivity logIn(String memid, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtMemid)).setText(memid);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        return login;
    }

    @Test
    public void acceptedLoginIsSavedForMainActivity() throws Exception {
        reply("/appdata/login.php", "{\"success\":true,\"school_name\":\"Green Valley School\",\"senderid\":\"77\","
                + "\"idstud\":12,\"sname\":\"Asha\",\"gender\":\"F\",\"idstud2\":34,\"sname2\":\"Ravi\",\"gender2\":\"M\"}");
        LoginActivity login = logIn("M7", "secret");

        RecordedRequest request = server.takeRequest();
        assertEquals("M7", request.getRequestUrl().queryParameter("memid"));
        assertEquals("secret", request.getRequestUrl().queryParameter("password"));
        assertTrue(asetting.getBoolean("login_success", false));
        assertEquals("M7", asetting.getString("memid", ""));
        assertEquals(12, asetting.getInt("idstud", 0));
        assertEquals("Asha", asetting.getString("sname", ""));
        assertEquals("F", asetting.getString("gender", ""));
        assertEquals(34, asetting.getInt("idstud2", 0));
        assertEquals("Ravi", asetting.getString("sname2", ""));
        // The reply has no third student, so its name reads as the default rather than any stored
        // text.
        assertEquals("", asetting.getString("sname3", ""));
        assertEquals("Green Valley School", asetting.getString("school_name", ""));
        assertEquals("77", asetting.getString("senderid", ""));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedLoginSavesNothing() {
        reply("/appdata/login.php", "{\"success\":false,\"message\":\"Wrong password\"}");
        LoginActivity login = logIn("M7", "guess");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // contains is used instead of getBoolean, so even a stored false would fail the test.
        assertFalse(asetting.contains("login_success"));
        assertFalse(asetting.contains("memid"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldOrNoServerIsRefused() {
        logIn("M7", "");
        assertEquals("Enter your member id and password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        // No path is registered in this test, so the server answers 404 and the activity reports
        // the server as unreachable.
        logIn("M7", "secret");
        assertEquals("Could not reach the school server", ShadowToast.getTextOfLatestToast());
        assertFalse(asetting.contains("login_success"));
    }

    @Test
    public void logoutClearsTheLoginAndShowsTheForm() {
        // Seeds a saved login and a student, to check that logout removes both.
        asetting.edit().putBoolean("login_success", true).putInt("idstud", 12).putString("sname", "Asha").commit();
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        // The defaults true and -1 differ from the expected values, so these assertions pass only
        // if logout stores false and 0 rather than removing the keys.
        assertFalse(asetting.getBoolean("login_success", true));
        assertEquals(0, asetting.getInt("idstud", -1));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Starting LoginActivity from the logout intent must show the form and stay open, because
        // the flag is now false.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.btnLogin));
        assertFalse(login.isFinishing());
    }
}
