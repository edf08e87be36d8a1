/*
 * Reads and writes string values in one private SharedPreferences file; the public constants are
 * the keys other classes pass in, such as TOKEN and MERID. Every call looks the file up again
 * through the given Context, so any Context of the app reaches the same values.
 */
package com.mylibrary.view.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in one SharedPreferences file.
 */
public class PreferencesUtils {
    private static final String NAME = "purse_preferences";
    public static final String TOKEN = "token";
    public static final String MERID = "merId";
    public static final String USERNAME = "username";
    public static final String IMEI = "IMEI";
    public static final String MAC = "mac";
    public static final String LOCATION = "location";
    public static final String REALNAME = "realName";
    public static final String ROLETYPE = "roleType";
    public static final String PHONE = "phone";
    public static final String ISPROTOCOL = "isProtocol";
    public static final String COUPONSTATUS = "couponStatus";
    public static final String MEMBERTYPE = "memberType";
    public static final String AUTHENTICATIONSTATUS = "authenticationStatus";
    public static final String PAYMENTTYPE = "paymentType";
    public static final String LIVESTATUS = "liveStatus";
    public static final String MERKBSTATUS = "merkbStatus";
    public static final String MERCHANTTYPE = "merchantType";
    public static final String MERCHANTAUTHMSG = "merchantAuthMsg";
    public static final String SETTLEMENTSTATUS = "settlementStatus";
    public static final String CREDITRATINGTYPE = "creditRatingType";
    public static final String SPEECHTYPE = "speechType";
    public static final String FRIEND = "friend";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or "" when none is stored.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /**
     * Returns defaultValue when the key is absent; a value stored under the key as another type
     * makes getString throw ClassCastException.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once, so a getString right after sees the new
        // value, and writes to disk in the background without reporting failure.
        preferences(context).edit().putString(key, value).apply();
    }
}
