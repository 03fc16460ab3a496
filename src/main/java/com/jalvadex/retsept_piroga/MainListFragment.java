/*
 * Shows every recipe from ModelLab in a RecyclerView and narrows the list as the user types in the
 * activity's search view. The host views are looked up from the activity, so its layout must be
 * set before onCreateView runs. onResume then picks the layout manager for the screen size and
 * orientation and refreshes the adapter. Row taps, and on large screens an automatic first pick,
 * go to the host through onMainSelected.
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

/**
 * Recipe list with a live title search. The host must implement Callbacks and provide toolbar,
 * drawer_layout and search_view.
 */
public class MainListFragment extends Fragment {

    /**
     * The host activity seen as Callbacks; it is null between onDetach and the next onAttach.
     */
    private Callbacks mCallbacks;

    public interface Callbacks {
        void onMainSelected(Model model);
    }

    private RecyclerView mMainRecyclerView;
    private MainAdapter mAdapter;
    private GridLayoutManager gridLayoutManagerV;
    private GridLayoutManager gridLayoutManagerVp;
    private GridLayoutManager gridLayoutManagerH;
    private GridLayoutManager gridLayoutManagerHp;
    Toolbar toolbar;
    DrawerLayout drawer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public static MainListFragment newInstance() {
        Bundle args = new Bundle();
        MainListFragment fragment = new MainListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time if the host does not implement
        // Callbacks.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        toolbar = getActivity().findViewById(R.id.toolbar);
        drawer = getActivity().findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button, and syncState sets the
        // icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        View view = inflater.inflate(R.layout.fragment_main_list, container, false);

        mMainRecyclerView = view
                .findViewById(R.id.main_recycler_view);

        // On smaller screens onResume attaches gridLayoutManagerV (2 columns) in portrait and
        // gridLayoutManagerH (3 columns) in landscape; until then the linear manager set below is
        // in effect.
        gridLayoutManagerH = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManagerV = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManagerHp = new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false);
        gridLayoutManagerVp = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Creates the adapter here, so the search listener below has a non-null mAdapter to
        // filter.
        updateUI();

        SearchView searchView = getActivity().findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on each keystroke; returning true marks the change as handled, while
                // submit returns false and keeps the default behaviour.
                mAdapter.filter(newText);
                return true;
            }
        });
        // On large and xlarge screens the recipe at index 15 is selected straight away, so the
        // host's detail pane is filled without a tap.
        int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            List<Model> models = ModelLab.get(getActivity()).getModels();
            Model model = models.get(15);
            mCallbacks.onMainSelected(model);
        }

        toolbar.setTitle(R.string.app_name);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int orientation = this.getResources().getConfiguration().orientation;
        int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Large and xlarge screens get a single column in either orientation; other
                // screens use a 2-column grid in portrait and 3 columns in landscape.
                mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mMainRecyclerView.setLayoutManager(gridLayoutManagerV);
            } else {
                mMainRecyclerView.setLayoutManager(gridLayoutManagerH);
            }
        }
        updateUI();
    }

    /**
     * ModelLab hands back the same list each time, so after the first call this only points the
     * adapter at that list again and redraws.
     */
    void updateUI() {
        ModelLab modelLab = ModelLab.get(getActivity());
        List<Model> models = modelLab.getModels();
        if (mAdapter == null) {
            mAdapter = new MainAdapter(getActivity().getLayoutInflater(), models);
            mMainRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setModels(models);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over two lists: mModels holds the source and mFilteredModels the rows actually bound
     * and counted; both start as the same list until filter replaces the second.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {
        private List<Model> mModels;
        List<Model> mFilteredModels;
        private final LayoutInflater mInflater;

        public MainAdapter(LayoutInflater inflater, List<Model> models) {
            mInflater = inflater;
            this.mModels = models;
            mFilteredModels = mModels;
        }

        /**
         * Holds one row's views and the Model bound last, so a click reports whichever recipe the
         * recycled row currently shows.
         */
        public class MainHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            private TextView mTitleTextView;
            private ImageView mPhotoView;
            private Model mModel;
            CardView cv;

            @SuppressWarnings("deprecation")
            public void bindMain(Model model) {
                mModel = model;
                mTitleTextView.setText(mModel.getTitle());
                AssetManager assets = itemView.getContext().getAssets();
                InputStream inputStream = null;
                // Same numbering as the detail screen, so id 0 shows img1.jpg; a missing asset is
                // only logged and the null stream is not closed.
                int photoNumber = mModel.getId() + 1;
                try {
                    inputStream = assets.open("img" + photoNumber + ".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Drawable draw = Drawable.createFromStream(inputStream, null);
                mPhotoView.setImageDrawable(draw);
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            public MainHolder(View itemView) {
                super(itemView);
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
        public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.list_item_main, parent, false);
            return new MainHolder(view);
        }

        @Override
        public void onBindViewHolder(MainHolder holder, int position) {
            // Positions index mFilteredModels, so after a search position 0 is the first match,
            // not the first recipe.
            Model model = mFilteredModels.get(position);
            holder.bindMain(model);
        }

        @Override
        public int getItemCount() {
            return mFilteredModels.size();
        }

        public void filter(String text) {
            // Rebuilds from the full mModels every time, so both narrowing and widening a query
            // work. The match is a case-insensitive substring test, so "apple" matches "Apple
            // Pie", and an empty query keeps every title.
            mFilteredModels = new ArrayList<>();
            for (Model model : mModels) {
                if (model.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    // Rows are new Model copies with the same title, text and id, so selection
                    // still works by id.
                    mFilteredModels.add(new Model(model.getTitle(), model.getOpis(), model.getId()));
                }
            }
            notifyDataSetChanged();
        }

        public void setModels(List<Model> models) {
            mModels = models;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mCallbacks = null;
    }

}
