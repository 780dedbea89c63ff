package com.brirador.core.http.observer;

import com.brirador.core.http.result.HttpResult;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    private RxHelper() {
    }

    /**
     * Sends the request on the io scheduler and hands its result to the main thread, unwrapped: a
     * successful HttpResult gives its data (none when the data is null: HttpObserver then passes
     * null), any other gives a ResultException with the server's code and message.
     */
    public static <T> ObservableTransformer<HttpResult<T>, T> transformer() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .flatMap(result -> {
                    if (!result.isSuccess()) {
                        return Observable.<T>error(new ResultException(result.resultCode, result.resultMsg));
                    }
                    return result.resultData == null ? Observable.<T>empty() : Observable.just(result.resultData);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** A server answer that is not a success. */
    public static class ResultException extends RuntimeException {
        public final String code;

        public ResultException(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
