/*
 * Opens the bank card screen in the plain layout, with the title set and the intent's extras
 * listed by showPage.
 */
package com.project.purse.activity.selfcenter.card;

import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * The bank card list screen.
 */
public class CardListActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initView() {
        showPage("银行卡");
    }
}
