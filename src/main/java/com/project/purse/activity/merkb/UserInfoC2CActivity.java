package com.project.purse.activity.merkb;

import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * Pays a C2C order: it shows the order number and amount it is handed.
 */
public class UserInfoC2CActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initView() {
        showPage("订单支付");
    }
}
