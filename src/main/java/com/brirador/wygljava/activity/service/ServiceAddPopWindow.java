/*
 * Shows a full-screen popup with a two-column grid of service-order types. Tapping an item closes
 * the popup and starts, for result, either the order-creation screen with a flow-style code or the
 * offline draft list. The constructor builds the window from the host activity's screen metrics,
 * fills the grid from ServicePopType filtered by company, and prepares the slide animations. Each
 * showPopupWindow slides the grid in and counts stored, uncommitted orders on an IO thread to
 * badge the temp-storage item. That count, mOfflineCount, is written by the background load's
 * main-thread callback and read by the adapter when rows bind.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.bean.service.ServicePopType;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.mvpmodule.bean.CustomerBO;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 创建服务单跳转选择框
 */


public class ServiceAddPopWindow extends PopupWindow {
    /**
     * Inflated in init, it supplies the recycler view and the close button, so init must run
     * before anything else touches it.
     */
    private View contentView;

    /**
     * Held weakly so an open popup does not keep the host activity alive.
     */
    private WeakReference<Activity> mActivityRef;

    private SimpleRecyclerAdapter<ServicePopType> mAdapter;

    private RecyclerView recyclerView;

    private List<ServicePopType> mServiceList;

    /**
     * 动画
     */
    private TranslateAnimation mAnimIn, mAnimOut;

    /**
     * Screen size in pixels, read in init. mHeight is the slide distance for both animations.
     */
    private int mWidth, mHeight;

    /**
     * Milliseconds, shared by both animations and used as the base of the dismiss delay.
     */
    private long mDuration = 200;

    /**
     * Set only by the two-argument showPopupWindow and attached to the launch intent when
     * non-null.
     */
    private CustomerBO customerInfo;

    /**
     * Created on the constructing thread and used to delay dismiss until the slide-out finishes.
     */
    private Handler handler = new Handler();

    //离线暂存单数量
    private int mOfflineCount;

    /**
     * Created lazily inside the background task on the first count load, then reused by later
     * loads.
     */
    private B_Service_Sql bll;

