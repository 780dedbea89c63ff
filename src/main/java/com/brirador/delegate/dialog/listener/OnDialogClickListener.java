/*
 * A button tap in an AlertDialog, given the dialog so the handler can dismiss it.
 */
package com.brirador.delegate.dialog.listener;

import android.view.View;

import com.brirador.delegate.dialog.AlertDialog;

public interface OnDialogClickListener {
    void onClick(AlertDialog dialog, View view);
}
