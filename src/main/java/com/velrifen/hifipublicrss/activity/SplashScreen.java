/*
 * Launch screen that refreshes the stored feed data before opening Home. On create it registers
 * the analytics tracker and hides the action bar. When a network is available it runs
 * XMLDownloadTask, which downloads the feed for the language stored under the language preference
 * key: 1 selects the English URLs and any other value selects the other set. On success that task
 * starts getCategoryTask, which posts to the full-content URL, replaces the stored category rows
 * with the reply's cat_list and then opens Home. Each offline or failed step instead shows an
 * OfflineSupportDialogFragment whose OK button opens Home and whose cancel button closes the
 * activity.
 */
package com.velrifen.hifipublicrss.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velrifen.hifipublicrss.AppAnalytics;
import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.database.OfflineDataManagement;
import com.velrifen.hifipublicrss.dialog.OfflineSupportDialogFragment;
import com.velrifen.hifipublicrss.progressbar.ProgressBarCircularIndeterminate;
import com.velrifen.hifipublicrss.util.APIHelper;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.CheckNetworkAvailability;
import com.velrifen.hifipublicrss.util.Downloader;
import com.velrifen.hifipublicrss.util.SharedDataHelper;
import com.velrifen.hifipublicrss.util.Urls;
import com.google.android.gms.analytics.Tracker;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * Spinner shown while the tasks run. Each failure path hides it when its dialog appears, and
     * the success path hides it just before leaving for Home.
     */
    ProgressBarCircularIndeterminate progressBar;
    /**
     * Holds the dialog currently on screen so the anonymous listeners can dismiss it. Each failure
     * path replaces it with a new instance.
     */
    OfflineSupportDialogFragment dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = ((AppAnalytics) getApplication()).getTracker(
                AppAnalytics.TrackerName.APP_TRACKER);

        // Registers the tracker with AppAnalytics under this app's package name before any other
        // setup.
        AppAnalytics.setTracker(getPackageName(),t);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_splash_screen);
        // Must be looked up before either task is started, because every onPostExecute branch and
        // the offline branch below change its visibility.
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progressBarDeterminate);

        // Timer thread; created but never started
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int logoTimer = 0;
                    while (logoTimer < 2000) {
                        sleep(100);
                        logoTimer = logoTimer + 100;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }
        };

        // Checked here and again inside each task's doInBackground, because the connection can
        // drop between scheduling the work and running it.
        if (CheckNetworkAvailability.isNetworkAvailable(this)) {


            new XMLDownloadTask().execute();

        } else {
            // The language preference picks the dialog text: 1 gives the English strings, and any
            // other value gives the Unicode-escaped strings in the else branch.
            if (SharedDataHelper.getInt(SplashScreen.this, getResources().getString(R.string.preference_language_key)) == 1) {
                dialog = new OfflineSupportDialogFragment().
                        newInstance("Network error", "This app will continue in offline mode");
                dialog.setButtonClick(new OfflineSupportDialogFragment.OkListener() {
                    @Override
                    public void onOkButtonClick() {
                        Intent mainActivityIntent = new Intent(
                                SplashScreen.this,
                                Home.class);
                        startActivity(mainActivityIntent);
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onCancelButtonClick() {
                        dialog.dismiss();
                        finish();
                    }
                });
            } else {
                dialog = new OfflineSupportDialogFragment().
                        newInstance("\u09a8\u09c7\u099f\u0993\u09af\u09bc\u09be\u09b0\u09cd\u0995 \u09a4\u09cd\u09b0\u09c1\u099f\u09bf", "\u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf \u098f\u0996\u09a8 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u099b\u09be\u09dc\u09be\u09df \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u0995\u09b0\u09c1\u09a8 ");
                dialog.setButtonClick(new OfflineSupportDialogFragment.OkListener() {
                    @Override
                    public void onOkButtonClick() {
                        Intent mainActivityIntent = new Intent(
                                SplashScreen.this,
                                Home.class);
                        startActivity(mainActivityIntent);
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onCancelButtonClick() {
                        dialog.dismiss();
                        finish();
                    }
                });
            }

            // Shown under the tag "Error Dialog". The splash stays on screen with the spinner
            // hidden until the user presses a button.
            dialog.show(getSupportFragmentManager(), "Error Dialog");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Back closes the splash without opening Home, even while a download task is still running.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Downloads the language-specific feed into the file named "feed" off the main thread. It
     * hands "1" (go on to categories) or "0" (show the offline dialog) to onPostExecute.
     */
    private class XMLDownloadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            String result = "";

            try {
                // Rechecked on the background thread, since the state may have changed after
                // onCreate scheduled this task.
                if (CheckNetworkAvailability.isNetworkAvailable(SplashScreen.this)) {
                    // A failed download keeps the old "feed" file.
                    if (SharedDataHelper.getInt(SplashScreen.this,
                            getResources().getString(R.string.preference_language_key)) == 1) {
                        Downloader.DownloadFromUrl(SplashScreen.this, Urls.FEED_EN, "feed");
                    } else {
                        Downloader.DownloadFromUrl(SplashScreen.this, Urls.FEED_BN, "feed");
                    }
                    // Only a FileNotFoundException leads to "0"; a failed download still goes on with
                    // the old file.
                    result = "1";
                } else {
                    result = "0";
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return "0";
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // contains is used rather than equals. Because doInBackground only returns "1" or "0",
            // the two branches never both match.
            if (result.contains("1")) {
                if (SharedDataHelper.getInt(SplashScreen.this,
                        getResources().getString(R.string.preference_language_key)) == 1) {
                    // getCategoryTask.doInBackground does not read this argument; it chooses its
                    // URL from the language preference again.
                    new getCategoryTask().execute(Urls.FEED_EN_FULL_CONTENT);
                } else {
                    new getCategoryTask().execute(Urls.FEED_BN_FULL_CONTENT);
                }

            } else if (result.contains("0")) {
                // Timer thread; created but never started
                Thread splashTread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            int logoTimer = 0;
                            while (logoTimer < 2000) {
                                sleep(100);
                                logoTimer = logoTimer + 100;
                            }
                            startActivity(new Intent(SplashScreen.this,
                                    Home.class));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            finish();
                        }
                    }
                };

                // OK opens Home and finishes, and cancel only finishes. Unlike the dialog in
                // onCreate, these listeners finish without calling dismiss.
                dialog = new OfflineSupportDialogFragment().
                        newInstance("Network error", "The application will continue in offline mode.");
                dialog.setButtonClick(new OfflineSupportDialogFragment.OkListener() {
                    @Override
                    public void onOkButtonClick() {
                        Intent mainActivityIntent = new Intent(
                                SplashScreen.this,
                                Home.class);
                        startActivity(mainActivityIntent);
                        finish();
                    }

                    @Override
                    public void onCancelButtonClick() {
                        finish();
                    }
                });

                dialog.show(getSupportFragmentManager(), "error dialog");
                progressBar.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Fetches the category list from the server and stores it through OfflineDataManagement. On
     * success it opens Home with FLAG_ACTIVITY_CLEAR_TOP, and on any failure it shows the offline
     * dialog.
     */
    class getCategoryTask extends AsyncTask<String, Void, String> {
        /**
         * Collects each parsed category as a CategoryInfo, in the same order as the rows inserted
         * into the database.
         */
        List<CategoryInfo> catList = new ArrayList<CategoryInfo>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            if (!CheckNetworkAvailability
                    .isNetworkAvailable(SplashScreen.this)) {
                return "0";
            }
            // Starts as an empty object rather than null, so when parsing fails below,
            // getJSONArray("cat_list") throws and the task returns "0" with the stored categories
            // kept.
            JSONObject jObject_resp = new JSONObject();
            APIHelper mApiHelper = new APIHelper();
            // Parallel arrays passed to addParams: the key "key" goes with the value "cat".
            String[] keys = {"key"};
            String[] mParams = {"cat"};

            if (SharedDataHelper.getInt(SplashScreen.this,
                    getResources().getString(R.string.preference_language_key)) == 1) {
                try {
                    mApiHelper.createConnection(Urls.FEED_EN_FULL_CONTENT, "POST");
                    mApiHelper.addData(mApiHelper.addParams(keys, mParams));
                    // The response text must parse as a JSON object. A JSONException leaves
                    // jObject_resp as the empty object created above.
                    jObject_resp = new JSONObject(mApiHelper.getResponse());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mApiHelper.createConnection(Urls.FEED_BN_FULL_CONTENT, "POST");
                    mApiHelper.addData(mApiHelper.addParams(keys, mParams));
                    jObject_resp = new JSONObject(mApiHelper.getResponse());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            if (jObject_resp != null) {
                CategoryInfo categoryInfo;
                try {
                    OfflineDataManagement offlineDataManagement = new OfflineDataManagement(SplashScreen.this);
                    // Old categories are deleted once the reply holds a category list. If any entry
                    // lacks name, url or cat_id, the exception comes after earlier rows are
                    // inserted, leaving a partial list in the database.
                    JSONArray jArray_cat = jObject_resp
                            .getJSONArray("cat_list");
                    offlineDataManagement.deleteCat();

                    // Example: a cat_list of three entries inserts three rows and adds three
                    // CategoryInfo items. An empty cat_list still clears the table and returns
                    // "1".
                    for (int j = 0; j < jArray_cat.length(); j++) {
                        JSONObject jObj_data = jArray_cat
                                .getJSONObject(j);

                        categoryInfo = new CategoryInfo();
                        categoryInfo.name = jObj_data.getString("name");
                        categoryInfo.url_feed = jObj_data.getString("url");
                        categoryInfo.id = jObj_data.getString("cat_id");

                        // Arguments go in the order id, name, url, which differs from the order
                        // the fields are read above.
                        offlineDataManagement.insertCatInfo(
                                jObj_data.getString("cat_id"),
                                jObj_data.getString("name"),
                                jObj_data.getString("url"));

                        catList.add(categoryInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "0";
                }
            } else {
                return "0";
            }
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {
            // Reached when there is no network, the reply fails to parse, or cat_list is absent or
            // malformed. The user can still open Home with whatever data was stored before.
            if (result.contains("0")) {
                dialog = new OfflineSupportDialogFragment().
                        newInstance("Network error", "The application will continue in offline mode.");
                dialog.setButtonClick(new OfflineSupportDialogFragment.OkListener() {
                    @Override
                    public void onOkButtonClick() {
                        startActivity(new Intent(SplashScreen.this,
                                Home.class));

                        finish();
                    }

                    @Override
                    public void onCancelButtonClick() {
                        finish();
                    }
                });
                dialog.show(getSupportFragmentManager(), "error dialog");
                progressBar.setVisibility(View.GONE);

            } else if (result.contentEquals("1")) {
                if (CheckNetworkAvailability.isNetworkAvailable(
                        SplashScreen.this)) {

                }
                progressBar.setVisibility(View.GONE);
                // CLEAR_TOP removes any activities above an existing Home in the task before it is
                // shown, and finish drops the splash so Back does not return to it.
                Intent mainActivityIntent = new Intent(
                        SplashScreen.this,
                        Home.class);
                mainActivityIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainActivityIntent);
                finish();

            }
        }
    }
}
