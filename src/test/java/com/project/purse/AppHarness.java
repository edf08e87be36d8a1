package com.project.purse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mylibrary.view.util.PreferencesUtils;
import com.project.purse.activity.friend.FriendSelectActivity;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.activity.merkb.AllgoodsActivity;
import com.project.purse.activity.merkb.AllgoodsContentActivity;
import com.project.purse.activity.merkb.MerkbActivity;
import com.project.purse.util.UrlConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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

    /** The backend's record of a shop, to change what it answers. */
    public JSONObject shopData(String merkbId) throws JSONException {
        JSONArray shops = backend.data().getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            if (shops.getJSONObject(i).getString("merkbId").equals(merkbId)) {
                return shops.getJSONObject(i);
            }
        }
        throw new AssertionError(merkbId);
    }

    /** The backend's user info of the test account. */
    public JSONObject userInfo() throws JSONException {
        return backend.data().getJSONArray("users").getJSONObject(0).getJSONObject("info");
    }

    /** Logs in, opens the shop screen from the home screen and waits for the shop's answer. */
    public static ActivityController<MerkbActivity> openShop() {
        MainActivity home = start(MainActivity.class, loggedIn());
        home.findViewById(R.id.mBut_merkb).performClick();
        Intent intent = waitForStart(home);
        assertStarted(MerkbActivity.class, intent);
        ActivityController<MerkbActivity> shop = Robolectric.buildActivity(MerkbActivity.class, intent).setup();
        waitForShop(shop.get());
        return shop;
    }

    public static void waitForShop(Activity shop) {
        waitFor(() -> !PreferencesUtils.getString(shop, PreferencesUtils.FRIEND).isEmpty()
                || PreferencesUtils.getString(shop, PreferencesUtils.MERKBSTATUS).equals("0"));
    }

    /** Taps the first friend, then the first goods row of the shop that opens; returns the detail's intent. */
    public static Intent firstGoodsOf(FriendSelectActivity friends) {
        shadowOf((ListView) friends.findViewById(R.id.mList_friend)).performItemClick(0);
        Intent goods = shadowOf(friends).getNextStartedActivity();
        assertStarted(AllgoodsActivity.class, goods);
        AllgoodsActivity all = start(AllgoodsActivity.class, goods);
        GridView grid = all.findViewById(R.id.mGrid_goods);
        waitFor(() -> grid.getAdapter() != null);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.mLin).performClick();
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertStarted(AllgoodsContentActivity.class, detail);
        return detail;
    }

    /** Clicks the view and returns the screen that the click opened, or null. */
    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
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
