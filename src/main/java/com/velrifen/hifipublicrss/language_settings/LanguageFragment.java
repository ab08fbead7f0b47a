/*
 * Shows a list of feed items with a tappable header image inside a swipe-to-refresh container, and
 * switches the screen between two feeds chosen by an integer stored under the language preference
 * key. On start it reads items from a cached "feed" file and categories from
 * OfflineDataManagement; when no categories are stored it fetches them over the network, and when
 * offline it shows a prompt instead. Pull-to-refresh, the toolbar title and the language menu item
 * all start downloadTask, which rewrites and reparses the "feed" file and hands the items to
 * onRefreshComplete on the main thread. getCategoryTask fetches the category list, replaces the
 * stored categories and then the categoryList field. Item and category taps look up a category
 * index in that list and open the detail or category screens.
 */
package com.velrifen.hifipublicrss.language_settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.activity.CategoryActivity;
import com.velrifen.hifipublicrss.activity.Home;
import com.velrifen.hifipublicrss.activity.NewsDetailsActivity;
import com.velrifen.hifipublicrss.adapter.HomeItemListAdapter;
import com.velrifen.hifipublicrss.database.OfflineDataManagement;
import com.velrifen.hifipublicrss.progressbar.ProgressBarCircularIndeterminate;
import com.velrifen.hifipublicrss.sim_reg.SimRegistrationActivity;
import com.velrifen.hifipublicrss.util.APIHelper;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.CheckNetworkAvailability;
import com.velrifen.hifipublicrss.util.Downloader;
import com.velrifen.hifipublicrss.util.RSSItems;
import com.velrifen.hifipublicrss.util.SharedDataHelper;
import com.velrifen.hifipublicrss.util.Urls;
import com.velrifen.hifipublicrss.xml.parse.ItemXmlPullParser;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key read by onCreate, onViewCreated and onRefreshComplete. Its value is tested only
     * by substring: "0" or "1" loads cached data on start, and any value containing "language"
     * makes onRefreshComplete notify listener.
     */
    private static final String ARG_PARAM1 = "language type";
    /**
     * Stays null until a non-empty category list is available; onRefreshComplete uses null to
     * choose between building the adapter and just calling notifyDataSetChanged.
     */
    HomeItemListAdapter mHomeItemListAdapter;
    /**
     * Replaced wholesale by getCategoryTask.onPostExecute, the offline fallbacks and the category
     * menu action; it is cast to ArrayList when put into intents.
     */
    List<CategoryInfo> categoryList = new ArrayList<>();
    /**
     * onRefreshComplete clears and refills this list in place rather than reassigning it, so after
     * the adapter is built the field still points to the list object passed to the adapter's
     * constructor.
     */
    List<RSSItems> rssList = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView lv_category;
    ProgressBarCircularIndeterminate progressBar;
    ImageView headerView;
    TextView languageTitle;
    private String lngType;
    /**
     * Called from onRefreshComplete whenever the fragment argument contains "language", so in that
     * case it must be set through setOnLanguageChange before a refresh finishes.
     */
    Home.OnLanguageChangeListener listener;

    public void setOnLanguageChange(Home.OnLanguageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The string is kept in the arguments bundle, so it is still there when the fragment is
     * recreated through the empty constructor below.
     */
    public static LanguageFragment newInstance(String param1) {
        LanguageFragment fragment = new LanguageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public LanguageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lngType = getArguments().getString(ARG_PARAM1);
        }
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1,
                R.color.color_scheme_1_2, R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);
        // Notify swipe refresh listener, which will then call the onRefresh()
        // method below
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // setToolBar assigns languageTitle, which onViewCreated uses right after this. It also
        // installs the toolbar as the activity's support action bar, so the menu from
        // onCreateOptionsMenu appears there.
        setToolBar(view);
        // Only setLanguageToggle shows this bar; onRefreshComplete or a failed downloadTask hides
        // it again.
        progressBar = (ProgressBarCircularIndeterminate) view.findViewById(R.id.progressBar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_category = (ListView) view.findViewById(R.id.lv_feature_feed);

        // The header must be added before any setAdapter call below, because ListView on older
        // platforms rejects addHeaderView once an adapter is set. It also shifts every list
        // position by one, which the click listener accounts for.
        setHeader();
        // Cached data is loaded only for arguments containing "0" or "1"; other arguments leave
        // the list empty until a refresh completes.
        if (getArguments().getString(ARG_PARAM1).contains("0") || getArguments().getString(ARG_PARAM1).contains("1")) {
            rssList = ItemXmlPullParser.getItemFromFile(getActivity(), "feed");
            OfflineDataManagement offlineDataManagement = new OfflineDataManagement(getActivity());
            categoryList = offlineDataManagement.getCategory();
            // Items are shown only once categories exist. With no stored categories and a network,
            // the category task runs but builds no adapter, so the list stays empty until a
            // refresh reaches onRefreshComplete.
            if (categoryList.size() > 0) {
                mHomeItemListAdapter = new HomeItemListAdapter(getActivity(),
                        rssList, getFragmentManager(), categoryList);
                lv_category.setAdapter(mHomeItemListAdapter);
                mHomeItemListAdapter
                        .setOnGridViewClickedListener(itemClickedListener);
            } else if (CheckNetworkAvailability.isNetworkAvailable(getActivity())) {
                new getCategoryTask(getActivity(), categoryList).execute();
            } else {
                // Offline with no stored categories, a full-size prompt is added into the swipe
                // container so the user can pull to retry.
                TextView no_conn = new TextView(getActivity()
                        .getApplicationContext());
                no_conn.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                no_conn.setText("Connect to INTERNET\nthen\nPulldown to REFRESH\n\n!!! ");
                no_conn.setTextColor(Color.parseColor("#989898"));
                no_conn.setTextSize(25);
                no_conn.setGravity(Gravity.CENTER);
                mSwipeRefreshLayout.addView(no_conn);
                // Tapping the prompt swaps the swipe listener for one that checks the network
                // first and shows the spinner itself. Until the prompt is tapped, a pull still
                // goes to this fragment's onRefresh.
                no_conn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSwipeRefreshLayout
                                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                    @Override
                                    public void onRefresh() {
                                        if (CheckNetworkAvailability
                                                .isNetworkAvailable(getActivity())) {
                                            mSwipeRefreshLayout.setRefreshing(true);
                                            initiateRefresh();
                                        } else {
                                            Toast.makeText(getActivity(),
                                                    "Check INTERNET connection !", Toast.LENGTH_SHORT).show();
                                            mSwipeRefreshLayout.setRefreshing(false);
                                        }
                                    }
                                });
                    }
                });
            }
        }

        // The title toggles the language only when online; while a toggle runs, setLanguageToggle
        // makes it unclickable.
        languageTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetworkAvailability.isNetworkAvailable(getActivity())) {
                    setLanguageToggle();
                } else {
                    Toast.makeText(getActivity(),
                            "Check INTERNET connection !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setToolBar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        languageTitle = (TextView) toolbar.findViewById(R.id.language_title);
        // A stored value of 1 selects the en_bn background and any other value selects bn_en.
        // setHeader, initiateRefresh and getCategoryTask also test for 1. setLanguageToggle and
        // the language menu test for 0 instead, so a value other than 0 or 1 is flipped to 0
        // there.
        if (SharedDataHelper.getInt(getActivity(), getResources().getString(R.string.preference_language_key)) == 1) {
            languageTitle.setBackgroundResource(R.drawable.en_bn);
        } else {
            languageTitle.setBackgroundResource(R.drawable.bn_en);
        }
        toolbar.setLogo(R.drawable.ic_task_hifi);
    }

    /**
     * Flips the stored value and starts both a feed download and a category fetch for the new
     * value. The title stays unclickable and the progress bar visible until onRefreshComplete or
     * downloadTask's failure path restores them.
     */
    void setLanguageToggle() {
        languageTitle.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        if (SharedDataHelper.getInt(getActivity(), getResources().getString(R.string.preference_language_key)) == 0) {
            SharedDataHelper.save(getActivity(), getResources().getString(R.string.preference_language_key), 1);
            //create task
            languageTitle.setBackgroundResource(R.drawable.en_bn);
            // With AsyncTask's default serial executor the two tasks run one after the other in
            // the order started. This branch fetches the feed before the categories; the other
            // branch fetches the categories first.
            new downloadTask().execute(Urls.FEED_EN);
            new getCategoryTask(getActivity(), categoryList).execute();
            // The header image switches at once, before either task finishes.
            headerView.setImageResource(R.drawable.bg_sim_reg_header);
        } else {
            SharedDataHelper.save(getActivity(), getResources().getString(R.string.preference_language_key), 0);
            languageTitle.setBackgroundResource(R.drawable.bn_en);
            new getCategoryTask(getActivity(), categoryList).execute();
            new downloadTask().execute(Urls.FEED_BN);
            headerView.setImageResource(R.drawable.bg_sim_reg_header_bn);
        }
    }

    private void setHeader() {
        // Built in code and added as a ListView header, so it scrolls with the list and occupies
        // list position 0.
        headerView = new ImageView(getActivity());
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Same stored-value test as setToolBar; setLanguageToggle later swaps this image without
        // rebuilding the header.
        if (SharedDataHelper.getInt(getActivity(), getResources().getString(R.string.preference_language_key)) == 1) {
            headerView.setImageResource(R.drawable.bg_sim_reg_header);
        } else {
            headerView.setImageResource(R.drawable.bg_sim_reg_header_bn);
        }
        lv_category.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SimRegistrationActivity.class));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Called by a pull on the swipe container while its spinner is already showing;
        // onRefreshComplete or the offline branch of initiateRefresh turns the spinner off.
        initiateRefresh();
    }

    private void initiateRefresh() {
        Log.i("REFRESH", "initiateRefresh");

        if (CheckNetworkAvailability.isNetworkAvailable(getActivity())) {
            // The URL follows the stored value at call time, so a caller that saves a new value
            // first, as the language menu does, downloads the new feed.
            if (SharedDataHelper.getInt(getActivity(), getResources().getString(R.string.preference_language_key)) == 1) {
                new downloadTask().execute(Urls.FEED_EN);
            } else {
                new downloadTask().execute(Urls.FEED_BN);
            }
        } else {
            Toast.makeText(getActivity(), "Check Network Connection !",
                    Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * When the AsyncTask finishes, it calls onRefreshComplete(), which updates
     * the data in the ListAdapter and turns off the progress bar.
     */
    private void onRefreshComplete(List<RSSItems> result) {
        // Each result item is copied field by field into a new RSSItems. For example, a result of
        // 20 items leaves rssList holding 20 new objects, whatever it held before.
        rssList.clear();
        for (int _position = 0; _position < result.size(); _position++) {
            RSSItems rssItems = new RSSItems();
            rssItems.setTitle(result.get(_position).getTitle());
            rssItems.setLink(result.get(_position).getLink());
            rssItems.setCreator(result.get(_position).getCreator());
            rssItems.setCategory(result.get(_position).getCategory());
            rssItems.setDescription(result.get(_position).getDescription());
            rssItems.setImageUrl(result.get(_position).getImageUrl());
            rssItems.setParmaLink(result.get(_position).getParmaLink());
            rssItems.setPubDate(result.get(_position).getPubDate());
            rssList.add(rssItems);
        }

        // The first completion that finds categories builds the adapter; later completions only
        // notify it. If categories are still missing, a category fetch starts and the items wait
        // in rssList for the next completion.
        if (mHomeItemListAdapter == null) {
            if (categoryList.size() > 0) {
                mHomeItemListAdapter = new HomeItemListAdapter(getActivity(),
                        rssList, getFragmentManager(), categoryList);
                lv_category.setAdapter(mHomeItemListAdapter);
                mHomeItemListAdapter
                        .setOnGridViewClickedListener(itemClickedListener);
            } else if (CheckNetworkAvailability.isNetworkAvailable(getActivity())) {
                new getCategoryTask(getActivity(), categoryList).execute();
            } else {
                Toast.makeText(getActivity(), "Check Network Connection !",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            mHomeItemListAdapter.notifyDataSetChanged();
        }
        // Only fragments created with an argument containing "language" report completion to
        // listener.
        if (getArguments().getString(ARG_PARAM1).contains("language")) {
            listener.onLannguageChange("done");
        }
        // Resets the state set by setLanguageToggle and stops the swipe spinner, whichever of the
        // two started the refresh.
        progressBar.setVisibility(View.GONE);
        languageTitle.setClickable(true);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_category:
                OfflineDataManagement offlineDataManagement = new OfflineDataManagement(getActivity());
                // Name of the category preselected in CategoryActivity. catPosition becomes the
                // index of the last stored category whose name matches it ignoring case, or stays
                // 0 when none does.
                String name = "dw2015";
                int catPosition = 0;
                if (CheckNetworkAvailability.isNetworkAvailable(getActivity())) {

                    for (int i = 0; i < offlineDataManagement.getCategory().size(); i++) {
                        if (offlineDataManagement.getCategory().size() > 0) {
                            if (name.equalsIgnoreCase(((CategoryInfo) offlineDataManagement.getCategory().get(i)).name)) {
                                catPosition = i;
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < offlineDataManagement.getCategory().size(); i++) {
                        if (offlineDataManagement.getCategory().size() > 0) {
                            if (name.equalsIgnoreCase(((CategoryInfo) offlineDataManagement.getCategory().get(i)).name)) {
                                catPosition = i;
                            }
                        }
                    }
                }
                // The in-memory list is used first. If it is empty, the stored categories are
                // copied into the field and used; with neither, the user is asked to connect.
                if (categoryList.size() > 0) {
                    Intent intent = new Intent(getActivity(), CategoryActivity.class);
                    intent.putParcelableArrayListExtra(getString(R.string.cat_info_list_intent), (ArrayList<? extends Parcelable>) categoryList);
                    intent.putExtra(getString(R.string.position_geidview), catPosition);
                    startActivity(intent);
                } else if (offlineDataManagement.getCategory().size() > 0) {
                    categoryList = offlineDataManagement.getCategory();
                    Intent intent = new Intent(getActivity(), CategoryActivity.class);
                    intent.putParcelableArrayListExtra(getString(R.string.cat_info_list_intent), (ArrayList<? extends Parcelable>) categoryList);
                    intent.putExtra(getString(R.string.position_geidview), catPosition);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(),
                            "Check INTERNET connection !", Toast.LENGTH_SHORT).show();
                }

                return true;
            case R.id.action_language:
                // This branch toggles the stored language, then reloads the feed and the
                // categories for the language just saved.
                if (SharedDataHelper.getInt(getActivity(), getResources().getString(R.string.preference_language_key)) == 0) {
                    SharedDataHelper.save(getActivity(), getResources().getString(R.string.preference_language_key), 1);
                    // Only the menu icon changes here. The toolbar title background and the header
                    // image keep their old look until setToolBar or setHeader run again.
                    item.setIcon(R.drawable.en_bn);
                    // Runs after the save so that initiateRefresh picks the feed for the new
                    // value. Unlike setLanguageToggle, this path neither shows the progress bar
                    // nor disables the title.
                    initiateRefresh();
                    LanguageSetting lnSetting = new LanguageSetting(getActivity());
                    lnSetting.setLanguage(Urls.FEED_EN_FULL_CONTENT);
                } else {
                    SharedDataHelper.save(getActivity(), getResources().getString(R.string.preference_language_key), 0);
                    item.setIcon(R.drawable.bn_en);
                    initiateRefresh();
                    LanguageSetting lnSetting = new LanguageSetting(getActivity());
                    lnSetting.setLanguage(Urls.FEED_BN_FULL_CONTENT);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Downloads and parses the feed in the background. The result is null when offline or when a
     * FileNotFoundException is caught; a non-null result goes to onRefreshComplete.
     */
    private class downloadTask extends AsyncTask<String, Void, List<RSSItems>> {
        static final int TASK_DURATION = 3 * 1000; // 3 seconds
        List<RSSItems> lists;

        @Override
        protected List<RSSItems> doInBackground(String... params) {
            List<RSSItems> Mlists = null;
            try {

                if (CheckNetworkAvailability.isNetworkAvailable(getActivity())) {
                    // The feed is written to disk first so that the parsed file also serves as the
                    // offline cache read in onViewCreated; a failed download keeps the old file.
                    Downloader.DownloadFromUrl(getActivity(), params[0], "feed");
                    lists = ItemXmlPullParser.getItemFromFile(getActivity(),
                            "feed");
                    Mlists = lists;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return Mlists;
        }

        @Override
        protected void onPostExecute(List<RSSItems> result) {
            super.onPostExecute(result);

            // On failure the toggle state is restored, and the title background is redrawn from
            // the stored value, which a toggle has already flipped by this point.
            if (result != null) {
                onRefreshComplete(result);
            } else {
                Toast.makeText(getActivity(), "Check Network Connection !",
                        Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                languageTitle.setClickable(true);
                languageTitle.setBackgroundResource(SharedDataHelper.getInt(getActivity(), getResources().getString(R.string.preference_language_key)) == 1 ? R.drawable.en_bn : R.drawable.bn_en);
            }
        }
    }


    // function for getting category list
    class getCategoryTask extends AsyncTask<Void, Void, String> {

        /**
         * Context used for the network check and for the OfflineDataManagement store in
         * doInBackground.
         */
        Context mContext;
        /**
         * Filled only on the background thread; onPostExecute puts it in place of categoryList
         * when the fetch succeeds.
         */
        List<CategoryInfo> fetched = new ArrayList<>();

        public getCategoryTask(Context c, List<CategoryInfo> categoryList) {
            this.mContext = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns "1" on success and "0" when offline or when the response has no usable category
         * list. On success the stored categories are replaced by the fetched ones, which
         * onPostExecute hands to the fragment.
         */
        @Override
        protected String doInBackground(Void... params) {
            String check = "1";
            if (!CheckNetworkAvailability.isNetworkAvailable(mContext)) {
                check = "0";
            } else {
                JSONObject jObject_resp = new JSONObject();
                APIHelper mApiHelper = new APIHelper();
                // Passed to addParams as parallel arrays holding one key, "key", and one value,
                // "cat".
                String[] keys = {"key"}, mParams = {"cat"};
                // The stored value picks FEED_EN_FULL_CONTENT for 1 and FEED_BN_FULL_CONTENT
                // otherwise, the same choice initiateRefresh makes between its feeds.
                if (SharedDataHelper.getInt(getActivity(), getResources().getString(R.string.preference_language_key)) == 1) {
                    try {
                        mApiHelper.createConnection(Urls.FEED_EN_FULL_CONTENT, "POST");
                        mApiHelper.addData(mApiHelper.addParams(keys, mParams));
                        // If the reply is not valid JSON, the exception is caught and jObject_resp
                        // stays the empty object made above. getJSONArray below then throws, check
                        // becomes "0", and the stored categories are left untouched.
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
                    try {
                        JSONObject jObj_data;
                        OfflineDataManagement offlineDataManagement = new OfflineDataManagement(mContext);
                        // Stored categories are deleted once the reply holds a category list, so a
                        // JSON error partway through leaves the store holding only the entries
                        // inserted so far.
                        JSONArray jArray_cat = jObject_resp.getJSONArray("cat_list");
                        offlineDataManagement.deleteCat();
                        // The task's own list is filled here and handed to the fragment on the
                        // main thread in onPostExecute.
                        for (int j = 0; j < jArray_cat.length(); j++) {
                            jObj_data = jArray_cat.getJSONObject(j);
                            CategoryInfo categoryInfo = new CategoryInfo();
                            // Each entry must have string fields name, url and cat_id; a missing
                            // one throws JSONException, which ends the loop with check set to "0".
                            categoryInfo.name = jObj_data.getString("name");
                            categoryInfo.url_feed = jObj_data.getString("url");
                            categoryInfo.id = jObj_data.getString("cat_id");
                            offlineDataManagement.insertCatInfo(jObj_data.getString("cat_id"), jObj_data.getString("name"), jObj_data.getString("url"));
                            fetched.add(categoryInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        check = "0";
                    }
                } else {
                    check = "0";
                }
            }
            return check;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.contentEquals("1")) {
                // On success this task's list takes the field's place, so later lookups and
                // intents use the fetched categories; the adapter is neither created nor notified
                // here.
                categoryList = fetched;
                if (CheckNetworkAvailability.isNetworkAvailable(getActivity())) {
                }
            } else {
                // Shown for any "0" result, including a malformed reply received while online.
                Toast.makeText(getActivity(),
                        "Check INTERNET connection !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both callbacks read the tapped item through lv_category, where the header from setHeader
     * holds position 0, so adapter position p is list position p + 1.
     */
    public HomeItemListAdapter.GridViewItemClickedListener itemClickedListener = new HomeItemListAdapter.GridViewItemClickedListener() {

        @Override
        public void onItemClicked(int position) {
            // For example, a tap on the first feed item gives position 0 and reads list position
            // 1, the item just below the header; that item's first category name is matched below.
            String catname = ((RSSItems) lv_category.getItemAtPosition(position + 1)).getFirstCategory();
            if (!CheckNetworkAvailability.isNetworkAvailable(getActivity())) {
                OfflineDataManagement offlineDataManagement = new OfflineDataManagement(getActivity());
                // Offline, an empty in-memory category list is filled from the store before
                // matching. Online, an empty list stays empty and catPosition stays 0.
                if (categoryList.size() <= 0) {
                    if (offlineDataManagement.getCategory() != null) {
                        categoryList = offlineDataManagement.getCategory();
                    }
                }
            }
            int catPosition = 0;
            // The last case-insensitive match wins: with names [News, Sport, sport] and catname
            // "SPORT", catPosition ends as 2. With no match it stays 0.
            for (int i = 0; i < categoryList.size(); i++) {
                if (catname.equalsIgnoreCase(categoryList.get(i).name)) {
                    catPosition = i;
                }
            }
            Intent mIntent = new Intent(getActivity(), NewsDetailsActivity.class);
            mIntent.putParcelableArrayListExtra(
                    getString(R.string.rss_item_list),
                    (ArrayList<? extends Parcelable>) rssList);
            // The adapter position, not the list position, is passed, so it indexes rssList
            // directly.
            mIntent.putExtra("position", position);
            mIntent.putParcelableArrayListExtra(getActivity().getString(R.string.cat_info_list_intent), (ArrayList<? extends Parcelable>) categoryList);
            mIntent.putExtra(getString(R.string.position_geidview), catPosition);
            startActivity(mIntent);
        }

        @Override
        public void onCategoryClicked(int position, String catName) {
            // The category index is found from the item at list position position + 1, the same
            // way as in onItemClicked, and CategoryActivity opens at that index.
            String catname = ((RSSItems) lv_category.getItemAtPosition(position + 1)).getFirstCategory();
            if (!CheckNetworkAvailability.isNetworkAvailable(getActivity())) {
                OfflineDataManagement offlineDataManagement = new OfflineDataManagement(getActivity());
                if (categoryList.size() <= 0) {
                    if (offlineDataManagement.getCategory() != null) {
                        categoryList = offlineDataManagement.getCategory();
                    }
                }
            }
            int catPosition = 0;
            for (int i = 0; i < categoryList.size(); i++) {
                if (catname.equalsIgnoreCase(categoryList.get(i).name)) {
                    catPosition = i;
                }
            }
            Intent intent = new Intent(getActivity(), CategoryActivity.class);
            intent.putParcelableArrayListExtra(getActivity().getString(R.string.cat_info_list_intent), (ArrayList<? extends Parcelable>) categoryList);
            intent.putExtra(getString(R.string.position_geidview), catPosition);
            startActivity(intent);
        }
    };
}
