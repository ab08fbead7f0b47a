/*
 * Shows category feeds as swipeable pages under a tab strip, one CategoryDetails fragment per
 * category. The category list and starting page come from the intent. When that list is empty, the
 * activity falls back to the categories saved by OfflineDataManagement. When both are empty, it
 * adds a centred message to rl_cat and sets no adapter. MyPagerAdapter builds each page from the
 * full list and its index, and sets the activity title to that category's name.
 */
package com.velrifen.hifipublicrss.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.velrifen.hifipublicrss.AppAnalytics;
import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.database.OfflineDataManagement;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {

    ViewPager pager;
    PagerSlidingTabStrip tabs;
    List<CategoryInfo > catList;
    int position=0;
    String title;
    String catTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        if(getSupportActionBar() !=null)getSupportActionBar().hide();
        catList=getIntent().getParcelableArrayListExtra(getString(R.string.cat_info_list_intent));
        // position_geidview is the key both FeedDetailsActivity and CategoryDetails use for the
        // category index; it defaults to the first page.
        position=getIntent().getIntExtra(getString(R.string.position_geidview),0);
        setContentView(R.layout.activity_category);
        Tracker t = ((AppAnalytics) getApplication()).getTracker(
                AppAnalytics.TrackerName.APP_TRACKER);

        AppAnalytics.setTracker(getPackageName(), t);
        pager = (ViewPager)findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);

        // Pages follow list order. setCurrentItem comes after setViewPager so the tab strip also
        // moves to the starting page.
        if(catList.size()>0) {
            pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), catList));
            tabs.setViewPager(pager);
            pager.setCurrentItem(position);
        }else
        {
            OfflineDataManagement offlineDataManagement=new OfflineDataManagement(this);
            // getCategory is called twice, once for the emptiness check and once for the value.
            if(offlineDataManagement.getCategory().size()>0) {
                catList = offlineDataManagement.getCategory();
                pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), catList));
                tabs.setViewPager(pager);
                pager.setCurrentItem(position);
            }else
            {
                // The message is added over the layout; the pager stays without an adapter, so no
                // pages exist.
                RelativeLayout rl= (RelativeLayout) findViewById(R.id.rl_cat);
                TextView no_conn=new TextView(getApplicationContext());
                no_conn.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                no_conn.setText("no saved data to display ! \n Try to connect interned ! ");
                no_conn.setTextSize(20);
                no_conn.setGravity(Gravity.CENTER);
                rl.addView(no_conn);
            }
        }

    }



    /**
     * Called from getItem. FragmentStatePagerAdapter also creates neighbouring pages ahead of
     * time, so the title can belong to a neighbour of the visible page.
     */
    private void setTitleInBar(String name) {
        setTitle(name);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Keeps the reference passed in, so it reads the same list object the activity holds.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        List<CategoryInfo> categoryList=new ArrayList<>();
        public MyPagerAdapter(FragmentManager fm,List<CategoryInfo> categoryList) {
            super(fm);
            this.categoryList=categoryList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels are category names; position must be below the list size.
            return categoryList.get(position).name;
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Logs the category's feed URL at error level each time a page fragment is created.
            Log.e("SEND>>>>>>>",categoryList.get(position).url_feed);
            setTitleInBar(categoryList.get(position).name);
            // The activity is passed as context and stored in CategoryDetails' static field; each
            // fragment gets its own index plus the whole list.
            return CategoryDetails.newInstance(CategoryActivity.this,position,categoryList);
        }
    }
}
