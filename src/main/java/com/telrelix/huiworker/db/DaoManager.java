/*
 * Lazily creates one shared DaoManager. Its init opens the database through MyOpenHelper with the
 * application context and starts one DaoSession from a DaoMaster over the writable database.
 * getDaoSession returns null until init has run, and again after closeDataBase, which closes the
 * helper and clears the session cache.
 */
package com.telrelix.huiworker.db;

import android.content.Context;

import com.telrelix.huiworker.greendao.DaoMaster;
import com.telrelix.huiworker.greendao.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Holds the app's one database: opened through MyOpenHelper on the first init, shared by every
 * BaseDao through one DaoSession.
 */
public class DaoManager {
    private static final String DB_NAME = "huiworker.db";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile DaoManager manager;
    private MyOpenHelper helper;
    private DaoSession daoSession;

    public static DaoManager getInstance() {
        if (manager == null) {
            synchronized (DaoManager.class) {
                if (manager == null) {
                    manager = new DaoManager();
                }
            }
        }
        return manager;
    }

    /**
     * Opens the database and its session unless they are already open; later calls reuse them.
     */
    public synchronized void init(Context context) {
        if (daoSession == null) {
            // The application context keeps the helper from holding an activity alive; null
            // selects the default cursor factory.
            helper = new MyOpenHelper(context.getApplicationContext(), DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Logs the SQL and the bound values of every query greenDAO builds.
     */
    public void setDebug(boolean flag) {
        QueryBuilder.LOG_SQL = flag;
        QueryBuilder.LOG_VALUES = flag;
    }

    /**
     * Closes the database and drops the session, so the next init opens them again.
     */
    public synchronized void closeDataBase() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        if (daoSession != null) {
            // clear empties the session's identity cache, so no cached entity objects outlive the
            // closed database.
            daoSession.clear();
            daoSession = null;
        }
    }
}
