/*
 * Stores one row per user in a local SQLite table named "user", keyed by userid, through the
 * query, replace, update and delete helpers inherited from SXBaseMgr. The constructor sets
 * tableName, which every statement here reads. getUserModel fetches one row as a column map and
 * turns it into a UserModel. saveMemberModel first calls getUserModel to pick its path: it updates
 * an existing row through updateUserModel, or it writes a new row with replaceObject.
 * deleteMemberModel removes a row by id, and updateTable does nothing when the schema version
 * changes.
 */
package com.midenex.mall.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.sxutils.dao.SXBaseDao;
import com.example.administrator.sxutils.dao.SXBaseMgr;
import com.example.administrator.sxutils.utils.SXStringUtils;

import java.util.Map;

public class UserMgr extends SXBaseMgr {

    public UserMgr(SXBaseDao baseDao) {
        super(baseDao);
        // Must be set before any query, because the SQL strings and every helper call below take
        // the table name from this field.
        tableName = "user";
    }

    // ---------------------------------- 数据库 -------------------------------------------
    @Override
    public void createTable(SQLiteDatabase db) {
        // Column names must stay equal to the keys UserModel.initWithResultSet reads, because rows
        // come back as a map keyed by column name. nickname, UserFace and Sex are NOT NULL, so
        // writing a model that leaves any of them null breaks the constraint.
        StringBuffer sql = new StringBuffer("CREATE TABLE \"user\" (");
        sql.append("\"userid\" INTEGER(10,0) NOT NULL,");
        sql.append("\"username\" TEXT(32,0),");
        sql.append("\"mobile\" TEXT(11,0),");
        sql.append("\"email\" TEXT(100,0),");
        sql.append("\"nickname\" TEXT(48,0) NOT NULL,");
        sql.append("\"UserFace\" TEXT(160,0) NOT NULL,");
        sql.append("\"Sex\" INTEGER(1,0) NOT NULL,");
        sql.append("PRIMARY KEY(\"userid\")");
        sql.append(")");

        db.execSQL(sql.toString());
    }

    /**
     * Empty on purpose or not, a version change leaves an existing table as it is, so columns
     * added to createTable do not appear in it.
     */
    @Override
    public void updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // ---------------------------------- 数据 -------------------------------------------
    public UserModel getUserModel(long userid) {
        String selectionArgs[] = new String[]{SXStringUtils.toString(Long.valueOf(userid))};
        // SQLite matches column names without regard to case, so `userId` finds the userid column;
        // the id is bound as a string argument instead of being pasted into the SQL.
        String sql = String.format("SELECT * FROM `%s` WHERE `userId`=?", tableName);
        Map<String, String> rs = getObject(sql, selectionArgs);
        // A null map is taken to mean that no row matched, and the method then returns null.
        if (rs != null) {
            UserModel userModel = (UserModel) UserModel.initWithResultSet(rs);
            return userModel;
        }
        return null;
    }

    /**
     * 保存用户信息
     *
     * @param userModel
     * @return
     */
    public boolean saveMemberModel(UserModel userModel) {
        boolean suc = false;
        // The lookup only decides between update and insert; it costs one SELECT per save.
        UserModel userModelOld = getUserModel(userModel.userid);
        if (userModelOld != null) {
            suc = updateUserModel(userModel);
        } else {
            ContentValues values = new ContentValues();
            values.put("userid", userModel.userid);
            values.put("username", userModel.UserName);
            values.put("mobile", userModel.Mobile);
            values.put("email", userModel.email);
            values.put("nickname", userModel.nickname);
            values.put("UserFace", userModel.UserFace);
            values.put("Sex", userModel.Sex);
            final String[] whereArgs = new String[]{SXStringUtils.toString(Long.valueOf(userModel.userid))};
            // The new row carries userid because the update path never writes the key column.
            suc = replaceObject(tableName, values);
        }
        return suc;
    }

    /**
     * 更新本地用户信息
     *
     * @param userModel
     * @return
     */
    public boolean updateUserModel(UserModel userModel) {
        // userid is left out of the values; it only picks the row, through whereArgs. The result
        // is whatever updateObject reports.
        ContentValues values = new ContentValues();
        values.put("username", userModel.UserName);
        values.put("mobile", userModel.Mobile);
        values.put("email", userModel.email);
        values.put("nickname", userModel.nickname);
        values.put("UserFace", userModel.UserFace);
        values.put("Sex", userModel.Sex);

        final String whereClause = "`userid`=?";
        final String whereArgs[] = new String[]{SXStringUtils.toString(Long.valueOf(userModel.userid))};
        boolean suc = updateObject(tableName, values, whereClause, whereArgs);

        return suc;
    }

    public boolean deleteMemberModel(long userid) {
        final String whereClause = "`userid`=?";
        final String whereArgs[] = new String[]{SXStringUtils.toString(Long.valueOf(userid))};
        boolean suc = deleteObject(tableName, whereClause, whereArgs);
        return suc;
    }

}
