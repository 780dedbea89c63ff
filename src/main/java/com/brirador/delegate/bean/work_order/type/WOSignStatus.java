package com.brirador.delegate.bean.work_order.type;

/**
 * 签到状态, 与服务端 getSignInStatus 的值对应
 */
public enum WOSignStatus {

    SIGN_UNKNOWN(-1), SIGN_OUT(0), SIGN_IN(1);

    public final int status;

    WOSignStatus(int status) {
        this.status = status;
    }

    /**
     * A status the server may not send (including SIGN_UNKNOWN's) gives null.
     */
    public static WOSignStatus getSignByStatus(int status) {
        if (status == SIGN_IN.status)
            return SIGN_IN;
        if (status == SIGN_OUT.status)
            return SIGN_OUT;
        return null;
    }
}
