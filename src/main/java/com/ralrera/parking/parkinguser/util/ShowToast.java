/*
 * Wraps Android toasts and QMUI dialogs in static calls. Message dialogs take their texts and
 * button actions from a DialogClickListener. Tip dialogs show an icon and a word, and a task
 * posted on the given view dismisses them after 1500 ms unless a duration is passed.
 */
package com.ralrera.parking.parkinguser.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.ralrera.parking.parkinguser.util.callback.DialogClickListener;

/**
 * Toasts, message dialogs and tip dialogs that close themselves.
 */
public class ShowToast {
    private static final int TIP_MILLIS = 1500;

    public static void ShowShorttoast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowLongtoast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ShowDialog(Context context, DialogClickListener listener) {
        // The cancel action is added before the confirm action, so it comes first in the dialog.
        // The action index QMUI passes to the handlers is ignored.
        new QMUIDialog.MessageDialogBuilder(context)
                .setTitle(listener.getTitle())
                .setMessage(listener.getMessage())
                .addAction(listener.getCancel(), (dialog, index) -> listener.onCancel(dialog))
                .addAction(listener.getConfirm(), (dialog, index) -> listener.onConfirm(dialog))
                .create()
                .show();
    }

    public static void ShowDialogSuccess(Context context, View view, String message) {
        ShowDialogSuccess(context, view, message, TIP_MILLIS);
    }

    public static void ShowDialogSuccess(Context context, View view, String message, int millis) {
        showTip(context, view, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, message, millis);
    }

    public static void ShowDialogFail(Context context, View view, String message) {
        ShowDialogFail(context, view, message, TIP_MILLIS);
    }

    public static void ShowDialogFail(Context context, View view, String message, int millis) {
        showTip(context, view, QMUITipDialog.Builder.ICON_TYPE_FAIL, message, millis);
    }

    public static void ShowDialogInfo(Context context, View view, String message) {
        ShowDialogInfo(context, view, message, TIP_MILLIS);
    }

    public static void ShowDialogInfo(Context context, View view, String message, int millis) {
        showTip(context, view, QMUITipDialog.Builder.ICON_TYPE_INFO, message, millis);
    }

    private static void showTip(Context context, View view, int iconType, String message, int millis) {
        QMUITipDialog dialog = new QMUITipDialog.Builder(context)
                .setIconType(iconType)
                .setTipWord(message)
                .create();
        dialog.show();
        // The dismissal is posted through the view's handler rather than a timer, so it runs on
        // the main thread. With the default, a tip shown at time t closes at t + 1500 ms.
        view.postDelayed(dialog::dismiss, millis);
    }
}
