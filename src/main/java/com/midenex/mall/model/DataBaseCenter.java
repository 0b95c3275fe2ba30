/*
 * Single SQLite access point for the app, built lazily as one shared instance. getSharedInstance
 * creates it under a class lock and initializes the database once. The schema version comes from
 * the db_version meta-data entry in the manifest, and createDataBase and updateDatabase pass the
 * work on to RecordsMgr.
 */
package com.midenex.mall.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.sxutils.SXBaseApplication;
import com.example.administrator.sxutils.dao.SXBaseDao;
import com.midenex.mall.Applications;

/**
 * 这个项目中所有的数据库都在这里，可以保证Android项目里永远只有一个数据库连接
 */
public class DataBaseCenter extends SXBaseDao {
    /**
     * Built in a field initializer during construction, with this as its root dao, so it exists
     * before initializeDataBase calls createDataBase.
     */
    public RecordsMgr recordsMgr = new RecordsMgr(this);
    public UserMgr userMgr;

    private static DataBaseCenter sharedInstance = null;

    public static DataBaseCenter getSharedInstance() {
        synchronized (DataBaseCenter.class) {
            // Creating and initializing inside the lock means a second caller waits rather than
            // getting an instance whose database is not ready.
            if (sharedInstance == null) {
                sharedInstance = new DataBaseCenter();
                sharedInstance.initializeDataBase();
            }
        }
        return sharedInstance;
    }

    //获取userMgr实例
    public UserMgr getUserMgr() {
        return userMgr;
    }

    //获取recordsMgr实例
    public RecordsMgr getRecordsMgr() {
        return recordsMgr;
    }

    @Override
    public int getDatabaseVersion() {
        Applications application = (Applications) SXBaseApplication.getSharedInstance();
        int versionCode = 1;
        if (application != null) {
            try {
                ApplicationInfo info = application.getApplicationContext().getPackageManager()
                        .getApplicationInfo(application.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                // When the manifest has no meta-data, metaData is null and getInt throws, so the
                // catch returns 1. A missing db_version key also gives the default of 1.
                versionCode = info.metaData.getInt("db_version", 1);
            } catch (Exception e) {
                return 1;
            }
        }
        return versionCode;
    }

    @Override
    public void createDataBase(SQLiteDatabase db) {
        recordsMgr.createTable(db);
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising db_version above the installed value leads here, and upgrades are handled only
        // by RecordsMgr.updateTable.
        recordsMgr.updateTable(db, oldVersion, newVersion);
    }

}
