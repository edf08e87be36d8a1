/*
 * Loads the address from the "content" extra into a WebView under the title that getPageTitle
 * gives, which subclasses override.
 */
package com.project.purse.activity.home.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.project.purse.BaseActivity;
import com.project.purse.R;

/**
 * Shows the web page whose address it is handed as "content".
 */
public class XYKtActivity_new extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initView() {
        setTitleBar(getPageTitle());
        WebView webView = findViewById(R.id.mWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("content"));
    }

    protected String getPageTitle() {
        return "";
    }
}
