/*
 * Shows the user's shop page. On each resume it refreshes the user info and then, unless the
 * stored shop status is "0", posts the current merkbId to the shop-info endpoint. From that reply
 * it fills the header, status badge, goods grid and shop list. The reply fields (merkbId,
 * merkbStatus, merMsg, merMsgId, merName, kbOpenurl) are read later by the click handlers built in
 * initView and by showAuthDialog, so their toasts, dialogs and target pages follow the last
 * successful reply. The FRIEND preference picks which panel appears first, the MerShow flag
 * decides whether the guide overlay runs, and picking a shop from the drop-down reloads through
 * the same request.
 */
package com.project.purse.activity.merkb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.mylibrary.view.util.PreferencesUtils;
import com.mylibrary.view.util.PromptEvent;
import com.mylibrary.view.view.GuideView;
import com.mylibrary.view.view.MyGuideView;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.friend.FriendSelectActivity;
import com.project.purse.activity.home.sk.Sk_CodeActivity;
import com.project.purse.activity.home.web.XYKtActivity_kf;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.selfcenter.card.CardListActivity;
import com.project.purse.activity.selfcenter.smrz.shiming.AuthFailActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.UrlConstants_html;
import com.project.purse.util.Utils;
import com.project.purse.util.url.getUserInfo;
import com.project.purse.util.url.getUserState;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView looks up every view with findViewById, so the activity_merkb layout set by initLayout
 * must already be in place when it runs.
 */
