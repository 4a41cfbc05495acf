/*
 * AES in CBC mode with PKCS5 padding, keyed from text. The key and IV strings are each forced to
 * 16 characters, encrypted output is rendered as upper-case hex, and hex input is parsed back to
 * bytes before decryption. Failures inside the byte-level cipher calls are printed and come back
 * as null rather than thrown.
 */
package app.common;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {


    // Pads or truncates the IV text to exactly 16 characters.
    private static IvParameterSpec makeIv(String iv) {
        String v = iv != null ? iv : "";
        StringBuffer sb = new StringBuffer(16);
        sb.append(v);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        // 16 characters give a 16-byte IV only for ASCII text, since UTF-8 encodes other
        // characters in more than one byte.
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);


        return new IvParameterSpec(bytes);
    }

    // Pads or truncates the key text to exactly 16 characters (AES-128).
    private static SecretKeySpec makeKey(String key) {
        String value = key != null ? key : "";

        StringBuffer sb = new StringBuffer(16);
        sb.append(value);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        // Follows the same rule as the IV: "abc" becomes "abc" plus thirteen "0", and a
        // 20-character key keeps only its first 16.
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);


        return new SecretKeySpec(bytes, "AES");
    }
    /**
     * Each byte is masked to 0..255 so negatives print correctly, and single digits get a leading
     * zero: -1 gives "FF" and 10 gives "0A". The output is twice the input length.
     */
    public static String bytesToHex(byte[] bytes) {

        StringBuffer buf = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {


            int b = bytes[i] & 255;
            String data = Integer.toHexString(b);
            if (data.length() == 1) {
                buf.append("0");
            }
            buf.append(data);
        }
        return buf.toString().toUpperCase();
    }

    /**
     * Hex is parsed first and then decrypted; a wrong key or bad padding makes decryptBytes return
     * null, which passes through as null instead of a string.
     */
    public static String decryptHex2(String srcHex, String key, String iv) {
        byte[] encryptedBytes = null;
        try {
            encryptedBytes = hexToBytes( srcHex);
        } catch (Exception e) {
            e.printStackTrace();
        }


        byte[] decryptedBytes = decryptBytes(encryptedBytes, key, iv);
        if (decryptedBytes == null) {
            return null;
        }
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }

    public static byte[] decryptBytes(byte[] encryptedBytes, String key, String iv) {
        try {
            SecretKeySpec sks = makeKey(key);
            Cipher ce = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = makeIv(iv);
            // Mode 2 is Cipher.DECRYPT_MODE; the 1 in encryptBytes is ENCRYPT_MODE.
            ce.init(2, sks, ivParameterSpec);
            return ce.doFinal(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptToHex(String src, String key, String iv) {
        byte[] srcBytes = null;
        try {
            srcBytes = src.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] encryptedBytes = encryptBytes(srcBytes, key, iv);
        return bytesToHex(encryptedBytes);
    }

    public static byte[] encryptBytes(byte[] srcBytes, String key, String iv) {
        try {
            SecretKeySpec sks = makeKey(key);
            Cipher ce = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = makeIv(iv);
            ce.init(1, sks, ivParameterSpec);
            return ce.doFinal(srcBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null or shorter than two characters gives an empty array. Lower-casing lets either case
     * parse, so "0A1F" gives {10, 31]; an odd trailing character is ignored, and a non-hex pair
     * throws NumberFormatException.
     */
    private static byte[] hexToBytes(String value) {
        if (value == null || value.length() < 2) {
            return new byte[0];
        } else {
            value = value.toLowerCase();
            int l = value.length() / 2;
            byte[] result = new byte[l];

            for (int i = 0; i < l; ++i) {
                String tmp = value.substring(2 * i, 2 * i + 2);
                result[i] = (byte) (Integer.parseInt(tmp, 16) & 255);
            }

            return result;
        }
    }
}
