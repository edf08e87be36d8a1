/*
 * Shows the friends stored locally for the current user at once, then asks the server for the full
 * list, rewrites the local store from it and shows the store again. friends and the adapter rows
 * are filled together in showFriends, so a tapped row's position indexes friends. The result path
 * is chosen by getCallingActivity, which is set only when this screen was started for a result.
 */
package com.project.purse.activity.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mylibrary.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.merkb.AllgoodsActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;
import com.project.purse.util.sql.DbServer;
import com.project.purse.util.sql.FriendBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's friends (applyType 2) from the local store, after bringing it up to date
 * with the server's list. A tap hands the friend back to a caller that asked for a result, or
 * else opens the shop's goods for that friend, or the friend's shop when no shop was handed in.
 */
public class FriendSelectActivity extends BaseActivity {
    private DbServer dbServer;
    private int userId;
    /**
     * Kept in the same order as the adapter's rows; showFriends replaces both.
     */
    private List<FriendBase> friends = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_friend_select);
    }

    @Override
    public void initView() {
        setTitleBar("选择好友");
        dbServer = new DbServer(this);
        // MERID must hold a whole number, or parseInt throws NumberFormatException.
        userId = Integer.parseInt(PreferencesUtils.getString(this, PreferencesUtils.MERID));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findViewById(R.id.mList_friend);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendBase friend = friends.get(position);
                if (getCallingActivity() != null) {
                    // friendId goes back as a String, built with "" +, so the caller reads it with
                    // getStringExtra.
                    setResult(RESULT_OK, new Intent().putExtra("friendName", friend.getFriendName())
                            .putExtra("friendId", "" + friend.getFriendId()).putExtra("type", "1"));
                    finish();
                } else {
                    // From the shop screen (with merkbId) the goods are the user's own; from the
                    // home screen they are the friend's shop's, which the user buys from ("0").
                    String merkbId = getIntent().getStringExtra("merkbId");
                    // A null merkbId is still passed on; AllgoodsActivity then asks for the
                    // friend's shop by friendId.
                    startActivity(new Intent(getActivity(), AllgoodsActivity.class)
                            .putExtra("merkbId", merkbId).putExtra("myMerkbType", merkbId != null ? "1" : "0")
                            .putExtra("friendName", friend.getFriendName()).putExtra("friendId", "" + friend.getFriendId()));
                }
            }
        });
        // The stored list is shown before the request so the screen is not empty while it runs.
        showFriends();
        try {
            sendFriendList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showFriends() {
        // Reloads from the store, so the rows shown match what the store holds after each update.
        friends = dbServer.find(userId, 2);
        adapter.clear();
        for (FriendBase friend : friends) {
            adapter.add(friend.getFriendName());
        }
    }

    public void sendFriendList() throws JSONException {
        progressDialog.show();
        JSONObject object = new JSONObject();
        object.put("merId", "" + userId);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String text) {
                progressDialog.dismiss();
                Map<String, Object> map = parseJsonMap(text);
                // "000" marks success; any other code shows respDesc when the server gives one.
                if (map.get("respCode") != null && map.get("respCode").toString().equals("000")) {
                    ArrayList<FriendBase> friendList = new ArrayList<>();
                    for (Map<String, Object> item : (List<Map<String, Object>>) map.get("friendList")) {
                        // Every listed field must be present and non-null, since each is read
                        // through toString.
                        FriendBase friend = new FriendBase(userId, toInt(item.get("friendId")), item.get("friendLogo").toString(),
                                item.get("friendName").toString(), toInt(item.get("applyType")), item.get("applyPhone").toString(),
                                toInt(item.get("friendMsgNumber")), item.get("applymerType").toString());
                        // Each server friend is added to the store before stale entries are
                        // removed below.
                        dbServer.add(friend);
                        friendList.add(friend);
                    }
                    // An empty list removes all of this user's stored friends; otherwise
                    // deletePassive is handed the list that was just stored.
                    if (friendList.isEmpty()) {
                        dbServer.delete(userId);
                    } else {
                        dbServer.deletePassive(friendList);
                    }
                    showFriends();
                } else if (map.get("respDesc") != null) {
                    Utils.showToast(getActivity(), map.get("respDesc").toString());
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(UrlConstants.getFriendList(), object, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Goes through the text, so Integer 7 and "7" both give 7; non-numeric text throws
     * NumberFormatException.
     */
    private static int toInt(Object value) {
        return Integer.parseInt(value.toString());
    }
}
