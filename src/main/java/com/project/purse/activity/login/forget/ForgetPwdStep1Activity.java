package com.project.purse.activity.login.forget;

import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * The password reset screen; its own steps are outside these files.
 */
public class ForgetPwdStep1Activity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initView() {
        showPage("忘记密码");
    }
}
