/*
 * Maps the server's problem state codes to a display name, a list filter value and a color.
 * Several codes share the same name and filter value, so only the code itself tells NOT_DISPATCH,
 * ALREADY_DISPATCH and NEED_REPAIR apart.
 */
package com.brirador.wygljava.house.type;

import com.brirador.core.utils.UIUtil;
import com.brirador.wygljava.R;

/**
 * 问题状态
 * problemState is the server's state code; problemState2 folds the codes below 4 into NEED_REPAIR
 * (20). stateType is the filter value the problem lists send, null for all problems.
 */
public enum CheckProblemType {
    /**
     * TOTAL stands for all problems and is never returned by the parse methods.
     */
    TOTAL(0, "全部", null, R.color.theme_color),
    NOT_DISPATCH(1, "待修复", 1, R.color.color_orange_pending),
    ALREADY_DISPATCH(2, "待修复", 1, R.color.color_orange_pending),
    ALREADY_ROLLBACK(3, "已退单", 1, R.color.color_orange_pending),
    NEED_REPAIR(20, "待修复", 1, R.color.color_orange_pending),
    ALREADY_REPAIR(4, "已修复", 2, R.color.color_blue_proceed),
    ALREADY_PASS(5, "已通过", 3, R.color.color_green_pass),
    ALREADY_SAMPLING(7, "抽检通过", 3, R.color.theme_color);

    private int mProblemState;
    private String mProblemStateName;
    private Integer mStateType;
    private int mColorId;

    CheckProblemType(int problemState, String problemStateName, Integer stateType, int colorId) {
        mProblemState = problemState;
        mProblemStateName = problemStateName;
        mStateType = stateType;
        mColorId = colorId;
    }

    public int getProblemState() {
        return mProblemState;
    }

    public String getProblemStateName() {
        return mProblemStateName;
    }

    public Integer getStateType() {
        return mStateType;
    }

    /**
     * Resolves the color resource on each call rather than storing the color value.
     */
    public int getStateColor() {
        return UIUtil.getColor(mColorId);
    }

    /**
     * An unknown state counts as NEED_REPAIR.
     */
    public static CheckProblemType parseTypeByProblemState(int problemState) {
        // TOTAL is skipped, so state 0 falls through to NEED_REPAIR like any unknown code. For
        // example, 4 gives ALREADY_REPAIR, while 0 or 6 give NEED_REPAIR.
        for (CheckProblemType type : values()) {
            if (type != TOTAL && type.mProblemState == problemState) {
                return type;
            }
        }
        return NEED_REPAIR;
    }

    public static String parseTypeNameByProblemState(int problemState) {
        return parseTypeByProblemState(problemState).mProblemStateName;
    }

    public static int parseColorByProblemState(int problemState) {
        return parseTypeByProblemState(problemState).getStateColor();
    }
}
