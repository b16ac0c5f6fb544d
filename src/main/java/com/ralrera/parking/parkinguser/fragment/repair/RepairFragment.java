/*
 * Runs a fault-report screen. On creation it reads the parking space id from the arguments and
 * posts to the fault-list endpoint. It then fills a RecyclerView with the returned JSONObject
 * entries, showing each entry's "cText". Tapping a row makes it the single chosen entry, held in
 * clickProblem. Choosing the otherProblem entry reveals a free-text area, and choosing any other
 * entry hides and clears it. Submit checks the choice, posts problemDesc with parkingSpacesId, and
 * leaves the screen 1.5 s after success, while the top bar offers back navigation and a confirmed
 * dial of PHONE.
 */
package com.ralrera.parking.parkinguser.fragment.repair;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.util.DividerItem;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.LoginCheckUtil;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.DialogClickListener;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.repair_list)
    RecyclerView repair_list;
    /**
     * Built only after the fault list arrives, so it is null until getData succeeds.
     */
    BaseQuickAdapter<JSONObject, BaseViewHolder> mItemAdapter;
    /**
     * Reloaded on every bind, so the field only holds the drawable of the row bound last.
     */
    Drawable mCheckMarkDrawable;
    /**
     * Checkbox views of bound rows; because RecyclerView reuses row views, this holds one entry
     * per created view holder, not one per data entry.
     */
    private List<TextView> textViewList = new ArrayList<>();
    @BindView(R.id.desc_text)
    EditText desc_text;
    @BindView(R.id.problem_input_area)
    QMUILinearLayout problem_input_area;
    /**
     * Replaced by the server's faultList; adapter positions map to its indexes because addData
     * adds the entries in the same order.
     */
    List<JSONObject> data = new ArrayList<>();
    /**
     * The cText of the chosen entry; null until a row is tapped, which checkAndSubmit rejects as
     * blank.
     */
    String clickProblem = null;
    String lockId = null;
    String parkingLotId = null;
    /**
     * Stays null when the fragment has no arguments, and is put into the submit request as it is.
     */
    String parkingSpacesId = null;
    @BindView(R.id.submit)
    Button submit;
    public static final String PHONE = "12300000000";
    /**
     * Compared with each entry's cText; only the entry with this text needs a typed description
     * before submitting.
     */
    public static final String otherProblem = "其它故障";

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_repair, null);
        ButterKnife.bind(this, root);
        QMUIStatusBarHelper.setStatusBarLightMode(getBaseFragmentActivity());   //黑色状态栏
        initTopBar();
        getPositionInfo();
        getData();
        submit.setOnClickListener(this::onClick);

        return root;
    }

    private void getPositionInfo() {
        // With no arguments, parkingSpacesId keeps its null default.
        if (getArguments() == null) return;
        parkingSpacesId = getArguments().getString("parkingSpacesId");
    }

    private void getData() {
        Map<String, Object> param = new HashMap<>();
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        tipDialog.show();
        // Both callbacks dismiss the loading dialog first, so it closes on success, server error
        // or network failure alike.
        HttpUtils.doPostJson(getContext(), "https://parking-service.example/app_server/fault/faultList", new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {

            @Override
            public void onSuccess(ResultObj resultModel) {
                tipDialog.dismiss();
                if (LoginCheckUtil.checkLogin(resultModel)) {
                    return;
                }
                // Only SUCCESS is accepted; an empty result map is treated as a server error too.
                if (BaseResultStatus.SUCCESS.equals(resultModel.getResult_code()) && CollUtil.isNotEmpty(resultModel.getResult())) {
                    Map<String, Object> result = resultModel.getResult();
                    // A missing or empty faultList takes the else branch below, so the list is
                    // never built from nothing.
                    data = (List<JSONObject>) result.get("faultList");
                    if (CollUtil.isNotEmpty(data)) {
                        initRecyclerView();
                    } else {
                        ShowToast.ShowDialogFail(getContext(), mTopBar, "服务器错误");
                    }
                } else {
                    ShowToast.ShowDialogFail(getContext(), mTopBar, "服务器错误");
                }
            }

            @Override
            public void onError(Exception e) {
                tipDialog.dismiss();
                ShowToast.ShowDialogFail(getContext(), mTopBar, "网络异常");
            }
        }, param, getResultObjType());
    }

    private void initRecyclerView() {
        // The override makes each row fill the list's width and wrap its content's height.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        repair_list.setLayoutManager(layoutManager);
        repair_list.addItemDecoration(new DividerItem(getContext(), DividerItemDecoration.VERTICAL));
        mItemAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.repair_item) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                // Only the entry's cText reaches the row; selection is then matched by that text,
                // so two entries with equal text show as chosen together.
                RepairFragment.this.convertImpl(helper, item.getString("cText"));
            }
        };
        mItemAdapter.addData(data);
        mItemAdapter.setOnItemClickListener((adapter, view, position) -> setChecked(position));
        mItemAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        repair_list.setAdapter(mItemAdapter);
        // Marks the list as complete with no paging, and hides the load-more end view.
        mItemAdapter.loadMoreEnd(true);
    }

    private void convertImpl(BaseViewHolder helper, String text) {
        helper.setText(R.id.repair_name, text);
        mCheckMarkDrawable = QMUIResHelper.getAttrDrawable(getContext(), R.attr.qmui_s_checkbox);
        mCheckMarkDrawable.setBounds(0, 0, mCheckMarkDrawable.getIntrinsicWidth(), mCheckMarkDrawable.getIntrinsicHeight());
        TextView tv = helper.getView(R.id.repair_check);
        tv.setCompoundDrawables(mCheckMarkDrawable, null, null, null);
        // A row bound again, or reused for another entry, shows whether its own entry is chosen.
        tv.setSelected(text.equals(clickProblem));
        // Each row's checkbox is kept once, so setChecked can clear them all.
        if (!textViewList.contains(tv)) textViewList.add(tv);
    }

    private void setChecked(int position) {
        // Taps before any row has been bound are ignored.
        if (CollUtil.isEmpty(textViewList)) return;
        for (TextView tv : textViewList) {
            tv.setSelected(false);
        }
        // The tapped row's own checkbox; position also indexes data.
        repair_list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.repair_check).setSelected(true);
        // For example, tapping position 2 reads data[2]; if its cText equals otherProblem, the
        // input area below becomes visible.
        clickProblem = data.get(position).getString("cText");

        if (otherProblem.equals(clickProblem)) {       //其它故障展开输入故障描述的框
            problem_input_area.setVisibility(View.VISIBLE);
        } else {
            problem_input_area.setVisibility(View.GONE);
            // Hiding the area also empties it, so returning to otherProblem later starts from a
            // blank description.
            desc_text.setText("");              //清空故障描述
        }
    }


    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));

        // The dialer opens only after the dialog's confirm button; cancel does nothing.
        mTopBar.addRightImageButton(R.mipmap.phone, R.id.topbar_phone).setOnClickListener(v ->
                ShowToast.ShowDialog(getContext(), new DialogClickListener("提示", "您即将要拨打客服电话：" + PHONE, "确定", "取消") {
                    @Override
                    public void onConfirm(QMUIDialog dialog) {
                        super.onConfirm(dialog);
                        call(PHONE);
                    }
                }));
        mTopBar.setTitle("我要报修");
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    final void call(String phone) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));

        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {        //提交数据
            checkAndSubmit();
        }
    }

    /**
     * Picks problemDesc in three cases: otherProblem takes the trimmed typed text and refuses
     * blank input, no choice refuses, and any other choice sends its cText. For example, choosing
     * an entry whose text is not otherProblem submits that text and ignores desc_text.
     */
    private void checkAndSubmit() {
        String problemDesc = null;
        if (otherProblem.equals(clickProblem)) {        //其它问题
            problemDesc = desc_text.getText().toString().trim();
            if (StrUtil.isBlank(problemDesc)) {
                ShowToast.ShowDialogFail(getContext(), submit, "输入内容不能为空");
                return;
            }
        } else if (StrUtil.isBlank(clickProblem)) {
            ShowToast.ShowDialogFail(getContext(), submit, "请选择一个故障描述");
            return;
        } else {
            problemDesc = clickProblem;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("problemDesc", problemDesc);
        param.put("parkingSpacesId", this.parkingSpacesId);

        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        tipDialog.show();
        HttpUtils.doPostJson(getContext(), "https://parking-service.example/app_server/repair/add", new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {

            @Override
            public void onSuccess(ResultObj resultModel) {
                tipDialog.dismiss();
                if (LoginCheckUtil.checkLogin(resultModel)) {
                    return;
                }
                // Only SUCCESS counts as accepted; any other code shows a generic failure.
                if (BaseResultStatus.SUCCESS.equals(resultModel.getResult_code())) {
                    ShowToast.ShowDialogSuccess(getContext(), submit, "提交成功");
                    // Posting on the button delays popBackStack by 1500 ms, so the success tip can
                    // be seen before the screen closes.
                    submit.postDelayed(() -> {
                        RepairFragment.this.popBackStack();
                    }, 1500);
                } else {
                    ShowToast.ShowDialogFail(getContext(), submit, "服务器错误");
                }
            }

            @Override
            public void onError(Exception e) {
                tipDialog.dismiss();
                ShowToast.ShowDialogFail(getContext(), submit, "网络异常");
            }
        }, param, getResultObjType());
    }

}
