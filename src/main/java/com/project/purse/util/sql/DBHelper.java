/*
 * Opens friend.db at the version the caller passes. It creates two tables, each keyed by an
 * autoincrement id and tied to a user through userid and friendId.
 */
package com.project.purse.util.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local friend database: friendinfo (a user's friends) and friendmsg (their messages).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "friend.db";

    public DBHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table friendinfo(id integer primary key autoincrement, userid integer, friendId integer,"
                + " friendLogo text, friendName text, applyType integer, applyPhone text, friendMsgNumber integer,"
                + " applymerType text)");
        db.execSQL("create table friendmsg(id integer primary key autoincrement, userid integer, friendId integer,"
                + " msg text, time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade, both tables are dropped and rebuilt empty, so stored friends and messages do
        // not survive a version change.
        db.execSQL("drop table if exists friendinfo");
        db.execSQL("drop table if exists friendmsg");
        onCreate(db);
    }
}
