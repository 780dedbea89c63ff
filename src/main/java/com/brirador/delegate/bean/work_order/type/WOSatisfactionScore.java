/*
 * Gives each satisfaction level its integer score, from 4 for best down to 1.
 */
package com.brirador.delegate.bean.work_order.type;

/**
 * 客户满意度; DEFAULT(-1) 为未评价
 */
public enum WOSatisfactionScore {

    DEFAULT(-1), PERFECT(4), NICE(3), ORDINARY(2), BAD(1);

    public final int score;

    WOSatisfactionScore(int score) {
        this.score = score;
    }
}
