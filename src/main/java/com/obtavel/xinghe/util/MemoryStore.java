/*
 * Process-wide key-value store backed by a static HashMap, so its contents last only as long as
 * the process. Access is not synchronized.
 */
package com.obtavel.xinghe.util;

import java.util.HashMap;
import java.util.Map;

public class MemoryStore {

    private static Map<String,Object> store = new HashMap<>();

    public static void put(String key, Object value) {
        store.put(key, value);
    }

    public static Object get(String key) {
        return store.get(key);
    }

    public static void remove(String key, String... more){
        store.remove(key);
        // more is null only when a caller passes an explicit null array.
        if(more != null && more.length > 0){
            for(String k : more){
                store.remove(k);
            }
        }
    }

}
