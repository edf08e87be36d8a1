package com.project.purse.util;

public class UrlConstants {
    /** The request server; the login screen's server switch and the tests point it elsewhere. */
    public static String SERVER_IP = "https://paysite.example/flypayfx/mobile";
    /** The web pages' server. */
    public static String SERVER_WEB_IP = "https://web.paysite.example:8443/flypay2/flypay";
    /** Test mode: fills in the test account and lets the login icon switch servers. */
    public static boolean IF_SERVER_IP = false;
    public static final String CESHIUSER = "13800000000";
    public static final String CESHIPASS = "123456";

    public static String getloginCode() {
        return SERVER_IP + "/login";
    }

    public static String getUserInfo() {
        return SERVER_IP + "/userInfo";
    }

    public static String getBaiduFaceVerifyType() {
        return SERVER_IP + "/baiduFaceVerifyType";
    }

    public static String getKbuserInfo() {
        return SERVER_IP + "/kbuserInfo";
    }

    public static String getCreatekbTran() {
        return SERVER_IP + "/createkbTran";
    }

    public static String getGetGoodsRecommend() {
        return SERVER_IP + "/goodsRecommend";
    }

    public static String getFriendList() {
        return SERVER_IP + "/friendList";
    }
}
