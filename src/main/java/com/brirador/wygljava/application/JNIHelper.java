package com.brirador.wygljava.application;

/**
 * Stand-in for the native library of the CCB smart-POS host (a device, not in this code base): the
 * app only calls it when the bank's POS app is installed and only logs the answer.
 */
public class JNIHelper {

    public String loadHello() {
        return "JNIHelper: CCB POS native library not present";
    }
}
