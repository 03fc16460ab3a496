/*
 * A SugarRecord row that persists one favourite's title, opisan text and photoId. Sugar uses the
 * no-argument constructor when it loads rows.
 */
package com.jalvadex.retsept_piroga;

import com.orm.SugarRecord;

public class Contact extends SugarRecord {

     String title;
     String opisan;
     int photoId;

    public Contact(){

    }

    public Contact(String title, String opisan, int photoId) {
        this.title = title;
        this.opisan = opisan;
        this.photoId = photoId;
    }
}
