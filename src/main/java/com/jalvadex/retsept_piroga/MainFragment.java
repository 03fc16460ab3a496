/*
 * Shows one recipe. onCreate finds the Model whose id came in the arguments, and onCreateView
 * fills in the title, the text and an asset photo and wires two floating buttons to onClick.
 * Favourite state lives in Contact rows matched by title, and both onStart and onClick query them,
 * so the heart icon shows whether such a row exists. The second button shares the recipe as plain
 * text through a chooser.
 */
package com.jalvadex.retsept_piroga;

import android.content.Intent;
import android.content.res.AssetManager;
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

@SuppressWarnings("ALL")
public class MainFragment extends Fragment implements View.OnClickListener {
    Contact contact;
    /**
     * Bundle key for the recipe id; newInstance writes it and onCreate reads it back, so both must
     * use this constant.
     */
    private static final String ARG_MAIN_ID = "main_id2";
    private TextView mTitleField;
    private TextView mTitleOpis;
    private ImageView mPhotoView;
    private Model mModel;
    FloatingActionButton fab;
    FloatingActionButton fab2;

    public static MainFragment newInstance(int main) {
        Bundle args = new Bundle();
        // The int is boxed to an Integer, which is Serializable; onCreate casts the result back to
        // int.
        args.putSerializable(ARG_MAIN_ID, main);

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int mainId = (int) getArguments().getSerializable(ARG_MAIN_ID);
        // The lookup goes through the shared ModelLab and matches by id, not by position, so this
        // is the same Model instance the list holds.
        mModel = ModelLab.get(getActivity()).getMain(mainId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main, container, false);

        mTitleField = v.findViewById(R.id.main_title);
        mTitleField.setText(mModel.getTitle());

        mTitleOpis = v.findViewById(R.id.opisan);
        mTitleOpis.setText(mModel.getOpis());


        mPhotoView = v.findViewById(R.id.main_photo);
        AssetManager assets = getActivity().getAssets();
        InputStream inputStream = null;
        // Asset photos are numbered from 1 while ids start at 0, so id 4 loads img5.jpg.
        int photoNumber = mModel.getId() + 1;
        try {
            inputStream = assets.open("img" + photoNumber + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If opening failed, the exception is only logged and inputStream stays null; the close
        // below is guarded for that case.
        Drawable draw = Drawable.createFromStream(inputStream, null);
        mPhotoView.setImageDrawable(draw);
        try {
            if (inputStream != null) inputStream.close();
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
        // Runs on every start, not only on creation, so the icon catches up with favourites that
        // were added or removed while this page was hidden.
        if (!Contact.find(Contact.class, "title = ?", mModel.getTitle()).isEmpty()) {
            fab.setImageResource(R.drawable.ic_favorite_white_24dp);
        } else {
            fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
        }
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            // Works as a toggle keyed by title: with no matching Contact a new one is saved with
            // title, text and id; otherwise deleteAll removes every row with that title,
            // duplicates included.
            if (Contact.find(Contact.class, "title = ?", mModel.getTitle()).isEmpty()) {

                contact = new Contact(mModel.getTitle(), mModel.getOpis(), mModel.getId());
                contact.save();
                Toast.makeText(getContext().getApplicationContext(), R.string.add_fav,
                        Toast.LENGTH_SHORT).show();
                fab.setImageResource(R.drawable.ic_favorite_white_24dp);
            } else {
                Contact.deleteAll(Contact.class, "title = ?", mModel.getTitle());
                Toast.makeText(getContext().getApplicationContext(), R.string.delet_fav,
                        Toast.LENGTH_SHORT).show();
                fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
            }
        } else if (v.getId() == R.id.fab2) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, mModel.getTitle());
            // The body is the recipe text, a blank line, then the urlocen string resource.
            sendIntent.putExtra(Intent.EXTRA_TEXT, mModel.getOpis()
                    + "\n" + "\n" + getString(R.string.urlocen));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.sent)));
        }
    }
}
