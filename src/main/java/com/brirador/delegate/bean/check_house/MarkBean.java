package com.brirador.delegate.bean.check_house;

import android.graphics.PointF;

/**
 * One mark on a layout image: a point given as fractions (0..1) of the image's width and height,
 * and the colour it is drawn in.
 */
public class MarkBean {

    public PointF point;
    public int color;

    public MarkBean(PointF point, int color) {
        this.point = point;
        this.color = color;
    }

    public static MarkBean createMarkBean(double xnumber, double ynumber, int color) {
        return new MarkBean(new PointF((float) xnumber, (float) ynumber), color);
    }
}
