/*
 * Detail page for one stored favourite. onCreate looks the Contact up in FavModelLab by the
 * photoId passed in the arguments, and onCreateView fills in the title, the opisan text and an
 * asset image. onStart then sets the heart button to show whether a row with that title is stored.
 * The heart button changes what is stored, matching rows by title through Sugar queries. On large
 * and extra-large screens it also replaces the list in R.id.fragmentContainer with a fresh
 * FavListFragment, and on other screens a removal finishes the host activity. The second button
 * shares the text through a chooser.
 */
package com.jalvadex.retsept_piroga;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class FavFragment extends Fragment implements View.OnClickListener{

    private static final String ARG_MAIN_ID = "main_id";

    private Contact mModel;

    private TextView mTitleField;
    private TextView mTitleOpis;
    private ImageView mPhotoView;
    FloatingActionButton fab;
    FloatingActionButton fab2;
    Contact contact;

    /**
     * The id is stored as a Serializable, an autoboxed Integer, and onCreate casts it back to int.
     * It is the entry's photoId, not a database id.
     */
    public static FavFragment newInstance(int mainId) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_MAIN_ID, mainId);
        FavFragment fragment = new FavFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mainId = (int) getArguments().getSerializable(ARG_MAIN_ID);
        // getMain scans every stored row and returns the first one whose photoId equals mainId, or
        // null if no row matches.
        mModel = FavModelLab.get(getActivity()).getMain(mainId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        mTitleField = v.findViewById(R.id.main_title);
        mTitleField.setText(mModel.title);
        mTitleOpis = v.findViewById(R.id.opisan);
        mTitleOpis.setText(mModel.opisan);
        mPhotoView = v.findViewById(R.id.main_photo);


        AssetManager assetManager = getActivity().getAssets();

        InputStream is = null;
        // Asset names use a 1-based index: photoId 0 opens img1.jpg and photoId 4 opens img5.jpg.
        // If opening fails, the stack trace is printed and is stays null.
        try {
            is = assetManager.open("img"+(mModel.photoId+1)+".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }

        Drawable drawable =  Drawable.createFromStream(is, null);
        mPhotoView.setImageDrawable(drawable);
        // The stream is closed only after the drawable has been read from it, because closing it
        // earlier would leave nothing to read.
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        fab = v.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        fab2 = v.findViewById(R.id.fab2);
        fab2.setOnClickListener(this);


        return v;
    }

    @Override
    public void onStart() {
        // Membership is decided by title, not by photoId, so any stored row with an equal title
        // counts. The outline icon shows only when no such row exists.
        if(Contact.find(Contact.class, "title = ?", mModel.title).isEmpty()) {
            fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
        } else {
            fab.setImageResource(R.drawable.ic_favorite_white_24dp);
        }
        super.onStart();
    }

    @Override
    public void onClick(View view) {

        int screenLayout = getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits of screenLayout, so the result can be compared with the
        // LARGE and XLARGE size constants.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        if (view.getId() == R.id.fab) {

            if (!Contact.find(Contact.class, "title = ?", mModel.title).isEmpty()) {
                // deleteAll removes every row with this title, including duplicates, not just one.
                Contact.deleteAll(Contact.class, "title = ?", mModel.title);
                Toast toast = Toast.makeText(getContext().getApplicationContext(), R.string.delet_fav, Toast.LENGTH_SHORT);
                toast.show();
                fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);

                // On large and extra-large screens the list fragment in fragmentContainer is
                // replaced with a new one, which reloads its rows from the database. On other
                // screens the host activity is finished.
                if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE ){

                    FavListFragment fragment  = FavListFragment.newInstance();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragmentContainer, fragment )
                            .commit();
                } else {
                    getActivity().finish();
                }

            } else  if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE ){

                // The new row copies the displayed fields, and save() inserts it, so the next
                // FavModelLab.getModels call includes it.
                contact = new Contact(mModel.title, mModel.opisan, mModel.photoId);
                contact.save();

                Toast toast = Toast.makeText(getContext().getApplicationContext(), R.string.add_fav, Toast.LENGTH_SHORT);
                toast.show();
                fab.setImageResource(R.drawable.ic_favorite_white_24dp);

                FavListFragment fragment  = FavListFragment.newInstance();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragmentContainer, fragment )
                            .commit();

            }
        }
        else if(view.getId() == R.id.fab2) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mModel.title);
            // The shared text is the opisan, then a blank line, then the urlocen string.
            // createChooser lets the user pick the receiving app and uses the sent string as its
            // title.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, mModel.opisan+ "\n\n" + getString(R.string.urlocen));
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.sent)));
        }
    }
}
