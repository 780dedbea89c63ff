package com.brirador.core.http.result;

/**
 * A page of a list answer: the rows (data) and the paging figures (pageInfo).
 */
public class Pager<T> {
    public T data;
    public PageInfo pageInfo;

    public static class PageInfo {
        public int pageNum;
        public int pageSize;
        public int totalCount;
    }
}
