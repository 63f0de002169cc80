/*
 * Stores a list of patrol info beans in a single string column for greenDAO, turning it into Gson
 * JSON on write and parsing it back with a TypeToken on read.
 */
package com.telrelix.huiworker.model.offline;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class Info_Coventer implements PropertyConverter<List<ModelOfflinePatrolInfo.InfoBean>, String> {
    @Override
    public List<ModelOfflinePatrolInfo.InfoBean> convertToEntityProperty(String json) {
        if (json == null) {
            return null;
        }
        TypeToken<List<ModelOfflinePatrolInfo.InfoBean>> typeToken = new TypeToken<List<ModelOfflinePatrolInfo.InfoBean>>() {
        };
        return new Gson().fromJson(json, typeToken.getType());
    }

    @Override
    public String convertToDatabaseValue(List<ModelOfflinePatrolInfo.InfoBean> infoList) {
        // Null and empty lists both become a null column, so reading back gives null in either
        // case.
        if (infoList == null || infoList.size() == 0) {
            return null;
        }
        return new Gson().toJson(infoList);
    }
}
