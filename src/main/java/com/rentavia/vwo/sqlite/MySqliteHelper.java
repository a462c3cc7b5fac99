/*
 * Creates the app's single SQLite file with seven tables. The column names here are the ones the
 * DAOs use in their SQL and ContentValues, so a rename must be made in both places.
 */
package com.rentavia.vwo.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：用户信息、语音（一对一 / 群聊）、通知、计步（每天总数 / 每小时明细）、亲子教育的歌曲。
 * 每个 DAO 各自 new 一个 helper，库名和版本都在这里。
 */
public class MySqliteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "rentavia.db";
	/**
	 * Raising this runs onUpgrade on the next open, which drops and recreates every table below,
	 * emptying all local data.
	 */
	private static final int DB_VERSION = 1;

	/** 用户信息（UserDao 按列的位置读取，列的顺序不能改） */
	public static final String TABLE_PERSON = "person";
	/** 一对一语音（VoiceDao） */
	public static final String TABLE_PRIVATE_VOICE = "private_voice";
	/** 群聊语音（GroupVoiceDao） */
	public static final String TABLE_GROUP_VOICE = "group_voice";
	/** 通知（NotificationDao） */
	public static final String TABLE_NOTIFYCATION = "notifycation";
	/** 每天的总步数（BabayStepsDBDao） */
	public static final String TABLE_STEPS = "steps";
	/** 一天每小时的步数（BabayStepsdetailDBDao） */
	public static final String TABLE_STEPS_DETAIL = "steps_detail";
	/** 手表里的歌曲（BabyEduDBDao） */
	public static final String TABLE_SONG = "song";

	public MySqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file has no schema yet; the "if not exists" clauses also keep a
		// repeated call from failing.
		db.execSQL("create table if not exists " + TABLE_PERSON + "("
				+ "id integer primary key autoincrement,"
				+ "personid text,"
				+ "birthday text,"
				+ "sex integer,"
				+ "mobilephone text,"
				+ "createby text,"
				+ "registerdate text,"
				+ "name text,"
				+ "createdate text)");

		// Both voice tables take the same column list from voiceColumns, so one change there
		// alters both.
		db.execSQL("create table if not exists " + TABLE_PRIVATE_VOICE + voiceColumns());
		db.execSQL("create table if not exists " + TABLE_GROUP_VOICE + voiceColumns());

		db.execSQL("create table if not exists " + TABLE_NOTIFYCATION + "("
				+ "id integer primary key autoincrement,"
				+ "userId text,"
				+ "deviceId text,"
				+ "notificationId text,"
				+ "type text,"
				+ "date text,"
				+ "time text)");

		db.execSQL("create table if not exists " + TABLE_STEPS + "("
				+ "main_id integer primary key autoincrement,"
				+ "stepsDate text,"
				+ "steps integer,"
				+ "deviceId integer)");

		StringBuilder detail = new StringBuilder();
		detail.append("create table if not exists ").append(TABLE_STEPS_DETAIL).append("(")
				.append("main_id integer primary key autoincrement,")
				.append("stepsDate text,")
				.append("steps integer,")
				.append("deviceId integer");
		// Appends time0 to time23, giving 28 columns with the four above. The names must match the
		// "time" + i keys in BabayStepsdetailDBDao.
		for (int i = 0; i < 24; i++) {
			detail.append(",time").append(i).append(" integer");
		}
		detail.append(")");
		db.execSQL(detail.toString());

		db.execSQL("create table if not exists " + TABLE_SONG + "("
				+ "main_id integer primary key autoincrement,"
				+ "id integer,"
				+ "deviceId integer,"
				+ "name text,"
				+ "createDate text,"
				+ "type text,"
				+ "ishome text)");
	}

	/** 语音表的列：main_id 是插入顺序；id 是服务器的语音id，同一条语音只存一次 */
	private static String voiceColumns() {
		// An insert that leaves any not-null integer column empty fails, as does one whose id is
		// already stored.
		return "("
				+ "main_id integer primary key autoincrement,"
				+ "userId integer not null,"
				+ "recordId integer not null,"
				+ "deviceId integer not null,"
				+ "deviceUserId integer not null,"
				+ "source integer not null,"
				+ "length integer not null,"
				+ "status integer not null,"
				+ "createTime text,"
				+ "updateTime text,"
				+ "path text,"
				+ "id integer not null unique)";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 本地数据都可以从服务器重新获取，升级时重建
		db.execSQL("drop table if exists " + TABLE_PERSON);
		db.execSQL("drop table if exists " + TABLE_PRIVATE_VOICE);
		db.execSQL("drop table if exists " + TABLE_GROUP_VOICE);
		db.execSQL("drop table if exists " + TABLE_NOTIFYCATION);
		db.execSQL("drop table if exists " + TABLE_STEPS);
		db.execSQL("drop table if exists " + TABLE_STEPS_DETAIL);
		db.execSQL("drop table if exists " + TABLE_SONG);
		// After the drops the "if not exists" clauses find nothing, so every table is rebuilt
		// empty with the current columns.
		onCreate(db);
	}
}
