/*
 * Converts between JSON text and Java objects with Gson. Single objects go through one shared
 * static Gson instance, while the list and map helpers each create a new instance.
 */
package com.velvera.live.networks;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
    private static Gson mGson = new Gson();

    public static Object stringToObject(String json, Class cls) {
        Object object = mGson.fromJson(json, cls);
        return object;
    }

    public static <T> String objectToString(T object) {
        String json = mGson.toJson(object);
        return json;
    }

    /**
     * Each array element is converted into cls on its own, so the list holds real cls instances;
     * JSON that is not an array makes getAsJsonArray throw.
     */
    public static <T> List<T> stringToList(String json, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }

    /**
     * Serialises the map to JSON text and parses it again, which turns a LinkedTreeMap, Gson's
     * form for untyped objects, into an instance of classEntity.
     */
    public static <T> T convertLinkedTreeMapToObject(LinkedTreeMap<?, ?> map, Class<T> classEntity) {
        Gson gson = new Gson();
        String json = gson.toJson(map);
        return gson.fromJson(json, classEntity);
    }
}
