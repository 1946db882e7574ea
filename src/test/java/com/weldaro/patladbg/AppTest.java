/*
 * Base for the Robolectric tests. Before each test, Firebase is initialised through its init
 * provider, AsyncTasks run on the calling thread, and overlay permission is granted. The school
 * server is replaced by a MockWebServer whose dispatcher looks up each request path in replies, so
 * tests register bodies with reply before acting. Helpers start MainActivity, drain the main
 * looper and read the next activity the application started.
 */
package com.weldaro.patladbg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Starts Firebase as Android would, runs AsyncTasks at once, and points the app's school server
 * at a MockWebServer that answers each path as the test sets it (404 otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final MockWebServer server = new MockWebServer();
    final Map<String, MockResponse> replies = new HashMap<>();
    SharedPreferences asetting;

    @Before
    public void startApp() throws IOException {
        // Clears Firebase instances left by the previous test, so the provider can set up a fresh
        // default app.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.weldaro.patladbg.firebaseinitprovider");
        // Background work now runs inline during the click, but onPostExecute is still posted to
        // the main looper, which is why tests call idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowSettings.setCanDrawOverlays(true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                // Unregistered paths get a 404, for which Retrofit gives no body, so ServerTask
                // passes null.
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The app's server address now names the mock server, so the dispatcher serves the app's
        // calls.
        Config.baseurl = server.url("/").toString();
        asetting = RuntimeEnvironment.getApplication().getSharedPreferences("WELDARO_SCHOOL", Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    void reply(String path, String body) {
        replies.put(path, new MockResponse().setBody(body));
    }

    MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
