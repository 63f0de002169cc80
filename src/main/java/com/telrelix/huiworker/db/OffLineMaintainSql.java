/*
 * BaseDao bound to ModelOfflineMaintainInfo, reachable through a lazily built shared instance.
 */
package com.telrelix.huiworker.db;

import android.content.Context;

import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.model.offline.ModelOfflineMaintainInfo;

public class OffLineMaintainSql extends BaseDao<ModelOfflineMaintainInfo> {

    private static volatile OffLineMaintainSql offLineMaintainSql;

    public OffLineMaintainSql(Context context) {
        super(context);
    }

    public static OffLineMaintainSql getInstance() {
        if (offLineMaintainSql == null) {
            synchronized (OffLineMaintainSql.class) {
                // Created on the first call from BaseApplication.getContext(); each later call
                // returns that same object unless the field was still null.
                offLineMaintainSql = new OffLineMaintainSql(BaseApplication.getContext());
            }
        }
        return offLineMaintainSql;
    }

}
