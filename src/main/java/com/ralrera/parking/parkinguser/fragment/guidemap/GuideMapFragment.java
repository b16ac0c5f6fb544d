/*
 * Shows a top bar with a back button above a swipeable banner of guide images whose addresses
 * arrive in the fragment arguments as a single string joined by "$$". onCreateView inflates the
 * layout, binds the views, splits that string into a list, gives the banner an adapter that loads
 * each page's image with Glide, and then hands the list to the banner before setting up the top
 * bar.
 */
package com.ralrera.parking.parkinguser.fragment.guidemap;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.util.HttpUtils;

import java.util.Arrays;
import java.util.List;

public class GuideMapFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.banner_guide_content)
    public BGABanner mContentBanner;
    /**
     * Filled only when arguments exist; otherwise it stays null, and that null is what setData
     * receives.
     */
    private List<String> guideMapUrls;


    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_guide_map, null);
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // StrUtil.split cuts on the literal "$$", so "a.png$$b.png" becomes two entries and
            // the banner gets one page for each.
            guideMapUrls = Arrays.asList(StrUtil.split(bundle.getString("GUIDE_MAP_URLS"), "$$"));
        }

        // 初始化引导页的展示数据
        mContentBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each model first goes through HttpUtils.getUrl. The placeholder shows while
                // loading and the error drawable on failure, and centerCrop fills the ImageView
                // without stretching.
                Glide.with(getContext())
                        .load(HttpUtils.getUrl(model))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.default2)
                                .error(R.drawable.error)
                                .dontAnimate()
                                .centerCrop())
                        .into(itemView);
            }
        });


        // The second list holds three empty tip strings, which BGABanner pairs by position with
        // the image list.
        mContentBanner.setData(guideMapUrls, Arrays.asList("", "", ""));

        initTopBar();
        return rootView;
    }


    /**
     * The back button pops this fragment; the background and title are fixed values.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("指引图");
    }

}
