package com.project.purse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mylibrary.view.util.MD5Util;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.login.forget.ForgetPwdStep1Activity;
import com.project.purse.activity.selfcenter.smrz.exp.FaceLivenessExpActivity_login;

/**
 * The app's prompt dialogs, all built on new_prompt_dialog: a title, an optional message, a
 * cancel button and a button that acts.
 */
public class AuthUtils {

    public static Dialog showPromptDialog(Activity activity, String title, String content, String button,
                                          final Runnable action) {
        final Dialog dialog = new Dialog(activity, R.style.flashbuyDialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.new_prompt_dialog, null);
        ((TextView) view.findViewById(R.id.txt_title)).setText(title);
        TextView txtContent = view.findViewById(R.id.txt_content);
        if (content != null) {
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(content);
        }
        TextView btBind = view.findViewById(R.id.bt_bind);
        btBind.setText(button);
        btBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                action.run();
            }
        });
        view.findViewById(R.id.bt_nobind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * An action that opens a web page of the app.
     */
    public static Runnable openPage(final Activity activity, final String url) {
        return new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, XYKtActivity_new.class).putExtra("content", url));
            }
        };
    }

    /**
     * Can't be dismissed: its only button closes the app.
     */
    public static void showDialogSafety2(Activity activity, String title, String content) {
        Dialog dialog = showPromptDialog(activity, title, content, "确定", new Runnable() {
            @Override
            public void run() {
                BaseApplication.mInstance.exit();
            }
        });
        dialog.setCancelable(false);
        dialog.findViewById(R.id.bt_nobind).setVisibility(View.GONE);
    }

    /**
     * After a refused permission (i 0: phone state, else storage): leads to the app's settings.
     */
    public static void showToAppSettingDialog(final Activity activity, int i) {
        String permission = i == 0 ? "读取手机状态" : "存储";
        showPromptDialog(activity, "权限提示", permission + "权限已被禁止，请在设置中开启", "去设置", new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            }
        });
    }

    public static void showCancelLoginDialog(Activity activity) {
        showPromptDialog(activity, "该账号已注销", null, "查看", openPage(activity, UrlConstants_html.getUrl_static_infoCancel()));
    }

    /**
     * Login from a new device: with a face type the face check follows, without one the
     * password is reset.
     */
    public static void showReplaceDialog(final Activity activity, final String loginName, final String loginPwd,
                                         final String faceType) {
        final boolean reset = faceType.equals("");
        showPromptDialog(activity, "您正在新设备上登录", reset ? "请重置登录密码后再登录" : "请先完成人脸识别验证",
                reset ? "重置密码" : "去验证", new Runnable() {
            @Override
            public void run() {
                if (reset) {
                    activity.startActivity(new Intent(activity, ForgetPwdStep1Activity.class).putExtra("loginName", loginName));
                } else {
                    activity.startActivity(new Intent(activity, FaceLivenessExpActivity_login.class)
                            .putExtra("FaceType", faceType)
                            .putExtra("loginName", loginName)
                            .putExtra("loginFaceType", "0")
                            .putExtra("loginPwd", MD5Util.md5(loginPwd)));
                }
            }
        });
    }

    /**
     * Two ways to open a merchant: the first button the license page, the second the fast
     * license page. The message shows only when it is longer than 1, as "1" means none.
     * The callers pass type 0.
     */
    public static void showMerTypeDialog(final Activity activity, String title, String license, String fastLicense,
                                         String msg, int type) {
        final Dialog dialog = showPromptDialog(activity, title, msg.length() > 1 ? msg : null, license,
                openPage(activity, new UrlConstants_html(activity).getUrl_license()));
        TextView btNoBind = dialog.findViewById(R.id.bt_nobind);
        btNoBind.setText(fastLicense);
        btNoBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openPage(activity, new UrlConstants_html(activity).getUrl_fastlicense()).run();
            }
        });
    }

    /**
     * No settlement card yet: leads to the bank card page. The callers pass type 0.
     */
    public static void showBindcardDialog(Activity activity, int type) {
        showPromptDialog(activity, "您还未绑定结算卡", null, "去绑卡",
                openPage(activity, new UrlConstants_html(activity).getUrl_bank()));
    }

    /**
     * No credit rating yet: leads to the credit rating page. The callers pass type 0.
     */
    public static void showXinYongDialog(Activity activity, int type) {
        showPromptDialog(activity, "开通店铺需先完成征信评级", null, "去申请",
                openPage(activity, new UrlConstants_html(activity).getUrl_creditRating()));
    }
}
