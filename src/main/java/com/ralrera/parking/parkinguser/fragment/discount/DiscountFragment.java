/*
 * Lists the user's coupons page by page. When opened with an order id, it lets the user pick one
 * coupon, or none, for that order and sends the choice back to the order detail screen.
 * onCreateView reads the order arguments, initRecyclerView chooses selection or browse mode from
 * the order id, and getLoadData posts the page number and size and fills the adapter from the
 * answer. pageNum, mCurrentNum and total are shared by the response handler and
 * onLoadMoreRequested to decide whether another page exists, and pull-to-refresh resets pageNum to
 * 1. Picking a row, or going back in selection mode, opens a new OrderDetailFragment carrying
 * ORDER_ID, DISCOUNT_ID and DISCOUNT_FEE.
 */
package com.ralrera.parking.parkinguser.fragment.discount;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.fragment.map.MapFragment;
import com.ralrera.parking.parkinguser.fragment.order.OrderDetailFragment;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.NumberUtil;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;
import com.ralrera.parking.parkinguser.vo.DiscountInfo;
import com.ralrera.parking.parkinguser.vo.ListTVo;
import com.ralrera.parking.parkinguser.vo.ResultT;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementing the load-more listener lets the adapter call onLoadMoreRequested when the list is
 * scrolled to its end.
 */
