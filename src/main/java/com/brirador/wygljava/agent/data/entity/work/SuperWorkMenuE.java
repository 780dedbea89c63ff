/*
 * A module of work menus; list starts empty rather than null, so callers can add items to it
 * directly.
 */
package com.brirador.wygljava.agent.data.entity.work;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台的一组菜单: 模块与其下的菜单项.
 */
public class SuperWorkMenuE {
    public String ModuleID;
    public String ModuleName;
    public List<WorkMenuE> list = new ArrayList<WorkMenuE>();
}
