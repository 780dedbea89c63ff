/*
 * A chained builder collects item labels and callbacks in two parallel lists. It then builds a
 * standard AlertDialog list with an optional title and a cancel button that only closes the
 * dialog. Tapping item n dismisses the dialog and calls the nth callback with that item's label.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项列表对话框: 每项一个回调.
 */
public class ItemAlertDialog {

    public static class ItemBuilder {
        private final Context context;
        private String title;
        private final List<String> items = new ArrayList<String>();
        private final List<Callback> callbacks = new ArrayList<Callback>();

        public ItemBuilder(Context context) {
            this.context = context;
        }

        public ItemBuilder addTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Call order sets display order. A null callback is allowed; tapping that item then only
         * dismisses.
         */
        public ItemBuilder addItem(String item, Callback callback) {
            items.add(item);
            callbacks.add(callback);
            return this;
        }

        public AlertDialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null) {
                builder.setTitle(title);
            }
            // which is the tapped index; it matches both lists because addItem appends to them
            // together.
            builder.setItems(items.toArray(new String[0]), (dialog, which) -> {
                dialog.dismiss();
                if (callbacks.get(which) != null) {
                    callbacks.get(which).onItemClick(items.get(which));
                }
            });
            builder.setNegativeButton("取消", null);
            return builder.create();
        }

        /**
         * Builds a new dialog on every call, from the items added so far.
         */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public interface Callback {
            void onItemClick(String item);
        }
    }
}
