/*
 * GreenDao property converter that stores the EcgImgBean list as one JSON text column and rebuilds
 * it with Gson when reading.
 */
package com.telrelix.huiworker.demo.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class Ecg_Coventer implements PropertyConverter<List<ModelCheckRecodDetail.EcgImgBean>,String> {
    @Override
    public List<ModelCheckRecodDetail.EcgImgBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The TypeToken keeps the element type, so Gson builds EcgImgBean objects instead of
        // generic maps.
        TypeToken<List<ModelCheckRecodDetail.EcgImgBean>> token = new TypeToken<List<ModelCheckRecodDetail.EcgImgBean>>() {};
        return new Gson().fromJson(databaseValue, token.getType());
    }

    @Override
    public String convertToDatabaseValue(List<ModelCheckRecodDetail.EcgImgBean> entityProperty) {
        // An empty list is written as null, so it reads back as null, not as an empty list.
        if (entityProperty == null || entityProperty.size() == 0) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
