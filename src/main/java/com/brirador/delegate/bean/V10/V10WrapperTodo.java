/*
 * Pairs a list of to-do summaries with their category maps as one result.
 */
package com.brirador.delegate.bean.V10;

import java.util.List;

public class V10WrapperTodo {
    public List<V10TodoBean> todoBeanList;
    public V10TodoCategory v10TodoCategory;
}
