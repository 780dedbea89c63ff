package com.brirador.delegate.bean.work_order;

import java.io.Serializable;
import java.util.List;

/**
 * The work order menus of the user: the to-do entries and the functions.
 */
public class WOMenuWrapperBean implements Serializable {
    public List<WOMenuBean> myTodo;
    public List<WOMenuBean> myFunc;
}
