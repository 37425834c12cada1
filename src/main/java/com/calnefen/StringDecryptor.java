/*
 * Turns a hex string back into text: it decodes the hex to bytes and XORs each byte with a fixed
 * key repeated cyclically. A null input returns an empty string.
 */
package com.calnefen;

/**
 * 字符串解密工具类 - 使用 XOR 对称加密，密钥固定
 */
public abstract class StringDecryptor {

    /**
     * XOR 解密
     */
    private static void xorWithKey(byte[] data) {
        if (data == null || data.length <= 0) return;
        int len = data.length;
        byte[] keyBytes = "XOR_KEY_PLACEHOLDER".getBytes();
        int keyLen = keyBytes.length;
        for (int i = 0; i < len; i++) {
            data[i] ^= keyBytes[i % keyLen];
        }
    }
    
    /**
     * 解密入口：将 hex 字符串 -> 字节 -> XOR 解密 -> 还原为明文 String
     */
    public static String decrypt(String hexCipher) {
        if (hexCipher == null) return "";
        byte[] plainBytes = CryptoUtil.hexToBytes(hexCipher);
        xorWithKey(plainBytes);
        // The bytes become text with the platform default charset.
        return new String(plainBytes);
    }
}
