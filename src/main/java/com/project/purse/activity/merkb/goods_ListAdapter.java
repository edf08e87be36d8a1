/*
 * Turns a list of product maps into list rows that each show a name, a price with a yuan sign and
 * a logo. The constructor stores shop and friend values that every row shares. getView reads one
 * map per row, uses defaults for missing keys and sets a click handler. A click checks
 * friendIdType, then merkbStatus, and either shows a message or opens AllgoodsContentActivity with
 * the shop, friend and product values as extras.
 */
package com.project.purse.activity.merkb;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mylibrary.view.FilletImageViewV2;
import com.project.purse.R;
import com.project.purse.https.LogUtil;
import com.project.purse.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * 自定义商品列表布局
 */
public class goods_ListAdapter extends BaseAdapter {
    /**
     * The constructor keeps the caller's list itself, so row count and row contents follow
     * whatever that list holds when the list view asks.
     */
    private List<Map<String, Object>> goodListMapdatas; //商品信息
    private Activity context;
    private LayoutInflater inflater;

    private String merkbStatus = "";//店铺状态
    private String merkbId = "";//店钞id
    private String myMerkbType = "";//我的店钞类型
    private String friendName = "";//好友店钞名称
    private String friendId = "";//好友用户编号
    /**
     * Must not be null, because the click handler calls equals on it, as it also does on
     * merkbStatus.
     */
    private String friendIdType = "";//店钞是否为好友或联合店钞


    public goods_ListAdapter(Activity context, List<Map<String, Object>> goodListMapdatas
            , String merkbStatus, String merkbId, String myMerkbType, String friendName, String friendId, String friendIdType) {
        super();
        this.goodListMapdatas = goodListMapdatas;
        this.context = context;
        this.merkbStatus = merkbStatus;
        this.merkbId = merkbId;
        this.myMerkbType = myMerkbType;
        this.friendName = friendName;
        this.friendId = friendId;
        this.friendIdType = friendIdType;

        // Built once from the activity and reused for every row that has to be inflated.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goodListMapdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return goodListMapdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with a row when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A recycled row already holds its ViewHolder as its tag, so inflating and findViewById
        // run only for new rows.
        if (convertView == null) {
            mViewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.kbgoods, null);
            mViewHolder.mImage_goods_goodlogo = convertView.findViewById(R.id.mImage_goods_goodlogo);
            mViewHolder.mTrxt_goods_Name = convertView.findViewById(R.id.mTrxt_goods_Name);
            mViewHolder.mTrxt_goods_Amt = convertView.findViewById(R.id.mTrxt_goods_Amt);
            mViewHolder.mLin = convertView.findViewById(R.id.mLin);
            convertView.setTag(mViewHolder);
        } else {
            //取出绑定的ViewHolder
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        LogUtil.i("getView: position:" + position);

        // A missing key falls back to a default. A map without goodAmt shows "¥0.00", and one
        // without goodName shows "无".
        final String goodId = goodListMapdatas.get(position).containsKey("goodId") ? goodListMapdatas.get(position).get("goodId").toString() : "";//商品id
        final String goodName = goodListMapdatas.get(position).containsKey("goodName") ? goodListMapdatas.get(position).get("goodName").toString() : "无";//商品名称
        final String goodlogo = goodListMapdatas.get(position).containsKey("goodlogo") ? goodListMapdatas.get(position).get("goodlogo").toString() : "";//商品图标
        final String goodAmt = goodListMapdatas.get(position).containsKey("goodAmt") ? goodListMapdatas.get(position).get("goodAmt").toString() : "0.00";//商品价格
        final String goodDescribe = goodListMapdatas.get(position).containsKey("goodDescribe") ? goodListMapdatas.get(position).get("goodDescribe").toString() : "";//商品介绍
        final String goodNorms = goodListMapdatas.get(position).containsKey("goodNorms") ? goodListMapdatas.get(position).get("goodNorms").toString() : "";//商品规格

        LogUtil.i("getView: goodId:" + goodId);
        LogUtil.i("getView: goodName:" + goodName);
        LogUtil.i("getView: goodlogo:" + goodlogo);
        LogUtil.i("getView: goodAmt:" + goodAmt);
        LogUtil.i("getView: goodDescribe:" + goodDescribe);
        LogUtil.i("getView: goodNorms:" + goodNorms);

        mViewHolder.mTrxt_goods_Name.setText(goodName);
        mViewHolder.mTrxt_goods_Amt.setText("¥" + goodAmt);
        // Both branches set an image, so a recycled row never keeps the previous row's logo. An
        // empty string uses the default drawable.
        if (goodlogo.length() > 0) {
            Utils.ImageLoadView(goodlogo, mViewHolder.mImage_goods_goodlogo);
        } else {
            mViewHolder.mImage_goods_goodlogo.setImageResource(R.drawable.img_default_avatar);
        }

        // A new listener is set on every bind, so a recycled row captures the final values of the
        // position being shown now.
        mViewHolder.mLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1" goes on. Any other value shows a message that names friendName and asks
                // to add them as a friend first.
                if (friendIdType.equals("1")) {
                    // "0" means the shop is under review and "-1" means review failed. Both show a
                    // message, and any other status opens the detail screen.
                    if (merkbStatus.equals("0")) {
                        Utils.showToast(context, "您的店铺正在审核中，请耐心等待！");
                    } else if (merkbStatus.equals("-1")) {
                        Utils.showToast(context, "审核失败，请根据提示进行补充信息！");
                    } else {
                        // The extra keys match the local variable names, and the receiving
                        // activity has to read them under these names.
                        context.startActivity(new Intent(context, AllgoodsContentActivity.class)
                                .putExtra("merkbId", merkbId).putExtra("myMerkbType", myMerkbType).putExtra("friendName", friendName).putExtra("friendId", friendId)
                                .putExtra("goodId", goodId).putExtra("goodName", goodName).putExtra("goodlogo", goodlogo).putExtra("goodAmt", goodAmt)
                                .putExtra("goodNorms", goodNorms).putExtra("goodDescribe", goodDescribe));
                    }
                } else {
                    Utils.showToast("您和" + friendName + "不是好友，请先添加好友");
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the four child views of one row so rebinding skips the lookups.
     */
    private class ViewHolder {
        private LinearLayout mLin;//商品信息
        private FilletImageViewV2 mImage_goods_goodlogo;//商品图标
        private TextView mTrxt_goods_Name;//商品名称
        private TextView mTrxt_goods_Amt;//商品价格
    }
}
