/*
 * Shows one product's details from Intent extras and lets the user set a quantity from 1 to 99.
 * When myMerkbType is "1" it also lets the user edit the unit price, and click handlers and text
 * watchers keep the order total in mText_orderAmt in step with both. Confirming posts an order
 * through sendCreatekbTran with orderType "pay", or with "receive" for type "1" once a friend is
 * known, either from the Intent, from FriendSelectActivity via onActivityResult, or after the
 * bill-type dialog. sendGetGoodsRecommend runs at the end of initView. It fills the
 * recommended-goods grid and sets isTran and isShowTranType, which later decide whether the
 * bill-type dialog appears and are sent with every order.
 */
package com.project.purse.activity.merkb;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mylibrary.view.util.PreferencesUtils;
import com.mylibrary.view.view.MyGuideView;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.friend.FriendSelectActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.sk.yl.YlOnlineCodeActivityBank;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.DecimalDigitsInputFilter;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.UrlConstants_html;
import com.project.purse.util.Utils;
import com.project.purse.util.url.getUserState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView reads fields filled by initLayout and looks up views in the layout that initLayout
 * sets, so initLayout must run first.
 */
public class AllgoodsContentActivity extends BaseActivity {
    private MyGuideView mGrid_goods;
    private TextView tv_title, mText_Amt, mText_Describe, mText_Name, mText_orderAmt, mText_goodNorms;
    /**
     * These defaults are replaced in initLayout by getStringExtra, which yields null for a missing
     * extra; only myMerkbType and goodNorms are then normalised.
     */
    private String merkbId = "";
    private String goodName = "";
    private String goodlogo = "";
    private String goodAmt = "";
    private String goodDescribe = "";
    private String goodNorms = "";
    private ImageView mImage_plus, mImage_minus, mImage_Photo, mImage_button_confirm_pay, mImage_up_amt;
    private EditText mEdit_Quantity, mEdit_amt_up;
    private String goodId = "";
    private String myMerkbType = "";
    /**
     * Request code for FriendSelectActivity, matched again in onActivityResult to recognise its
     * result.
     */
    public static int FRIEND_SELECT_CODE = 102;
    /**
     * Set from the Intent or overwritten by onActivityResult; when both friendId and friendName
     * are non-empty, confirming creates the order without opening the friend picker.
     */
    private String friendId = "";
    private String friendName = "";
    /**
     * First built over the empty goodListMapdatas in initView, then rebuilt once the
     * recommendation response arrives.
     */
    private goods_ListAdapter goodsAdapter;
    /**
     * Price-editor state: 0 right after the editor opens, 1 while its text equals goodAmt, 2 once
     * it differs; the mLin_up_amt click uses it to choose between cancelling and applying the
     * edit.
     */
    private int upType = 0;
    private LinearLayout mLin_amt_up, mLin_up_amt, mLin_googs;
    /**
     * Set from a successful create-order response and passed as the "content" extra to the payment
     * screens.
     */
    private String chitchatTrand = "";
    /**
     * Empty until sendGetGoodsRecommend succeeds; then the server value, or "1" when the key is
     * absent. isShowTranType "1" makes confirm show the bill-type dialog first.
     */
    private String isTran = "";
    private String isShowTranType = "";
    /**
     * Working copies edited inside showSelect_bill_Dialog and copied into isTran and
     * isShowTranType only when that dialog's confirm button is pressed.
     */
    private String isTranNew = "";
    private String isShowTranTypeNew = "";

