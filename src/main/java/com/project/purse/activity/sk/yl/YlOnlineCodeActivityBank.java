package com.project.purse.activity.sk.yl;

import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * Pays an order by bank: it shows the order number and amount it is handed.
 */
public class YlOnlineCodeActivityBank extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initView() {
        showPage("订单支付");
    }
}
