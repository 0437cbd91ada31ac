/*
 * Reads the server's JSON envelope, whose ResponseID decides success and whose Data holds the
 * payload. parseResponse reports to an ApiCallback, while getDataObject and getDataArray return
 * the Data field or null. The class also provides a reversible byte cipher keyed by DesCipher.key,
 * which SerializeUtils uses for stored objects.
 */
package com.obtavel.xinghe.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import com.obtavel.xinghe.MApplication;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.personal.api.ApiCallback;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtils {

    /**
     * 解析基本JSON格式
     */
    public static void parseResponse(String response, ApiCallback callback) {
        try {
            JSONObject objHead = new JSONObject(response);
            int responseId = objHead.getInt("ResponseID");
            if (responseId == 0) {
                String data = response.trim();
                // On success the callback gets the whole trimmed response, not just Data, so it
                // can pass it to getDataObject or getDataArray.
                callback.onSuccess(data);
            } else {
                // A non-zero ResponseID without a Message throws here and falls into the catch, so
                // it is reported with code 1 instead of the server's id.
                String message = objHead.getString("Message").trim();
                callback.onError(message, responseId);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing ResponseID also lands here.
            callback.onError(MApplication.getInstance().getString(R.string.log_in_data_error), 1);
        }
    }

    /**
     * 解析Data替换为对象
     */
    public static JSONObject getDataObject(String responseStr) {

        JSONObject dataObj = null;

        try {
            JSONObject objHead = new JSONObject(responseStr);
            dataObj = objHead.getJSONObject("Data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns null when the body is not JSON or when Data is missing or not an object.
        return dataObj;

    }

    /**
     * 解析Data替换为列表对象
     */
    public static JSONArray getDataArray(String responseStr) {

        JSONArray dataArray = null;

        try {
            JSONObject objHead = new JSONObject(responseStr);
            dataArray = objHead.getJSONArray("Data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataArray;

    }

    public static String encrypt(String content) {
        return Base64.encodeToString(encodeBytes(content.getBytes(), DesCipher.key.getBytes()), Base64.DEFAULT);
    }

    public static String decrypt(String content) {
        // Null or empty input returns "" without decoding.
        return !StringUtils.isEmpty(content) ? EncodingUtils.getString(decodeBytes(Base64.decode(content, Base64.DEFAULT), DesCipher.key.getBytes()),
                "UTF-8") : "";
    }

    public static byte[] decodeBytes(byte[] byteData, byte[] key) {
        byte[] buffer = new byte[byteData.length];
        System.arraycopy(byteData, 0, buffer, 0, byteData.length);

        int keyLength = key.length;
        for (int i = 0, bufferLength = buffer.length; i < bufferLength; i++) {
            // Undoes encodeBytes in reverse order: subtract the key byte, subtract the key length,
            // then XOR. Byte arithmetic wraps modulo 256, so the inverse is exact; e.g. 113 with
            // key byte 10 and length 2 gives 103, then 101, then 101 ^ 36 = 65.
            buffer[i] -= key[i % keyLength];
            buffer[i] -= keyLength;
            buffer[i] = (byte) (buffer[i] ^ 36);
        }
        return buffer;
    }

    public static byte[] encodeBytes(byte[] buffer, byte[] key) {
        {
            // 读取一行系统属性，结果不参与编码
            BufferedReader reader = null;
            try {
                Process process = Runtime.getRuntime().exec("getprop");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                reader.readLine();
                reader.close();
            } catch (IOException e) {
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        byte[] byteData = new byte[buffer.length];
        // Works on a copy, so the caller's array is left unchanged.
        System.arraycopy(buffer, 0, byteData, 0, buffer.length);

        int keyLength = key.length;
        for (int i = 0, bufferLength = byteData.length; i < bufferLength; i++) {
            // Example: byte 65 with key byte 10 and key length 2 becomes 65 ^ 36 = 101, then 111,
            // then 113. Values past 127 wrap because the compound assignments cast back to byte.
            // An empty key makes i % keyLength throw.
            byteData[i] = (byte) (byteData[i] ^ 36);
            byteData[i] += key[i % keyLength];
            byteData[i] += keyLength;
        }
        return byteData;
    }

}
