package com.mylibrary.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.project.purse.R;

/**
 * The test mode's server list: a tap on an item goes to the given listener. It holds its
 * PopupWindow rather than being one, so that showAtLocation(findViewById(..), ..) has one
 * method to call.
 */
public class xzPopupWindow {
    private static final int[] ITEMS = {R.id.item_1, R.id.item_3, R.id.item_7, R.id.item_8, R.id.item_11,
            R.id.item_111, R.id.item_112, R.id.item_113, R.id.item_114, R.id.item_20, R.id.item_21,
            R.id.item_22, R.id.item_23, R.id.item_24, R.id.item_25, R.id.item_26, R.id.item_27,
            R.id.item_28, R.id.item_29, R.id.item_30};

    private final PopupWindow popupWindow;

    public xzPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        popupWindow = new PopupWindow(context);
        View view = context.getLayoutInflater().inflate(R.layout.popup_server, null);
        for (int id : ITEMS) {
            view.findViewById(id).setOnClickListener(itemsOnClick);
        }
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
