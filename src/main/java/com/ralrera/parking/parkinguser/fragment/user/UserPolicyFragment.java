/*
 * Shows a list of the app's two legal documents under a titled top bar with a back button.
 * initListView fills a ListView from a fixed string array and maps each tapped row position to a
 * method. Each method puts a page URL and a title into a Bundle, sets it as the arguments of a new
 * AppRuleFragment, and starts that fragment through the fragment listener.
 */
package com.ralrera.parking.parkinguser.fragment.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.fragment.login.AppRuleFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserPolicyFragment extends BaseFragment {

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.listview)
    ListView mListView;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_policy, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        initListView();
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
        mTopBar.setTitle("法律条款及隐私政策");
    }

    private void initListView() {
        // The order of this array fixes the row positions used in the switch below: index 0 is the
        // user agreement and index 1 is the privacy policy. Reordering the array without changing
        // the switch opens the wrong page.
        String[] listItems = new String[]{
                "蜻停用户协议",
                "蜻停隐私保护政策",
        };
        List<String> data = new ArrayList<>();
        Collections.addAll(data, listItems);

        // ArrayAdapter expects each row inflated from simple_list_item to be a TextView, or to be
        // given one by id, and it fills that view with the string.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.simple_list_item, data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only positions 0 and 1 are handled; any other position does nothing.
                switch (position) {
                    case 0:
                        showUserPolicy();
                        break;

                    case 1:
                        showUserPrivacy();
                        break;


                }
            }
        });


    }

    private void showUserPolicy() {
        Bundle bundle = new Bundle();
        // AppRuleFragment reads the page to show and its title from these two argument keys, so
        // both have to be set before the fragment is started.
        bundle.putString(AppRuleFragment.EXTRA_URL, "https://www.parkingapp.example/app/userRule.html");
        bundle.putString(AppRuleFragment.EXTRA_TITLE, "蜻停用户协议");
        AppRuleFragment appRuleFragment = new AppRuleFragment();
        appRuleFragment.setArguments(bundle);
        // This screen is opened through getFragmentListener rather than a direct startFragment
        // call, as is the privacy screen below.
        getFragmentListener().startFragment(appRuleFragment);
    }

    private void showUserPrivacy() {
        Bundle bundle = new Bundle();
        bundle.putString(AppRuleFragment.EXTRA_URL, "https://www.parkingapp.example/app/privacy_policy.html");
        bundle.putString(AppRuleFragment.EXTRA_TITLE, "蜻停隐私保护政策");
        AppRuleFragment appRuleFragment = new AppRuleFragment();
        appRuleFragment.setArguments(bundle);
        getFragmentListener().startFragment(appRuleFragment);
    }
}
