/*
 * Holds only a static instance slot that destroyInstance clears; nothing in this code ever sets
 * it.
 */
package com.brirador.wygljava.agent.data.bean.system;

/**
 * 工作台自定义模块的本机库. 本版本的工作台菜单都取自服务器, 不再打开此库; 退出应用时只需释放.
 */
public class B_SystemCustomModule_Sql {
    private static B_SystemCustomModule_Sql instance;

    public static synchronized void destroyInstance() {
        instance = null;
    }
}
