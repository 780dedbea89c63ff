/*
 * Loads the work-order home screen data and handles sign-in actions, passing every result to the
 * view. loadMenuAndCount runs five model calls strictly one after another on an io thread: menus,
 * today's info count, to-do counts, order styles, then custom parameters. Each step starts only
 * after the previous callback succeeds, and each passes the same menu wrapper along. The to-do
 * counts are gathered in a map captured by the chain and handed to the view together with the
 * menus on the main thread. The three sign-in methods each make one model call and close the
 * view's loading state on both success and failure.
 */
package com.brirador.order.ui;

import com.blankj.utilcode.util.GsonUtils;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.work_order.WOCustomParamBean;
import com.brirador.delegate.bean.work_order.WOMenuBean;
import com.brirador.delegate.bean.work_order.WOMenuWrapperBean;
import com.brirador.delegate.bean.work_order.WOStyleBean;
import com.brirador.delegate.bean.work_order.WOTodayInfoCountBean;
import com.brirador.delegate.globle.LocalManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WOMainPresenter extends BasePresenter<WOMainContract.View, WOCommonModel> implements WOMainContract.Presenter {

    /**
     * Passed as the type argument when loading the custom parameter list in the last step of
     * loadMenuAndCount.
     */
    private static final int CUSTOMER_TYPE_ID = 3;

    @Override
    public void loadMenuAndCount(long precinctId) {
        // Filled by the to-do count step and read in onNext. Because the steps run in sequence and
        // onNext arrives only after that step completes, the map already holds the counts when the
        // view receives it. A new map per call keeps separate loads from sharing counts.
        final Map<String, Integer> todoMap = new HashMap<>();

        // Wraps the callback-based menu request in an Observable so later steps can be chained. A
        // failure message becomes an Exception, which skips every remaining step and goes straight
        // to onError.
        Observable.create((ObservableOnSubscribe<WOMenuWrapperBean>) emitter -> {
            getModel().loadMenus("admin", "<password>", new CommonDataCallback<WOMenuWrapperBean>() {
                @Override
                public void onResponse(WOMenuWrapperBean menus) {
                    emitter.onNext(menus);
                    emitter.onComplete();
                }

                @Override
                public void onFailed(String msg) {
                    emitter.onError(new Exception(msg));
                }
            });
        }).flatMap((Function<WOMenuWrapperBean, ObservableSource<WOMenuWrapperBean>>) menus -> Observable.create(emitter -> getModel().loadTodayInfoCount(precinctId, new WOInfoCountCallback() {
            @Override
            public void onInfoCountLoad(WOTodayInfoCountBean countBean) {
                // countBean is dropped: this step only makes the chain wait for the request to
                // succeed, then re-emits the menus it was given.
                emitter.onNext(menus);
                emitter.onComplete();
            }

            @Override
            public void onFailed(String msg) {
                emitter.onError(new Exception(msg));
            }
        }))).flatMap((Function<WOMenuWrapperBean, ObservableSource<WOMenuWrapperBean>>) menuWrapperBean -> Observable.create(emitter -> {
            // The requested codes are every myTodo entry in order, plus one code from myFunc. If
            // myTodo already holds mycreatelist, that code appears twice in the list.
            List<String> todoCodeList = new ArrayList<>();
            for (WOMenuBean item : menuWrapperBean.myTodo) {
                todoCodeList.add(item.code);
            }

            // also count the first "mycreatelist" entry of the function menus
            if (menuWrapperBean.myFunc != null) {
                for (WOMenuBean item : menuWrapperBean.myFunc) {
                    if (item.code.equals("mycreatelist")) {
                        todoCodeList.add(item.code);
                        break;
                    }
                }
            }

            getModel().loadTodoCount(precinctId, todoCodeList, new TodoCountCallback() {
                @Override
                public void onTodoCountLoad(Map<String, Integer> map) {
                    // putAll merges the returned counts keyed by code; a code missing from the
                    // response simply has no entry in the map.
                    todoMap.putAll(map);

                    emitter.onNext(menuWrapperBean);
                    emitter.onComplete();
                }

                @Override
                public void onFailed(String msg) {
                    emitter.onError(new Exception(msg));
                }
            });
        })).flatMap((Function<WOMenuWrapperBean, ObservableSource<WOMenuWrapperBean>>) menuWrapperBean -> Observable.create(emitter -> getModel().loadOrderStyleList(new CommonDataCallback<List<WOStyleBean>>() {
            @Override
            public void onResponse(List<WOStyleBean> data) {
                // The order styles are persisted locally before the chain moves on, so they are
                // stored before the view is notified.
                DAOFactory.getOrderStyleDAO().migrate(data);

                emitter.onNext(menuWrapperBean);
                emitter.onComplete();
            }

            @Override
            public void onFailed(String msg) {
                emitter.onError(new Exception(msg));
            }
        }))).flatMap((Function<WOMenuWrapperBean, ObservableSource<WOMenuWrapperBean>>) menuWrapperBean -> Observable.create(emitter -> getModel().loadCustomParamList(CUSTOMER_TYPE_ID, LocalManager.getInstance().getWOPrecinctId(), LocalManager.getInstance().getWoUserId(), new CommonDataCallback<List<WOCustomParamBean>>() {

            @Override
            public void onResponse(List<WOCustomParamBean> data) {
                // A null response leaves the stored parameters unchanged, and the chain still
                // continues.
                if (data != null) {
                    LocalManager.getInstance().storeWOCustomParam(data);
                }

                emitter.onNext(menuWrapperBean);
                emitter.onComplete();
            }

            @Override
            public void onFailed(String msg) {
                emitter.onError(new Exception(msg));
            }
        }))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<WOMenuWrapperBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(WOMenuWrapperBean menuWrapperBean) {
                // Each step emits exactly one item, so the view gets a single success call with
                // the menus and the filled to-do map. onHttpFinish follows on success and on error
                // alike.
                getView().onLoadMenuAndCountSuccess(menuWrapperBean, todoMap);
                getView().onHttpFinish();
            }

            @Override
            public void onError(Throwable e) {
                getView().showErrorMsg(e.getMessage());
                getView().onHttpFinish();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void signIn() {
        getModel().signIn(new HttpObserver() {
            @Override
            public void onSuccess(Object data) {
                // Loading is closed in both outcomes before the result or the error is shown.
                getView().closeLoading();
                getView().onSignInSuccess();
            }

            @Override
            public void onFailure(String errorMsg, Throwable throwable) {
                getView().closeLoading();
                // The message shown comes from the throwable, not from errorMsg.
                getView().showErrorMsg(throwable.getMessage());
            }
        });
    }

    @Override
    public void signOut() {
        getModel().signOut(new HttpObserver() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onSignOutSuccess();
            }

            @Override
            public void onFailure(String errorMsg, Throwable throwable) {
                getView().closeLoading();
                getView().showErrorMsg(throwable.getMessage());
            }
        });
    }

    @Override
    public void getSignInStatus() {
        getModel().getSignInStatus(new HttpObserver() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();

                // The status arrives as an untyped object. It is serialized back to JSON text and
                // parsed as a float, so a numeric payload such as 1.0 becomes the text "1.0" and
                // then the int flag 1. A non-numeric payload makes parseFloat throw
                // NumberFormatException.
                String json = GsonUtils.toJson(data);
                int flag = (int) Float.parseFloat(json);

                getView().onLoadSignInStatusSuccess(flag);
            }

            @Override
            public void onFailure(String errorMsg, Throwable throwable) {
                getView().closeLoading();
                getView().showErrorMsg(throwable.getMessage());
            }
        });
    }
}
