/*
 * Hosts the favourites list, which SingleFragmentActivity places in the master-detail layout,
 * together with the navigation drawer. A selected entry opens either as a pager activity or in a
 * side detail pane. The activity also drives an in-app purchase through BillingProcessor. The
 * bought flag lives in the default SharedPreferences under item_1_bought: it is read into
 * adsStatus at creation and set to true when a purchase completes or is restored, after which a
 * dialog offers to relaunch the app. A purchase request is sent only after onBillingInitialized
 * has set initialize.
 */
package com.jalvadex.retsept_piroga;

import android.app.AlertDialog;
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
import android.view.MenuItem;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class FavListActivity extends SingleFragmentActivity implements FavListFragment.Callbacks, BillingProcessor.IBillingHandler {

    String infl;

    Context mContext;
    private BillingProcessor bp;
    private boolean initialize;
    private boolean adsStatus;
    private static String PRODUCT_ID_BOUGHT = "item_1_bought";
    private Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // adsStatus is read only here. setIsPurchased later writes the preference but does not
        // change this field.
        adsStatus = preferences.getBoolean(PRODUCT_ID_BOUGHT, false);

        resources = getResources();

        String licenseKey = getResources().getString(R.string.google_play_license);
        // bp is created only when the license string is non-empty. Otherwise bp stays null and
        // initialize stays false, so the drawer never starts a purchase.
        if (licenseKey != null && !licenseKey.equals("")) {
            bp = new BillingProcessor(this, licenseKey, this);
            bp.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    protected Fragment createFragment() {
        return new FavListFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_masterdetail ;
    }

    @Override
    public void onMainSelected(Contact model) {
        // When detail_fragment_container is missing, the single-pane layout is in use and the
        // entry opens in FavPagerActivity. Otherwise a FavFragment is swapped into the pane. Both
        // are keyed by photoId, which FavModelLab.getMain and the pager match against.
        if (findViewById(R.id.detail_fragment_container) == null) {
            Intent intent = FavPagerActivity.newIntent(this, model.photoId);
            startActivity(intent);
        } else {
            FavFragment newDetail = FavFragment.newInstance(model.photoId);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_fragment_container, newDetail)
                    .commit();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Drawer items that switch lists start the target activity and finish this one, so this
        // activity is not left beneath it.
        if (id == R.id.all) {
            Intent intent = new Intent(this, MainListActivity.class);
            startActivity(intent);
            finish();
        }

        if (id == R.id.all2) {
            // A purchase starts only when the item is not already bought and billing has finished
            // initialising. If adsStatus is already true, a toast says so instead.
            if (!adsStatus && initialize)
                bp.purchase(this, PRODUCT_ID());

            if (adsStatus)
                Toast.makeText(this, this.getResources().getString(R.string.txt_ads_is_already_disabled), Toast.LENGTH_LONG).show();

            getIsPurchased(this);
        }


        else if (id == R.id.fav) {
            Intent intent = new Intent(this, FavListActivity.class);
            startActivity(intent);
            finish();
        }
        else if (id == R.id.ocen) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urlocen))));
        } else if (id == R.id.drugpril) {
            startActivity(new Intent( Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.urldrugpril))));
        } else if (id == R.id.vkgroop) {
            startActivity(new Intent( Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.urlvk))));
        } else if (id == R.id.exit) {
            finish();
        }

        // Every item, handled or not, closes the start-side drawer and returns true, which marks
        // the click as consumed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void restartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(resources.getString(R.string.msg_notification_Title));
        // The dialog is not cancelable, so it can only be left through its button, which
        // relaunches the app.
        builder.setCancelable(false);
        builder.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartApp();
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void restartApp(){
        // getLaunchIntentForPackage can return null, which is why the null check is there.
        // CLEAR_TOP removes any activities stacked above an existing instance of the launch
        // activity.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if(intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }


    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        // Only the configured product_id counts, and purchases of other products are ignored.
        if (productId.equals(PRODUCT_ID())) {
            setIsPurchased(true, this);
            restartDialog();
            Toast.makeText(this, this.getResources().getString(R.string.settings_purchase_success), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // After the history is restored, bp is asked whether product_id is owned. If it is, the
        // same success path as onProductPurchased runs.
        if (bp.isPurchased(PRODUCT_ID())) {
            setIsPurchased(true, this);
            restartDialog();
            Toast.makeText(this, this.getResources().getString(R.string.settings_purchase_success), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
        // Set once the billing service is ready. onNavigationItemSelected checks this flag before
        // starting a purchase.
        initialize = true;
    }

    public void setIsPurchased(boolean is, Context con) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PRODUCT_ID_BOUGHT, is);
        editor.apply();
    }

    /**
     * Static, so it can be called with any Context without an instance. It returns false when the
     * flag was never written.
     */
    public static boolean getIsPurchased(Context con) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(con);
        return preferences.getBoolean(PRODUCT_ID_BOUGHT, false);
    }

    /**
     * The id is read from resources on every call, so the purchase, callback and ownership checks
     * all compare against the same string.
     */
    private String PRODUCT_ID() {
        return getResources().getString(R.string.product_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the purchase flow's result to BillingProcessor so it can finish the flow and
        // report through its handler callbacks.
        bp.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // bp is null when no license key was configured. release frees the billing service
        // connection.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }
}
