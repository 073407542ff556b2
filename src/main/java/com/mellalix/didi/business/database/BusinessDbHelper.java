/*
 * Defines the SQLite schema for the business database: three message tables (message center
 * entries, system messages and chat messages) created on first open, plus one upgrade step for
 * version 2. SQLiteOpenHelper calls onCreate when the file has no tables yet and onUpgrade when
 * the stored version is lower than the one passed in.
 */
package com.mellalix.didi.business.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BusinessDbHelper extends SQLiteOpenHelper {
	public BusinessDbHelper(Context context, String name, int dbVersion) {
		// A null cursor factory makes queries return the default cursor type.
		super(context, name, null, dbVersion);
	}

	/**
	 * 创建数据表的操作，放在onCreate函数内完成
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS tb_msgcenter(_id INTEGER PRIMARY KEY AUTOINCREMENT,msgcenterid NVARCHAR,sendtime NVARCHAR,title NVARCHAR,content NVARCHAR,photo NVARCHAR, type INTEGER,unreadcount NVARCHAR,rid NVARCHAR,bid NVARCHAR,userid NVARCHAR)";//消息首页
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS tb_system_msg(_id INTEGER PRIMARY KEY AUTOINCREMENT,mid NVARCHAR,title NVARCHAR, content NVARCHAR,msgtime NVARCHAR,pic NVARCHAR,type INTEGER ,readstate INTEGER,systemtype INTEGER,redpointstatus INTEGER,id NVARCHAR)";//系统消息列表
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS tb_merchant_xmpp_msg(_id INTEGER PRIMARY KEY AUTOINCREMENT,msgid VARCHAR,content NVARCHAR,msgtime NVARCHAR,readstate INTEGER,type INTEGER,status INTEGER,userlogo NVARCHAR,fromSubJid NVARCHAR,toSubJid NVARCHAR,fromname NVARCHAR,uid NVARCHAR,contentType INTEGER,rid NVARCHAR,isplayaudio NVARCHAR,isdownloadover NVARCHAR)";//聊天列表
		db.execSQL(sql);
	}

	/**
	 * 数据表的更新操作，在不同版本的update函数内完成
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Branches on the target version only: moving to version 2 adds the two audio columns that
		// onCreate already includes for new installs.
		switch(newVersion)
		{
		case 2:
			String sql="ALTER TABLE tb_merchant_xmpp_msg ADD isplayaudio NVARCHAR";
			db.execSQL(sql);
			sql="ALTER TABLE tb_merchant_xmpp_msg ADD isdownloadover NVARCHAR";
			db.execSQL(sql);
			break;
		}
	}
}
