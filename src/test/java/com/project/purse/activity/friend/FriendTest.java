/*
 * Tests the friend list in two ways. One is through FriendSelectActivity opened from a shop: each
 * reload follows the server's friend array and is mirrored into the local DbServer table. The
 * other calls DbServer's add, find and delete methods directly. The db field and the screens share
 * one application database, so the counts for merchant 10001 change as the server JSON is edited
 * between reloads.
 */
package com.project.purse.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.project.purse.AppHarness;
import com.project.purse.R;
import com.project.purse.activity.merkb.MerkbActivity;
import com.project.purse.util.sql.DbServer;
import com.project.purse.util.sql.FriendBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FriendTest extends AppHarness {
    private final DbServer db = new DbServer(RuntimeEnvironment.getApplication());

    /**
     * Builds the screen from the given intent and blocks until the loading dialog has closed, so
     * the list holds the server answer before it is read.
     */
    private static FriendSelectActivity friends(Intent intent) {
        FriendSelectActivity activity = Robolectric.buildActivity(FriendSelectActivity.class, intent).setup().get();
        waitFor(() -> !dialog().isShowing());
        return activity;
    }

    /**
     * Joins the adapter items with single spaces using each item's toString; an empty adapter
     * gives the empty string after trim.
     */
    private static String names(FriendSelectActivity activity) {
        ListView list = activity.findViewById(R.id.mList_friend);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(list.getAdapter().getItem(i)).append(" ");
        }
        return names.toString().trim();
    }

    @Test
    public void friendListFollowsTheServerAndOpensTheShopForAFriend() throws Exception {
        MerkbActivity shop = openShop().get();
        Intent pick = click(shop, R.id.mLin_sercheFriend);
        FriendSelectActivity activity = friends(pick);
        assertEquals("李四", names(activity));
        // Two rows are stored though only one name is listed, so the table keeps entries that the
        // list does not show.
        assertEquals(2, db.getCount(10001));

        JSONArray list = backend.data().getJSONArray("friends");
        list.remove(1);
        // Copies the first friend's JSON and changes only its id and name, so the added entry is
        // otherwise identical and shows up as a second listed friend.
        list.put(new JSONObject(list.getJSONObject(0).toString()).put("friendId", 20003).put("friendName", "赵六"));
        assertEquals("李四 赵六", names(friends(pick)));
        // Friend 20002, removed from the server array, is gone from the table after the reload.
        assertNull(db.findFriend(10001, 20002));
        backend.data().put("friends", new JSONArray());
        assertEquals("", names(friends(pick)));
        assertEquals(0, db.getCount(10001));

        // activity is the first screen, built before the server list was edited, so its goods row
        // still carries the friend from that first answer.
        Intent detail = firstGoodsOf(activity);
        assertEquals("20001", detail.getStringExtra("friendId"));
        assertEquals("李四", detail.getStringExtra("friendName"));
        assertEquals("1", detail.getStringExtra("myMerkbType"));
    }

    /**
     * Every row belongs to merchant 7 with a fixed phone and flag; only the friend id, name, apply
     * type and message count vary.
     */
    private static FriendBase friend(int friendId, String name, int applyType, int msgNumber) {
        return new FriendBase(7, friendId, "", name, applyType, "13700000000", msgNumber, "1");
    }

    @Test
    public void addInsertsUpdatesOnChangeAndSkipsWhenEqual() {
        db.add(friend(1, "甲", 2, 0));
        // Adding an equal row twice keeps one row. A changed name, apply type or message count
        // updates that row in place. The same friend id under merchant 8 is a separate row.
        db.add(friend(1, "甲", 2, 0));
        assertEquals(1, db.getCount(7));
        db.add(friend(1, "乙", 2, 0));
        assertEquals("乙", db.findFriend(7, 1).getFriendName());
        db.add(friend(1, "乙", 1, 3));
        assertEquals(Integer.valueOf(1), db.findFriend(7, 1).getApplyType());
        assertEquals(Integer.valueOf(3), db.findFriend(7, 1).getFriendMsgNumber());
        assertEquals(1, db.getCount(7));
        db.add(new FriendBase(8, 1, "", "甲", 2, "", 0, "1"));
        assertEquals(1, db.getCount(8));
    }

    @Test
    public void findByTypeAndTheDeletes() {
        for (FriendBase f : Arrays.asList(friend(1, "甲", 2, 0), friend(2, "乙", 1, 0), friend(3, "丙", 2, 0))) {
            db.add(f);
        }
        db.add(new FriendBase(8, 1, "", "甲", 2, "", 0, "1"));
        // Type 0 returns all three of merchant 7's rows; type 2 returns only the two with
        // applyType 2.
        assertEquals(3, db.find(7, 0).size());
        assertEquals(2, db.find(7, 2).size());

        ArrayList<FriendBase> fromServer = new ArrayList<>(Arrays.asList(friend(1, "甲", 2, 0), friend(3, "丙", 2, 0)));
        // deletePassive removes merchant 7's rows that are absent from the given list: friend 2
        // goes, the passed list keeps both entries, and a second identical call removes nothing.
        db.deletePassive(fromServer);
        assertEquals(3, fromServer.get(1).getFriendId().intValue());
        assertNull(db.findFriend(7, 2));
        assertEquals(2, db.getCount(7));
        db.deletePassive(new ArrayList<>(Arrays.asList(friend(1, "甲", 2, 0), friend(3, "丙", 2, 0))));
        assertEquals(2, db.getCount(7));

        db.delete(7, 1);
        assertEquals(1, db.getCount(7));
        // delete(7) clears one merchant and leaves merchant 8's row; deleteTable then empties the
        // table.
        db.delete(7);
        assertEquals(0, db.getCount(7));
        assertEquals(1, db.getCount(8));
        db.deleteTable();
        assertEquals(0, db.getCount(8));
    }
}
