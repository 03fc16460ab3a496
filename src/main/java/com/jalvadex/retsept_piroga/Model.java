/*
 * Plain holder for one recipe: a title, its text in mOpis, and an id that ModelLab sets to the
 * recipe's index in its resource arrays.
 */
package com.jalvadex.retsept_piroga;

public class Model {
    private String mTitle;
    private String mOpis;
    private int mId;

    public Model(String title, String opis, int id) {
        mTitle = title;
        mOpis = opis;
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getOpis() {
        return mOpis;
    }

    public void setOpis(String opis) {
        mOpis = opis;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
