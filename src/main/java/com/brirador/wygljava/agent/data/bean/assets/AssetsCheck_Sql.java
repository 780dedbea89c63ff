package com.brirador.wygljava.agent.data.bean.assets;

/**
 * The local database of a module whose screens are outside this code base: the application only
 * drops the instance when it resets, and nothing here opens one.
 */
public class AssetsCheck_Sql {
    private static AssetsCheck_Sql instance;

    public static synchronized void destroyInstance() {
        instance = null;
    }
}
