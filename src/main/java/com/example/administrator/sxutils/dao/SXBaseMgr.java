/*
 * Table-level facade: every query and write is forwarded unchanged to the SXBaseDao passed in, so
 * connection handling, locking and error reporting are the DAO's. A subclass sets tableName and
 * implements create and upgrade hooks that take the same parameters as the DAO's database hooks.
 */
package com.example.administrator.sxutils.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Map;

public abstract class SXBaseMgr {
    //成员变量
    private SXBaseDao baseDao;
    /**
     * Only tableExists reads this field; the write methods take their own tableName argument and
     * ignore it.
     */
    public String tableName;
    //构造函数
    public SXBaseMgr(SXBaseDao baseDao){
        // Managers built on the same DAO share its lock, so their writes are serialised against
        // each other.
        this.baseDao = baseDao;
    }

    //抽象方法
    public abstract void createTable(SQLiteDatabase db);
    public abstract void updateTable(SQLiteDatabase db, int oldVersion, int newVersion);

    //查询-表是否存在
    public boolean tableExists(){
        // With tableName still null or empty, the DAO skips the lookup and this returns false.
        return this.baseDao.tableExists(tableName);
    }


    //查询-获取单个对象
    public Map<String, String> getObject(String sql, String[] params) {
        return this.baseDao.getObject(sql, params);
    }

    //查询-对象列表
    public List<Map<String, String>> getObjectList(String sql, String[] params){
        return this.baseDao.getObjectList(sql, params);
    }

    //查询-获得单个值
    public String getField(String sql, String[] params){
        return this.baseDao.getField(sql, params);
    }

    //计数
    public int countObject(String sql, String[] params){
        return this.baseDao.countObject(sql, params);
    }

    //新增
    public boolean saveObject(String tableName, ContentValues values){
        return this.baseDao.saveObject(tableName, values);
    }

    //新增或替代
    public boolean replaceObject(String tableName, ContentValues values){
        return this.baseDao.replaceObject(tableName, values);
    }

    //更新
    public boolean updateObject(String tableName, ContentValues values, String whereString, String[] params){
        return this.baseDao.updateObject(tableName, values, whereString, params);
    }

    //删除
    public boolean deleteObject(String tableName, String whereString, String[] params){
        return this.baseDao.deleteObject(tableName, whereString, params);
    }

    //执行sql
    public boolean executeUpdate(String sql, String[] params){
        return this.baseDao.executeUpdate(sql, params);
    }
    //执行查询
    public List<Map<String, String>> executeQuery(String sql, String[] params){
        return this.baseDao.executeQuery(sql, params);
    }

}
