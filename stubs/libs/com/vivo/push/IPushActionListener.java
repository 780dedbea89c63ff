/*
 * Part of the vivo push stand-in (com.vivo.push, not served here): the answer to a push command; state 0
 * means done.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
