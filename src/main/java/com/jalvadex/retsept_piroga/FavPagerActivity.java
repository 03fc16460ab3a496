/*
 * Full-screen pager over all stored favourites, opened with the photoId of the tapped entry. It
 * loads the list once from FavModelLab, builds one FavFragment per page keyed by photoId, and
 * starts on the page whose photoId matches the extra. Orientation is locked to landscape on large
 * and extra-large screens and to portrait otherwise. A banner is shown when a banner unit id is
 * configured and MainListActivity reports no purchase.
 */
package com.jalvadex.retsept_piroga;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.List;

public class FavPagerActivity extends AppCompatActivity  {

    private static final String EXTRA_MAIN_ID = "com_ravar_main_id";
    private ViewPager mViewPager;
    private List<Contact> mModels;
    FloatingActionButton fab;
    static {
        // Runs once when the class loads and sets night mode as the default for AppCompat
        // activities created afterwards.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }

    public static Intent newIntent(Context packageContext, int mainId) {
        Intent intent = new Intent(packageContext, FavPagerActivity.class);
        intent.putExtra(EXTRA_MAIN_ID, mainId);
        return intent;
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

        int screenLayout = getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        // Requesting an orientation that differs from the current one can recreate the activity,
        // which runs this onCreate again.
        if ((screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE ) || (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The extra was stored as an int and comes back as a boxed Integer, so a missing extra
        // would make this cast fail.
        int mainId = (int) getIntent().getSerializableExtra(EXTRA_MAIN_ID);
        mViewPager = findViewById(R.id.activity_main_pager_view_pager);


        // The list is read only once, so the pages do not change if rows are removed while this
        // activity runs.
        mModels = FavModelLab.get(this).getModels();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // FragmentStatePagerAdapter keeps only the fragments near the current page and saves the
        // state of the others.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                Contact model = mModels.get(position);
                return FavFragment.newInstance(model.photoId);
            }

            @Override
            public int getCount() {
                return mModels.size();
            }
        });

            // Linear search for the requested photoId. If nothing matches, the pager stays on page
            // 0.
            for (int i = 0; i < mModels.size(); i++) {
                if (mModels.get(i).photoId == mainId) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }



        if(!(getResources().getString(R.string.banner_ad_unit_id)).equals("") && !
                (MainListActivity.getIsPurchased(this))) {
            Ads.showBanner(this);
        }
    }
}
