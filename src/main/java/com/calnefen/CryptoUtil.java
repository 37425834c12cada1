/*
 * Computes MD5 digests as uppercase hex strings and converts between byte arrays and uppercase
 * hex.
 */
package com.calnefen;

import java.security.MessageDigest;

/**
 * MD5 与十六进制转换工具
 */
public abstract class CryptoUtil {

    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String md5(String data) {
        // If hashing throws, the exception is swallowed and this initial value is returned.
        String re = "";

        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(data.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            re = bytesToHex(messageDigest);
        } catch (Exception e) {
        }

        return re;
    }

    public static byte[] hexToBytes(String hex) {
        // Two hex characters per byte, so an odd trailing character is ignored: "ABC" gives one
        // byte. It expects uppercase digits, which is what bytesToHex produces.
        byte[] bytes = new byte[hex.length() / 2];
        char[] chars = hex.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            // For "3F", '3' is index 3, shifted to 0x30; 'F' is index 15; OR gives 0x3F.
            int x = "0123456789ABCDEF".indexOf(chars[(i * 2)]) << 4;
            int y = "0123456789ABCDEF".indexOf(chars[(i * 2 + 1)]);
            bytes[i] = (byte) (x | y);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        String str = "";
        try {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xF0 before >>> 4 takes the high nibble without sign extension, so
                // byte -1 (0xFF) becomes "FF".
                sb.append(HEX_CHARS[(bytes[i] & 0xF0) >>> 4]).append(HEX_CHARS[bytes[i] & 0xF]);
            }
            str = sb.toString();
        } catch (Exception e) {
        }
        return str;
    }
}
