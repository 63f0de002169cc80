/*
 * Converts InfoBean to and from a JSON string column with Gson, creating a new Gson for each call.
 */
package com.telrelix.huiworker.demo.db;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

public class InfoBean_Coventer implements PropertyConverter<ModelCheckRecodDetail.InfoBean,String> {
    @Override
    public ModelCheckRecodDetail.InfoBean convertToEntityProperty(String databaseValue) {
        // A null column is passed straight to Gson, which returns null for it.
        Gson gson=new Gson();
        return gson.fromJson(databaseValue,ModelCheckRecodDetail.InfoBean.class);
    }

    @Override
    public String convertToDatabaseValue(ModelCheckRecodDetail.InfoBean entityProperty) {
        Gson gson=new Gson();
        return gson.toJson(entityProperty);
    }
}