    /**
     * The order matters: initAdapter needs contentView from init, and initAnimation needs mHeight
     * from init.
     */
    public ServiceAddPopWindow(Activity activity){
        mActivityRef = new WeakReference<>(activity);
        init();
        initAdapter();
        initAnimation();
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });
    }

    private Activity getActivity(){
        return mActivityRef.get();
    }

    private void init(){
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.basic_pop_window_service_add,null);

        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        setContentView(contentView);
        // With MATCH_PARENT and clipping disabled, the window covers the whole screen and is not
        // confined to screen bounds.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // A non-null background lets outside touches and the back key dismiss a focusable,
        // outside-touchable popup.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.anim_pop_window);
    }

    private void initAdapter(){
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

        mServiceList = new ArrayList<>();

        // Starts from every enum constant in declaration order; the company checks below then
        // remove entries.
        mServiceList.addAll(Arrays.asList(ServicePopType.values()));

        Activity pActivity = mActivityRef.get();
        // ServicePopType constants are shared state, so this label stays changed for every later
        // user of complain until it is assigned again.
        if (pActivity instanceof ServiceList && ((ServiceList)pActivity).mMenuBean != null){
            ServiceList serviceList = (ServiceList) pActivity;
            ServicePopType.complain.name = serviceList.mMenuBean.MenuName;
        } else {
            ServicePopType.complain.name = "投诉";
        }

        // For this company the service item is removed and advisory is relabelled "其他". Other
        // companies keep advisory's current name.
        if (GlobalApplication.getInstance().isCompanyShengGao()){
            mServiceList.remove(ServicePopType.service);
            ServicePopType.advisory.name = "其他";
        }

        if (GlobalApplication.getInstance().isCompanyWuHanMeiHao()){
            mServiceList.remove(ServicePopType.service);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<ServicePopType>(getActivity(),mServiceList,R.layout.adapter_service_pop) {
            @Override
            protected void convert(ViewHolder holder, ServicePopType itemData, int itemPosition) {
                holder.setText(R.id.tv_menu_name,itemData.name);
                holder.setImageRes(R.id.iv_service, itemData.icon);
                // The badge is hidden first because a reused holder may still show the count from
                // the temp-storage row.
                holder.setVisible(R.id.tv_count,View.GONE);
                if (itemData == ServicePopType.tempStorage && mOfflineCount > 0){
                    holder.setVisible(R.id.tv_count,View.VISIBLE);
                    holder.setText(R.id.tv_count,mOfflineCount+"");
                }
            }
        });

        mAdapter.setOnItemClickListener(new MultiRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                // Every item starts with the creation screen's class; tempStorage replaces it
                // below.
                intent.setClass(getActivity(), ServiceAddFlowstyleW.getCls());
                if (customerInfo != null){
                    intent.putExtra("customer_info", customerInfo);
                }
                // dismissPopupWindow only starts the slide-out and schedules dismiss, so the
                // activity launch below is not delayed.
                dismissPopupWindow();
                // position indexes the filtered list, so the mapping stays right after removals.
                // Creation types use request code 10 with codes w, 8, k and j, and the offline
                // list uses 12.
                switch (mServiceList.get(position)) {
                    case repair:
                        intent.putExtra("FlowStyleID", "w");
                        getActivity().startActivityForResult(intent, 10);
                        break;
                    case complain:
                        intent.putExtra("FlowStyleID", "8");
                        getActivity().startActivityForResult(intent, 10);
                        break;
                    case advisory:
                        intent.putExtra("FlowStyleID", "k");
                        getActivity().startActivityForResult(intent, 10);
                        break;
                    case service:
                        intent.putExtra("FlowStyleID", "j");
                        getActivity().startActivityForResult(intent, 10);
                        break;
                    case tempStorage:
                        intent.setClass(getActivity(), OffLineSaveListActivity.class);
                        getActivity().startActivityForResult(intent, 12);
                        break;
                }
            }
        });

    }

    /**
     * Runs the database query on an IO thread and delivers the size on the main thread, where the
     * count is stored and the grid rebound. An error leaves the previous count in place.
     */
    private void initUnUpCountData() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                if (bll == null) {
                    bll = new B_Service_Sql(getActivity());
                }
                e.onNext(bll.getServiceCommitEList().size());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        mOfflineCount = integer;
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initAnimation(){
        // Moves from mHeight pixels below down to the resting position; fillAfter keeps the final
        // offset after the animation ends.
        mAnimIn = new TranslateAnimation(0,0,mHeight,0);
        mAnimIn.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimIn.setDuration(mDuration);
        mAnimIn.setFillAfter(true);

        mAnimOut = new TranslateAnimation(0,0,0,mHeight);
        mAnimOut.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimOut.setDuration(mDuration);
        mAnimOut.setFillAfter(true);
    }

    /**
     * Acts as a toggle: if the popup is already showing, it closes immediately without the
     * slide-out. Only this overload updates customerInfo, so the one-argument version reuses any
     * earlier value.
     */
    public void showPopupWindow(View parent,CustomerBO customerInfo){
        if (!isShowing()){
            showAtLocation(parent,Gravity.BOTTOM,0,0);
            recyclerView.startAnimation(mAnimIn);
            initUnUpCountData();
            this.customerInfo = customerInfo;
        }else {
            dismiss();
        }
    }

    public void showPopupWindow(View parent){
        if (!isShowing()){
            showAtLocation(parent,Gravity.BOTTOM,0,0);
            recyclerView.startAnimation(mAnimIn);
            initUnUpCountData();
        }else {
            dismiss();
        }
    }

    /**
     * Does nothing if not showing. Otherwise it plays the slide-out and dismisses after mDuration
     * + 50 = 250 ms, so the animation completes before the window disappears.
     */
    public void dismissPopupWindow(){
        if (isShowing()){
            recyclerView.startAnimation(mAnimOut);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },mDuration + 50);
        }
    }
}
