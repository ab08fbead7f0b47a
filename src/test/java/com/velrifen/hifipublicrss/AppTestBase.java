package com.velrifen.hifipublicrss;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.velrifen.hifipublicrss.activity.Home;
import com.velrifen.hifipublicrss.activity.SplashScreen;
import com.velrifen.hifipublicrss.database.OfflineDataManagement;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.SharedDataHelper;
import com.velrifen.hifipublicrss.util.Urls;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import newsportal.NewsPortal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the news portal stand-in: Google Analytics in dry run, Urls pointed at the
 * stand-in, and AsyncTask work run in line so that each step finishes before the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static so that one server serves every test in the JVM; pointAtPortal starts it only once.
     */
    protected static NewsPortal portal;
    protected Application app;

    @Before
    public void startApp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Dry run keeps analytics hits from being sent while tests run.
        GoogleAnalytics.getInstance(app).setDryRun(true);
        // The portal.data system property can point this at another data directory.
        pointAtPortal(new File(System.getProperty("portal.data", "stubs/newsportal/data")));
        // AsyncTask work runs on the calling thread, so its results are posted before idle()
        // drains the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the stand-in once for the JVM and points the app's Urls at it. */
    private static void pointAtPortal(File data) throws IOException {
        if (portal == null) {
            portal = NewsPortal.start(0, data);
        }
        // Urls fields are static, so they are reset before every test. This also restores
        // FEED_EN_FULL_CONTENT, which FullFeedTest changes.
        Urls.FEED_EN = portal.url + "/feed";
        Urls.FEED_EN_CATEGORY = portal.url + "/category";
        Urls.FEED_EN_FULL_CONTENT = portal.url + "/api-full-content/";
        Urls.FEED_BN = portal.url + "/bn/feed";
        Urls.FEED_BN_CATEGORY = portal.url + "/bn/category";
        Urls.FEED_BN_FULL_CONTENT = portal.url + "/bn/api-full-content/";
    }

    /** Launches SplashScreen through the manifest's launcher intent. */
    protected SplashScreen launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible. idle() then runs
        // posted work, so any activity the splash screen starts is recorded.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        idle();
        return splash;
    }

    /** Starts the app online and follows the splash screen into Home. */
    protected Home startHome() {
        launch();
        return follow(Home.class);
    }

    /** Starts the activity that the app started last, checking that it is of the given class. */
    protected <T extends Activity> T follow(Class<T> activityClass) {
        // Each call takes one intent off the queue of started activities, so calls must follow the
        // order of the starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return start(activityClass, intent);
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected static ListView list(Home home) {
        return (ListView) home.findViewById(R.id.lv_feature_feed);
    }

    /** Home's rows as "title | date | category", built by its list's adapter. */
    protected static List<String> rows(Home home) {
        ListView list = list(home);
        List<String> rows = new ArrayList<>();
        // getCount includes the header rows; row() adds the header count back to each position.
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount(); i++) {
            View row = row(home, i);
            rows.add(text(row, R.id.tv_title) + " | " + text(row, R.id.tv_pub_date) + " | " + text(row, R.id.tv_cat_type));
        }
        return rows;
    }

    /** The view of Home's row at the position, below the list's header. */
    protected static View row(Home home, int position) {
        ListView list = list(home);
        // A null convertView makes the adapter build a new row each time.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The names of the stored categories, as a list's text. */
    protected String storedCategories() {
        List<String> names = new ArrayList<>();
        for (CategoryInfo category : new OfflineDataManagement(app).getCategory()) {
            names.add(category.name);
        }
        return names.toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Runs everything queued on the main looper, including results posted back by AsyncTask work.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void setLanguage(int language) {
        // The tests pass 1 for English. An unset key reads as 0.
        SharedDataHelper.save(app, app.getString(R.string.preference_language_key), language);
    }

    protected int language() {
        return SharedDataHelper.getInt(app, app.getString(R.string.preference_language_key));
    }

    protected void goOffline() {
        // With no active network the app treats itself as offline. Tests that go back online keep
        // the old NetworkInfo and restore it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }
}
