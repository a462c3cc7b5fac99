/*
 * Stores and reads voice message records in the group_voice table of the database opened by
 * MySqliteHelper, mapping each row to and from LiaoBaChatInfo.ChatInfo. Writes are batched by the
 * caller. beginTransaction opens a writable handle and starts a transaction, addVoice inserts
 * through the handle it is passed, and commitTransaction marks success, ends the transaction and
 * closes the handle. findAllNotic opens its own handle, returns the rows for one device and closes
 * the handle before returning.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.sqlite.MySqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupVoiceDao {
    private static final String TAG = "GroupVoiceDao";
    private static GroupVoiceDao dao = null;
    private MySqliteHelper eduSqliteHelper;
    private SQLiteDatabase db;

    private GroupVoiceDao(Context cxt) {
        eduSqliteHelper = new MySqliteHelper(cxt);
    }

    /**
     * Returns the one shared instance, creating it on the first call with the given context; later
     * calls ignore their context argument.
     */
    public static GroupVoiceDao getInstants(Context cxt) {
        if (dao == null) {
            dao = new GroupVoiceDao(cxt);
        }
        return dao;
    }

    /**
     * 添加实体
     *
     * @param chatInfo
     */
    public void addVoice(SQLiteDatabase db, LiaoBaChatInfo.ChatInfo chatInfo) {
        // The eleven values follow the column order of the insert below, one per placeholder, so a
        // new column must be added at the same position in both.
        Object[] args = new Object[]{
                chatInfo.userId,                chatInfo.recordId,                chatInfo.deviceId,
                chatInfo.deviceUserId,                chatInfo.source,                chatInfo.length,
                chatInfo.status,                chatInfo.createTime,                  chatInfo.updateTime,
                chatInfo.path,
                chatInfo.id
        };
        try {
            db.execSQL("insert into group_voice(userId,recordId,deviceId,deviceUserId,source,length,status,createTime,updateTime,path,id) values(?,?,?,?,?,?,?,?,?,?,?)", args);
        } catch (SQLException e) {
            // A failed insert is printed and swallowed rather than thrown, so inside a batch the
            // other rows still commit when commitTransaction runs.
            e.printStackTrace();
        }    }

    public SQLiteDatabase beginTransaction(){
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    /**
     * Expects the handle from beginTransaction; the handle is closed here, so a new batch needs a
     * new beginTransaction call.
     */
    public void commitTransaction(SQLiteDatabase db){
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public List<LiaoBaChatInfo.ChatInfo> findAllNotic(String deviceid){
        Cursor cursor = null;
        List<LiaoBaChatInfo.ChatInfo> noc = new ArrayList<>();
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        try {
            // Rows come back in ascending main_id order, a column that the insert does not set.
            cursor = db.rawQuery(
                    "select * from "
                            +"group_voice"
                            +" where "
                            +"deviceId"+" = ?"+" order by main_id", new String[]{deviceid}
            );
            while(cursor.moveToNext()){
                LiaoBaChatInfo.ChatInfo temp = new LiaoBaChatInfo.ChatInfo();
                // Numeric columns are read as text and parsed. A null or non-numeric value throws,
                // the catch below ends the loop, and the caller gets only the rows read before it.
                temp.userId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("userId")));
                temp.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                temp.deviceId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("deviceId")));
                temp.deviceUserId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("deviceUserId")));
                temp.id =Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                temp.length = Integer.parseInt(cursor.getString(cursor.getColumnIndex("length")));
                temp.path = cursor.getString(cursor.getColumnIndex("path"));
                temp.recordId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("recordId")));
                temp.source =Integer.parseInt(cursor.getString(cursor.getColumnIndex("source")));
                temp.status =Integer.parseInt(cursor.getString(cursor.getColumnIndex("status")));
                temp.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                noc.add(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return noc;
    }
}
