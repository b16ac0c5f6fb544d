/*
 * Holds the texts for ShowToast.ShowDialog and the two button actions it calls. The shorter
 * constructors fill the confirm text with 确定 and the cancel text with 取消. A subclass that
 * overrides onConfirm or onCancel must dismiss the dialog itself if the dialog should close.
 */
package com.ralrera.parking.parkinguser.util.callback;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * Title, message and button texts of a message dialog shown by ShowToast.ShowDialog. Both
 * buttons close the dialog; override onConfirm for the action.
 */
public class DialogClickListener {
    private final String title;
    private final String message;
    private final String confirm;
    private final String cancel;

    public DialogClickListener(String title, String message) {
        this(title, message, "确定");
    }

    public DialogClickListener(String title, String message, String confirm) {
        this(title, message, confirm, "取消");
    }

    public DialogClickListener(String title, String message, String confirm, String cancel) {
        this.title = title;
        this.message = message;
        this.confirm = confirm;
        this.cancel = cancel;
    }

    /**
     * This only dismisses the dialog. An override that skips super.onConfirm leaves the dialog
     * open.
     */
    public void onConfirm(QMUIDialog dialog) {
        dialog.dismiss();
    }

    public void onCancel(QMUIDialog dialog) {
        dialog.dismiss();
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirm() {
        return confirm;
    }

    public String getCancel() {
        return cancel;
    }
}
