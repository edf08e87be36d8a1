/*
 * Drives LoginActivity through the AppHarness helpers. It covers a successful login and what it
 * stores, the input checks, the field filters, each non-success answer code, the phone prefill,
 * the order of permission requests, the debuggable-build dialog, the links and the test-mode
 * server switch. Results are read from the toast, the current dialog, shared preferences or the
 * next started intent. Static flags such as UrlConstants.IF_SERVER_IP and
 * FaceEnvironment.TIME_LIVENESS_MODULE are set directly by the tests that need them.
 */
package com.project.purse.activity.login;

import static com.project.purse.AppHarness.assertStarted;
import static com.project.purse.AppHarness.dialog;
import static com.project.purse.AppHarness.login;
import static com.project.purse.AppHarness.loggedIn;
import static com.project.purse.AppHarness.start;
import static com.project.purse.AppHarness.text;
import static com.project.purse.AppHarness.toast;
import static com.project.purse.AppHarness.waitFor;
import static com.project.purse.AppHarness.waitForStart;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.baidu.idl.face.platform.FaceEnvironment;
import com.mylibrary.view.util.MD5Util;
import com.mylibrary.view.util.PreferencesUtils;
import com.project.purse.AppHarness;
import com.project.purse.BaseApplication;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity_kf;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.login.forget.ForgetPwdStep1Activity;
import com.project.purse.activity.login.register.RegisterStep1Activity;
import com.project.purse.activity.selfcenter.smrz.exp.FaceLivenessExpActivity_login;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppHarness {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads through PreferencesUtils, the store the login answer is found in by the checks below.
     */
    private String stored(String key) {
        return PreferencesUtils.getString(app, key);
    }

    private String field(LoginActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginStoresTheAnswerAndOpensMainWithTheNews() {
        Intent main = loggedIn();
        assertEquals("10001", stored(PreferencesUtils.MERID));
        // The token and the AES key are checked by length only; the other fields are checked by
        // value.
        assertEquals(36, stored(PreferencesUtils.TOKEN).length());
        assertEquals("测试用户", stored(PreferencesUtils.REALNAME));
        assertEquals("1", stored(PreferencesUtils.AUTHENTICATIONSTATUS));
        assertEquals("13800000000", stored(PreferencesUtils.PHONE));
        assertEquals("1", HttpRequest.roleType);
        assertEquals(16, HttpRequest.aeskey.length());
        // The password saved under self/loginPwd is empty after a normal login.
        assertEquals("", app.getSharedPreferences("self", Context.MODE_PRIVATE).getString("loginPwd", null));
        // news and title each hold entries that end in @, and MainActivity pairs them into title,
        // body and a blank line between pairs, giving the mText_news text checked below.
        assertEquals("欢迎使用钱包@新店开业送好礼@", main.getStringExtra("news"));
        assertEquals("系统公告@活动@", main.getStringExtra("title"));
        assertEquals("登录成功", toast());
        MainActivity home = start(MainActivity.class, main);
        assertEquals("系统公告\n欢迎使用钱包\n\n活动\n新店开业送好礼", text(home, R.id.mText_news));
    }

    @Test
    public void inputChecksStopBeforeAnyRequest() {
        // Each case is phone, password and expected toast: an empty phone, a five-digit phone, an
        // empty password and a three-digit password; the last two share one message.
        String[][] cases = {{"", "123456", "请输入手机号"}, {"12345", "123456", "请输入正确的手机号"},
                {"13800000000", "", "请输入密码"}, {"13800000000", "123", "请输入密码"}};
        for (String[] c : cases) {
            LoginActivity activity = login(c[0], c[1]);
            assertEquals(c[2], toast());
            // A null dialog shows that no loading dialog was opened for these inputs.
            assertNull(dialog());
            // A malformed phone is also cleared from the field.
            if (c[0].equals("12345")) {
                assertEquals("", field(activity, R.id.et_username));
            }
        }
    }

    @Test
    public void fieldsDropSpacesAndThePhoneStopsAt11Digits() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_username);
        // Spaces are stripped and the phone is cut at 11 digits, so the trailing 12 of this input
        // is dropped.
        phone.setText("138 0000 000012");
        assertEquals("13800000000", phone.getText().toString());
        EditText password = activity.findViewById(R.id.et_password);
        // The password field drops spaces too: "12 34 56" becomes 123456.
        password.setText("12 34 56");
        assertEquals("123456", password.getText().toString());
    }

    @Test
    public void otherAnswersShowTheirDialogOrToast() {
        // 110: a new device without a face type resets the password.
        LoginActivity activity = login("13900000001", "654321");
        // Both conditions are needed: the dialog must be showing and must carry the title for this
        // answer, not one left from an earlier state.
        waitFor(() -> dialog().isShowing() && "您正在新设备上登录".equals(text(dialog(), R.id.txt_title)));
        dialog().findViewById(R.id.bt_bind).performClick();
        assertStarted(ForgetPwdStep1Activity.class, waitForStart(activity));

        // 120: the face-verify type comes first, then the face check.
        FaceEnvironment.TIME_LIVENESS_MODULE = 0;
        LoginActivity face = login("13900000002", "654321");
        // The face-type request shows up as TIME_LIVENESS_MODULE moving from the 0 set just above
        // to 30000, so resetting it before the login is what makes this wait mean anything.
        waitFor(() -> FaceEnvironment.TIME_LIVENESS_MODULE == 30000 && dialog().isShowing());
        dialog().findViewById(R.id.bt_bind).performClick();
        Intent check = waitForStart(face);
        assertStarted(FaceLivenessExpActivity_login.class, check);
        assertEquals("1", check.getStringExtra("FaceType"));
        // The face check receives the MD5 of the typed password, not the plain text, together with
        // FaceType 1.
        assertEquals(MD5Util.md5("654321"), check.getStringExtra("loginPwd"));

        // 130: a cancelled account.
        LoginActivity cancelled = login("13900000003", "654321");
        waitFor(() -> dialog().isShowing() && "该账号已注销".equals(text(dialog(), R.id.txt_title)));
        dialog().findViewById(R.id.bt_bind).performClick();
        // The button of the cancelled-account dialog opens a page whose content URL names
        // infoCancel.html.
        assertTrue(waitForStart(cancelled).getStringExtra("content").contains("infoCancel.html"));

        // Any other code: its respDesc.
        login("13800000000", "999999");
        // A wrong password returns a code with no special handling, and its description becomes
        // the toast.
        waitFor(() -> "密码错误".equals(toast()));

        // No answer at all.
        backend.stop();
        login("13800000000", "123456");
        // With the backend stopped the request gets no answer, and the generic error_prompt string
        // is shown.
        waitFor(() -> app.getString(R.string.error_prompt).equals(toast()));
    }

    @Test
    public void usernameFilledIn() {
        // A stored username fills the field; commit() writes synchronously, so the activity built
        // next sees it.
        app.getSharedPreferences("self", Context.MODE_PRIVATE).edit().putString("username", "13812345678").commit();
        assertEquals("13812345678", field(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.et_username));

        app.getSharedPreferences("self", Context.MODE_PRIVATE).edit().putString("username", "").commit();
        // With the stored name empty and READ_PHONE_STATE granted, the SIM line number is used
        // with its +86 prefix removed: +8613811112222 becomes 13811112222.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+8613811112222");
        assertEquals("13811112222", field(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.et_username));

        // Test mode overrides both fields with the fixed test credentials from UrlConstants.
        UrlConstants.IF_SERVER_IP = true;
        LoginActivity test = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(UrlConstants.CESHIUSER, field(test, R.id.et_username));
        assertEquals(UrlConstants.CESHIPASS, field(test, R.id.et_password));
    }

    @Test
    public void permissionsAskedThenImeiSentWithTheLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
        // Building the activity asks for READ_PHONE_STATE first, and nothing is stored under
        // LOCATION yet.
        assertArrayEquals(phoneState, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("", stored(PreferencesUtils.LOCATION));

        // Granted: the IMEI is read, stored, and makes this the registered device.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("860000000000001");
        // The permission result is delivered by hand with the request code 10, after which the
        // activity reads the IMEI and stores it.
        activity.onRequestPermissionsResult(10, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("860000000000001", stored(PreferencesUtils.IMEI));
        ((EditText) activity.findViewById(R.id.et_username)).setText("13900000001");
        ((EditText) activity.findViewById(R.id.et_password)).setText("654321");
        // The same account got code 110 in otherAnswersShowTheirDialogOrToast, where no IMEI was
        // set; with the stored IMEI it goes straight to MainActivity.
        activity.findViewById(R.id.bt_login).performClick();
        assertStarted(MainActivity.class, waitForStart(activity));

        // The storage permission is asked for next; with the location one the position is stored.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(121.5);
        here.setLatitude(31.25);
        // The simulated GPS fix is stored as longitude,latitude, so 121.5 and 31.25 become
        // 121.5,31.25 once setup has run.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        // The controller is kept so this activity can be paused and resumed later.
        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("121.5,31.25", stored(PreferencesUtils.LOCATION));
        LoginActivity second = again.get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With phone state already granted, this second activity asks for storage next.
        assertArrayEquals(storage, shadowOf(second).getLastRequestedPermission().requestedPermissions);
        // Refused: the next resume shows the settings dialog.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The refusal is recorded here, but the dialog appears only on the following resume.
        second.onRequestPermissionsResult(10, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
        // Clears the intents started so far, so that getNextStartedActivity below returns the
        // settings intent.
        shadowOf(second).clearNextStartedActivities();
        again.pause().resume();
        assertEquals("权限提示", text(dialog(), R.id.txt_title));
        dialog().findViewById(R.id.bt_bind).performClick();
        Intent settings = shadowOf(second).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's details page through a package: URI.
        assertEquals("package:com.project.purse", settings.getDataString());
    }

    @Test
    public void debugBuildShowsTheSafetyDialogThatExits() {
        // An activity built without the debuggable flag shows no dialog.
        LoginActivity release = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(dialog());
        // Setting FLAG_DEBUGGABLE and running BaseApplication.onCreate again makes the next
        // activity show the safety dialog.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ((BaseApplication) app).onCreate();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog safety = dialog();
        assertEquals("安全提示", text(safety, R.id.txt_title));
        // The dialog has no second button, so its only choice is the one that exits.
        assertEquals(View.GONE, safety.findViewById(R.id.bt_nobind).getVisibility());
        safety.findViewById(R.id.bt_bind).performClick();
        assertTrue(activity.isFinishing());
        // The click finishes the earlier activity too, not just the one showing the dialog.
        assertTrue(release.isFinishing());
    }

    @Test
    public void linksOpenTheirScreens() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.rel_reg).performClick();
        assertStarted(RegisterStep1Activity.class, waitForStart(activity));
        activity.findViewById(R.id.tv_forgetpwd).performClick();
        assertStarted(ForgetPwdStep1Activity.class, waitForStart(activity));
        activity.findViewById(R.id.mText_lianxikefu).performClick();
        Intent chat = waitForStart(activity);
        assertStarted(XYKtActivity_kf.class, chat);
        // start returns the XYKtActivity_kf screen typed as its XYKtActivity_new base; its WebView
        // loads the intent's content URL under the online-service title.
        XYKtActivity_new page = start(XYKtActivity_kf.class, chat);
        assertEquals(chat.getStringExtra("content"), shadowOf((WebView) page.findViewById(R.id.mWeb)).getLastLoadedUrl());
        assertEquals("在线客服", text(page, R.id.tv_title));
    }

    @Test
    public void serverSwitchOnlyInTestMode() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.mImage_icon).performClick();
        // Outside test mode the logo click opens no popup.
        assertNull(shadowOf(app).getLatestPopupWindow());

        UrlConstants.IF_SERVER_IP = true;
        activity.findViewById(R.id.mImage_icon).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing item_20 closes the popup and rewrites both server base URLs in UrlConstants.
        popup.getContentView().findViewById(R.id.item_20).performClick();
        assertFalse(popup.isShowing());
        assertEquals("http://test.paysite.example:8080/flypayfx/mobile", UrlConstants.SERVER_IP);
        assertEquals("http://test.paysite.example:8010/flypay", UrlConstants.SERVER_WEB_IP);
    }
}
