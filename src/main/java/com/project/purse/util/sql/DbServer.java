/*
 * Keeps a local SQLite copy of friend records, one row per userid and friendId pair in table
 * friendinfo. add works as an upsert: it looks the pair up with findFriend, inserts when nothing
 * comes back, and otherwise calls updata only if one of the compared fields changed. deletePassive
 * brings the table in line with a fresh list by diffing friendIds through getdifferentList and
 * deleting the rows that differ. Each method gets its own database handle from the one DBHelper;
 * findFriend and find close the database when they finish.
 */
package com.project.purse.util.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.project.purse.https.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据库操作类
 */
public class DbServer {
    private static final String TAG ="DbServer";
    /**
     * One helper per DbServer instance; each method asks it for a readable or writable database
     * handle.
     */
    private final DBHelper dbhelper;

    public DbServer(Context context) {
        super();
        dbhelper = new DBHelper(context, null, 1);
    }
    /**
     * findFriend returns null both when no row matches and when its query throws, so either case
     * leads to an insert here. Its query filters on userid, so any record it returns has the same
     * userid as the argument.
     */
    public void add(FriendBase friendBase){
        LogUtil.i(TAG, "增加:toString= " +friendBase.toString()+"，userid= "+friendBase.getUserid()+"，friendId= " + friendBase.getFriendId());
        FriendBase friendBase1=findFriend(friendBase.getUserid(), friendBase.getFriendId());
        if(friendBase1==null||friendBase1.getUserid()-friendBase.getUserid()!=0) {
            //执行插值操作
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            db.execSQL("insert into friendinfo(userid,friendId,friendLogo,friendName,applyType,applyPhone,friendMsgNumber,applymerType) values(?,?,?,?,?,?,?,?)",
                    new Object[]{friendBase.getUserid(), friendBase.getFriendId(), friendBase.getFriendLogo(), friendBase.getFriendName(), friendBase.getApplyType(), friendBase.getApplyPhone(), friendBase.getFriendMsgNumber(), friendBase.getApplymerType()});
            LogUtil.i(TAG, "add: 插入成功");
        }else {
            // applyPhone is not compared, so a record that differs only in applyPhone leaves the
            // stored row unchanged.
            if((friendBase1.getApplyType()).equals(friendBase.getApplyType())
                    &&(friendBase1.getFriendName()).equals(friendBase.getFriendName())
                    &&(friendBase1.getFriendLogo()).equals(friendBase.getFriendLogo())
                    &&(friendBase1.getFriendMsgNumber()).equals(friendBase.getFriendMsgNumber())
                    &&(friendBase1.getApplymerType()).equals(friendBase.getApplymerType())) {
                LogUtil.i(TAG, "add: 数据无变动，不进行更新操作！");
            }else {
                // updata rewrites all six data columns, including applyPhone, for the matching
                // userid and friendId.
                updata(friendBase);
            }
        }
    }
    /**
     * 删除记录
     */
    public void delete(Integer userId, Integer friendId) {
        LogUtil.i(TAG, "删除:userid= " +userId);
        LogUtil.i(TAG, "删除:friendId= " +friendId);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.execSQL("delete from friendinfo where userid = ? and friendId= ? ",
                new Object[]{userId,friendId});
        LogUtil.i(TAG, "删除:刪除好友"+friendId+"成功");

    }

    /**
     * 删除记录
     */
    public void delete(Integer userId) {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.execSQL("delete from friendinfo where userid = ? ",
                new Object[]{userId});
    }
    /**
     * 删除人员信息记录表格
     */
    public void deleteTable(){
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.execSQL("delete from friendinfo");
        db.execSQL("delete from friendmsg");
    }
    /**
     *被动删除表
     */
    public void deletePassive(ArrayList<FriendBase> friendList){
        ArrayList<FriendBase> arrayList=find(friendList.get(0).getUserid(),0);
        // Only the counts are compared, so when the lists have equal sizes, no deletion runs even
        // if their friendIds differ.
        if(arrayList.size()!=friendList.size()) {
            // Example: stored friendIds {1,2,3} and a list with {1,3} give the result {2}, and
            // that row is deleted. If the given list is the longer one, the result holds friendIds
            // that have no stored row, and deleting them matches nothing.
            ArrayList<FriendBase> deletefriendList = getdifferentList(arrayList,friendList);
            LogUtil.e(TAG, "数据库处理完成:\n " + deletefriendList);
            for (FriendBase item : deletefriendList) {
                delete(item.getUserid(), item.getFriendId());
            }
        }else {
            LogUtil.i("deletePassive: 不进行数据处理");
        }
    }
    /**
     * @params: [friendBaseArrayList, friendBaseArrayList1]
     * @return: java.util.ArrayList<com.project.purse.util.sql.FriendBase>
     * @Description: 获得差异性的列表
    */
    private static ArrayList<FriendBase> getdifferentList(ArrayList<FriendBase> friendBaseArrayList, ArrayList<FriendBase> friendBaseArrayList1) {
        // Only whether a key is present matters; the stored 0 is never read. Keys are friendIds as
        // strings, and userid plays no part.
        HashMap<String,Integer> map=new HashMap<>();
        // Swaps the lists so friendBaseArrayList is the shorter one, or the first argument's
        // partner when sizes are equal. The result is then the entries of the longer list whose
        // friendId is absent from the shorter one.
        if (friendBaseArrayList1.size()<=friendBaseArrayList.size()){
            ArrayList<FriendBase> temp=friendBaseArrayList1;
            friendBaseArrayList1=friendBaseArrayList;
            friendBaseArrayList=temp;
        }
        for (FriendBase item:friendBaseArrayList){
            map.put(""+item.getFriendId(),0);
        }
        // Reuses the parameter variable to collect the result; the shorter list is no longer
        // needed once its ids are in the map.
        friendBaseArrayList = new ArrayList<>();
        for (FriendBase item:friendBaseArrayList1){
            if (map.get(""+item.getFriendId())==null){
                friendBaseArrayList.add(item);
            }
        }
        return friendBaseArrayList;
    }

