// Stand-in for QMUI 1.x QMUIDialogAction: one button of a QMUIDialog and its click listener.
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {
    final CharSequence mText;
    final ActionListener mListener;

    public QMUIDialogAction(CharSequence text, ActionListener listener) {
        mText = text;
        mListener = listener;
    }

    public interface ActionListener {
        /** index: the action's position in the order the actions were added. */
        void onClick(QMUIDialog dialog, int index);
    }
}
