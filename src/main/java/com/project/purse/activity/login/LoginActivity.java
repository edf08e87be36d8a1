/*
 * Runs the login screen: it checks a phone number and password, posts a login request, and on
 * success fetches the user profile before opening the main screen. onCreate clears the stored
 * token and builds the views. onResume prefills the username, asks for the phone-state and then
 * the storage permission so it can read the device identifier, and refreshes the location. A
 * successful login stores the merchant id and token through PreferencesUtils, and the profile
 * request reads them back, so those writes must come first. Other response codes lead to password
 * replacement, a face-verification settings request or a cancellation dialog; in test mode a popup
 * swaps the static server addresses in UrlConstants.
 */
package com.project.purse.activity.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceEnvironment;
import com.mylibrary.view.util.MD5Util;
import com.mylibrary.view.util.PreferencesUtils;
import com.mylibrary.view.util.SystemUtil;
import com.mylibrary.view.view.CleanableEditText;
import com.mylibrary.view.xzPopupWindow;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.activity.home.web.XYKtActivity_kf;
import com.project.purse.activity.login.forget.ForgetPwdStep1Activity;
import com.project.purse.activity.login.register.RegisterStep1Activity;
import com.project.purse.activity.selfcenter.smrz.exp.FaceLivenessExpActivity_login;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:登录界面
 *
 */
public class LoginActivity extends Activity {

