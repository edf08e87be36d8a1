/*
 * Checks that the package's launch intent resolves to LoginActivity under BaseApplication, that
 * the screen built from that intent shows each login control, and that a login yields an intent
 * MainActivity can start from.
 */
package com.project.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.project.purse.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from the launcher activity that the manifest names, with the
 * backend stand-in running: the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppHarness {

    @Test
    public void launcherShowsLoginScreenAndLogsIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // The class is loaded from the name the intent carries rather than from
        // LoginActivity.class, so the screen built is whatever the manifest actually declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int id : new int[]{R.id.et_username, R.id.et_password, R.id.bt_login, R.id.rel_reg, R.id.tv_forgetpwd, R.id.mText_lianxikefu}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        assertEquals("注册", text(login, R.id.rel_reg));

        // loggedIn() returns the intent meant for MainActivity, which is started with it below.
        Intent main = loggedIn();
        assertEquals("登录成功", toast());
        start(MainActivity.class, main);
    }
}
