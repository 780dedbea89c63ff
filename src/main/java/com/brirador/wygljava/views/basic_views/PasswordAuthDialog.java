/*
 * Shows a non-cancelable dialog with a password field and compares the typed text with the given
 * password using an exact, case-sensitive equals. A match dismisses the dialog and calls
 * onConfirm; a mismatch shows a toast and leaves the dialog open.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 密码验证框: 输入与给定密码相同才通过 (onConfirm); 取消按钮回调 onCancel. 不可点外部关闭.
 */
public class PasswordAuthDialog {

    public static AlertDialog show(Activity activity, String title, String message, String positiveText,
                                   String negativeText, final String password, final OnActionListener listener) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint("请输入密码");
        // The positive handler is null here and the real one is attached after show. A handler
        // given to the builder would close the dialog on every tap, even with a wrong password.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, (d, which) -> listener.onCancel())
                .create();
        dialog.show();
        // getButton returns the button only once the dialog is shown, so this must follow show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // No trimming: "abc " does not match "abc".
            if (input.getText().toString().equals(password)) {
                dialog.dismiss();
                listener.onConfirm();
            } else {
                Toast.makeText(activity, "密码错误", Toast.LENGTH_SHORT).show();
            }
        });
        return dialog;
    }

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }
}
