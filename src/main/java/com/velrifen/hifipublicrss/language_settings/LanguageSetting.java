/*
 * Fetches a category list from a server and replaces the locally stored categories with it, off
 * the main thread. setLanguage starts an AsyncTask with the given URL. The task checks
 * connectivity, posts the request through APIHelper and parses the "cat_list" array in the JSON
 * reply. It then clears the stored categories through OfflineDataManagement and inserts each
 * entry. It reports "1" on success and "0" otherwise to onPostExecute on the main thread.
 */
package com.velrifen.hifipublicrss.language_settings;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velrifen.hifipublicrss.database.OfflineDataManagement;
import com.velrifen.hifipublicrss.util.APIHelper;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.CheckNetworkAvailability;
import com.velrifen.hifipublicrss.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * language settings
 */
public class LanguageSetting {
    /**
     * The inner task reads this context for the connectivity check and to open the database
     * helper.
     */
    Context mContext;

    public LanguageSetting(Context context) {
        mContext = context;
    }

    /**
     * Each call starts a new task and returns at once; url becomes params[0] in doInBackground.
     */
    public void setLanguage(String url) {
        new getCategoryTask().execute(url);
    }

    /**
     * This is an inner, non-static class, so it reaches mContext; its String result is a status of
     * either "0" or "1".
     */
    class getCategoryTask extends AsyncTask<String, Void, String> {
        List<CategoryInfo> catList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // This stays "0" on every path except the completed loop, which returns "1" directly.
            String status = "0";


            // 1. check connectivity
            if (!CheckNetworkAvailability.isNetworkAvailable(mContext)) {
                // Without a network no request is made and the stored categories are left as they
                // are.
                return "0";
            } else {
                // 2.http request

                JSONObject jObject_resp = new JSONObject();
                APIHelper mApiHelper = new APIHelper();

                String keys[] = {"key"};
                String mParams[] = {"cat"};

                try {

                    // Posts key=cat to the full-content url passed to execute().
                    mApiHelper.createConnection(params[0], "POST");
                    mApiHelper.addData(mApiHelper.addParams(keys, mParams));
                    // If the reply isn't valid JSON, the constructor throws, the catch logs it,
                    // and jObject_resp stays the empty object set above.
                    jObject_resp = new JSONObject(mApiHelper.getResponse());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // jObject_resp starts out as an empty JSONObject, so it is never null here. If the
                // request fails, getJSONArray("cat_list") throws instead and the method ends with
                // "0", keeping the stored categories.
                if (jObject_resp != null) {
                    try {
                        OfflineDataManagement offlineDataManagement = new OfflineDataManagement(mContext);
                        // Existing categories are deleted once the response holds "cat_list". If an
                        // entry lacks a key, the table is left only partly filled.
                        JSONArray jArray_cat = jObject_resp.getJSONArray("cat_list");
                        offlineDataManagement.deleteCat();
                        for (int j = 0; j < jArray_cat.length(); j++) {
                            JSONObject jObj_data = jArray_cat.getJSONObject(j);

                            CategoryInfo categoryInfo = new CategoryInfo();
                            categoryInfo.name = jObj_data.getString("name");
                            categoryInfo.url_feed = jObj_data.getString("url");
                            categoryInfo.id = jObj_data.getString("cat_id");

                            // The insert takes cat_id, name, url in that order, unlike the field
                            // order above; the row id it returns is only logged.
                            long rowId = offlineDataManagement.insertCatInfoWithoutCheck(jObj_data.getString("cat_id"), jObj_data.getString("name"), jObj_data.getString("url"));
                            Log.i("language cat list:", String.valueOf(rowId));
                            catList.add(categoryInfo);

                        }

                        // An empty "cat_list" skips the loop but still clears the table, so it
                        // returns "1" with no categories stored.
                        return "1";


                    } catch (JSONException e) {

                        e.printStackTrace();
                        status = "0";

                    }
                } else {
                    status = "0";
                }

            }
            return status;
        }

        @Override
        protected void onPostExecute(String s) {

            Log.i("language en", s);
            // The status is exactly "0" or "1", so contains and contentEquals see the same two
            // cases.
            if (s.contains("0")) {

            } else if (s.contentEquals("1")) {

                if (CheckNetworkAvailability.isNetworkAvailable(mContext)) {

                }
            }

        }
    }
}
