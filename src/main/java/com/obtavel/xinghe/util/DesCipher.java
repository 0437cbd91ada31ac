/*
 * Encrypts and decrypts strings with DES, keyed by the bytes of the shared static key, with Base64
 * text on the outside. Each call builds a fresh key and cipher. ResponseUtils also reads this key,
 * so changing it affects both classes.
 */
package com.obtavel.xinghe.util;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    /**
     * Only the first 8 bytes form the DES key; a key shorter than 8 bytes makes every call throw.
     */
    public static String key = "REPLACE_WITH_SECRET_KEY";

    public static String encrypt(String value) throws Exception {
        // Uses the platform default charset for both value and key; a null value throws here,
        // while decrypt returns null for it.
        byte[] encrypted = desEncrypt(value.getBytes(), key.getBytes());
        // Base64.DEFAULT output can contain line breaks, which decode accepts.
        return new String(Base64.encode(encrypted, Base64.DEFAULT));
    }

    public static String decrypt(String value) throws IOException, Exception {
        byte[] encrypted;
        if (value == null)
            return null;
        // Malformed Base64 makes decode throw IllegalArgumentException rather than return null.
        encrypted = Base64.decode(value.getBytes(), Base64.DEFAULT);
        byte[] decrypted = desDecrypt(encrypted, key.getBytes());
        return new String(decrypted);
    }


    /*
     * DES算法，加密
     * @param datasource
     *            byte[] 要加密的byte数组内容
     * @param password
     *            byte[] 加密要用的密钥
     * @return byte[] 加密后的byte数组
     */
    private static byte[] desEncrypt(byte[] datasource, byte[] password)
            throws Exception {
        SecureRandom random = new SecureRandom();
        DESKeySpec desKey = new DESKeySpec(password);
        SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(desKey);
        // "DES" alone leaves mode and padding to the provider's defaults, and decryption must
        // resolve to the same ones.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
        return cipher.doFinal(datasource);
    }

    /*
     * DES算法，解密
     * @param src byte[] 要解密的数据内容
     * @param password byte[] 解密需要的密钥
     * @return byte[] 解密后的byte数组
     */
    private static byte[] desDecrypt(byte[] src, byte[] password) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom random = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(password);
        // 创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        // 真正开始解密操作
        return cipher.doFinal(src);
    }
}
