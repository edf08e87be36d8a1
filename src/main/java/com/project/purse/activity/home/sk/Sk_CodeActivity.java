/*
 * Opens the collection code screen in the plain layout, where showPage fills the title and lists
 * the intent's extras.
 */
package com.project.purse.activity.home.sk;

import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * The collection code screen.
 */
public class Sk_CodeActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initView() {
        showPage("收款码");
    }
}
