/*
 * Generic greenDAO data-access helper. The constructor gets the DaoManager, initialises it with
 * the context, passes DUBUG to setDebug and caches its DaoSession. Each method then runs one
 * insert, update, delete or query through a session. Every method catches any exception, logs it
 * under TAG and reports failure as false, null or nothing. Insert, update and deleteAll fetch the
 * session from the manager on each call, while the other methods use the cached daoSession field.
 */
package com.telrelix.huiworker.db;

import android.content.Context;
import android.util.Log;

import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.greendao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.Property;

public class BaseDao<T> {
    public static final String TAG = BaseDao.class.getSimpleName();
    public DaoManager manager;
    public DaoSession daoSession;
    public static final boolean DUBUG = true;

    public BaseDao(Context context) {
        manager = DaoManager.getInstance();
        manager.init(context);
        daoSession = manager.getDaoSession();

        manager.setDebug(DUBUG);
    }

    /**
     * @param object 插入的对象
     */
    public boolean insertObject(T object) {
        boolean flag = false;
        try {
            // flag becomes true only when the returned row id is not -1; a thrown exception leaves
            // it false.
            long id = manager.getDaoSession().insert(object);
            if (id != -1)
                flag = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    /**
     * @param objects 插入多个对象
     */
    public boolean insertMultObject(final List<T> objects) {
        boolean flag = false;
        // A null or empty list returns false without opening a transaction.
        if (objects == null || objects.isEmpty()) {
            return false;
        }
        try {

            // All inserts run in one transaction, and insertOrReplace overwrites a row with the
            // same key instead of failing. If one insert throws, the exception leaves runInTx,
            // flag stays false and the transaction is not committed.
            manager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (T object : objects) {
                        manager.getDaoSession().insertOrReplace(object);
                    }
                }
            });
            flag = true;
        } catch (Exception e1) {
            Log.e(TAG, e1.toString());
        }
        return flag;
    }

    /**
     * @param entity 更新数据
     */
    public void updateObject(T entity) {
        // A null entity is ignored. Since nothing is returned, callers cannot tell a skipped or
        // failed update from a successful one.
        if (entity == null) {
            return;
        }
        try {
            manager.getDaoSession().update(entity);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * 删除所有数据
     * @param clazz
     */
    public boolean deleteAll(Class clazz) {
        try {
            // Removes every row of the table for clazz with no uid filter, unlike QueryAll.
            manager.getDaoSession().deleteAll(clazz);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * @param entity 删除指定对象
     */
    public void deleteObject(T entity) {
        try {
            daoSession.delete(entity);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public boolean deleteMultObject(List<T> list, Class clazz) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        boolean isDeleted = false;
        try {
            // The whole list is deleted in one transaction through the DAO for clazz.
            daoSession.getDao(clazz).deleteInTx(list);
            isDeleted = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return isDeleted;
    }

    /**
     * 按原生条件查询数据
     *
     * @param sql
     * @param selectionArg
     */
    public List<T> QueryObject(Class clazz, String sql, String... selectionArg) {
        try {
            // Returns null on any exception, so null means failure while an empty list means no
            // matching rows.
            return daoSession.getDao(clazz).queryRaw(sql, selectionArg);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * 得到所有的数据
     *
     * @param clazz 从对应的表中拿到所有的数据
     * @return 返回指定对象的所有数据
     */
    public List<T> QueryAll(Class clazz) {
        List<T> lists = null;
        try {
            Property[] properties = daoSession.getDao(clazz)
                    .getProperties();
            Property uidProperty = null;
            // Looks for a property named "uid". When it is found, only rows whose uid equals the
            // current user's id are returned; otherwise every row of the table is returned.
            for (Property p : properties) {
                if (p.name.equals("uid"))
                    uidProperty = p;
            }
            if (uidProperty != null) {
                lists = daoSession.getDao(clazz).queryBuilder().where(uidProperty.eq(BaseApplication.getCurrentUser().getId())).list();
            } else {
                lists = daoSession.getDao(clazz).queryBuilder().list();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return lists;
    }

    /**
     * 从对应的表中按倒序拿到所有的数据
     *
     * @param clazz
     */
    public List<T> QueryAllOrderDesc(Class clazz) {
        List<T> lists = null;
        try {
            Property[] properties = daoSession.getDao(clazz)
                    .getProperties();
            Property uidProperty = null;
            Property idProperty = null;
            for (Property p : properties) {
                if (p.name.equals("uid"))
                    uidProperty = p;
                if (p.name.equals("id"))
                    idProperty = p;
            }
            // Filters by the current user's uid and sorts by id descending, e.g. ids 3, 7, 5 come
            // back as 7, 5, 3.
            lists = daoSession.getDao(clazz).queryBuilder().where(uidProperty.eq(BaseApplication.getCurrentUser().getId())).orderDesc(idProperty).list();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return lists;
    }

    /**
     * 关闭数据库
     */
    public void CloseDataBase() {
        manager.closeDataBase();
    }
}
