package com.project.purse.util.url;

import android.app.Activity;

import com.mylibrary.view.util.PreferencesUtils;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants_html;
import com.project.purse.util.Utils;

/**
 * Gates read from the state that getUserInfo stored: each returns true when it allows, else
 * prompts the way to fix it and returns false.
 */
public class getUserState {
    private final Activity activity;

    private getUserState(Activity activity) {
        this.activity = activity;
    }

    public static getUserState getInstance(Activity activity) {
        return new getUserState(activity);
    }

    private String get(String key) {
        return PreferencesUtils.getString(activity, key);
    }

    /**
     * Real-name authentication done: authenticationStatus "1".
     */
    public boolean UserAuthState() {
        if (get(PreferencesUtils.AUTHENTICATIONSTATUS).equals("1")) {
            return true;
        }
        AuthUtils.showPromptDialog(activity, "您还未完成实名认证", null, "去认证",
                AuthUtils.openPage(activity, new UrlConstants_html(activity).getUrl_auth()));
        return false;
    }

    /**
     * A settlement card is bound: settlementStatus "0" means none.
     */
    public boolean UserBankState() {
        if (!get(PreferencesUtils.SETTLEMENTSTATUS).equals("0")) {
            return true;
        }
        AuthUtils.showBindcardDialog(activity, 0);
        return false;
    }

    /**
     * The liveness check passed: liveStatus "1".
     */
    public boolean UserLiveTestState() {
        if (get(PreferencesUtils.LIVESTATUS).equals("1")) {
            return true;
        }
        AuthUtils.showPromptDialog(activity, "您还未完成活体检测", null, "去检测",
                AuthUtils.openPage(activity, new UrlConstants_html(activity).getUrl_auth()));
        return false;
    }

    /**
     * The credit rating is not under review: creditRatingType "2" is under review.
     */
    public boolean UsercreditRatingType() {
        if (!get(PreferencesUtils.CREDITRATINGTYPE).equals("2")) {
            return true;
        }
        Utils.showToast(activity, "您的征信评级正在审核中，请耐心等待！");
        return false;
    }

    /**
     * Friends are for members: memberType "1".
     */
    public boolean UserFriend() {
        if (get(PreferencesUtils.MEMBERTYPE).equals("1")) {
            return true;
        }
        AuthUtils.showPromptDialog(activity, "好友功能需开通会员", null, "去开通",
                AuthUtils.openPage(activity, new UrlConstants_html(activity).getUrl_member()));
        return false;
    }
}
