/*
 * Lists the RSS items of one category, chosen by the index and category list in the fragment's
 * arguments. After the view is created, XMLDownloadTask downloads the feed into a file named by
 * the category id when online, or checks for that file when offline, then parses it into the list
 * adapter. The list is wrapped in a SwipeRefreshLayout subclass; a pull runs DummyBackgroundTask,
 * and its result is copied into rssItemsList by onRefreshComplete. Tapping an item opens
 * NewsDetailsActivity with the whole item list and the index of the item's category. The lifecycle
 * order matters: onCreate sets mActivity, onCreateView builds the views, onViewCreated starts the
 * load, and onActivityCreated attaches the listeners.
 */
package com.velrifen.hifipublicrss.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrifen.hifipublicrss.AppAnalytics;
import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.adapter.CategoryDetailsAdapter;
import com.velrifen.hifipublicrss.progressbar.ProgressBarCircularIndeterminate;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.CheckNetworkAvailability;
import com.velrifen.hifipublicrss.util.Downloader;
import com.velrifen.hifipublicrss.util.RSSItems;
import com.velrifen.hifipublicrss.xml.parse.ItemXmlPullParser;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class CategoryDetails extends Fragment implements AdapterView.OnItemClickListener {

    ProgressBarCircularIndeterminate progressBar;
    ListView gv_categoryDetails;

    /**
     * XMLDownloadTask replaces this reference with a newly parsed list; onRefreshComplete instead
     * clears and refills whichever list is current.
     */
    List<RSSItems> rssItemsList = new ArrayList<RSSItems>();
    public static final String SAVED_DATA_KEY = "SAVED_DATA";
    private static final int FETCH_DATA_TASK_DURATION = 2 * 1000;


    SwipeRefreshLayout refreshLayout;
    /**
     * Static, so all instances share the context from the most recent newInstance call;
     * XMLDownloadTask uses it for its toast.
     */
    public static Context mContext;
    public Activity mActivity;


    List<CategoryInfo> categoryInfoList;
    int position;
    /**
     * The "position" and "CAT_LIST" argument keys are read back in onViewCreated and onItemClick;
     * the list must be an ArrayList for the cast to hold.
     */
    public static CategoryDetails newInstance(Context c,int position,List<CategoryInfo> list) {
        mContext=c;
        CategoryDetails that = new CategoryDetails();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelableArrayList("CAT_LIST",(ArrayList<? extends Parcelable>) list);
        that.setArguments(args);
        return that;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category_details, container, false);
        gv_categoryDetails = (ListView)v.findViewById(R.id.gv_category_details);

        // One transparent empty view serves as both header and footer. The header shifts list
        // positions by one, which onItemClick offsets when building its intent.
        View headerLayout = new View(getActivity());
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        headerLayout.setBackgroundColor(Color.parseColor("#00000000"));
        gv_categoryDetails.addHeaderView(headerLayout);
        gv_categoryDetails.addFooterView(headerLayout);
        // The inflated layout becomes the refresh layout's child, and the refresh layout is the
        // fragment's root. onViewCreated therefore receives the refresh layout and finds the
        // progress bar inside it.
        refreshLayout = new ListFragmentSwipeRefreshLayout(getActivity());
        refreshLayout.addView(v, gv_categoryDetails.getLayoutParams().width, gv_categoryDetails.getLayoutParams().height);
        refreshLayout.setLayoutParams(new SwipeRefreshLayout.LayoutParams(SwipeRefreshLayout.LayoutParams.MATCH_PARENT, SwipeRefreshLayout.LayoutParams.MATCH_PARENT));
        // Must run after refreshLayout is created, since setColorScheme calls it directly.
        this.setColorScheme(R.color.color_scheme_1_1, R.color.color_scheme_1_2, R.color.color_scheme_1_3, R.color.color_scheme_1_4);

        return refreshLayout;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Applies the opening transition to the host activity each time this fragment is created.
        getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        Tracker t = ((AppAnalytics)getActivity().getApplication()).getTracker(AppAnalytics.TrackerName.APP_TRACKER);
        AppAnalytics.setTracker(getActivity().getPackageName(),t);
        mActivity=getActivity();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        progressBar= (ProgressBarCircularIndeterminate) view.findViewById(R.id.pBarCircularIndereminate);
         Bundle args = getArguments();
        categoryInfoList=args.getParcelableArrayList("CAT_LIST");
        position = args.getInt("position", 0);
        // Uses mActivity, which onCreate set before the view existed.
        new XMLDownloadTask(mActivity,position, categoryInfoList).execute();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has created both the list and
        // refreshLayout.
        gv_categoryDetails.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline pulls start no task; the toast shows and the spinner stops at once.
                if(CheckNetworkAvailability.isNetworkAvailable(getActivity()))
                initiateRefresh();
                else
                {
                    Toast.makeText(getActivity(), "Check Network Connection !", Toast.LENGTH_SHORT).show();
                    setRefreshing(false);
                }
            }
        });

    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter from parent includes the header, so position picks the right item.
        // position-1 gives its index in rssItemsList; for example, the first real item at position
        // 1 is sent as 0.
        RSSItems rssItems = ((RSSItems)parent.getAdapter().getItem(position));
        String catname= rssItems.getFirstCategory();
        List<CategoryInfo> categoryList=getArguments().getParcelableArrayList("CAT_LIST");
        int catPosition = 0;
        // There is no break, so the last name match wins, compared ignoring case. With categories
        // [News, Sports] and an item in "sports", catPosition is 1; with no match it stays 0.
        for(int i=0;i<categoryList.size();i++)
        {
            if(catname.equalsIgnoreCase(categoryList.get(i).name))
            {
                catPosition=i;
            }
        }
        Intent mIntent=new Intent(getActivity(), NewsDetailsActivity.class);
        mIntent.putParcelableArrayListExtra(getString(R.string.rss_item_list),(ArrayList<RSSItems>)rssItemsList);
        mIntent.putExtra("position",position-1);
        mIntent.putParcelableArrayListExtra(getActivity().getString(R.string.cat_info_list_intent),(ArrayList<? extends Parcelable>)categoryList);
        mIntent.putExtra(getString(R.string.position_geidview),catPosition);
        startActivity(mIntent);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
    }
    /**
     * Each pull starts a new DummyBackgroundTask.
     */
    private void initiateRefresh(){
        Log.i("REFRESH", "initiateRefresh");
        new DummyBackgroundTask().execute();
    }

    /**
     * When the AsyncTask finishes, it calls onRefreshComplete(), which replaces the items in
     * {@link #rssItemsList} with the refreshed ones, shows them and stops the refreshing indicator.
     */
    private void onRefreshComplete(List<RSSItems> result) {
        // Clears the list in place; a new adapter is set below, since the first load may have set
        // none.
        rssItemsList.clear();
        // Copies each field into a fresh RSSItems. The loop variable shadows the fragment's
        // position field, so inside the loop it is the item index, not the category.
        for(int position=0;position<result.size();position++)
        {
            RSSItems rssItems=new RSSItems();
            rssItems.setTitle(result.get(position).getTitle());
            rssItems.setLink(result.get(position).getLink());
            rssItems.setCreator(result.get(position).getCreator());
            rssItems.setCategory(result.get(position).getCategory());
            rssItems.setDescription(result.get(position).getDescription());
            rssItems.setImageUrl(result.get(position).getImageUrl());
            rssItems.setParmaLink(result.get(position).getParmaLink());
            rssItems.setPubDate(result.get(position).getPubDate());

            rssItemsList.add(rssItems);
        }
        gv_categoryDetails.setAdapter(new CategoryDetailsAdapter(getActivity(), rssItemsList));

        // Stop the refreshing indicator
        setRefreshing(false);
    }

    /**
     * {@link AsyncTask} that waits {@link #TASK_DURATION} ms, then downloads the feed again and
     * returns the parsed items, or null when offline or on failure, keeping the cached copy.
     */
    private class DummyBackgroundTask extends AsyncTask<Void, Void, List<RSSItems>> {

        /**
         * Also used by the doc comment above as the delay before fetching.
         */
        static final int TASK_DURATION = 3000; // 3 seconds
        List<RSSItems> lists;
        @Override
        protected List<RSSItems> doInBackground(Void... mVoids) {
            // Sleep for a short while before fetching
            try {
                Thread.sleep(TASK_DURATION);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try
            {
                // Network state is checked again after the delay, since it can change while the
                // thread sleeps.
                if(CheckNetworkAvailability.isNetworkAvailable(getActivity())) {
                    // Replaces the same cache file as the first load once the download succeeds, so a
                    // later offline start reads this refreshed copy.
                    if (!Downloader.DownloadFromUrl(getActivity(), categoryInfoList.get(position).url_feed, categoryInfoList.get(position).id)) return null;
                    // Parses the same file, named by the category id, that the download just
                    // wrote.
                    lists = ItemXmlPullParser.getItemFromFile(getActivity(), categoryInfoList.get(position).id);
                    return  lists;
                }
                return null;

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<RSSItems> result) {
            super.onPostExecute(result);
            // Tell the Fragment that the refresh has completed
            if(result!=null)onRefreshComplete(result);
            else setRefreshing(false);
        }
    }


    /**
     * The refresh layout's direct child is the inflated layout, not the list. This override asks
     * the list itself, so a pull refreshes only when the list is at its top; a hidden list never
     * blocks the pull.
     */
    private class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {

        public ListFragmentSwipeRefreshLayout(Context context) {
            super(context);
        }

        @Override
        public boolean canChildScrollUp() {
            final boolean canScrollUp;
            if(gv_categoryDetails.getVisibility() == View.VISIBLE) {
                canScrollUp = canListViewScrollUp(gv_categoryDetails);
            }
            else {
                canScrollUp = false;
            }
            return canScrollUp;
        }
    }


    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshLayout.setRefreshing(refreshing);
    }

    /**
     * colorRes1 is repeated as the fifth colour, so the spinner's colour cycle returns to the
     * first colour.
     */
    public void setColorScheme(@ColorRes int colorRes1, @ColorRes int colorRes2, @ColorRes int colorRes3, @ColorRes int colorRes4) {
        this.refreshLayout.setColorSchemeResources(colorRes1, colorRes2, colorRes3, colorRes4, colorRes1);
    }


    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return refreshLayout;
    }

    /**
     * On API 14+, direction -1 means upward. Older versions test whether the list is scrolled past
     * its first row, or whether the first child's top is above the padding: first visible 0 with a
     * child top of -10 and padding 0 gives true.
     */
    private boolean canListViewScrollUp(ListView listView) {
        boolean canScrollUp;
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            canScrollUp = ViewCompat.canScrollVertically(listView, -1);
        }
        else {
            canScrollUp = listView.getChildCount() > 0 && (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
        return canScrollUp;
    }

    /**
     * These fields shadow the fragment's position and categoryInfoList with the values given at
     * construction.
     */
    private class XMLDownloadTask extends AsyncTask<Void,Void,String>{
        int position;
        List<CategoryInfo> categoryInfoList;
        Activity activity;
        public XMLDownloadTask(Activity mActivity,int position, List<CategoryInfo> categoryInfoList) {
            this.position=position;
            this.categoryInfoList=categoryInfoList;
            activity=mActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Returns "1" when online or when the cache file exists, and "0" otherwise; onPostExecute
         * parses the file only on "1". A failed download keeps the cached file.
         */
        @Override
        protected String doInBackground(Void... mVoids) {
            try
            {
                if(CheckNetworkAvailability.isNetworkAvailable(activity))
                {
                    // Unlike the refresh task, this ignores DownloadFromUrl's result and reports
                    // "1" either way.
                    Downloader.DownloadFromUrl(activity, categoryInfoList.get(position).url_feed, categoryInfoList.get(position).id);

                    return "1";
                }
                else
                {
                    try
                    {
                        //for reading
                        FileInputStream fis = activity.openFileInput (categoryInfoList.get(position).id);
                        fis.close();
                        if(fis!=null)return "1";
                        else return "0";
                    }
                    catch(FileNotFoundException fne)
                    {
                        fne.printStackTrace();
                        return "0";
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.GONE);
            // doInBackground returns only "1" or "0", so this test acts as an equality check.
            if(s.contains("0"))
            {
                // mContext is the context from the latest newInstance call, not necessarily this
                // fragment's activity.
                Toast.makeText(CategoryDetails.mContext, "Check Internet Connection !", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Parses the cached file on the main thread and gives the result to a new adapter;
                // the task's activity stays set when the fragment has been detached meanwhile.
                rssItemsList=ItemXmlPullParser.getItemFromFile(activity,categoryInfoList.get(position).id);
                CategoryDetailsAdapter adapter = new CategoryDetailsAdapter(activity, rssItemsList);
                gv_categoryDetails.setAdapter(adapter);
            }

        }
    }

}
