/*
 * BaseDao for ModelOfflineEquipmentLineInfo with a shared instance created lazily from the
 * application context.
 */
package com.telrelix.huiworker.db;

import android.content.Context;

import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;

public class OffLineEquipmentLineSql extends BaseDao<ModelOfflineEquipmentLineInfo> {
    private static volatile OffLineEquipmentLineSql offLineEquipmentLineSql;

    public OffLineEquipmentLineSql(Context context) {
        super(context);
    }

    public static OffLineEquipmentLineSql getInstance() {
        if (offLineEquipmentLineSql == null) {
            synchronized (OffLineEquipmentLineSql.class) {
                // The first call builds the instance with BaseApplication.getContext() and later
                // calls return the stored one. The public constructor still allows separate
                // instances.
                offLineEquipmentLineSql = new OffLineEquipmentLineSql(BaseApplication.getContext());
            }
        }
        return offLineEquipmentLineSql;
    }

}
