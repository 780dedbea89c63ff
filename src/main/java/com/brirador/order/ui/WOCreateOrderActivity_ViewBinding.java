/*
 * Connects WOCreateOrderActivity to its layout. The constructor finds every required view in
 * source by id and stores it in the activity's package-private fields. Six of these views also get
 * a debouncing click listener that forwards the tap to onViewClicked: precinct, address, subject,
 * service type, service area, accept user and service class type. Each listener view is also kept
 * in a field of this class. unbind reverses the work: it nulls the activity's fields, detaches the
 * six listeners and drops the target, and it can run only once.
 */
package com.brirador.order.ui;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.core.widget.HeightLimitListView;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.audio.AudioPlayView;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;

public class WOCreateOrderActivity_ViewBinding<T extends WOCreateOrderActivity> implements Unbinder {
    protected T target;

    /**
     * Each field holds one clickable view, assigned right where its listener is attached, so
     * unbind can later call setOnClickListener(null) on exactly the views that received one.
     */
    private View view2131427903;
    private View view2131427812;
    private View view2131427932;
    private View view2131427927;
    private View view2131427925;
    private View view2131427806;
    private View view2131427926;

    /**
     * Must run after the layout is inflated into source, because every lookup is required and
     * throws if its id is absent; the target is stored first so that unbind can check it.
     */
    public WOCreateOrderActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Plain field bindings like this one only assign the view, and taps on it are not routed
        // anywhere by this class.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        target.rlReportType = Utils.findRequiredViewAsType(source, R.id.rl_report_type, "field 'rlReportType'", RelativeLayout.class);
        target.rgKindType = Utils.findRequiredViewAsType(source, R.id.rg_kind_type, "field 'rgKindType'", RadioGroup.class);
        target.rbKindCustomer = Utils.findRequiredViewAsType(source, R.id.rb_kind_customer, "field 'rbKindCustomer'", RadioButton.class);
        target.rbKindInner = Utils.findRequiredViewAsType(source, R.id.rb_kind_inner, "field 'rbKindInner'", RadioButton.class);
        target.llWrapper = Utils.findRequiredViewAsType(source, R.id.ll_wrapper, "field 'llWrapper'", LinearLayout.class);
        // For a view that is both a field and a click target, the view is found once, cast to the
        // field's type, stored for unbind, and then given its listener.
        view = Utils.findRequiredView(source, R.id.tv_precinct, "field 'tvPrecinct' and method 'onViewClicked'");
        target.tvPrecinct = Utils.castView(view, R.id.tv_precinct, "field 'tvPrecinct'", XTextView.class);
        view2131427903 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The address field follows the same find, cast, store and listen steps as the precinct
        // field above.
        view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
        target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", XTextView.class);
        view2131427812 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The customer, contact, subject, content, record and photo views bound from here on have
        // no listeners, so the activity reads or changes them directly.
        target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", XTextView.class);
        target.tvCustomerMobile = Utils.findRequiredViewAsType(source, R.id.tv_customer_mobile, "field 'tvCustomerMobile'", XTextView.class);
        target.tvContacts = Utils.findRequiredViewAsType(source, R.id.tv_contacts, "field 'tvContacts'", TextView.class);
        target.etContacts = Utils.findRequiredViewAsType(source, R.id.et_contacts, "field 'etContacts'", EditText.class);
        target.rlContacts = Utils.findRequiredViewAsType(source, R.id.rl_contacts, "field 'rlContacts'", RelativeLayout.class);
        target.tvContactsMobile = Utils.findRequiredViewAsType(source, R.id.tv_contacts_mobile, "field 'tvContactsMobile'", TextView.class);
        target.etContactsMobile = Utils.findRequiredViewAsType(source, R.id.et_contacts_mobile, "field 'etContactsMobile'", EditText.class);
        target.rlContactsMobile = Utils.findRequiredViewAsType(source, R.id.rl_contacts_mobile, "field 'rlContactsMobile'", RelativeLayout.class);
        target.tvOrderSubjectTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_subject_title, "field 'tvOrderSubjectTitle'", TextView.class);
        target.etOrderSubject = Utils.findRequiredViewAsType(source, R.id.et_order_subject, "field 'etOrderSubject'", EditText.class);
        target.rlOrderSubject = Utils.findRequiredViewAsType(source, R.id.rl_order_subject, "field 'rlOrderSubject'", RelativeLayout.class);
        target.etOrderContent = Utils.findRequiredViewAsType(source, R.id.et_order_content, "field 'etOrderContent'", EditText.class);
        target.rlOrderContent = Utils.findRequiredViewAsType(source, R.id.rl_order_content, "field 'rlOrderContent'", RelativeLayout.class);
        target.rlRecord = Utils.findRequiredViewAsType(source, R.id.rl_record, "field 'rlRecord'", RelativeLayout.class);
        // audioPlay and takePhoto are custom widgets; the typed lookup casts them to their classes
        // and fails if the layout holds another view type under these ids.
        target.audioPlay = Utils.findRequiredViewAsType(source, R.id.audio_play, "field 'audioPlay'", AudioPlayView.class);
        target.llTakePhoto = Utils.findRequiredViewAsType(source, R.id.ll_take_photo, "field 'llTakePhoto'", LinearLayout.class);
        target.takePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'takePhoto'", TakePhotoLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", HeightLimitListView.class);
        // tvSubject is cast to a plain TextView, while the other clickable fields are XTextView,
        // so the field's declared type on the activity must match.
        view = Utils.findRequiredView(source, R.id.tv_subject, "field 'tvSubject' and method 'onViewClicked'");
        target.tvSubject = Utils.castView(view, R.id.tv_subject, "field 'tvSubject'", TextView.class);
        view2131427932 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Service type, service area, accept user and service class type each get a listener;
        // onViewClicked must tell them apart by view id.
        view = Utils.findRequiredView(source, R.id.tv_service_type, "field 'tvServiceType' and method 'onViewClicked'");
        target.tvServiceType = Utils.castView(view, R.id.tv_service_type, "field 'tvServiceType'", XTextView.class);
        view2131427927 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_service_area, "field 'tvServiceArea' and method 'onViewClicked'");
        target.tvServiceArea = Utils.castView(view, R.id.tv_service_area, "field 'tvServiceArea'", XTextView.class);
        view2131427925 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_accept_user, "field 'tvAcceptUser' and method 'onViewClicked'");
        target.tvAcceptUser = Utils.castView(view, R.id.tv_accept_user, "field 'tvAcceptUser'", XTextView.class);
        view2131427806 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This is the last clickable binding, so all seven stored listener views are set by the
        // time the constructor returns.
        view = Utils.findRequiredView(source, R.id.tv_service_class_type, "field 'tvServiceClassType' and method 'onViewClicked'");
        target.tvServiceClassType = Utils.castView(view, R.id.tv_service_class_type, "field 'tvServiceClassType'", XTextView.class);
        view2131427926 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, so callers must make sure it runs exactly once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Every field assigned in the constructor is nulled here, so any activity code that runs
        // after unbind must not touch these views.
        target.titleView = null;
        target.scrollView = null;
        target.rlReportType = null;
        target.rgKindType = null;
        target.rbKindCustomer = null;
        target.rbKindInner = null;
        target.llWrapper = null;
        target.tvPrecinct = null;
        target.tvAddress = null;
        target.tvCustomerName = null;
        target.tvCustomerMobile = null;
        target.tvContacts = null;
        target.etContacts = null;
        target.rlContacts = null;
        target.tvContactsMobile = null;
        target.etContactsMobile = null;
        target.rlContactsMobile = null;
        target.tvOrderSubjectTitle = null;
        target.etOrderSubject = null;
        target.rlOrderSubject = null;
        target.etOrderContent = null;
        target.rlOrderContent = null;
        target.rlRecord = null;
        target.audioPlay = null;
        target.llTakePhoto = null;
        target.takePhoto = null;
        target.listView = null;
        target.tvSubject = null;
        target.tvServiceType = null;
        target.tvServiceArea = null;
        target.tvAcceptUser = null;
        target.tvServiceClassType = null;

        // Removing the listeners stops a late tap from calling onViewClicked on an activity that
        // has been unbound.
        view2131427903.setOnClickListener(null);
        view2131427903 = null;
        view2131427812.setOnClickListener(null);
        view2131427812 = null;
        view2131427932.setOnClickListener(null);
        view2131427932 = null;
        view2131427927.setOnClickListener(null);
        view2131427927 = null;
        view2131427925.setOnClickListener(null);
        view2131427925 = null;
        view2131427806.setOnClickListener(null);
        view2131427806 = null;
        view2131427926.setOnClickListener(null);
        view2131427926 = null;

        // Clearing the target last makes any later unbind call hit the guard at the start of this
        // method.
        this.target = null;
    }
}
