package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * Where a problem is marked on a floor plan image.
 */
public class ProblemCoordinateBean implements Serializable {
    public long layoutimgId;
    public double xnumber;
    public double ynumber;
}
