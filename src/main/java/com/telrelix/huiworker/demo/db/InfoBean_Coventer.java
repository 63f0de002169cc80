package com.telrelix.huiworker.demo.db;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores InfoBean as one JSON object string.
 */
public class InfoBean_Coventer implements PropertyConverter<ModelCheckRecodDetail.InfoBean,String> {
    @Override
    public ModelCheckRecodDetail.InfoBean convertToEntityProperty(String databaseValue) {
        Gson gson=new Gson();
        // A null column value gives a null bean, since Gson returns null for null input.
        ModelCheckRecodDetail.InfoBean listModel=gson.fromJson(databaseValue,ModelCheckRecodDetail.InfoBean.class);
        return listModel;
    }

    @Override
    public String convertToDatabaseValue(ModelCheckRecodDetail.InfoBean entityProperty) {
        Gson gson=new Gson();
        String listJson = gson.toJson(entityProperty);
        return  listJson;
    }
}
