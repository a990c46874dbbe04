/*
 * Opens the SQLite database "qingwen" at schema version 2, with a user table and an expert table.
 * onCreate builds both tables for a new install, and onUpgrade adds the phone column and the
 * expert table to an older one. insert writes one expert row with its flag columns set to zero.
 * doneMain compares one user's headpic values in the database against a list of picture names,
 * then writes or deletes files under /qw/expert/ on external storage. It uses makePlaceholders to
 * size an IN clause and deleteFile to remove files or whole directories.
 */
package com.evvovex.qingwen.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Test extends SQLiteOpenHelper {
    private static final String   DB_NAME  = "qingwen";
    // 版本号
    private static final int      version  = 2;
    // 专家表：insert 写入，doneMain 按 id、headpic 读出
    private static final String   SQL_EXPERT = "create table if not exists tbl_expertinfo_list("
            + "id integer primary key autoincrement, userid varchar(60), headpic varchar(200), "
            + "name varchar(60), selfintro text, expert_userid varchar(60), "
            + "isdelete int, issee int, stat int, note varchar(100));";

    public Test(Context context) {
        // The factory is null; the first getReadableDatabase or getWritableDatabase call runs
        // onCreate or onUpgrade against version.
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表
        String sql = "create table tbl_userinfo(username varchar(20) not null , "
                + "password varchar(60) not null , phone VARCHAR(12));";
        // 执行创建表的SQL语句
        db.execSQL(sql);
        // The expert table uses "if not exists", so this script can run here and again in
        // onUpgrade without an error.
        db.execSQL(SQL_EXPERT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs whenever the stored version is below 2; it adds phone to the user table and then
        // makes sure the expert table exists.
        db.execSQL("ALTER TABLE tbl_userinfo ADD phone VARCHAR(12)");
        db.execSQL(SQL_EXPERT);
    }

    public void insert(String userid, String headpic, String name, String selfintro,
            String expert_userid) {
        ContentValues cv = new ContentValues();
        cv.put("userid", userid);
        cv.put("headpic", headpic);
        cv.put("name", name);
        cv.put("selfintro", selfintro);
        cv.put("expert_userid", expert_userid);

        // New rows always start with isdelete, issee and stat at 0 and an empty note.
        cv.put("isdelete", 0);
        cv.put("issee", 0);
        cv.put("stat", 0);
        cv.put("note", "");

        // getWritableDatabase opens the database, creating or upgrading it on first use.
        getWritableDatabase().insert("tbl_expertinfo_list", null, cv);
    }

    /**
     * 将 数据库中的 文件路径 与 tbl_expertinfo_list中的headpic类比删除不匹配文件
     */
    private void doneMain() {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/qw/expert/";
        Bitmap mBitmap = null;
        String strUserId = "3F2504E0-4F89-11D3-9A0C-0305E82C3301";

        String[] arrPics = { "3F2504E0-4F89-11D3-9A0C-0305E82C3301.png",
                "3F2504E0-4F89-11D3-9A0C-0305E82C3301.png",
                "3F2504E0-4F89-11D3-9A0C-0305E82C3301.png",
                "3F2504E0-4F89-11D3-9A0C-0305E82C3301.png",
                "3F2504E0-4F89-11D3-9A0C-0305E82C3301.png",
                "3F2504E0-4F89-11D3-9A0C-0305E82C3301.png",
                "3F2504E0-4F89-11D3-9A0C-0305E82C3301.png",
                "3F2504E0-4F89-11D3-9A0C-0305E82C3301.png", };
        // Keeps the first copy of each name; since all eight array entries are the same string,
        // list ends with one element.
        List<String> list = new LinkedList<String>();
        for (String str : arrPics) {
            if (!list.contains(str)) {
                list.add(str);
            }
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "";
        // Eight pictures give "?,?,?,?,?,?,?,?", so with the userid placeholder the query binds
        // nine arguments.
        String placeHolder = makePlaceholders(arrPics.length); // 生成n个占位符
        sql = "select * from tbl_expertinfo_list where userid=? and headpic in (" + placeHolder
                + ")";// 拼接where ?的方法
        String args = "";
        // Runs length + 1 times: index 0 adds the userid, and each later index i adds
        // arrPics[i-1], each followed by a comma.
        for (int i = 0; i < arrPics.length + 1; i++) {
            if (i == 0) {
                args = args + strUserId + ",";
            } else {
                args = args + arrPics[i - 1].toString() + ",";
            }
        }
        // Drops the trailing comma so the split below yields exactly nine items; a name containing
        // a comma would break that count.
        if (args.length() > 1) {
            args = args.substring(0, args.length() - 1);
        }

        Cursor cursor = db.rawQuery(sql, args.split(","));
        System.out.println("查到的数据为：");
        List<String> listTemp = new LinkedList<String>();
        listTemp = list;
        int id;
        String name;
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("id"));
            name = cursor.getString(cursor.getColumnIndex("headpic"));
            System.out.println("-->" + id + "::::::::::" + name);
            listTemp.remove(name);
        }
        String strPicName;
        Iterator<String> it = listTemp.iterator();
        while (it.hasNext()) {
            strPicName = it.next();
            try {
                File file = new File(dir + strPicName + ".jpg");
                FileOutputStream fOut = new FileOutputStream(file);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Collects every headpic stored for the user, including duplicates.
        sql = "select * from tbl_expertinfo_list where userid=?";
        List<String> listPic = new LinkedList<String>();
        cursor = db.rawQuery(sql, new String[] { strUserId });
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("headpic"));
            listPic.add(name);
        }

        // LinkedList.remove drops only the first match, so a headpic stored twice in the table
        // keeps one copy here.
        it = list.iterator();
        while (it.hasNext()) {
            strPicName = it.next();
            try {
                listPic.remove(strPicName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // What remains are names stored for the user but missing from list; each is deleted from
        // the expert directory.
        it = listPic.iterator();
        while (it.hasNext()) {
            strPicName = it.next();
            try {
                File f = new File(dir, strPicName);
                deleteFile(f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<Expert> expertList = new ArrayList<Expert>();
        for (int j = 0; j < expertList.size(); j++) {
            Expert expert = expertList.get(j);
            String userid = expert.getUserid();
            String headpic = expert.getHeadpic();
            String name1 = expert.getName();
            String selfintro = expert.getSelfintro();
            String expert_userid = expert.getExpert_userid();

            this.insert(userid, headpic, name1, selfintro, expert_userid);
        }
    }

    /**
     * Deletes depth-first: the files inside a directory are removed before the directory itself,
     * and a missing path only prints a message.
     */
    public void deleteFile(File file) {
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();// 删除文件
            } else if (file.isDirectory()) {// 否则如果它是一个目录
                File[] files = file.listFiles();// 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
                    this.deleteFile(files[i]);// 把每个文件用这个方法进行迭代
                }
            }
            file.delete();// 删除文件夹
        } else {
            System.out.println("文件不存在！" + "\n");
        }
    }

    /**
     * Builds len question marks joined by commas. Fewer than one throws, because "in ()" is not
     * valid SQL. The capacity len*2-1 is exact, so for len 3 the result is "?,?,?", which is 5
     * characters.
     */
    String makePlaceholders(int len) {
        if (len < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }
}
