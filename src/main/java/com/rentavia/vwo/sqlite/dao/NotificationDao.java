/*
 * Saves notification records to the notifycation table and reads back the latest ones for a device
 * and user pair, using the Notifications model with every field kept as a string. Each call opens
 * a writable handle from MySqliteHelper and closes it when done.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.Notifications;
import com.rentavia.vwo.sqlite.MySqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDao {
    private static final String TAG = "BabyEduDBDao";
    private static NotificationDao dao = null;
    private MySqliteHelper eduSqliteHelper;
    private SQLiteDatabase db;

    private NotificationDao(Context cxt) {
        eduSqliteHelper = new MySqliteHelper(cxt);
    }

    /**
     * Lazily creates the shared instance; only the context from the first call is used.
     */
    public static NotificationDao getInstants(Context cxt) {
        if (dao == null) {
            dao = new NotificationDao(cxt);
        }
        return dao;
    }

    /**
     * 添加实体
     *
     * @param notifications
     */
    public void addnotic(Notifications notifications) {
        db = eduSqliteHelper.getWritableDatabase();
        // The values are listed in the same order as the insert's six columns.
        Object[] args = new Object[]{
                notifications.getUserId(),
                notifications.getDeviceId(),
                notifications.getNotificationId(),
                notifications.getType(),
                notifications.getDate(),
                notifications.getTime()};
        // There is no try here, so an SQLException from the insert reaches the caller.
        db.execSQL("insert into notifycation(userId,deviceId,notificationId,type,date,time) values(?,?,?,?,?,?)", args);
        db.close();
    }

    public List<Notifications> findAllNotic(String deviceid, String useId) {
        Cursor cursor = null;
        List<Notifications> noc = new ArrayList<>();
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        try {
            // Matches both deviceId and userId, sorts by id descending and keeps the first 50.
            // With 120 matching rows, only the 50 with the highest id are returned, highest first.
            cursor = db.rawQuery(
                    "select * from "
                            + "notifycation"
                            + " where "
                            + "deviceId" + " = ?" + " AND " + "userId" + " = ?"
                            + " order by id desc limit 0,50", new String[]{deviceid, useId}
            );
            while (cursor.moveToNext()) {
                Notifications temp = new Notifications();
                temp.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                temp.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
                temp.setNotificationId(cursor.getString(cursor.getColumnIndex("notificationId")));
                temp.setType(cursor.getString(cursor.getColumnIndex("type")));
                temp.setDate(cursor.getString(cursor.getColumnIndex("date")));
                temp.setTime(cursor.getString(cursor.getColumnIndex("time")));
                noc.add(temp);
            }
        } catch (Exception e) {
            // Any failure is printed and the rows read so far are returned, so to the caller an
            // error looks like a shorter or empty list.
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
