/*
 * Hosts a swipeable pager of FullFeed pages, one per RSS item from the intent, and opens it at the
 * tapped item. The item list, start position, category position and category list come from intent
 * extras and are passed unchanged to every page. The image loader is reset here before any page
 * shows an image.
 */
package com.velrifen.hifipublicrss.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.velrifen.hifipublicrss.AppAnalytics;
import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.RSSItems;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class NewsDetailsActivity extends AppCompatActivity implements View.OnTouchListener {
	List<RSSItems>rssItemsList;
	int position,catPosition;
	List<CategoryInfo> catList;

	ViewPager pager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
		rssItemsList=getIntent().getParcelableArrayListExtra(getString(R.string.rss_item_list));
		// Defaults to the first item when the extra is missing.
		position=getIntent().getIntExtra("position", 0);
		catPosition=getIntent().getIntExtra(getString(R.string.cat_position), 0);
		catList=getIntent().getParcelableArrayListExtra(getString(R.string.cat_info_list_intent));

		setContentView(R.layout.activity_news_details);

		// Destroying first lets init apply the default configuration again for this activity.
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(NewsDetailsActivity.this));
		pager=(ViewPager)findViewById(R.id.pager);
		MyPagerAdapter myPagerAdapter=new MyPagerAdapter(getSupportFragmentManager(), rssItemsList);
		pager.setAdapter(myPagerAdapter);
		// Must follow setAdapter so the page exists; ViewPager clamps an index outside 0 to
		// count-1.
		pager.setCurrentItem(position);
		pager.setOnTouchListener(this);

		Tracker t = ((AppAnalytics)getApplication()).getTracker(AppAnalytics.TrackerName.APP_TRACKER);
		AppAnalytics.setTracker(getPackageName(), t);

	}

	/**
	 * The state adapter keeps only nearby page fragments alive and saves the state of the rest, so
	 * memory stays bounded for long lists.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter{

		List<RSSItems> rssItemsList;
		public MyPagerAdapter(FragmentManager fm, List<RSSItems> list) {
			super(fm);
			rssItemsList=list;
		}

		@Override
		public int getCount() {
			return rssItemsList.size();
		}

		@Override
		public Fragment getItem(int item_position) {

			// Every page gets the whole list plus its own index, and FullFeed picks its item by
			// that index.
			return FullFeed.newInstance(item_position, rssItemsList,catPosition,catList);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the pager still handles swipes.
		return false;
	}


}
