/*
 * Builds every Model once from two parallel string-array resources and keeps them in a static
 * singleton that every screen shares by calling get.
 */
package com.jalvadex.retsept_piroga;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ModelLab {
    private static ModelLab sModelLab;
    String[] title;
    String[] opisan;
    private int mId;

    List<Model> mModels = new ArrayList<>();

    private ModelLab(Context context) {
        Resources resources = context.getResources();
        title = resources.getStringArray(R.array.titleString);
        opisan = resources.getStringArray(R.array.opisanString);
        int counting = title.length;
        mModels = new ArrayList<>();
        // Ids equal array positions, so the third title gets id 2; opisan needs at least as many
        // entries as title.
        for (int i = 0; i < counting; i++) {
            Model model = new Model(title[i], opisan[i], i);
            mModels.add(model);
        }
    }

    public static ModelLab get(Context context) {
        // Only the first caller's Context is used; later calls return the existing instance and
        // ignore their argument.
        if (sModelLab == null) {
            sModelLab = new ModelLab(context);
        }
        return sModelLab;
    }

    public List<Model> getModels() {
        return mModels;
    }

    /**
     * Searches linearly by id and returns null when no Model has that id.
     */
    public Model getMain(int id) {
        for (Model model : mModels) {
            if (model.getId() == id) {
                return model;
            }
        }
        return null;
    }
}
