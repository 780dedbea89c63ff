/*
 * Lists three check stages, each with a numeric stage code and a display name, and maps a code
 * back to its name.
 */
package com.brirador.wygljava.house.type;

/**
 * 检查阶段
 */

public enum CheckStage {
    CheckTheDetails(1, "细部检查"),
    CheckAdvanceDelivery(2, "预交付"),
    CheckFocusOnDelivering(3, "正式交付");

    private int mStage;
    private String mName;

    CheckStage(int stage, String name) {
        mStage = stage;
        mName = name;
    }

    /**
     * The name lives on the shared enum constant, so a new name is seen by every later getName and
     * getNameByStage call.
     */
    public void setName(String name) {
        mName = name;
    }

    public int getStage() {
        return mStage;
    }

    public String getName() {
        return mName;
    }

    public static String getNameByStage(int stage) {
        for (CheckStage item : CheckStage.values()) {
            if (item.mStage == stage) {
                return item.mName;
            }
        }
        // An unknown code such as 0 or 4 yields an empty string rather than null.
        return "";
    }

}
