/*
 * Runs the home screen. onCreateView binds the views, wires the buttons and the search box, and
 * starts a lookup at once. getLots posts the last known position, keyword and radius to the
 * server. A keyword search fills the result list, while a plain lookup shows the first lot through
 * showLot, which sets currentLot. showDetail, reserve and the navigate button all read currentLot,
 * so they need a lot to have been shown. The MapView is forwarded the fragment's resume, pause and
 * destroy.
 */
package com.ralrera.parking.parkinguser.fragment.map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.base.BaseRecyclerAdapter;
import com.ralrera.parking.parkinguser.base.RecyclerViewHolder;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.fragment.login.LoginFragment;
import com.ralrera.parking.parkinguser.fragment.method.MethodFragment;
import com.ralrera.parking.parkinguser.fragment.reserved.ReservedFragment;
import com.ralrera.parking.parkinguser.fragment.user.UserCenterFragment;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.ralrera.parking.parkinguser.util.AppMarketUtils;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home page: the nearest parking lot around the user's last known position, its details,
 * keyword search, and the ways into reservation, parking, scanning and the user centre.
 */
public class MapFragment extends BaseFragment {
    @BindView(R.id.menu_layout)
    QMUILinearLayout menuLayout;
    @BindView(R.id.searchkey)
    EditText keyWordsView;
    @BindView(R.id.parkingLotName)
    TextView parkingLotName;
    @BindView(R.id.detail)
    ImageView detail;
    @BindView(R.id.availableTotal)
    TextView availableTotal;
    @BindView(R.id.reserved_parking_number)
    TextView reserved_parking_number;
    @BindView(R.id.reserved_parking_name)
    TextView reserved_parking_name;
    @BindView(R.id.reserved_distance)
    TextView reserved_distance;
    @BindView(R.id.reserved_parking_address)
    TextView reserved_parking_address;
    @BindView(R.id.noPositionText)
    TextView noPositionText;
    @BindView(R.id.reserve)
    Button reserve;
    @BindView(R.id.user)
    QMUILinearLayout user;
    @BindView(R.id.scan)
    QMUILinearLayout scan;
    @BindView(R.id.location)
    Button location;
    @BindView(R.id.extend_range)
    Button extend_range;
    @BindView(R.id.bmapView)
    MapView mMapView;
    @BindView(R.id.parking_info)
    QMUILinearLayout parking_info;
    @BindView(R.id.reserve_info)
    QMUILinearLayout reserve_info;
    @BindView(R.id.no_free_location)
    QMUILinearLayout no_free_location;
    @BindView(R.id.input_number)
    QMUILinearLayout input_number;
    @BindView(R.id.search_view)
    QMUILinearLayout search_view;
    @BindView(R.id.search_layout)
    QMUILinearLayout search_layout;
    @BindView(R.id.search_keyword)
    TextView search_keyword;
    @BindView(R.id.back)
    QMUILinearLayout back;
    @BindView(R.id.search_result)
    RecyclerView search_result;
    @BindView(R.id.park_now)
    Button park_now;
    @BindView(R.id.startNavigate)
    Button startNavigate;
    @BindView(R.id.parking_tips)
    QMUILinearLayout parking_tips;

    // 搜索范围（公里），没有结果时每次翻倍
    private int range = 2;
    // 当前显示的停车场
    private JSONObject currentLot;
    /**
     * Kept equal to the adapter's rows, so a clicked position picks the lot that row shows.
     */
    private List<JSONObject> searchLots = new ArrayList<>();
    private BaseRecyclerAdapter<JSONObject> searchAdapter;

