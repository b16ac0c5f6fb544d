/*
 * Shows three guide drawables in a ConvenientBanner, whose fields ButterKnife fills after the
 * layout is set. onViewClicked then opens NVMainActivity and finishes this activity.
 */
package com.ralrera.parking.parkinguser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.Arrays;

/**
 * First-start guide: three pages of pictures, then the map.
 */
public class GuidePageActivity extends AppCompatActivity {
    @BindView(R.id.cb_test)
    ConvenientBanner cbTest;
    @BindView(R.id.btn_test)
    Button btnTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        // Binding must follow setContentView, because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);
        // The banner gets a new holder from this creator. Each holder builds one stretched
        // ImageView in createView and sets that page's drawable id in UpdateUI, so UpdateUI relies
        // on createView having run first.
        cbTest.setPages(() -> new Holder<Integer>() {
            private ImageView imageView;

            @Override
            public View createView(Context context) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imageView;
            }

            @Override
            public void UpdateUI(Context context, int position, Integer data) {
                imageView.setImageResource(data);
            }
        }, Arrays.asList(R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3));
    }

    public void onViewClicked() {
        startActivity(new Intent(this, NVMainActivity.class));
        // finish takes the guide off the back stack, so pressing back from the map does not return
        // to it.
        finish();
    }
}
