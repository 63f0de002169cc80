/*
 * Gives the demo screen one shared data-access object for ModelCheckRecodDetail records. It is
 * built lazily from the application context on the first request and kept in a volatile static
 * field.
 */
package com.telrelix.huiworker.db;

import android.content.Context;

import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.demo.db.ModelCheckRecodDetail;

public class DemoModelSql extends BaseDao<ModelCheckRecodDetail> {
    private static volatile DemoModelSql modelSql;
    public DemoModelSql(Context context) {
        super(context);
    }
    /**
     * Once the field is non-null, later calls return the stored instance without entering the
     * lock.
     */
    public static  DemoModelSql getInstance(){
        if (modelSql == null) {
            synchronized (DemoModelSql.class) {
                modelSql = new DemoModelSql(BaseApplication.getContext());
            }
        }
        return modelSql;
    }
}
