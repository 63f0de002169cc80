/*
 * greenDAO open helper whose onUpgrade hands the five listed DAO classes to MigrationHelper when
 * the schema version rises.
 */
package com.telrelix.huiworker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telrelix.huiworker.greendao.DaoMaster;
import com.telrelix.huiworker.greendao.ModelCheckRecodDetailDao;
import com.telrelix.huiworker.greendao.ModelOfflineEquipmentLineInfoDao;
import com.telrelix.huiworker.greendao.ModelOfflineMaintainInfoDao;
import com.telrelix.huiworker.greendao.ModelOfflinePatrolInfoDao;
import com.telrelix.huiworker.greendao.ModelUserDao;

import org.greenrobot.greendao.database.Database;

public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The versions are logged before the check and again inside it, so an upgrade logs the
        // pair twice.
        Log.i("version", oldVersion + "---先前和更新之后的版本---" + newVersion);
        // Every DAO class is handed to the migration helper, so tables the old schema lacks are created.
        if (oldVersion < newVersion) {
            Log.i("version", oldVersion + "---先前和更新之后的版本---" + newVersion);
            // When oldVersion is not below newVersion, the migration is skipped. For example,
            // opening version 3 over 2 migrates, while 2 over 2 only logs once.
            MigrationHelper.getInstance().migrate(db, ModelUserDao.class, ModelOfflineEquipmentLineInfoDao.class,
                    ModelOfflineMaintainInfoDao.class, ModelOfflinePatrolInfoDao.class, ModelCheckRecodDetailDao.class);
        }
    }
}
