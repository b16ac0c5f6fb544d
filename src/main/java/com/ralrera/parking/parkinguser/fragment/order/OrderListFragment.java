/*
 * Shows the user's current orders as a paged list with pull-to-refresh, and opens or deletes an
 * order on click or long press. onCreateView binds views, builds the top bar and adapter, then
 * requests the first page. Every request posts pageNo and pageSize. On success, page 1 replaces
 * the list, later pages are appended, and pageNum advances. The load callback,
 * onLoadMoreRequested, refresh and delete share pageNum, mCurrentNum and total. Pull-to-refresh is
 * disabled while a load-more is running and re-enabled when it ends or fails.
 */
package com.ralrera.parking.parkinguser.fragment.order;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.DialogClickListener;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;
import com.ralrera.parking.parkinguser.vo.ListTVo;
import com.ralrera.parking.parkinguser.vo.OrderInfoVo;
import com.ralrera.parking.parkinguser.vo.ResultT;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The adapter calls onLoadMoreRequested when the list scrolls to its end, because it is registered
 * with this fragment as its load-more listener.
 */
public class OrderListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Rows requested per page. Also the size of a full page, and the number of items shown without
     * the slide-in animation.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Delay before a pull-to-refresh reloads. After a delete, a quarter of it (500 ms) is used.
     */
    private static final int delayMillis = 2000;
    @BindView(R.id.order_pull_to_refresh)
    QMUIPullRefreshLayout mPullRefreshLayout;
    // 内容区域
    @BindView(R.id.orderRecyclerView)
    RecyclerView mRecyclerView;
    // 顶部topBar
    @BindView(R.id.order_list_topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.no_order_view)
    QMUILinearLayout noOrderView;
    // item
    BaseQuickAdapter<OrderInfoVo, BaseViewHolder> mItemAdapter;
    /**
     * Size of the most recently received page. A value below PAGE_SIZE marks that page as the
     * last: after pages of 10 then 3, the next load-more ends because 3 < 10.
     */
    int mCurrentNum = 0;
    /**
     * Next page number to request. It starts at 1, advances only after a successful load, and is
     * reset to 1 by refresh and by a successful delete.
     */
    private int pageNum = 1;
    /**
     * Total order count reported by the last successful response. Load-more stops once the adapter
     * holds this many items.
     */
    long total = 0;

    @Override
    protected View onCreateView() {
        // Inflated without a parent. The fragment base class attaches the returned view.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_order_list, null);
        ButterKnife.bind(this, root);
        initTopBar();
        initRecyclerView();
        // Runs after initRecyclerView because the response callback uses mItemAdapter and the
        // bound views.
        getLoadData();
        return root;
    }

    private void initRecyclerView() {
        // The empty placeholder shows until a response reports a non-zero total.
        noOrderView.setVisibility(View.VISIBLE);
        mPullRefreshLayout.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // 适配recyclerView 宽度为match parent
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // 初始化item实体
        mItemAdapter = new BaseQuickAdapter<OrderInfoVo, BaseViewHolder>(R.layout.order_info_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, OrderInfoVo item) {
                // Fills one row. Creation time is shown to the second; the text and money fields
                // are taken from the item as is.
                helper.setText(R.id.order_text_time, DateUtil.format(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                helper.setText(R.id.order_text_state, item.getOrderStatus());
                helper.setText(R.id.order_parkingLotName, item.getParkingLotName());
                helper.setText(R.id.order_text_money, item.getUnitCountText());
                // A status above 4 gets the gray icon, except 8. For example, 5 and 9 are gray,
                // while 4 and 8 use the normal icon.
                if (item.getStatusVaule() > 4 && item.getStatusVaule() != 8) {
                    helper.setImageDrawable(R.id.order_img, getResources().getDrawable(R.mipmap.btc_gray));
                } else {
                    helper.setImageDrawable(R.id.order_img, getResources().getDrawable(R.mipmap.btc));
                }
            }
        };
        // 处理点击事件
        mItemAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The detail screen receives only the order id, under the key ORDER_ID.
            Bundle arguments = new Bundle();
            arguments.putString("ORDER_ID", mItemAdapter.getItem(position).getOrderId());
            OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
            orderDetailFragment.setArguments(arguments);
            getFragmentListener().startFragment(orderDetailFragment);
        });
        // 长按删除订单
        mItemAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Returning true consumes the long press, so it only asks to delete the order.
            deleteOrder(mItemAdapter.getItem(position).getOrderId());
            return true;
        });
        //加载更多
        mItemAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // 设置列表item加载动画
        mItemAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        // 设置加载到达个数时不适用加载动画
        mItemAdapter.setNotDoAnimationCount(PAGE_SIZE);
        mRecyclerView.setAdapter(mItemAdapter);
        // The adapter is still empty here, so this is 0 until the first page arrives.
        mCurrentNum = mItemAdapter.getData().size();
        // With no rows yet, load-more stays off until a page-1 response turns it back on.
        mItemAdapter.disableLoadMoreIfNotFullPage();
        //刷新事件
        mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {

            }

            @Override
            public void onMoveRefreshView(int offset) {

            }

            @Override
            public void onRefresh() {
                // Load-more is turned off during a refresh, so an append cannot race the page-1
                // reload. finishRefresh runs as soon as the request is sent, not when it returns.
                mItemAdapter.setEnableLoadMore(false);
                mPullRefreshLayout.postDelayed(() -> {
                    pageNum = 1;
                    getLoadData();
                    mPullRefreshLayout.finishRefresh();
                }, delayMillis);
            }
        });
    }

    private void getLoadData() {
        // A new loading dialog is created for each request and dismissed in both the error and
        // success callbacks.
        QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        loadingDialog.show();
        // The TypeReference keeps the full generic type, so the response parses into
        // ResultT<ListTVo<OrderInfoVo>>.
        Type type = new TypeReference<ResultT<ListTVo<OrderInfoVo>>>() {
        }.getType();
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNum);
        map.put("pageSize", PAGE_SIZE);
        HttpUtils.doPostJson(getContext(), "https://parking-service.example/server/order/currentOrder", new HttpAbstractLoginCallbackModelListener<ResultT<ListTVo<OrderInfoVo>>>(getFragmentListener()) {
            @Override
            public void onError(Exception e) {
                // loadMoreFail lets the user retry a failed append. Re-enabling pull undoes the
                // disable from onLoadMoreRequested. pageNum is left unchanged, so a retry asks for
                // the same page.
                loadingDialog.dismiss();
                ShowToast.ShowDialogFail(getContext(), mTopBar, "网络异常");
                if (mItemAdapter != null) {
                    mItemAdapter.loadMoreFail();
                }
                mPullRefreshLayout.setEnabled(true);
            }

            @Override
            public void onSuccess(ResultT<ListTVo<OrderInfoVo>> resp) {
                loadingDialog.dismiss();
                // Only result code "0" is applied. Any other code leaves the list, total and
                // pageNum unchanged, with no message shown, and fails a pending load-more.
                if (BaseResultStatus.SUCCESS.equals(resp.getResult_code())) {
                    ListTVo<OrderInfoVo> result = resp.getResult();
                    // Recorded for onLoadMoreRequested, which treats a short page as the end of
                    // the list.
                    mCurrentNum = result.getData().size();
                    total = result.getTotal();
                    // Swaps the placeholder and the list on total alone, so a later page can hide
                    // or show them too.
                    if (total == 0) {
                        noOrderView.setVisibility(View.VISIBLE);
                        mPullRefreshLayout.setVisibility(View.GONE);
                    } else {
                        noOrderView.setVisibility(View.GONE);
                        mPullRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    // Page 1 replaces the whole list and re-enables the load-more that refresh
                    // turned off. Later pages append, close the loading footer and give
                    // pull-to-refresh back.
                    if (pageNum == 1) {
                        mItemAdapter.setNewData(result.getData());
                        mItemAdapter.setEnableLoadMore(true);
                    } else {
                        mItemAdapter.addData(result.getData());
                        mItemAdapter.loadMoreComplete();
                        mPullRefreshLayout.setEnabled(true);
                    }
                    // Advanced after any successful load. Page 1 arrives, pageNum becomes 2, and
                    // the next load-more asks for page 2.
                    pageNum++;
                } else {
                    mItemAdapter.loadMoreFail();
                    mPullRefreshLayout.setEnabled(true);
                }
            }
        }, map, type);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled first, so a reset to page 1 cannot interleave with this
        // append. Every branch re-enables it, directly or in the response.
        mPullRefreshLayout.setEnabled(false);
        // Both checks stop paging. Example with total 23: pages of 10 and 10 give 20 < 23, so page
        // 3 is requested. It returns 3 rows, and the next call stops because 3 < 10. With total
        // 20, the second check stops at 20 ≥ 20. loadMoreEnd(true) ends paging without showing an
        // end footer.
        if (mCurrentNum < PAGE_SIZE) {
            mItemAdapter.loadMoreEnd(true);
            mPullRefreshLayout.setEnabled(true);
        } else if (mItemAdapter.getData().size() >= total) {
            mItemAdapter.loadMoreEnd(true);
            mPullRefreshLayout.setEnabled(true);
        } else {
            getLoadData();
        }
    }

    private void initTopBar() {
        // 返回按钮
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("我的订单");
    }


    /**
     * Nothing is sent until the user confirms the dialog. Cancelling leaves the order and the list
     * untouched.
     */
    private void deleteOrder(String orderId) {
        DialogClickListener dialogClickListener = new DialogClickListener("删除订单", "您确定要删除订单吗？", "确认", "取消") {
            @Override
            public void onConfirm(QMUIDialog dialog) {
                super.onConfirm(dialog);
                Map<String, Object> map = new HashMap<>();
                map.put("orderId", orderId);
                QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在加载")
                        .create();
                loadingDialog.show();
                // The delete response arrives as a raw string and is parsed into ResultObj here,
                // unlike the list request, which passes a parse type.
                HttpUtils.doPostJson(getContext(), "https://parking-service.example/server/order/deleteOrder", new HttpAbstractLoginCallbackModelListener<String>(getFragmentListener()) {
                    @Override
                    public void onError(Exception e) {
                        loadingDialog.dismiss();
                        ShowToast.ShowDialogFail(getContext(), mTopBar, "网络异常");
                    }

                    @Override
                    public void onSuccess(String body) {
                        loadingDialog.dismiss();
                        ResultObj resultObj = JSONObject.parseObject(body, ResultObj.class);
                        if (BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
                            // The immediate call requests the current pageNum. The delayed block
                            // then resets pageNum to 1 and reloads page 1, which replaces the
                            // list.
                            getLoadData();
                            //刷新
                            mItemAdapter.setEnableLoadMore(false);
                            mPullRefreshLayout.postDelayed(() -> {
                                pageNum = 1;
                                getLoadData();
                                mPullRefreshLayout.finishRefresh();
                            }, delayMillis / 4);
                        } else {
                            // Any non-success code shows a generic error and leaves the list as it
                            // is.
                            ShowToast.ShowDialogFail(getContext(), mTopBar, "发生错误");
                        }
                    }
                }, map);
            }
        };
        ShowToast.ShowDialog(getContext(), dialogClickListener);
    }
}
