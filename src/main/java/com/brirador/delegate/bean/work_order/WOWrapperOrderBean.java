/*
 * Wraps one page of items of type T with a more-pages flag and counts of handling, waiting and all
 * orders.
 */
package com.brirador.delegate.bean.work_order;

import java.io.Serializable;
import java.util.List;

/**
 * Describe: 包装工单
 */

public class WOWrapperOrderBean<T> implements Serializable {
    public boolean hasNextPage;
    public List<T> list;
    public int handlingCount;
    public int waitCount;
    public int allCount;

    @Override
    public String toString() {
        // Prints only hasNextPage and list, not the three counts.
        return "WOWrapperOrderBean{" +
                "hasNextPage=" + hasNextPage +
                ", list=" + list +
                '}';
    }
}
