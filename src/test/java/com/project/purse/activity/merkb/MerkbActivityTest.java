/*
 * Drives the shop screen (MerkbActivity) under Robolectric against the harness's backend. Each
 * test opens the shop with openShop and edits the backend's userInfo() or shopData() records in
 * place. It then calls reload so that a pause and resume show the changed data before it checks
 * views, dialogs, toasts or the Intent a click starts. Edits to those records last for the rest of
 * a test, so later steps inherit earlier ones. Web pages are checked by the "content" URL that
 * page returns. Several tests preset the guide flag with skipGuide, and the last test runs the
 * first-visit guide itself.
 */
package com.project.purse.activity.merkb;

import static com.project.purse.AppHarness.assertStarted;
import static com.project.purse.AppHarness.click;
import static com.project.purse.AppHarness.dialog;
import static com.project.purse.AppHarness.openShop;
import static com.project.purse.AppHarness.text;
import static com.project.purse.AppHarness.toast;
import static com.project.purse.AppHarness.waitFor;
import static com.project.purse.AppHarness.waitForShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListPopupWindow;

import com.mylibrary.view.util.PreferencesUtils;
import com.mylibrary.view.view.GuideView;
import com.project.purse.AppHarness;
import com.project.purse.R;
import com.project.purse.activity.friend.FriendSelectActivity;
import com.project.purse.activity.home.sk.Sk_CodeActivity;
import com.project.purse.activity.home.web.XYKtActivity_kf;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.selfcenter.card.CardListActivity;
import com.project.purse.activity.selfcenter.smrz.shiming.AuthFailActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MerkbActivityTest extends AppHarness {

    /** Answers the next resume with the backend's changed data. */
    private static MerkbActivity reload(ActivityController<MerkbActivity> controller) {
        // FRIEND is emptied first, so a value read from it after the resume was written by this
        // resume and not left from an earlier one. The first test relies on this when it checks
        // for "0".
        PreferencesUtils.putString(controller.get(), PreferencesUtils.FRIEND, "");
        // The resume re-runs the screen's loading, and waitForShop comes before the return so that
        // callers assert only after it.
        controller.pause().resume();
        waitForShop(controller.get());
        return controller.get();
    }

    private static int visibility(MerkbActivity shop, int id) {
        return shop.findViewById(id).getVisibility();
    }

    /**
     * Asserts that the Intent targets XYKtActivity_new and returns its "content" extra. That extra
     * is the URL the web activity loads, as ratesAndVoicePages checks against the WebView.
     */
    private static String page(Intent intent) {
        assertStarted(XYKtActivity_new.class, intent);
        return intent.getStringExtra("content");
    }

    /**
     * Presets MerShow "1" in the "self" preferences. The guide test shows the activity writing
     * this value once its three-step guide ends, and with it set a later resume adds no overlay.
     */
    private static void skipGuide(Context context) {
        context.getSharedPreferences("self", Context.MODE_PRIVATE).edit().putString("MerShow", "1").commit();
    }

    @Test
    public void everyResumeRefreshesUserInfoAndTheShop() throws Exception {
        ActivityController<MerkbActivity> controller = openShop();
        MerkbActivity shop = controller.get();
        // The first answers leave merchant type "1" in preferences, shop 501's name and brief on
        // screen, the status row hidden and three goods in the grid.
        assertEquals("1", PreferencesUtils.getString(shop, PreferencesUtils.MERCHANTTYPE));
        assertEquals("鲜果小店", text(shop, R.id.mText_merkb_Name));
        assertEquals("新鲜水果", text(shop, R.id.mText_merkb_merBrief));
        assertEquals(View.GONE, visibility(shop, R.id.mLin_merkb_Status));
        assertEquals(View.VISIBLE, visibility(shop, R.id.mText_merkb_xiala));
        assertEquals(3, ((GridView) shop.findViewById(R.id.mGrid_goods)).getAdapter().getCount());

        // Each pair is a merkbStatus code and the label the status row must show for it; for
        // example "-1" reads 失败. Each of these codes also makes the hidden row visible.
        String[][] rows = {{"3", "待补充"}, {"-1", "失败"}, {"0", "审核中"}, {"4", "待签约"}};
        for (String[] row : rows) {
            // Only shop 501's record changes, and the reload makes the screen request it again.
            shopData("501").put("merkbStatus", row[0]);
            reload(controller);
            assertEquals(row[1], text(shop, R.id.mText_merkb_Status));
            assertEquals(View.VISIBLE, visibility(shop, R.id.mLin_merkb_Status));
        }

        // No shop at all: the open-shop panel.
        JSONArray shops = backend.data().getJSONArray("shops");
        // Every shop is moved to merchant 20001, so merchant 10001, the id in the rates URL, owns
        // none. The answer must then switch the screen to the open-shop panel and write "0" to
        // FRIEND.
        for (int i = 0; i < shops.length(); i++) {
            shops.getJSONObject(i).put("merId", "20001");
        }
        reload(controller);
        assertEquals("0", PreferencesUtils.getString(shop, PreferencesUtils.FRIEND));
        assertEquals(View.VISIBLE, visibility(shop, R.id.mLin_open));
        assertEquals(View.GONE, visibility(shop, R.id.mLin_merbk));

        // MERKBSTATUS "0": no shop request, the open-shop panel stays.
        userInfo().put("merkbStatus", "0");
        // Shop 501 is given back to 10001, so if the panel stays open after this reload, the cause
        // is merkbStatus "0" in userInfo and not a missing shop.
        shopData("501").put("merId", "10001");
        reload(controller);
        assertEquals(View.VISIBLE, visibility(shop, R.id.mLin_open));
    }

    @Test
    public void ratesAndVoicePages() throws Exception {
        MerkbActivity shop = openShop().get();
        // Each page URL must carry the token saved in preferences.
        String token = PreferencesUtils.getString(shop, PreferencesUtils.TOKEN);
        Intent ratesIntent = click(shop, R.id.mLin_merkb_rote);
        String rates = page(ratesIntent);
        // The rates page carries merchant 10001 and that token as query values.
        assertTrue(rates.contains("/setting/SettingSelect_type.html?merId=10001&token=" + token));
        // Starting the web activity with this same Intent proves it loads exactly the content URL.
        XYKtActivity_new web = start(XYKtActivity_new.class, ratesIntent);
        assertEquals(rates, shadowOf((android.webkit.WebView) web.findViewById(R.id.mWeb)).getLastLoadedUrl());
        // The voice page URL ends with an empty agentId, the platform, the HTTP layer's AES key
        // and speechType 1, in that order.
        assertTrue(page(click(shop, R.id.mLin_merkb_yuyin)).endsWith("/setting/SettingBell.html?merId=10001&token=" + token
                + "&agentId=&appType=android&aesKey=" + com.project.purse.http.HttpRequest.aeskey + "&speechType=1"));
    }

    @Test
    public void gatedPagesOpenPastTheirGates() throws Exception {
        ActivityController<MerkbActivity> controller = openShop();
        MerkbActivity shop = controller.get();
        // At the start the card list and Sk_CodeActivity open directly, and the open button
        // reaches the licence page.
        assertStarted(CardListActivity.class, click(shop, R.id.mLin_merkb_back));
        assertStarted(Sk_CodeActivity.class, click(shop, R.id.mLin_merkb_code));
        assertTrue(page(click(shop, R.id.mImage_kb_open)).contains("/licensekb/licensekb.html?"));

        // Turning liveness off blocks only Sk_CodeActivity: that click starts nothing and a dialog
        // names the missing check, while the card list still opens.
        userInfo().put("liveStatus", "0");
        reload(controller);
        assertNull(click(shop, R.id.mLin_merkb_code));
        assertEquals("您还未完成活体检测", text(dialog(), R.id.txt_title));
        assertStarted(CardListActivity.class, click(shop, R.id.mLin_merkb_back));

        // liveStatus stays "0" from the step above. Now the card list is blocked as well, and the
        // dialog's bind button leads to the bank-card web page instead.
        userInfo().put("settlementStatus", "0");
        reload(controller);
        assertNull(click(shop, R.id.mLin_merkb_back));
        assertEquals("您还未绑定结算卡", text(dialog(), R.id.txt_title));
        dialog().findViewById(R.id.bt_bind).performClick();
        assertTrue(page(shadowOf(shop).getNextStartedActivity()).contains("/smrz/bank/bank.html?"));

        // With liveness, settlement and real-name all off, the open button reports the real-name
        // check.
        userInfo().put("authenticationStatus", "0");
        reload(controller);
        assertNull(click(shop, R.id.mImage_kb_open));
        assertEquals("您还未完成实名认证", text(dialog(), R.id.txt_title));

        // All three checks pass again, but a credit rating of "2" still blocks opening, this time
        // with a toast instead of a dialog.
        userInfo().put("authenticationStatus", "1").put("settlementStatus", "1").put("liveStatus", "1").put("creditRatingType", "2");
        reload(controller);
        assertNull(click(shop, R.id.mImage_kb_open));
        assertEquals("您的征信评级正在审核中，请耐心等待！", toast());
    }

    @Test
    public void openAMerchantByMerType() throws Exception {
        ActivityController<MerkbActivity> controller = openShop();
        MerkbActivity shop = controller.get();
        skipGuide(shop);
        // Each case is a merchantType, a creditRatingType and the dialog title expected. Types "0"
        // and "91" lead to the licence page, and type "1" without credit leads to the
        // credit-rating page.
        String[][] cases = {{"0", "0", "您未开通商户"}, {"1", "0", "开通店铺需先完成征信评级"}, {"91", "0", "商户审核失败"}};
        for (String[] c : cases) {
            userInfo().put("merchantType", c[0]).put("creditRatingType", c[1]).put("merchantAuthMsg", "证件过期");
            reload(controller);
            assertNull(click(shop, R.id.mImage_kb_open_lin));
            Dialog prompt = dialog();
            assertEquals(c[2], text(prompt, R.id.txt_title));
            // The dialog's content line shows only for type "91" and is hidden for the other two.
            assertEquals(c[0].equals("91") ? View.VISIBLE : View.GONE, prompt.findViewById(R.id.txt_content).getVisibility());
            prompt.findViewById(R.id.bt_bind).performClick();
            assertTrue(page(shadowOf(shop).getNextStartedActivity()).contains(c[0].equals("1") ? "/creditRating.html?" : "/license/license.html?"));
        }
        // The type "91" prompt from the last case is shown again so its second button can be
        // checked: that button opens the fast-licence page.
        dialog().show();
        dialog().findViewById(R.id.bt_nobind).performClick();
        assertTrue(page(shadowOf(shop).getNextStartedActivity()).contains("/fastlicense/fastlicense.html?"));

        // Once type "1" has a credit rating, the button only toasts, as it also does for type
        // "900"; neither gets a dialog.
        userInfo().put("merchantType", "1").put("creditRatingType", "1");
        reload(controller);
        click(shop, R.id.mImage_kb_open_lin);
        assertEquals("公司店铺已开通，请开通小微店铺！", toast());
        userInfo().put("merchantType", "900");
        reload(controller);
        click(shop, R.id.mImage_kb_open_lin);
        assertEquals("您的店铺正在审核中，请耐心等待！", toast());
    }

    @Test
    public void goodsAndShopPagesFollowTheStatus() throws Exception {
        ActivityController<MerkbActivity> controller = openShop();
        MerkbActivity shop = controller.get();
        skipGuide(shop);
        // The add-goods page is tied to the current shop through merkbId 501 at the end of its
        // URL.
        assertTrue(page(click(shop, R.id.mImage_mer_addgoods)).endsWith("&merkbId=501"));
        // Both goods buttons open AllgoodsActivity and differ only in the upgoog extra: "0" for
        // all goods and "1" for the other button.
        Intent all = click(shop, R.id.mLin_allgoogs);
        assertStarted(AllgoodsActivity.class, all);
        assertEquals("0", all.getStringExtra("upgoog"));
        assertEquals("1", click(shop, R.id.mImage_updoogs).getStringExtra("upgoog"));
        AllgoodsActivity goods = start(AllgoodsActivity.class, all);
        // The goods list is filled after a request, so the test waits for the adapter before
        // counting the three goods.
        waitFor(() -> ((GridView) goods.findViewById(R.id.mGrid_goods)).getAdapter() != null);
        assertEquals(3, ((GridView) goods.findViewById(R.id.mGrid_goods)).getAdapter().getCount());
        assertTrue(page(click(shop, R.id.mImage_kb_add)).contains("/licensekb/licensekb.html?"));

        // With an empty goods array, the all-goods button starts nothing and shows a toast.
        shopData("501").put("goods", new JSONArray());
        reload(controller);
        assertNull(click(shop, R.id.mLin_allgoogs));
        assertEquals("您还没有商品，请先添加商品！", toast());

        // Status "4" blocks adding goods with a toast and blocks the add button with a signing
        // dialog.
        shopData("501").put("merkbStatus", "4");
        reload(controller);
        assertNull(click(shop, R.id.mImage_mer_addgoods));
        assertEquals("您的店铺需要签约，请点击“待签约”进行签约！", toast());
        assertNull(click(shop, R.id.mImage_kb_add));
        assertEquals("现在签约", text(dialog(), R.id.bt_bind));
    }

    @Test
    public void switchShopFromThePopupList() throws Exception {
        ActivityController<MerkbActivity> controller = openShop();
        MerkbActivity shop = controller.get();
        skipGuide(shop);
        // Opening the shop picker dims the window to alpha 0.1, and the picker lists four entries.
        shop.findViewById(R.id.mLin_listpopup).performClick();
        ListPopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertEquals(4, list.getListView().getAdapter().getCount());
        assertEquals(0.1f, shop.getWindow().getAttributes().alpha, 0);
        // Picking the first entry switches the screen to that shop, which the test waits for by
        // its name, and restores full alpha.
        list.performItemClick(0);
        waitFor(() -> "待补充小店".equals(text(shop, R.id.mText_merkb_Name)));
        assertEquals("待补充", text(shop, R.id.mText_merkb_Status));
        assertEquals(1f, shop.getWindow().getAttributes().alpha, 0);

        // An entry without a name still switches.
        shopData("503").remove("merName");
        reload(controller);
        shop.findViewById(R.id.mLin_listpopup).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
        waitFor(() -> "失败".equals(text(shop, R.id.mText_merkb_Status)));
    }

    @Test
    public void editShopAndStatusDialogs() throws Exception {
        ActivityController<MerkbActivity> controller = openShop();
        MerkbActivity shop = controller.get();
        skipGuide(shop);
        // With shop 501's first status, the edit button opens the edit page at once; the loop
        // below covers statuses where a dialog comes first.
        assertTrue(page(click(shop, R.id.mLin_upmerkb)).contains("/licensekb_up.html?"));

        // Each case is a merkbStatus, the label on the dialog's bind button and the page that
        // button opens. Status "0" is reached through the edit button and the rest through the
        // status row. Status "4" embeds the shop's kbOpenurl as the url parameter.
        String[][] cases = {{"0", "继续修改", "/licensekb_up.html?"}, {"3", "现在补充", "/licensekb_supp.html?"},
                {"-1", "重新提交", "/licensekb_up.html?"}, {"4", "现在签约", "/licensekbopen.html?url=https://sign.example/kb505"}};
        for (String[] c : cases) {
            // merMsgId "2" is set so that the resubmit dialog for status "-1" leads to the edit
            // page. The failed loop below shows that ids "1" and "3" lead elsewhere.
            shopData("501").put("merkbStatus", c[0]).put("merMsgId", "2");
            if (c[0].equals("4")) {
                shopData("501").put("kbOpenurl", "https://sign.example/kb505");
            }
            reload(controller);
            assertNull(click(shop, c[0].equals("0") ? R.id.mLin_upmerkb : R.id.mLin_merkb_Status));
            assertEquals(c[1], text(dialog(), R.id.bt_bind));
            dialog().findViewById(R.id.bt_bind).performClick();
            assertTrue(page(shadowOf(shop).getNextStartedActivity()).contains(c[2]));
        }
        // For a failed shop, the merMsgId picks the target: "1" opens AuthFailActivity and "3"
        // opens XYKtActivity_kf. Both are compared by class name.
        String[][] failed = {{"1", AuthFailActivity.class.getName()}, {"3", XYKtActivity_kf.class.getName()}};
        for (String[] c : failed) {
            shopData("501").put("merkbStatus", "-1").put("merMsgId", c[0]);
            reload(controller);
            click(shop, R.id.mLin_merkb_Status);
            dialog().findViewById(R.id.bt_bind).performClick();
            assertEquals(c[1], shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void chooseAFriend() throws Exception {
        ActivityController<MerkbActivity> controller = openShop();
        MerkbActivity shop = controller.get();
        skipGuide(shop);
        // The friend picker receives the current shop's merkbId, 501.
        Intent friends = click(shop, R.id.mLin_sercheFriend);
        assertStarted(FriendSelectActivity.class, friends);
        assertEquals("501", friends.getStringExtra("merkbId"));

        // A memberType of "0" replaces the picker with a membership dialog.
        userInfo().put("memberType", "0");
        reload(controller);
        assertNull(click(shop, R.id.mLin_sercheFriend));
        assertEquals("好友功能需开通会员", text(dialog(), R.id.txt_title));
    }

    /**
     * NATIVE graphics mode makes draw() render real pixels into the bitmap, and the alpha checks
     * on the overlay need those pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstVisitGuideRunsThreeStepsOnce() throws Exception {
        // Goods are emptied before the first open, and skipGuide is not called, so MerShow is
        // unset when the guide starts.
        shopData("501").put("goods", new JSONArray());
        ActivityController<MerkbActivity> controller = openShop();
        MerkbActivity shop = controller.get();
        // The overlay is added as the second child of the content frame, above the screen's own
        // layout.
        ViewGroup content = shop.findViewById(android.R.id.content);
        // The hole is over the add-goods button, laid out after the panel shows.
        GuideView first = (GuideView) content.getChildAt(1);
        View add = shop.findViewById(R.id.mImage_mer_addgoods);
        waitFor(() -> first.isLaidOut());
        Bitmap overlay = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        first.draw(new Canvas(overlay));
        int[] at = new int[2];
        int[] origin = new int[2];
        add.getLocationInWindow(at);
        first.getLocationInWindow(origin);
        // Finds the centre of the add button in the overlay's own coordinates. For example, with
        // the button at window (40, 300), the overlay at (0, 24) and an 80 by 60 button, x = 40 -
        // 0 + 40 = 80 and y = 300 - 24 + 30 = 306.
        int x = at[0] - origin[0] + add.getWidth() / 2;
        int y = at[1] - origin[1] + add.getHeight() / 2;
        // The pixel is fully transparent at the button's centre and partly opaque at the corner.
        // So the overlay dims the screen except for a hole over the button.
        assertEquals(0, Color.alpha(overlay.getPixel(x, y)));
        assertTrue(Color.alpha(overlay.getPixel(0, 0)) > 0);
        // A second answer while the guide shows adds no second overlay.
        shop.sendKbuserInfo(0);
        // Waiting until no dialog shows lets the second answer finish before the overlays are
        // counted.
        waitFor(() -> !dialog().isShowing());
        // Each click moves to the next step, and through all three steps there is exactly one
        // overlay.
        for (int step = 0; step < 3; step++) {
            assertEquals(2, content.getChildCount());
            GuideView guide = (GuideView) content.getChildAt(1);
            guide.performClick();
        }
        // After the third step the overlay is gone and MerShow is saved as "1", so the reload
        // shows no guide.
        assertEquals(1, content.getChildCount());
        assertEquals("1", shop.getSharedPreferences("self", Context.MODE_PRIVATE).getString("MerShow", ""));
        reload(controller);
        assertEquals(1, content.getChildCount());
    }
}
