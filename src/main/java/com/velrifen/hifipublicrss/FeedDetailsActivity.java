/*
 * Shows one RSS item that arrives as an intent extra, along with the category list and the item's
 * category index. onCreate reads those extras and binds the views, then hides the progress
 * indicator. Only when the network is available does it fill the title, creator and category and
 * start getFeedDetailsTask, which gets the description view and the indicator. Tapping the
 * category label goes back to CategoryActivity, and the share icon sends the item's link through a
 * system chooser. Opening uses one pair of transition animations and onPause applies the reverse
 * pair.
 */
package com.velrifen.hifipublicrss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrifen.hifipublicrss.activity.CategoryActivity;
import com.velrifen.hifipublicrss.asynctask.getFeedDetailsTask;
import com.velrifen.hifipublicrss.progressbar.ProgressBarCircularIndeterminate;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.CheckNetworkAvailability;
import com.velrifen.hifipublicrss.util.RSSItems;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import us.feras.mdv.MarkdownView;

public class FeedDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_feedImage;
    ImageView share;
    TextView news_creator_name;
    TextView tv_title;

    TextView tv_date;
    MarkdownView wv_imgTitle;
    TextView tv_cat_type;
    RSSItems rssItems;
    MarkdownView mWebViewDescription;
    ProgressBarCircularIndeterminate indicator;

    int catPosition=0;
    List<CategoryInfo> catList;

    Activity mActivity;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
        setContentView(R.layout.activity_feed_details);
        Tracker t = ((AppAnalytics)getApplication()).getTracker(
                AppAnalytics.TrackerName.APP_TRACKER);

        AppAnalytics.setTracker(getPackageName(),t);
        mActivity=this;

        // The extra keys are string resources, so the sender must put its extras under the same
        // resources; catPosition falls back to 0 when absent.
        rssItems = getIntent().getParcelableExtra(getString(R.string.rss_item_info));
        catPosition=getIntent().getIntExtra(getString(R.string.cat_position),0);
        catList=getIntent().getParcelableArrayListExtra(getString(R.string.cat_info_list_intent));

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_cat_type= (TextView) findViewById(R.id.tv_cat_type);
        news_creator_name= (TextView) findViewById(R.id.news_creator_name);
        iv_feedImage = (ImageView) findViewById(R.id.iv_feed_img);
        mWebViewDescription = (MarkdownView) findViewById(R.id.webView_desc);
        indicator = (ProgressBarCircularIndeterminate) findViewById(R.id.pBarCircular);
        share = (ImageView) findViewById(R.id.social_share);
        share.setOnClickListener(this);
        indicator.setVisibility(View.GONE);

        // When offline, the text views keep their layout defaults and no details task starts, but
        // the share icon still works from rssItems.
        if(CheckNetworkAvailability.isNetworkAvailable(this)) {

            tv_title.setText(rssItems.getTitle());
            news_creator_name.setText(rssItems.getCreator());
            // An item with no category shows an empty label.
            tv_cat_type.setText(rssItems.getFirstCategory());

            // The activity passes itself as both context and activity; the indicator, hidden just
            // above, is handed to the task along with the description view.
            new getFeedDetailsTask(this,mActivity,rssItems,mWebViewDescription,indicator).execute();
            // Tapping the category opens CategoryActivity at this item's category and finishes this
            // activity.
            tv_cat_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(FeedDetailsActivity.this, CategoryActivity.class);
                    // The cast holds because catList came from getParcelableArrayListExtra, which
                    // returns an ArrayList; the position key is the one CategoryActivity reads.
                    intent.putParcelableArrayListExtra(FeedDetailsActivity.this.getString(R.string.cat_info_list_intent), (ArrayList<? extends Parcelable>) catList);
                    intent.putExtra(FeedDetailsActivity.this.getString(R.string.position_geidview), FeedDetailsActivity.this.catPosition);
                    // CLEAR_TOP removes any activities above an existing CategoryActivity in the
                    // task; finish() then also removes this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    FeedDetailsActivity.this.finish();
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);

    }

    @Override
    public void onClick(View view) {
        // social_share is the only view registered with this listener.
        switch (view.getId())
        {
            case R.id.social_share:
                // The chooser appears because setSharing starts it while building the intent; the
                // provider only receives the returned intent.
                ShareActionProvider mShareActionProvider=new ShareActionProvider(this);
                mShareActionProvider.setShareIntent(setSharing());
                break;
        }

    }

    /**
     * Builds a plain-text ACTION_SEND with the item link as EXTRA_TEXT and its title as
     * EXTRA_TITLE, starts a chooser for it, then returns the same intent.
     */
    Intent setSharing()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_TEXT,rssItems.getLink());
        shareIntent.putExtra(Intent.EXTRA_TITLE,rssItems.getTitle());
        startActivity(Intent.createChooser(shareIntent,"Share Using ..."));
        return shareIntent;

    }
}
