/*
 * Shows the app's confirm, input, loading and list dialogs built with AlertDialog.Builder, plus a
 * date-time picker. Every AlertDialog goes through show(), which files it under its context in one
 * shared map before showing it; releaseDialogWithContext later removes that context's entry and
 * dismisses whatever is still showing. Confirm variants all funnel into confirm(), input variants
 * into edit(), and list variants into list(), with select() adding index-based row taps on top of
 * list(). The time picker is shown through the activity's fragment manager and is not filed in the
 * map.
 */
package com.brirador.delegate.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.brirador.delegate.R;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.bean.DictionaryBean;
import com.brirador.delegate.bean.DictionaryItemBean;
import com.brirador.delegate.bean.ParamModelBean;
import com.brirador.delegate.bean.WOFlowTemplateBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WOStyleBean;
import com.brirador.delegate.bean.work_order.type.WOStyleType;
import com.brirador.delegate.dialog.listener.OnDialogActionListener;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.widget.photo.DefaultTakePhotoListener;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's standard dialogs. Each one is remembered with the context that shows it, so that
 * releaseDialogWithContext can dismiss what an activity leaves open when it is destroyed.
 * Button texts that are empty hide their button; a null listener just dismisses the dialog.
 */
public class DialogManager {

    /** The input of an edit dialog: the text and the photos taken with it. */
    public interface OnEditListener {
        /**
         * Called after the dialog has been dismissed, with the trimmed text and a copy of the
         * photo paths taken in it.
         */
        void onEdit(String content, List<String> fileList);
    }

    /** Binds one row of a list dialog. */
    public interface OnBindListener<T> {
        /**
         * The dialog is passed so a row's own click handler can dismiss it.
         */
        void onBind(ViewHolder holder, T item, int position, AlertDialog dialog);
    }

    /**
     * Created lazily on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static DialogManager sInstance;
    /**
     * Keyed by the context object that showed the dialogs; an entry keeps its dialogs, dismissed
     * ones included, until releaseDialogWithContext removes it.
     */
    private final Map<Context, List<AlertDialog>> mDialogs = new HashMap<>();