    @Override
    protected View onCreateView() {
        // The view is inflated without a parent, and ButterKnife fills the fields from it before
        // any listener can use them.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_map, null);
        ButterKnife.bind(this, view);
        initSearch();
        // Reloads the nearest lot with the current radius and no keyword.
        location.setOnClickListener(v -> getLots(null));
        extend_range.setOnClickListener(v -> {
            // Each press doubles the radius sent, for example 2 to 4 to 8 km. range is never
            // reset, so later lookups and searches keep the wider radius.
            range *= 2;
            getLots(null);
        });
        detail.setOnClickListener(v -> showDetail());
        reserve.setOnClickListener(v -> reserve());
        // Passes currentLot's gdLat and gdLng strings, which AppMarketUtils parses as doubles.
        startNavigate.setOnClickListener(v -> AppMarketUtils.startMapApp(getContext(), getActivity(),
                currentLot.getString("gdLat"), currentLot.getString("gdLng"), currentLot.getString("groupName")));
        park_now.setOnClickListener(v -> startFragment(new MethodFragment()));
        scan.setOnClickListener(v -> startFragment(new MethodFragment()));
        input_number.setOnClickListener(v -> startFragment(new MethodFragment()));
        // Login is judged at click time by the stored cookie, so this opens either the user centre
        // or the login page.
        user.setOnClickListener(v -> startFragment(isLogin() ? new UserCenterFragment() : new LoginFragment()));
        getLots(null);
        return view;
    }

    private void initSearch() {
        search_result.setLayoutManager(new LinearLayoutManager(getContext()));
        searchAdapter = new BaseRecyclerAdapter<JSONObject>(getContext(), null) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.map_search_item;
            }

