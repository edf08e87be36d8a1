package com.project.purse.activity.home.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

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
        ((TextView) findViewById(R.id.tv_title)).setText(getPageTitle());
        findViewById(R.id.mLin_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.mWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("content"));
    }

    protected String getPageTitle() {
        return "";
    }
}
