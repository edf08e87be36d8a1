package com.project.purse.activity.home.web;

/**
 * The customer-service chat: the web page screen under its own title.
 */
public class XYKtActivity_kf extends XYKtActivity_new {

    @Override
    protected String getPageTitle() {
        return "在线客服";
    }
}
