/*
 * Process-wide singleton that reads favourites from the Sugar Contact table on every call rather
 * than caching them. getModels returns Contact copies for the list and the pager. getMain returns
 * the stored row whose photoId matches, or null.
 */
package com.jalvadex.retsept_piroga;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FavModelLab {
    private static FavModelLab sModelLab;

    private Context mContext;

    List<Contact> mModels;
    int idInt;
    private int mId;

    String[] title;
    String[] opisan;
    String[] cat;


    private FavModelLab(Context context)
    {
        // The application context is kept so that the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

   public static FavModelLab get(Context context) {
       if (sModelLab == null) {
           sModelLab = new FavModelLab(context);
       }
       return sModelLab;
   }


    public List<Contact> getModels() {

        List< Contact > contacts = Contact.listAll(Contact.class);

        List<Contact> models = new ArrayList<>();

        for ( Contact contact : contacts) {
            models.add(new Contact( contact.title, contact.opisan,  contact.photoId));
        }

        return models;
    }

    public Contact getMain(int id) {

        List< Contact > contacts = Contact.listAll(Contact.class);

       // When several rows share a photoId, the first one found is returned.
       for ( Contact contact1 : contacts)
           if (contact1.photoId == id)
               return contact1;

        return null;
    }
}
