package com.project.purse;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.project.purse.util.Utils;

import java.util.TreeSet;

public abstract class BaseActivity extends Activity {
    public static final String TAG = "BaseActivity";
    /**
     * True only when the app's ApplicationInfo is FLAG_DEBUGGABLE; BaseApplication sets it.
     */
    public static boolean isApkInDebug = false;
    protected Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.mInstance.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog = Utils.createLoadingDialog2(this);
        initLayout();
        initView();
    }

    public abstract void initLayout();

    public abstract void initView();

    protected Activity getActivity() {
        return this;
    }

    /**
     * Fills the title bar: the title, and the back button that closes the screen.
     */
    protected void setTitleBar(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.mLin_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills the plain page layout: the title bar and what the intent hands over.
     */
    protected void showPage(String title) {
        setTitleBar(title);
        StringBuilder content = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                if (!key.contains("Pwd")) {
                    content.append(key).append(": ").append(extras.get(key)).append("\n");
                }
            }
        }
        ((TextView) findViewById(R.id.mText_content)).setText(content.toString().trim());
    }
}
