package com.brirador.delegate.dialog.listener;

/**
 * What a selection or input dialog hands back when the user confirms.
 */
public interface OnDialogActionListener<T> {
    void onAction(T t);
}
