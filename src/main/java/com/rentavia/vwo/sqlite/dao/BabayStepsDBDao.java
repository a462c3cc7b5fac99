/*
 * Caches one total-steps row per device and day in the steps table. Both methods match the day on
 * the first ten characters of stepsDate, so any time part finds the same day. updateDaySteps
 * overwrites a day's existing row rather than inserting a second.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.Step;
import com.rentavia.vwo.sqlite.MySqliteHelper;

/**
 * 每天总步数的缓存（steps 表）；一个共享实例，用第一次传入的 Context 创建。
 * 日期按 "yyyy-MM-dd" 部分匹配：查询时传 "yyyy-MM-dd 00:00:00"，保存的是服务器的 stepsDate。
 */
public class BabayStepsDBDao {
    private static BabayStepsDBDao dao = null;
    private MySqliteHelper stepsSqliteHelper;

    private BabayStepsDBDao(Context cxt) {
        stepsSqliteHelper = new MySqliteHelper(cxt);
    }

    /**
     * Later calls return the existing instance and ignore their Context.
     */
    public static BabayStepsDBDao getInstants(Context cxt) {
        if (dao == null) {
            dao = new BabayStepsDBDao(cxt);
        }
        return dao;
    }

    /**
     * 某设备某天的总步数，没有缓存时返回 null
     *
     * @param dateTime "yyyy-MM-dd 00:00:00"
     */
    public synchronized Step getDaySteps(String dateTime, int deviceId) {
        Step step = null;
        Cursor cursor = null;
        SQLiteDatabase db = stepsSqliteHelper.getWritableDatabase();
        try {
            // substr(x,1,10) takes characters 1 to 10, the yyyy-MM-dd part, on both sides; a
            // shorter string is compared whole.
            cursor = db.rawQuery("select stepsDate,steps,deviceId from " + MySqliteHelper.TABLE_STEPS
                            + " where substr(stepsDate,1,10) = substr(?,1,10) and deviceId = ?",
                    new String[]{dateTime, String.valueOf(deviceId)});
            // If several rows share the day and device, only the first is read.
            if (cursor.moveToFirst()) {
                step = new Step();
                step.setStepsDate(cursor.getString(0));
                step.setSteps(cursor.getInt(1));
                step.setDeviceId(cursor.getInt(2));
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failed query also returns null, like a
            // missing day.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return step;
    }

    /**
     * 保存一天的总步数：同一设备同一天已有就更新，没有就添加
     */
    public synchronized void updateDaySteps(Step step) {
        SQLiteDatabase db = stepsSqliteHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("stepsDate", step.getStepsDate());
        values.put("steps", step.steps);
        values.put("deviceId", step.getDeviceId());
        try {
            int rows = db.update(MySqliteHelper.TABLE_STEPS, values,
                    "substr(stepsDate,1,10) = substr(?,1,10) and deviceId = ?",
                    new String[]{step.getStepsDate(), String.valueOf(step.getDeviceId())});
            // Zero updated rows means no row for that day and device, so one is inserted; if
            // several matched, all were overwritten.
            if (rows == 0) {
                db.insert(MySqliteHelper.TABLE_STEPS, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
