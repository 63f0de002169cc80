/*
 * Lets greenDAO keep a list of equipment line beans in one string column, writing the list as Gson
 * JSON and reading it back through a TypeToken that carries the generic element type.
 */
package com.telrelix.huiworker.model.offline;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class EquipmentLineInfo_Coventer implements PropertyConverter<List<ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean>, String> {
    @Override
    public List<ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean> convertToEntityProperty(String json) {
        if (json == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the full List<EquipmentLineInfoBean> type, which
        // a plain List.class would lose, so elements come back as beans.
        TypeToken<List<ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean>> typeToken = new TypeToken<List<ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean>>() {
        };
        return new Gson().fromJson(json, typeToken.getType());
    }

    @Override
    public String convertToDatabaseValue(List<ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean> infoList) {
        // An empty list is written as null, so it reads back as null rather than as an empty list.
        if (infoList == null || infoList.size() == 0) {
            return null;
        }
        return new Gson().toJson(infoList);
    }
}
