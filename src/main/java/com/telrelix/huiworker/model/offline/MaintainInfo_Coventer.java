/*
 * Maps a list of maintenance info beans to and from a JSON string so greenDAO can keep it in one
 * column, using Gson in both directions.
 */
package com.telrelix.huiworker.model.offline;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MaintainInfo_Coventer implements PropertyConverter<List<ModelOfflineMaintainInfo.MaintainInfoBean>, String> {
    @Override
    public List<ModelOfflineMaintainInfo.MaintainInfoBean> convertToEntityProperty(String json) {
        // A null column maps straight to a null list without calling Gson.
        if (json == null) {
            return null;
        }
        TypeToken<List<ModelOfflineMaintainInfo.MaintainInfoBean>> typeToken = new TypeToken<List<ModelOfflineMaintainInfo.MaintainInfoBean>>() {
        };
        return new Gson().fromJson(json, typeToken.getType());
    }

    @Override
    public String convertToDatabaseValue(List<ModelOfflineMaintainInfo.MaintainInfoBean> infoList) {
        // Empty lists are written as null, the same value the read side turns back into a null
        // list.
        if (infoList == null || infoList.size() == 0) {
            return null;
        }
        return new Gson().toJson(infoList);
    }
}
