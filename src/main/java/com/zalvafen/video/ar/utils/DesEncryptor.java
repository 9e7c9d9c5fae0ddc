/*
 * Encrypts data with DES under a key derived from a fixed prefix and a caller-supplied timestamp,
 * and offers a Base64 string form through Base64Encoder.
 */
package com.zalvafen.video.ar.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptor {
    private byte[] key;

    public DesEncryptor(String timestamp) {
        StringBuilder builder = new StringBuilder();
        builder.append("KEY_SALT_PLACEHOLDER").append(timestamp);
        // The key is the bytes of the Md5Util.md5 string of prefix plus timestamp; DESKeySpec uses
        // only its first 8 bytes.
        key = Md5Util.md5(builder.toString()).getBytes();
    }

    public byte[] encrypt(byte[] datasource) throws Exception {
        SecureRandom random = new SecureRandom();
        DESKeySpec desKey = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
        // 正式执行加密操作
        return cipher.doFinal(datasource);
    }


    public  String encryptToBase64(String pwd) {
        try {
            // Any encryption failure returns the empty string instead of throwing; the text ends
            // with a line separator added by Base64Encoder.
            return encodeBase64(encrypt(pwd.getBytes()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String encodeBase64(byte[] b) {
        if (b == null) {
            return null;
        }
        return Base64Encoder.encode(b);
    }
}
