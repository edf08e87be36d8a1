package com.project.purse.activity.selfcenter.smrz.shiming;

import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * Where a failed review's missing details are added.
 */
public class AuthFailActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initView() {
        showPage("补充资料");
    }
}
