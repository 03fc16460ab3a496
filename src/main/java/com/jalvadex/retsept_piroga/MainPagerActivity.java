/*
 * Pages through every recipe as MainFragment instances, opening at the one whose id arrived in the
 * intent. A static initializer forces night mode, and orientation is locked by screen size. A
 * banner is shown only when the ad unit id resource has text and the purchase flag kept by
 * MainListActivity is not set.
 */
package com.jalvadex.retsept_piroga;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.List;

@SuppressWarnings("ALL")
public class MainPagerActivity extends AppCompatActivity {

    /**
     * Intent extra key; newIntent writes it and onCreate reads it.
     */
    private static final String EXTRA_MAIN_ID = "com_ravar_main_id2";
    private ViewPager mViewPager;
    private List<Model> mModels;

    public static Intent newIntent(Context packageContext, int mainId) {
        Intent intent = new Intent(packageContext, MainPagerActivity.class);
        intent.putExtra(EXTRA_MAIN_ID, mainId);
        return intent;
    }

    static {
        // Runs once when the class is loaded, for example on the first newIntent call, and sets
        // the default night mode for the whole process, not only for this screen.
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_YES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Large and xlarge screens are held in landscape and all others in portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // newIntent stored an int, boxed to Integer, so the Serializable result unboxes back to
        // int.
        int mainId = (int) getIntent().getSerializableExtra(EXTRA_MAIN_ID);

        mViewPager = findViewById(R.id.activity_main_pager_view_pager);

        mModels = ModelLab.get(this).getModels();
        FragmentManager fragmentManager = getSupportFragmentManager();

        mViewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // FragmentStatePagerAdapter builds a fresh MainFragment for each page on demand
                // and may destroy pages far from the current one, keeping only their saved state.
                Model model = mModels.get(position);
                return MainFragment.newInstance(model.getId());
            }

            @Override
            public int getCount() {
                return mModels.size();
            }
        });

        // Finds the page by matching ids rather than assuming that position equals id; with no
        // match the pager stays on page 0.
        for (int i = 0; i < mModels.size(); i++) {
            if (mModels.get(i).getId() == mainId) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
        if (!getResources().getString(R.string.banner_ad_unit_id).equals("") &&
                !MainListActivity.getIsPurchased(this)) {
            Ads.showBanner(MainPagerActivity.this);
        }
    }
}