public class MerkbActivity extends BaseActivity {

    
    private TextView mImage_mer_name;
    private ImageView mImage_mer_logo;
    private TextView mText_merkb_Name;
    private LinearLayout mLin_merkb_Status;
    private TextView mText_merkb_Status;
    private TextView mText_merkb_merBrief;
    private LinearLayout mLin_listpopup;
    private MyGuideView mGrid_goods;
    private TextView mImage_mer_addgoods;
    /**
     * Id of the shop being shown. It stays empty until a reply or a pick from the shop list sets
     * it, and it is the only field of the shop-info request, so the first request carries an empty
     * id.
     */
    String merkbId = "";
    /**
     * Shop status from the last reply: "0" under review, "-1" failed, "3" to be supplemented, "4"
     * awaiting signing, "-3" no shop, and "1" shown without a badge. It stays empty before any
     * reply, so the gated buttons fall through to their normal action until then.
     */
    String merkbStatus = "";
    /**
     * merMsgId "1" or "2" picks the confirm action of showAuthDialog(1); any other value leads to
     * the customer service page.
     */
    String merMsg = "";
    String merMsgId = "";
    String merName = "";
    /**
     * showAuthDialog treats only a value longer than one character as a signing link. The start
     * value "1", and the "" set by a reply without the key, both lead to the supplement page
     * instead.
     */
    String kbOpenurl = "1";  //店铺签约链接
    private LinearLayout mLin_merbk;
    private LinearLayout mLin_open;
    /**
     * showMerkb swaps in a new adapter whenever the reply has goods, because the adapter takes
     * status and id only at construction.
     */
    private goods_ListAdapter goodsAdapter;
    /**
     * Can become null after a reply without "goodList", because showMerkb assigns the reply's list
     * directly; the goods buttons check for null.
     */
    private List<Map<String, Object>> goodListMapdatas = new ArrayList<Map<String, Object>>();
    /**
     * Entries carry "merkblistId" and "merkblistName"; the drop-down only opens while this list is
     * non-empty.
     */
    private List<Map<String, Object>> merkbListMapdatas = new ArrayList<Map<String, Object>>();
    private ImageView mText_merkb_xiala;
    private LayoutInflater layoutInflater;
    private LinearLayout mLin_merkb_rote;
    private LinearLayout mLin_merkb_yuyin;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_merkb);
        LogUtil.i("initLayout: ");
    }

    @Override
    public void initView() {
        LogUtil.i("initView: ");

        // sp must be set here before the third guide's click handler and showMerkb read or write
        // MerShow in it.
        sp = getSharedPreferences("self", MODE_PRIVATE);

        // merlistAdapter uses this inflater to build the popup rows.
        layoutInflater = LayoutInflater.from(getActivity());
        mGrid_goods = findViewById(R.id.mGrid_goods);
        mImage_mer_name = findViewById(R.id.mImage_mer_name);
        mText_merkb_Name = findViewById(R.id.mText_merkb_Name);

        mLin_merkb_Status = findViewById(R.id.mLin_merkb_Status);
        mText_merkb_Status = findViewById(R.id.mText_merkb_Status);

        mImage_mer_addgoods = findViewById(R.id.mImage_mer_addgoods);
        mLin_merkb_rote = findViewById(R.id.mLin_merkb_rote);
        mLin_merkb_yuyin = findViewById(R.id.mLin_merkb_yuyin);
        mImage_mer_logo = findViewById(R.id.mImage_mer_logo);
        mText_merkb_merBrief = findViewById(R.id.mText_merkb_merBrief);
        mText_merkb_xiala = findViewById(R.id.mText_merkb_xiala);
        mLin_merbk = findViewById(R.id.mLin_merbk);
        mLin_open = findViewById(R.id.mLin_open);
        // This shows a panel from the last stored result before any request returns. FRIEND is
        // written by sendKbuserInfo ("0" for status -3) and by showMerkb ("1"), so the first frame
        // matches the previous visit.
        String friend = PreferencesUtils.getString(getActivity(), PreferencesUtils.FRIEND, "0");
        if (friend.equals("0")) {
            mLin_open.setVisibility(View.VISIBLE);
            mLin_merbk.setVisibility(View.GONE);
        }else{
            mLin_open.setVisibility(View.GONE);
            mLin_merbk.setVisibility(View.VISIBLE);

        }

        //费率设置
        findViewById(R.id.mLin_merkb_rote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rate settings web page with no user-state check, unlike the card and
                // code entries below.
                startActivity(new Intent(getActivity(), XYKtActivity_new.class)
                        .putExtra("content", new UrlConstants_html(getActivity()).getUrl_SettingSelect_type()));
            }
        });
        //银行卡列表
        findViewById(R.id.mLin_merkb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card list opens only when both getUserState checks return true; otherwise
                // this handler starts nothing.
                if ((getUserState.getInstance(getActivity()).UserAuthState()) && getUserState.getInstance(getActivity()).UserBankState()) {
                    startActivity(new Intent(getActivity(), CardListActivity.class));
                }
            }
        });

        //语音播报设置
        findViewById(R.id.mLin_merkb_yuyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XYKtActivity_new.class);
                // The stored SPEECHTYPE is passed on to the bell settings URL as "&speechType="
                // followed by its value.
                intent.putExtra("content", new UrlConstants_html(getActivity(),"&speechType="+PreferencesUtils.getString(getActivity(), PreferencesUtils.SPEECHTYPE)).getUrl_SettingBell());
                startActivity(intent);
            }
        });
        //收款码
        findViewById(R.id.mLin_merkb_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collection code needs a third check, UserLiveTestState, and all three must
                // return true.
                if ((getUserState.getInstance(getActivity()).UserAuthState()) && getUserState.getInstance(getActivity()).UserBankState() && getUserState.getInstance(getActivity()).UserLiveTestState()) {
                    Intent intent = new Intent(getActivity(), Sk_CodeActivity.class);
                    startActivity(intent);
                }
            }
        });

        mLin_listpopup = findViewById(R.id.mLin_listpopup);
        //开通店铺
        findViewById(R.id.mImage_kb_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening a shop needs all three state checks and then UsercreditRatingType before
                // the license web page is loaded.
                if ((getUserState.getInstance(getActivity()).UserAuthState()) && getUserState.getInstance(getActivity()).UserBankState() && getUserState.getInstance(getActivity()).UserLiveTestState()) {
                    if (getUserState.getInstance(getActivity()).UsercreditRatingType()) {
                        Intent intent = new Intent(getActivity(), XYKtActivity_new.class);
                        intent.putExtra("content", new UrlConstants_html(getActivity()).getUrl_licensekb());
                        startActivity(intent);
                    }
                }
            }
        });

        findViewById(R.id.mImage_kb_open_lin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three values are read from preferences at click time, so they reflect
                // whatever was stored last.
                String merType = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTTYPE);
                String merAuthMsg = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTAUTHMSG);//91，审核失败原因
                String settlementStatus = PreferencesUtils.getString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS);//0没绑卡

                if ((getUserState.getInstance(getActivity()).UserAuthState()) && getUserState.getInstance(getActivity()).UserBankState() && getUserState.getInstance(getActivity()).UserLiveTestState()) {
                    if (getUserState.getInstance(getActivity()).UsercreditRatingType()) {
                        // merType picks the prompt. "0" offers the merchant-type dialog; "1", "10"
                        // and "50" go on to the card and credit checks; "90", "900" and "500" show
                        // the under-review toast; "91" reopens the merchant-type dialog with the
                        // stored failure reason; any other value does nothing.
                        if (merType.equals("0")) {
                            //开通商户
                            AuthUtils.showMerTypeDialog(getActivity(), "您未开通商户","开通商户","开通小额商户","1",0);
                        } else if (merType.equals("1") || merType.equals("10") || merType.equals("50")) {
                            // For an opened merchant, settlement status "0" asks for a settlement
                            // card first. Otherwise CREDITRATINGTYPE "1" shows a toast that the
                            // company shop is open and a micro shop should be opened, and any
                            // other value shows the credit dialog.
                            if (settlementStatus.equals("0")) {
                                //未绑定结算卡
                                AuthUtils.showBindcardDialog(getActivity(),0);
                            } else {
                                if (PreferencesUtils.getString(getActivity(), PreferencesUtils.CREDITRATINGTYPE).equals("1")) {
                                    Utils.showToast("公司店铺已开通，请开通小微店铺！");
                                } else {
                                    AuthUtils.showXinYongDialog(getActivity(),0);
                                }
                            }
                        } else if (merType.equals("90") || merType.equals("900")|| merType.equals("500")) {

                            Utils.showToast(getActivity(), "您的店铺正在审核中，请耐心等待！");
                        } else if (merType.equals("91")) {
                            //开通商户
                            AuthUtils.showMerTypeDialog(getActivity(),"商户审核失败","开通商户","开通小额商户",merAuthMsg,0);
                        }
                    }
                }
            }
        });
        // Adding goods is blocked by a toast for statuses "0", "-1" and "4". Any other status,
        // including the empty start value, opens the add-goods page for the current merkbId.
        mImage_mer_addgoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (merkbStatus.equals("0")) {
                    Utils.showToast(getActivity(), "您的店铺正在审核中，请耐心等待！");
                } else if (merkbStatus.equals("-1")) {
                    Utils.showToast(getActivity(), "审核失败，请根据提示进行补充信息！");
                } else if (merkbStatus.equals("4")) {
                    Utils.showToast(getActivity(), "您的店铺需要签约，请点击“待签约”进行签约！");
                } else {
                    Intent intent = new Intent(getActivity(), XYKtActivity_new.class);
                    intent.putExtra("content", new UrlConstants_html(getActivity(), "&merkbId=" + merkbId).getUrl_addgoods());
                    startActivity(intent);

                }
            }
        });

        // Uses the same status gate as the add button, but opens the goods list with upgoog "0";
        // the shelf button below passes "1".
        findViewById(R.id.mLin_allgoogs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (merkbStatus.equals("0")) {
                    Utils.showToast(getActivity(), "您的店铺正在审核中，请耐心等待！");
                } else if (merkbStatus.equals("-1")) {
                    Utils.showToast(getActivity(), "审核失败，请根据提示进行补充信息！");
                } else if (merkbStatus.equals("4")) {
                    Utils.showToast(getActivity(), "您的店铺需要签约，请点击“待签约”进行签约！");
                } else {
                    // The list can be null here because showMerkb replaces it with whatever
                    // "goodList" held in the response.
                    if (goodListMapdatas != null && goodListMapdatas.size() > 0) {
                        startActivity(new Intent(getActivity(), AllgoodsActivity.class).putExtra("merkbId", merkbId).putExtra("myMerkbType", "1").putExtra("upgoog", "0"));
                    } else {
                        Utils.showToast(getActivity(), "您还没有商品，请先添加商品！");
                    }
                }

            }
        });
        //上下架按钮
        findViewById(R.id.mImage_updoogs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (merkbStatus.equals("0")) {
                    Utils.showToast(getActivity(), "您的店铺正在审核中，请耐心等待！");
                } else if (merkbStatus.equals("-1")) {
                    Utils.showToast(getActivity(), "审核失败，请根据提示进行补充信息！");
                } else if (merkbStatus.equals("4")) {
                    Utils.showToast(getActivity(), "您的店铺需要签约，请点击“待签约”进行签约！");
                } else {
                    // As in the goods list handler, a null or empty goods list gives a toast
                    // instead of opening the list.
                    if (goodListMapdatas != null && goodListMapdatas.size() > 0) {
                        startActivity(new Intent(getActivity(), AllgoodsActivity.class).putExtra("merkbId", merkbId).putExtra("myMerkbType", "1").putExtra("upgoog", "1"));
                    } else {
                        Utils.showToast(getActivity(), "您还没有商品，请先添加商品！");
                    }
                }
            }
        });

        //第二家店开通
        findViewById(R.id.mImage_kb_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second shop can't be started while the current one awaits signing:
                // showAuthDialog(5) explains this and offers signing. Every other status opens the
                // license page directly.
                if (merkbStatus.equals("4")) {
                    showAuthDialog(5);
                } else {
                    Intent intent = new Intent(getActivity(), XYKtActivity_new.class);
                    intent.putExtra("content", new UrlConstants_html(getActivity()).getUrl_licensekb());
                    startActivity(intent);
                }
            }
        });

        //list选项
        findViewById(R.id.mLin_listpopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when the last reply listed shops. The window is dimmed to
                // alpha 0.1 while the popup shows, and its dismiss listener restores it to 1.
                if (merkbListMapdatas != null && merkbListMapdatas.size() > 0) {
                    showListPopupWindow(mLin_listpopup);
                    backgroundAlpha(0.1f);
                }
            }
        });

        //修改店铺
        findViewById(R.id.mLin_upmerkb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing while under review asks for confirmation first (mode 0), and editing
                // while awaiting signing uses mode 6. An empty merkbId, as before any reply, gives
                // a toast instead of opening the edit page.
                if (merkbStatus.equals("0")) {

                    showAuthDialog(0);
                } else if (merkbStatus.equals("4")) {

                    showAuthDialog(6);
                } else if (merkbId == null || merkbId.length() <= 0) {
                    Utils.showToast(getActivity(), "店铺信息异常，请联系客服！");
                } else {
                    startActivity(new Intent(getActivity(), XYKtActivity_new.class).putExtra("content", new UrlConstants_html(getActivity(), "&merkbId=" + merkbId).getUrl_licensekb_up()));
                }

            }
        });
        //店铺状态
        findViewById(R.id.mLin_merkb_Status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only statuses "3", "-1" and "4" react to a tap on the badge. Modes 3 and 4 both
                // fall to the last branch of showAuthDialog, so their text and action depend on
                // kbOpenurl.
                if (merkbStatus.equals("3")) {
                    showAuthDialog(3);
                } else if (merkbStatus.equals("-1")) {
                    showAuthDialog(1);
                } else if (merkbStatus.equals("4")) {
                    showAuthDialog(4);
                }
            }
        });

        //选择好友
        findViewById(R.id.mLin_sercheFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Friend selection uses the same status gate, then needs the UserFriend check
                // before it passes merkbId on.
                if (merkbStatus.equals("0")) {
                    Utils.showToast(getActivity(), "您的店铺正在审核中，请耐心等待！");
                } else if (merkbStatus.equals("-1")) {
                    Utils.showToast(getActivity(), "审核失败，请根据提示进行补充信息！");
                } else if (merkbStatus.equals("4")) {
                    Utils.showToast(getActivity(), "您的店铺需要签约，请点击“待签约”进行签约！");
                } else if (getUserState.getInstance(getActivity()).UserFriend()) {
                    startActivity(new Intent(getActivity(), FriendSelectActivity.class).putExtra("merkbId", merkbId));
                }
            }
        });

        // iv, iv2 and iv3 are the hint images the three guides attach to the add-goods button, the
        // voice settings row and the rate row respectively.
        iv = new ImageView(this);
        iv.setImageResource(R.drawable.img_view_goods);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(params);

        iv2 = new ImageView(this);
        iv2.setImageResource(R.drawable.img_view_yy);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv2.setLayoutParams(params1);


        iv3 = new ImageView(this);
        iv3.setImageResource(R.drawable.img_view_fl);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv3.setLayoutParams(params2);

        // The three guides form a chain: add goods, then voice settings, then rates. Only a click
        // on the last one stores MerShow "1", which stops showMerkb from showing the overlay
        // again.
        guideView = GuideView.Builder.newInstance(this)
                .setTargetView(mImage_mer_addgoods)
                .setCustomGuideView(iv)
                .setDirction(GuideView.Direction.TOP)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setRadius(180)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        // Hiding the current guide before showing the next keeps a single overlay
                        // on screen as the chain advances.
                        guideView.hide();
                        guideView2.show();
                    }
                })
                .build();

        // The second step targets the voice row. Like the other two guides, it circles its target
        // with radius 180 on the shadow color.
        guideView2 = GuideView.Builder.newInstance(this)
                .setTargetView(mLin_merkb_yuyin)
                .setCustomGuideView(iv2)
                .setDirction(GuideView.Direction.TOP)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setRadius(180)

                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {

                    @Override
                    public void onClickedGuideView() {
                        guideView2.hide();
                        if (guideView2!=null) {
                            guideView2.hide();
                        }
                        guideViewfk.show();
                    }

                })
                .build();

        guideViewfk = GuideView.Builder.newInstance(this)
                .setTargetView(mLin_merkb_rote)
                .setCustomGuideView(iv3)
                .setDirction(GuideView.Direction.TOP)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setRadius(180)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        // The last click hides all three guides, since the chain can start at the
                        // second step. It then stores MerShow with commit, which writes
                        // synchronously.
                        if (guideView!=null) {
                            guideView.hide();
                        }
                        if (guideView2!=null) {
                            guideView2.hide();
                        }
                        if (guideViewfk!=null) {
                            guideViewfk.hide();
                        }
                        sp.edit().putString("MerShow","1").commit();
                    }
                })
                .build();

        // At this point merkbStatus and merkbId are still empty and the list holds nothing;
        // showMerkb later builds a fresh adapter with the reply's values.
        goodsAdapter = new goods_ListAdapter(getActivity(), goodListMapdatas, merkbStatus, merkbId, "1", "", "","1");
        mGrid_goods.setAdapter(goodsAdapter);
        LogUtil.i("initView: 222");
    }

    private GuideView guideView,guideView2,guideViewfk;
    private SharedPreferences sp;


    ImageView iv;
    ImageView iv2;
    ImageView iv3;
    /**
     * Builds a two-button prompt whose text and confirm action depend on mode i: 0 confirms an
     * edit under review, 1 reports a failed review, 5 and 6 block adding or editing a shop until
     * signing, and any other mode (3 and 4 come from the badge) shows a signing or supplement
     * prompt chosen by kbOpenurl. The confirm action is picked from i again on click, where modes
     * 5 and 6 have no branch of their own and follow the kbOpenurl test. The confirm button
     * dismisses the dialog after acting, and the cancel button only dismisses it.
     */
    public void showAuthDialog(int i) {
        final Dialog dialog = new Dialog(getActivity(), R.style.flashbuyDialog);
        View view = getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);
        TextView mTxtTitle = view.findViewById(R.id.txt_title);
        TextView mTxtBt = view.findViewById(R.id.bt_bind);
        TextView mTxtContent = view.findViewById(R.id.txt_content);

        // The content line stays hidden unless mode 5 or 6 shows its hint on rejecting the
        // signing.
        mTxtContent.setVisibility(View.GONE);
        if (i == 0) {
            mTxtTitle.setText("待补充状态修改店铺信息将会延长审核时间，是否继续？");
            mTxtBt.setText("继续修改");

        } else if (i == 1) {
            mTxtTitle.setText(merMsg);
            // For merMsgId "1" the title set just above is replaced by merMsg plus a note that the
            // tap leads to the personal center to supplement the data.
            if (merMsgId.equals("1")) {
                mTxtBt.setText("立即补充");
                mTxtTitle.setText(merMsg+"\n点击将跳转至个人中进行补充操作。");

            } else if (merMsgId.equals("2")) {
                mTxtBt.setText("重新提交");
            } else {
                mTxtBt.setText("联系客服");
            }

        }else if (i == 5) {
            mTxtBt.setText("现在签约");
            mTxtTitle.setText("当前您的店铺“"+ merName +"”未签约，需先完成签约或驳回签约才能继续添加店铺!");
            mTxtContent.setVisibility(View.VISIBLE);
            mTxtContent.setText("驳回签约请点击“现在签约”，在页面中的最下方进行操作。");
        }else if (i == 6) {
            mTxtBt.setText("现在签约");
            mTxtTitle.setText("当前您的店铺“"+ merName +"”未签约，需先完成签约或驳回签约才能修改店铺!");
            mTxtContent.setVisibility(View.VISIBLE);
            mTxtContent.setText("驳回签约请点击“现在签约”，在页面中的最下方进行操作。");
        }else {
            // Example: a reply whose kbOpenurl is a URL shows the sign-now prompt naming merName,
            // while the start value "1" or an empty value shows the supplement prompt followed by
            // merMsg.
            if (kbOpenurl.length() > 1) {
                mTxtTitle.setText("当前您的店铺“"+ merName +"”未签约，请先签约!");
                mTxtBt.setText("现在签约");
            } else {
                mTxtTitle.setText("为了您更好的交易体验，建议补充相应资料，是否继续？\n"+merMsg);
                mTxtBt.setText("现在补充");
            }
        }
        mTxtBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (i == 0) {
                    startActivity(new Intent(getActivity(), XYKtActivity_new.class).putExtra("content", new UrlConstants_html(getActivity(), "&merkbId=" + merkbId).getUrl_licensekb_up()));
                } else if (i == 1) {
                    if (merMsgId.equals("1")) {
                        startActivity(new Intent(getActivity(), AuthFailActivity.class));
                    } else if (merMsgId.equals("2")) {
                        startActivity(new Intent(getActivity(), XYKtActivity_new.class).putExtra("content", new UrlConstants_html(getActivity(), "&merkbId=" + merkbId).getUrl_licensekb_up()));
                    } else {
                        // The chat page gets the stored merchant id as its client id and
                        // "phone_realName" as the nickname parameter.
                        String realName = PreferencesUtils.getString(getActivity(), PreferencesUtils.REALNAME);
                        String merId = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
                        String phone = PreferencesUtils.getString(getActivity(), PreferencesUtils.PHONE);
                        //在线客服页面
                        Intent intent = new Intent(getActivity(), XYKtActivity_kf.class);
                        intent.putExtra("content", "https://ykf-webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=&urlTitle=&language=ZHCN&clientId=" + merId + "&otherParams={\"nickName\":\"" + phone + "_" + realName + "\"}");
                        startActivity(intent);
                    }
                } else if (kbOpenurl.length() > 1) {
                    // The signing link is appended to the signing page as its url query parameter.
                    startActivity(new Intent(getActivity(), XYKtActivity_new.class).putExtra("content", new UrlConstants_html(getActivity()).getUrl_licensekbopen() + "?url=" + kbOpenurl));
                } else {
                    startActivity(new Intent(getActivity(), XYKtActivity_new.class).putExtra("content", new UrlConstants_html(getActivity(), "&merkbId=" + merkbId).getUrl_licensekbsupp()));
                }
                dialog.dismiss();
            }
        });
        TextView mTxtNoBt = view.findViewById(R.id.bt_nobind);
        mTxtNoBt.setText("取消");
        mTxtNoBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Builds a fresh popup over the current merkbListMapdatas on every call, anchored to v and
     * offset 50 px right and 50 px down. The width is 500 px. With more than three shops the
     * height is fixed at 500 px; otherwise it wraps the rows, so for example two shops give a
     * popup exactly two rows tall.
     */
    public void showListPopupWindow(View v) {

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAdapter(new merlistAdapter());
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.i("onItemClick,showListPopupWindow: merkblistName" + merkbListMapdatas.get(position).get("merkblistName"));
                // The chosen entry's id replaces merkbId before the reload, so the request and
                // every later handler use the new shop. The argument 0 makes sendKbuserInfo show
                // the progress dialog.
                merkbId = merkbListMapdatas.get(position).get("merkblistId").toString();
                try {
                    sendKbuserInfo(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.setWidth(500);
        if (merkbListMapdatas.size() > 3) {
            listPopupWindow.setHeight(500);
        } else {
            listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The dismiss listener set after show restores the full alpha that the list click lowered
        // to 0.1.
        listPopupWindow.setAnchorView(v);
        listPopupWindow.setHorizontalOffset(50);
        listPopupWindow.setVerticalOffset(50);
        listPopupWindow.setModal(false);
        listPopupWindow.show();
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //背景恢复
                backgroundAlpha(1);
            }
        });
    }

    /**
     * Reads merkbListMapdatas on each call rather than keeping its own copy, so the rows match the
     * field as it currently stands.
     */
    private class merlistAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return merkbListMapdatas.size();
        }

        @Override
        public Object getItem(int position) {
            return merkbListMapdatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView;
            ViewHolder mHolder;

            // Rows are reused through convertView with a ViewHolder tag, so the name view is
            // looked up once per inflated row.
            if (convertView == null) {
                mHolder = new ViewHolder();
                mView = layoutInflater.inflate(R.layout.item_merlist, parent, false);
                mHolder.mText_merlist_Name = mView.findViewById(R.id.mText_merlist_Name);
                mView.setTag(mHolder);
            } else {
                mView = convertView;
                mHolder = (ViewHolder) mView.getTag();
            }

            // An entry without "merkblistName" shows an empty row.
            String merkbList_merkbName = merkbListMapdatas.get(position).containsKey("merkblistName") ? merkbListMapdatas.get(position).get("merkblistName").toString() : "";

            mHolder.mText_merlist_Name.setText(merkbList_merkbName);

            return mView;
        }

        private class ViewHolder {
            private TextView mText_merlist_Name;
        }
    }
    /**
     * Each resume refreshes the user info through getUserInfo. On success it posts a PromptEvent
     * on the default EventBus before deciding what to show.
     */
    @Override
    protected void onResume() {
        super.onResume();
            LogUtil.i("initView: 333");
        getUserInfo mGetUserInfo = getUserInfo.getInstance(getActivity());
        mGetUserInfo.geturlinfo();
        mGetUserInfo.setHttpUtilsListener(new getUserInfo.UserInfoListener() {
            @Override
            public void getDataSuccess() {
                EventBus.getDefault().post(new PromptEvent());
                // This local variable holds the stored value and does not touch the merkbStatus
                // field. Its default "1" means a missing value still triggers the shop request.
                String merkbStatus = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERKBSTATUS, "1");//查询自己是否有店铺
                if (merkbStatus.equals("0")) {
                    mLin_open.setVisibility(View.VISIBLE);
                    mLin_merbk.setVisibility(View.GONE);
                } else {
                    //更新店铺数据
                    try {
                        // The argument 1 reloads the shop without the progress dialog.
                        sendKbuserInfo(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Posts {"merkbId": merkbId} with the stored token to the shop-info URL. With i == 0 a
     * progress dialog shows and both callbacks dismiss it; any other i runs without it. Only
     * respCode "000" updates the fields and views, any other code leaves them unchanged, and a
     * failed request shows the error_prompt toast.
     */
    public void sendKbuserInfo(int i) throws JSONException {
        if (i == 0) {
            progressDialog.show();
        }

        String kbuserInfo = UrlConstants.getKbuserInfo();
        JSONObject object = new JSONObject();

        object.put("merkbId", merkbId);

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String text) {
                if (i == 0) {
                    progressDialog.dismiss();
                }
                Map<String, Object> mapsign = this.parseJsonMap(text);

                if (mapsign.get("respCode") != null && mapsign.get("respCode").toString().equals("000")) {

                    LogUtil.i("onResponse: " + mapsign.toString());


                    // Each key missing from the reply becomes an empty string and overwrites the
                    // previous value. For example, a reply without kbOpenurl sets it to "", so
                    // showAuthDialog offers the supplement page.
                    merkbId = mapsign.containsKey("merkbId") ? mapsign.get("merkbId").toString() : "";
                    merkbStatus = mapsign.containsKey("merkbStatus") ? mapsign.get("merkbStatus").toString() : "";
                    merMsg = mapsign.containsKey("merMsg") ? mapsign.get("merMsg").toString() : "";
                    merMsgId = mapsign.containsKey("merMsgId") ? mapsign.get("merMsgId").toString() : "";
                    String merBrief = mapsign.containsKey("merBrief") ? mapsign.get("merBrief").toString() : "";
                    // The reply names the logo key in lowercase, "merkblogo".
                    String merkbLogo = mapsign.containsKey("merkblogo") ? mapsign.get("merkblogo").toString() : "";
                    merName = mapsign.containsKey("merName") ? mapsign.get("merName").toString() : "";
                    kbOpenurl = mapsign.containsKey("kbOpenurl") ? mapsign.get("kbOpenurl").toString() : "";

                    //没有店铺头像时显示默认头像
                    if (merkbLogo.equals("") || merkbLogo.length() <= 0) {
                        // An empty logo shows the default avatar; otherwise Utils.ImageLoadView
                        // loads the logo address into the view.
                        mImage_mer_logo.setImageResource(R.drawable.img_default_avatar);
                    } else {
                        Utils.ImageLoadView(merkbLogo, mImage_mer_logo);
                    }
                    // "-3" means there is no shop. FRIEND is reset to "0" so the next initView
                    // opens on the open-shop panel. Every other status goes through showMerkb,
                    // which stores "1".
                    if (merkbStatus.equals("-3")) {
                        PreferencesUtils.putString(getActivity(), PreferencesUtils.FRIEND, "0");
                        mLin_open.setVisibility(View.VISIBLE);
                        mLin_merbk.setVisibility(View.GONE);
                        mLin_merkb_Status.setVisibility(View.GONE);
                    } else if (merkbStatus.equals("1")) {
                        // Status "1" and any status not listed here hide the badge, while "3",
                        // "-1", "0" and "4" show it with their own label. All of them pass through
                        // showMerkb.
                        mLin_merkb_Status.setVisibility(View.GONE);
                        showMerkb(mapsign, merBrief, merName);
                    } else if (merkbStatus.equals("3")) {
                        mText_merkb_Status.setText("待补充");
                        mLin_merkb_Status.setVisibility(View.VISIBLE);
                        showMerkb(mapsign, merBrief, merName);
                    } else if (merkbStatus.equals("-1")) {
                        mText_merkb_Status.setText("失败");
                        mLin_merkb_Status.setVisibility(View.VISIBLE);
                        showMerkb(mapsign, merBrief, merName);
                    } else if (merkbStatus.equals("0")) {
                        mText_merkb_Status.setText("审核中");
                        mLin_merkb_Status.setVisibility(View.VISIBLE);
                        showMerkb(mapsign, merBrief, merName);
                    } else if (merkbStatus.equals("4")) {
                        mText_merkb_Status.setText("待签约");
                        mLin_merkb_Status.setVisibility(View.VISIBLE);
                        showMerkb(mapsign, merBrief, merName);
                    } else {
                        mLin_merkb_Status.setVisibility(View.GONE);
                        showMerkb(mapsign, merBrief, merName);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                if (i == 0) {
                    progressDialog.dismiss();
                }
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(kbuserInfo, object, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

    /**
     * Switches to the shop panel, stores FRIEND "1", and fills the name, brief, goods grid and
     * shop list from the reply. It also starts the guide overlay while MerShow is still "0" or has
     * never been set.
     */
    private void showMerkb(Map<String, Object> mapsign, String merBrief, String merName) {
        mLin_open.setVisibility(View.GONE);
        mLin_merbk.setVisibility(View.VISIBLE);
        PreferencesUtils.putString(getActivity(), PreferencesUtils.FRIEND, "1");
        mLin_open.setVisibility(View.GONE);
        mLin_merbk.setVisibility(View.VISIBLE);
        LogUtil.i("onResponse: 1");

        // The same merName fills both the title view and the shop name view.
        mImage_mer_name.setText(merName);

        mText_merkb_Name.setText(merName);

        LogUtil.i("onResponse: 2");
        if (!merBrief.equals("")) {
            mText_merkb_merBrief.setVisibility(View.VISIBLE);
            mText_merkb_merBrief.setText(merBrief);
        } else {
            mText_merkb_merBrief.setVisibility(View.GONE);
        }
        LogUtil.i("onResponse: 3");
        // The old list is emptied, and then the field is pointed at the reply's list. If the reply
        // has no "goodList", the field becomes null.
        if (goodListMapdatas != null) {
            goodListMapdatas.clear();
        }
        goodListMapdatas = (List<Map<String, Object>>) mapsign.get("goodList");

        if (goodListMapdatas != null && goodListMapdatas.size() > 0) {
            LogUtil.i(TAG, "onResponse，goodList: " + goodListMapdatas.toString());

            // A new adapter is built so it receives the status and id that sendKbuserInfo has just
            // set.
            goodsAdapter = new goods_ListAdapter(getActivity(), goodListMapdatas, merkbStatus, merkbId, "1", "", "","1");
            mGrid_goods.setVisibility(View.VISIBLE);
            mGrid_goods.setAdapter(goodsAdapter);
        } else {
            mGrid_goods.setVisibility(View.GONE);
        }

        // getString with the default "0" makes a never-written flag count as not yet shown, and
        // Objects.equals compares without dereferencing the result.
        if (Objects.equals(sp.getString("MerShow", "0"), "0")) {
            LogUtil.i("显示蒙层", "显示");
            setGuideView();
        }

        LogUtil.i("onResponse: 4");
        // As with goodList, a missing "merkbList" leaves the field null, and the popup click
        // checks for that.
        merkbListMapdatas = (List<Map<String, Object>>) mapsign.get("merkbList");

        if (merkbListMapdatas != null && merkbListMapdatas.size() > 0) {
            LogUtil.i(TAG, "onResponse，merkbList: " + merkbListMapdatas.toString());
            mText_merkb_xiala.setVisibility(View.VISIBLE);
        } else {
            LogUtil.i("onResponse: 5");
            mText_merkb_xiala.setVisibility(View.GONE);
        }
    }


    //修改页面透明度
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.1 nearly hides the page behind the
        // popup, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * With goods present, the chain starts at the voice settings guide and skips the add-goods
     * step; without goods, it starts at the add-goods guide.
     */
    private void setGuideView() {
            if (goodListMapdatas != null &&goodListMapdatas.size()>0) {
                guideView2.show();
            }else{
                guideView.show();
            }
    }

    @Override
    protected void onPause() {
        // All three guides are hidden on pause without writing MerShow, so an unfinished chain
        // shows again after the next successful reply.
        super.onPause();
        if (guideView!=null) {
            guideView.hide();
        }
        if (guideView2!=null) {
            guideView2.hide();
        }
        if (guideViewfk!=null) {

            guideViewfk.hide();
        }
        // Reports the page's disappearance to the MAN page-hit helper.
        MANServiceProvider.getService().getMANPageHitHelper().pageDisAppear(this);
    }

    /**
     * Returns this activity, which every handler uses as the Context for intents, preferences and
     * toasts.
     */
    @Override
    protected Activity getActivity() {
        return MerkbActivity.this;
    }

}
