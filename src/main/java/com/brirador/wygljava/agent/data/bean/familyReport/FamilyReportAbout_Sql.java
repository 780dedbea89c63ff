package com.brirador.wygljava.agent.data.bean.familyReport;

/**
 * The local database of a module whose screens are outside this code base: the application only
 * drops the instance when it resets, and nothing here opens one.
 */
public class FamilyReportAbout_Sql {
    private static FamilyReportAbout_Sql instance;

    public static synchronized void destroyInstance() {
        instance = null;
    }
}
