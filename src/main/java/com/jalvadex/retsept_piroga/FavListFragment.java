/*
 * Shows the stored favourites in a RecyclerView and reports taps to the host activity through
 * Callbacks. When its view is created, it wires up the activity's toolbar, drawer and search view.
 * Each updateUI call reloads copies of all rows from FavModelLab into a fresh MainAdapter.
 * onResume picks a layout manager from the screen size and orientation, then reloads, so rows
 * changed while the fragment was paused appear. Search text goes to MainAdapter.filter, which
 * builds a case-insensitive title subset that the adapter then displays.
 */
package com.jalvadex.retsept_piroga;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FavListFragment extends Fragment {

    private RecyclerView mMainRecyclerView;
    private MainAdapter mAdapter;
    private Callbacks mCallbacks;
    Toolbar toolbar;
    DrawerLayout drawer;

    private GridLayoutManager gridLayoutManagerH;
    private GridLayoutManager gridLayoutManagerV;
    private GridLayoutManager gridLayoutManagerHp;
    private GridLayoutManager gridLayoutManagerVp;

    public interface Callbacks {
        void onMainSelected(Contact model);
    }

    public static FavListFragment newInstance() {
        Bundle arguments = new Bundle();
        FavListFragment fragment = new FavListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement Callbacks.
        // FavListActivity implements it.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The toolbar, drawer and search view belong to the activity layout. The
        // activity must have inflated them before this runs.
        toolbar =  getActivity().findViewById(R.id.toolbar);
        drawer =  getActivity().findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the drawer to the toolbar's navigation button, and syncState draws the
        // icon to match whether the drawer is open.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        final View view = inflater.inflate(R.layout.fragment_main_list, container, false);

        // Column counts are 3, 2, 5 and 3. onResume uses gridLayoutManagerV for portrait and
        // gridLayoutManagerH for landscape on screens below large.
        gridLayoutManagerH = new GridLayoutManager(getActivity(), 3,  RecyclerView.VERTICAL, false);
        gridLayoutManagerV = new GridLayoutManager(getActivity(), 2,  RecyclerView.VERTICAL, false);
        gridLayoutManagerHp = new GridLayoutManager(getActivity(), 5,  RecyclerView.VERTICAL, false);
        gridLayoutManagerVp = new GridLayoutManager(getActivity(), 3,  RecyclerView.VERTICAL, false);


        mMainRecyclerView = view.findViewById(R.id.main_recycler_view);
        // A linear manager is set first so that updateUI can attach the adapter before onResume
        // picks the final manager.
        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        updateUI();

        SearchView searchView =  getActivity().findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false on submit leaves the SearchView's default submit handling in
                // place. Filtering happens on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // mAdapter is whichever adapter updateUI created last. A new adapter starts with
                // the full list, so the filter applies again only on the next text change.
                mAdapter.filter(s);
                return true;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        int screenOrientation = getResources().getConfiguration().orientation;

        int screenLayout = getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        // Large and extra-large screens use a single-column list in both orientations. Other
        // screens use a 2-column grid in portrait and a 3-column grid otherwise.
        if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE ){
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));}
            else  {
                mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));}
        }
        else{
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mMainRecyclerView.setLayoutManager(gridLayoutManagerV);}
            else  {
                mMainRecyclerView.setLayoutManager(gridLayoutManagerH);}
        }

        // Reloading here picks up rows that FavFragment added or deleted while this fragment was
        // not resumed.
        updateUI();
    }

    void updateUI() {
        FavModelLab favModelLab = FavModelLab.get(getActivity());
        // getModels returns new Contact copies, so the adapter never holds the objects Sugar
        // loaded.
        List<Contact> models = favModelLab.getModels();


        // A new adapter replaces the old one on every call, discarding the old one's filtered
        // list.
        mAdapter = new MainAdapter(getActivity().getLayoutInflater(), models);
        mMainRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it is no longer attached to.
        mCallbacks = null;
    }

    /**
     * mModels is the full list and mFilteredModels the displayed one. Both start as the same list
     * object.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {

        private List<Contact> mModels;
        /**
         * getItemCount and onBindViewHolder read this list. filter replaces it with a new list and
         * leaves mModels intact.
         */
        List<Contact> mFilteredModels;
        private final LayoutInflater mInflater;

        public  MainAdapter(LayoutInflater inflater, List<Contact> model){
            mInflater = inflater;
            mModels = model;
            mFilteredModels = mModels;
        }

        public class MainHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView mTitleTextView;

            private ImageView mPhotoView;

            CardView cv;

            private Contact mModel;

            /**
             * Called on every rebind. It stores the model for onClick and reopens asset
             * img(photoId+1).jpg, so photoId 2 reads img3.jpg.
             */
            public void bindMain(Contact model) {
                mModel = model;
                mTitleTextView.setText(mModel.title);

                AssetManager assetManager = itemView.getContext().getAssets();

                InputStream is = null;
                try {
                    is = assetManager.open("img"+(mModel.photoId+1)+".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Drawable drawable=  Drawable.createFromStream(is,null);
                mPhotoView.setImageDrawable(drawable);
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            public MainHolder(View itemView) {
                super(itemView);

                // The whole row is clickable, and a click reports whichever Contact was bound to
                // the row last.
                itemView.setOnClickListener(this);

                mTitleTextView = itemView.findViewById(R.id.title);
                mPhotoView = itemView.findViewById(R.id.person_photo);
                cv = itemView.findViewById(R.id.cv);

            }

            @Override
            public void onClick(View v) {
                mCallbacks.onMainSelected(mModel);
            }
        }

        @Override
        public MainAdapter.MainHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            int layoutIdForListItem = R.layout.list_item_main;
            // Rows are inflated from list_item_main without being attached, so RecyclerView can
            // add them itself.
            View view = LayoutInflater.from(getActivity()).inflate(layoutIdForListItem, viewGroup, false);
            return new MainHolder(view);
        }

        @Override
        public void onBindViewHolder(MainAdapter.MainHolder mainHolder, int i) {
            // Position i indexes the filtered list, not mModels.
            Contact model = mFilteredModels.get(i);
            mainHolder.bindMain(model);
        }

        @Override
        public int getItemCount() {

            return mFilteredModels.size();
        }

        public void setContacts(List<Contact> contacts) {
            // Only the source list changes. mFilteredModels can still point at the old list, so
            // getItemCount keeps reporting the old list until filter runs.
            mModels = contacts;
        }

        public void filter(String text) {
            // Both the title and the text are lowercased and contains matches anywhere in the
            // title, so text "Ab" keeps a title "cab". Matches are added as new Contact copies.
            mFilteredModels = new ArrayList<>();
            String searchTextLowerCase;

            searchTextLowerCase = text.toLowerCase();
            for (Contact listModel:mModels) {
                if (listModel.title.toLowerCase().contains(searchTextLowerCase))
                    mFilteredModels.add(new Contact(listModel.title, listModel.opisan, listModel.photoId));
            }
            // A full notify is used because the list was replaced rather than edited.
            notifyDataSetChanged();

        }

        /**
         * Like setContacts, this neither refilters nor notifies.
         */
        public void setModels(List<Contact> models) {
            mModels = models;
        }
    }
}
