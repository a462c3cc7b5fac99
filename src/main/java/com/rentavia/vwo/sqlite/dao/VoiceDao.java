/*
 * Stores and reads private voice message records in the private_voice table, converting each row
 * to and from LiaoBaChatInfo.ChatInfo. Batched writes follow three steps. beginTransaction returns
 * a writable handle with a transaction open, addVoice inserts into whatever handle it receives,
 * and commitTransaction marks success, ends the transaction and closes the handle. findAllNotic
 * opens its own handle and returns the rows for one device and user.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.sqlite.MySqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class VoiceDao {
    private static final String TAG = "VoiceDao";
    private static VoiceDao dao = null;
    private MySqliteHelper eduSqliteHelper;
    private SQLiteDatabase db;

    private VoiceDao(Context cxt) {
        eduSqliteHelper = new MySqliteHelper(cxt);
    }

    /**
     * Creates the shared instance on the first call; any context passed later is ignored.
     */
    public static VoiceDao getInstants(Context cxt) {
        if (dao == null) {
            dao = new VoiceDao(cxt);
        }
        return dao;
    }

    /**
     * 添加实体
     *
     * @param chatInfo
     */
    public synchronized void addVoice(SQLiteDatabase db, LiaoBaChatInfo.ChatInfo chatInfo) {
        // The method is synchronized on the shared instance, so concurrent callers insert one at a
        // time. The values below match the eleven columns of the insert, in order.
        Object[] args = new Object[]{
                chatInfo.userId,                chatInfo.recordId,                chatInfo.deviceId,
                chatInfo.deviceUserId,                chatInfo.source,                chatInfo.length,
                chatInfo.status,                chatInfo.createTime,                  chatInfo.updateTime,
                chatInfo.path,
                chatInfo.id
        };
        try{

            db.execSQL("insert into private_voice(userId,recordId,deviceId,deviceUserId,source,length,status,createTime,updateTime,path,id) values(?,?,?,?,?,?,?,?,?,?,?)", args);
        }catch (Exception e){
            // Any failure is printed and skipped rather than thrown, so the surrounding
            // transaction can still commit the other rows.
            e.printStackTrace();
        }



    }

    public SQLiteDatabase beginTransaction(){
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    /**
     * Expects the handle from beginTransaction; it is closed here, so the next batch must start
     * with a new beginTransaction call.
     */
    public void commitTransaction(SQLiteDatabase db){
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public List<LiaoBaChatInfo.ChatInfo> findAllNotic(String deviceid,String userId){
        Cursor cursor = null;
        List<LiaoBaChatInfo.ChatInfo> noc = new ArrayList<>();
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        try {
            // Filters on both deviceId and userId and sorts by main_id ascending, a column that
            // the insert does not set.
            cursor = db.rawQuery(
                    "select * from "
                            +"private_voice"
                            +" where "
                            +"deviceId"+" = ?"+" AND "+"userId"+" = ?"+" order by main_id",new String[]{deviceid, userId}
            );
            while(cursor.moveToNext()){
                LiaoBaChatInfo.ChatInfo temp = new LiaoBaChatInfo.ChatInfo();
                // Numeric columns arrive as text and are parsed. A null or malformed value throws,
                // the catch stops reading, and the list holds only the rows read before it.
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
