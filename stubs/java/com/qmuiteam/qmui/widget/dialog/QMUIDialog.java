// Stand-in for QMUI 1.x QMUIDialog: a white rounded dialog; MessageDialogBuilder gives it a title, a message and a row of text actions.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context) {
        super(context, R.style.QMUI_Dialog);
    }

    public static class MessageDialogBuilder {
        private final Context mContext;
        private String mTitle;
        private CharSequence mMessage;
        private final List<QMUIDialogAction> mActions = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            mContext = context;
        }

        public MessageDialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /** Actions show left to right in the order added; the listener gets the action's index. */
        public MessageDialogBuilder addAction(CharSequence text, QMUIDialogAction.ActionListener listener) {
            mActions.add(new QMUIDialogAction(text, listener));
            return this;
        }

        public QMUIDialog create() {
            final QMUIDialog dialog = new QMUIDialog(mContext);
            int dp8 = QMUIDisplayHelper.dp2px(mContext, 8);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(3 * dp8, 3 * dp8, 2 * dp8, dp8);
            if (mTitle != null && mTitle.length() > 0) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                // Colours, sizes and paddings in this builder are fixed values, where QMUI takes
                // them from the dialog theme's attributes.
                title.setTextColor(0xFF000000);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(title);
            }
            if (mMessage != null && mMessage.length() > 0) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextColor(0xFF666666);
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                message.setPadding(0, dp8 + dp8 / 2, dp8, dp8);
                root.addView(message);
            }
            LinearLayout actions = new LinearLayout(mContext);
            actions.setGravity(Gravity.END);
            for (int i = 0; i < mActions.size(); i++) {
                final QMUIDialogAction action = mActions.get(i);
                final int index = i;
                TextView button = new TextView(mContext);
                button.setText(action.mText);
                button.setTextColor(0xFF3B7CFF);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                button.setGravity(Gravity.CENTER);
                button.setPadding(2 * dp8, 0, 2 * dp8, 0);
                button.setMinHeight(6 * dp8);
                button.setClickable(true);
                button.setOnClickListener(v -> {
                    if (action.mListener != null) {
                        action.mListener.onClick(dialog, index);
                    }
                });
                actions.addView(button);
            }
            root.addView(actions);
            dialog.setContentView(root);
            dialog.getWindow().setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        public QMUIDialog show() {
            QMUIDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