    private static final String TAG = "登录界面 ";
    private CleanableEditText et_username;
    private CleanableEditText et_password;
    private Button bt_login;
    xzPopupWindow menuWindow;
    /**
     * sp holds the keys "username", "login", "loginPwd", "loginTime" and "ProtocolShow". wxself
     * only supplies the nickname, unionid and openid that are sent with the login request.
     */
    private SharedPreferences sp, wxself;
    /**
     * str_news and str_title collect "@"-terminated entries from a successful login response and
     * are handed to MainActivity. location is filled in onResume only when Utils.isLocation
     * returns true; otherwise it stays empty.
     */
    private String str_news = "", str_title = "", location = "";
    /**
     * loginNameString is captured when the login button is clicked and is reused by every later
     * request and dialog. IMEI keeps its initial value unless one of the SystemUtil.getIMEI calls
     * runs.
     */
    private String loginNameString = "", IMEI = "000000000000000";
    private Dialog progressDialog;
    /**
     * Each of these one-element arrays is picked by the 0 or 1 argument of showPermissionsDialog
     * and startRequestPermission.
     */
    private final String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    private final String[] permissions2 = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * These request codes let onRequestPermissionsResult tell the two permission answers apart.
     */
    private static final int READ_PHONE_STATE = 10;//读取手机识别码权限申请
    private static final int WRITE_EXTERNAL_STORAGE = 20;//存储权限申请
    /**
     * A flag becomes true when the user denies the matching permission. While either flag is true,
     * showPermissionsDialog sends the user to the app settings instead of asking again.
     */
    private boolean isPermission1 = false, isPermission2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in the application-wide activity list kept by BaseApplication.
        BaseApplication.mInstance.addActivity(this);
        // requestWindowFeature has to run before setContentView, which initLayout calls below; in
        // the other order Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Clears any saved token so nothing can reuse an earlier session. A new token is written
        // only when a login succeeds.
        PreferencesUtils.putString(getActivity(), PreferencesUtils.TOKEN, "");
        // initLayout must run before initView, because initView reads sp, which initLayout
        // assigns.
        initLayout();
        initView();
    }

    public void initLayout() {
        LogUtil.i(TAG, "initLayout: ");
        setContentView(R.layout.login_new2);
        Utils.SetHide(getActivity());
        sp = getSharedPreferences("self", MODE_PRIVATE);
        wxself = getSharedPreferences("wxself", MODE_PRIVATE);
        LogUtil.i(TAG, "initLayout loginsss  " + sp.getBoolean("login", false));
        // The loading dialog is built once. Each request shows it, and the request's callbacks
        // dismiss it.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog2(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In test mode both fields are filled with the test credentials, and the saved-username
        // and SIM-number logic below is skipped.
        if (UrlConstants.IF_SERVER_IP) {
            et_username.setText(UrlConstants.CESHIUSER);
            et_password.setText(UrlConstants.CESHIPASS);
        } else {
            // A saved username of exactly 11 characters takes priority; otherwise the line number
            // is read from the SIM, but only if phone-state permission is already granted.
            if (Objects.requireNonNull(sp.getString("username", "")).length() == 11) {
                et_username.setText(sp.getString("username", ""));
            } else {
                //获取tel
                int isPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
                if (isPermission == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    @SuppressLint("MissingPermission") String tel = telManager.getLine1Number();
                    LogUtil.i("onResume: tel:" + tel);
                    // Drops the first three characters, so "+8612345678901" becomes "12345678901".
                    if (tel != null && tel.contains("+86")) {
                        tel = tel.substring(3);
                    }
                    et_username.setText(tel);
                }
            }
            // Outside test mode the password is cleared on every resume, so returning to this
            // screen requires typing it again.
            et_password.setText("");
        }
        Utils.SetHide(getActivity());
        // A debug build shows the safety dialog and skips the permission and identifier steps
        // below.
        if (BaseActivity.isApkInDebug) {
            LogUtil.i("", "debug模式");
            AuthUtils.showDialogSafety2(getActivity(), "安全提示", "当前APP为DEBUG模式，请卸载后在应用商店下载安装！\n退出请点击确定。");
        } else {//获取IMEI
            LogUtil.i(TAG, "onResume: isAppIsInBackground " + Utils.isAppIsInBackground(getActivity()));
            // Below API 23, permissions are granted at install time, so the identifier is read
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
                //判断是否有权限 如果没有权限 去申请权限
                if (ContextCompat.checkSelfPermission(this, permissions[0]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    //权限未获得，则申请权限,此方法是异步的
                    showPermissionsDialog(0);
                } else {
                    // The phone permission is held, so its denial flag is reset. After that, only
                    // the storage check decides whether the identifier can be read.
                    isPermission1 = false;
                    if (ContextCompat.checkSelfPermission(this, permissions2[0]) !=
                            PackageManager.PERMISSION_GRANTED) {
                        //存储权限未获得，则申请权限,此方法是异步的
                        showPermissionsDialog(1);
                    } else {
                        isPermission2 = false;
                        // The identifier is read only once both permissions are held.
                        IMEI = SystemUtil.getIMEI(getActivity());
                    }
                }
            } else {
                IMEI = SystemUtil.getIMEI(getActivity());
            }
        }
        //重新获取经纬度
        if (Utils.isLocation(getActivity())) {
            //获取经纬度
            location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
        }
        // The return value of getNewMac is not used here.
        Utils.getNewMac(getActivity());
    }

    public void initView() {
        LogUtil.i(TAG, "initView: ");
        TextView lianxiKefuText = findViewById(R.id.mText_lianxikefu);
        TextView forgetPwdText = findViewById(R.id.tv_forgetpwd);
        TextView regText = findViewById(R.id.rel_reg);
        bt_login = findViewById(R.id.bt_login);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        // Both fields are passed to Utils.setEditTextInhibitInputSpace, and the username is capped
        // at 11 characters.
        Utils.setEditTextInhibitInputSpace(et_password);
        Utils.setEditTextInhibitInputSpace(et_username);
        Utils.setMaxLength(et_username, 11);
        if (UrlConstants.IF_SERVER_IP) {
            et_username.setText(UrlConstants.CESHIUSER);
        } else {
            // Same prefill rule as in onResume; onResume runs after this and may overwrite the
            // field.
            if (Objects.requireNonNull(sp.getString("username", "")).length() == 11) {
                et_username.setText(sp.getString("username", ""));
            }
        }
        ImageView iconImage = findViewById(R.id.mImage_icon);
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed, so "123 4567 8901" becomes "12345678901". That value has
                // length 11 and skips the format checks below.
                loginNameString = et_username.getText().toString().trim().replaceAll(" ", "");
                // The empty check and the isMobileNO check run only when the cleaned length is not
                // 11. An 11-character value goes straight to the password checks.
                if (loginNameString.length() != 11) {
                    // 检查账号的有效性
                    if (et_username.getText().toString().trim().equals("")) {
                        Utils.showToast("请输入手机号");
                        return;
                    }
                    // A value that passes isMobileNO but is not 11 characters long still continues
                    // to the password checks.
                    if (!Utils.isMobileNO(et_username.getText().toString().trim())) {
                        Utils.showToast("请输入正确的手机号");
                        et_username.setText("");
                        return;
                    }
                }
                // 检查密码的有效性
                if (et_password.getText().toString().trim().equals("")) {
                    Utils.showToast("请输入密码");
                    return;
                } else if (et_password.getText().toString().trim().length() < 6) {
                    Utils.showToast("请输入密码");
                } else {
                    try {
                        sendLoginRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        regText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到注册界面。
                Intent intent = new Intent(getActivity(), RegisterStep1Activity.class);
                startActivity(intent);
            }
        });
        lianxiKefuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XYKtActivity_kf.class);
                // Opens the customer-service chat page in XYKtActivity_kf, passing its fixed
                // address in the "content" extra.
                intent.putExtra("content", "https://ykf-webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=&urlTitle=&language=ZHCN");
                startActivity(intent);

            }
        });
        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到忘记密码界面
                Intent intent = new Intent(getActivity(), ForgetPwdStep1Activity.class);
                startActivity(intent);
            }
        });
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server-switch popup appears only in test mode; otherwise tapping the icon
                // does nothing.
                if (UrlConstants.IF_SERVER_IP) {//测试模式下可切换服务器
                    menuWindow = new xzPopupWindow(getActivity(), itemsOnClick);
                    // 显示窗口
                    menuWindow.showAtLocation(findViewById(R.id.mImage_icon),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                }
            }
        });


    }


    /**
     * 0 requests the phone-state permission; any other value requests storage.
     */
    private void startRequestPermission(int i) {
        LogUtil.i(TAG, "startRequestPermission: " + i);
        if (i == 0) {
            ActivityCompat.requestPermissions(this, permissions, READ_PHONE_STATE);
        } else {
            ActivityCompat.requestPermissions(this, permissions2, WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * 回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calls the superclass first, then handles each request code on its own.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult: " + requestCode);
        // A grant reads the identifier and saves it to preferences. A denial sets isPermission1,
        // so the next showPermissionsDialog call opens the settings dialog.
        if (requestCode == READ_PHONE_STATE) {//读取手机识别码 返回
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //权限被拒绝时记录下来，再次申请时提示用户去设置界面开启权限
                if (grantResults.length > 0 &&
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e("请求权限报错，可能是权限被禁止");
                    isPermission1 = true;
                } else {
                    LogUtil.i(TAG, "onRequestPermissionsResult: READ_PHONE_STATE 权限获取成功");
                    IMEI = SystemUtil.getIMEI(getActivity());
                    PreferencesUtils.putString(getActivity(), PreferencesUtils.IMEI, IMEI);

                }

            }
        }
        // A storage grant does nothing here. The identifier is read in onResume once both
        // permissions are held.
        if (requestCode == WRITE_EXTERNAL_STORAGE) {//读取存储空间 返回
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults.length > 0 &&
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e("请求权限报错，可能是权限被禁止");
                    isPermission2 = true;
                }
            }
        }

    }

    public void showToast(String s) {
        Utils.showToast(getActivity(), s);
    }

    public void showPermissionsDialog(int i) {

        // The two flags are checked together, so an earlier phone-permission denial also sends a
        // storage request to the settings dialog, passing i through unchanged.
        if (!isPermission1 && !isPermission2) {
            startRequestPermission(i);
        } else {
            AuthUtils.showToAppSettingDialog(getActivity(), i);
        }

    }

    /**
     * 登录到主界面
     */
    public void sendLoginRequest() throws JSONException {
        // The dialog shown here is dismissed in either callback below.
        progressDialog.show();
        String url = UrlConstants.getloginCode();
        JSONObject params = new JSONObject();
        // location, IMEI and the three wxself values go out as they are, or as empty strings when
        // nothing was stored.
        params.put("location", location);
        params.put("IMEI", IMEI);
        params.put("nickname", wxself.getString("nickname", ""));
        params.put("unionid", wxself.getString("unionid", ""));
        params.put("openid", wxself.getString("openid", ""));
        // The identifier and username are saved before the request is sent, so they stay saved
        // even if the login fails.
        PreferencesUtils.putString(getActivity(), PreferencesUtils.IMEI, IMEI);
        params.put("loginName", loginNameString);
        PreferencesUtils.putString(getActivity(), PreferencesUtils.USERNAME, loginNameString);
        // The password is sent only as the MD5Util.md5 hash of the field text with spaces removed.
        params.put("loginPwd", MD5Util.md5(et_password.getText().toString().replaceAll(" ", "")));
        // commit writes the username synchronously, before any response arrives.
        sp.edit().putString("username", loginNameString).commit();
        LogUtil.i(TAG, "sendLoginRequest 账号: " + loginNameString);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // parseJsonMap turns the body into a map. If respCode is missing, the outer else
                // shows respDesc and clears the login state.
                Map<String, Object> map = parseJsonMap(response);
                if (map.get("respCode") != null) {
                    // "000" means success: the session values are stored, then the profile request
                    // follows.
                    if (Objects.requireNonNull(map.get("respCode")).toString()
                            .equals("000")) {
                        //    保存是否实名认证的标识
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS,
                                map.get("isAuthentication").toString());

                        //  保存登陆成功后的商户号和Token
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.MERID, Objects.requireNonNull(map.get("merId")).toString());
                        // The token must be stored before sendUserInfoRequest, which reads both
                        // MERID and TOKEN back from preferences. Reordering would send the empty
                        // token set in onCreate.
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.TOKEN, Objects.requireNonNull(map.get("token")).toString());
                        //保存加密的密钥
                        aeskey = map.containsKey("aesKey") ? map.get("aesKey").toString() : "";

                        // 保存真实姓名
                        if (map.containsKey("realName")) {//如果取出值为空，就不用再去赋值
                            // realName and roleType are written only when present and non-null;
                            // otherwise any earlier stored value is left unchanged.
                            if (map.get("realName") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, Objects.requireNonNull(map.get("realName")).toString());
                            }
                        }
                        // 保存角色类型
                        if (map.containsKey("roleType")) {
                            if (map.get("roleType") != null) {
                                roleType = Objects.requireNonNull(map.get("roleType")).toString();
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.ROLETYPE, Objects.requireNonNull(map.get("roleType")).toString());
                            }
                        }

                        //处理消息处理的方法
                        List<Map<String, Object>> mData = new ArrayList<>();
                        // Each entry adds its text plus "@". For two entries "a" and "b", str_news
                        // becomes "a@b@", and an entry without "news" adds nothing.
                        if (map.containsKey("newsInfo")) {
                            mData = (List<Map<String, Object>>) map.get("newsInfo");
                            for (int i = 0; i < mData.size(); i++) {
                                str_news = str_news + (mData.get(i).containsKey("news") ? Objects.requireNonNull(mData.get(i).get("news")).toString() + "@" : "");
                                str_title = str_title + (mData.get(i).containsKey("title") ? Objects.requireNonNull(mData.get(i).get("title")).toString() + "@" : "");
                            }
                        }
                        try {
                            // The main screen opens only after this profile request also returns
                            // "000".
                            sendUserInfoRequest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Objects.requireNonNull(map.get("respCode")).toString().equals("110")) {
                        //进行替换密码的步骤
                        sp.edit().putString("loginPwd", "").apply();
                        sp.edit().putBoolean("login", false).apply();
                        AuthUtils.showReplaceDialog(getActivity(), loginNameString, et_password.getText().toString(), "");
                    } else if (Objects.requireNonNull(map.get("respCode")).toString().equals("120")) {
                        //进行百度活体识别
                        sp.edit().putString("loginPwd", "").apply();
                        sp.edit().putBoolean("login", false).apply();
                        //获取检测端，判断是否进行活体检测
                        try {
                            // Code "120" fetches the face-verification settings with num 1, which
                            // ends in the same replace dialog but with the server's face type.
                            getBaiduFaceVerifyType(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (Objects.requireNonNull(map.get("respCode")).toString().equals("130")) {
                        // Code "130" clears the login state and shows the cancel-login dialog.
                        sp.edit().putString("loginPwd", "").apply();
                        sp.edit().putBoolean("login", false).apply();
                        AuthUtils.showCancelLoginDialog(getActivity());
                    } else {
                        // Any other code shows respDesc when present and marks the user as logged
                        // out.
                        if (map.get("respDesc") != null) {
                            Utils.showToast(getActivity(), Objects.requireNonNull(map.get("respDesc")).toString());
                        }
                        sp.edit().putString("loginPwd", "").apply();
                        sp.edit().putBoolean("login", false).apply();//登录失败
                    }

                } else {
                    if (map.get("respDesc") != null) {
                        Utils.showToast(getActivity(), Objects.requireNonNull(map.get("respDesc")).toString());
                    }
                    sp.edit().putString("loginPwd", "").apply();
                    sp.edit().putBoolean("login", false).apply();//登录失败
                }
            }

            @Override
            public void onErrorResponse() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On a network failure only an error toast appears. The username and identifier
                // saved before the request remain.
                Utils.showToast(getResources().getString(R.string.error_prompt));
            }
        }.post(url, params);
    }

    /**
     * 获取用户信息
     */
    public void sendUserInfoRequest() throws JSONException {
        LogUtil.i(TAG, "sendUserInfoRequest: ");
        progressDialog.show();
        String userInfo = UrlConstants.getUserInfo();
        JSONObject params = new JSONObject();
        // merId comes from the value the login handler just stored.
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG, "onResponse: " + response);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Map<String, Object> map = parseJsonMap(response);
                // A missing or non-"000" respCode only dismisses the dialog: no message is shown
                // and the user stays on the login screen.
                if (map.get("respCode") != null) {
                    if (Objects.requireNonNull(map.get("respCode")).toString().equals("000")) {
                        LogUtil.i(TAG, "onResponse: ");
                        //保存手机号码
                        if (map.containsKey("phone")) {
                            if (map.get("phone") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, Objects.requireNonNull(map.get("phone")).toString());
                            }
                        }
                        //保存是否完善了注册协议内容
                        if (map.containsKey("isProtocol")) {
                            if (map.get("isProtocol") != null) {
                                String p = Objects.requireNonNull(map.get("isProtocol")).toString();
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.ISPROTOCOL, p);
                                // Only an isProtocol value of "1" resets ProtocolShow to "0"; any
                                // other value leaves it as it was.
                                if (p.equals("1")) {
                                    sp.edit().putString("ProtocolShow", "0").apply();
                                }
                                LogUtil.i("ProtocolShow:" + sp.getString("ProtocolShow", "0"));
                            }
                        }

                        //优惠券的状态
                        if (map.containsKey("couponStatus")) {
                            if (map.get("couponStatus") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.COUPONSTATUS, Objects.requireNonNull(map.get("couponStatus")).toString());
                            }
                        }

                        if (map.containsKey("memberType")) {
                            if (map.get("memberType") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.MEMBERTYPE, Objects.requireNonNull(map.get("memberType")).toString());
                            }
                        }

                        if (map.containsKey("authenticationStatus")) {
                            if (map.get("authenticationStatus") != null) {
                                // When present, authenticationStatus overwrites the value stored
                                // from isAuthentication in the login response.
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, Objects.requireNonNull(map.get("authenticationStatus")).toString());
                            }
                        }
                        if (map.containsKey("paymentType")) {
                            if (map.get("paymentType") != null) {
                                PreferencesUtils.putString(getActivity(), PreferencesUtils.PAYMENTTYPE, Objects.requireNonNull(map.get("paymentType")).toString());
                            }
                        }
                        // Reached only on "000", after every profile field above has been stored.
                        MainStart();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Utils.showToast(getResources().getString(R.string.error_prompt));
            }
        }.postToken(userInfo, params, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    // 登录成功后，跳转到主面板
    private void MainStart() {
        LogUtil.i(TAG, "MainStart: ");
        // The username, login time and login flag are rewritten only when the flag is false, which
        // is the case after any failed attempt. If the flag is already true, loginTime keeps its
        // earlier value.
        if (!sp.getBoolean("login", false)) {
            LogUtil.i("MainStart用来存储登录的信息");
            sp.edit().putString("username", loginNameString).apply();
            sp.edit().putLong("loginTime", System.currentTimeMillis()).apply();
            sp.edit().putString("loginPwd", "").apply();
            sp.edit().putBoolean("login", true).apply();//登录成功
        }
        LogUtil.i(TAG, "MainStart: username " + loginNameString);
        LogUtil.i(TAG, "MainStart: loginPwd ***");
        Utils.SetHide(getActivity());
        // The news and title strings gathered from the login response travel to MainActivity as
        // extras.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("news", str_news);
        intent.putExtra("title", str_title);
        startActivity(intent);
        // finish removes the login screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
        showToast("登录成功");
    }

    /**
     * 获取百度人脸识别的一些内容
     */
    public void getBaiduFaceVerifyType(int num) throws JSONException {
        progressDialog.show();
        String baiduFaceVerifyType = UrlConstants.getBaiduFaceVerifyType();
        JSONObject params = new JSONObject();
        // Saves the username before the request is sent, the same way sendLoginRequest does.
        sp.edit().putString("username", loginNameString).apply();
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                // Unlike the other callbacks, this one dismisses the dialog without a null check.
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + response);
                Map<String, Object> map = parseJsonMap(response);
                if (map.get("respCode") != null) {
                    if (Objects.requireNonNull(map.get("respCode")).toString()
                            .equals("000")) {
                        if (map.containsKey("baiduTime")) {
                            if (map.get("baiduTime") != null) {
                                // baiduTime is multiplied by 1000 and stored in the static
                                // FaceEnvironment field, so "8" becomes 8000.
                                FaceEnvironment.TIME_LIVENESS_MODULE = Long.parseLong(Objects.requireNonNull(map.get("baiduTime")).toString()) * 1000;
                            }
                        }
                        // On a "000" response FaceType must be present; if it is missing,
                        // requireNonNull throws NullPointerException.
                        String s = Objects.requireNonNull(map.get("FaceType")).toString();
                        // num 1 opens the replace dialog with the face type. Any other value
                        // starts the liveness screen with loginFaceType "0" and the MD5 of the
                        // password exactly as typed, spaces included.
                        if (num == 1) {
                            AuthUtils.showReplaceDialog(getActivity(), loginNameString, et_password.getText().toString(), s);
                        } else {
                            Intent intent1 = new Intent(getActivity(), FaceLivenessExpActivity_login.class);
                            intent1.putExtra("FaceType", s);
                            intent1.putExtra("loginName", loginNameString);
                            intent1.putExtra("loginFaceType", "0");
                            intent1.putExtra("loginPwd", MD5Util.md5(et_password.getText().toString()));
                            startActivity(intent1);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // A failed request only dismisses the dialog and shows nothing.
                progressDialog.dismiss();
            }
        }.post(baiduFaceVerifyType, params);
    }

    /**
     * Popup listener, reachable only in test mode. Each menu item points UrlConstants at a
     * different pair of addresses.
     */
    private final View.OnClickListener itemsOnClick = new View.OnClickListener() {
        final String SERVER_IP1 = "https://paysite.example/flypayfx/mobile";
        final String SERVER_IP12 = "http://web.paysite.example:8081/flypayfx/mobile";
        final String SERVER_IP122 = "http://web.paysite.example:8082/flypayfx/mobile";
        final String SERVER_IP14 = "http://web.paysite.example:8084/flypayfx/mobile";
        final String SERVER_IP15 = "http://web.paysite.example:8085/flypayfx/mobile";
        final String SERVER_IP16 = "http://dev.paysite.example:8086/flypayfx/mobile";
        final String SERVER_IP20 = "http://test.paysite.example:8080/flypayfx/mobile";
        final String SERVER_IP21 = "http://test.paysite.example:8081/flypayfx/mobile";
        final String SERVER_IP22 = "http://test.paysite.example:8082/flypayfx/mobile";
        final String SERVER_IP23 = "http://test.paysite.example:8083/flypayfx/mobile";
        final String SERVER_IP24 = "http://test.paysite.example:8084/flypayfx/mobile";
        final String SERVER_IP25 = "http://test.paysite.example:8085/flypayfx/mobile";
        final String SERVER_IP26 = "http://test.paysite.example:8086/flypayfx/mobile";
        final String SERVER_IP27 = "http://test.paysite.example:8087/flypayfx/mobile";
        final String SERVER_IP28 = "http://test.paysite.example:8088/flypayfx/mobile";
        final String SERVER_IP29 = "http://test.paysite.example:8089/flypayfx/mobile";
        final String SERVER_IP30 = "http://test.paysite.example:39871/flypayfx/mobile";
        final String SERVER_IP3 = "http://tunnel-a.example:23746/flypayfx/mobile";
        final String SERVER_IP7 = "http://tunnel-b.example/flypayfx/mobile";
        final String SERVER_IP8 = "http://tunnel-c.example/flypayfx/mobile";
        final String SERVER_WEB_IP1 = "https://web.paysite.example:8443/flypay2/flypay";
        final String SERVER_WEB_IP11 = "https://web.paysite.example:8443/flypay2/flypay";
        final String SERVER_WEB_IP4 = "http://test.paysite.example:8010/flypay";

        // The popup is closed first, whichever item was tapped.
        public void onClick(View v) {
            // 隐藏弹出窗口
            menuWindow.dismiss();

            // Each case assigns the static SERVER_IP and SERVER_WEB_IP in UrlConstants, and the
            // new values persist for the rest of the process. An unknown id changes nothing.
            switch (v.getId()) {
                // Items 11 to 114 all share SERVER_WEB_IP11 and differ only in SERVER_IP.
                case R.id.item_11:
                    UrlConstants.SERVER_IP = SERVER_IP12;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP11;
                    break;
                case R.id.item_111:
                    UrlConstants.SERVER_IP = SERVER_IP122;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP11;
                    break;
                case R.id.item_112:
                    UrlConstants.SERVER_IP = SERVER_IP14;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP11;
                    break;
                case R.id.item_113:
                    UrlConstants.SERVER_IP = SERVER_IP15;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP11;
                    break;
                case R.id.item_114:
                    UrlConstants.SERVER_IP = SERVER_IP16;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP11;
                    break;
                // item_1 is the only case that pairs SERVER_IP1 with SERVER_WEB_IP1.
                case R.id.item_1:
                    UrlConstants.SERVER_IP = SERVER_IP1;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP1;
                    break;
                // The remaining items all use SERVER_WEB_IP4.
                case R.id.item_3:
                    UrlConstants.SERVER_IP = SERVER_IP3;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_7:
                    UrlConstants.SERVER_IP = SERVER_IP7;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_8:
                    UrlConstants.SERVER_IP = SERVER_IP8;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_20://测试环境
                    UrlConstants.SERVER_IP = SERVER_IP20;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_21://测试环境
                    UrlConstants.SERVER_IP = SERVER_IP21;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_22://测试环境
                    UrlConstants.SERVER_IP = SERVER_IP22;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_23://测试环境
                    UrlConstants.SERVER_IP = SERVER_IP23;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_24://测试环境
                    UrlConstants.SERVER_IP = SERVER_IP24;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_25://测试环境
                    UrlConstants.SERVER_IP = SERVER_IP25;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_26://测试环境
                    UrlConstants.SERVER_IP = SERVER_IP26;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_27://测试环境
                    UrlConstants.SERVER_IP = SERVER_IP27;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_28://测试环境
                    UrlConstants.SERVER_IP = SERVER_IP28;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_29://测试环境
                    UrlConstants.SERVER_IP = SERVER_IP29;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                case R.id.item_30://测试环境
                    UrlConstants.SERVER_IP = SERVER_IP30;
                    UrlConstants.SERVER_WEB_IP = SERVER_WEB_IP4;
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Returns this activity, so the anonymous listeners and HttpRequest callbacks can pass it as a
     * Context.
     */
    protected Activity getActivity() {
        return this;
    }

}