    @Override
    public void initLayout() {
        // Only copies Intent extras into fields; nothing is displayed until initView runs.
        this.setContentView(R.layout.activity_all_goods_content);
        friendId = getIntent().getStringExtra("friendId");
        friendName = getIntent().getStringExtra("friendName");
        goodId = getIntent().getStringExtra("goodId");
        merkbId = getIntent().getStringExtra("merkbId");
        goodName = getIntent().getStringExtra("goodName");
        goodlogo = getIntent().getStringExtra("goodlogo");
        goodAmt = getIntent().getStringExtra("goodAmt");
        goodDescribe = getIntent().getStringExtra("goodDescribe");
        goodNorms = getIntent().getStringExtra("goodNorms");
        myMerkbType = getIntent().getStringExtra("myMerkbType");
        // Defaults keep the later equals calls on myMerkbType and goodNorms in initView from
        // meeting null.
        myMerkbType = myMerkbType == null ? "0" : myMerkbType;
        goodNorms = goodNorms == null ? "" : goodNorms;
        LogUtil.i("initLayout: merkbId" + merkbId + ",goodName:" + goodName + ",goodlogo:" + goodlogo + ",goodAmt:" + goodAmt + ",goodDescribe:" + goodDescribe + ",goodNorms:" + goodNorms + ",myMerkbType:" + myMerkbType + ",friendName:" + friendName + ",friendId:" + friendId + ",goodId:" + goodId);
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("商品详情");
        mImage_Photo = findViewById(R.id.mImage_Photo);
        mText_Amt = findViewById(R.id.mText_Amt);
        mText_Amt.setText(goodAmt);
        // An empty or missing logo URL shows the bundled default image instead of loading one.
        if (goodlogo != null && goodlogo.length() > 0) {
            Utils.ImageLoadView(goodlogo, mImage_Photo);
        } else {
            mImage_Photo.setImageResource(R.drawable.img_default_avatar);
        }
        mEdit_Quantity = findViewById(R.id.mEdit_Quantity);
        mImage_minus = findViewById(R.id.mImage_minus);
        mImage_plus = findViewById(R.id.mImage_plus);
        mText_Name = findViewById(R.id.mText_Name);
        mText_Name.setText(goodName);
        mText_Describe = findViewById(R.id.mText_Describe);
        mText_Describe.setText(goodDescribe);
        mText_orderAmt = findViewById(R.id.mText_orderAmt);
        mText_orderAmt.setText(goodAmt);
        mText_goodNorms = findViewById(R.id.mText_goodNorms);
        // With no norms the label is the plain quantity word; otherwise the norms follow a slash,
        // e.g. goodNorms "box" gives "数量/box".
        if (goodNorms.equals("")) {
            mText_goodNorms.setText("数量");
        } else {
            mText_goodNorms.setText("数量/" + goodNorms);
        }
        mGrid_goods = findViewById(R.id.mGrid_goods);
        // At this point goodListMapdatas is still the empty list from its field initializer, so
        // the grid starts empty until the recommendation response replaces the adapter.
        goodsAdapter = new goods_ListAdapter(getActivity(),
                goodListMapdatas, "1", merkbId, myMerkbType, friendName, friendId, "1");
        mGrid_goods.setAdapter(goodsAdapter);
        mImage_button_confirm_pay = findViewById(R.id.mImage_button_confirm_pay);
        mLin_amt_up = findViewById(R.id.mLin_amt_up);
        mEdit_amt_up = findViewById(R.id.mEdit_amt_up);
        mLin_up_amt = findViewById(R.id.mLin_up_amt);
        mLin_googs = findViewById(R.id.mLin_googs);
        mImage_up_amt = findViewById(R.id.mImage_up_amt);
        // LengthFilter caps the price editor at 8 characters; DecimalDigitsInputFilter(2) is
        // applied ahead of it.
        mEdit_amt_up.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(8)});
        // Only type "1" exposes the price-edit toggle and uses the create-order button image;
        // other types get the create-and-pay image.
        if (myMerkbType.equals("1")) {
            mLin_up_amt.setVisibility(View.VISIBLE);
            mImage_button_confirm_pay.setImageResource(R.drawable.img_goods_button_createorder);
        } else {
            mLin_up_amt.setVisibility(View.GONE);
            mImage_button_confirm_pay.setImageResource(R.drawable.img_goods_button_createorder_pay);
        }
        // Toggles between the read-only price label and the price editor; leaving the editor
        // either restores goodAmt or applies the typed price.
        mLin_up_amt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the editor disables plus, minus and confirm so that quantity and order
                // cannot change mid-edit. upType is reset to 0 after setText, because setText
                // fires the price watcher, which would otherwise leave upType at 1.
                if (mText_Amt.getVisibility() == View.VISIBLE) {
                    mEdit_amt_up.setText(mText_Amt.getText().toString());
                    mLin_amt_up.setVisibility(View.VISIBLE);
                    mText_Amt.setVisibility(View.GONE);
                    mImage_up_amt.setImageResource(R.drawable.img_all_content_ce);
                    mImage_plus.setClickable(false);
                    mImage_minus.setClickable(false);
                    mImage_button_confirm_pay.setClickable(false);
                    upType = 0;
                } else {
                    // upType 0 or 1 means the price was not changed, so the label is restored from
                    // goodAmt and the buttons are re-enabled.
                    if (upType <= 1) {
                        mText_Amt.setText(goodAmt);
                        mLin_amt_up.setVisibility(View.GONE);
                        mText_Amt.setVisibility(View.VISIBLE);
                        mImage_up_amt.setImageResource(R.drawable.img_all_content_up);
                        mImage_plus.setClickable(true);
                        mImage_minus.setClickable(true);
                        mImage_button_confirm_pay.setClickable(true);
                    } else if (upType == 2) {
                        // An empty editor keeps edit mode open and only shows a prompt.
                        if(mEdit_amt_up.getText().toString().trim().equals("")){
                            Utils.showToast("请输入商品单价");
                            return;
                        }
                        // A non-numeric entry leaves amt at 0, so the minimum check below rejects
                        // it.
                        double amt = 0;
                        try {
                            amt = Double.parseDouble(mEdit_amt_up.getText().toString().trim());
                        } catch (Exception e) {
                            if (mEdit_amt_up.getText().toString().trim().equals("")) {
                                Utils.showToast("单价输入错误");
                                return;
                            }
                        }

                        // Accepted range is 100 to 100000 inclusive (1000.00 * 100): 99.5 is
                        // rejected, 100000 is accepted, 100000.01 is rejected. A rejected value
                        // keeps the editor open.
                        if (amt < 100) {
                            Utils.showToast("最低金额100元，请重新修改！");
                        } else if (amt > 1000.00 * 100) {
                            Utils.showToast("最高金额10万元，请重新修改！");
                        } else {
                            // goodAmt takes Double's string form, so typing "150" stores "150.0".
                            // Reopening the editor then copies "150.0" back in, which the watcher
                            // sees as equal to goodAmt and marks as upType 1.
                            goodAmt = "" + amt;
                            mText_Amt.setText(goodAmt);
                            mLin_amt_up.setVisibility(View.GONE);
                            mText_Amt.setVisibility(View.VISIBLE);
                            mImage_up_amt.setImageResource(R.drawable.img_all_content_up);
                            mImage_plus.setClickable(true);
                            mImage_minus.setClickable(true);
                            mImage_button_confirm_pay.setClickable(true);
                        }
                    }
                }

            }
        });
        // Recomputes the order total live as the unit price is typed and tracks whether it differs
        // from goodAmt.
        mEdit_amt_up.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                LogUtil.i("onTextChanged: " + text);
                int len = s.toString().length();
                // Any text that differs from goodAmt, even by formatting such as "150" against
                // "150.0", counts as a change and switches to the apply icon.
                if (mEdit_amt_up.getText().toString().equals(goodAmt)) {
                    mImage_up_amt.setImageResource(R.drawable.img_all_content_ce);
                    upType = 1;
                } else {
                    mImage_up_amt.setImageResource(R.drawable.img_all_content_com);
                    upType = 2;
                }
                // A lone "0" or "." is replaced by "1", and that setText re-enters this watcher
                // with "1".
                if (len == 1 && (text.equals("0") || text.equals("."))) {      //第一位不能为“0”或“.”
                    mEdit_amt_up.setText("1");
                } else if (text.length() > 0) {
                    // The total is price times the current quantity, e.g. 120.5 and quantity 3
                    // give "361.5". A price above 100000 only shows a toast and leaves the
                    // previous total in place.
                    double price = Double.parseDouble(mEdit_amt_up.getText().toString());
                    if (price > 1000.00 * 100) {
                        Utils.showToast("单价超过10万元，请重新修改");
                    } else {
                        double amt = price * Double.parseDouble(mEdit_Quantity.getText().toString());
                        mText_orderAmt.setText(amt + "");
                    }
                } else {
                    // An emptied editor leaves the displayed total as it was.
                    mText_orderAmt.setText(mText_orderAmt.getText().toString());
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checks the quantity first, then either orders directly, asks for the bill type, or sends
        // the user to pick a friend, depending on myMerkbType and whether a friend is known.
        mImage_button_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//确认购买
                // An empty quantity only prompts. Zero or below, or above 99, resets the field to
                // "1" and stops, so the user must press confirm again.
                if (mEdit_Quantity.getText().toString().trim().equals("")) {
                    Utils.showToast(getActivity(), "请输入数量！");
                    return;
                } else {
                    int Quantity = Integer.parseInt(mEdit_Quantity.getText().toString());
                    if (Quantity <= 0) {
                        Utils.showToast("请输入数量！");
                        mEdit_Quantity.setText("1");
                        return;
                    } else if (Quantity > 99) {
                        Utils.showToast("数量超限，请重新输入！");
                        mEdit_Quantity.setText("1");
                        mEdit_Quantity.findFocus();
                        return;
                    }
                }
                // Type "1" is the receive flow: with a known friend it shows the bill-type dialog
                // when isShowTranType is "1", else it creates the "receive" order at once.
                if (myMerkbType.equals("1")) {

                    if (friendId != null && friendName != null && !friendId.equals("") && !friendName.equals("") && friendId.length() != 0 && friendName.length() != 0) {
                        if (isShowTranType.equals("1")) {
                            showSelect_bill_Dialog();
                        } else {
                            try {
                                sendCreatekbTran("receive");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The friend picker opens only when UserFriend() returns true; its result
                        // returns through onActivityResult with FRIEND_SELECT_CODE.
                        if (getUserState.getInstance(getActivity()).UserFriend()) {
                            // Both goodAmt and orderAmt carry the order total text here, not the
                            // unit price.
                            startActivityForResult(new Intent(getActivity(), FriendSelectActivity.class)
                                    .putExtra("merkbId", merkbId)
                                    .putExtra("goodId", goodId)
                                    .putExtra("goodAmt", mText_orderAmt.getText().toString())
                                    .putExtra("goodQuantity", mEdit_Quantity.getText().toString().trim())
                                    .putExtra("orderAmt", mText_orderAmt.getText().toString() + "")
                                    .putExtra("myMerkbType", "1"), FRIEND_SELECT_CODE);
                        }
                    }
                } else {
                    // Other types pay straight away, but only when both friend fields are set;
                    // otherwise a toast names friendName.
                    if (friendId != null && !friendId.equals("") && friendName != null && !friendName.equals("")) {
                        try {
                            sendCreatekbTran("pay");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.showToast("您和" + friendName + "不是好友，请先添加好友");
                    }
                }

            }
        });

        // At quantity 1 the count stays at 1, the minus icon is dimmed and the total resets to one
        // unit price. Otherwise it decrements, e.g. 3 at 50.0 becomes 2 with total "100.0". The
        // setText also fires the quantity watcher, which computes the same total.
        mImage_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int Quantity = Integer.parseInt(mEdit_Quantity.getText().toString());
                if (Quantity == 1) {
                    Utils.showToast("不能再少了");
                    mImage_minus.setImageResource(R.drawable.img_goods_minus1);
                    mText_orderAmt.setText(mText_Amt.getText().toString());
                } else {
                    mImage_minus.setImageResource(R.drawable.img_goods_minus);
                    Quantity = Quantity - 1;
                    mEdit_Quantity.setText(Quantity + "");
                    mText_orderAmt.setText(Quantity * Double.parseDouble(mText_Amt.getText().toString()) + "");
                }
            }
        });
        // Stops at 99. Each increment sets the quantity text, which also fires the quantity
        // watcher, and restores the active minus icon.
        mImage_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int Quantity = Integer.parseInt(mEdit_Quantity.getText().toString());
                if (Quantity == 99) {
                    Utils.showToast("不能再加了");
                } else {
                    Quantity = Quantity + 1;
                    mEdit_Quantity.setText(Quantity + "");
                    mText_orderAmt.setText(Quantity * Double.parseDouble(mText_Amt.getText().toString()) + "");
                    mImage_minus.setImageResource(R.drawable.img_goods_minus);
                }
            }
        });
        // Keeps typed quantities in step with the total: a lone "0" becomes "1", an empty field
        // becomes "1" with the total reset to one unit price, and "05" parses as 5.
        mEdit_Quantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {// s:变化后的所有字符
                String text = s.toString();
                int len = s.toString().length();
                if (len == 1 && text.equals("0")) {      //第一位不能为“0”
                    mEdit_Quantity.setText("1");
                } else if (text.length() > 0) {
                    int Quantity = Integer.parseInt(mEdit_Quantity.getText().toString());
                    mImage_minus.setImageResource(R.drawable.img_goods_minus);
                    // Above 99 only a toast is shown; the field is not reset and the total keeps
                    // its previous value, and confirm later rejects the quantity.
                    if (Quantity > 99) {
                        Utils.showToast("不能再加了");
                    } else {
                        mText_orderAmt.setText(Quantity * Double.parseDouble(mText_Amt.getText().toString()) + "");
                    }
                } else {
                    mImage_minus.setImageResource(R.drawable.img_goods_minus1);
                    mEdit_Quantity.setText("1");
                    mText_orderAmt.setText(mText_Amt.getText().toString());
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The back area closes the screen without creating an order.
        findViewById(R.id.mLin_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sent only after all views are bound, since its callbacks touch mLin_googs and
        // mGrid_goods.
        try {
            sendGetGoodsRecommend();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the order body from the current field values and on-screen texts, then posts it with
     * the stored TOKEN via postToken. progressDialog is shown here and dismissed in both
     * callbacks. type is read again in onResponse to choose the follow-up.
     */
    public void sendCreatekbTran(String type) throws JSONException {
        progressDialog.show();
        final String url = UrlConstants.getCreatekbTran();
        JSONObject map = new JSONObject();
        map.put("isShowTranType", isShowTranType);
        map.put("isTran", isTran);
        map.put("merkbId", merkbId);
        map.put("friendId", friendId);
        map.put("goodId", goodId);
        map.put("goodAmt", mText_Amt.getText().toString());
        map.put("goodQuantity", mEdit_Quantity.getText().toString().trim());
        map.put("orderAmt", mText_orderAmt.getText().toString());
        map.put("orderType", type);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                LogUtil.i(BaseActivity.TAG, "result: " + response);
                progressDialog.dismiss();
                Map<String, Object> resultMap = parseJsonMap(response);
                // A response without respCode only dismisses the progress dialog; the screen stays
                // as it is.
                if (resultMap.get("respCode") != null) {
                    // On "000" the order number is kept. For "pay", a response "type" of "1" opens
                    // UserInfoC2CActivity and any other value opens YlOnlineCodeActivityBank with
                    // fixed extras, and both routes finish this activity. For "receive" the
                    // waiting dialog is shown.
                    if (resultMap.get("respCode").toString().equals("000")) {
                        chitchatTrand = resultMap.get("chitchatTrand").toString();//订单号
                        if (type.equals("pay")) {
                            if (resultMap.containsKey("type") && Objects.requireNonNull(resultMap.get("type")).toString().equals("1")) {//C2C
                                Intent intent = new Intent(getActivity(), UserInfoC2CActivity.class)
                                        .putExtra("content", chitchatTrand).putExtra("transAmt", "" + mText_orderAmt.getText().toString());
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(getActivity(), YlOnlineCodeActivityBank.class)
                                        .putExtra("content", chitchatTrand)
                                        .putExtra("transAmt", "" + mText_orderAmt.getText().toString())
                                        .putExtra("MinTran", "0")
                                        .putExtra("feeType", "0")
                                        .putExtra("CodeType", "100")
                                        .putExtra("isC2c", "1");
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            showDialog_receive();
                        }


                    } else if (resultMap.get("respCode").toString().equals("0020")) {
                        String content = resultMap.get("respDesc").toString();
                        showPermissionsDialog(getActivity(), content, "取消", 0);
                    } else if (resultMap.get("respCode").toString().equals("0022") ||
                            resultMap.get("respCode").toString().equals("0019") ||
                            resultMap.get("respCode").toString().equals("0021")) {
                        String content = resultMap.get("respDesc").toString();
                        showPermissionsDialog(getActivity(), content, "取消");
                    } else if (resultMap.get("respCode").toString().equals("0023")) {
                        String content = resultMap.get("respDesc").toString();
                        showPermissionsDialog(getActivity(), content, "确认");
                    } else {
                        Utils.showToast(resultMap.get("respDesc").toString());
                        finish();
                    }
                }
            }

            // On a request failure only a toast appears; the user stays on the screen and can
            // press confirm again.
            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, map, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Non-cancelable dialog showing the order total and friendName. Its only way out is
     * mImage_wenhao, which finishes this activity as well as closing the dialog.
     */
    public void showDialog_receive() {
        final Dialog dialogs = new Dialog(getActivity(), R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dailog_receive, null);
        ImageView mImage_wenhao = view1.findViewById(R.id.mImage_wenhao);
        TextView tvAmount = view1.findViewById(R.id.mText_trand_con_Amt);
        TextView tvContent = view1.findViewById(R.id.mText_trand_con_cont);
        tvAmount.setText(mText_orderAmt.getText().toString().trim());
        tvContent.setText("订单已生成，等待" + friendName + "的付款");
        mImage_wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialogs.dismiss();
            }
        });
        dialogs.setContentView(view1);
        dialogs.show();
    }

    /**
     * Handles only the friend picker's result and only when data is present; resultCode is not
     * checked. Both friend fields are overwritten before type is examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FRIEND_SELECT_CODE && data != null) {
            LogUtil.i(TAG, "onActivityResult: 得到返回的数据");
            friendName = data.getStringExtra("friendName");
            friendId = data.getStringExtra("friendId");
            String type = data.getStringExtra("type");
            // A missing type becomes "0", which creates no order; the chosen friend is still kept
            // for the next confirm.
            type = type == null ? "0" : type;
            LogUtil.i("type = ", type);
            LogUtil.i("friendId = ", (friendId == null || friendId.equals("")) ? "" : friendId);
            LogUtil.i("friendName = ", (friendName == null || friendName.equals("")) ? "" : friendName);
            // Type "1" repeats the confirm path for a known friend: the bill dialog when
            // isShowTranType is "1", otherwise a direct "receive" order.
            if (type.equals("1")) {
                if (isShowTranType.equals("1")) {
                    showSelect_bill_Dialog();

                } else {
                    try {
                        sendCreatekbTran("receive");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Single-button prompt: the visible button and the back key only dismiss it, so the user stays
     * on this screen. onKey returns false, leaving the key event unconsumed.
     */
    public void showPermissionsDialog(final Activity activity, String str, String s) {
        final Dialog dialog = new Dialog(activity, R.style.flashbuyDialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.new_prompt_dialog, null);
        TextView txt_title = view.findViewById(R.id.txt_title);
        txt_title.setText(str);

        TextView bt_nobind = view.findViewById(R.id.bt_nobind);
        TextView bt_bind = view.findViewById(R.id.bt_bind);
        bt_bind.setVisibility(View.GONE);
        bt_nobind.setText(s);


        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Two-button prompt. Its cancel button and the back key both dismiss it and finish the given
     * activity. The second button also finishes it, then opens XYKtActivity_new on one of two
     * credit-rating pages.
     */
    public void showPermissionsDialog(final Activity activity, String str, String s, int BACK) {
        final Dialog dialog = new Dialog(activity, R.style.flashbuyDialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.new_prompt_dialog, null);
        TextView txt_title = view.findViewById(R.id.txt_title);
        txt_title.setText(str);

        TextView bt_nobind = view.findViewById(R.id.bt_nobind);
        TextView bt_bind = view.findViewById(R.id.bt_bind);
        bt_bind.setVisibility(View.VISIBLE);
        bt_nobind.setText(s);
        bt_bind.setText("去开通");
        bt_nobind.setTextColor(getResources().getColor(R.color.custom_dialog_button));
        bt_bind.setTextColor(getResources().getColor(R.color.themeback));

        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
                //去开通
                Intent intent = new Intent(getActivity(), XYKtActivity_new.class);
                String isShow = PreferencesUtils.getString(getActivity(), PreferencesUtils.CREDITRATINGTYPE);
                // The CREDITRATINGTYPE preference picks the page: "1" uses
                // getUrl_creditRatingShow, and any other value uses getUrl_creditRating.
                if (isShow.equals("1")) {
                    intent.putExtra("content", new UrlConstants_html(getActivity()).getUrl_creditRatingShow());
                } else {
                    intent.putExtra("content", new UrlConstants_html(getActivity()).getUrl_creditRating());
                }
                startActivity(intent);


            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                    activity.finish();
                }
                return false;
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Starts empty so that the adapter built in initView has a list; it is replaced by the
     * server's goodList on success.
     */
    private List<Map<String, Object>> goodListMapdatas = new ArrayList<>();

    /**
     * Posts merkbId and goodId. On "000" it records isTran and isShowTranType and shows the grid
     * when goodList is non-empty. Every other outcome hides the recommendation section.
     */
    public void sendGetGoodsRecommend() throws JSONException {
        progressDialog.show();
        final String url = UrlConstants.getGetGoodsRecommend();
        JSONObject map = new JSONObject();
        map.put("merkbId", merkbId);
        map.put("goodId", goodId);

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String response) {
                LogUtil.i(BaseActivity.TAG, "result: " + response);
                progressDialog.dismiss();
                Map<String, Object> resultMap = parseJsonMap(response);
                if (resultMap.get("respCode") != null && resultMap.get("respCode").toString().equals("000")) {
                    isTran = resultMap.containsKey("isTran") ? resultMap.get("isTran").toString() : "1";
                    isShowTranType = resultMap.containsKey("isShowTranType") ? resultMap.get("isShowTranType").toString() : "1";
                    LogUtil.i("isTran = " + isTran);
                    LogUtil.i("isShowTranType = " + isShowTranType);
                    // The cast expects parseJsonMap to give goodList as a List of Maps; a missing
                    // key yields null, which is handled as empty below.
                    goodListMapdatas = (List<Map<String, Object>>) resultMap.get("goodList");
                    if (goodListMapdatas != null && goodListMapdatas.size() > 0) {
                        LogUtil.i(BaseActivity.TAG, "onResponse，goodList: " + goodListMapdatas.toString());
                        // The adapter is rebuilt with the friend fields as they are when the
                        // response arrives, not as they were in initView.
                        goodsAdapter = new goods_ListAdapter(getActivity(),
                                goodListMapdatas, "1", merkbId, myMerkbType, friendName, friendId, "1");
                        mLin_googs.setVisibility(View.VISIBLE);
                        mGrid_goods.setAdapter(goodsAdapter);
                    } else {
                        mLin_googs.setVisibility(View.GONE);
                    }
                } else {
                    mLin_googs.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse() {
                mLin_googs.setVisibility(View.GONE);
                progressDialog.dismiss();
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, map, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Lets the user choose the bill type and whether to keep asking before sending a "receive"
     * order. count is a one-element array so the click handlers can change it. The left and right
     * areas close the dialog without ordering; only mBut_but commits the choices and sends the
     * order.
     */
    public void showSelect_bill_Dialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.flashbuyDialog);
        View view = getLayoutInflater().inflate(R.layout.select_type_dialog, null);
        final int[] count = {0};
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout mLin_left = view.findViewById(R.id.mLin_left);
        LinearLayout mLin_right = view.findViewById(R.id.mLin_right);
        // Working copies ensure that closing the dialog without confirming leaves isTran and
        // isShowTranType as they were.
        isTranNew = isTran;
        isShowTranTypeNew = isShowTranType;
        final ImageView img_check_c2c_D = view.findViewById(R.id.img_check_c2c_D);
        final ImageView img_check_c2c_T = view.findViewById(R.id.img_check_c2c_T);
        Button mBut_but = view.findViewById(R.id.mBut_but);
        final ImageView iv_check = view.findViewById(R.id.iv_check);
        mLin_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), XYKtActivity_new.class).putExtra("content", new UrlConstants_html(getActivity()).getUrl_SettingSelect_type_info_law()));
                dialog.dismiss();
            }
        });
        mLin_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        mBut_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is recomputed from how many times iv_check was tapped: an odd count
                // stores "1", so the next confirm shows this dialog again. Zero or an even count
                // stores "0", so later confirms order directly.
                if (count[0] % 2 == 1) {
                    isShowTranTypeNew = "1";
                } else {
                    isShowTranTypeNew = "0";
                }
                LogUtil.i("showSelect_bill_Dialog:isTran " + isTran);
                LogUtil.i("showSelect_bill_Dialog:isShowTranType " + isShowTranType);
                LogUtil.i("showSelect_bill_Dialog:isTranNew " + isTranNew);
                LogUtil.i("showSelect_bill_Dialog:isShowTranTypeNew " + isShowTranTypeNew);
                isShowTranType = isShowTranTypeNew;
                isTran = isTranNew;
                try {
                    sendCreatekbTran("receive");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        // Initial radio state comes from isTranNew, which must be an integer string here: 1 marks
        // the T option, any other number marks D. isTranNew is then rewritten as exactly "1" or
        // "0".
        if (Integer.valueOf(isTranNew) == 1) {
            img_check_c2c_D.setImageResource(R.drawable.icon_check);
            img_check_c2c_T.setImageResource(R.drawable.icon_checked);
            isTranNew = "1";
        } else {
            img_check_c2c_D.setImageResource(R.drawable.icon_checked);
            img_check_c2c_T.setImageResource(R.drawable.icon_check);
            isTranNew = "0";
        }
        // Starts at "0" to match the untapped checkbox.
        isShowTranTypeNew = "0";

        // Choosing D stores "0" and choosing T below stores "1"; neither is committed until
        // mBut_but is pressed.
        img_check_c2c_D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_check_c2c_D.setImageResource(R.drawable.icon_checked);
                img_check_c2c_T.setImageResource(R.drawable.icon_check);
                isTranNew = "0";
            }
        });
        img_check_c2c_T.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_check_c2c_D.setImageResource(R.drawable.icon_check);
                img_check_c2c_T.setImageResource(R.drawable.icon_checked);
                isTranNew = "1";
            }
        });

        // Each tap flips the parity of count: odd shows icon_checkbox and sets "1", even shows
        // icon_checkbox_checked and sets "0".
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count[0]++;
                if (count[0] % 2 == 1) {
                    iv_check.setImageResource(R.drawable.icon_checkbox);
                    isShowTranTypeNew = "1";
                } else {
                    iv_check.setImageResource(R.drawable.icon_checkbox_checked);
                    isShowTranTypeNew = "0";
                }


            }
        });

        dialog.setContentView(view);
        dialog.show();

    }
}
