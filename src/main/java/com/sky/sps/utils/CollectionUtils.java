/*
 * Flattens a map of list values into a map of comma-joined strings, one entry per key; for example
 * key "a" with ["x","y"] becomes "a" mapped to "x,y".
 */
package com.sky.sps.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {


    public static Map<String, String> joinListValues(Map<String, List<String>> queryParams) {
        Map<String, String> map = new HashMap<>();

        for (Map.Entry<String, List<String>> entry : queryParams.entrySet()) {

            List<String> value = entry.getValue();

            map.put(entry.getKey(), TextUtils.join(TextUtils.COMMA, TextUtils.COMMA, value));
        }

        return map;
    }
}
