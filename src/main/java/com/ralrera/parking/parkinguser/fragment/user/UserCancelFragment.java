/*
 * Shows the account-cancellation screen: a top bar with a back button and a single cancel button.
 * Tapping the button opens a confirmation dialog, and confirming it calls accountCancel, which
 * posts to the account-cancel endpoint behind a loading tip. The response callback dismisses the
 * tip and then branches on the result code. On success it clears the stored cookie preference and
 * shows a success dialog; on any other code it shows the server's message, and a network error
 * shows a long toast.
 */
package com.ralrera.parking.parkinguser.fragment.user;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.DialogClickListener;
import com.ralrera.parking.parkinguser.util.callback.HttpCallbackModelListener;

import java.util.HashMap;

public class UserCancelFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.user_cancel)
    TextView user_cancel;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_cancel, null);
        // Binding has to happen before initTopBar and the listener setup, because both read the
        // @BindView fields, which are null until ButterKnife fills them.
        ButterKnife.bind(this, rootView);
        initTopBar();
        // The fragment itself is the listener, so the button's taps go to onClick below.
        user_cancel.setOnClickListener(this);

        return rootView;
    }


    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("注销账号");
    }

    @Override
    public void onClick(View v) {
        // Only user_cancel is registered with this listener; any other id falls through and does
        // nothing.
        if (v.getId() == R.id.user_cancel) {
            // The request is sent only from onConfirm, so dismissing through the second button
            // ("我再想想") leaves the account untouched and sends nothing.
            ShowToast.ShowDialog(getContext(), new DialogClickListener("提示", "尊敬的用户，六个月只能注销一次，如果您确定注销，在满足法律法规要求的最短保留期限要求的情况下，我们将对您的个人信息进行删除或匿名化处理。发起注销之后，请您退出APP，确定要注销吗？", "确定注销", "我再想想") {
                @Override
                public void onConfirm(QMUIDialog dialog) {
                    super.onConfirm(dialog);
                    accountCancel();
                }
            });
        }

    }

    private void accountCancel() {
        // No entries are ever put in this map, so the request carries an empty parameter map.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // The tip dialog is created and shown before the request starts, and both callbacks
        // capture it, so it is dismissed on success and on error alike.
        QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在提交").create();
        tipDialog.show();

        HttpUtils.doPostJson(getContext(), "https://www.parkingapp.example/app_server/userInfo/accountCancel", new HttpCallbackModelListener<String>() {

            @Override
            public void onFinish(String data) {
                // Dismissing first stops the loading tip from staying on screen under the result
                // dialog or toast.
                tipDialog.dismiss();
                // The raw response text is mapped onto ResultObj, whose result code picks the
                // branch and whose message is shown on failure.
                ResultObj resultObj = JSONObject.parseObject(data, ResultObj.class);
                // Comparing from the constant keeps a null result code from throwing. Any code
                // other than BaseResultStatus.SUCCESS ("0") is shown as a failure with the server's
                // message.
                if (BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
                    // The stored cookie is removed only after the server reports success, so a
                    // failed or rejected request keeps the local session.
                    SessionUtil.removeCookiePreference(getContext());
                    ShowToast.ShowDialogSuccess(getContext(), user_cancel, "注销流程发起成功，您可以直接退出APP。");
                } else {
                    ShowToast.ShowDialogFail(getContext(), user_cancel, resultObj.getResult_message());
                }
            }

            @Override
            public void onError(Exception e) {
                // The tip is dismissed here as well, because the success path never runs when the
                // request fails.
                tipDialog.dismiss();
                ShowToast.ShowLongtoast(getContext(), "网络异常");
            }
        }, hashMap);
    }
}
