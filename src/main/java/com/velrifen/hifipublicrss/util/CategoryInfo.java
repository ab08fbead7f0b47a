/*
 * Parcelable value holding a category's id, name and feed address, so lists of categories can be
 * passed between screens as intent extras.
 */
package com.velrifen.hifipublicrss.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news category: its id, its name and the address of its feed.
 */
public class CategoryInfo implements Parcelable {

    public String id, name, url_feed;

    public CategoryInfo() {
    }

    /**
     * Reads the three strings in the same order that writeToParcel writes them. A new field has to
     * go in the same place in both methods, or every later field is read into the wrong slot.
     */
    protected CategoryInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        url_feed = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url_feed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances, for example when getParcelableArrayListExtra reads a
     * category list.
     */
    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };
}
