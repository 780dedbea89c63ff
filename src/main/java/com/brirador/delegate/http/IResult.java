package com.brirador.delegate.http;

/**
 * Result of one request for callers that handle it themselves.
 */
public interface IResult {
    void success(Object result);

    void error(Throwable e);
}
