/*
 * Runs a pending parking reservation: on view creation it posts the booking request built from the
 * fragment arguments and, one second later, starts a 60-second countdown shown on the circular
 * progress bar. Timer ticks go through ProgressHandler, which holds only a weak reference to the
 * bar. Whichever happens first ends the screen: the request callback routes to the success or fail
 * fragment, or the timer's onFinish routes to the fail fragment with a timeout message. onDestroy
 * cancels the timer and clears queued handler work, so nothing fires after the screen is gone.
 */
package com.ralrera.parking.parkinguser.fragment.reserved;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ReservedProgressFragment extends BaseFragment {
    @BindView(R.id.reserve_progress_top_bar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.circleProgressBar)
    QMUIProgressBar mCircleProgressBar;
    /**
     * Message code that ProgressHandler accepts; messages with any other what value are ignored.
     */
    protected static final int NEXT = 0x10001;
    /**
     * Static nested handler with no reference to the fragment, created when the fragment is
     * constructed and so bound to that thread's Looper.
     */
    private ProgressHandler myHandler = new ProgressHandler();
    /**
     * Null until startTime runs and again after onDestroy, which is why onDestroy checks it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Kept from the arguments so the success branch can pass it on unchanged; the success fragment
     * builds its guide-map image names from it.
     */
    private String groupCode;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_parking_reserved_progress, null);
        // Binding must come before init and initTopBar, because both dereference the bound views.
        ButterKnife.bind(this, root);
        init();
        initTopBar();
        // The timer starts one second after the view is built. The first tick is therefore posted
        // after the view and handler are bound. It goes through myHandler so onDestroy can drop it.
        myHandler.postDelayed(this::startTime, 1000);
        return root;
    }

    private void initTopBar() {
        mTopBar.setBackground(ContextCompat.getDrawable(ReservedProgressFragment.this.getContext(), R.mipmap.topbk));
        mTopBar.setTitle("车位预订");
    }

    /**
     * 多线程更新view
     */
    private static class ProgressHandler extends Handler {
        /**
         * Set by setProgressBar in init; if the bar has been garbage collected, updates are
         * silently dropped.
         */
        private WeakReference<QMUIProgressBar> weakCircleProgressBar;

        void setProgressBar(QMUIProgressBar progressBar) {
            this.weakCircleProgressBar = new WeakReference<>(progressBar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only NEXT messages update the bar, and arg1 carries elapsed seconds rather than
            // remaining ones.
            if (msg.what == NEXT && !Thread.currentThread().isInterrupted()) {
                if (weakCircleProgressBar.get() != null) {
                    weakCircleProgressBar.get().setProgress(msg.arg1);
                }
            }
        }

    }

    private void startTime() {
        // 60,000 ms in total with a tick every 1,000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second: 45,300 ms left gives 45, so progress
                // is 60 - 45 = 15 and the bar reads "15S".
                int secondsLeft = (int) (millisUntilFinished / 1000);
                Message msg = new Message();
                msg.what = NEXT;
                msg.arg1 = 60 - secondsLeft;
                // The update is queued on myHandler instead of touching the bar directly, so
                // removeCallbacksAndMessages in onDestroy also discards pending updates.
                myHandler.sendMessage(msg);
            }

            // Timeout path: after 60 s with no answer, the fail fragment gets only an errorMsg.
            public void onFinish() {
                Bundle bundle = new Bundle();
                bundle.putString("errorMsg", "网络超时,请重试");
                ReservedFailFragment fail = new ReservedFailFragment();
                fail.setArguments(bundle);
                startFragmentAndDestroyCurrent(fail);
            }
        };
        countDownTimer.start();
    }

    private void init() {
        // The bar's label is the raw progress value with an S suffix, i.e. elapsed seconds.
        mCircleProgressBar.setQMUIProgressBarTextGenerator((progressBar, value, maxValue) -> value + "S");
        myHandler.setProgressBar(mCircleProgressBar);
        Map<String, Object> map = new HashMap<>();
        // getArguments must be non-null and hold these keys; the map keys are the server field
        // names, including reseveTime as spelled, licencePlate is read and sent as licensePlate,
        // and groupCode is sent as lockPositionCode.
        map.put("phoneNumber", getArguments().getString("phoneNumber"));
        map.put("reseveTime", getArguments().getInt("reserveTime"));
        groupCode = getArguments().getString("groupCode");
        map.put("lockPositionCode", groupCode);
        // Reservation channel is always sent as 3.
        map.put("reserveChannel", 3);
        map.put("licensePlate", getArguments().getString("licencePlate"));
        HttpUtils.doPostJson(getContext(), "https://parking.example/server/reserve/newReserve",

                new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {
                    @Override
                    public void onError(Exception e) {
                        //网路异常
                        Bundle bundle = new Bundle();
                        bundle.putString("errorMsg", "网络异常");
                        ReservedFailFragment fail = new ReservedFailFragment();
                        fail.setArguments(bundle);
                        startFragmentAndDestroyCurrent(fail);
                    }

                    @Override
                    public void onSuccess(ResultObj data) {
                        Bundle bundle = new Bundle();
                        Map info = data.getResult();
                        // Success needs both result_code SUCCESS ("0") and businessCode
                        // BUSINESS_SUCCESS ("200"). String.equals fails if the server sends
                        // businessCode as a number.
                        if (BaseResultStatus.SUCCESS.equals(data.getResult_code()) && BaseResultStatus.BUSINESS_SUCCESS.equals(info.get("businessCode"))) {

                            // Each missing field becomes an empty string so the success fragment
                            // can always read a String.
                            bundle.putString("orderId", info.get("orderId") == null ? "" : info.get("orderId").toString());
                            Map reserveInfo = (Map) info.get("reserveInfo");
                            if (reserveInfo != null) {
                                bundle.putString("reserveId", reserveInfo.get("reserveId") == null ? "" : reserveInfo.get("reserveId").toString());
                                // Unlike its neighbours, reserveTime comes from the top-level
                                // result under reseveTime, yet it is only written when reserveInfo
                                // is present.
                                bundle.putString("reserveTime", info.get("reseveTime") == null ? "" : info.get("reseveTime").toString());
                                bundle.putString("reserveEndTime", reserveInfo.get("endTime") == null ? "" : reserveInfo.get("endTime").toString());
                                // The success fragment shows reserveRemarks as the space number
                                // and also uses it in guide-map image names.
                                bundle.putString("positionCode", reserveInfo.get("reserveRemarks") == null ? "" : reserveInfo.get("reserveRemarks").toString());
                            }
                            Map parkingLot = (Map) info.get("parkingLot");
                            if (parkingLot != null) {
                                bundle.putString("parkingLotName", parkingLot.get("parkingLotName") == null ? "" : parkingLot.get("parkingLotName").toString());
                            }
                            Map parkingSpaces = (Map) info.get("parkingSpaces");
                            if (parkingSpaces != null) {
                                // Missing coordinates default to "0", which the success fragment
                                // can still parse with Double.parseDouble.
                                bundle.putString("lng", parkingSpaces.get("gdLng") == null ? "0" : parkingSpaces.get("gdLng").toString());
                                bundle.putString("lat", parkingSpaces.get("gdLat") == null ? "0" : parkingSpaces.get("gdLat").toString());
                            }
                            Map lockInfo = (Map) info.get("lockInfo");
                            if (lockInfo != null) {
                                bundle.putString("lockType", lockInfo.get("lockType") == null ? "" : lockInfo.get("lockType").toString());
                            }
                            bundle.putString("groupCode", groupCode);
                            ReservedSuccessFragment success = new ReservedSuccessFragment();
                            success.setArguments(bundle);
                            startFragmentAndDestroyCurrent(success);
                        } else if (BaseResultStatus.SUCCESS.equals(data.getResult_code()) && BaseResultStatus.UN_FINISH_ORDER.equals(info.get("businessCode"))) {
                            bundle.putString("orderId", info.containsKey("unfinishedOrderId") ? info.get("unfinishedOrderId").toString() : "");
                            bundle.putString("errorMsg", info.get("businessMsg") == null ? "" : info.get("businessMsg").toString());
                            bundle.putString("businessCode", info.get("businessCode") == null ? "" : info.get("businessCode").toString());
                            String state = info.get("unfinishOrderStatus") == null ? "" : info.get("unfinishOrderStatus").toString();
                            // States "4" and "8" set the launcher badge to 1; any other state,
                            // including an empty one, removes it.
                            if ("4".equals(state) || "8".equals(state)) {
                                ShortcutBadger.applyCount(getContext(), 1);
                            } else {
                                ShortcutBadger.removeCount(getContext());
                            }
                            bundle.putString("state", state);
                            ReservedFailFragment fail = new ReservedFailFragment();
                            fail.setArguments(bundle);
                            startFragmentAndDestroyCurrent(fail);
                        } else {
                            // Any other outcome, including a non-success result_code, shows the
                            // server's businessMsg or a generic system-error text.
                            bundle.putString("errorMsg", info.get("businessMsg") == null ? "系统错误" : info.get("businessMsg").toString());
                            ReservedFailFragment fail = new ReservedFailFragment();
                            fail.setArguments(bundle);
                            startFragmentAndDestroyCurrent(fail);
                        }

                    }
                }, map, getResultObjType()
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from replacing a fragment that has already left, and dropping
        // the delayed start keeps a countdown that hasn't begun from ever starting.
        myHandler.removeCallbacksAndMessages(null);
        // Null when the view was destroyed before the delayed startTime ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as consumed, and any other key as not handled; the screen is
        // left only through the request callbacks or the timer's onFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

}
