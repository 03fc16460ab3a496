/*
 * Hosts the recipe list and routes selections. onMainSelected puts the detail in the side pane
 * when the layout has one and otherwise starts MainPagerActivity. Drawer items swap the list, open
 * external links, jump to the favourites screen or start the ad-removal purchase. Purchases go
 * through the BillingProcessor created in onCreate; its callbacks store a flag in default
 * SharedPreferences, which getIsPurchased exposes to other screens, and then ask the user to
 * relaunch the app.
 */
package com.jalvadex.retsept_piroga;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class MainListActivity extends SingleFragmentActivity
        implements MainListFragment.Callbacks, BillingProcessor.IBillingHandler {

    Context mContext;
    private boolean initialize;
    String infl;
    private boolean adsStatus;
    private BillingProcessor bp;
    private Resources resources;
    /**
     * SharedPreferences key for the purchased flag; setIsPurchased writes it, while getIsPurchased
     * and onCreate read it with false as the default.
     */
    private static String PRODUCT_ID_BOUGHT = "item_1_bought";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // adsStatus is read only here, so it keeps this value for the activity's lifetime even
        // after setIsPurchased stores true.
        adsStatus = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PRODUCT_ID_BOUGHT, false);
        resources = getResources();
        String LICENSE_KEY = getResources().getString(R.string.google_play_license);
        // When the license key resource has no text, bp stays null and billing is never set up;
        // onDestroy guards its release for that case.
        if (LICENSE_KEY != null && !LICENSE_KEY.equals("")) {
            bp = new BillingProcessor(this, LICENSE_KEY, this);
            bp.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    protected Fragment createFragment() {
        return new MainListFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_masterdetail;
    }

    @Override
    public void onMainSelected(Model model) {
        // The detail container exists only in the two-pane layout, so its absence selects the
        // phone path: a full-screen pager opened at this recipe's id.
        if (findViewById(R.id.detail_fragment_container) == null) {
            Intent intent = MainPagerActivity.newIntent(this, model.getId());
            startActivity(intent);
        } else {
            Fragment newDetail = MainFragment.newInstance(model.getId());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_fragment_container, newDetail)
                    .commit();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This check stands apart from the chains below; for example, R.id.all replaces the list
        // with a fresh MainListFragment and then passes through the remaining tests without
        // matching.
        if (id == R.id.all) {
            MainListFragment fragment = MainListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
        }
        if (id == R.id.ist) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.urlist)));
            startActivity(intent);
        } else if (id == R.id.fav) {
            Intent favPost = new Intent(this, FavListActivity.class);
            startActivity(favPost);
            // This activity finishes after launching the favourites screen, so Back from there
            // does not return to it.
            finish();
        }
        if (id == R.id.all2) {
            // The purchase starts only when nothing is bought yet and onBillingInitialized has set
            // initialize; if it is already bought, a toast says ads are already disabled.
            if (!adsStatus && initialize) {
                bp.purchase(MainListActivity.this, PRODUCT_ID());
            }
            if (adsStatus) {
                Toast.makeText(MainListActivity.this,
                        getResources().getString(R.string.txt_ads_is_already_disabled),
                        Toast.LENGTH_LONG).show();
            }
            getIsPurchased(this);
        } else if (id == R.id.ocen) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.urlocen)));
            startActivity(intent);
        } else if (id == R.id.drugpril) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.urldrugpril)));
            startActivity(intent);

        } else if (id == R.id.vkgroop) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.urlvk)));
            startActivity(intent);

        } else if (id == R.id.exit) {
            finish();
        }
        // Every item, exit included, ends by closing the drawer and reporting the selection as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void restartDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(resources.getString(R.string.msg_notification_Title));
        // The dialog is not cancelable, so the only way to dismiss it is the positive button,
        // which relaunches the app.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("\u041e\u043a",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
                        restartApp();
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    private void restartApp() {
        // Uses the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP, so if the launcher
        // activity is already in the task, the activities above it are closed; nothing starts if
        // the package has no launch intent.
        Intent i = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(i);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only the product named by the product_id resource counts, and the flag is stored before
        // the dialog and toast appear.
        if (productId.equals(PRODUCT_ID())) {
            setIsPurchased(true, MainListActivity.this);
            restartDialog();
            Toast.makeText(MainListActivity.this,
                    getResources().getString(R.string.settings_purchase_success), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Marks the app as purchased only if the library reports the product as owned, then shows
        // the same relaunch dialog and toast as a fresh purchase.
        if (bp.isPurchased(PRODUCT_ID())) {
            setIsPurchased(true, MainListActivity.this);

            restartDialog();
            Toast.makeText(MainListActivity.this,
                    getResources().getString(R.string.settings_purchase_success),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBillingError(@SuppressWarnings("unused") int errorCode, @SuppressWarnings("unused") Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
        // This flag gates the purchase call in onNavigationItemSelected until the library reports
        // that it is ready.
        initialize = true;
    }

    public void setIsPurchased(boolean isPurchased, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PRODUCT_ID_BOUGHT, isPurchased);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // getIsPurchased sees the new value immediately.
        editor.apply();
    }

    /**
     * Static, so MainPagerActivity can check the flag without an instance of this activity.
     */
    public static boolean getIsPurchased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PRODUCT_ID_BOUGHT, false);
    }

    private String PRODUCT_ID() {
        return getResources().getString(R.string.product_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bp.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

}