public class DiscountFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.discount_list_topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.discountView)
    RecyclerView mRecyclerView;
    @BindView(R.id.discount_pull_to_refresh)
    QMUIPullRefreshLayout mPullRefreshLayoutDiscount;
    @BindView(R.id.discount_emp_layout)
    QMUILinearLayout discountEmp;

    @BindView(R.id.discount_no_use)
    QMUILinearLayout discountNoUse;
    @BindView(R.id.textView1)
    TextView textView1 ;

    BaseQuickAdapter<DiscountInfo, BaseViewHolder> mItemAdapter;
    private Drawable mCheckMarkDrawable;
    /**
     * Only assigned here, so every selection state set from it starts cleared.
     */
    private boolean mIsChecked = false ;
    /**
     * Size of the last non-empty page received; onLoadMoreRequested treats a page shorter than
     * PAGE_SIZE as the final one.
     */
    int mCurrentNum = 0;
    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request, counted from 1; it advances only after a successful non-empty page, so
     * a failed or empty load asks for the same number again.
     */
    private int pageNum = 1 ;
    /**
     * Pause in milliseconds before a pull-to-refresh reloads page 1.
     */
    private static final int delayMillis = 2000;
    private String orderId ;
    /**
     * True means coupons are picked for an order and false means they are only browsed;
     * initRecyclerView sets it from orderId before any row is bound.
     */
    private boolean orderDetailPage = true ;
    /**
     * Coupon count reported by the server with each non-empty page, compared with the loaded rows
     * to stop paging.
     */
    long total = 0L ;
    /**
     * Coupon already chosen on the order page; it preselects its row and is handed back unchanged
     * when the user leaves with back.
     */
    private String discountId ;
    private String discountFee ;
    /**
     * Holds the check views of the "don't use" row and of bound rows, so a new pick can clear all
     * of them before marking one.
     */
    private List<TextView> textViewList ;
    private BigDecimal sumfee = null ;//订单金额

    @Override
    protected View onCreateView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_discount_list, null);
        ButterKnife.bind(this, v);
        Bundle arguments = getArguments() ;
        // Without arguments, orderId stays null, which selects browse mode, and sumfee stays null,
        // which turns off the threshold check in setChecked.
        if(null != arguments){
            this.orderId = arguments.getString("ORDER_ID") ;
            this.discountId = arguments.getString("DISCOUNT_ID") ;
            this.discountFee = arguments.getString("DISCOUNT_FEE") ;
            this.sumfee = new BigDecimal(arguments.getString("SUM_FEE")) ;
        }
        // Must exist before getLoadData adds textView1 and before rows bind. initRecyclerView must
        // also run before getLoadData, because the response handler uses mItemAdapter.
        textViewList = new ArrayList<>() ;
        initTopBar();
        initRecyclerView();
        getLoadData();
        return v;
    }

    /**
     * Fills one coupon row for both layouts; the check mark and its click handlers are wired only
     * in selection mode.
     */
    private void convertImpl(BaseViewHolder helper, DiscountInfo item){
        helper.setText(R.id.discount_money, NumberUtil.getMoneyNumber(item.getDiscountFee()));
        // A threshold equal to zero shows the fixed no-threshold label; any other value is
        // formatted and placed inside the minimum-spend text.
        String condition = BigDecimal.ZERO.compareTo(item.getThreshold())==0?"无门槛":"满"+NumberUtil.getMoneyNumber(item.getThreshold())+"元可用";
        helper.setText(R.id.discount_condition, condition);
        // The validity period is shown as start and end dates in yyyy-MM-dd, joined by a separator
        // character.
        String startTime = DateUtil.format(item.getStartTime(),"yyyy-MM-dd");
        String endTime = DateUtil.format(item.getEndTime(),"yyyy-MM-dd");
        helper.setText(R.id.discount_expireTime, startTime + "至" + endTime);
        helper.setText(R.id.discount_remarks, item.getRemarks());
        if(orderDetailPage){
            mCheckMarkDrawable = QMUIResHelper.getAttrDrawable(getContext(), R.attr.qmui_s_checkbox);
            // Bounds are set to the intrinsic size because setCompoundDrawables draws nothing for
            // a drawable without bounds.
            mCheckMarkDrawable.setBounds(0, 0, mCheckMarkDrawable.getIntrinsicWidth(), mCheckMarkDrawable.getIntrinsicHeight());
            final TextView textTemp = helper.getView(R.id.discount_checked);
            textTemp.setCompoundDrawables(mCheckMarkDrawable, null, null, null);
            textTemp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setChecked(item.getDiscountId(), item.getThreshold(), item.getDiscountFee(), textTemp);
                }
            });
            // Preselects the coupon the order page passed in, and clears a recycled row's check.
            textTemp.setSelected(StringUtils.isNotBlank(discountId) && discountId.equals(item.getDiscountId()));
            QMUILinearLayout myDiscountRow = helper.getView(R.id.my_discount_row) ;
            // Tapping the whole row makes the same choice as tapping its check mark.
            myDiscountRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setChecked(item.getDiscountId(), item.getThreshold(),item.getDiscountFee(), textTemp);
                }
            });
            helper.itemView.setSelected(mIsChecked);
            // Each bind appends the row's check view, so setChecked can reach every check view
            // that has been shown.
            textViewList.add(textTemp);
        }
    }

    /**
     * When the threshold check passes, clears every check view, marks the tapped one and leaves at
     * once for the order detail screen with that coupon.
     */
    private void setChecked(String discountId,BigDecimal threshold,BigDecimal discountFee, TextView checkView){
        //校验门槛
        if(discountId != null && sumfee != null){
          // compareTo gives 1 only for a larger threshold. A threshold of 30 against an order of
          // 25 returns here and changes nothing, while 25 against 25 gives 0 and the coupon is
          // accepted.
          if(threshold.compareTo(sumfee) == 1){
              return;
          }
        }
        if(CollUtil.isNotEmpty(textViewList)){
            for(TextView textTemp : textViewList){
                textTemp.setSelected(false);
            }
        }
        checkView.setSelected(true);
        gotoOrderDetail(orderId,discountId,discountFee);
    }
    /**
     * For the "don't use" row, DISCOUNT_ID is null and the zero fee is sent as "0".
     */
    private void gotoOrderDetail(String orderId,String discountId,BigDecimal discountFee){
        Bundle args = new Bundle();
        args.putString("ORDER_ID", orderId);
        args.putString("DISCOUNT_ID", discountId);
        if(discountFee != null){
            args.putString("DISCOUNT_FEE", discountFee.toString());
        }
        OrderDetailFragment fragment = new OrderDetailFragment() ;
        fragment.setArguments(args);
        getFragmentListener().startFragmentAndDestroyCurrent(fragment);
    }

    /**
     * Returns the coupon this fragment was opened with and leaves DISCOUNT_FEE out when it was
     * blank.
     */
    private void gotoOrderDetail(){
        Bundle args = new Bundle();
        args.putString("ORDER_ID", this.orderId);
        args.putString("DISCOUNT_ID", this.discountId);
        if(StringUtils.isNotBlank(discountFee)){
            args.putString("DISCOUNT_FEE", this.discountFee);
        }
        OrderDetailFragment fragment = new OrderDetailFragment() ;
        fragment.setArguments(args);
        getFragmentListener().startFragmentAndDestroyCurrent(fragment);
    }

    private void goUseDiscount(DiscountInfo item) {
        MapFragment fragment = new MapFragment();
        getFragmentListener().startFragment(fragment);
    }

    private void initRecyclerView() {
        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()){
            //重写generateDefaultLayoutParams方法
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Rows created without layout params fill the list's width and wrap their height.
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // A non-empty orderId selects the pickable layout. Otherwise the browse layout is used,
        // with a button that opens the map, and the "don't use" row is hidden because no order
        // takes a coupon.
        if(StrUtil.isNotEmpty(orderId)){
            orderDetailPage = true ;
            mItemAdapter = new BaseQuickAdapter<DiscountInfo, BaseViewHolder>(R.layout.discount_info_list_item) {
                @Override
                protected void convert(BaseViewHolder helper, DiscountInfo item) {
                    convertImpl(helper,item);
                }
            };
        }else{
            orderDetailPage = false ;
            discountNoUse.setVisibility(View.GONE);
            mItemAdapter = new BaseQuickAdapter<DiscountInfo, BaseViewHolder>(R.layout.discount_info_list_item2) {
                @Override
                protected void convert(BaseViewHolder helper, DiscountInfo item) {
                    convertImpl(helper, item);
                    QMUIRoundButton qMUIRoundButton = helper.getView(R.id.discount_checked_btn) ;
                    qMUIRoundButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goUseDiscount(item);
                        }
                    });
                }
            };
        }
        mItemAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
        // Registers this fragment for the adapter's load-more requests.
        mItemAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mItemAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mRecyclerView.setAdapter(mItemAdapter);
        // The adapter is still empty here, so mCurrentNum starts at 0. Load-more stays off until
        // the rows fill the screen.
        mCurrentNum = mItemAdapter.getData().size();
        mItemAdapter.disableLoadMoreIfNotFullPage();
        // 下拉刷新
        mPullRefreshLayoutDiscount.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                // Load-more is switched off during a refresh; a successful page 1 turns it back
                // on.
                mItemAdapter.setEnableLoadMore(false);
                // After delayMillis, pageNum goes back to 1, so the answer replaces the rows
                // instead of appending to them.
                mPullRefreshLayoutDiscount.postDelayed(() -> {
                    pageNum = 1 ;
                    getLoadData();  // 获取数据
                    mPullRefreshLayoutDiscount.finishRefresh();
                }, delayMillis);
            }
        });
    }

    private void getLoadData() {
        // Every load rewires the "don't use" row: its check drawable, a click that picks no coupon
        // with a zero fee, and another entry of textView1 in textViewList.
        mCheckMarkDrawable = QMUIResHelper.getAttrDrawable(getContext(), R.attr.qmui_s_checkbox);
        mCheckMarkDrawable.setBounds(0, 0, mCheckMarkDrawable.getIntrinsicWidth(), mCheckMarkDrawable.getIntrinsicHeight());
        textView1.setCompoundDrawables(mCheckMarkDrawable, null, null, null);
        discountNoUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChecked(null, null, BigDecimal.ZERO,textView1);
            }
        });
        textView1.setSelected(mIsChecked);
        textViewList.add(textView1);

        // The TypeReference subclass keeps the nested generic type, so the JSON answer is parsed
        // into ResultT of a ListTVo of DiscountInfo.
        Type responseType = new TypeReference<ResultT<ListTVo<DiscountInfo>>>(){}.getType();
        HashMap<String, Object> param = new HashMap<>();
        param.put("pageNo", pageNum);
        param.put("pageSize", PAGE_SIZE);
        // The loading dialog is shown before the request and dismissed in both the success and the
        // error callback.
        final QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
        loadingDialog.show() ;
        HttpUtils.doPostJson(getContext(), "https://www.parking-app.example/app_server/discount/getErrorDiscount"
                , new HttpAbstractLoginCallbackModelListener<ResultT<ListTVo<DiscountInfo>>>(getFragmentListener()) {
                    @Override
                    public void onSuccess(ResultT<ListTVo<DiscountInfo>> response) {
                        loadingDialog.dismiss();
                        // Only result code SUCCESS changes the list. Other codes leave the rows as
                        // they were and fail a pending load-more.
                        if(BaseResultStatus.SUCCESS.equals(response.getResult_code())){
                            ListTVo<DiscountInfo> result = response.getResult() ;
                            if(result != null && CollUtil.isNotEmpty(result.getData())){
                                discountEmp.setVisibility(View.GONE);
                                mPullRefreshLayoutDiscount.setVisibility(View.VISIBLE);
                                // Kept for onLoadMoreRequested: the size of this page and the
                                // server's total.
                                mCurrentNum = result.getData().size() ;
                                total = result.getTotal() ;
                                // Page 1 replaces the rows and re-enables load-more after a
                                // refresh. Later pages append and complete the pending load-more.
                                if(pageNum == 1){
                                    mItemAdapter.setNewData(result.getData());
                                    mItemAdapter.setEnableLoadMore(true);
                                }else{
                                    mItemAdapter.addData(result.getData());
                                    mItemAdapter.loadMoreComplete();
                                    mPullRefreshLayoutDiscount.setEnabled(true);
                                }
                                // After a non-empty page 1, pageNum becomes 2, so the next
                                // load-more asks for the second page.
                                pageNum++ ;
                            }else if(pageNum == 1){
                                // An empty first page hides both the list and the "don't use" row
                                // and shows the empty layout.
                                discountNoUse.setVisibility(View.GONE);
                                discountEmp.setVisibility(View.VISIBLE);
                                mPullRefreshLayoutDiscount.setVisibility(View.GONE);
                            }else{
                                // An empty later page keeps the loaded coupons and ends paging.
                                mItemAdapter.loadMoreEnd(true);
                                mPullRefreshLayoutDiscount.setEnabled(true);
                            }
                        }else{
                            mItemAdapter.loadMoreFail();
                            mPullRefreshLayoutDiscount.setEnabled(true);
                        }
                    }
                    @Override
                    public void onError(Exception e) {
                        // A network error dismisses the dialog, shows a toast, fails any pending
                        // load-more and re-enables refresh.
                        loadingDialog.dismiss();
                        ShowToast.ShowDialogFail(getContext(),mTopBar,"网络异常");
                        if(mItemAdapter != null){
                            mItemAdapter.loadMoreFail();
                        }
                        mPullRefreshLayoutDiscount.setEnabled(true);
                    }
                }, param, responseType);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off while loading more. Each branch below, or the page's answer,
        // turns it back on.
        mPullRefreshLayoutDiscount.setEnabled(false);
        // A last page of 7 rows gives 7 < 10 and ends paging. A full page with 20 rows loaded of a
        // total of 20 also ends it. With 10 rows loaded of 23, the next page is fetched.
        if (mCurrentNum < PAGE_SIZE) {
            mItemAdapter.loadMoreEnd(true);
            mPullRefreshLayoutDiscount.setEnabled(true);
        } else {
            if (mItemAdapter.getData().size() >= total) {
                mItemAdapter.loadMoreEnd(true);
                mPullRefreshLayoutDiscount.setEnabled(true);
            } else {
                getLoadData();
            }
        }
    }

    private void initTopBar() {
        // In selection mode, back returns to the order detail with the original coupon; in browse
        // mode it pops this fragment.
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> {
            if(orderDetailPage){
                gotoOrderDetail();
            }else{
                popBackStack() ;
            }
        });
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("我的优惠券");
    }

    /*
     * 监听返回键
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key and only in selection mode, returning to the order detail.
        // Every other case returns false so the key is handled elsewhere.
        if(orderDetailPage){
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                gotoOrderDetail();
                return true;
            }
        }else{
            return false;
        }
        return false;
    }
}
