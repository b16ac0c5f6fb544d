/*
 * Screen listing the user's saved licence plates, with add and delete. getHistory posts to the
 * licence history service. When the reply is a success and holds a history array, it replaces
 * dataList, hands the list to the adapter and switches between the empty-state view and the list.
 * It runs when the view is created, on each resume, after a pull-to-refresh and after a successful
 * delete. Adding opens CarNumberAddFragment, but only while fewer than five plates are shown.
 * Deleting asks for confirmation, then posts the plate as oldCarNumber and reloads the list.
 */
package com.ralrera.parking.parkinguser.fragment.carnumber;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.base.BaseRecyclerAdapter;
import com.ralrera.parking.parkinguser.base.RecyclerViewHolder;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.DialogClickListener;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CarNumberFragment extends BaseFragment {
    @BindView(R.id.car_number_top_bar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.car_number_pull_to_refresh)
    QMUIPullRefreshLayout mPullRefreshLayout;

    @BindView(R.id.car_number_recycler_view)
    RecyclerView mListView;

    @BindView(R.id.no_carnumber_view)
    QMUILinearLayout noCarNumberView;

    /**
     * Built in initView with no data; rows arrive only through setData in getHistory.
     */
    private BaseRecyclerAdapter<String> mAdapter;

    /**
     * Backs both the adapter and the five-plate check on the add button; only getHistory writes to
     * it.
     */
    List<String> dataList = new ArrayList<>(5);


    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_car_number, null);
        ButterKnife.bind(this, view);
        initTopBar();
        initView();
        // onResume also calls getHistory, so opening the screen sends two requests. Each loaded
        // history clears and refills dataList.
        getHistory();
        return view;
    }

    /**
     * 重写onResume方法
     */
    @Override
    public void onResume() {
        super.onResume();
        getHistory();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack()
        );
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.addRightImageButton(R.mipmap.add, R.id.topbar_right_add).setOnClickListener(
                v -> {
                    // size() > 4 means five or more plates: with 5 saved the limit dialog appears,
                    // with 4 the add screen opens.
                    if (dataList.size() > 4) {
                        ShowToast.ShowDialog(getContext(), new DialogClickListener("车牌数量说明", "一个账号最多只能添加5个车牌号"));
                    } else {
                        startFragment(new CarNumberAddFragment());
                    }
                });
        mTopBar.setTitle("我的车牌");

    }

    private void initView() {
        // Until a history arrives, the empty-state view is shown and the list is hidden.
        noCarNumberView.setVisibility(View.VISIBLE);
        mPullRefreshLayout.setVisibility(View.GONE);
        // The override makes rows created without layout params fill the list's width and wrap
        // their height.
        mListView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        mAdapter = new BaseRecyclerAdapter<String>(getContext(), null) {

            @Override
            public void bindViewHolder(RecyclerViewHolder holder, int position, String data) {
                // Eight-character numbers get the green border and background, and any other
                // length gets the blue ones; a blank string also takes the blue branch.
                if (StringUtils.isNotBlank(data) && data.length() == 8) {
                    ((QMUILinearLayout)holder.itemView.findViewById(R.id.content_out_border)).setBorderColor(ContextCompat.getColor(CarNumberFragment.this.getContext(),R.color.contents_text));
                    holder.itemView.findViewById(R.id.content).setBackground(ContextCompat.getDrawable(CarNumberFragment.this.getContext(),R.drawable.green_plate_text_view_shape));
                } else {
                    ((QMUILinearLayout)holder.itemView.findViewById(R.id.content_out_border)).setBorderColor(ContextCompat.getColor(CarNumberFragment.this.getContext(),R.color.blue_shape_border_color));
                    holder.itemView.findViewById(R.id.content).setBackground(ContextCompat.getDrawable(CarNumberFragment.this.getContext(),R.drawable.blue_plate_text_view_shape));

                }
                // The first two characters are split from the rest, so a stored "AB12345" shows as
                // "AB · 12345".
                holder.setText(R.id.content, (data.substring(0,2)+" · "+data.substring(2)));
                ((QMUILinearLayout) holder.itemView).setRadiusAndShadow((int) getResources().getDimension(R.dimen.dp_6), (int) getResources().getDimension(R.dimen.dp_10), 0.4f);
                // The delete listener is set again on every bind, so a recycled row always deletes
                // the plate it currently shows.
                holder.itemView.findViewById(R.id.delete).setOnClickListener(view -> ShowToast.ShowDialog(CarNumberFragment.this.getContext(), new DialogClickListener("提示", "确定要删除吗？", "删除", "取消") {
                    @Override
                    public void onConfirm(QMUIDialog dialog) {
                        super.onConfirm(dialog);
                        // data is the plate bound to this row; the request goes out only after the
                        // user confirms.
                        deleteCarNumber(data, position);
                    }
                }));
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.list_car_number_item;
            }
        };

        mListView.setAdapter(mAdapter);

        mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {

            }

            @Override
            public void onMoveRefreshView(int offset) {

            }

            @Override
            public void onRefresh() {
                // After a fixed 2000 ms delay the history is requested, and the refresh indicator
                // ends right away without waiting for the reply.
                mPullRefreshLayout.postDelayed(() -> {
                            getHistory();
                            mPullRefreshLayout.finishRefresh();
                        },
                        2000);
            }
        });
    }

    private void getHistory() {
        // Sent as an empty map; the request carries no parameters of its own.
        HashMap map = new HashMap();
        HttpUtils.doPostJson(getContext(), "https://api.example/parking_server/userInfo/getLicenseHistory",
                new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {
                    @Override
                    public void onSuccess(ResultObj resultObj) {
                        // A null reply or any code other than "0" shows the failure toast and
                        // leaves the list unchanged.
                        if (resultObj != null && BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
                            // A reply without a result, or without a history entry, shows the
                            // no-data toast and also leaves the list and views alone.
                            if (resultObj.getResult() != null && resultObj.getResult().get("history") != null) {

                                // The cast expects history to be a JSON array, and each element is
                                // cast to String below.
                                JSONArray array = (JSONArray) resultObj.getResult().get("history");
                                // An empty array shows the empty-state view and hides the list; a
                                // non-empty one does the reverse.
                                if (array.size() > 0) {
                                    noCarNumberView.setVisibility(View.GONE);
                                    mPullRefreshLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noCarNumberView.setVisibility(View.VISIBLE);
                                    mPullRefreshLayout.setVisibility(View.GONE);
                                }
                                // Only a loaded history replaces the list, so a failure keeps the
                                // shown plates and the five-plate check.
                                dataList.clear();
                                for (Object historyItem : array) {
                                    dataList.add((String) historyItem);
                                }
                                // The same dataList instance is passed on every load.
                                mAdapter.setData(dataList);
                            } else {
                                ShowToast.ShowShorttoast(getContext(), "暂无数据");
                            }
                        } else {
                            ShowToast.ShowLongtoast(getContext(), "数据获取失败!");
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        // A network error keeps the current list and only shows a toast.
                        ShowToast.ShowLongtoast(getContext(), "网络异常!");
                    }
                }, map, getResultObjType());

    }

    /**
     * Deletes one plate by posting it as oldCarNumber to the URL that CarNumberAddFragment uses
     * for adding.
     */
    final void deleteCarNumber(String carNumber, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("oldCarNumber", carNumber);
        HttpUtils.doPostJson(getContext(), "https://api.example/parking_server/userInfo/updateLicenseHistory",
                new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {
                    @Override
                    public void onSuccess(ResultObj resultObj) {
                        // On code "0" the list is reloaded from the server rather than dropping
                        // the row locally, so the shown plates match the server's.
                        if (BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
                            getHistory();
                        } else {
                            // Any other code leaves the row in place.
                            ShowToast.ShowLongtoast(getContext(), "删除失败!");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ShowToast.ShowLongtoast(getContext(), "网络异常!");
                    }
                }, map, getResultObjType());

    }
}
