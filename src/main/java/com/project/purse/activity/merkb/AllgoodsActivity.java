/*
 * Reads the shop and friend extras in initLayout, which BaseActivity runs before initView, then
 * posts one request and fills the goods grid from its goodList. merkbId is shared between the
 * request and the answer: the answer may replace it, and the adapter gets the replaced value.
 */
package com.project.purse.activity.merkb;


import com.mylibrary.view.util.PreferencesUtils;
import com.mylibrary.view.view.MyGuideView;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * All goods of a shop, loaded by the shop request for merkbId; a friend handed in is the one the
 * goods are ordered for. Without merkbId the request asks for the friend's shop.
 */
public class AllgoodsActivity extends BaseActivity {
    private String merkbId = "";
    private String myMerkbType = "";
    private String friendName = "";
    private String friendId = "";
    private MyGuideView mGrid_goods;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_all_goods);
        // merkbId and myMerkbType stay null when the extra is absent, while the friend fields fall
        // back to "".
        merkbId = getIntent().getStringExtra("merkbId");
        myMerkbType = getIntent().getStringExtra("myMerkbType");
        friendName = getIntent().hasExtra("friendName") ? getIntent().getStringExtra("friendName") : "";
        friendId = getIntent().hasExtra("friendId") ? getIntent().getStringExtra("friendId") : "";
    }

    @Override
    public void initView() {
        // upgoog "1" opens the list for putting goods on or off the shelf.
        setTitleBar("1".equals(getIntent().getStringExtra("upgoog")) ? "商品上下架" : "全部商品");
        mGrid_goods = findViewById(R.id.mGrid_goods);
        try {
            sendKbuserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendKbuserInfo() throws JSONException {
        progressDialog.show();
        JSONObject object = new JSONObject();
        // org.json drops a key put with a null value, so without merkbId the request carries only
        // friendId.
        object.put("merkbId", merkbId);
        if (merkbId == null) {
            object.put("friendId", friendId);
        }
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String text) {
                progressDialog.dismiss();
                Map<String, Object> map = parseJsonMap(text);
                // A "000" answer without goodList falls to the else branch and shows respDesc if
                // there is one.
                if (map.get("respCode") != null && map.get("respCode").toString().equals("000") && map.get("goodList") != null) {
                    // A shop status missing from the answer is passed on as "".
                    String merkbStatus = map.containsKey("merkbStatus") ? map.get("merkbStatus").toString() : "";
                    if (map.containsKey("merkbId")) {
                        // The answer's merkbId replaces the field, so in the friend's-shop case
                        // the adapter gets that shop's id.
                        merkbId = map.get("merkbId").toString();
                    }
                    List<Map<String, Object>> goodList = (List<Map<String, Object>>) map.get("goodList");
                    // The rows are the goodList maps as built by parseJsonMap.
                    mGrid_goods.setAdapter(new goods_ListAdapter(getActivity(), goodList, merkbStatus, merkbId,
                            myMerkbType, friendName, friendId, "1"));
                } else if (map.get("respDesc") != null) {
                    Utils.showToast(getActivity(), map.get("respDesc").toString());
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(UrlConstants.getKbuserInfo(), object, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
}
