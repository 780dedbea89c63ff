/*
 * Builds the network requests behind the delegate pickers and the search screen, and passes each
 * result to an untyped Observer that the caller supplies. Most methods are a single ApiWORetrofit
 * call run through RxHelper.transformer(). A few reshape or combine results first:
 * loadPrecinctList chains a login before the list, loadRootDepartment and loadDepartment turn JSON
 * trees into lists of DepartmentBean and UserBean, and searchOrder chooses which list endpoint to
 * call. The class has no fields, so one instance can serve repeated calls.
 */
package com.brirador.delegate.ui;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.delegate.bean.DepartmentBean;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.bean.work_order.type.WOMenuType;
import com.brirador.delegate.http.ApiWORetrofit;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests of the delegate pickers. Every method starts a request through ApiWORetrofit, applies
 * RxHelper.transformer() and subscribes the caller's observer.
 */
public class DelegateModel implements IMvpModel {

    public void loadDictionary(String code, Observer observer) {
        ApiWORetrofit.getInstance().loadDictionary(code)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Logs in first, as WOCommonModel.loadMenus does; a failed login reaches the observer and no
     * list is requested.
     */
    public void loadPrecinctList(String account, String pwd, Observer observer) {
        // If the transformed login completes without emitting, defaultIfEmpty supplies a
        // placeholder object so flatMap still fires and the precinct list is requested. Without
        // it, an empty login result would complete the chain and request no list.
        ApiWORetrofit.getInstance().login(account, pwd)
                .compose(RxHelper.transformer())
                .defaultIfEmpty(new Object())
                .flatMap(o -> ApiWORetrofit.getInstance().loadPrecinctList().compose(RxHelper.transformer()))
                .subscribe(observer);
    }

    /**
     * The organizations under the root of the tree, as a list of DepartmentBean.
     */
    public void loadRootDepartment(Observer observer) {
        // The map copies the root's children into a List<Object>, so the observer gets the same
        // element type that loadDepartment delivers. A root with no "children" key yields an empty
        // list.
        ApiWORetrofit.getInstance().loadRootDepartment()
                .compose(RxHelper.<JSONObject>transformer())
                .map(root -> (List<Object>) new ArrayList<Object>(children(root)))
                .subscribe(observer);
    }

    /**
     * The sub-organizations of one organization (DepartmentBean) followed by its members (UserBean).
     */
    public void loadDepartment(long id, Observer observer) {
        // zip waits for both requests and pairs one value from each. Each defaultIfEmpty gives zip
        // a value when a transformed response is empty: an empty JSONObject adds no
        // sub-organizations and an empty JSONArray adds no members. An error from either request
        // is passed on to the observer.
        Observable.zip(
                ApiWORetrofit.getInstance().loadDepartment(id).compose(RxHelper.<JSONObject>transformer())
                        .defaultIfEmpty(new JSONObject()),
                ApiWORetrofit.getInstance().loadDepartmentMembers(id).compose(RxHelper.<JSONArray>transformer())
                        .defaultIfEmpty(new JSONArray()),
                (node, members) -> {
                    // Departments come first and members after. Example: 2 children and 3 members
                    // give a list of 5, with DepartmentBean at indexes 0–1 and UserBean at 2–4.
                    List<Object> list = new ArrayList<Object>(children(node));
                    list.addAll(members.toJavaList(UserBean.class));
                    return list;
                })
                .subscribe(observer);
    }

    private static List<DepartmentBean> children(JSONObject node) {
        // A node without a "children" key returns null here; the line below turns that into an
        // empty list.
        JSONArray children = node.getJSONArray("children");
        return children == null ? new ArrayList<>() : children.toJavaList(DepartmentBean.class);
    }

    public void loadOrganizationInfo(long organizationId, Observer observer) {
        ApiWORetrofit.getInstance().loadOrganizationInfo(organizationId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadUserInfo(long userId, Observer observer) {
        ApiWORetrofit.getInstance().loadUserInfoById(userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void searchUser(String key, int pageNum, int pageSize, Observer observer) {
        ApiWORetrofit.getInstance().searchUserFromServer(key, pageNum, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Searches the work-order list a menu shows, with the same list call WOOrderListActivity makes
     * for it: the to-do list in edit mode, else the menu's own list.
     */
    public void searchOrder(long precinctId, String key, WOMenuType menuType, boolean isReadOnly, String status,
                            int pageNum, int pageSize, Observer observer) {
        ApiWORetrofit api = ApiWORetrofit.getInstance();
        Observable<?> request;
        // In edit mode the to-do list is searched whatever the menu is. A null menu type also
        // falls back to it, which keeps null out of the switch below.
        if (!isReadOnly || menuType == null) {
            request = api.loadTodoOrderList(precinctId, key, null, null, null, null, null, null, status,
                    null, null, null, pageNum, pageSize);
        } else {
            switch (menuType) {
                case myProcess:
                    request = api.loadMyHandleOrderList(precinctId, key, null, null, null, null, null, null,
                            status, null, null, null, pageNum, pageSize);
                    break;
                case copyToMy:
                    request = api.loadSendToMeOrderList(precinctId, key, null, null, null, null, null, null,
                            status, null, null, null, pageNum, pageSize);
                    break;
                case myCreateList:
                    // The back-access and overview list calls take one argument fewer than the
                    // other three: two nulls after status instead of three.
                    request = api.loadBackAccessOrderList(precinctId, key, null, null, null, null, null, null,
                            status, null, null, pageNum, pageSize);
                    break;
                // Any menu type not named above searches the overview list.
                default:
                    request = api.loadOverviewOrderList(precinctId, key, null, null, null, null, null, null,
                            status, null, null, pageNum, pageSize);
                    break;
            }
        }
        ((Observable) request).compose(RxHelper.transformer()).subscribe(observer);
    }

    /**
     * The houses one level below a house node; a precinct id gives its top level.
     */
    public void loadHouseList(long houseId, Observer observer) {
        ApiWORetrofit.getInstance().loadHouseList(houseId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void searchHouse(String houseName, long precinctId, Observer observer) {
        ApiWORetrofit.getInstance().searchHouse(houseName, 0, precinctId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadBackStepList(long orderId, Observer observer) {
        ApiWORetrofit.getInstance().loadBackStepList(orderId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }
}
