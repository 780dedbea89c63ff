package com.brirador.wygljava.V10.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.delegate.bean.V10.V10TodoBean;
import com.brirador.delegate.bean.V10.V10TodoCategory;
import com.brirador.delegate.bean.V10.V10WrapperTodo;
import com.brirador.delegate.bean.V10.dto.AppClientDTO;
import com.brirador.delegate.http.ApiV10Retrofit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import java.util.List;

public class V10Model implements IMvpModel {

    /**
     * Every passthrough below follows this chain: getInstance(), the matching API call,
     * compose(RxHelper.transformer()), then subscribe. Nothing reaches the observer until
     * subscribe runs. Because Observer is a raw type, the caller must pass an observer that
     * matches that API's response type.
     */
    public void login(String loginName, String password, String deviceIdentifier, String appVersion, Observer observer) {
        ApiV10Retrofit.getInstance()
                .login(loginName, password, deviceIdentifier, appVersion)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadMenus(long userId, long selectedOrganizationId, long selectedRoleId, String osType, Observer observer) {
        ApiV10Retrofit.getInstance()
                .loadMenus(userId, selectedOrganizationId, selectedRoleId, osType)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadTodoList(long userId, Observer observer) {
        ApiV10Retrofit.getInstance()
                .loadTodoList(userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadTodoStatus(long userId, Observer observer) {
        ApiV10Retrofit.getInstance()
                .loadTodoStatus(userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadUserInfo(String userId, Observer observer) {
        ApiV10Retrofit.getInstance()
                .loadUserInfo(userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadDepartmentInfo(String parentId, String organizationId, int superLevel, int lowerLevel, Observer observer) {
        ApiV10Retrofit.getInstance()
                .loadDepartmentInfo(parentId, organizationId, superLevel, lowerLevel)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void searchEmployees(String userNameOrCodeEntity, Observer observer) {
        ApiV10Retrofit.getInstance()
                .searchEmployees(userNameOrCodeEntity)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void changePassword(String oldPassword, String newPassword, String confirmPassword, Observer observer) {
        ApiV10Retrofit.getInstance()
                .changePassword(oldPassword, newPassword, confirmPassword)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The client name sent for the upgrade check is a fixed literal, so callers cannot choose it.
     */
    public void upgradeApp(Observer observer) {
        ApiV10Retrofit.getInstance()
                .upgradeApp("移动物业Android")
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void uploadDevice(AppClientDTO appClientAdd, Observer observer) {
        ApiV10Retrofit.getInstance()
                .uploadDevice(appClientAdd)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Status is a boxed Integer and is handed to the API call unchanged, null included.
     */
    public void loadMessageList(Integer Status, String userId, int pageIndex, int pageSize, Observer observer) {
        ApiV10Retrofit.getInstance()
                .loadMessageList(Status, userId, pageIndex, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void updateMessageStatus(long msgId, Observer observer) {
        ApiV10Retrofit.getInstance()
                .updateMessageStatus(msgId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void isPush(String userId, Observer observer) {
        ApiV10Retrofit.getInstance()
                .isPush(userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }
    public void getUserCaseByUserId(Long userId, Observer observer) {
        ApiV10Retrofit.getInstance()
                .getUserCaseByUserId(userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }
    public void setPushNotify(String userId, int status, Observer observer) {
        ApiV10Retrofit.getInstance()
                .setPushNotify(userId, status)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 获取某个模块的代办数量
     * @param code 模块代码
     * @param userId 用户ID
     * @param observer 回调
     */
    public void getMenuTodoCount(String code, String userId, Observer observer) {
        ApiV10Retrofit.getInstance()
                .getMenuTodoCount(code, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 获取待办分类
     * @param userId 用户ID
     * @param todoId 待办分类
     * @param sourceCode 来源ID
     */
    public void loadTodoCategories(String userId, List<String> todoId, String sourceCode, Observer observer) {
        // 将字符串形式的 ID 解析为数字，无法解析时传 null
        Long sourceId = null;
        // Parsing examples: "42" becomes 42L and "-7" becomes -7L; null, "" or "4a" all leave
        // sourceId null, and the request is still sent.
        if (sourceCode != null && !sourceCode.isEmpty()) {
            try {
                sourceId = Long.valueOf(sourceCode);
            } catch (NumberFormatException e) {
                sourceId = null;
            }
        }
        ApiV10Retrofit.getInstance()
                .loadTodoCategories(userId, todoId, sourceId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 发送电话验证码
     * @param phoneNum 电话号码
     * @param observer 回调
     */
    public void sendVerificationCode(String phoneNum, Observer observer) {
        ApiV10Retrofit.getInstance()
                .sendVerificationCode(phoneNum)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 验证电话验证码
     * @param phoneNum 电话号码
     * @param code 验证码
     * @param observer 回调
     */
    public void verifyCode(String phoneNum, String code, Observer observer) {
        ApiV10Retrofit.getInstance()
                .verifyCode(phoneNum, code)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 获取 V10 待办界面信息
     * @param userId 用户 ID
     * @param taskStatusList 待办状态列表
     */
    public void loadTodoList(long userId, List<String> taskStatusList, Observer observer) {
        Observable.create(new ObservableOnSubscribe<List<V10TodoBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<V10TodoBean>> emitter) throws Exception {
                ApiV10Retrofit.getInstance()
                        .loadTodoList(userId)
                        .compose(RxHelper.transformer())
                        .subscribe(new HttpObserver<List<V10TodoBean>>() {
                            @Override
                            public void onSuccess(List<V10TodoBean> todoBeanList) {
                                emitter.onNext(todoBeanList);
                            }

                            @Override
                            public void onFailure(String error, Throwable throwable) {
                                emitter.onError(throwable);
                            }
                        });
            }
        }).flatMap(new Function<List<V10TodoBean>, ObservableSource<V10WrapperTodo>>() {
            @Override
            public ObservableSource<V10WrapperTodo> apply(final List<V10TodoBean> todoBeanList) throws Exception {
                return Observable.create(new ObservableOnSubscribe<V10WrapperTodo>() {
                    @Override
                    public void subscribe(final ObservableEmitter<V10WrapperTodo> emitter) throws Exception {
                        // userId is a long here but the category API takes a String, so it is
                        // converted. The source id is null, the same value loadTodoCategories
                        // sends for an unparseable code.
                        ApiV10Retrofit.getInstance()
                                .loadTodoCategories(String.valueOf(userId), taskStatusList, null)
                                .compose(RxHelper.transformer())
                                .subscribe(new HttpObserver<V10TodoCategory>() {
                                    @Override
                                    public void onSuccess(V10TodoCategory v10TodoCategory) {
                                        V10WrapperTodo todo = new V10WrapperTodo();
                                        todo.todoBeanList = todoBeanList;
                                        todo.v10TodoCategory = v10TodoCategory;
                                        emitter.onNext(todo);
                                    }

                                    @Override
                                    public void onFailure(String error, Throwable throwable) {
                                        V10WrapperTodo todo = new V10WrapperTodo();
                                        todo.todoBeanList = todoBeanList;
                                        emitter.onNext(todo);
                                    }
                                });
                    }
                });
            }
        }).subscribe(observer);
    }
}
