package com.cytalia.ddyt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cytalia.ddyt.common.RequestQueueBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Base of the tests that run the app against the stand-in server: starts it before the app's
 * Default reads the ddyt.ip setting, re-seeds it before each test, waits for Volley's answers on
 * the main looper, and signs a user in the way LoginFragment does.
 * It also tracks the app's requests, so a test can wait for every answer or leave a screen
 * before it, can take the server down, and remakes a fragment's view.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.startOnce();
    }

    private final Set<Request<?>> inFlight = Collections.synchronizedSet(new HashSet<>());
    private final RequestQueue.RequestEventListener tracker = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            inFlight.add(request);
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            inFlight.remove(request);
        }
    };

    @Before
    public void reseed() {
        Store.reset();
        StubServer.down = false;
        queue().addRequestEventListener(tracker);
    }

    @After
    public void untrackRequests() {
        queue().removeRequestEventListener(tracker);
    }

    private static RequestQueue queue() {
        return RequestQueueBuilder.getInstance(RuntimeEnvironment.getApplication()).build();
    }

    /** Idles until every request the app has queued since the test began is answered or cancelled. */
    public void waitForReplies() {
        waitUntil(inFlight::isEmpty);
    }

    /** Destroys and remakes the fragment's view while the fragment lives on, as a return from the back stack does. */
    public static void remakeView(Fragment f) {
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
    }

    /** The same for the screen's fragment. */
    public static void remakeView(FragmentActivity a) {
        remakeView(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /** Opens the screen and leaves it before any answer arrives: the queue holds the requests till then. */
    public static void openAndLeave(Class<? extends Activity> screen) {
        RequestQueue queue = queue();
        queue.stop();
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
            shadowOf(Looper.getMainLooper()).idle();
            c.pause().stop().destroy();
        } finally {
            queue.start();
        }
    }

    /** Pulls the screen's list down, as the refresh gesture does. */
    public static void pull(FragmentActivity a, int layout) {
        ((SwipeRefreshLayout) a.findViewById(layout)).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh();
    }

    /** From now until the next test, the stand-in answers every request with HTTP 500. */
    public static void serverDown() {
        StubServer.down = true;
    }

    /** Idles the main looper until the condition holds, for at most 30 s. */
    public static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the server directly (GET with a query, or POST with a form) and parses its JSON. */
    public static JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.base() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return new JSONObject(b.toString("UTF-8"));
        }
    }

    /** Logs in on the server and keeps uid, token and flags where LoginFragment keeps them. */
    public static void signIn(String phone, String password) throws Exception {
        JSONObject r = call("mapp/login/checklogin", "username=" + phone + "&password=" + password);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("com.cytalia.oldranch.currentId", Integer.parseInt(r.getString("uid")))
                .putString("com.cytalia.oldranch.currentAppToken", r.getString("app_token"))
                .putBoolean("is_Logined", true)
                .putString("com.cytalia.oldranch.username", phone)
                .commit();
    }

    /** The seeded user with money, a card, coupons, points and a pay password. */
    public static void signIn() throws Exception {
        signIn("13800000000", "abc123456");
    }
}
