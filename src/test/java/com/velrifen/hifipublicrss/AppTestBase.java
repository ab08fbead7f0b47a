package com.velrifen.hifipublicrss;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.velrifen.hifipublicrss.util.SharedDataHelper;
import com.velrifen.hifipublicrss.util.Urls;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;

import newsportal.NewsPortal;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the news portal stand-in: Google Analytics in dry run, Urls pointed at the
 * stand-in, and AsyncTask work run in line so that each step finishes before the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static NewsPortal portal;
    protected Application app;

    @Before
    public void startApp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        GoogleAnalytics.getInstance(app).setDryRun(true);
        pointAtPortal(new File(System.getProperty("portal.data", "stubs/newsportal/data")));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the stand-in once for the JVM and points the app's Urls at it. */
    public static void pointAtPortal(File data) throws IOException {
        if (portal == null) {
            portal = NewsPortal.start(0, data);
        }
        Urls.FEED_EN = portal.url + "/feed";
        Urls.FEED_EN_CATEGORY = portal.url + "/category";
        Urls.FEED_EN_FULL_CONTENT = portal.url + "/api-full-content/";
        Urls.FEED_BN = portal.url + "/bn/feed";
        Urls.FEED_BN_CATEGORY = portal.url + "/bn/category";
        Urls.FEED_BN_FULL_CONTENT = portal.url + "/bn/api-full-content/";
    }

    protected void setLanguage(int language) {
        SharedDataHelper.save(app, app.getString(R.string.preference_language_key), language);
    }

    protected int language() {
        return SharedDataHelper.getInt(app, app.getString(R.string.preference_language_key));
    }

    protected void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }
}
