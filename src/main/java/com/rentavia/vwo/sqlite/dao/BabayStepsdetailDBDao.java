/*
 * Caches one hourly-steps row per device and day in steps_detail, matching the day on the first
 * ten characters of stepsDate, as BabayStepsDBDao does. getDayDetailSteps reads a row into a
 * DetailStepforDay and updateDaySteps writes one back; both pass the 24 hourly counts through an
 * int[24] indexed by hour. Both methods are synchronized on the single shared instance, so calls
 * through it never overlap.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.sqlite.MySqliteHelper;

/**
 * 一天每小时步数的缓存（steps_detail 表）；一个共享实例，用第一次传入的 Context 创建。
 * 日期按 "yyyy-MM-dd" 部分匹配：查询时传 "yyyy-MM-dd 00:00:00"，保存的是服务器的 stepsDate。
 */
public class BabayStepsdetailDBDao {
    private static BabayStepsdetailDBDao dao = null;
    private MySqliteHelper stepsSqliteHelper;

    private BabayStepsdetailDBDao(Context cxt) {
        stepsSqliteHelper = new MySqliteHelper(cxt);
    }

    /**
     * Later calls return the first instance and ignore the Context they pass.
     */
    public static BabayStepsdetailDBDao getInstants(Context cxt) {
        if (dao == null) {
            dao = new BabayStepsdetailDBDao(cxt);
        }
        return dao;
    }

    /**
     * 某设备某天的步数明细，没有缓存时返回 null
     *
     * @param dateTime "yyyy-MM-dd 00:00:00"
     */
    public synchronized DetailStepforDay getDayDetailSteps(String dateTime, int deviceId) {
        DetailStepforDay day = null;
        Cursor cursor = null;
        SQLiteDatabase db = stepsSqliteHelper.getWritableDatabase();
        try {
            // Columns are looked up by name below, so select * doesn't depend on column order.
            cursor = db.rawQuery("select * from " + MySqliteHelper.TABLE_STEPS_DETAIL
                            + " where substr(stepsDate,1,10) = substr(?,1,10) and deviceId = ?",
                    new String[]{dateTime, String.valueOf(deviceId)});
            if (cursor.moveToFirst()) {
                day = new DetailStepforDay();
                day.stepsDate = cursor.getString(cursor.getColumnIndex("stepsDate"));
                day.steps = cursor.getInt(cursor.getColumnIndex("steps"));
                day.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
                // times[i] comes from column "time" + i; for example, i = 7 reads time7, the count
                // for hour 7.
                int[] times = new int[24];
                for (int i = 0; i < 24; i++) {
                    times[i] = cursor.getInt(cursor.getColumnIndex("time" + i));
                }
                // Copied field by field because DetailStepforDay has 24 separate fields, not an
                // array.
                day.time0 = times[0];
                day.time1 = times[1];
                day.time2 = times[2];
                day.time3 = times[3];
                day.time4 = times[4];
                day.time5 = times[5];
                day.time6 = times[6];
                day.time7 = times[7];
                day.time8 = times[8];
                day.time9 = times[9];
                day.time10 = times[10];
                day.time11 = times[11];
                day.time12 = times[12];
                day.time13 = times[13];
                day.time14 = times[14];
                day.time15 = times[15];
                day.time16 = times[16];
                day.time17 = times[17];
                day.time18 = times[18];
                day.time19 = times[19];
                day.time20 = times[20];
                day.time21 = times[21];
                day.time22 = times[22];
                day.time23 = times[23];
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed; if it happens before a row is found, the
            // result is null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return day;
    }

    /**
     * 保存一天的步数明细：同一设备同一天已有就更新，没有就添加
     */
    public synchronized void updateDaySteps(DetailStepforDay day) {
        SQLiteDatabase db = stepsSqliteHelper.getWritableDatabase();
        // The array order fixes the mapping: index i must hold time i, since the loop below writes
        // times[i] under "time" + i.
        int[] times = new int[]{day.time0, day.time1, day.time2, day.time3, day.time4, day.time5,
                day.time6, day.time7, day.time8, day.time9, day.time10, day.time11, day.time12,
                day.time13, day.time14, day.time15, day.time16, day.time17, day.time18, day.time19,
                day.time20, day.time21, day.time22, day.time23};
        ContentValues values = new ContentValues();
        values.put("stepsDate", day.stepsDate);
        values.put("steps", day.steps);
        values.put("deviceId", day.deviceId);
        for (int i = 0; i < 24; i++) {
            values.put("time" + i, times[i]);
        }
        try {
            // Updates every row whose day and device match; a row is inserted only when none does,
            // so repeated saves add no rows.
            int rows = db.update(MySqliteHelper.TABLE_STEPS_DETAIL, values,
                    "substr(stepsDate,1,10) = substr(?,1,10) and deviceId = ?",
                    new String[]{day.stepsDate, String.valueOf(day.deviceId)});
            if (rows == 0) {
                db.insert(MySqliteHelper.TABLE_STEPS_DETAIL, null, values);
            }
        } catch (Exception e) {
            // A failed update or insert is only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }
}
