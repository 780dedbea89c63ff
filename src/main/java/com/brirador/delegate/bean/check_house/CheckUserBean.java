package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * A user who checks or rechecks problems.
 */
public class CheckUserBean implements Serializable {
    public int userId;
    public String userName;
}
