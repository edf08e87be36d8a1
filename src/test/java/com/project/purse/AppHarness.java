package com.project.purse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.project.purse.activity.login.LoginActivity;
import com.project.purse.util.UrlConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the backend stand-in for each test, points the app at it, and drives the app's screens.
 */
public abstract class AppHarness {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(0);
        UrlConstants.SERVER_IP = backend.url();
        UrlConstants.IF_SERVER_IP = false;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen that the activity starts; the permission requests' intents are passed over. */
    public static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    public static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    /** Logs in the test account through the login screen; returns the home screen's intent. */
    public static Intent loggedIn() {
        Intent main = waitForStart(login(UrlConstants.CESHIUSER, UrlConstants.CESHIPASS));
        assertStarted(MainActivity.class, main);
        return main;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Object parent, int id) {
        TextView view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
