package com.obtavel.xinghe.util;

import com.obtavel.xinghe.net.HttpRequestHelper;
import com.obtavel.xinghe.order.model.UpLoadImageBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 以multipart/form-data上传文件（表单字段file），返回服务器应答的文本
 */
public class UploadUtil {

    /**
     * 上传图片并读出应答中的图片信息；上传失败、应答无数据或无法解析时返回null
     */
    public static UpLoadImageBean uploadImage(File file, String url) {
        String response = uploadFile(file, url);
        JSONObject imageData = response == null ? null : ResponseUtils.getDataObject(response);
        return imageData == null ? null : JsonUtils.parseObject(imageData.toString(), UpLoadImageBean.class);
    }

    /**
     * 阻塞调用，须在子线程中执行；出错时返回null
     */
    public static String uploadFile(File file, String url) {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HttpRequestHelper.mapUrl(url)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream out = conn.getOutputStream();
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();

            InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            is.close();
            return result.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
