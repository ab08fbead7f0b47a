/*
 * Parcelable record of one feed item: seven text fields, the post id in parmaLink and a list of
 * categories. A parser fills it field by field through the setters, and it is passed whole between
 * screens in intents. writeToParcel and the Parcel constructor must keep the same order, eight
 * strings and then the category list. getFirstCategory gives rows and labels a category text even
 * when the item has none.
 */
package com.velrifen.hifipublicrss.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of an RSS feed; parmaLink holds the post id taken from the guid's "p=" value.
 */
public class RSSItems implements Parcelable {

    /**
     * These fields are package-private, so other classes in util can reach them without the
     * accessors.
     */
    String title, link, link_feed, description, imageUrl, pubDate, parmaLink, creator;
    /**
     * The list starts empty rather than null, so getFirstCategory can call isEmpty on an item
     * whose feed listed no category.
     */
    public List<String> category = new ArrayList<String>();

    public RSSItems() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes, with the category list last; any
     * change to one side must be made on the other.
     */
    protected RSSItems(Parcel in) {
        title = in.readString();
        link = in.readString();
        link_feed = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        pubDate = in.readString();
        parmaLink = in.readString();
        creator = in.readString();
        category = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(link_feed);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(pubDate);
        dest.writeString(parmaLink);
        dest.writeString(creator);
        // Writing the list last matches createStringArrayList being read last in the Parcel
        // constructor.
        dest.writeStringList(category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RSSItems> CREATOR = new Creator<RSSItems>() {
        @Override
        public RSSItems createFromParcel(Parcel in) {
            return new RSSItems(in);
        }

        @Override
        public RSSItems[] newArray(int size) {
            return new RSSItems[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLink_feed(String link_feed) {
        this.link_feed = link_feed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getParmaLink() {
        return parmaLink;
    }

    public void setParmaLink(String parmaLink) {
        this.parmaLink = parmaLink;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public List<String> getCategory() {
        return category;
    }

    public void setCategory(List<String> category) {
        // Keeps the given list object itself, so later changes the caller makes to that list show
        // up here.
        this.category = category;
    }

    /** The item's first category, or "" when it has none. */
    public String getFirstCategory() {
        // Returns "" for an item without categories. FullFeedTest lists and opens such an item and
        // expects an empty category label.
        return category.isEmpty() ? "" : category.get(0);
    }
}
