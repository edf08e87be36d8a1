/*
 * Covers the shop goods flow: the rows of a shop's goods grid, the detail screen with its
 * recommended goods, the quantity and unit-price limits, and what the confirm button does. With
 * myMerkbType 1 it creates a receive order for a friend; with myMerkbType 0 it pays or shows a
 * refusal. Detail screens are built from intents assembled out of shopData, and tests edit the
 * backend's shop, goods and friend JSON in place to steer the next answer. The detail helpers wait
 * for the loading dialog to close before any view is read.
 */
package com.project.purse.activity.merkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.project.purse.AppHarness;
import com.project.purse.MainActivity;
import com.project.purse.R;
import com.project.purse.activity.friend.FriendSelectActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.sk.yl.YlOnlineCodeActivityBank;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends AppHarness {

    /** The goods detail as a row of the shop's grid opens it, after the recommend answer. */
    private AllgoodsContentActivity detail(String merkbId, String goodId, String myMerkbType, String friendId, String friendName)
            throws Exception {
        // Scans the shop's goods and keeps the last item whose goodId matches.
        JSONObject good = null;
        for (int i = 0; i < shopData(merkbId).getJSONArray("goods").length(); i++) {
            JSONObject item = shopData(merkbId).getJSONArray("goods").getJSONObject(i);
            good = item.getString("goodId").equals(goodId) ? item : good;
        }
        Intent intent = new Intent().putExtra("merkbId", merkbId).putExtra("myMerkbType", myMerkbType)
                .putExtra("friendId", friendId).putExtra("friendName", friendName);
        // Copies these six fields under the same names the goods JSON uses.
        for (String key : new String[]{"goodId", "goodName", "goodlogo", "goodAmt", "goodDescribe", "goodNorms"}) {
            intent.putExtra(key, good.getString(key));
        }
        return detail(intent);
    }

    private static AllgoodsContentActivity detail(Intent intent) {
        AllgoodsContentActivity activity = Robolectric.buildActivity(AllgoodsContentActivity.class, intent).setup().get();
        // Returns only after the loading dialog has closed, so the recommend answer has filled the
        // screen.
        waitFor(() -> !dialog().isShowing());
        return activity;
    }

    /** From the launcher: home, 好友店铺, the friend, the friend's shop, its first goods row. */
    private static Intent friendGoodsDetail() {
        // Logs in, opens the home screen and presses the friend-shop button; the friend list must
        // reach exactly one entry before its first goods row is used.
        MainActivity home = start(MainActivity.class, loggedIn());
        home.findViewById(R.id.mBut_friendShop).performClick();
        Intent pick = waitForStart(home);
        assertStarted(FriendSelectActivity.class, pick);
        FriendSelectActivity friends = start(FriendSelectActivity.class, pick);
        ListView list = friends.findViewById(R.id.mList_friend);
        waitFor(() -> list.getAdapter().getCount() == 1);
        return firstGoodsOf(friends);
    }

    /** Types over the field's text a key at a time. */
    private static void type(EditText field, String text) {
        // The first character replaces the whole text and the rest are appended one at a time, so
        // input filters and watchers see each intermediate value: typing 100 passes through 1, 10
        // and 100.
        field.getText().replace(0, field.length(), text.substring(0, 1));
        for (char c : text.substring(1).toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static void confirm(Activity activity) {
        activity.findViewById(R.id.mImage_button_confirm_pay).performClick();
    }

    private static String waitForReceiveDialog() {
        // The receive-order dialog counts as ready once its content text exists; the amount and
        // the content are joined with one space.
        waitFor(() -> text(dialog(), R.id.mText_trand_con_cont) != null);
        return text(dialog(), R.id.mText_trand_con_Amt) + " " + text(dialog(), R.id.mText_trand_con_cont);
    }

    @Test
    public void aGoodsRowShowsTheGoodAndOpensItsDetail() {
        MerkbActivity shop = openShop().get();
        GridView grid = shop.findViewById(R.id.mGrid_goods);
        // The row comes straight from the adapter, so it can be checked without a layout pass.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("苹果", ((android.widget.TextView) row.findViewById(R.id.mTrxt_goods_Name)).getText().toString());
        // The grid shows the amount with a ¥ prefix, unlike the plain 150.5 on the detail screen.
        assertEquals("¥150.5", ((android.widget.TextView) row.findViewById(R.id.mTrxt_goods_Amt)).getText().toString());
        ImageView logo = row.findViewById(R.id.mImage_goods_goodlogo);
        // With no image loaded, the logo keeps the default avatar resource.
        assertEquals(R.drawable.img_default_avatar, shadowOf(logo.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.mLin).performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertStarted(AllgoodsContentActivity.class, detail);
        assertEquals("501", detail.getStringExtra("merkbId"));
        assertEquals("9001", detail.getStringExtra("goodId"));
        assertEquals("斤", detail.getStringExtra("goodNorms"));
        assertEquals("红富士", detail.getStringExtra("goodDescribe"));

        // One empty map is enough to build a row, whose name then shows 无.
        List<Map<String, Object>> goods = Collections.singletonList(new HashMap<>());
        // Each case is shop status, friend flag and expected toast: status 0 is under review, -1
        // was rejected, and status 1 with friend flag 0 is not a friend. In each case the click
        // starts nothing.
        String[][] blocked = {{"0", "1", "您的店铺正在审核中，请耐心等待！"}, {"-1", "1", "审核失败，请根据提示进行补充信息！"},
                {"1", "0", "您和李四不是好友，请先添加好友"}};
        for (String[] c : blocked) {
            goods_ListAdapter adapter = new goods_ListAdapter(shop, goods, c[0], "501", "1", "李四", "20001", c[1]);
            View other = adapter.getView(0, null, grid);
            assertEquals("无", ((android.widget.TextView) other.findViewById(R.id.mTrxt_goods_Name)).getText().toString());
            other.findViewById(R.id.mLin).performClick();
            assertNull(shadowOf(shop).getNextStartedActivity());
            assertEquals(c[2], toast());
        }
    }

    @Test
    public void detailShowsTheGoodAndTheRecommendedGoods() throws Exception {
        loggedIn();
        AllgoodsContentActivity activity = detail("501", "9001", "1", "", "");
        assertEquals("苹果", text(activity, R.id.mText_Name));
        // The detail price has no ¥ prefix, and the norms label shows 数量/斤 here but only 数量 for
        // good 9002.
        assertEquals("150.5", text(activity, R.id.mText_Amt));
        assertEquals("数量/斤", text(activity, R.id.mText_goodNorms));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mLin_googs).getVisibility());
        // Shop 501 opened as owner shows the recommended block with two goods; shop 601 opened as
        // buyer hides it.
        assertEquals(2, ((GridView) activity.findViewById(R.id.mGrid_goods)).getAdapter().getCount());
        assertEquals("数量", text(detail("501", "9002", "1", "", ""), R.id.mText_goodNorms));
        assertEquals(View.GONE, detail("601", "9101", "0", "20001", "李四").findViewById(R.id.mLin_googs).getVisibility());
    }

    @Test
    public void quantityStaysWithinOneTo99() throws Exception {
        AllgoodsContentActivity activity = detail("501", "9001", "1", "20001", "李四");
        EditText quantity = activity.findViewById(R.id.mEdit_Quantity);
        // The total is unit price times quantity: 150.5 × 2 = 301.0, and after typing 5 it is
        // 752.5.
        activity.findViewById(R.id.mImage_plus).performClick();
        assertEquals("2", quantity.getText().toString());
        assertEquals("301.0", text(activity, R.id.mText_orderAmt));
        activity.findViewById(R.id.mImage_minus).performClick();
        // Two minus clicks from 2: the first reaches 1, and the second is refused with a toast,
        // leaving the quantity at 1.
        activity.findViewById(R.id.mImage_minus).performClick();
        assertEquals("不能再少了", toast());
        assertEquals("1", quantity.getText().toString());
        type(quantity, "5");
        assertEquals("752.5", text(activity, R.id.mText_orderAmt));
        // A typed 0 is replaced by the minimum of 1.
        type(quantity, "0");
        assertEquals("1", quantity.getText().toString());
        type(quantity, "99");
        // At 99 plus is refused; the typed 100 stays in the field until confirm rejects it and
        // resets the quantity to 1.
        activity.findViewById(R.id.mImage_plus).performClick();
        assertEquals("不能再加了", toast());
        type(quantity, "100");
        confirm(activity);
        assertEquals("数量超限，请重新输入！", toast());
        assertEquals("1", quantity.getText().toString());
    }

    @Test
    public void ownerEditsTheUnitPrice() throws Exception {
        // The unit-price editor is hidden in the buyer's view (type 0) and usable in the owner's
        // view.
        assertEquals(View.GONE, detail("601", "9101", "0", "20001", "李四").findViewById(R.id.mLin_up_amt).getVisibility());
        AllgoodsContentActivity activity = detail("501", "9001", "1", "20001", "李四");
        View edit = activity.findViewById(R.id.mLin_up_amt);
        EditText price = activity.findViewById(R.id.mEdit_amt_up);
        // The first click opens the editor filled with the current price; each later click checks
        // the typed value and applies it.
        edit.performClick();
        assertEquals("150.5", price.getText().toString());
        type(price, "120.456");
        // Input keeps at most two decimals, so 120.456 becomes 120.45, and at most eight
        // characters, so 123456789 becomes 12345678 with a toast that it is over the limit.
        assertEquals("120.45", price.getText().toString());
        type(price, "123456789");
        assertEquals("12345678", price.getText().toString());
        assertEquals("单价超过10万元，请重新修改", toast());
        edit.performClick();
        assertEquals("最高金额10万元，请重新修改！", toast());
        // 99 is below the 100 minimum. 200 is accepted as the unit price, so one more item gives
        // 200 × 2 = 400.0.
        type(price, "99");
        edit.performClick();
        assertEquals("最低金额100元，请重新修改！", toast());
        type(price, "200");
        edit.performClick();
        assertEquals("200.0", text(activity, R.id.mText_Amt));
        activity.findViewById(R.id.mImage_plus).performClick();
        assertEquals("400.0", text(activity, R.id.mText_orderAmt));
    }

    @Test
    public void receiveOrderWithAKnownFriend() throws Exception {
        loggedIn();
        AllgoodsContentActivity activity = detail("501", "9001", "1", "20001", "李四");
        activity.findViewById(R.id.mImage_plus).performClick();
        confirm(activity);
        // With the shop data unchanged, confirm first shows a dialog whose mBut_but button sends
        // the order for 2 × 150.5.
        dialog().findViewById(R.id.mBut_but).performClick();
        assertEquals("301.0 订单已生成，等待李四的付款", waitForReceiveDialog());
        // The recorded order carries the total and an isShowTranType of 0.
        JSONObject order = backend.orders().getJSONObject(0);
        assertEquals("301.0", order.getString("orderAmt"));
        assertEquals("0", order.getString("isShowTranType"));
        // The question-mark icon on the result dialog closes the detail screen.
        dialog().findViewById(R.id.mImage_wenhao).performClick();
        assertTrue(activity.isFinishing());

        // Without isShowTranType the order is made at once.
        shopData("501").put("isShowTranType", "0");
        // Good 9002 at quantity 1 goes straight to the result dialog with an amount of 200.
        AllgoodsContentActivity direct = detail("501", "9002", "1", "20001", "李四");
        confirm(direct);
        assertEquals("200 订单已生成，等待李四的付款", waitForReceiveDialog());
    }

    @Test
    public void receiveOrderPicksTheFriendFirst() throws Exception {
        loggedIn();
        shopData("501").put("isShowTranType", "0");
        // The intent has no friend, so confirm opens FriendSelectActivity for a result instead of
        // sending an order.
        AllgoodsContentActivity activity = detail("501", "9001", "1", "", "");
        confirm(activity);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertStarted(FriendSelectActivity.class, pick);
        FriendSelectActivity friends = Robolectric.buildActivity(FriendSelectActivity.class, pick).create().get();
        // The picker is given its calling activity so that a row click has a caller to return a
        // result to.
        shadowOf(friends).setCallingActivity(new ComponentName(activity, AllgoodsContentActivity.class));
        ListView list = friends.findViewById(R.id.mList_friend);
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertTrue(friends.isFinishing());
        // The picker's result is fed back to the detail screen by hand, which then orders 150.5
        // for that friend.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
        assertEquals("150.5 订单已生成，等待李四的付款", waitForReceiveDialog());
    }

    @Test
    public void payOrderOpensThePaymentScreenOrExplainsTheRefusal() throws Exception {
        Intent order = friendGoodsDetail();
        // The friend's goods row opens the detail as a buyer, type 0.
        assertEquals("0", order.getStringExtra("myMerkbType"));
        AllgoodsContentActivity bank = detail(order);
        confirm(bank);
        // For the 300 good, the pay screen receives the order number as content, transAmt 300 and
        // CodeType 100, and the detail screen finishes.
        Intent pay = waitForStart(bank);
        assertStarted(YlOnlineCodeActivityBank.class, pay);
        assertEquals("KB100001", pay.getStringExtra("content"));
        assertEquals("300", pay.getStringExtra("transAmt"));
        assertEquals("100", pay.getStringExtra("CodeType"));
        assertTrue(text(start(YlOnlineCodeActivityBank.class, pay), R.id.mText_content).contains("content: KB100001\n"));
        assertTrue(bank.isFinishing());
        JSONObject shop = shopData("601");
        // With c2c set to 1, confirm goes to UserInfoC2CActivity instead; c2c stays 1 for the rest
        // of this test.
        shop.put("c2c", "1");
        AllgoodsContentActivity c2c = detail(order);
        confirm(c2c);
        assertStarted(UserInfoC2CActivity.class, waitForStart(c2c));

        // 0020: over 1000 without a credit rating; 去开通 opens the credit page.
        AllgoodsContentActivity credit = detail(order);
        // Quantity 4 at 300 gives 1200, which is above the 1000 limit.
        type(credit.findViewById(R.id.mEdit_Quantity), "4");
        confirm(credit);
        waitFor(() -> "单笔超过1000元需先开通征信".equals(text(dialog(), R.id.txt_title)));
        dialog().findViewById(R.id.bt_bind).performClick();
        Intent page = shadowOf(credit).getNextStartedActivity();
        assertStarted(XYKtActivity_new.class, page);
        assertTrue(page.getStringExtra("content").contains("/creditRating.html?"));
        assertTrue(credit.isFinishing());

        JSONObject friend = backend.data().getJSONArray("friends").getJSONObject(0);
        JSONObject good = shop.getJSONArray("goods").getJSONObject(0);
        // Each case is the target JSON, the key, the value to set, the expected dialog title and
        // the label of the only button. The dayLimit of 100 is below the 300 price. The old value
        // is restored after each case, so only one condition fails at a time.
        Object[][] refusals = {{friend, "applyType", 1, "对方还不是您的好友", "取消"}, {good, "onShelf", "0", "该商品已下架", "取消"},
                {shop, "merkbStatus", "0", "店铺当前状态不能交易", "取消"}, {shop, "dayLimit", 100, "已超出店铺单日收款限额", "确认"}};
        for (Object[] c : refusals) {
            JSONObject target = (JSONObject) c[0];
            Object before = target.get((String) c[1]);
            target.put((String) c[1], c[2]);
            AllgoodsContentActivity refused = detail(order);
            confirm(refused);
            waitFor(() -> c[3].equals(text(dialog(), R.id.txt_title)));
            // Refusal dialogs hide bt_bind, and bt_nobind closes the dialog while leaving the
            // screen open.
            assertEquals(View.GONE, dialog().findViewById(R.id.bt_bind).getVisibility());
            assertEquals(c[4], text(dialog(), R.id.bt_nobind));
            dialog().findViewById(R.id.bt_nobind).performClick();
            assertTrue(!refused.isFinishing());
            target.put((String) c[1], before);
        }

        // Any other code: its respDesc, and the screen closes.
        shop.put("merId", "10001");
        AllgoodsContentActivity own = detail(order);
        confirm(own);
        waitFor(() -> "不能购买自己店铺的商品".equals(toast()));
        assertTrue(own.isFinishing());
        assertNull(shadowOf(own).getNextStartedActivity());
    }
}
