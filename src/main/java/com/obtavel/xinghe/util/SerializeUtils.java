/*
 * Turns an object into a string through Java serialization, Base64 and ResponseUtils.encrypt, and
 * deserialize reverses that chain. On failure, serialize returns an empty string and deserialize
 * returns null instead of throwing.
 */
package com.obtavel.xinghe.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {

    public static String serialize(Object object) {
        if(object == null){
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String serStr = "";
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.close();
            // 将序列化的对象编码并加密后返回
            serStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // encrypt adds a second Base64 layer over the encoded bytes.
            serStr = ResponseUtils.encrypt(serStr);
        } catch (Exception e) {
            e.printStackTrace();
            serStr = "";
        }

        return serStr;

    }

    public static <T> T deserialize(String str, T o) {
        Object obj = null;
        try {
            // 将序列化的对象解码并解密
            str = ResponseUtils.decrypt(str);
            byte[] buffer = Base64.decode(str.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The empty string from serialize decrypts to "" and gives an empty buffer, so the
            // stream fails and null is returned.
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unchecked cast: a wrong type surfaces as a ClassCastException at the caller.
        return (T) obj;

    }
}
