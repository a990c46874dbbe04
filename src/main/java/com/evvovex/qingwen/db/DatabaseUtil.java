/*
 * Stores chat sessions and chat messages in a local SQLite database: one table (CHAT_LIST) holds a
 * row per conversation and the other (CHAT_MSG) holds individual messages. Every method takes a
 * fresh handle from the shared helper, runs one statement or query, and closes that handle before
 * returning, so callers never hold a connection between calls. Query results are copied column by
 * column into new Chatlist or Chatinfo objects. Updates and deletes on the session table match on
 * targetuserid rather than on the id column, so every row sharing that value is changed together.
 */
package com.evvovex.qingwen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {
/**
 * Created once per instance; every method opens its database handle through this helper.
 */
private MyHelper helper;
	
	public DatabaseUtil(Context context){

		// The helper opens mydata.db at schema version 4; when the stored version is older, its
		// upgrade drops and recreates both tables, so existing sessions and messages are lost.
		helper=new MyHelper(context);
		
	}
	
	//增加
	public boolean Insert(Chatlist entity) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The column list and the args array must stay in the same order, with 18 columns and 18
		// placeholders. id is left out so SQLite assigns it through AUTOINCREMENT.
		String sql = "insert into " + MyHelper.CHAT_LIST
				+ "(userid,targetuserid,usertype,headpic,username,nickname,latestmsg,latesttime,leavetime,createtime,sessionid,qaid,orderid,isdelete,ischat,status,msgtype,note) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// 文本字段按字符串形式绑定，其余字段按原值绑定
		Object[] args = new Object[] {
				String.valueOf(entity.getUserid()), String.valueOf(entity.getTargetuserid()), entity.getUsertype(),
				String.valueOf(entity.getHeadpic()), String.valueOf(entity.getUsername()),
				String.valueOf(entity.getNickname()), String.valueOf(entity.getLatestmsg()),
				String.valueOf(entity.getLatesttime()), String.valueOf(entity.getLeavetime()),
				String.valueOf(entity.getCreatetime()), String.valueOf(entity.getSessionid()),
				String.valueOf(entity.getQaid()), String.valueOf(entity.getOrderid()), entity.getIsdelete(),
				entity.getIschat(), entity.getStatus(), entity.getMsgtype(), String.valueOf(entity.getNote()) };
		// A null getter result passed through String.valueOf is stored as the four-letter text
		// "null", not as SQL NULL, so later queries return that text.
		try {
			db.execSQL(sql, args);
			return true;
		} catch (SQLException ex) {
			Log.e("err", "insert failed");
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * Changes only the four preview columns of the matching session rows, and matches id against
	 * targetuserid, not the primary key. If no row matches, nothing is written and no row is
	 * inserted.
	 */
	public void Update(Chatlist entity,String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("latestmsg", entity.getLatestmsg());
		cv.put("latesttime", entity.getLatesttime());
		cv.put("msgtype", entity.getMsgtype());
		cv.put("note", entity.getNote());
		// Building the argument with ""+id makes a null id the text "null", so the WHERE clause
		// compares against that text instead of failing.
		db.update(MyHelper.CHAT_LIST, cv, "targetuserid=?", new String[] {""+ id});
		db.close();
	}
	public void Updatestate(String state,String connectid) {
		
		// Overwrites only the note column of every session row whose targetuserid equals
		// connectid. All other columns keep their values.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
				cv.put("note", state);
		
		db.update(MyHelper.CHAT_LIST, cv, "targetuserid=?", new String[] {""+ connectid});
		db.close();
	}
	
	/**
	 * 根据uid删除
	 * 
	 * @param uid
	 */
	public void Delete(String uid) {
		// Removes every session row whose targetuserid equals uid, not a row with that primary
		// key. Rows in the message table are not touched.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(MyHelper.CHAT_LIST, "targetuserid=?", new String[] { "" + uid });
		db.close();
	}
	
	public void DeleteAll(){
		// A null where clause and null arguments delete all rows of the session table. The message
		// table is left as it is.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(MyHelper.CHAT_LIST, null,null);
		db.close();
	}
	//查找所有
	
	public List<Chatlist> queryAll() {
		// Passing null as the projection returns every column, so each getColumnIndex call below
		// finds its name. Rows come back in no specified order, and an empty table yields an empty
		// list rather than null.
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Chatlist> list = new ArrayList<Chatlist>();
		Cursor cursor = db.query(MyHelper.CHAT_LIST, null, null, null, null, null,null);
		while (cursor.moveToNext()) {
			Chatlist emp = new Chatlist();
			emp.setId(cursor.getInt(cursor.getColumnIndex("id")));
			emp.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
			emp.setTargetuserid(cursor.getString(cursor.getColumnIndex("targetuserid")));
			emp.setUsertype(cursor.getString(cursor.getColumnIndex("usertype")));
			emp.setHeadpic(cursor.getString(cursor.getColumnIndex("headpic")));
			emp.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			emp.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			emp.setLatestmsg(cursor.getString(cursor.getColumnIndex("latestmsg")));
			emp.setLatesttime(cursor.getString(cursor.getColumnIndex("latesttime")));
			emp.setLeavetime(cursor.getString(cursor.getColumnIndex("leavetime")));
			emp.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
			emp.setSessionid(cursor.getString(cursor.getColumnIndex("sessionid")));
			emp.setQaid(cursor.getString(cursor.getColumnIndex("qaid")));
			emp.setOrderid(cursor.getString(cursor.getColumnIndex("orderid")));
			emp.setIsdelete(cursor.getInt(cursor.getColumnIndex("isdelete")));
			emp.setIschat(cursor.getInt(cursor.getColumnIndex("ischat")));
			emp.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			emp.setMsgtype(cursor.getString(cursor.getColumnIndex("msgtype")));
			emp.setNote(cursor.getString(cursor.getColumnIndex("note")));
			list.add(emp);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	
	//根据id查找全部字段
	public List<Chatlist> queryBytargetuserid(String id) {
		// Returns one Chatlist for each session row with this targetuserid, so duplicate inserts
		// for the same contact show up as several entries.
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Chatlist> list = new ArrayList<Chatlist>();
		// The explicit projection includes id, so each returned object carries its primary key.
		Cursor cursor = db.query(MyHelper.CHAT_LIST, new String[] {"id","userid","targetuserid","usertype","headpic","username","nickname","latestmsg","latesttime","leavetime","createtime","sessionid","qaid","orderid","isdelete","ischat","status","msgtype","note" }, "targetuserid = ? ", new String[] {"" + id }, null, null, null);
		while (cursor.moveToNext()) {
			Chatlist emp = new Chatlist();

			emp.setId(cursor.getInt(cursor.getColumnIndex("id")));
			emp.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
			emp.setTargetuserid(cursor.getString(cursor.getColumnIndex("targetuserid")));
			emp.setUsertype(cursor.getString(cursor.getColumnIndex("usertype")));
			emp.setHeadpic(cursor.getString(cursor.getColumnIndex("headpic")));
			emp.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			emp.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			emp.setLatestmsg(cursor.getString(cursor.getColumnIndex("latestmsg")));
			emp.setLatesttime(cursor.getString(cursor.getColumnIndex("latesttime")));
			emp.setLeavetime(cursor.getString(cursor.getColumnIndex("leavetime")));
			emp.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
			emp.setSessionid(cursor.getString(cursor.getColumnIndex("sessionid")));
			emp.setQaid(cursor.getString(cursor.getColumnIndex("qaid")));
			emp.setOrderid(cursor.getString(cursor.getColumnIndex("orderid")));
			emp.setIsdelete(cursor.getInt(cursor.getColumnIndex("isdelete")));
			emp.setIschat(cursor.getInt(cursor.getColumnIndex("ischat")));
			emp.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			emp.setMsgtype(cursor.getString(cursor.getColumnIndex("msgtype")));
			emp.setNote(cursor.getString(cursor.getColumnIndex("note")));
			list.add(emp);
		}
		
		db.close();
		return list;
	}
	//根据id查找全部字段
		public Chatlist queryTarid(String id) {
			// Always returns an object, never null. When no row matches, the fields of the new
			// Chatlist are left unset.
			SQLiteDatabase db = helper.getReadableDatabase();
			Chatlist emp=new Chatlist();
			// id is not in this projection, so the returned object's id is never set from the
			// database.
			Cursor cursor = db.query(MyHelper.CHAT_LIST, new String[] {"userid","targetuserid","usertype","headpic","username","nickname","latestmsg","latesttime","leavetime","createtime","sessionid","qaid","orderid","isdelete","ischat","status","msgtype","note" }, "targetuserid=?", new String[] {""+ id }, null, null, null);
			// Each matching row overwrites the same object. For example, if two rows share the
			// target id, the fields of the second row read are the ones returned.
			while (cursor.moveToNext()) {
				

				emp.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
				emp.setTargetuserid(cursor.getString(cursor.getColumnIndex("targetuserid")));
				emp.setUsertype(cursor.getString(cursor.getColumnIndex("usertype")));
				emp.setHeadpic(cursor.getString(cursor.getColumnIndex("headpic")));
				emp.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				emp.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				emp.setLatestmsg(cursor.getString(cursor.getColumnIndex("latestmsg")));
				emp.setLatesttime(cursor.getString(cursor.getColumnIndex("latesttime")));
				emp.setLeavetime(cursor.getString(cursor.getColumnIndex("leavetime")));
				emp.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				emp.setSessionid(cursor.getString(cursor.getColumnIndex("sessionid")));
				emp.setQaid(cursor.getString(cursor.getColumnIndex("qaid")));
				emp.setOrderid(cursor.getString(cursor.getColumnIndex("orderid")));
				emp.setIsdelete(cursor.getInt(cursor.getColumnIndex("isdelete")));
				emp.setIschat(cursor.getInt(cursor.getColumnIndex("ischat")));
				emp.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				emp.setMsgtype(cursor.getString(cursor.getColumnIndex("msgtype")));
				emp.setNote(cursor.getString(cursor.getColumnIndex("note")));
				
			}
			db.close();
			return emp;
		}
		
		//ChatInsert
		public boolean ChatInsert(Chatinfo entity) {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "insert into " + MyHelper.CHAT_MSG
					+ "(userid,targetusertype,srcuserid,targetuserid,srcusername,targetusername,srcheadpic,targetheadpic, msgid,msgtype,content,audiourl, audiotimer, imgurl,createtime, longtime,status, note) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Every value, including status, is bound as text, matching the varchar columns of
			// this table; a null value becomes the text "null".
			Object[] args = new Object[] {
					String.valueOf(entity.getUserid()), String.valueOf(entity.getTargetusertype()),
					String.valueOf(entity.getSrcuserid()), String.valueOf(entity.getTargetuserid()),
					String.valueOf(entity.getSrcusername()), String.valueOf(entity.getTargetusername()),
					String.valueOf(entity.getSrcheadpic()), String.valueOf(entity.getTargetheadpic()),
					String.valueOf(entity.getMsgid()), String.valueOf(entity.getMsgtype()),
					String.valueOf(entity.getContent()), String.valueOf(entity.getAudiourl()),
					String.valueOf(entity.getAudiotimer()), String.valueOf(entity.getImgurl()),
					String.valueOf(entity.getCreatetime()), String.valueOf(entity.getLongtime()),
					String.valueOf(entity.getStatus()), String.valueOf(entity.getNote()) };
			
			// The printed statement contains only the placeholders, not the bound values.
			System.out.println("1111111111sql-----"+sql);
			
			try {
				db.execSQL(sql, args);
				
				System.out.println("1111111111-----添加成功");
				
				return true;
			} catch (SQLException ex) {
				
				System.out.println("1111111111-----添加失败");
				Log.e("err", "insert failed");
				return false;
			} finally {
				// The handle is closed on success and on a caught SQLException alike.
				db.close();
			}
		}
		
		//根据id查找全部字段
		public List<Chatinfo> queryTaruserid(String targetuserid) {
			
			List<Chatinfo> list = new ArrayList<Chatinfo>();
			SQLiteDatabase db = helper.getReadableDatabase();
			
			// Eighteen columns are selected but only ten are copied below. srcuserid, srcusername,
			// targetusername, msgid, audiourl, audiotimer, longtime and note stay unset on the
			// returned objects.
			Cursor cursor = db.query(MyHelper.CHAT_MSG, new String[] {"userid","targetusertype","srcuserid","targetuserid","srcusername","targetusername","srcheadpic","targetheadpic","msgid","msgtype","content","audiourl","audiotimer","imgurl","createtime","longtime","status","note" }, "targetuserid=?", new String[] {""+ targetuserid }, null, null, null);
			// Rows are read in the order the query returns them, since no ORDER BY is given.
			// Callers that need messages in time order must sort on createtime themselves.
			while (cursor.moveToNext()) {
				Chatinfo emp = new Chatinfo();

				emp.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
				emp.setTargetusertype(cursor.getString(cursor.getColumnIndex("targetusertype")));
				emp.setMsgtype(cursor.getString(cursor.getColumnIndex("msgtype")));
				emp.setTargetuserid(cursor.getString(cursor.getColumnIndex("targetuserid")));
				emp.setSrcheadpic(cursor.getString(cursor.getColumnIndex("srcheadpic")));
				emp.setTargetheadpic(cursor.getString(cursor.getColumnIndex("targetheadpic")));
				emp.setContent(cursor.getString(cursor.getColumnIndex("content")));
				emp.setImgurl(cursor.getString(cursor.getColumnIndex("imgurl")));
				emp.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				emp.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				list.add(emp);
			}
			
			db.close();
			return list;
		}
		
		/**
		 * 查询所有聊天消息
		 */
		public List<Chatinfo> chatqueryAll() {
			SQLiteDatabase db = helper.getReadableDatabase();
			List<Chatinfo> list = new ArrayList<Chatinfo>();
			// Reads every message regardless of conversation, and copies the same ten fields that
			// queryTaruserid copies.
			Cursor cursor = db.query(MyHelper.CHAT_MSG, null, null, null, null, null,null);
			while (cursor.moveToNext()) {
				Chatinfo emp = new Chatinfo();

				emp.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
				emp.setTargetusertype(cursor.getString(cursor.getColumnIndex("targetusertype")));
				emp.setMsgtype(cursor.getString(cursor.getColumnIndex("msgtype")));
				emp.setTargetuserid(cursor.getString(cursor.getColumnIndex("targetuserid")));
				emp.setSrcheadpic(cursor.getString(cursor.getColumnIndex("srcheadpic")));
				emp.setTargetheadpic(cursor.getString(cursor.getColumnIndex("targetheadpic")));
				emp.setContent(cursor.getString(cursor.getColumnIndex("content")));
				emp.setImgurl(cursor.getString(cursor.getColumnIndex("imgurl")));
				emp.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				emp.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				list.add(emp);
			}
			db.close();
			return list;
		}
		
		public void DeleteAllinfo(){
			// Clears only the message table; the session table keeps its rows.
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete(MyHelper.CHAT_MSG, null,null);
			db.close();
		}
}
