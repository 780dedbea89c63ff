package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * An unread check-house count.
 */
public class CheckHouseUnReadBean implements Serializable {
}
