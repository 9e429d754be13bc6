package com.alvevia.gametest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdano.sdk.R;
import com.galdano.sdk.interfaces.GaldanoUserListener;
import com.galdano.sdk.interfaces.OnUserStatusChangeListener;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.models.GaldanoUser;
import com.galdano.stubs.server.PlatformServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;

import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: the platform server stand-in, the app's start, and waiting for answers. */
public final class AppHarness {
    private AppHarness() {
    }

    /** Starts the platform server stand-in and points the SDK at it, before the first request. */
    public static PlatformServer startServer() throws Exception {
        PlatformServer server = PlatformServer.start();
        server.pointAppAtThis();
        return server;
    }

    /** A device has an ANDROID_ID (the UDID header); Robolectric's has none until one is set. */
    public static void setDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /** Launches KingjoyActivity as Android would, then the MainActivity that it starts. */
    public static MainActivity startApp() {
        setDeviceId();
        KingjoyActivity kingjoy = Robolectric.buildActivity(KingjoyActivity.class).setup().get();
        Intent login = shadowOf(kingjoy).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, login).setup().get();
    }

    /** Signs in from the landing screen with a platform account, as a player would. */
    public static void signIn(final MainActivity main, String username, String password) throws Exception {
        main.findViewById(R.id.galdano).performClick();
        waitUntil(() -> main.findViewById(R.id.login) != null);
        ((EditText) main.findViewById(R.id.username)).setText(username);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        main.findViewById(R.id.login).performClick();
        waitUntil(() -> SessionManager.getInstance().isSessionValid());
    }

    /**
     * The server restarts and forgets its sessions; then the game asks for its user. Returns the
     * messages that a host's OnUserStatusChangeListener hears as unauthorized.
     */
    public static List<String> expireSessionAndAskForUser(PlatformServer server) throws Exception {
        server.stop();
        startServer();
        final List<String> messages = new ArrayList<>();
        GaldanoApiClient.getInstance().registerUserLogListener(new OnUserStatusChangeListener() {
            public void loggedIn(GaldanoUser user) {
            }

            public void loggedOut() {
            }

            public void unauthorized(String message) {
                messages.add(message);
            }
        });
        GaldanoApiClient.getInstance().getGaldanoUser(new GaldanoUserListener() {
            public void onSuccess(GaldanoUser user) {
            }

            public void onError(String error) {
            }
        });
        return messages;
    }

    /** Fails when an answer's handler has thrown: the event bus catches it and only logs it. */
    public static void assertNoHandlerThrew() {
        assertEquals(0, ShadowLog.getLogsForTag(EventBus.TAG).stream().filter(log -> log.throwable != null).count());
    }

    /** Runs the main looper until the condition holds: answers come back on OkHttp's threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Whether a dialog on screen shows the text. */
    public static boolean dialogShows(String text) {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                visibleTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts.contains(text);
    }

    /** Robolectric draws no frames, so the drawer's slide is run here as drawing would run it. */
    public static void settleDrawer(MainActivity main) {
        View drawer = main.findViewById(R.id.drawerLayout);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /** Collects the texts of the shown TextViews (buttons included) under a view. */
    public static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
