/*
 * Manages the records table, which keeps search history per member. DataBaseCenter calls
 * createTable when the database is first created, and callers then save, look up, list and delete
 * rows through SXBaseMgr helpers that bind values to ? placeholders. saveRecordsModel reads before
 * it writes, so each member stores a name only once. memberId is written through ContentValues as
 * a long into a TEXT column, which SQLite stores as text, so the queries compare it in string
 * form.
 */
package com.midenex.mall.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.sxutils.dao.SXBaseDao;
import com.example.administrator.sxutils.dao.SXBaseMgr;
import com.example.administrator.sxutils.utils.SXStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordsMgr extends SXBaseMgr {
    @Override
    public void updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public RecordsMgr(SXBaseDao rootDao) {
        super(rootDao);
        // The queries use tableName, but createTable hard-codes "records", so the two must stay
        // equal.
        this.tableName = "records";
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        StringBuffer query = new StringBuffer();
        query.append("CREATE TABLE \"records\" (");
        //搜索内容
        query.append("\"name\" TEXT(48,0) NOT NULL,");
        //userid
        query.append("\"memberId\" TEXT(48,0) NOT NULL");
        query.append(")");
        db.execSQL(query.toString());
    }

    /**
     * 根据名称查找搜索的数据。
     *
     * @param name 搜索内容
     * @param memberId 用户id
     * @return 存在时为该记录的名称，否则为 null
     */
    public String getModel(String name, long memberId) {
        // Matches on name for this member, and returns only the name of the first row found.
        String where = String.format("SELECT * FROM `%s` WHERE `name`=? AND `memberId`=?", tableName);
        Map<String, String> map = getObject(where, new String[]{name, SXStringUtils.toString(memberId)});
        String record = null;
        if (map != null) {
            record = map.get("name");
        }
        return record;
    }

    /**
     * 根据登录用户的id，获取搜索记录
     *
     * @param memberId 用户id
     */
    public List<String> getModels(long memberId) {
        String where = String.format("SELECT * FROM `%s` WHERE `memberId`=?", tableName);
        // There is no ORDER BY, so rows come back in SQLite's storage order rather than newest
        // first.
        List<Map<String, String>> maps = getObjectList(where, new String[]{SXStringUtils.toString(memberId)});
        List<String> list = new ArrayList<>();
        // A null result from the helper gives an empty list, so callers never receive null.
        if (maps != null) {
            for (Map<String, String> map : maps) {
                list.add(map.get("name"));
            }
        }
        return list;
    }

    /**
     * 保存搜索历史，已存在的记录不再保存
     */
    public boolean saveRecordsModel(String name, long memberId) {
        boolean result = false;
        // A name this member already has is not saved again, and false is returned.
        String lastName = getModel(name, memberId);
        // For example, saving "shoes" for member 7 twice inserts a row the first time and returns
        // false the second time without writing.
        if (lastName == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("memberId", memberId);
            result = replaceObject(tableName, contentValues);
        }
        return result;

    }

    /**
     * 删除该用户的所有搜索记录
     *
     * @param memberId 用户id
     */
    public boolean deleteMemberModel(long memberId) {
        // Removes every row for the member and returns whatever deleteObject reports.
        return deleteObject(tableName, "`memberId`=?", new String[]{SXStringUtils.toString(memberId)});
    }
}
