/*
 * Host template whose onCreate calls the two hooks in a fixed order: the layout id first, because
 * nav_view and fragmentContainer are looked up only in that layout, then the fragment factory, and
 * that only on a first creation. Being abstract, it leaves onNavigationItemSelected to each
 * subclass.
 */
package com.jalvadex.retsept_piroga;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the list screens: sets the subclass's layout, puts its fragment into fragmentContainer
 * once, and passes every drawer item of nav_view to the subclass.
 */
public abstract class SingleFragmentActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Not called when the activity is recreated, because the FragmentManager then restores the
     * earlier fragment into the container itself.
     */
    protected abstract Fragment createFragment();

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity already holds its fragment, so none is added twice.
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
            fm.beginTransaction()
                    .add(R.id.fragmentContainer, createFragment())
                    .commit();
        }
    }
}
