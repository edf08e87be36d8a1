package com.project.purse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.project.purse.activity.friend.FriendSelectActivity;
import com.project.purse.activity.merkb.MerkbActivity;

/**
 * The home screen after login: the news it is handed, and the ways to the shop screen and to a
 * friend's shop.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        // The login joins every title and every news item with "@".
        String[] titles = getIntent().getStringExtra("title").split("@");
        String[] news = getIntent().getStringExtra("news").split("@");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < Math.max(titles.length, news.length); i++) {
            text.append(i < titles.length ? titles[i] : "").append("\n")
                    .append(i < news.length ? news[i] : "").append("\n\n");
        }
        ((TextView) findViewById(R.id.mText_news)).setText(text.toString().trim());
        findViewById(R.id.mBut_merkb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MerkbActivity.class));
            }
        });
        findViewById(R.id.mBut_friendShop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FriendSelectActivity.class));
            }
        });
    }
}
