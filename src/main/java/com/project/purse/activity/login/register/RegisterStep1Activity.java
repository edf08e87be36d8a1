package com.project.purse.activity.login.register;

import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * The registration screen; its own steps are outside these files.
 */
public class RegisterStep1Activity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initView() {
        showPage("注册");
    }
}
