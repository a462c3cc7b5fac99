/*
 * Keeps watch songs in the song table. cleanMusicTable clears a set of rows before addmusic writes
 * the new ones. findAllMusic and findNameMusic read back through query, always in insertion order
 * by main_id. Every public method is synchronized on the single shared instance.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.sqlite.MySqliteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 手表歌曲的本地列表（song 表）；一个共享实例，用第一次传入的 Context 创建。
 */
public class BabyEduDBDao {
    private static BabyEduDBDao dao = null;
    private MySqliteHelper eduSqliteHelper;

    private BabyEduDBDao(Context cxt) {
        eduSqliteHelper = new MySqliteHelper(cxt);
    }

    public static BabyEduDBDao getInstants(Context cxt) {
        if (dao == null) {
            dao = new BabyEduDBDao(cxt);
        }
        return dao;
    }

    /**
     * 添加歌曲（在一个事务里）
     */
    public synchronized void addmusic(List<Song> songs) {
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        // All inserts commit together: if one throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back the whole batch. A null list throws inside the try and ends
        // the same way.
        db.beginTransaction();
        try {
            for (Song song : songs) {
                db.execSQL("insert into song(id,deviceId,name,createDate,type,ishome) values(?,?,?,?,?,?)",
                        new Object[]{song.id, song.deviceId, song.name, song.createDate, song.type, song.ishome});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除 ishome 和 type 都相同的歌曲（重新下载列表之前）
     */
    public synchronized void cleanMusicTable(String ishome, String type) {
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        // Matches on ishome and type only, so rows with those values are removed for every
        // deviceId.
        db.execSQL("delete from song where ishome = ? and type = ?", new Object[]{ishome, type});
    }

    /**
     * 设备的全部歌曲，没有时返回空列表
     */
    public synchronized List<Song> findAllMusic(String deviceId) {
        return query("select * from song where deviceId = ? order by main_id", new String[]{deviceId});
    }

    /**
     * 名字包含 name、ishome 相同的歌曲，没有时返回空列表
     */
    public synchronized List<Song> findNameMusic(String name, String ishome) {
        // The name goes between % signs for a substring match; % or _ inside it also act as
        // wildcards, and an empty name matches every song with that ishome.
        return query("select * from song where name like ? and ishome = ? order by main_id",
                new String[]{"%" + name + "%", ishome});
    }

    /**
     * Reads columns by name into Song objects; no rows or a failed query both give an empty list,
     * never null.
     */
    private List<Song> query(String sql, String[] args) {
        List<Song> songs = new ArrayList<Song>();
        Cursor cursor = null;
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.id = cursor.getInt(cursor.getColumnIndex("id"));
                song.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
                song.name = cursor.getString(cursor.getColumnIndex("name"));
                song.createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                song.type = cursor.getString(cursor.getColumnIndex("type"));
                song.ishome = cursor.getString(cursor.getColumnIndex("ishome"));
                songs.add(song);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }
}
