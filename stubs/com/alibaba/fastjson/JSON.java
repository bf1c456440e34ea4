package com.alibaba.fastjson;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * Stand-in for the fastjson library: parsing, with bean mapping handed on to Gson.
 */
public class JSON {
    static final Gson GSON = new Gson();

    public static JSONObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return new JSONObject(JsonParser.parseString(text).getAsJsonObject());
    }

    public static <T> T parseObject(String text, Class<T> type) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return GSON.fromJson(text, type);
    }
}
