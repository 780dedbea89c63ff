package com.brirador.delegate.bean.check_house;

import java.io.Serializable;
import java.util.List;

/**
 * The rooms of a building.
 */
public class RoomResultBean implements Serializable {
    public List<RoomBean> houseList;
}
