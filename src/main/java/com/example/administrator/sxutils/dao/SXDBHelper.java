/*
 * SQLiteOpenHelper that hands schema work to its owning DAO: Android calls onCreate while opening
 * a database file that does not exist yet, and onUpgrade when the stored version is lower than the
 * one passed to the constructor.
 */
package com.example.administrator.sxutils.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//*************************************************************************************
//Description  数据库操作助手类
//*************************************************************************************
 public class SXDBHelper extends SQLiteOpenHelper {

     private SXBaseDao baseDao;

     public SXDBHelper(Context context, SXBaseDao baseDao, String database_name, int database_version) {
         // A null cursor factory makes SQLite use its default cursors.
         super(context, database_name, null, database_version);
         this.baseDao = baseDao;
     }

     /**
     * 调用数据存取对象中的createDataBase()
     * @param db
     */
     @Override
     public void onCreate(SQLiteDatabase db) {
        // Runs inside the first getReadableDatabase or getWritableDatabase call that creates the
        // file.
        this.baseDao.createDataBase(db);
     };

    /**
     * 调用数据存取对象中的updateDatabase()
     * @param db
     * @param oldVersion 老版本
     * @param newVersion 新版本
     */
    @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         this.baseDao.updateDatabase(db, oldVersion, newVersion);
     }
 }
