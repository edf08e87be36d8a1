package com.project.purse.activity.selfcenter.smrz.exp;

import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * Stands in for the Baidu face camera (a device): it shows the face check that the login asks for.
 */
public class FaceLivenessExpActivity_login extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initView() {
        showPage("人脸识别");
    }
}
