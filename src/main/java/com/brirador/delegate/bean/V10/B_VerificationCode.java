package com.brirador.delegate.bean.V10;

/**
 * Describe: V10 忘记密码-验证验证码  验证完成后Stat值为1，可进去重置密码页面。操作成功 Information会有提示。
 */

public class B_VerificationCode {
    /**
     * Stays 0 unless set, and only 1 means the code passed.
     */
    public int stat;
}
