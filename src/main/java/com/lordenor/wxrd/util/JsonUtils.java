package com.lordenor.wxrd.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Gson helpers. Malformed or empty input never throws: objects come back null, maps and lists
 * empty.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Loger.e(JsonUtils.class, "fromJson: " + e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The top-level members of a JSON object as strings. Nested objects and arrays stay JSON
     * text, so they can be parsed again; a JSON null is a null value.
     */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JsonElement root = JsonParser.parseString(json);
            if (root != null && root.isJsonObject()) {
                JsonObject object = root.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    JsonElement value = entry.getValue();
                    map.put(entry.getKey(), value.isJsonNull() ? null
                            : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        } catch (Exception e) {
            Loger.e(JsonUtils.class, "toMap: " + e);
        }
        return map;
    }

    public static Map<String, String> parse(String json) {
        return toMap(json);
    }

    public static Map<String, String> parseMap(String json) {
        return toMap(json);
    }

    public static <T> ArrayList<T> toList(String json, Class<T> clazz) {
        try {
            ArrayList<T> list = GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            Loger.e(JsonUtils.class, "toList: " + e);
        }
        return new ArrayList<>();
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        return toList(json, clazz);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        return toList(json, clazz);
    }

    public static int toInt(String value) {
        return BaseDataParse.parseInt(value);
    }

    public static int parseInt(String value) {
        return BaseDataParse.parseInt(value);
    }
}
