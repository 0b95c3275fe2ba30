/*
 * Abstract SQLite data-access base: a subclass supplies the schema hooks, and initializeDataBase
 * builds an SXDBHelper that calls those hooks back when the database file is created or its
 * version rises. Each query or write method asks the helper for a database, runs one statement,
 * then closes the cursor and database in a finally block. Rows come back as maps from column name
 * to string value, built by getMapFromCursor. Writes are synchronized on the DAO instance and
 * reads are not. Errors are caught and logged, and reach the caller only as null, an empty result
 * or false.
 */
package com.example.administrator.sxutils.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.sxutils.SXBaseApplication;
import com.example.administrator.sxutils.utils.Log;
import com.example.administrator.sxutils.utils.SXStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

//                  数据存取对象基础类
//*************************************************************************************
 public abstract class SXBaseDao {

     /**
      * Null until initializeDataBase runs, so that call must come before any read or write; every
      * access method goes through this helper.
      */
     private SXDBHelper dbHelper;

    /**
     * 父类抽象方法，必须在子类中实现
     */
     public abstract void createDataBase(SQLiteDatabase db);

    /**
     * 父类抽象方法，必须在子类中实现
     */

     public abstract void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 子类方法，初始化数据库
     */
     public void initializeDataBase(){
         // Name and version come from the overridable getters, so a subclass override takes effect
         // here; passing this lets the helper's onCreate and onUpgrade reach the subclass hooks.
         dbHelper = new SXDBHelper(SXBaseApplication.getSharedInstance().getBaseContext(), this, getDataBaseName(), getDatabaseVersion());
     }

    /**
     * 获取数据库名称 防止数据库名称与其他名称重复可以深入到分类名称
     */
     public String getDataBaseName(){
         // Default file name. Both the helper and deleteDatabase use this getter, so a subclass
         // that overrides it gets its own separate file.
         return "database.sqlite";
     }

    /**
     * 获取数据库的版本
     */
     public int getDatabaseVersion(){
         // Raising this in a subclass makes the helper call updateDatabase with the stored and new
         // numbers the next time the database is opened.
         return 1;
     }

    /**
     * 删除数据库
     */
     public boolean deleteDatabase(Context context){
         // Context.deleteDatabase returns false when no file by this name was removed.
         return context.deleteDatabase(getDataBaseName());
     }

    /**
     * 获取数据库读的对象
     */
     public SQLiteDatabase getReadableDatabase(){
         // The helper is asked again on every call; the methods here close what they get after
         // each single operation.
         return dbHelper.getReadableDatabase();
     }

    /**
     * 获取数据库写的对象
     */
     public SQLiteDatabase getWriteableDatabase(){
         return dbHelper.getWritableDatabase();
     }

    /**
     * tableName 数据库表的名称：判断表是否存在
     */
     public boolean tableExists(String tableName){
         boolean result = false;
         SQLiteDatabase db = this.getReadableDatabase();
         // A null or empty name skips the query, and the method returns false.
         if(StringUtils.isNotEmpty(tableName)){
             Cursor cursor = null;
             try{
                 // count(*) always yields one row, so a value above zero means a table with that
                 // exact name is listed in sqlite_master; the name is bound through the ?
                 // placeholder.
                 String sql = "select count(*) as t from `sqlite_master` where type ='table' and name =?";
                 cursor = db.rawQuery(sql, new String[]{tableName});
                 if(cursor.moveToNext()) {
                     int count = cursor.getInt(0);
                     if (count>0){
                         result = true;
                     }
                 }
             } catch (Exception e){
                 // Any query failure is only logged, and the method then reports false.
                 Log.error(e.getMessage());
             } finally {
                 if(cursor!=null){
                     cursor.close();
                 }
                 if(db!=null){
                     db.close();
                 }
             }
         }
         return result;
     }


     /**
     * sql:String 查询语句
     *
     * params:String[] 查询参数
     *
     * 获取单个对象
     */
     public Map<String, String> getObject(String sql, String[] params) {
         // Only the first row is read. The result is null when there are no rows and also when the
         // query fails.
         SQLiteDatabase db = this.getReadableDatabase();
         Map<String, String> result = null;
         Cursor cursor = null;
         try{
             cursor = db.rawQuery(sql, params);
             if(cursor.moveToNext()){
                 result = getMapFromCursor(cursor);
             }
         } catch (Exception e){
             Log.error(e.getMessage());
         } finally {
             if(cursor!=null){
                 cursor.close();
             }
             if(db!=null){
                 db.close();
             }
         }
         return result;
     }

     /**
     * 获取对象列表
     */
     public List<Map<String, String>> getObjectList(String sql, String[] params){
         SQLiteDatabase db = this.getReadableDatabase();
         // Stays empty both when no row matches and when the query throws, so callers cannot tell
         // the two apart.
         List<Map<String, String>> result = new ArrayList<Map<String,String>>();
         Cursor cursor = null;
         try{
             cursor = db.rawQuery(sql, params);
             while(cursor.moveToNext()){
                 result.add(getMapFromCursor(cursor));
             }
         } catch (Exception e){
             Log.error(e.getMessage());
         } finally {
             if(cursor!=null){
                 cursor.close();
             }
             if(db!=null){
                 db.close();
             }
         }
         return result;
     }

     //获得单个值
     public String getField(String sql, String[] params) {
         SQLiteDatabase db = this.getReadableDatabase();
         // Column 0 of the first row; the empty string is returned when there is no row or an
         // error occurs.
         String result = "";
         Cursor cursor = null;
         try{
             cursor = db.rawQuery(sql, params);
             if(cursor.moveToNext()){
                 result = cursor.getString(0);
             }
         } catch (Exception e){
             Log.error(e.getMessage());
         } finally {
             if(cursor!=null){
                 cursor.close();
             }
             if(null!=db){
                 db.close();
             }
         }
         return result;
     }

     //计数
     public int countObject(String sql, String[] params){
        // Expects a query whose first column is a number, for example select count(*) ..., whose
        // text "3" becomes 3.
        return SXStringUtils.toInt(getField(sql, params));
     }

    /**
     * 保存数据对象到表中
     */
     public boolean saveObject(String tableName, ContentValues values){
         boolean isSaveSuccess = false;
         // SQLiteDatabase.insert returns -1 on failure, so this starting value also serves as "not
         // saved" if the insert never runs.
         long number = -1;

         // Serialises writes made through the same DAO object; reads in this class take no lock.
         synchronized (this){
             SQLiteDatabase db = this.getWriteableDatabase();
             try{
                 if(null!=db){
                     number = db.insert(tableName, null, values);
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }finally {
                 if(null!=db){
                     db.close();
                 }
             }
             if(number!=-1){
                 isSaveSuccess = true;
             }
         }
         return isSaveSuccess;
     }

     //替换
     public boolean replaceObject(String tableName, ContentValues values){
         boolean isSaveSuccess = false;
         long number = -1;

         synchronized (this){
             SQLiteDatabase db = this.getWriteableDatabase();
             try{
                 if(null!=db){
                     // replace runs INSERT OR REPLACE: a row that clashes on a unique or primary
                     // key is removed and the new one is inserted. Like insert, it gives the row
                     // id, or -1 on failure.
                     number = db.replace(tableName, null, values);
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }finally {
                 if(null!=db){
                     db.close();
                 }
             }
             if(number!=-1){
                 isSaveSuccess = true;
             }
         }
         return isSaveSuccess;
     }

     //更新
     public boolean updateObject(String tableName, ContentValues values, String whereString, String[] params){
         boolean isSaveSuccess = false;
         // Success needs at least one affected row, so a where clause matching nothing returns
         // false, just as an error does.
         int number = 0;

         synchronized (this){
             SQLiteDatabase db = this.getWriteableDatabase();
             try{
                 if(null!=db){
                     // A null whereString makes update apply to every row of the table.
                     number = db.update(tableName, values, whereString, params);
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }finally {
                 if(null!=db){
                     db.close();
                 }
             }
             if(number>0){
                 isSaveSuccess = true;
             }
         }
         return isSaveSuccess;
     }

     //删除
     public boolean deleteObject(String tableName, String whereString, String[] params){
         boolean isSaveSuccess = false;
         // Same rule as update: false unless delete reports one or more removed rows.
         int number = 0;

         synchronized (this){
             SQLiteDatabase db = this.getWriteableDatabase();
             try{
                 if(null!=db){
                     number = db.delete(tableName, whereString, params);
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }finally {
                 if(null!=db){
                     db.close();
                 }
             }
             if(number>0){
                 isSaveSuccess = true;
             }
         }
         return isSaveSuccess;
     }

    /**
     * 执行SQL
     */
     public boolean executeUpdate(String sql, String[] params){
         boolean isSaveSuccess = false;
         synchronized (this){
             SQLiteDatabase db = this.getWriteableDatabase();
             try{
                 if(null!=db){
                     // execSQL runs a single statement and returns nothing, so no row count is
                     // available here; true means it ran without an error.
                     db.execSQL(sql, params);
                     isSaveSuccess = true;
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }finally {
                 if(null!=db){
                     db.close();
                 }
             }
         }
         return isSaveSuccess;
     }

     /**
      * Does the same as getObjectList: all rows as maps, and an empty list on no rows or on error.
      */
     public List<Map<String, String>> executeQuery(String sql, String[] params){
         SQLiteDatabase db = this.getReadableDatabase();
         List<Map<String, String>> result = new ArrayList<Map<String,String>>();
         Cursor cursor = null;
         try{
             cursor = db.rawQuery(sql, params);
             while(cursor.moveToNext()){
                 result.add(getMapFromCursor(cursor));
             }
         } catch (Exception e){
             Log.error(e.getMessage());
         } finally {
             if(cursor!=null){
                 cursor.close();
             }
             if(db!=null){
                 db.close();
             }
         }
         return result;
     }

    /**
     * 将游标当前行的列名和值放到一个键值对中
     */
     private Map<String, String> getMapFromCursor(Cursor cursor){
         // Each column is read with getString, so numbers arrive as text. Duplicate column names,
         // as in select a.id, b.id, collapse into one key "id" that holds the later column's
         // value.
         Map<String, String> map = new HashMap<String, String>();

         int columnCount = cursor.getColumnCount();
         String key;
         String value;
         for(int index=0; index<columnCount; index++){
             key = cursor.getColumnName(index);
             value = cursor.getString(index);
             map.put(key, value);
         }
         return map;
     }
 }
