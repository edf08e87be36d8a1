/*
 * Stateless static helpers for screens and input fields. Some read system services and cache the
 * results in preferences: the last known position and the Wi-Fi MAC address. The input-field
 * helpers append a filter to the field's existing filters instead of replacing them. The rest wrap
 * toasts, a phone-number check, a loading dialog and image display through ImageLoader.
 */
package com.project.purse.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mylibrary.view.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.https.LogUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.List;

public class Utils {

    /**
     * Hides the soft keyboard.
     */
    public static void SetHide(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A spinner in a dialog that can't be closed by a touch outside it.
     */
    public static Dialog createLoadingDialog2(Context context) {
        Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        dialog.setCanceledOnTouchOutside(false);
        // The ProgressBar is the dialog's whole content. The dialog is returned without being
        // shown, so the caller shows and dismisses it.
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }

    /**
     * True when none of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // When the process list comes back null, the loop is skipped and the app counts as in the
        // background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A process counts only when it is in the foreground and lists this package, so
                // another app's foreground process does not clear the check.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && Arrays.asList(process.pkgList).contains(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads the last known position, when the app may, and stores it under
     * PreferencesUtils.LOCATION as "longitude,latitude"; true when one was stored.
     */
    @SuppressLint("MissingPermission")
    public static boolean isLocation(Context context) {
        // Without fine location permission, nothing is read or stored.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked, in the order the manager lists them, and the first
        // cached fix wins. For example, longitude 116.4 and latitude 39.9 are stored as
        // "116.4,39.9".
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                PreferencesUtils.putString(context, PreferencesUtils.LOCATION, location.getLongitude() + "," + location.getLatitude());
                return true;
            }
        }
        // No provider had a cached fix, so the earlier stored value stays as it was.
        return false;
    }

    /**
     * Reads the Wi-Fi MAC address, stores it under PreferencesUtils.MAC and returns it ("" when
     * there is none).
     */
    public static String getNewMac(Context context) {
        String mac = "";
        try {
            // If the interface named wlan0 is absent or has no hardware address, the empty string
            // is stored and returned.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    // Each byte becomes two upper-case hex digits, with a colon before every byte
                    // but the first. The bytes 0x0A and 0xFF give "0A:FF".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                mac = sb.toString();
            }
        } catch (SocketException e) {
            // After a failed lookup, the empty string is still stored, overwriting any earlier
            // MAC.
            LogUtil.e("getNewMac: " + e.getMessage());
        }
        PreferencesUtils.putString(context, PreferencesUtils.MAC, mac);
        return mac;
    }

    /**
     * Keeps spaces out of the field.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // Strips every space from the inserted text, so a pasted "1 2 3" goes in as "123".
                // Returning null keeps input that has no spaces unchanged.
                return text.contains(" ") ? text.replace(" ", "") : null;
            }
        });
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        addFilter(editText, new InputFilter.LengthFilter(maxLength));
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        // Copies the current filters into an array one slot longer and puts the new filter last,
        // so filters set earlier keep running first.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    public static void showToast(String msg) {
        // Uses the application instance as the context, so a toast can be shown without an
        // activity.
        showToast(BaseApplication.mInstance, msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isMobileNO(String mobile) {
        // The whole string must match: "13800000000" passes, "12800000000" fails on its second
        // digit, and a 12-digit number fails on length.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static void ImageLoadView(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
