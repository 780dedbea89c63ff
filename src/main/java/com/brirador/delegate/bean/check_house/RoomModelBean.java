package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * A room model (floor plan) of a house.
 */
public class RoomModelBean implements Serializable {
}