    public static synchronized DialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new DialogManager();
        }
        return sInstance;
    }

    /**
     * Files the dialog before showing it and returns the same dialog, so callers can keep it for
     * closeDialog or for view lookups.
     */
    private AlertDialog show(Context context, AlertDialog dialog) {
        List<AlertDialog> list = mDialogs.get(context);
        if (list == null) {
            list = new ArrayList<>();
            mDialogs.put(context, list);
        }
        list.add(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Does nothing for null or for a dialog that is not showing, so it may be called repeatedly.
     */
    public void closeDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void releaseDialogWithContext(Context context) {
        // Removing the entry first means a second call for the same context finds nothing and
        // returns.
        List<AlertDialog> list = mDialogs.remove(context);
        if (list != null) {
            for (AlertDialog dialog : list) {
                closeDialog(dialog);
            }
        }
    }

    // ------------------------------------------------------------------ loading

    public AlertDialog showLoading(Context context, String msg) {
        // Neither the back key nor an outside touch closes it, so the caller has to close it with
        // closeDialog.
        return show(context, new AlertDialog.Builder(context)
                .setContentView(R.layout.layout_dialog_loading)
                .setText(R.id.tv_dialog_message, msg)
                .setCorner(8)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build());
    }

    // ------------------------------------------------------------------ confirm

    private AlertDialog confirm(Context context, String title, String msg, String confirmText, String cancelText,
                                boolean cancelable, boolean canceledOnTouchOutside,
                                OnDialogClickListener confirmListener, OnDialogClickListener cancelListener) {
        // Texts and listeners go in through the builder; visibilities are set afterwards on the
        // built views, since the builder only sets texts and listeners.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setContentView(R.layout.layout_dialog_confirm_title)
                .setText(R.id.tv_dialog_title, title)
                .setText(R.id.tv_dialog_message, msg)
                .setText(R.id.tv_dialog_confirm, confirmText)
                .setText(R.id.tv_dialog_cancel, cancelText)
                .setOnClickListener(R.id.tv_dialog_confirm, orDismiss(confirmListener))
                .setOnClickListener(R.id.tv_dialog_cancel, orDismiss(cancelListener))
                .setCorner(10)
                .setWidthPercent(0.75f)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .build();
        dialog.getView(R.id.tv_dialog_title).setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        dialog.getView(R.id.tv_dialog_message).setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        dialog.getView(R.id.tv_dialog_confirm).setVisibility(TextUtils.isEmpty(confirmText) ? View.GONE : View.VISIBLE);
        // The divider between the buttons shows only when both button texts are non-empty: a null
        // cancelText, as in the three-argument showWOConfirmDialog, hides the cancel button and
        // the divider, leaving a single confirm button.
        boolean noCancel = TextUtils.isEmpty(cancelText);
        dialog.getView(R.id.tv_dialog_cancel).setVisibility(noCancel ? View.GONE : View.VISIBLE);
        dialog.getView(R.id.v_dialog_button_divider).setVisibility(noCancel || TextUtils.isEmpty(confirmText) ? View.GONE : View.VISIBLE);
        return show(context, dialog);
    }

    /**
     * Substitutes a listener that only dismisses, so a button given no listener still closes the
     * dialog.
     */
    private static OnDialogClickListener orDismiss(OnDialogClickListener listener) {
        return listener != null ? listener : (dialog, view) -> dialog.dismiss();
    }

    public AlertDialog showWOConfirmDialog(Context context, String msg, String confirmText, OnDialogClickListener listener) {
        // No title and no cancel button; back and outside touches still close it.
        return confirm(context, null, msg, confirmText, null, true, true, listener, null);
    }

    public AlertDialog showWOConfirmDialog(Context context, String msg, String confirmText, String cancelText,
                                           OnDialogClickListener listener) {
        return confirm(context, null, msg, confirmText, cancelText, true, true, listener, null);
    }

    public AlertDialog showWOConfirmDialog(Context context, String msg, String confirmText, String cancelText,
                                           boolean cancelable, OnDialogClickListener listener) {
        // The one flag drives both back-key and outside-touch cancelling.
        return confirm(context, null, msg, confirmText, cancelText, cancelable, cancelable, listener, null);
    }

    public AlertDialog showWOConfirmDialog(Context context, String msg, String confirmText, String cancelText,
                                           boolean cancelable, OnDialogClickListener listener,
                                           OnDialogClickListener cancelListener) {
        return confirm(context, null, msg, confirmText, cancelText, cancelable, cancelable, listener, cancelListener);
    }

    public AlertDialog showConfirmNoTitleDialog(Context context, String msg, OnDialogClickListener listener) {
        // Fixed button texts: 确定 for confirm and 取消 for cancel.
        return confirm(context, null, msg, "确定", "取消", true, true, listener, null);
    }

    /**
     * Here cancelText comes before confirmText, the reverse of showWOConfirmDialog's order.
     */
    public AlertDialog showConfirmNoTitleDialog(Context context, String msg, String cancelText, String confirmText,
                                                OnDialogClickListener listener) {
        return confirm(context, null, msg, confirmText, cancelText, true, true, listener, null);
    }

    /** Back and outside touches do not close it; only its buttons do. */
    public AlertDialog showConfirmNoTitleDialogNoCancel(Context context, String msg, String cancelText, String confirmText,
                                                        OnDialogClickListener listener, OnDialogClickListener cancelListener) {
        return confirm(context, null, msg, confirmText, cancelText, false, false, listener, cancelListener);
    }

    public AlertDialog showConfirmNoCancelAndTitleDialog(Context context, String msg, OnDialogClickListener listener) {
        // Only a confirm button is shown, and only that button closes the dialog.
        return confirm(context, null, msg, "确定", null, false, false, listener, null);
    }

    public AlertDialog showConfirmNotCancel(Context context, String msg, String confirmText, String cancelText,
                                            OnDialogClickListener listener) {
        return confirm(context, null, msg, confirmText, cancelText, false, false, listener, null);
    }

    public AlertDialog showConfirmTitleDialog(Context context, String title, String msg, String confirmText,
                                              String cancelText, OnDialogClickListener listener) {
        return confirm(context, title, msg, confirmText, cancelText, true, true, listener, null);
    }

    public AlertDialog showConfirmTitleDialog(Context context, String title, String msg, String confirmText,
                                              String cancelText, boolean cancelable, boolean canceledOnTouchOutside,
                                              OnDialogClickListener listener) {
        return confirm(context, title, msg, confirmText, cancelText, cancelable, canceledOnTouchOutside, listener, null);
    }

    /** Stays until a button closes it: a forced update keeps it open by not dismissing. */
    public AlertDialog showUpdateVersionDialog(Context context, String versionName, String content, String cancelText,
                                               String confirmText, OnDialogClickListener listener) {
        // The version name is appended to a fixed title; the cancel button has no listener of its
        // own and so just dismisses.
        return confirm(context, "发现新版本 " + versionName, content, confirmText, cancelText, false, false, listener, null);
    }

    public AlertDialog showCheckHouseModelCheckDialog(Context context, String onlineText, String offlineText,
                                                      boolean cancelable, OnDialogClickListener onlineListener,
                                                      OnDialogClickListener offlineListener) {
        // The offline option takes the confirm slot and the online option the cancel slot, each
        // with its own listener; with no message, the message view is hidden.
        return confirm(context, "请选择查验模式", null, offlineText, onlineText, cancelable, cancelable,
                offlineListener, onlineListener);
    }

    // ------------------------------------------------------------------ input

    /** Confirm hands the dialog to the listener, which reads R.id.et_dialog_content and closes it. */
    public AlertDialog showCenterEditDialog(Context context, String title, String hint, OnDialogClickListener listener) {
        // Cancel only dismisses; the confirm tap goes to the listener with the dialog still open.
        AlertDialog dialog = edit(context, title, hint, "确定", "取消", true, listener);
        return show(context, dialog);
    }

    public AlertDialog showWOConfirmEditDialog(Activity activity, String title, String hint, int maxPhotoCount,
                                               String confirmText, String cancelText, OnEditListener listener) {
        return showWOConfirmEditDialog(activity, title, hint, maxPhotoCount, confirmText, cancelText, true, listener);
    }

    /** A text and, when maxPhotoCount is above 0, up to that many photos. */
    public AlertDialog showWOConfirmEditDialog(Activity activity, String title, String hint, int maxPhotoCount,
                                               String confirmText, String cancelText, boolean cancelable,
                                               OnEditListener listener) {
        // The text is read and the photo list copied before dismissing, then the listener runs
        // with both; it is called without a null check, so listener must be non-null.
        AlertDialog dialog = edit(activity, title, hint, confirmText, cancelText, cancelable, (d, view) -> {
            String content = ((EditText) d.getView(R.id.et_dialog_content)).getText().toString().trim();
            TakePhotoLayout photoLayout = d.getView(R.id.take_photo);
            List<String> files = new ArrayList<>(photoLayout.getFileList());
            d.dismiss();
            listener.onEdit(content, files);
        });
        TakePhotoLayout photoLayout = dialog.getView(R.id.take_photo);
        // With 0 or less, no photo listener is attached and the photo layout keeps whatever
        // visibility the layout gives it.
        if (maxPhotoCount > 0) {
            photoLayout.setMaxCount(maxPhotoCount);
            // The photo listener is built from the activity, which is why this overload takes an
            // Activity.
            photoLayout.addTakePhotoListener(new DefaultTakePhotoListener(activity));
            photoLayout.setVisibility(View.VISIBLE);
        }
        return show(activity, dialog);
    }

    /**
     * Builds without showing, so callers can finish their own setup before passing the dialog to
     * show().
     */
    private AlertDialog edit(Context context, String title, String hint, String confirmText, String cancelText,
                             boolean cancelable, OnDialogClickListener confirmListener) {
        // The hint goes on the edit field after build, since the builder only sets texts; both
        // cancel flags follow the single cancelable argument.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setContentView(R.layout.layout_dialog_edit)
                .setText(R.id.tv_dialog_title, title)
                .setText(R.id.tv_dialog_confirm, confirmText)
                .setText(R.id.tv_dialog_cancel, cancelText)
                .setOnClickListener(R.id.tv_dialog_confirm, confirmListener)
                .setOnClickListener(R.id.tv_dialog_cancel, (d, view) -> d.dismiss())
                .setCorner(10)
                .setWidthPercent(0.85f)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelable)
                .build();
        ((EditText) dialog.getView(R.id.et_dialog_content)).setHint(hint);
        return dialog;
    }

    // ------------------------------------------------------------------ lists

    /** A bottom list of rows of itemLayout, each bound by the caller. */
    public <T> AlertDialog showListDialog(Context context, List<T> list, int itemLayout, OnBindListener<T> listener) {
        return list(context, null, list, itemLayout, listener);
    }

    /**
     * Rows fill the screen width at the bottom and come in with the given animation style; a null
     * or empty title hides the title view, and the cancel view only dismisses.
     */
    private <T> AlertDialog list(Context context, String title, List<T> items, int itemLayout, OnBindListener<T> listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setContentView(R.layout.layout_dialog_list)
                .setText(R.id.tv_dialog_title, title)
                .setOnClickListener(R.id.tv_dialog_cancel, (d, view) -> d.dismiss())
                .setWidthPercent(1.0f)
                .setGravity(Gravity.BOTTOM)
                .setAnimation(R.style.dialog_from_bottom_anim)
                .build();
        dialog.getView(R.id.tv_dialog_title).setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        RecyclerView recyclerView = dialog.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each row is handed to the caller's binder together with this dialog, which is already
        // assigned by the time rows are bound.
        recyclerView.setAdapter(new SimpleRecyclerAdapter<T>(context, items, itemLayout) {
            @Override
            protected void convert(ViewHolder holder, T item, int position) {
                listener.onBind(holder, item, position, dialog);
            }
        });
        return show(context, dialog);
    }

    /** Rows of plain labels; a tap closes the dialog and reports the row's index. */
    private AlertDialog select(Context context, String title, List<String> labels, OnDialogActionListener<Integer> listener) {
        // Example: labels ["A", "B"]; tapping B dismisses the dialog, then calls onAction(1).
        return list(context, title, labels, R.layout.layout_dialog_list_item, (holder, label, position, dialog) ->
                holder.setText(R.id.tv_name, label).setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.onAction(position);
                }));
    }

    public <T> AlertDialog showSelectParamDialog(Context context, String title, List<ParamModelBean<T>> list,
                                                 OnDialogActionListener<ParamModelBean<T>> listener) {
        // Labels are built in list order, so the tapped row's index maps straight back through
        // list.get.
        List<String> labels = new ArrayList<>();
        for (ParamModelBean<T> bean : list) {
            labels.add(bean.name);
        }
        return select(context, title, labels, position -> listener.onAction(list.get(position)));
    }

    /** The options of a template field; the listener gets the option's key in valueList. */
    public AlertDialog showWOSelectParamDialog(Context context, WOFlowTemplateBean bean, OnDialogActionListener<Integer> listener) {
        // Keys and labels are filled in the same pass, so index i of one pairs with index i of the
        // other, in the map's iteration order; a null valueList gives a dialog with no rows.
        final List<Integer> keys = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (bean.valueList != null) {
            for (Map.Entry<Integer, String> entry : bean.valueList.entrySet()) {
                keys.add(entry.getKey());
                labels.add(entry.getValue());
            }
        }
        return select(context, bean.fieldName, labels, position -> listener.onAction(keys.get(position)));
    }

    public AlertDialog showWOSelectParamDialog(Context context, DictionaryBean bean, OnDialogActionListener<DictionaryItemBean> listener) {
        // A null item list is replaced by an empty one, giving a dialog with no rows.
        final List<DictionaryItemBean> items = bean.dictionaryitemVos == null ? new ArrayList<>() : bean.dictionaryitemVos;
        List<String> labels = new ArrayList<>();
        for (DictionaryItemBean item : items) {
            labels.add(item.dictionaryitemItemname);
        }
        return select(context, bean.dictionaryDdname, labels, position -> listener.onAction(items.get(position)));
    }

    public AlertDialog showWODealActionDialog(Context context, List<WOActionBean> actions, OnDialogActionListener<WOActionBean> listener) {
        List<String> labels = new ArrayList<>();
        for (WOActionBean action : actions) {
            labels.add(action.actionName);
        }
        // The null title hides the title row.
        return select(context, null, labels, position -> listener.onAction(actions.get(position)));
    }

    public AlertDialog showOrderTypeDialog(Context context, List<WOStyleBean> styles, DialogInterface.OnDismissListener onDismissListener,
                                           MultiRecyclerAdapter.OnItemClickListener listener) {
        // Each row's text comes from WOStyleType looked up by the style's styleId; a tap dismisses
        // first, then reports the view, holder and position.
        AlertDialog dialog = list(context, "请选择工单类型", styles, R.layout.layout_dialog_list_item,
                (holder, style, position, d) -> holder.setText(R.id.tv_name, WOStyleType.getStyleById(style.styleId).styleName).setOnClickListener(v -> {
                    d.dismiss();
                    listener.onItemClick(v, holder, position);
                }));
        // Set after list() has already shown the dialog, replacing the null listener build()
        // installed; it runs when a row tap or the cancel view dismisses.
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    /** Date and time of a visit, from now on, as "yyyy-MM-dd HH:mm". */
    public void showWOSelectTheDoorOfTimeDialog(Context context, String title, OnDialogActionListener<String> listener) {
        // The context must be a FragmentActivity, because the picker is shown through its support
        // fragment manager; it is not filed in the dialog map, so releaseDialogWithContext does
        // not close it. Times before the moment of opening cannot be picked, and the chosen time
        // is formatted by a new SimpleDateFormat in the default time zone.
        new TimePickerDialog.Builder()
                .setTitleStringId(title)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setThemeColor(context.getResources().getColor(R.color.main_color))
                .setType(Type.ALL)
                .setMinMillseconds(System.currentTimeMillis())
                .setCallBack((d, millseconds) -> listener.onAction(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millseconds))))
                .build()
                .show(((FragmentActivity) context).getSupportFragmentManager(), "door_time");
    }
}
