/*
 * Keeps User records in the person table. insertUser adds a row, updateUser rewrites one by
 * personid, and findUsername reads one back. Each method takes a writable handle from
 * MySqliteHelper, stores it in the shared db field and leaves it open.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.sqlite.MySqliteHelper;

public class UserDao {
	private static UserDao userDao = null;
	private MySqliteHelper baseHelper;
	private SQLiteDatabase db;
	private UserDao(Context context){
		baseHelper = new MySqliteHelper(context);
	}
	public static UserDao getInstance(Context context){
		if(userDao==null){
			userDao = new UserDao(context);
		}
		return userDao;
	}
	/**
	 * 存储用户信息
	 * @param user
	 */
	public void insertUser(User user){
		db = baseHelper.getWritableDatabase();
		// setTransactionSuccessful is reached only if the insert succeeds, so a failed insert is
		// rolled back when endTransaction runs.
		db.beginTransaction();
		try{
			db.execSQL(
				"insert into person(personid,birthday,sex,mobilephone,registerdate,name,createdate)values(?,?,?,?,?,?,?)",
				new Object[]{user.id, user.birthday, user.sex, user.mobilePhone, user.registerDate, user.name, user.createDate});
				db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
			
		}finally{
			db.endTransaction();
		}
	}
	public void updateUser(User user){
		db = baseHelper.getWritableDatabase();
		try{
			// The id comes last in the arguments because it fills the where placeholder that
			// follows the six set columns.
			db.execSQL(
				"update person set birthday=?,sex=?,mobilephone=?,registerdate=?,name=?,createdate=? where personid=?",
					new Object[]{user.birthday, user.sex, user.mobilePhone, user.registerDate, user.name, user.createDate, user.id});

		}catch(Exception e){
			e.printStackTrace();

		}
	}

	public User findUsername(int posid){
		User user = null;
		Cursor cursor = null;
		db = baseHelper.getWritableDatabase();
		try{
				cursor = db.rawQuery("select * from person where personid=?", new String[]{posid+""});
				// Columns are read by position, so this depends on the column order of the person
				// table. If several rows share the personid, the last one wins; if none match, the
				// method returns null.
				while(cursor.moveToNext()){
					user = new User();
					user.birthday = (cursor.getString(2));
					user.sex = (cursor.getInt(3));
					user.mobilePhone = (cursor.getString(4));
					user.registerDate = (cursor.getString(6));
					user.name = (cursor.getString(7));
					user.createDate = (cursor.getString(8));
				}
		}catch(Exception e){
				e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return user;
	}

}
