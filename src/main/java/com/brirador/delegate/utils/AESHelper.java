package com.brirador.delegate.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES wrapping of the server protocol and of the stored login fields.
 * <ul>
 * <li>encrypt/decrypt: AES/ECB/PKCS5Padding with the UTF-8 bytes of the key (16, 24 or 32
 * characters) as the AES key; the cipher text travels as Base64 without line breaks.</li>
 * <li>nssign: the lower-case hex MD5 of the UTF-8 body.</li>
 * <li>nssign-v2: encrypt(nssign, nssign-of-the-token), so the server decrypts it with the MD5 of
 * the token it issued and compares the result with the nssign of the body it got.</li>
 * </ul>
 */
public class AESHelper {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** Returns "" when the key is not a valid AES key. */
    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            byte[] result = cipher.doFinal((content == null ? "" : content).getBytes(UTF8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.d("AESHelper", "encrypt: " + e);
            return "";
        }
    }

    /** Throws when the text is not Base64 or was not encrypted with this key. */
    public static String decrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), UTF8);
    }

    public static String getNssign(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((content == null ? "" : content).getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNSsignV2(String token, String nssign) {
        return encrypt(nssign, getNssign(token));
    }

    /** Drops what an HTTP header value may not hold: line breaks, control and non-ASCII characters. */
    public static String sanitizeHeaderValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\t' || (c >= 0x20 && c < 0x7f)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
