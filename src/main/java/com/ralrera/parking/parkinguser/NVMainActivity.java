/*
 * Hosts the app's fragments in one container and picks the first fragment from the "startCode"
 * intent extra. That fragment is the user agreement page, the privacy policy page, or otherwise
 * the map.
 */
package com.ralrera.parking.parkinguser;

import android.os.Bundle;
import android.view.WindowManager;

import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.base.BaseFragmentActivity;
import com.ralrera.parking.parkinguser.fragment.login.AppRuleFragment;
import com.ralrera.parking.parkinguser.fragment.map.MapFragment;

public class NVMainActivity extends BaseFragmentActivity {

    private String startCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent, and null makes getFirstFragment choose the map.
        startCode = getIntent().getStringExtra("startCode");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Skipped on recreation because the fragment manager restores the earlier fragment by
        // itself; adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            BaseFragment fragment = getFirstFragment();
            // The fragment's simple class name serves as both its tag and its back-stack entry
            // name.
            getSupportFragmentManager().beginTransaction().add(getContextViewId(), fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commit();
        }
    }

    @Override
    protected int getContextViewId() {
        return R.id.ralrera_parking_user;
    }

    // 根据启动参数决定首页：用户协议、隐私政策或地图
    private BaseFragment getFirstFragment() {
        BaseFragment fragment = null;
        // The comparison is null-safe and case-sensitive, so each literal must match exactly what
        // WelcomeActivity puts in the extra, including the "privicy" spelling.
        if ("policy".equals(startCode)) {
            Bundle data = new Bundle();
            data.putString(AppRuleFragment.EXTRA_URL, "https://www.parking-operator.example/app/userRule.html");
            data.putString(AppRuleFragment.EXTRA_TITLE, "云泊用户协议");
            fragment = new AppRuleFragment();
            fragment.setArguments(data);
        } else if ("privicy".equals(startCode)) {
            Bundle data = new Bundle();
            data.putString(AppRuleFragment.EXTRA_URL, "https://www.parking-operator.example/app/privacy_policy.html");
            data.putString(AppRuleFragment.EXTRA_TITLE, "云泊隐私保护政策");
            fragment = new AppRuleFragment();
            fragment.setArguments(data);
        } else {
            fragment = new MapFragment();
        }
        return fragment;
    }
}
