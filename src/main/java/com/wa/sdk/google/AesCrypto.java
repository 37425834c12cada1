/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding and exchanges the
 * ciphertext as Base64 text. encrypt and decrypt each derive a 16-byte key from the password and
 * the IV constant, run one shared Cipher, and convert between UTF-8 text and Base64. The hex
 * helpers turn the password into hex digits and turn hex strings into the key and IV bytes.
 */
package com.wa.sdk.google;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCrypto {

    // Hex string used as the IV and to pad the derived key
    private static final String IV = "5ca1ab1e0ddba11c0ffee0facade2026"; // this app's own (32 hex digits)

    /**
     * Appends each char's code in hex with no zero padding, so "ab" (97, 98) gives "6162", and a
     * char below 16 gives a single digit.
     */
    public static String toHex(String text) {
        char[] chars = text.toCharArray();
        String hex = "";
        for (int i = 0; i < chars.length; i++) {
            hex += Integer.toHexString(chars[i]);
        }
        return hex;
    }

    /**
     * Parses each pair of hex digits into one byte; with an odd length the last digit is ignored,
     * and a non-hex digit throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] zero = new byte[len / 2];
        for (int i = 0; i < len / 2; i++) {
            zero[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) & 0xFF);
        }
        return zero;
    }

    /**
     * Created once in the static block and reused by every encrypt and decrypt call, each of which
     * initializes it again before use.
     */
    private static Cipher cipher;

    static {
        if (cipher == null) {
            try {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the IV's hex digits after the password's hex and keeps the first 32 digits, giving 16
     * key bytes: for password "ab" the key is bytes 0x61 0x62 followed by the first 14 IV bytes,
     * while a password of 16 or more ASCII chars fills the key alone.
     */
    private static SecretKey deriveKey(String iv, String pwd) {

        String pwdHex = toHex(pwd);

        StringBuilder sb = new StringBuilder();
        sb.append(pwdHex);
        sb.append(iv);
        if(sb.length() > 32) {
            sb.replace(32, sb.length(), "");
        }

        SecretKeySpec keySpec = new SecretKeySpec(hexToBytes(sb.toString()), "AES");
        return keySpec;
    }

    private static IllegalStateException wrapException(Exception e) {
        return new IllegalStateException(e);
    }

    /**
     * Initializes the shared cipher with the given mode and the IV bytes before each doFinal, and
     * rethrows checked crypto failures, such as BadPaddingException from a wrong key on decrypt,
     * as unchecked IllegalStateException.
     */
    private static byte[] doCipher(int mode, SecretKey key, String iv, byte[] text) {
        try {
            cipher.init(mode, key, new IvParameterSpec(hexToBytes(iv)));
            return cipher.doFinal(text);
        } catch (InvalidKeyException e) {
            throw wrapException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw wrapException(e);
        } catch (IllegalBlockSizeException e) {
            throw wrapException(e);
        } catch (BadPaddingException e) {
            throw wrapException(e);
        }
    }

    /**
     * Base64.DEFAULT inserts line breaks into long output; decrypt reads the same format back.
     */
    public static String encrypt(String pwd, String planTextString) {
        try {
            SecretKey secretKey = deriveKey(IV, pwd);
            byte[] raw = doCipher(Cipher.ENCRYPT_MODE, secretKey, IV, planTextString.getBytes("UTF-8"));
            return base64Encode(raw);
        } catch (UnsupportedEncodingException e) {
            throw wrapException(e);
        }
    }

    public static String decrypt(String pwd, String encrypted) {
        try {
            SecretKey secretKey = deriveKey(IV, pwd);
            base64Decode(encrypted);
            byte[] encryptedByte = doCipher(Cipher.DECRYPT_MODE, secretKey, IV, base64Decode(encrypted));
            return new String(encryptedByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw wrapException(e);
        }
    }

    public static String base64Encode(byte[] a) {
        return Base64.encodeToString(a, Base64.DEFAULT);
    }
    public static byte[] base64Decode(String a) {
        return Base64.decode(a, Base64.DEFAULT);
    }

}