            @Override
            public void bindViewHolder(RecyclerViewHolder holder, int position, JSONObject lot) {
                holder.setText(R.id.search_item_name, lot.getString("groupName"));
                holder.setText(R.id.search_item_address, lot.getString("address"));
                holder.setText(R.id.search_item_free, "空闲车位：" + lot.getIntValue("freeCount"));
            }
        };
        // Picking a result closes the search panel and makes that lot the current one.
        searchAdapter.setOnItemClickListener((itemView, pos) -> {
            search_layout.setVisibility(View.GONE);
            showLot(searchLots.get(pos));
        });
        search_result.setAdapter(searchAdapter);
        // Only the keyboard's search action is handled here; returning false leaves every other
        // action to the default handling.
        keyWordsView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            String keyWord = keyWordsView.getText().toString().trim();
            // A keyword that is blank after trimming only shows a prompt and sends no request.
            if (keyWord.isEmpty()) {
                ShowToast.ShowShorttoast(getContext(), "请输入搜索关键字");
            } else {
                getLots(keyWord);
            }
            return true;
        });
        // Back only hides the panel; the last results stay in the adapter.
        back.setOnClickListener(v -> search_layout.setVisibility(View.GONE));
    }

    /**
     * 查询附近停车场；keyWord 为空时显示最近的一个，否则显示搜索结果列表
     */
    private void getLots(String keyWord) {
        Map<String, Object> map = new HashMap<>();
        Location position = getPosition();
        // Without a position, the lng and lat keys are left out of the request altogether.
        if (position != null) {
            map.put("lng", String.valueOf(position.getLongitude()));
            map.put("lat", String.valueOf(position.getLatitude()));
        }
        // keyWord is sent even when null, and null picks the nearest-lot branch in onSuccess.
        map.put("keyWord", keyWord);
        map.put("range", range);
        HttpUtils.doPostJson(getContext(), "https://www.parking-app.example/app_server/parkingGroup/nearby",
                new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {
                    @Override
                    public void onSuccess(ResultObj result) {
                        // A non-success code or a missing result shows the server's message in a
                        // dialog anchored on the location button. If that message is empty, a
                        // generic error text is shown instead.
                        if (!BaseResultStatus.SUCCESS.equals(result.getResult_code()) || result.getResult() == null) {
                            String errMsg = StrUtil.isNotEmpty(result.getResult_message()) ? result.getResult_message() : "服务器错误";
                            ShowToast.ShowDialogFail(getContext(), location, errMsg);
                            return;
                        }
                        // A missing groupList is handled the same as an empty one.
                        JSONArray groupList = (JSONArray) result.getResult().get("groupList");
                        List<JSONObject> lots = groupList == null ? new ArrayList<>() : groupList.toJavaList(JSONObject.class);
                        // The lambda captures keyWord from its own call, so each response is
                        // handled in the mode of the request that produced it.
                        if (keyWord != null) {
                            searchLots = lots;
                            searchAdapter.setData(lots);
                            // An empty search still opens the panel, with a heading saying nothing
                            // was found.
                            search_keyword.setText(lots.isEmpty() ? "没有找到“" + keyWord + "”相关的停车场" : "“" + keyWord + "”的搜索结果");
                            search_layout.setVisibility(View.VISIBLE);
                        } else if (lots.isEmpty()) {
                            parking_info.setVisibility(View.GONE);
                            reserve_info.setVisibility(View.GONE);
                            noPositionText.setText("附近" + range + "公里内没有找到停车场");
                            no_free_location.setVisibility(View.VISIBLE);
                        } else {
                            // The first lot in the server's list is the one shown, so the server's
                            // order decides which lot counts as nearest.
                            showLot(lots.get(0));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ShowToast.ShowDialogFail(getContext(), location, "网络异常");
                    }
                }, map, getResultObjType());
    }

    /**
     * The detail card is closed, so the next detail tap rebuilds it for the new lot.
     */
    private void showLot(JSONObject lot) {
        currentLot = lot;
        no_free_location.setVisibility(View.GONE);
        reserve_info.setVisibility(View.GONE);
        parking_info.setVisibility(View.VISIBLE);
        parkingLotName.setText(lot.getString("groupName"));
        availableTotal.setText("空闲车位：" + lot.getIntValue("freeCount"));
    }

    /**
     * 展开或收起当前停车场的详情
     */
    private void showDetail() {
        // The detail button toggles: tapping it while the card is open only closes it.
        if (reserve_info.getVisibility() == View.VISIBLE) {
            reserve_info.setVisibility(View.GONE);
            return;
        }
        // fastjson's getIntValue gives 0 when freeCount is missing, which counts as no free
        // spaces.
        int freeCount = currentLot.getIntValue("freeCount");
        reserved_parking_name.setText(currentLot.getString("groupName"));
        reserved_parking_number.setText("空闲车位：" + freeCount);
        // 没有定位时服务器不给距离
        BigDecimal distance = currentLot.getBigDecimal("distance");
        // BigDecimal keeps the server's digits, so 1.25 shows as 1.25 km.
        reserved_distance.setText(distance == null ? "距离未知" : "距离：" + distance + "公里");
        reserved_parking_address.setText(currentLot.getString("address"));
        // 没有空闲车位时不能预订，显示提示代替预订按钮
        reserve.setVisibility(freeCount > 0 ? View.VISIBLE : View.GONE);
        parking_tips.setVisibility(freeCount > 0 ? View.GONE : View.VISIBLE);
        reserve_info.setVisibility(View.VISIBLE);
    }

    /**
     * Without login this opens the login page instead. Otherwise it hands the current lot's group
     * code, name, reserve time and rule text to ReservedFragment as arguments; a missing
     * reserveTime becomes 0.
     */
    private void reserve() {
        if (!isLogin()) {
            startFragment(new LoginFragment());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(ReservedFragment.KEY_GROUP_CODE, currentLot.getString("groupCode"));
        bundle.putString(ReservedFragment.KEY_PARK_LOT_NAME, currentLot.getString("groupName"));
        bundle.putInt(ReservedFragment.KEY_RESERVE_TIME, currentLot.getIntValue("reserveTime"));
        bundle.putString(ReservedFragment.KEY_RULE_DESC, currentLot.getString("ruleDesc"));
        ReservedFragment reservedFragment = new ReservedFragment();
        reservedFragment.setArguments(bundle);
        startFragment(reservedFragment);
    }

    /**
     * Any non-empty stored cookie counts as logged in; the cookie itself is not checked against
     * the server here.
     */
    private boolean isLogin() {
        return StrUtil.isNotEmpty(SessionUtil.getCookiePreference(getContext()));
    }

    /**
     * 最近一次已知位置；没有定位权限或没有位置时返回 null
     */
    private Location getPosition() {
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Tries the network provider first, then GPS, and returns the first non-null cached fix.
        // No new fix is requested, so the position can be old.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location position = locationManager.getLastKnownLocation(provider);
                if (position != null) {
                    return position;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 只有粗略定位权限时 GPS 不可用
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view follows the fragment's lifecycle, and each call is forwarded after the
        // fragment's own super call.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
