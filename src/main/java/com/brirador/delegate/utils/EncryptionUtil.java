package com.brirador.delegate.utils;

import android.util.Base64;

import com.brirador.delegate.globle.ApplicationHelper;

/**
 * Encrypts the single-sign-on tickets and the work-order login password with the server key the
 * application sets on ApplicationHelper (AESHelper's AES scheme). Tickets go out as Base64; the
 * password goes into an unescaped form body, so it is sent as upper-case hex of the same cipher
 * text.
 */
public class EncryptionUtil {

    public static String encrypt(String content) {
        return AESHelper.encrypt(content, ApplicationHelper.getInstance().getServerKey());
    }

    public static String encryptionWO(String password) {
        byte[] cipher = Base64.decode(encrypt(password), Base64.DEFAULT);
        StringBuilder sb = new StringBuilder();
        for (byte b : cipher) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
