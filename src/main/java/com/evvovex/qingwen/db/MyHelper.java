package com.evvovex.qingwen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Owns the two chat tables. Their names are public so DatabaseUtil builds its SQL from the same
 * constants.
 */
public class MyHelper extends SQLiteOpenHelper{
	private static String DB_NAME="mydata.db";
	public static String CHAT_LIST="chatlist";
	public static String CHAT_MSG="chatinfo";

	
	/**
	 * 构造函数
	 * @param context 上下文环境
	 */
	public MyHelper(Context context) {
		// Schema version 4. Raising it makes onUpgrade drop and recreate both tables, which erases
		// every stored chat and message on the device.
		super(context, DB_NAME, null, 4);
	}

	
	/**
	 * Runs only when the database is first created. Editing these statements has no effect on an
	 * existing database unless the version is raised.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {           //该方法是创建数据库
		//可以在database中手动执行SQL 语句创建表
		
		/**
		 * id 序号	int
			userid 当前用户ID	string
			targetuserid 聊天对象ID string
			headpic 聊天对象头像地址	string
			username 聊天对象真实姓名	string
			nickname 聊天对象显示姓名	string
			latestmsg 最新一条消息	string
			latesttime 本地计算的最新消息时间	date
			leavetime 服务器端设置离开时间	date
			createtime 信息传输时间	date
			sessionid 会话ID	string
			usertype 用户类型
			1为专家
			2为医院
			3为保险
			    String
			qaid 当前谈话专家关于某主题的QAID  string
			orderid 当前谈话专家关于某主题的orderid	string
			isdelete   是否删除 0 1 int
			ischat  是否聊天中：0，1 int
			status  1：我，2：他
			msgtype 消息类型（text,image,voice）
			note 备注
		 */
		String sql1 = "CREATE TABLE " + CHAT_LIST + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid varchar(36),"
				+ "targetuserid varchar(36)," 
				+ "headpic   varchar(100), "
				+ "username  varchar(80),"
				+ "nickname varchar(80),"
				+ "latestmsg varchar(100),"
				+ "latesttime  varchar(60),"
				+ "leavetime varchar(20),"
				+ "createtime varchar(60),"
				+ "sessionid   varchar(40),"
				+ "usertype varchar(10)," 
				+ "qaid  varchar(40)," 
				+ "orderid varchar(40),"
				+ "isdelete integer,"
				+ "ischat  integer," 
				+ "status integer," 
				+ "note   varchar(100)," 
				+ "msgtype  varchar(10));";

		Log.e("table oncreate", "create table");
		db.execSQL(sql1);
		
		/**
		 * id 序号	int
          srcuserid 发送者用户ID	string
		 * userid 聊天设备用户ID	string	
		 * targetusertype 聊天对方的类型
			2为专家
			3为非认证
			4为代下订单人
			5为被代下订单人
		  targetuserid 聊天对象ID	string
		  srcusername发送者用户真实姓名	string
		  targetusername 聊天对象真实姓名	string
		  srcheadpic 发送者头像地址	string
		  targetheadpic 聊天对象头像地址	string
		  msgid 信息交互唯一标识	string
		  msgtype 消息类型（text,image,voice）		String
		  content  内容	string
		  audiourl   音频文件地址	string
		  audiotimer 音频文件时长   date
		  imgurl  图片地址	string
		  createtime 信息传输时间	date
		  longtime  创建时间戳
		  status  1：我，2：他
		  note   备注  
		 */
		String sql2 = "CREATE TABLE " + CHAT_MSG + "("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid varchar(36),"
				+ "targetusertype varchar(36),"
				+ "srcuserid   varchar(100),"
				+ "targetuserid  varchar(80),"
				+ "srcusername varchar(80),"
				+ "targetusername varchar(100),"
				+ "srcheadpic varchar(100),"
				+ "targetheadpic varchar(100),"
				+ "msgid  varchar(60)," 
				+ "msgtype varchar(20)," 
				+ "content varchar(60)," 
				+ "audiourl   varchar(40)," 
				+ "audiotimer varchar(36)," 
				+ "imgurl  varchar(40),"
				+ "createtime varchar(36)," 
				+ "longtime  varchar(36)," 
				+ "status varchar(36),"
				+ "note   varchar(100));";
				

		Log.e("table oncreate", "create sql2 table");
		db.execSQL(sql2);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("update", "update");
		// Both tables are dropped before onCreate so its CREATE TABLE statements do not fail on
		// tables that already exist. No rows are carried across versions.
		db.execSQL("DROP TABLE IF EXISTS " + CHAT_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + CHAT_MSG);
		onCreate(db);
	}

}
