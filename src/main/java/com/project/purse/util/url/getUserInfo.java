/*
 * Posts the stored merchant id, with the stored token, to the user-info endpoint. On respCode
 * "000", each listed field present in the answer is copied into preferences under the same key,
 * and then the listener is called. Each instance serves one activity, and the listener must be set
 * before the answer arrives to be told. A failing code is only logged, and a transport error shows
 * the error_prompt toast. The listener is not told in either case.
 */
package com.project.purse.util.url;

import android.app.Activity;

import com.mylibrary.view.util.PreferencesUtils;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The user-info request: stores the user's state for the screens and the gates of getUserState,
 * then tells the listener.
 */
public class getUserInfo {
    /**
     * The answer's fields that are stored; each preference key is the field's name.
     */
    private static final String[] FIELDS = {PreferencesUtils.PHONE, PreferencesUtils.ISPROTOCOL,
            PreferencesUtils.COUPONSTATUS, PreferencesUtils.MEMBERTYPE, PreferencesUtils.AUTHENTICATIONSTATUS,
            PreferencesUtils.PAYMENTTYPE, PreferencesUtils.LIVESTATUS, PreferencesUtils.MERKBSTATUS,
            PreferencesUtils.MERCHANTTYPE, PreferencesUtils.MERCHANTAUTHMSG, PreferencesUtils.SETTLEMENTSTATUS,
            PreferencesUtils.CREDITRATINGTYPE, PreferencesUtils.SPEECHTYPE};
    private final Activity activity;
    /**
     * May stay null; a successful answer is then stored without telling anyone.
     */
    private UserInfoListener listener;

    public interface UserInfoListener {
        void getDataSuccess();
    }

    private getUserInfo(Activity activity) {
        this.activity = activity;
    }

    public static getUserInfo getInstance(Activity activity) {
        // Returns a new object on every call, so instances share no listener.
        return new getUserInfo(activity);
    }

    public void setHttpUtilsListener(UserInfoListener listener) {
        this.listener = listener;
    }

    public void geturlinfo() {
        JSONObject params = new JSONObject();
        try {
            // If this put throws, merId is left out of the body and the request is still sent.
            params.put("merId", PreferencesUtils.getString(activity, PreferencesUtils.MERID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(activity) {
            @Override
            public void onResponse(String response) {
                Map<String, Object> map = parseJsonMap(response);
                // Only the exact text "000" counts as success. Any other code, including a missing
                // one, goes to the log, and stored values stay as they were.
                if (map.get("respCode") != null && map.get("respCode").toString().equals("000")) {
                    for (String field : FIELDS) {
                        // A field missing from the answer keeps its earlier stored value instead
                        // of being cleared.
                        if (map.get(field) != null) {
                            PreferencesUtils.putString(activity, field, map.get(field).toString());
                        }
                    }
                    // The listener runs only after every field is written, so it can read the new
                    // values.
                    if (listener != null) {
                        listener.getDataSuccess();
                    }
                } else {
                    LogUtil.e("geturlinfo: " + response);
                }
            }

            @Override
            public void onErrorResponse() {
                Utils.showToast(activity, activity.getResources().getString(R.string.error_prompt));
            }
        }.postToken(UrlConstants.getUserInfo(), params, PreferencesUtils.getString(activity, PreferencesUtils.TOKEN));
    }
}
