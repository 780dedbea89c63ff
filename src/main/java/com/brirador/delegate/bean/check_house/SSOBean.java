package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * The answer of the check-house single sign-on (ReqResWrapperInterceptor reads its token).
 */
public class SSOBean implements Serializable {
}
