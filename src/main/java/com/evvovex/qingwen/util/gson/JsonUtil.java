/*
 * Serializes any object to a JSON string with Gson, building a new Gson on each call that skips
 * whatever IdealExclusionStrategy excludes.
 */
package com.evvovex.qingwen.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * {JSON字符串处理类}
 */
public class JsonUtil {

    /**
     * 对象转换为JSON字符串,按IdealExclusionStrategy排除字段
     *
     * @param obj
     * @return
     */
    public static String toJsonString(Object obj) {
        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.setExclusionStrategies(new IdealExclusionStrategy()).create();
        return g.toJson(obj);
    }

}
