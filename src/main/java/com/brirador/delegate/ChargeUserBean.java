package com.brirador.delegate;

import java.io.Serializable;

/**
 * A charge clerk as the user search (findUser) returns it; handed between screens as
 * "extra_result_user".
 */
public class ChargeUserBean implements Serializable {
    public Long userId;
    public String userName;
}
