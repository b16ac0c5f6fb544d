/*
 * Shows one parking order, fetched by its id, and drives the actions that the order's status
 * allows. onResume calls refreshData, which calls initData: initView resets every control, then a
 * POST to getOneOrderDetail fills the fields, and a branch on orderState picks which buttons show.
 * While the order is reserved (1) or parked (3), two things run alongside. A WebSocket reloads the
 * order when it receives "onShow", and a 2-second Timer sends ticks through MessageHandler to
 * update the elapsed-time text. The pay, leave, lower-lock and cancel actions post to the server
 * and reload with initData, and onDestroy stops both the timer and the socket.
 */
package com.ralrera.parking.parkinguser.fragment.order;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.fragment.discount.DiscountFragment;
import com.ralrera.parking.parkinguser.fragment.guidemap.GuideMapFragment;
import com.ralrera.parking.parkinguser.fragment.order.dialog.QrCodeDialog;
import com.ralrera.parking.parkinguser.fragment.pay.PayDetailFragment;
import com.ralrera.parking.parkinguser.po.OrderSnapshot;
import com.ralrera.parking.parkinguser.requestParam.DiscountParam;
import com.ralrera.parking.parkinguser.util.AppMarketUtils;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.NumberUtil;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.DialogClickListener;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;
import com.ralrera.parking.parkinguser.vo.DiscountInfo;
import com.ralrera.parking.parkinguser.vo.OrderDetailResultTVo;
import com.ralrera.parking.parkinguser.vo.ResultT;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class OrderDetailFragment extends BaseFragment {
	/**
	 * Period of the count timer in milliseconds. After the first tick, MessageHandler adds this
	 * step to countMillTime on every tick instead of reading the clock again.
	 */
	private static final long TIME_PERIOD = 2000;

	@BindView(R.id.order_detail_topbar)
	QMUITopBarLayout mTopBar;
	@BindView(R.id.order_detail_value_Id)
	TextView orderDetailId;
	@BindView(R.id.order_detail_value_parkingAddress)
	TextView orderDetailParkingAddress;
	@BindView(R.id.order_detail_value_parkingSpacesNum)
	TextView parkingSpacesNum;
	@BindView(R.id.order_detail_value_licenseNum)
	TextView licenseNum;
	@BindView(R.id.order_detail_value_orderStatusName)
	TextView orderStatusName;

	@BindView(R.id.order_item_btc)
	QMUILinearLayout orderItemBtcView;
	@BindView(R.id.order_item_yhq)
	QMUILinearLayout orderItemYhqView;
	@BindView(R.id.order_item_dfje)
	QMUILinearLayout orderItemDfjeView;
	@BindView(R.id.order_item_qrcode_submit)
	QMUILinearLayout qrcodeBtn;
	@BindView(R.id.order_item_reseved_begin)
	TextView resevedBegin;
	@BindView(R.id.order_item_reseved_end)
	TextView resevedEnd;
	@BindView(R.id.order_item_reseved_free)
	TextView resevedFree;
	@BindView(R.id.order_item_stop_begin)
	TextView stopBegin;
	@BindView(R.id.order_item_stop_end)
	TextView stopEnd;
	@BindView(R.id.order_item_stop_free)
	TextView stopFree;
	@BindView(R.id.order_item_stop_time_lang)
	TextView stopTime;
	@BindView(R.id.order_item_reseved_reserveTime)
	TextView resevedTime;

	@BindView(R.id.order_item_sumFee)
	TextView sumFee;
	@BindView(R.id.order_item_totalFee)
	TextView totalFee;
	@BindView(R.id.order_item_last_time)
	TextView lastSaveTime;
	@BindView(R.id.order_item_discount)
	TextView discountText;
	@BindView(R.id.order_item_pay_submit)
	QMUIRoundButton payBtn;
	@BindView(R.id.guide_map)
	QMUIRoundButton guideMapbtn;
	@BindView(R.id.stop_openMap_submit)
	QMUIRoundButton goMapBtn;

	@BindView(R.id.pay_text_id)
	TextView payText;
	@BindView(R.id.order_item_force_leave)
	QMUILinearLayout orderItemForceLeaveView;
	@BindView(R.id.order_item_force_leave_submit)
	QMUIRoundButton forceLeaveBtn;

	@BindView(R.id.order_item_stop_car_submit)
	QMUIRoundButton stopCarBtn;

	@BindView(R.id.order_item_stop_view)
	QMUILinearLayout orderItemRStopView;
	@BindView(R.id.order_item_reseved_view)
	QMUILinearLayout orderItemResevedView;

	@BindView(R.id.reseved_opendig_id)
	QMUILinearLayout reseved_opendig_id;

	@BindView(R.id.reseved_dgf_id)
	ImageView reseved_dgf_id;

	@BindView(R.id.reseved_init_id)
	TextView reseveOpendig;

	@BindView(R.id.stop_opendig_id)
	QMUILinearLayout stop_opendig_id;
	@BindView(R.id.stop_dgf_id)
	ImageView stop_dgf_id;
	@BindView(R.id.stop_init_id)
	TextView stopOpendig;

	/**
	 * Lets the discount row open DiscountFragment. It is set by the detail response when a
	 * discount is available, or on click in state 4, and initView clears it on each load.
	 */
	boolean yhBtnFlag = false;
	/**
	 * Discount amount from the DISCOUNT_FEE argument, or zero when that argument is empty. It is
	 * subtracted from the sum fee and sent on with the payment.
	 */
	BigDecimal discountFee;
	/**
	 * When true, the detail response may replace the discount text with the pick prompt. onResume
	 * sets it false when a positive discount with an id is already held, so that chosen amount
	 * stays on screen.
	 */
	boolean discountFeeUpdate;
	private String discountId;
	private String orderId;
	/**
	 * Status code from the last detail response. refreshData reads it to decide whether a resume
	 * reloads the order.
	 */
	int orderState;
	private Timer countTimer = null;
	private TimerTask countTimerTask = null;
	private Handler messageHandler;
	/**
	 * 1 counts reservation time and 2 counts parking time; CountTimerTask reads it on the Timer
	 * thread at every tick.
	 */
	private int changeTimeType = 1;
	/**
	 * Elapsed milliseconds shown by the counter. Zero means the next tick recomputes it from the
	 * begin date.
	 */
	private long countMillTime = 0;
	private Date reserveBeginCount;
	private Date stopBeginCount;
	/**
	 * Makes the first resume load the order whatever value orderState holds.
	 */
	private boolean first = true;
	private String ruletext;
	private boolean socketOpen = false;
	/**
	 * The leave notice in state 3 shows only once per fragment instance.
	 */
	private boolean showLeaveTips = true;
	/**
	 * Title for the fee dialog. It is set to the reservation or parking text by whichever state
	 * branch ran last.
	 */
	private String tipTitle;
	private WebSocketClient webSocketClient = null;
	OrderSnapshot orderSnapshot;

	/**
	 * Receives server messages forwarded from the socket thread. Only the exact text onShow
	 * reloads the order; any other message is dropped.
	 */
	private Handler webSocketClientHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if ("onShow".equals(msg.obj.toString())) {
				initData();
			}
			return true;
		}
	});

	/**
	 * Drops the socket. One that is still connecting, before onOpen has fired, closes itself once
	 * it opens.
	 */
	public void closeWebSocketClient() {
		if (webSocketClient != null)
			webSocketClient.close();
		webSocketClient = null;
	}

	/**
	 * Opens a socket for this order unless one is already open. socketOpen turns true only in
	 * onOpen, so a call made while an earlier client is still connecting replaces the field with a
	 * new client.
	 */
	public void initWebSocketClient(String orderId) {
		if (socketOpen) {
			return;
		}
		URI wsUri = URI.create(HttpUtils.getUrl("wss://www.carpark-service.example/app_server/orderWebSocket/android/" + orderId));
		webSocketClient = new WebSocketClient(wsUri) {
			@Override
			public void onOpen(ServerHandshake handshakedata) {
				//连接成功回调
				if (webSocketClient != this) {
					close();
					return;
				}
				// Only the current client marks the socket open, and that flag stops later calls
				// from creating another client.
				socketOpen = true;
			}

			@Override
			public void onMessage(String message) {
				//收到服务端消息回调
				Message msg = Message.obtain();
				msg.obj = message;
				// Socket callbacks run on the client's own thread, so the text goes through the
				// handler before initData touches any views.
				webSocketClientHandler.sendMessage(msg);
			}

			// On close or error the flag clears, so the next load in state 1 or 3 opens a new
			// socket.
			@Override
			public void onClose(int code, String reason, boolean remote) {
				//关闭连接回调
				socketOpen = false;
			}

			@Override
			public void onError(Exception ex) {
				//连接出错回调
				socketOpen = false;
			}
		};
		webSocketClient.connect();
	}

	/**
	 * Reuses one daemon Timer across loads and schedules a fresh task with no delay and a 2-second
	 * period. The first tick fires at once and reads the begin date, so callers must set
	 * changeTimeType and that date first.
	 */
	public void initCountTimer() {
		if (countTimer == null) {
			countTimer = new Timer(true);
		}
		countTimerTask = new CountTimerTask();
		countTimer.schedule(countTimerTask, 0, TIME_PERIOD);
	}

	/**
	 * Cancels only the task and keeps the Timer for the next initCountTimer. Resetting
	 * countMillTime makes the next task's first tick recompute the elapsed time instead of adding
	 * to the old count.
	 */
	public void removeCountTimerTask() {
		if (countTimer != null) {
			if (countTimerTask != null) {
				countTimerTask.cancel();
				countMillTime = 0;
			}
		}
	}

	/**
	 * Runs on the Timer thread and only passes the current changeTimeType to messageHandler, which
	 * does the view work on its own thread.
	 */
	private class CountTimerTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putInt("changeTimeType", changeTimeType);
			msg.setData(bd);
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void onResume() {
		// refreshData runs first. Its initView resets the discount text synchronously, so the
		// chosen discount written below is not undone by that reset.
		refreshData();

		// compareTo returning 1 means the fee is above zero. For example, a fee of 5 with an id
		// shows -¥ and the amount in red, while zero or a missing id leaves room for the pick
		// prompt.
		if (discountId != null && discountFee != null && discountFee.compareTo(BigDecimal.ZERO) == 1) {
			discountText.setText("-¥" + NumberUtil.getMoneyNumber(discountFee));
			discountText.setTextColor(Color.parseColor("#ff0000"));
			discountFeeUpdate = false;
		} else {
			discountFeeUpdate = true;
		}
		super.onResume();
	}

	@Override
	protected View onCreateView() {
		View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_order_detail, null);
		ButterKnife.bind(this, root);

		Bundle bundle = getArguments();
		// Arguments must carry ORDER_ID, because every request and the socket path use it.
		orderId = bundle.getString("ORDER_ID");

		String discountFeeString = bundle.getString("DISCOUNT_FEE");
		// An empty or absent fee becomes zero. A string that is not a number makes the BigDecimal
		// constructor throw.
		discountFee = StrUtil.isEmpty(discountFeeString) ? BigDecimal.ZERO : new BigDecimal(discountFeeString);
		discountId = bundle.getString("DISCOUNT_ID");
		initTopBar();
		// Created here, so tick messages run on the thread that builds the view, where text can be
		// set.
		messageHandler = new MessageHandler();
		return root;
	}

	/**
	 * Returns every control to the no-status state before each load: action buttons hidden, fee
	 * rows shown and the discount row grey. It also sets all click listeners again, and each
	 * setOnClickListener replaces the previous listener rather than adding another.
	 */
	private void initView() {
		yhBtnFlag = false;
		discountText.setText("暂无优惠");
		discountText.setTextColor(Color.parseColor("#9a9ba2"));
		lastSaveTime.setVisibility(View.INVISIBLE);
		payBtn.setVisibility(View.GONE);
		goMapBtn.setVisibility(View.GONE);
		qrcodeBtn.setVisibility(View.GONE);
		orderItemForceLeaveView.setVisibility(View.GONE);
		stopCarBtn.setVisibility(View.GONE);
		orderItemBtcView.setVisibility(View.VISIBLE);
		orderItemYhqView.setVisibility(View.VISIBLE);
		orderItemDfjeView.setVisibility(View.VISIBLE);
		guideMapbtn.setVisibility(View.GONE);
		reseveOpendig.setText("预定费用");
		stopOpendig.setText("停车费用");
		//事件监听
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("ORDER_ID", orderId);
				// The discount list is added only for a nonblank id and a fee above zero;
				// otherwise PayDetailFragment gets just the order id.
				if (StrUtil.isNotBlank(discountId) && discountFee != null && discountFee.compareTo(BigDecimal.ZERO) == 1) {
					DiscountParam discountParam = new DiscountParam(discountId, discountFee, 1);
					List<DiscountParam> params = new ArrayList<>();
					params.add(discountParam);
					bundle.putString("DISCOUNT_LIST", JSONObject.toJSONString(params));
				}

				PayDetailFragment payDetailFragment = new PayDetailFragment();
				payDetailFragment.setArguments(bundle);
				startFragment(payDetailFragment);
			}
		});

		qrcodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QrCodeDialog qrCodeDialog = new QrCodeDialog(getContext(), orderId);
				qrCodeDialog.show();
				// The window width is set after show, so the dialog spans the screen width less 40
				// pixels of padding on each side.
				Window window = qrCodeDialog.getWindow();       // 对话框窗口
				window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
				window.getDecorView().setPadding(40, 0, 40, 0);
			}
		});

		guideMapbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reads orderSnapshot from the last successful load. The button is made visible
				// only after such a load, in states 1 and 3.
				String spaceNum = orderSnapshot.getParkingSpacesNum();
				String imageName = orderSnapshot.getBackup1();
				List<String> imageUrl = Arrays.asList(
						"https://www.carpark-service.example/positionFile/map/group/"+imageName+".png",
						"https://www.carpark-service.example/positionFile/map/parking/"+imageName+"_"+spaceNum+".png",
						"https://www.carpark-service.example/positionFile/map/real/"+imageName+"_"+spaceNum+".png"
				);

				Bundle bundle = new Bundle();
				// The three map URLs are passed as one string joined by $$.
				bundle.putString("GUIDE_MAP_URLS", CollUtil.join(imageUrl,"$$"));
				GuideMapFragment guideMapFragment = new GuideMapFragment();
				guideMapFragment.setArguments(bundle);
				startFragment(guideMapFragment);
			}
		});

		goMapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String longitude = orderSnapshot.getGdLng();
				String latitude = orderSnapshot.getGdLat();
				AppMarketUtils.startMapApp(getContext(), getActivity(), latitude, longitude, orderSnapshot.getGroupName());
			}
		});

		forceLeaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forceLeave();
			}
		});

		discountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In state 4 a click opens the discount page even if the detail response did not
				// enable it.
				if (orderState == 4) {
					yhBtnFlag = true;
				}
				if (yhBtnFlag) {
					discount();
				}
			}
		});

		stopCarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopCar();
			}
		});
	}

	/**
	 * Stops any running counter before resetting the views and fetching the order, so a reload
	 * starts counting from a fresh begin date. The loading dialog is dismissed in both callbacks.
	 */
	private void initData() {
		removeCountTimerTask();
		initView();
		Type type = new TypeReference<ResultT<OrderDetailResultTVo>>() {
		}.getType();
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("orderId", orderId);

		QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
				.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
				.setTipWord("正在加载")
				.create();
		loadingDialog.show();

		HttpUtils.doPostJson(getContext(), "https://www.carpark-service.example/app_server/order/getOneOrderDetail", new HttpAbstractLoginCallbackModelListener<ResultT<OrderDetailResultTVo>>(getFragmentListener()) {
			@Override
			public void onSuccess(ResultT<OrderDetailResultTVo> orderDetailResultTVoResultT) {
				loadingDialog.dismiss();
				OrderDetailResultTVo orderDetailResultTVo = orderDetailResultTVoResultT.getResult();

				orderSnapshot = orderDetailResultTVo.getOrderSnapshot();

				ruletext = orderSnapshot.getRuleDesc();

				// The pick prompt needs three things: an available discount, no held discount (see
				// discountFeeUpdate), and a status other than 5 or 6.
				if (orderDetailResultTVo.isHasDiscount() && discountFeeUpdate && orderDetailResultTVo.getOrderStatus() != 5 && orderDetailResultTVo.getOrderStatus() != 6) {
					yhBtnFlag = true;
					discountText.setText("请选择");
					discountText.setTextColor(Color.parseColor("#ff0000"));
				}

				orderDetailId.setText(orderDetailResultTVo.getOrderId());
				orderDetailParkingAddress.setText(orderSnapshot.getGroupName());
				parkingSpacesNum.setText("车位编号：" + orderSnapshot.getParkingSpacesNum());
				licenseNum.setText(orderDetailResultTVo.getLicenseNum());
				orderStatusName.setText(orderDetailResultTVo.getOrderStatusName());

				totalFee.setText(orderDetailResultTVo.getTotalFee());
				sumFee.setText(orderDetailResultTVo.getSumFee());
				if (discountFee != null) {
					// The shown total is the sum fee less the held discount, never below zero. For
					// example, a sum of 12.50 less 15 gives -2.50, so 0 is shown, while 20 less 5
					// shows 15.
					BigDecimal totalFeeBig = new BigDecimal(orderDetailResultTVo.getSumFee()).subtract(discountFee);
					if (totalFeeBig.compareTo(BigDecimal.ZERO) <= 0) {
						totalFee.setText(NumberUtil.getMoneyNumber(BigDecimal.ZERO));
					} else {
						totalFee.setText(NumberUtil.getMoneyNumber(totalFeeBig));
					}
				}

				if (orderDetailResultTVo.getReserveBegin() != null) {
					resevedBegin.setText(DateUtil.format(orderDetailResultTVo.getReserveBegin(), "yyyy-MM-dd HH:mm"));
					resevedEnd.setText(DateUtil.format(orderDetailResultTVo.getReserveEnd(), "yyyy-MM-dd HH:mm"));
					resevedFree.setText("¥" + orderDetailResultTVo.getReserveFee());
					if (orderDetailResultTVo.getReserveEnd() != null) {
						// The reservation length is end minus begin; for example, 5,400,000 ms is
						// formatted as 01:30.
						long reserveMillis = orderDetailResultTVo.getReserveEnd().getTime() - orderDetailResultTVo.getReserveBegin().getTime();
						resevedTime.setText(formatDuration(reserveMillis));
					}
				} else {
					orderItemResevedView.setVisibility(View.GONE);
				}

				if (orderDetailResultTVo.getParkingBegin() != null) {
					orderItemRStopView.setVisibility(View.VISIBLE);
					stopBegin.setText(DateUtil.format(orderDetailResultTVo.getParkingBegin(), "yyyy-MM-dd HH:mm"));
					// Drops the last three characters of the parking end text, and gives empty
					// text when that value is empty.
					String parkingEndText = StrUtil.isEmpty(orderDetailResultTVo.getParkingEnd()) ? "" : orderDetailResultTVo.getParkingEnd().substring(0, orderDetailResultTVo.getParkingEnd().length() - 3);
					stopEnd.setText(parkingEndText);
					if (StrUtil.isNotEmpty(orderDetailResultTVo.getParkingEnd())) {
						stopTime.setText(orderDetailResultTVo.getParkingEnd());
					}
					stopTime.setText(orderDetailResultTVo.getParkingTime());
					stopFree.setText("¥" + orderDetailResultTVo.getParkingFee());
				} else {
					orderItemRStopView.setVisibility(View.GONE);
				}
				//重置toolbar右键
				mTopBar.removeAllRightViews();
				// The branches below only add to initView's reset. A status with no branch keeps
				// the reset layout.
				orderState = orderDetailResultTVo.getOrderStatus();
				if (orderState == 1) {
					// State 1, reserved: the socket is on, the navigation and lower-lock buttons
					// show, the top bar gets a cancel action, and a live reservation counter runs.
					// The end time shows --:-- for now.
					initWebSocketClient(orderId);
					goMapBtn.setVisibility(View.VISIBLE);
					stopCarBtn.setVisibility(View.VISIBLE);
					lastSaveTime.setVisibility(View.VISIBLE);
					lastSaveTime.setText("车位最晚保留到" + DateUtil.format(orderDetailResultTVo.getReserveEnd(), "yyyy-MM-dd HH:mm:ss"));
					orderItemRStopView.setVisibility(View.GONE);
					orderItemBtcView.setVisibility(View.GONE);
					orderItemYhqView.setVisibility(View.GONE);
					orderItemDfjeView.setVisibility(View.GONE);
					guideMapbtn.setVisibility(View.VISIBLE);
					reserveBeginCount = orderDetailResultTVo.getReserveBegin();
					reseveOpendig.setText("实时费用");
					reseved_dgf_id.setVisibility(View.VISIBLE);
					tipTitle = "预定实时费用说明";
					reseved_opendig_id.setOnClickListener(feeDesc);
					resevedEnd.setText(DateUtil.format(new Date(), "yyyy-MM-dd --:--"));
					mTopBar.addRightTextButton("取消", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelReserve();
						}
					});
					// The type and the begin date are both set before initCountTimer, because the
					// first tick reads them straight away.
					changeTimeType = 1;
					initCountTimer();
				} else if (orderState == 4) {
					// State 4: the pay button shows, the discount prompt may be refreshed on the
					// next load, and the socket closes.
					discountFeeUpdate = true;
					payBtn.setVisibility(View.VISIBLE);
					guideMapbtn.setVisibility(View.GONE);
					closeWebSocketClient();
				} else if (orderState == 8) {
					// State 8 shows the pay button with empty discount text.
					payBtn.setVisibility(View.VISIBLE);
					discountText.setText("");
				} else if (orderState == 3) {
					// State 3, parked: the socket is on, the QR code and a live parking counter
					// show, and the leave row appears only when the response's leave flag is true.
					initWebSocketClient(orderId);
					if (orderDetailResultTVo.getLeveFlag()) {
						orderItemForceLeaveView.setVisibility(View.VISIBLE);
					} else {
						orderItemForceLeaveView.setVisibility(View.GONE);
					}
					qrcodeBtn.setVisibility(View.VISIBLE);

					stopOpendig.setText("实时费用");
					stop_dgf_id.setVisibility(View.VISIBLE);
					tipTitle = "停车实时费用说明";
					stop_opendig_id.setOnClickListener(feeDesc);
					stopEnd.setText(DateUtil.format(new Date(), "yyyy-MM-dd --:--"));
					stopBeginCount = orderDetailResultTVo.getParkingBegin();
					orderItemBtcView.setVisibility(View.GONE);
					orderItemYhqView.setVisibility(View.GONE);
					orderItemDfjeView.setVisibility(View.GONE);
					guideMapbtn.setVisibility(View.VISIBLE);
					changeTimeType = 2;
					initCountTimer();
					if (showLeaveTips) {
						showLeaveTips = false;
						ShowToast.ShowDialog(getContext(),
								new DialogClickListener("重要", "若停车结束，您无需操作直接驱车离场，系统将在3分钟内升锁自动结算，或在车辆离开车位后，点击离场按钮，车位锁将在3秒后升起并结算。是否要离场？", "确认"));
					}
				} else if (orderState == 6 || orderState == 5) {
					// States 5 and 6 show the amounts actually used. The discount is the sum of
					// all discountUses; for example, 3 and 2 give -¥5 in red, while none or a zero
					// total gives the grey no-discount text. The total comes from the server
					// unchanged.
					closeWebSocketClient();
					orderItemBtcView.setVisibility(View.VISIBLE);
					orderItemYhqView.setVisibility(View.VISIBLE);
					orderItemDfjeView.setVisibility(View.VISIBLE);
					payText.setText("已付金额");
					List<DiscountInfo> discountInfos = orderDetailResultTVo.getDiscountUses();
					BigDecimal discountFeeBig = BigDecimal.ZERO;
					if (CollUtil.isNotEmpty(discountInfos)) {
						for (DiscountInfo discountInfo : discountInfos) {
							discountFeeBig = discountFeeBig.add(discountInfo.getDiscountFee());
						}
					}
					if (BigDecimal.ZERO.compareTo(discountFeeBig) == -1) {
						discountText.setText("-¥" + NumberUtil.getMoneyNumber(discountFeeBig));
						discountText.setTextColor(Color.parseColor("#ff0000"));
					} else {
						discountText.setText("暂无优惠");
						discountText.setTextColor(Color.parseColor("#9a9ba2"));
					}
					totalFee.setText(orderDetailResultTVo.getTotalFee());
				} else if (orderState == 7) {
					// State 7 hides the guide map and closes the socket.
					guideMapbtn.setVisibility(View.GONE);
					closeWebSocketClient();
				}
			}

			@Override
			public void onError(Exception ex) {
				// On failure the views stay reset, and this load starts no counter or socket.
				loadingDialog.dismiss();
				ShowToast.ShowDialogFail(getContext(), mTopBar, "网络异常");
			}
		}, paramMap, type);
	}

	/**
	 * Updates the counter on the view thread. The first tick after a reset computes now minus the
	 * reservation or parking begin date, and later ticks add TIME_PERIOD. For example, a begin 90
	 * seconds ago gives 90,000 ms shown as 00:01; 30 ticks later the count is 150,000 ms, shown as
	 * 00:02.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Uses the type carried by the message rather than the field, so each tick updates the
			// row it was sent for.
			int changeTimeType = b.getInt("changeTimeType");
			if (countMillTime == 0) {
				if (changeTimeType == 1) {
					countMillTime = new Date().getTime() - reserveBeginCount.getTime();
				} else if (changeTimeType == 2) {
					countMillTime = new Date().getTime() - stopBeginCount.getTime();
				}
			} else {
				countMillTime += TIME_PERIOD;
			}

			if (changeTimeType == 1) {
				resevedTime.setText(formatDuration(countMillTime));
			} else if (changeTimeType == 2) {
				stopTime.setText(formatDuration(countMillTime));
			}
		}
	}

	private void refreshData() {
		// The first resume always loads. Later resumes reload only in states 1, 3, 4 and 8; in any
		// other state the shown data stays as it is.
		if (!first && orderState != 1 && orderState != 3 && orderState != 4 && orderState != 8) {
			return;
		}
		if (first) {
			first = false;
		}
		initData();
	}

	private void forceLeave() {
		// Asks for confirmation, then posts the leave request. A failed result shows a generic
		// error and, like a business code other than 300 or 301, still reloads at the end; only a
		// network error skips the reload.
		ShowToast.ShowDialog(getContext(), new DialogClickListener("提示", "若停车结束，您无需操作直接驱车离场，系统将在3分钟内升锁自动结算，或在车辆离开车位后，点击离场按钮，车位锁将在3秒后升起并结算。是否要离场？", "离场", "自动结算") {
			@Override
			public void onConfirm(QMUIDialog dialog) {
				super.onConfirm(dialog);
				Map<String, Object> paramMap = new HashMap<>();
				paramMap.put("orderId", orderId);

				QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
						.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
						.setTipWord("正在加载")
						.create();
				loadingDialog.show();

				HttpUtils.doPostJson(getContext(), "https://www.carpark-service.example/app_server/stopCar/leave", new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {
					@Override
					public void onError(Exception ex) {
						loadingDialog.dismiss();
						ShowToast.ShowDialogFail(getContext(), mTopBar, "网络异常");
					}

					@Override
					public void onSuccess(ResultObj resultObj) {
						loadingDialog.dismiss();
						if (BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
							Map<String, Object> data = resultObj.getResult();
							// Codes "300" and "301" reload the order once. Any other business code
							// shows the server's businessMsg.
							if ("300".equals(data.get("businessCode")) || "301".equals(data.get("businessCode"))) {
								initData();
								return;
							} else {
								ShowToast.ShowDialogFail(getContext(), mTopBar, (String) data.get("businessMsg"));
							}
						} else {
							ShowToast.ShowDialogFail(getContext(), mTopBar, "发生错误");
						}
						initData();
					}
				}, paramMap, getResultObjType());
			}
		});
	}

	/**
	 * Shared by both fee rows. It reads ruletext and tipTitle at click time, so the dialog shows
	 * the rule from the latest load.
	 */
	private View.OnClickListener feeDesc = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String content = "该车位收费标准为：" + ruletext + "，目前预定和停车费用，使用同一套规则，按照总时间进行计算，各自费用按照时长比例划分";
			ShowToast.ShowDialog(getContext(), new DialogClickListener(tipTitle, content));
		}
	};

	private void stopCar() {
		// After confirmation, asks the server to lower the lock. Success shows a toast and
		// reloads; any other result shows the server's businessMsg without reloading.
		ShowToast.ShowDialog(getContext(), new DialogClickListener("确认到达预定车位？", "点击降锁停车将会降下车锁，如您未到达车位旁，车位会有被占用的风险", "确认降锁", "取消") {
			@Override
			public void onConfirm(QMUIDialog dialog) {
				super.onConfirm(dialog);
				Map<String, Object> paramMap = new HashMap<>();
				paramMap.put("orderId", orderId);

				QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
						.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
						.setTipWord("正在加载")
						.create();
				loadingDialog.show();

				HttpUtils.doPostJson(getContext(), "https://www.carpark-service.example/app_server/stopCar/start", new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {
					@Override
					public void onError(Exception ex) {
						loadingDialog.dismiss();
						ShowToast.ShowDialogFail(getContext(), mTopBar, "网络异常");
					}

					@Override
					public void onSuccess(ResultObj resultObj) {
						loadingDialog.dismiss();
						if (BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
							ShowToast.ShowDialogSuccess(getContext(), mTopBar, "降锁成功");
							initData();
						} else {
							ShowToast.ShowDialogFail(getContext(), mTopBar, (String) resultObj.getResult().get("businessMsg"));
						}
					}
				}, paramMap, getResultObjType());
			}
		});
	}

	private void cancelReserve() {
		// After confirmation, posts the cancel. A success result always reloads; for a business
		// code other than 300 or 301, the server's businessMsg is shown first. A failed result
		// shows a generic error and does not reload.
		ShowToast.ShowDialog(getContext(), new DialogClickListener("取消预定", "您确定要取消本次预定吗？取消预约也可能产生费用", "确定", "取消") {
			@Override
			public void onConfirm(QMUIDialog dialog) {
				super.onConfirm(dialog);
				Map<String, Object> paramMap = new HashMap<>();
				paramMap.put("orderId", orderId);

				QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
						.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
						.setTipWord("正在加载")
						.create();
				loadingDialog.show();
				HttpUtils.doPostJson(getContext(), "https://www.carpark-service.example/app_server/reserve/cancelReserve", new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {
					@Override
					public void onError(Exception ex) {
						loadingDialog.dismiss();
						ShowToast.ShowDialogFail(getContext(), mTopBar, "网络异常");
					}

					@Override
					public void onSuccess(ResultObj resultObj) {
						loadingDialog.dismiss();
						if (BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
							Map<String, Object> data = resultObj.getResult();
							if ("300".equals(data.get("businessCode")) || "301".equals(data.get("businessCode"))) {
								initData();
							} else {
								loadingDialog.dismiss();
								ShowToast.ShowDialogFail(getContext(), mTopBar, (String) data.get("businessMsg"));
								initData();
							}
						} else {
							ShowToast.ShowDialogFail(getContext(), mTopBar, "发生错误");
						}
					}
				}, paramMap, getResultObjType());
			}
		});
	}

	private void discount() {
		// Opens the discount picker with the order id, the held discount and the sum fee as
		// currently displayed, replacing this fragment through the fragment listener.
		Bundle bundle = new Bundle();
		bundle.putString("ORDER_ID", orderId);
		bundle.putString("DISCOUNT_ID", discountId);
		bundle.putString("SUM_FEE", sumFee.getText().toString());
		if (discountFee != null) {
			bundle.putString("DISCOUNT_FEE", discountFee.toString());
		}
		DiscountFragment discountFragment = new DiscountFragment();
		discountFragment.setArguments(bundle);
		getFragmentListener().startFragmentAndDestroyCurrent(discountFragment);
	}

	private void initTopBar() {
		// Called once from onCreateView, so the back button and title are added only once per
		// view.
		mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBackStack();
			}
		});
		mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
		mTopBar.setTitle("订单详情");
	}

	private static String formatDuration(long millis) {
		// Formats milliseconds as hours and minutes, dropping the seconds. Because millis/1000 is
		// long division, 3,725,000 ms gives 3725 s: 1 hour, and 62.08 % 60 floors to 2 minutes, so
		// the result is 01:02. Hours are not capped, so 360,000,000 ms shows 100:00.
		double seconds = Math.floor(millis / 1000);
		int hours = (int) Math.ceil(Math.floor(seconds / 3600));
		int minutes = (int) Math.ceil(Math.floor(seconds / 60 % 60));
		StringBuilder sb = new StringBuilder();
		sb.append(hours < 10 ? "0" + hours : String.valueOf(hours));
		sb.append(':');
		sb.append(minutes < 10 ? "0" + minutes : String.valueOf(minutes));
		return sb.toString();
	}

	@Override
	public void onDestroy() {
		// Cancels the tick task and closes the socket, so neither can update or reload this
		// fragment after it is destroyed.
		super.onDestroy();
		removeCountTimerTask();
		closeWebSocketClient();
	}
}
