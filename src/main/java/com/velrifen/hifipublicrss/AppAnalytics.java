package com.velrifen.hifipublicrss;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * The application: sets up the shared image loader, keeps one Google Analytics tracker per
 * TrackerName and sends a screen view for each screen that asks for it.
 */
public class AppAnalytics extends Application {

    /**
     * The property id of the app's Google Analytics account is not known here.
     */
    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * One tracker per TrackerName, created on first request by getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        // HomeItemListAdapter destroys the shared loader before it initialises it again, which
        // needs a loader that is already initialised.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Synchronized so two threads asking for the same TrackerName get one tracker, not two.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }

    /**
     * The screen name stays set on the tracker, so later hits sent through it carry this screen.
     */
    public static void setTracker(String screenName, Tracker t) {
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
