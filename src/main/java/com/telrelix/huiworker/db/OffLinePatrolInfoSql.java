/*
 * BaseDao bound to ModelOfflinePatrolInfo, with a shared instance built on first use.
 */
package com.telrelix.huiworker.db;

import android.content.Context;

import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;

public class OffLinePatrolInfoSql extends BaseDao<ModelOfflinePatrolInfo> {
    private static volatile OffLinePatrolInfoSql offLinePatrolInfoSql;

    public OffLinePatrolInfoSql(Context context) {
        super(context);
    }

    public static OffLinePatrolInfoSql getInstance() {
        if (offLinePatrolInfoSql == null) {
            synchronized (OffLinePatrolInfoSql.class) {
                // Built from BaseApplication.getContext() while the field is still null; once it
                // is set, calls skip straight to the return.
                offLinePatrolInfoSql = new OffLinePatrolInfoSql(BaseApplication.getContext());
            }
        }
        return offLinePatrolInfoSql;
    }

}