    /**
     * 更新记录
     */
    public void updata(FriendBase friendBase) {
        LogUtil.i(TAG,"更新:applyType= " +(friendBase.getApplyType())+"更新:friendLogo= " +friendBase.getFriendLogo()+"更新:friendName= " +friendBase.getFriendName()
                +"更新:applyPhone= " +friendBase.getApplyPhone()+"更新:friendMsgNumber= " +friendBase.getFriendMsgNumber()+"更新:applymerType= " +friendBase.getApplymerType());
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.execSQL("update friendinfo set applyType=?, friendLogo=?,friendName=?,applyPhone=?,friendMsgNumber=?,applymerType=? where userid=? and friendId= ? ",
                new Object[]{friendBase.getApplyType(),friendBase.getFriendLogo(),friendBase.getFriendName(),friendBase.getApplyPhone(),
                        friendBase.getFriendMsgNumber(),friendBase.getApplymerType(),friendBase.getUserid(),friendBase.getFriendId()});
        LogUtil.i(TAG,"更新: 更新成功");
    }
    /**
     * 查询单条记录
     */
    public FriendBase findFriend(Integer userId, Integer friendId) {
        LogUtil.i(TAG,"查询:user= " +(userId)+ "，friend:"+(friendId));
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        if (db.isOpen()) {
            FriendBase friendBase = null;
            Cursor cursor = null;
            try {
                db.beginTransaction();  //手动设置开始事务
                //执行查询
                cursor = db.rawQuery("select * from friendinfo where userId = ? and friendId=?",
                        new String[]{userId.toString(), friendId.toString()});
                if (cursor.moveToNext()) {
                    int friendId1 = cursor.getInt(cursor.getColumnIndex("friendId"));
                    int userid = cursor.getInt(cursor.getColumnIndex("userid"));
                    String friendLogo = cursor.getString(cursor.getColumnIndex("friendLogo"));
                    String friendName = cursor.getString(cursor.getColumnIndex("friendName"));
                    int applyType = cursor.getInt(cursor.getColumnIndex("applyType"));
                    String applyPhone = cursor.getString(cursor.getColumnIndex("applyPhone"));
                    int friendMsgNumber = cursor.getInt(cursor.getColumnIndex("friendMsgNumber"));
                    String applymerType = cursor.getString(cursor.getColumnIndex("applymerType"));
                    friendBase=new FriendBase(userid, friendId1, friendLogo, friendName, applyType, applyPhone,friendMsgNumber,applymerType);
                    LogUtil.i(TAG, "findFriend: 查询成功"+friendBase.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                friendBase = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Runs even after an exception. The transaction holds only this read, so marking
                // it successful commits nothing.
                db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                db.endTransaction();        //处理完成
                // Closing here means the next method must fetch a fresh database handle from the
                // helper.
                db.close();
            }
            return friendBase;
        }
        return null;
    }

    /**
     *@params: [userId, type]
     *@return: java.util.ArrayList<com.project.purse.util.sql.FriendBase>
     * @Description: 根据人员ID查询记录 type为2时只查applyType为2的记录，其余为全部
     */

    public ArrayList<FriendBase> find(int userId, int type) {
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        ArrayList<FriendBase> friendBasearrayList=new ArrayList<>();
        Cursor cursor = null;
        try {
            //执行查询
            db.beginTransaction();  //手动设置开始事务
            if (type==2){
                cursor = db.rawQuery("select * from friendinfo where userId = ? and applyType=2", new String[]{"" + userId});
            }else {
                cursor = db.rawQuery("select * from friendinfo where userId = ? ", new String[]{"" + userId});
            }
            while (cursor.moveToNext()){
                int friendId = cursor.getInt(cursor.getColumnIndex("friendId"));
                int userid = cursor.getInt(cursor.getColumnIndex("userid"));
                String friendLogo = cursor.getString(cursor.getColumnIndex("friendLogo"));
                String friendName = cursor.getString(cursor.getColumnIndex("friendName"));
                int applyType = cursor.getInt(cursor.getColumnIndex("applyType"));
                String applyPhone = cursor.getString(cursor.getColumnIndex("applyPhone"));
                int friendMsgNumber = cursor.getInt(cursor.getColumnIndex("friendMsgNumber"));
                String applymerType = cursor.getString(cursor.getColumnIndex("applymerType"));
                FriendBase friendBase = new FriendBase(userid, friendId, friendLogo, friendName, applyType, applyPhone, friendMsgNumber, applymerType);
                friendBasearrayList.add(friendBase);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // No setTransactionSuccessful call is made, so this read-only transaction simply ends
            // without committing anything.
            db.endTransaction();        //处理完成
            db.close();
        }
        return friendBasearrayList;
    }

    /**
     * 获取数量
     */
    public long getCount(Integer userid) {
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from friendinfo where userId = " + userid, null);
        // A count(*) query always returns exactly one row, so moveToFirst succeeds and getLong(0)
        // reads the total.
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

}
