/*
 * Thin static wrappers over fastjson that map a JSON string to one object of the given class or to
 * a list of them.
 */
package com.obtavel.xinghe.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtils {

    public static <T> T parseObject(String json, Class<T> clazz){
        return JSON.parseObject(json,clazz);
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz){
        return JSON.parseArray(json, clazz);
    }


}
