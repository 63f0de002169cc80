/*
 * BaseDao for ModelUser that restores a stored login. It reads the saved users, publishes the
 * first one to the application and installs its token for HTTP calls.
 */
package com.telrelix.huiworker.db;

import android.content.Context;

import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.model.ModelUser;

import java.util.List;

/**
 * 数据库Sql
 */
public class UserSql extends BaseDao<ModelUser> {

    private static volatile UserSql userSql;

    public UserSql(Context context) {
        super(context);
    }

    public static UserSql getInstance() {
        if (userSql == null) {
            synchronized (UserSql.class) {
                userSql = new UserSql(BaseApplication.getContext());
            }
        }
        return userSql;
    }

    public void clear() {
        // Removes every stored ModelUser row.
        deleteAll(ModelUser.class);
    }

    public ModelUser hasLoginUser() {
        ModelUser user = null;
        // QueryAll filters by uid if ModelUser has that property. A null or empty result makes the
        // method return null and changes no global state.
        List<ModelUser> users = QueryAll(ModelUser.class);
        if (users != null && users.size() > 0) {
            user = users.get(0);
            //将登录用户保存到全局变量中
            BaseApplication.setUser(user);
            //设置token
            ApiHttpClient.setTokenInfo(user.getToken(), user.getTokenSecret());
        }
        return user;
    }
}
