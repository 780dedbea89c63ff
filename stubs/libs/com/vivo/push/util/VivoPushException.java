/*
 * Part of the vivo push stand-in (com.vivo.push, not served here): set-up failed.
 */
package com.vivo.push.util;

public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
