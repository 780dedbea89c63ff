/*
 * Bridges JSON requests to the local key/value store. Batch save and batch read parse a
 * {"param":[...]} payload into NSSPEntityPlus and walk its entries, while the single-entry methods
 * skip the JSON step. Every value is stored and returned as a string.
 */
package com.brirador.wygljava.activity.newView2025.Util;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences工具类
 */

public class NSSharedPreferencesHelper {

    /**
     * 保存SharedPreferences
     */
    public static void saveData(String data) {
        NSSPEntityPlus model = JSON.parseObject(data, NSSPEntityPlus.class);
        List<NSSPEntity> list = model.getParam();
        for (NSSPEntity entity : list) {
            String key = entity.getFieldName();
            // Concatenating with an empty string turns the value into text before it is stored.
            String value = "" + entity.getValue();
            LocalStoreSingleton.getInstance().storeStringValue(key, value);
        }
    }

    /**
     * 获取SharedPreferences
     */
    public static String readData(String data) {
        NSSPEntityPlus model = JSON.parseObject(data, NSSPEntityPlus.class);
        List<NSSPEntity> list = new ArrayList<>();
        for (NSSPEntity entity : model.getParam()) {
            // A key with nothing stored reads back as an empty string instead of being left out,
            // so the result has one entry per requested key, in request order.
            String value = LocalStoreSingleton.getInstance().getStringValue(entity.getFieldName(), "");
            list.add(new NSSPEntity(entity.getFieldName(), value));
        }
        return JSON.toJSONString(list);
    }

    /**
     * 保存单个
     */
    public static void saveKeyValue(NSSPEntity entity) {
        String key = entity.getFieldName();
        String value = "" + entity.getValue();
        LocalStoreSingleton.getInstance().storeStringValue(key, value);
    }

    /**
     * 获取单个
     */
    public static String getKeyValue(String key) {
        return LocalStoreSingleton.getInstance().getStringValue(key, "");
    }
}
